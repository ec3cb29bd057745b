/*
 * A modal red-envelope dialog for a timed reward window: it shows the current and next window,
 * opens a rewarded ad when the envelope is tapped, and claims coins or cash after the ad closes.
 * Tapping passes the `canReceive` check, fires `onOpened`, then shows the ad. Closing the ad leads
 * to `claimReward`, which needs `rewardHelper` to be set first. On success, a task queued in
 * `DialogQueue` plays one or two fly animations, and two shared flags decide when
 * `onRewardFinished` fires. An optional native ad is loaded into the same layout when the A/B
 * config enables it.
 */
package com.poc.idiomx.func.main.house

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
import com.poc.idiomx.AppUtils
import com.poc.idiomx.DialogQueue
import com.poc.idiomx.HostFragment
import com.poc.idiomx.R
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abconfig.IdiomConfig
import com.poc.idiomx.ad.AdBeanListener
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.report.CoinEventReporter
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.MainTaskManager
import com.poc.idiomx.func.main.dialog.sign.SignDialog
import com.poc.idiomx.game.TimeLimitGameState
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import org.json.JSONObject
import com.dorrofen.miaoshou.R as AppR

/**
 * `coinDest` and `cashDest` are read as screen x at index 0 and y at index 1. `timeLimit` only
 * chooses the window text in `showObtainTimes`.
 */
class LimitedTimeRedEnvelopeDialog(private val fragment: HostFragment,
                                   private val coinDest: IntArray, // 金币图标的位置坐标
                                   private val cashDest: IntArray, // 提现图标的位置坐标
                                   private val timeLimit: Int) : BaseDialog<LimitedTimeRedEnvelopeDialog>(fragment.requireActivity(), "LimitedTimeRedEnvelopesDlg") {

    /**
     * Called after the `canReceive` check passes and before the reward ad is requested.
     */
    var onOpened: (() -> Unit)? = null
    /**
     * Fired once the required fly animations have completed. For a coin reward, the dialog is
     * dismissed just before this is invoked.
     */
    var onRewardFinished: (() -> Unit)? = null
    /**
     * If this is null, opening is allowed, because only an explicit false result blocks it.
     */
    var canReceive: (() -> Boolean)? = null


    /**
     * `showObtainTimes` and `loadNativeAd` both read `contentView`, so they run here, after the
     * base dialog has created it.
     */
    init {
        setCancelable(false)  // 禁止下滑关闭
        showObtainTimes()

        // Closing uploads a click event with `associatedObj` "2", which separates it from the
        // envelope tap that uses "1".
        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener {
            StatsTracker.upload(operation = "reward_get_click", associatedObj = "2", entrance = "1")
            dismiss()
        }

        contentView.findViewById<StrokeTextView>(R.id.btn_confirm).setOnClickListener {
            dismiss()
        }

        // The entry point of the reward flow.
        contentView.findViewById<SoundImageView>(R.id.iv_bg_red_envelopes_unreceived).setOnClickListener {
            // The ad call below needs the fragment's `viewLifecycleOwner` and activity, so the
            // dialog is simply closed if the fragment's view is already gone.
            if (fragment.view == null || fragment.activity == null) {
                dismiss()
                return@setOnClickListener
            }
            StatsTracker.upload(operation = "reward_get_click", associatedObj = "1", entrance = "1")
            // A refusal is reported with fail type "4" and no toast, and nothing else changes.
            if (canReceive?.invoke() == false) {
                reportRewardFail(fragment, "4", false)
                return@setOnClickListener
            }
            onOpened?.invoke()
            AppUtils.showToast(AppR.string.limited_time_obtain_reward)
            // The same key is used for both showing and preloading, so the next attempt can reuse
            // a preloaded ad.
            val loadKey = IdiomAdController.getAdConfig().getModuleId2()
            IdiomAdController.showAdWithCallback(
                activity, fragment.viewLifecycleOwner, loadKey, false,
                object : DefaultAdCallback() {
                    override fun onFailed(errorCode: Int) {
                        reportRewardFail(fragment, "2")
                        // Only error code 3 triggers a preload after a failure. Every failure is
                        // still reported with type "2" and queues the failure toast.
                        if (errorCode == 3) {
                            IdiomAdController.preloadPopup(activity, loadKey)
                        }
                    }

                    // Preloads the next ad as soon as this one has loaded, ready for a later open.
                    override fun onAdLoaded(adInfo: AdData) {
                        IdiomAdController.preloadPopup(activity, loadKey)
                    }
                },
                object : AdBeanListener() {
                    // Hides the unopened envelope and the native ad block while the ad is on
                    // screen. If the claim fails, `claimReward` shows them again so the user can
                    // retry.
                    override fun onAdShowed(adInfo: AdBean) {
                        super.onAdShowed(adInfo)
                        val containerIds = listOf(
                            R.id.cl_unreceiver,
                            R.id.ic_ad_info_layout
                        )
                        containerIds.forEach { containerId->
                            contentView.findViewById<View>(containerId).visibility = View.GONE
                        }
                        StatsTracker.trackAd(adInfo.adData!!)
                    }

                    // The reward is claimed only on close and not in `onRewardVerify`, which is
                    // empty.
                    override fun onAdClosed() {
                        MainTaskManager.getInstance().onRewardAdClosed()
                        claimReward(adBean!!)
                    }

                    override fun onRewardVerify(isVideoFinished: Boolean) {
                    }
                })
        }
        loadNativeAd()
    }

    /**
     * If `rewardHelper` is null, the safe call skips the claim entirely and no callback runs.
     */
    private fun claimReward(adBean: AdBean) {
        rewardHelper?.obtainReward(adBean) { succeed, rewardType, coins ->
            if (succeed) {
                // `coin_source` is fixed at 1 for this dialog, and the eCPM value is read from the
                // same `AdBean` that earned the reward.
                if (AppUtils.isCoinReportEnabled()) {
                    val params = JSONObject()
                    params.put("coin_source",1)
                    params.put("coin_number",coins)
                    params.put("coin_ecpm", AppUtils.getEcpm(adBean))
                    CoinEventReporter.report("coin_get", params)
                }
                StatsTracker.upload(operation = "reward_get_success", entrance = "1")

                // Two flight animations can run at once. Each flag records that one of them has
                // finished, and whichever finishes second runs the completion path.
                var animation1Finish = false
                var animation2Finish = false

                // The reward display runs as a queued task tied to this page, not straight away,
                // so it waits its turn behind other reward dialogs.
                DialogQueue.enqueue(
                    DialogQueue.RewardTask(fragment.getPageTag(), true) {
                        // 飞行动画的起点，奖励类型未知时为(0, 0)
                        var startXY = IntArray(2)
                        // Type 1 shows the coin panel and type 2 shows the cash panel. `startXY`
                        // takes the location of whichever view the flight starts from.
                        when (rewardType) {
                            1 -> {
                                //金币动画
                                contentView.findViewById<View>(R.id.cl_red_envelopes_reward_coin).visibility = View.VISIBLE
                                contentView.findViewById<StrokeTextView>(R.id.stv_earn_coin).text = "+$coins"
                                // 设置旋转动画
                                val rotate = RotateAnimation(
                                    0f, 360f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f
                                )
                                // The light image behind the coins keeps spinning, one full turn
                                // every 6000 ms, until the dialog goes away.
                                rotate.repeatCount = Animation.INFINITE
                                rotate.duration = 6000
                                rotate.interpolator = LinearInterpolator()
                                contentView.findViewById<ImageView>(R.id.img_coins_light).startAnimation(rotate)

                                val coinImg = contentView.findViewById<ImageView>(R.id.img_coins)
                                // Here `startXY` becomes the coin image's position, so the second
                                // flight below starts from the same point.
                                startXY = AppUtils.getViewLocation(coinImg)
                                GlobalAnimationLayer.playFlyAnimation(
                                    0, 12, startXY[0], startXY[1], coinDest[0], coinDest[1]
                                ) { current, total ->
                                    if (current == total) {
                                        // If the second flight is not running, `animation2Finish`
                                        // is already true, so this path dismisses the dialog and
                                        // reports completion.
                                        animation1Finish = true

                                        if (animation2Finish) {
                                            dismiss()
                                            onRewardFinished?.invoke()
                                        }
                                    }
                                }
                            }
                            // `coins` holds the cash amount here and is passed through
                            // `formatCash`.
                            2 -> {
                                val userViewModel = AppViewModelProvider.getProvider().get(
                                    UserViewModel::class.java)
                                val cash = userViewModel.getAmount("cash")
                                contentView.findViewById<View>(R.id.cl_red_envelopes_reward_cash).visibility = View.VISIBLE
                                contentView.findViewById<StrokeTextView>(R.id.tv_cash_count).text = "+" + AppUtils.formatCash(coins)
                                // 再经过多少可以提现，如果>0，显示，如果<=0隐藏
                                val remainCash = 10000 - cash
                                // `remainCash` is 10000 minus the current cash. For example, a
                                // cash value of 2500 leaves 7500, which is formatted into the tip,
                                // while 10000 or more hides the tip and keeps its layout space.
                                if (remainCash > 0) {
                                    contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.VISIBLE
                                    contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).text = activity.getString(AppR.string.cash_envelope_tips, AppUtils.formatCash(remainCash))
                                } else {
                                    contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.INVISIBLE
                                }
                                // 获得动画
                                startXY = AppUtils.getViewLocation(contentView.findViewById<StrokeTextView>(R.id.tv_cash_count))
                                // In the cash branch, this completion only invokes
                                // `onRewardFinished` and never dismisses the dialog, so the cash
                                // panel stays up until the close or confirm button is pressed.
                                GlobalAnimationLayer.playFlyAnimation(
                                    1, 12, startXY[0], startXY[1], cashDest[0], cashDest[1]
                                ) { current, total ->
                                    if (current == total) {
                                        animation1Finish = true

                                        if (animation2Finish) {
                                            onRewardFinished?.invoke()
                                        }
                                    }
                                }
                            }
                        }

                        // The target is the regression reward view, if the main fragment still
                        // holds a reference to it. When there is no such view, `dstXY` is null.
                        val dstXY: IntArray? = IdiomMainFragment.getRegressionRewardCptRef()?.get()?.let {
                            AppUtils.getViewLocation(it)
                        }

                        // The second flight runs only while the main task is unfinished and a
                        // target exists. It always uses animation type 0, whatever the reward
                        // type.
                        if (!MainTaskManager.getInstance().isFinished && dstXY != null) {
                            GlobalAnimationLayer.playFlyAnimation(0, 12, startXY[0], startXY[1], dstXY[0], dstXY[1]) { current, total ->  // 0:金币 1:提现
                                if (current == total) {
                                    animation2Finish = true

                                    if (animation1Finish) {
                                        // Only a coin reward dismisses the dialog from here. A
                                        // cash reward leaves the dialog open, as in the cash
                                        // branch above.
                                        if (rewardType == 1) {
                                            dismiss()
                                        }
                                        onRewardFinished?.invoke()
                                    }
                                }
                            }
                        } else {
                            // Marking this done straight away means the first flight's completion
                            // alone ends the sequence.
                            animation2Finish = true
                        }
                    })
            } else {
                // On a failed claim, the envelope and the native ad block are shown again, and
                // failure type "1" is reported with the queued toast.
                contentView.findViewById<ConstraintLayout>(R.id.cl_unreceiver).visibility = View.VISIBLE
                contentView.findViewById<View>(R.id.ic_ad_info_layout).visibility = View.VISIBLE
                reportRewardFail(fragment, "1")
            }
        }
    }

    private fun showObtainTimes() {
        // timeLimit selects the current window and the next one, e.g. 12 gives "12:00-14:00" now and
        // "18:00-20:00" next; any value not listed, including 22, falls to the last window, whose
        // next window wraps to 07:00.
        val (first, second ) = when (timeLimit) {
            7 -> Pair("07:00-09:00", "12:00-14:00")
            12 -> Pair("12:00-14:00", "18:00-20:00")
            18 -> Pair("18:00-20:00", "22:00-24:00")
            else -> Pair("22:00-24:00", "07:00-09:00")
        }
        contentView.findViewById<StrokeTextView>(R.id.stv_obtain_time).text = fragment.getString(AppR.string.limited_time_red_envelope_desc, first)
        contentView.findViewById<StrokeTextView>(R.id.stv_next_obtain_time).text = fragment.getString(AppR.string.limited_time_red_envelope_next_desc, second)
    }

    /**
     * `failType` is uploaded as `associatedObj`. The toast, when wanted, goes through
     * `DialogQueue` so it does not overlap other queued reward dialogs.
     */
    private fun reportRewardFail(fragment: HostFragment, failType: String, showFailToast: Boolean = true) {
        StatsTracker.upload(operation = "reward_get_fail", associatedObj = failType, entrance = "1")
        if (!showFailToast) return
        DialogQueue.enqueue(
            DialogQueue.RewardTask(fragment.getPageTag(), true) {
                showOpenFailedToast()
            })
    }

    private fun showOpenFailedToast() {
        AppUtils.showToast(AppR.string.envelope_opened_failed)
    }

    /**
     * The layout must contain every view ID looked up in this class.
     */
    override fun getLayoutId(): Int {
        return AppR.layout.dlg_limited_time_red_envelopes
    }

    /**
     * Assigned from outside. `claimReward` does nothing while this is null.
     */
    var rewardHelper: TimeLimitGameState? = null

    private fun loadNativeAd() {
        // 原生广告
        val abBean = ABTestManager.getConfigBean(1170) as IdiomConfig
        Log.d("abBean", "showNativeAd（限时红包弹窗）: longLimitNativeAd=${abBean.getNativeAd().timeLimit}")
        // The native ad is requested only when the `timeLimit` flag of the native-ad config is
        // true. Otherwise the ad container stays as the layout defines it.
        if (abBean.getNativeAd().timeLimit) {
            val nativeAdKey = IdiomAdController.getAdConfig().getModuleId1()
            IdiomAdController.showNativeAdInContainer(activity, this, nativeAdKey, contentView.findViewById<NativeAdContainer>(R.id.ad_container),
                object : DefaultAdCallback() {

                    // The info layout and its ad container parent are revealed only after an ad
                    // loads. Then an info-flow ad is preloaded at the sign dialog's width for
                    // later use.
                    override fun onAdLoaded(adInfo: AdData) {
                        contentView.findViewById<View>(R.id.ic_ad_info_layout)?.visibility = View.VISIBLE

                        contentView.findViewById<View>(R.id.ic_ad_info_layout).findViewById<ConstraintLayout>(R.id.ad_container_parent)?.visibility = View.VISIBLE

                        IdiomAdController.preloadInfoFlowAd(activity, nativeAdKey, SignDialog.getDialogWidth())
                    }

                    // When the user dislikes the ad, both the container parent and the info layout
                    // are hidden, which removes the ad area from the dialog.
                    override fun onDislike() {
                        contentView.findViewById<ConstraintLayout>(R.id.ad_container_parent)?.visibility = View.GONE

                        contentView.findViewById<View>(R.id.ic_ad_info_layout)?.visibility = View.GONE
                    }

                    override fun onFailed(errorCode: Int) {
                    }
                }
            )
        }
    }

}
