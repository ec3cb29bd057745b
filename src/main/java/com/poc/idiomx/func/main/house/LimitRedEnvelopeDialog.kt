/*
 * Offers a one-off red envelope that the user opens by watching a rewarded ad. When the ad closes,
 * the reward is claimed through the "limited_zs" ad module state. On success, a coin or cash panel
 * is shown and a fly animation runs toward host-supplied screen coordinates, plus an optional
 * second animation toward the main task view. Two shared boolean refs let whichever animation ends
 * last fire the dismiss callback. Failures are reported and a toast is queued on DialogQueue, and
 * a native ad may load when the dialog is built.
 */
package com.poc.idiomx.func.main.house

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.idiomx.R
import com.poc.idiomx.abconfig.IdiomConfig
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.ad.AdBeanListener
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.MainTaskManager
import com.poc.idiomx.func.main.dialog.sign.SignDialog
import com.poc.idiomx.report.CoinEventReporter
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.module.AdModuleHub
import com.poc.idiomx.formatCash
import com.poc.idiomx.getAdEcpm
import com.poc.idiomx.isCoinReportEnabled
import com.poc.idiomx.locationOnScreen
import com.poc.idiomx.showToast
import com.poc.idiomx.HostFragment
import com.poc.idiomx.DialogQueue
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * coinDest and cashDest are read as [x, y] screen positions and used as fly targets.
 * fragment.requireActivity() throws if the fragment is not attached when the dialog is built.
 */
class LimitRedEnvelopeDialog(private val fragment: HostFragment, private val coinDest: IntArray, private val cashDest: IntArray) : BaseDialog<LimitRedEnvelopeDialog>(fragment.requireActivity(), "LimitRedEnvelopesDlg") {

    init {

        // Runs during construction, so the native ad request starts before the dialog is ever
        // shown.
        loadNativeAd()

        // Closing is left to the close and confirm buttons and to the reward flow.
        setCancelable(false)

        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener { v ->
            onCloseClick(v)
        }
        contentView.findViewById<StrokeTextView>(R.id.btn_confirm).setOnClickListener { v ->
            onConfirmClick(v)
        }
        contentView.findViewById<SoundImageView>(R.id.iv_bg_red_envelopes_unreceived).setOnClickListener { v ->
            onEnvelopeClick(v)
        }
    }

    /**
     * Invoked when the envelope is tapped, before the reward ad is requested.
     */
    var clickCallback: (() -> Unit)? = null
    /**
     * Invoked only when the reward animations complete, not when the close or confirm button
     * dismisses the dialog.
     */
    var dismissCallback: (() -> Unit)? = null

    @SuppressLint("SetTextI18n")
    private fun showRewardAd(adBean: AdBean) {
        // With no state registered under this key, nothing happens: no reward, no failure report
        // and no toast.
        val limitedState = AdModuleHub.getState("limited_zs") ?: return
        // rewardType selects the panel in playRewardAnimation: 1 for coins, 2 for cash.
        limitedState.obtainReward(adBean) { success, rewardType, amount ->
            if (!success) {
                // Restores the unopened envelope and the ad info that onAdShowed hid, so the user
                // can try again.
                contentView.findViewById<ConstraintLayout>(R.id.cl_unreceiver).visibility = View.VISIBLE
                contentView.findViewById<View>(R.id.ic_ad_info_layout).visibility = View.VISIBLE
                reportRewardFailure(fragment, "1")
            } else {
                // Sent for both reward types, with the granted amount and the eCPM of the ad that
                // was watched.
                if (isCoinReportEnabled()){
                    val extra = JSONObject()
                    extra.put("coin_source", 2) //金币来源
                    extra.put("coin_number", amount)
                    extra.put("coin_ecpm", getAdEcpm(adBean))
                    CoinEventReporter.report("coin_get", extra)
                }

                StatsTracker.upload(operation = "reward_get_success", entrance = "2")

                // Shared by the envelope and task animation callbacks. Each callback sets its own
                // flag and then checks the other, so the one that finishes second does the
                // closing.
                val envelopAnimaFinish = Ref.BooleanRef()
                val taskAnimaFinish = Ref.BooleanRef()
                // Here `this` is the dialog itself. The animation runs when DialogQueue runs this
                // task, which is tagged with the host page.
                val envelopeTask = DialogQueue.RewardTask( fragment.getPageTag(), true) {
                    playRewardAnimation(rewardType, this, amount, taskAnimaFinish, envelopAnimaFinish)
                }
                DialogQueue.enqueue(envelopeTask)
             }
        }
    }

    private fun playRewardAnimation(
        rewardType: Int,
        dialog: LimitRedEnvelopeDialog,
        amount: Int,
        taskAnimaFinish: Ref.BooleanRef,
        envelopAnimaFinish: Ref.BooleanRef
    ) {
        var taskDest: IntArray? = null
        // If rewardType is neither 1 nor 2, no panel is shown and this stays (0, 0), which the
        // task animation then uses as its origin.
        var startLocation = IntArray(2)
        when (rewardType) {
            1 -> {
                dialog.contentView.findViewById<View>(R.id.cl_red_envelopes_reward_coin).visibility =
                    View.VISIBLE
                dialog.contentView.findViewById<StrokeTextView>(R.id.stv_earn_coin).text = "+$amount"
                val centerRotate = RotateAnimation(
                    0.0f, 360f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    // Repeats forever: one full turn around the view centre every 6 seconds, at
                    // constant speed.
                    repeatCount = Animation.INFINITE
                    duration = 6000
                    interpolator = LinearInterpolator()
                }
                dialog.contentView.findViewById<ImageView>(R.id.img_coins_light).startAnimation(centerRotate)

                // 红包动画通知顶部 coin
                val srcView = dialog.contentView.findViewById<ImageView>(R.id.img_coins)
                startLocation = locationOnScreen(srcView)
                // The callback reports progress. Only the call where current == total counts as
                // the end of the envelope animation.
                GlobalAnimationLayer.playFlyAnimation(
                    0,
                    12,
                    startLocation[0],
                    startLocation[1],
                    dialog.coinDest[0],
                    dialog.coinDest[1]
                ) { current, total ->
                    if (current == total) {
                        //红包动画完成
                        envelopAnimaFinish.element = true
                        if (taskAnimaFinish.element) {
                            // Coin rewards close the dialog before notifying the host.
                            dialog.dismiss()
                            dialog.dismissCallback?.invoke()
                        }
                    }
                }
            }

            2 -> {
                val userViewModel = AppViewModelProvider.getProvider().get(UserViewModel::class.java)
                val curCash = userViewModel.getAmount("cash")
                dialog.contentView.findViewById<View>(R.id.cl_red_envelopes_reward_cash).visibility =
                    View.VISIBLE
                dialog.contentView.findViewById<StrokeTextView>(R.id.tv_cash_count).text =
                    "+" + formatCash(amount)
                // Example: curCash 7500 gives needCash 2500, so the tip is shown with
                // formatCash(2500). At 10000 or more, the tip is hidden with INVISIBLE, which
                // keeps its layout space.
                val needCash = 10000 - curCash
                if (needCash > 0) {
                    dialog.contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility =
                        View.VISIBLE
                    dialog.contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).text =
                        dialog.activity.getString(
                            com.dorrofen.miaoshou.R.string.cash_envelope_tips,
                            formatCash(needCash)
                        )
                } else {
                    dialog.contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility =
                        View.INVISIBLE
                }

                // 红包动画通知顶部 cash
                val srcView = dialog.contentView.findViewById<StrokeTextView>(R.id.tv_cash_count)
                startLocation = locationOnScreen(srcView)
                GlobalAnimationLayer.playFlyAnimation(
                    1,
                    12,
                    startLocation[0],
                    startLocation[1],
                    dialog.cashDest[0],
                    dialog.cashDest[1]
                ) { current, total ->
                    if (current == total) {
                        //红包动画完成
                        envelopAnimaFinish.element = true
                        if (taskAnimaFinish.element) {
                            // Unlike the coin branch, this does not dismiss the dialog.
                            dialog.dismissCallback?.invoke()
                        }
                    }
                }
            }
        }

        // 任务动画通知主界面任务
        val taskView = IdiomMainFragment.getRegressionRewardCptRef()?.get()
        // If the task view is unavailable, taskDest stays null and the task animation is skipped.
        if (taskView != null) {
            taskDest = locationOnScreen(taskView)
        }
        // The task animation starts from the same point as the envelope animation. When it is
        // skipped, the task flag is set at once, so the envelope callback alone finishes the flow.
        if (!MainTaskManager.getInstance().isFinished && taskDest != null) {
            GlobalAnimationLayer.playFlyAnimation(
                0,
                12,
                startLocation[0],
                startLocation[1],
                taskDest[0],
                taskDest[1]
            ) { current, total ->
                if (current == total) {
                    //任务动画完成
                    taskAnimaFinish.element = true
                    if (envelopAnimaFinish.element) {
                        // Mirrors the branches above: only the coin reward dismisses the dialog,
                        // while both notify the host.
                        if (rewardType == 1) {
                            dialog.dismiss()
                        }
                        dialog.dismissCallback?.invoke()
                    }
                }
            }
        } else {
            taskAnimaFinish.element = true
        }
    }

    /**
     * Sends a homepage_click event carrying the failure reason, then queues the failure toast on
     * the host page instead of showing it right away.
     */
    private fun reportRewardFailure(host: HostFragment, reason: String) {
        val extra = JSONObject()
        extra.put("reward_fail_reason", reason)
        extra.put("reward_get_fail", "2")
        CoinEventReporter.report("homepage_click", extra)

        val failedToast = DialogQueue.RewardTask(host.getPageTag(), true) {
            showFailedToast()
        }
        DialogQueue.enqueue(failedToast)
     }

    private fun showFailedToast() {
        showToast(com.dorrofen.miaoshou.R.string.envelope_opened_failed)
    }

    private fun loadNativeAd() {
        // The cast throws if the config bean for this id is not an IdiomConfig.
        val idiomConfig = ABTestManager.getConfigBean(1170) as IdiomConfig
        Log.d("abBean", "showNativeAd（限次红包）: timeLimitNativeAd=${idiomConfig.getNativeAd().longLimit}")
        // The native ad is requested only when longLimit is set. Otherwise the ad area keeps its
        // layout state.
        if (idiomConfig.getNativeAd().longLimit) {
            val adPosition = IdiomAdController.getAdConfig().getModuleId1()
            IdiomAdController.showNativeAdInContainer(activity, this@LimitRedEnvelopeDialog, adPosition, contentView.findViewById<NativeAdContainer>(R.id.ad_container), object : DefaultAdCallback() {
                // Reveals the ad container and its info wrapper, then preloads the next info flow
                // ad at the sign dialog's width.
                override fun onAdLoaded(adData: AdData) {
                    contentView.findViewById<View?>(R.id.ic_ad_info_layout)
                        ?.findViewById<ConstraintLayout?>(R.id.ad_container_parent)?.visibility = View.VISIBLE
                    contentView.findViewById<View?>(R.id.ic_ad_info_layout)?.visibility = View.VISIBLE

                    IdiomAdController.preloadInfoFlowAd(activity, adPosition, SignDialog.getDialogWidth())
                 }

                // Hides both views again when the user dislikes the ad.
                override fun onDislike() {
                    contentView.findViewById<View?>(R.id.ic_ad_info_layout)
                        ?.findViewById<ConstraintLayout?>(R.id.ad_container_parent)?.visibility = View.GONE
                    contentView.findViewById<View?>(R.id.ic_ad_info_layout)?.visibility = View.GONE
                }

                // Load failures leave the ad area as it is and report nothing.
                override fun onFailed(code: Int) {
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return com.dorrofen.miaoshou.R.layout.dlg_limit_red_envelopes
    }

    /**
     * associatedObj "2" marks a close, against "1" for an envelope tap. dismissCallback is not
     * invoked on this path.
     */
    private fun onCloseClick(v: View?) {
        StatsTracker.upload(operation = "reward_get_click", entrance = "2", associatedObj = "2")
        dismiss()
    }

    private fun onConfirmClick(v: View?) {
        // Dismisses without any stats upload.
        dismiss()
    }

    private fun onEnvelopeClick(v: View?) {
        // fragment.viewLifecycleOwner, used below, throws when the fragment has no view, so a
        // detached host just closes the dialog.
        if (fragment.view == null || fragment.activity == null) {
            dismiss()
            return
        }
        StatsTracker.upload(operation = "reward_get_click", entrance = "2", associatedObj = "1")

        // Fires before the ad request, whether or not the ad later loads.
        clickCallback?.invoke()
        val adPosition = IdiomAdController.getAdConfig().getModuleId2()
        IdiomAdController.showAdWithCallback(activity, fragment.viewLifecycleOwner, adPosition, false, object : DefaultAdCallback() {
            override fun onAdLoaded(adData: AdData) {
                // Preloads a popup ad for the same position as soon as this one has loaded.
                IdiomAdController.preloadPopup(activity, adPosition)
             }

            override fun onFailed(code: Int) {
                // Reason "2" marks an ad load failure. Code 3 preloads the ad for the next try.
                reportRewardFailure(fragment, "2")

                if(code==3){
                    IdiomAdController.preloadPopup(activity, adPosition)
                }
            }
        }, object : AdBeanListener() {
            override fun onAdShowed(adBean: AdBean) {
                super.onAdShowed(adBean)
                // Hides the envelope and ad info while the ad plays. The failure branch of
                // showRewardAd shows them again.
                contentView.findViewById<ConstraintLayout>(R.id.cl_unreceiver).visibility = View.GONE
                contentView.findViewById<View>(R.id.ic_ad_info_layout).visibility = View.GONE
                // adData!! throws if the shown bean carries no ad data.
                StatsTracker.trackAd(adBean.adData!!)
            }

            override fun onAdClosed() {
                MainTaskManager.getInstance().onRewardAdClosed()
                // The reward is claimed only after the ad closes, using the listener's adBean. !!
                // throws if it was never set.
                showRewardAd(adBean!!)
            }

            // Verification is ignored here. Success is decided by obtainReward in showRewardAd.
            override fun onRewardVerify(verified: Boolean) {
            }
        })
    }
}
