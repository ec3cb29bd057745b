/*
 * Shows a treasure-box dialog where the user taps to fill a progress bar that drains on its own.
 * Once the bar is full, the user can watch a rewarded video for maxCoins or, after a delay, take
 * minCoins directly. initViews reads the coin range from the current config entry, wires the three
 * buttons, optionally shows an interstitial and a native ad, and schedules a guide hand. Taps post
 * messages to the main-thread handler, which moves progress, swaps the box image and, at full,
 * turns the button into the reward state. Both reward paths queue grantReward through DialogQueue,
 * which adds coins, advances the config index and plays coin flights before dismissing.
 */
package com.poc.idiomx.func.main.house

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.HostFragment
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.MainConfig
import com.poc.idiomx.func.main.MainTaskManager
import com.poc.idiomx.func.main.dialog.sign.SignDialog
import com.poc.idiomx.func.quiz.view.RewardActionListener
import com.poc.idiomx.report.CoinEventReporter
import com.poc.idiomx.audio.SoundPlayer
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.util.DeviceInfoHelper
import com.poc.idiomx.util.FingerAnimator
import com.poc.idiomx.net.bean.CustomizedConfig
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.coroutines.OptViewModel
import com.poc.idiomx.AppUtils
import com.poc.idiomx.DialogQueue
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abconfig.IdiomConfig
import com.poc.idiomx.ad.AdBeanListener
import com.poc.idiomx.ad.AdCallback
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import org.json.JSONObject

/**
 * 阶段性宝箱：辅助点击获得金币，弹窗
 */
class FloatingBoxDialog(private val fragment: HostFragment, tag: String, private val destination: IntArray) :
    BaseDialog<FloatingBoxDialog>(fragment.requireActivity(), tag) {

    /**
     * Receives onAction(1) when a reward path is chosen, onAction(2) on cancel, onSuccess after
     * coins are added, onFailure(3) with no network and onFailure(2) when the video ad fails.
     */
    private var listener: RewardActionListener? = null

    private val gameViewModel: IdiomViewModel =
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    private val optViewModel: OptViewModel =
        AppViewModelProvider.getInstance().get(OptViewModel::class.java)

    /**
     * Set once in initViews, either from the config entry or from the fallback pair 28 and 280;
     * minCoins is the direct-claim amount and maxCoins the video-claim base.
     */
    private var minCoins = 0
    private var maxCoins = 0

    /**
     * Ensures the self-repeating MSG_UNFILL loop is started only by the first tap, so later taps
     * do not stack extra drain loops.
     */
    private var fillStarted = false

    /**
     * Kept in the range 0 to the progress bar's max by the handler; only the handler changes it.
     */
    private var progress = 0

    override fun getLayoutId(): Int {
        return R.layout.floating_box_dialog
    }

    companion object {
        private const val MSG_FILL = 0
        private const val MSG_UNFILL = 1
        private const val MSG_HAND_ANI = 2
    }

    /**
     * Runs on the main looper, so view updates here need no thread switch. MSG_HAND_ANI shows the
     * guide hand, and the other two messages move progress up or down and redraw the bar and box.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_HAND_ANI) {
                contentView.findViewById<ImageView>(R.id.iv_guide_hand)?.visibility = View.VISIBLE
                FingerAnimator.startAnim(contentView.findViewById<ImageView>(R.id.iv_guide_hand))
            } else {
                // Each tap adds 20 and each drain tick removes 1. Drain ticks every 50 ms remove
                // 20 per second, so one tap per second only holds the bar steady. With max 120,
                // six taps in quick succession reach full.
                progress += when (msg.what) {
                    MSG_FILL -> 20
                    MSG_UNFILL -> -1
                    else -> 0
                }
                // Falls back to 120 if the progress bar view is not found.
                val max = contentView.findViewById<ProgressBar>(R.id.progress_bar)?.max ?: 120
                if (progress > max) {
                    progress = max
                } else if (progress < 0) {
                    progress = 0
                }
                // The animated setProgress overload exists only from API 24, so older devices set
                // the value directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentView.findViewById<ProgressBar>(R.id.progress_bar)?.setProgress(progress, true)
                } else {
                    contentView.findViewById<ProgressBar>(R.id.progress_bar)?.progress = progress
                }
                // With max 120, progress below 80 shows the closed box, 80 to 119 the opening box,
                // and 120 the opened box. The first test compares against a float, so with max 100
                // a progress of 66 is still below 66.67 and shows closed.
                if (progress < max * 2 / 3f) {
                    contentView.findViewById<ImageView>(R.id.iv_box)
                        .setImageResource(R.drawable.floating_box_reward_closed)
                } else if (progress in (max * 2 / 3) until max) {
                    contentView.findViewById<ImageView>(R.id.iv_box)
                        .setImageResource(R.drawable.floating_box_reward_opening)
                } else {
                    contentView.findViewById<ImageView>(R.id.iv_box).setImageResource(R.drawable.floating_box_reward_opened)
                }
                if (msg.what == MSG_FILL) {
                    // Only a fill message can reach max here, so the reward state is entered once,
                    // on the tap that fills the bar.
                    if (progress == max) {
                        rewardReady = true
                        contentView.findViewById<StrokeTextView>(R.id.tv_action)?.apply {
                            // In high-reward mode the label shows a fixed 3000; otherwise it shows
                            // maxCoins.
                            if (AppUtils.isHighRewardMode()) {
                                this.text = activity.resources.getString(
                                    R.string.floating_box_dialog_max_get_reward,
                                    3000
                                )
                            } else {
                                this.text = activity.resources.getString(
                                    R.string.floating_box_dialog_get_reward, maxCoins
                                )
                            }
                            setStrokeColor("#A4482D")
                        }
                        contentView.findViewById<ConstraintLayout>(R.id.btn_action)?.background =
                            ResourcesCompat.getDrawable(
                                activity.resources, R.drawable.floating_box_reward_button_yellow, null
                            )
                        contentView.findViewById<ImageView>(R.id.iv_video_ad)?.visibility = View.VISIBLE
                        // The cancel button is hidden at full and returns three seconds later with
                        // the direct-claim button, which leaves a window where only the video
                        // button is offered.
                        contentView.findViewById<SoundImageView>(R.id.btn_cancel)?.visibility = View.INVISIBLE
                        contentView.postDelayed({
                            showDirectRewardButton()
                        }, 3000L)
                        // Clears the pending drain tick and any hand message, so the bar stays
                        // full from now on.
                        removeCallbacksAndMessages(null)
                    } else if (!rewardAnimating) {
                        rewardAnimating = true
                        FingerAnimator.playShakeAnimation(
                            contentView.findViewById<ImageView>(R.id.iv_box), false
                        ) { rewardAnimating = false }
                    }
                } else if (msg.what == MSG_UNFILL) {
                    // Re-posts itself every 50 ms. The loop ends only when progress reaches max or
                    // when onHide clears the handler.
                    sendEmptyMessageDelayed(MSG_UNFILL, 50)
                }
            }
        }
    }
    /**
     * Declared after the handler but read only when messages run, so both are initialised by then.
     * rewardReady switches the action button from filling to requesting the video.
     */
    private var rewardAnimating = false
    private var rewardReady = false

    /**
     * 展示「直接领取」按钮
     */
    private fun showDirectRewardButton() {
        // Labels the button with minCoins, the smaller of the two amounts.
        contentView.findViewById<TextView>(R.id.btn_get_reward_directly)?.apply {
            visibility = View.VISIBLE
            this.text = activity.resources.getString(
                R.string.floating_box_dialog_get_reward, minCoins
            )
        }
        contentView.findViewById<SoundImageView>(R.id.btn_cancel)?.visibility = View.VISIBLE
    }

    /**
     * Defers grantReward into DialogQueue under this fragment's page tag instead of granting
     * inline. needAd is false for the direct claim and true after a video.
     */
    private fun requestRewardAd(rewardCoins: Int, needAd: Boolean = true, adBean: AdBean? = null) {
        DialogQueue.enqueue(DialogQueue.RewardTask(fragment.getPageTag(), true) {
            grantReward(rewardCoins, adBean, needAd)
        })
    }

    /**
     * Guards both reward paths against repeat taps. The video path resets it on failure so the
     * user can retry, while the direct path never resets it.
     */
    private var adRequested = false

    /**
     * 执行奖励，播放金币动画
     */
    private fun grantReward(rewardCoins: Int, adBean: AdBean?, needAd: Boolean) {
        // Without network nothing is credited: a toast is shown, onFailure(3) is sent and the
        // dialog stays open.
        if (DeviceInfoHelper.isNetworkAvailable(activity)) {
            var firstFinished = false
            var secondFinished = false
            MainConfig.onFloatingBoxRewarded()
            if (AppUtils.isHighRewardMode()) {
                CoinEventReporter.report(
                    "coin_get", JSONObject().apply {
                        put("coin_source", 3)
                        put("coin_number", rewardCoins)
                        put("coin_ecpm", AppUtils.getEcpm(adBean))
                    })
            }
            optViewModel.addCoin("coin", rewardCoins, "漂浮宝箱奖励")
            // Advances the shared index so the next dialog reads the next config entry. initViews
            // clamps it, so after the last entry the last one is reused.
            CustomizedConfig.FloatingBoxConfig.currentConfigIndex++
            listener?.onSuccess()
            // Both coin flights start from the box's on-screen position, so it is read before any
            // dismiss.
            val initPos = AppUtils.getViewLocation(
                contentView.findViewById<ImageView>(R.id.iv_box)
            )
            // 判断依次请求金币结束后才还原
            AppUtils.runOnMainThread {
                GlobalAnimationLayer.playFlyAnimation(
                    0, 12, initPos[0], initPos[1], destination[0], destination[1]
                ) { current, total ->
                    if (current == total) {
                        // The two flags let whichever flight ends last call dismiss. When the
                        // second flight is skipped, secondFinished is set first, so the first
                        // flight's end alone dismisses.
                        firstFinished = true
                        if (secondFinished) {
                            dismiss()
                        }
                    }
                }
                val mainTaskView = IdiomMainFragment.getRegressionRewardCptRef()?.get()
                val second = if (mainTaskView != null) {
                    AppUtils.getViewLocation(mainTaskView)
                } else {
                    null
                }
                // The second flight to the main-task view is skipped for a direct claim, when the
                // main task is already finished, or when no target view is available.
                if (!needAd || MainTaskManager.getInstance().isFinished || second == null) {
                    secondFinished = true
                    return@runOnMainThread
                }
                GlobalAnimationLayer.playFlyAnimation(
                    0, 12, initPos[0], initPos[1], second[0], second[1]
                ) { current, total ->
                    if (current == total) {
                        secondFinished = true
                        if (firstFinished) {
                            dismiss()
                        }
                    }
                }
            }
        } else {
            AppUtils.showToast(R.string.floating_box_get_reward_failed)
            listener?.onFailure(3)
        }
    }

    override fun onShow() {
        super.onShow()
        // Spins the light behind the box around its centre once every 6 seconds, repeating until
        // onHide clears it.
        val rotateAni =
            RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
        rotateAni.repeatCount = Animation.INFINITE
        rotateAni.duration = 6000
        rotateAni.interpolator = LinearInterpolator()
        contentView.findViewById<ImageView>(R.id.iv_box_light).startAnimation(rotateAni) //开始动画
    }

    override fun onHide() {
        super.onHide()
        contentView.findViewById<ImageView>(R.id.iv_box_light).clearAnimation()
        // Drops every pending message, which stops the drain loop and any scheduled guide hand
        // after the dialog is hidden.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setListener(listener: RewardActionListener): FloatingBoxDialog {
        this.listener = listener
        return this
    }

    override fun initViews() {
        super.initViews()
        // If no config list is available, the fallback 28 and 280 are used. Otherwise the index is
        // clamped to the last entry; with 3 entries and index 5, entry 2 is used.
        val floatingBoxValue =
            gameViewModel.universalBonusLiveData.value?.getFloatingBoxConfigs()
        if (floatingBoxValue == null) {
            minCoins = 28
            maxCoins = 280
        } else {
            val cConfig = floatingBoxValue[
                CustomizedConfig.FloatingBoxConfig.currentConfigIndex.coerceAtMost(floatingBoxValue.size - 1)
            ]
            minCoins = cConfig.getMinCoinsReward()
            maxCoins = cConfig.getMaxCoinsReward()
        }
        contentView.findViewById<SoundImageView>(R.id.btn_cancel).setOnClickListener(::onCancelClicked)
        contentView.findViewById<ConstraintLayout>(R.id.btn_action).setOnClickListener(::onActionClicked)
        contentView.findViewById<StrokeTextView>(R.id.btn_get_reward_directly)
            .setOnClickListener(::onDirectRewardClicked)
        // When the interstitial flag is on, the guide hand is delayed until that ad fails or
        // closes plus 2 seconds; otherwise it appears 2 seconds after setup.
        val abBean = ABTestManager.getConfigBean(1170) as IdiomConfig
        if (abBean.getInsertScreenAd().floatBox) {
            val typeKey = IdiomAdController.getAdConfig().getModuleId2()
            IdiomAdController.loadAndShowAd(
                fragment.requireActivity(), fragment.viewLifecycleOwner, typeKey,
                object : AdCallback {
                    override fun onAdLoaded(adData: AdData) {
                        IdiomAdController.preloadPopup(
                            fragment.requireActivity(), typeKey
                        )
                    }

                    override fun onFailed(code: Int) {
                        handler.sendEmptyMessageDelayed(MSG_HAND_ANI, 2000)
                        // Failure code 3 triggers a popup preload for the same type key.
                        if (code == 3) {
                            IdiomAdController.preloadPopup(
                                fragment.requireActivity(), typeKey
                            )
                        }
                    }

                    override fun onPreloadState(showLoading: Boolean) {
                    }

                    // Always allows the ad to show.
                    override fun canShow(): Boolean {
                        return true
                    }
                }, object : AdBean.AdListener {
                    override fun onAdClosed() {
                        handler.sendEmptyMessageDelayed(MSG_HAND_ANI, 2000)
                    }
                })
        } else {
            handler.sendEmptyMessageDelayed(MSG_HAND_ANI, 2000)
        }
        showNativeAd()
    }

    /**
     * Reports action 2 and closes without any reward.
     */
    private fun onCancelClicked(view: View) {
        listener?.onAction(2)
        dismiss()
    }

    /**
     * 点击「立即领取」按钮
     * @param view 「立即领取」按钮
     */
    private fun onActionClicked(view: View?) {
        SoundPlayer.play(R.raw.button_clicked)
        // 手跟随点击移除
        handler.removeMessages(MSG_HAND_ANI)
        contentView.findViewById<ImageView>(R.id.iv_guide_hand)?.visibility = View.INVISIBLE
        FingerAnimator.stopAnim(contentView.findViewById<ImageView>(R.id.iv_guide_hand))
        if (!rewardReady) {
            // MSG_FILL is queued before MSG_UNFILL on the first tap, so the first tap's increase
            // is applied before draining starts.
            handler.sendEmptyMessage(MSG_FILL)
            if (!fillStarted) {
                handler.sendEmptyMessage(MSG_UNFILL)
                fillStarted = true
            }
        } else {
            // 达到可领取
            listener?.onAction(1)
            // Reached only after the bar is full; requestVideoAd ignores the tap if a request is
            // already in flight.
            requestVideoAd()
        }
    }

    /**
     * Grants the fixed minCoins without a video. A second tap after the first one is ignored.
     */
    private fun onDirectRewardClicked(view: View?) {
        if (adRequested) {
            return
        }
        adRequested = true
        listener?.onAction(1)
        StatsTracker.upload(operation = "reward_get_little", entrance = "3")
        // 直接领取固定金币数
        requestRewardAd(minCoins, false, null)
    }

    private fun requestVideoAd() {
        // Also skips when the fragment has no view, since the ad call needs
        // fragment.viewLifecycleOwner.
        if (adRequested || fragment.view == null) {
            return
        }
        adRequested = true
        val typeKey = IdiomAdController.getAdConfig().getModuleId2()
        IdiomAdController.showAdWithCallback(
            activity, fragment.viewLifecycleOwner, typeKey,
            listener = object : DefaultAdCallback() {
                override fun onAdLoaded(adData: AdData) {
                    IdiomAdController.preloadPopup(
                        activity, typeKey
                    )
                }

                // Any failure reports onFailure(2) and clears adRequested so the button works
                // again. Code 3 additionally shows a toast and preloads.
                override fun onFailed(code: Int) {
                    if (code == 3) {
                        AppUtils.showToast(R.string.floating_box_get_reward_failed)
                        IdiomAdController.preloadPopup(
                            activity, typeKey
                        )
                    }
                    listener?.onFailure(2)
                    adRequested = false
                }

            }, adBeanListener = object : AdBeanListener() {
                override fun onAdShowed(adBean: AdBean) {
                    super.onAdShowed(adBean)
                    StatsTracker.trackAd(adBean.getAdData()!!)
                }

                override fun onRewardVerify(rewarded: Boolean) {

                }

                // Closing the video always queues the reward, using maxCoins run through
                // calcFinalCount with the ad bean, and keeps needAd true so the second coin flight
                // can play.
                override fun onAdClosed() {
                    MainTaskManager.getInstance().onRewardAdClosed()
                    requestRewardAd(
                        AppUtils.calcFinalCount(
                            maxCoins, adBean
                        ), true, adBean!!
                    )
                }
            }
        )
    }

    private fun showNativeAd() {
        val abBean = ABTestManager.getConfigBean(1170) as IdiomConfig
        Log.d("abBean", "showNativeAd（漂浮宝箱弹窗）: longLimitNativeAd=${abBean.getNativeAd().floatBoxNative}")
        // The native ad is optional and independent of the interstitial flag.
        if (abBean.getNativeAd().floatBoxNative) {
            val typeKey = IdiomAdController.getAdConfig().getModuleId1()
            IdiomAdController.showNativeAdInContainer(
                activity, this,
                typeKey, contentView.findViewById<NativeAdContainer>(R.id.ad_container),
                object : DefaultAdCallback() {
                    // The ad area is revealed only after the ad loads, and the next info-flow ad
                    // is preloaded at the sign dialog's width.
                    override fun onAdLoaded(adData: AdData) {
                        contentView.findViewById<View>(R.id.iv_ad_info_layout)?.visibility =
                            View.VISIBLE
                        contentView.findViewById<View>(R.id.iv_ad_info_layout)
                            .findViewById<ConstraintLayout>(R.id.ad_container_parent)?.visibility =
                                View.VISIBLE
                        IdiomAdController.preloadInfoFlowAd(
                            activity, typeKey, SignDialog.getDialogWidth()
                        )
                    }

                    // Dislike hides both the outer ad layout and its inner container again.
                    override fun onDislike() {
                        contentView.findViewById<View>(R.id.iv_ad_info_layout)?.visibility =
                            View.GONE
                        contentView.findViewById<View>(R.id.iv_ad_info_layout)
                            .findViewById<ConstraintLayout>(R.id.ad_container_parent)?.visibility =
                                View.GONE
                    }

                    override fun onFailed(code: Int) {
                    }

                })
        }
    }
}
