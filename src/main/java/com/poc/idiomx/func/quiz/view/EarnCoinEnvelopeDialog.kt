/*
 * Shows a non-cancelable reward envelope that opens only after the user watches a rewarded ad,
 * then flies coins to a target point and closes. initViews writes the base amount, wires the three
 * buttons and may load a native ad under the envelope; onShow spins the closed-envelope light.
 * Tapping the envelope or confirm runs requestRewardAd. When the ad closes, the amount is
 * rewritten and an opening task is queued in DialogQueue, which swaps the closed layout for the
 * open one and starts the flight. The caller learns each outcome through the RewardActionListener
 * codes.
 */
package com.poc.idiomx.func.quiz.view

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
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppUtils
import com.poc.idiomx.DialogQueue
import com.poc.idiomx.HostFragment
import com.poc.idiomx.R as AppR
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abconfig.IdiomConfig
import com.poc.idiomx.ad.AdBeanListener
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.util.DeviceInfoHelper
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.MainTaskManager
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView

@SuppressLint("SetTextI18n")
class EarnCoinEnvelopeDialog(
    private val fragment: HostFragment,
    private val destination: IntArray,
    private val currentEarnCoins: Int,
    private val adPosition: Int
) : BaseDialog<EarnCoinEnvelopeDialog>(fragment.requireActivity(), fragment.getPageTag()) {

    /**
     * Every use is null-safe, so if setListener was never called the dialog still runs but reports
     * nothing.
     */
    private var listener: RewardActionListener? = null
    /**
     * Stays null until a rewarded ad closes; onAdClosed then stores the bean through
     * setCurrentAdBean, and getCurrentAdBean returns it.
     */
    private var currentAdBean: AdBean? = null

    override fun getLayoutId() = R.layout.quiz_earn_coin_envelope_dialog

    override fun initViews() {
        super.initViews()

        // 显示获得的金币数
        getContentView().findViewById<StrokeTextView>(AppR.id.tv_earn_coin).text = "+$currentEarnCoins"

        // The dialog cannot be cancelled, so it closes only through the cancel button or the end
        // of the coin flight.
        setCancelable(false)

        // 点击叉号
        val btnCancel = getContentView().findViewById<StrokeTextView>(AppR.id.btn_cancel)
        // Cancel reports action 2 and closes at once, without showing an ad.
        btnCancel.setOnClickListener {
            this.onCancelClick(it)
        }

        // 点击宝箱
        val btnClose = getContentView().findViewById<ImageView>(AppR.id.img_treasure_close)
        // The envelope image and the confirm button lead to the same ad request.
        btnClose.setOnClickListener {
            this.onCloseClick(it)
        }

        // 点击确认
        val btnConfirm = getContentView().findViewById<ConstraintLayout>(AppR.id.btn_confirm)
        btnConfirm.setOnClickListener {
            this.onConfirmClick(it)
        }

        // 加载原生广告
        showNativeAd()
    }

    /**
     * Returns this so the call can be chained after construction; set it before showing the
     * dialog, because button taps report through it right away.
     */
    fun setListener(l: RewardActionListener): EarnCoinEnvelopeDialog {
        this.listener = l
        return this
    }

    override fun onShow() {
        super.onShow()
        // 加载宝箱背景动画
        val imgLight = getContentView().findViewById<ImageView>(AppR.id.img_treasure_close_light)
        // The closed-envelope light spins until the opening task clears it and starts the
        // open-envelope light instead.
        rotateView(imgLight)
    }

    private fun onCloseClick(view: View) {
        requestRewardAd()
    }

    private fun onConfirmClick(view: View) {
        requestRewardAd()
    }

    private fun onCancelClick(view: View) {
        listener?.onAction(2)
        this.dismiss()
    }

    /**
     * Reports action 1, then shows the ad at adPosition. Failures report onFailure(1); an activity
     * that is gone by the time the queued opening task runs reports onFailure(2).
     */
    private fun requestRewardAd() {
        // 判空
        if (fragment.view == null) {
            // fragment.viewLifecycleOwner throws when the fragment has no view, so the request is
            // skipped silently in that state.
            return
        }
        listener?.onAction(1)
        IdiomAdController.showAdWithCallback(
            activity,
            fragment.viewLifecycleOwner,
            adPosition,
            listener = object : DefaultAdCallback() {
                override fun onAdLoaded(adData: AdData) {
                    // The native ad block is hidden once the rewarded ad loads, and the popup ad
                    // for this position is preloaded.
                    getContentView().findViewById<View>(AppR.id.ic_ad_info_layout)?.visibility = View.GONE
                    IdiomAdController.preloadPopup(activity, adPosition)
                }

                override fun onFailed(error: Int) {
                    AppUtils.showToast(R.string.envelope_opened_failed)
                    if (error == 3) {
                        // Only error code 3 triggers a preload; every failure still shows the
                        // toast and reports onFailure(1).
                        IdiomAdController.preloadPopup(activity, adPosition)
                    }
                    listener?.onFailure(1)
                }
            },
            adBeanListener = object : AdBeanListener() {
                override fun onRewardVerify(verify: Boolean) {

                }

                override fun onAdShowed(adBean: AdBean) {
                    super.onAdShowed(adBean)
                    StatsTracker.trackAd(adBean.adData!!)
                }

                // The amount is counted again from currentEarnCoins and the ad bean, so the shown
                // reward can differ from the one set in initViews.
                override fun onAdClosed() {
                    //设置新的奖励
                    getContentView().findViewById<StrokeTextView>(AppR.id.tv_earn_coin).text =
                        "+${AppUtils.calcFinalCount(currentEarnCoins, adBean)}"
                    // The bean is stored before the task is queued, so getCurrentAdBean already
                    // returns it while the task waits.
                    setCurrentAdBean(adBean)
                    MainTaskManager.getInstance().onRewardAdClosed()
                    // Opening does not run inline: it waits in DialogQueue under this page's tag,
                    // so it may run after other queued tasks.
                    DialogQueue.enqueue(
                        DialogQueue.RewardTask(
                            fragment.getPageTag(),
                            true
                        ) {
                            // The task can run after the activity is gone; it then only shows a
                            // toast and reports onFailure(2), with no view changes and no
                            // animation.
                            if (!DeviceInfoHelper.isActivityAlive(activity)) {
                                AppUtils.showToast(R.string.envelope_opened_failed)
                                listener?.onFailure(2)
                            } else {
                                // The closed layout is made INVISIBLE rather than GONE, and the
                                // open layout is made visible. The closed light's spin is stopped
                                // before the open light starts its own.
                                getContentView().findViewById<ConstraintLayout>(AppR.id.treasure_close_layout).visibility = View.INVISIBLE
                                getContentView().findViewById<ConstraintLayout>(AppR.id.treasure_open_layout).visibility = View.VISIBLE
                                getContentView().findViewById<ImageView>(AppR.id.img_treasure_close_light).clearAnimation()
                                val imgLight = getContentView().findViewById<ImageView>(AppR.id.img_treasure_open_light)
                                rotateView(imgLight)
                                // onSuccess is reported before the coin flight starts, not when it
                                // ends.
                                listener?.onSuccess()
                                AppUtils.runTask {
                                    val view = getContentView().findViewById<ImageView>(AppR.id.img_treasure_open)
                                    val location = AppUtils.getLocationOnScreen(view)
                                    GlobalAnimationLayer.playFlyAnimation(
                                        0,
                                        12,
                                        location[0],
                                        location[1],
                                        destination[0],
                                        destination[1]
                                    ) { current, total ->
                                        if (current == total) {
                                            // The dialog closes only on the flight's final step,
                                            // so a flight that never reaches total leaves it open.
                                            dismiss()
                                        }
                                    }
                                }
                            }
                        }
                    )
                }
            }
        )
    }

    private fun showNativeAd() {
        // The native ad is shown only when the A/B config's native-ad timeLimit flag is true;
        // otherwise the method returns before any ad work.
        val abBean = (ABTestManager.getConfigBean(1170) as IdiomConfig)
        Log.d(
            "abBean",
            "showNativeAd（过关红包）: timeLimitNativeAd=${abBean.getNativeAd().timeLimit}"
        )
        if (!abBean.getNativeAd().timeLimit) {
            return
        }
        // The native ad uses module id 1 from the ad config, separate from the rewarded adPosition
        // passed in.
        val nativeAdPosition = IdiomAdController.getAdConfig().getModuleId1()
        IdiomAdController.showNativeAdInContainer(
            activity,
            fragment.viewLifecycleOwner,
            nativeAdPosition,
            getContentView().findViewById<NativeAdContainer>(AppR.id.ad_container),
            object : DefaultAdCallback() {
                // When the user dislikes the ad, both the info layout and its nested container
                // parent are hidden.
                override fun onDislike() {
                    getContentView().findViewById<View>(AppR.id.ic_ad_info_layout)?.visibility = View.GONE
                    getContentView().findViewById<View>(AppR.id.ic_ad_info_layout)
                        ?.findViewById<ConstraintLayout>(AppR.id.ad_container_parent)?.visibility =
                        View.GONE
                }

                // The views hidden by onDislike are shown again, and the next info-flow ad for the
                // same position is preloaded.
                override fun onAdLoaded(adData: AdData) {
                    getContentView().findViewById<View>(AppR.id.ic_ad_info_layout)?.visibility = View.VISIBLE
                    getContentView().findViewById<View>(AppR.id.ic_ad_info_layout)
                        ?.findViewById<ConstraintLayout>(AppR.id.ad_container_parent)?.visibility = View.VISIBLE
                    IdiomAdController.preloadInfoFlowAd(
                        activity,
                        nativeAdPosition
                    )
                }

                // A failed native ad changes nothing, so the layout keeps whatever visibility the
                // XML gives it.
                override fun onFailed(error: Int) {}
            }
        )
    }

    // 宝箱动画
    private fun rotateView(view: View) {
        // The spin is the same one EarnCoinDialog uses: endless, linear, about the view's centre,
        // 6000 ms per turn.
        val rotateAnimation =
            RotateAnimation(
                0F,
                360F,
                Animation.RELATIVE_TO_SELF,
                0.5F,
                Animation.RELATIVE_TO_SELF,
                0.5F
            )
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.duration = 6000
        rotateAnimation.interpolator = LinearInterpolator()
        view.startAnimation(rotateAnimation)
    }

    fun setCurrentAdBean(adBean: AdBean?) {
        this.currentAdBean = adBean
    }

    fun getCurrentAdBean(): AdBean? {
        return currentAdBean
    }
}
