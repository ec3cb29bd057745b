/*
 * Shows a treasure box dialog whose box opens after a rewarded ad, awarding earnCoins of coinType
 * and flying them to destination. The closed box image and the confirm button both call
 * openTreasure, which shows the ad at adPosition bound to the host fragment's view lifecycle. When
 * the ad closes, the final amount is computed from the ad bean, and a RewardTask keyed by the
 * fragment's page tag is queued in DialogQueue. That task swaps the closed layout for the open
 * one, moves the spinning light from the closed image to the open one, and dismisses once the fly
 * animation finishes; the cancel button reports action 2 and dismisses instead.
 */
package com.poc.idiomx.func.quiz.view

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.dorrofen.miaoshou.R as MiaoshouR
import com.poc.idiomx.AppUtils
import com.poc.idiomx.DialogQueue
import com.poc.idiomx.HostFragment
import com.poc.idiomx.R
import com.poc.idiomx.abconfig.IdiomConfig
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.ad.AdBeanListener
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.MainTaskManager
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.util.DeviceInfoHelper
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView

/**
 * The fragment supplies both the view lifecycle used for the ads and the page tag under which the
 * reward is queued.
 */
class TreasureDialog(
    activity: Activity,
    tag: String,
    private val fragment: HostFragment,
    private val destination: IntArray,
    private val coinType: String,
    private val earnCoins: Int,
    private val adPosition: Int
) : BaseDialog<TreasureDialog>(activity, tag) {
    
    private var listener: RewardActionListener? = null
    /**
     * Holds the ad bean from the most recent closed reward ad; it is set before the reward task is
     * queued.
     */
    var lastAdBean: AdBean? = null
    
    fun setListener(listener: RewardActionListener): TreasureDialog {
        this.listener = listener
        return this
    }

    /**
     * Like onConfirmClick, a tap on the closed box image opens the treasure rather than closing
     * the dialog.
     */
    private fun onCloseClick() {
        openTreasure()
    }

    private fun onConfirmClick() {
        openTreasure()
    }

    private fun onCancelClick() {
        listener?.onAction(2)
        dismiss()
    }
    
    override fun onShow() {
        super.onShow()
        // 启动宝箱旋转动画
        val ivCloseLight = getContentView().findViewById<ImageView>(R.id.img_treasure_close_light)
        // The closed-box light starts spinning when the dialog appears; the queued reward later
        // clears it and spins the open-box light instead.
        startTreasureSpin(ivCloseLight)
    }

    private fun openTreasure() {
        // Returns without reporting any action when the fragment has no view, since
        // viewLifecycleOwner is read just below.
        if (fragment.view == null) return
        listener?.onAction(1)
        IdiomAdController.showAdWithCallback(
            activity, fragment.viewLifecycleOwner, adPosition, false, object : DefaultAdCallback() {
                override fun onAdLoaded(adData: AdData) {
                    // Hides the native ad area once the reward ad has loaded; the ?. skips this if
                    // the layout lacks that view.
                    getContentView().findViewById<View>(R.id.ic_ad_info_layout)?.visibility = View.GONE
                    IdiomAdController.preloadPopup(activity, adPosition)
                }

                override fun onFailed(errCode: Int) {
                    AppUtils.showToast(MiaoshouR.string.box_opened_failed)
                    // Only error code 3 also preloads again; every failure reports onFailure(1).
                    if (errCode == 3) IdiomAdController.preloadPopup(activity, adPosition)
                    listener?.onFailure(1)
                }
            }, object : AdBeanListener() {
                override fun onAdShowed(adBean: AdBean) {
                    super.onAdShowed(adBean)
                    // The !! means an AdBean without adData throws here.
                    StatsTracker.trackAd(adBean.adData!!)
                }

                override fun onRewardVerify(verify: Boolean) {
                }

                override fun onAdClosed() {
                    MainTaskManager.getInstance().onRewardAdClosed()
                    lastAdBean = adBean
                    // Replaces the plain "+earnCoins" set in initViews with the amount counted
                    // against the ad bean.
                    getContentView().findViewById<StrokeTextView>(R.id.tv_earn_coin).text =
                        "+${AppUtils.calcFinalCount(earnCoins, adBean)}"
                    // Queued under the fragment's page tag rather than this dialog's tag; the
                    // network is checked only when the task runs.
                    DialogQueue.enqueue(DialogQueue.RewardTask(fragment.getPageTag(), true) {
                        if (DeviceInfoHelper.isNetworkAvailable(activity)) {
                            getContentView().findViewById<ConstraintLayout>(R.id.treasure_close_layout).visibility = View.INVISIBLE
                            getContentView().findViewById<ConstraintLayout>(R.id.treasure_open_layout).visibility = View.VISIBLE

                            // Stopping the closed light first leaves a single spin running.
                            getContentView().findViewById<ImageView>(R.id.img_treasure_close_light).clearAnimation()
                            val ivOpenLight = getContentView().findViewById<ImageView>(R.id.img_treasure_open_light)
                            startTreasureSpin(ivOpenLight)
                            listener?.onSuccess()
                            // 开启金币飞行动画
                            AppUtils.runTask {
                                val img = getContentView().findViewById<ImageView>(R.id.img_treasure_open)
                                val location = AppUtils.getLocationOnScreen(img)
                                GlobalAnimationLayer.playFlyAnimation(
                                    if (coinType == "cash") 1 else 0,
                                    12,
                                    location[0],
                                    location[1],
                                    destination[0],
                                    destination[1]
                                ) { current: Int, total: Int ->
                                    if (current == total) {
                                        // The dialog closes only when the animation reports
                                        // current equal to total.
                                        dismiss()
                                    }
                                }
                            }
                        } else {
                            AppUtils.showToast(MiaoshouR.string.box_opened_failed)
                            listener?.onFailure(2) // 网络不可用
                        }
                    })
                }
            }
        )
    }

    private fun startTreasureSpin(lightView: ImageView) {
        // One turn from 0 to 360 degrees about the view's centre (0.5, 0.5 relative to itself),
        // taking 6000 ms at constant speed and repeating until clearAnimation is called.
        val animation = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f
        )
        animation.repeatCount = Animation.INFINITE
        animation.duration = 6000
        animation.interpolator = LinearInterpolator()
        lightView.startAnimation(animation)
    }

    override fun initViews() {
        super.initViews()
        // Shows the base amount until an ad closes and the adjusted amount replaces it.
        getContentView().findViewById<StrokeTextView>(R.id.tv_earn_coin).text = "+${earnCoins}"
        // Outside taps are ignored, so the dialog ends through cancel or the fly animation.
        setOutsideCancelable(false)
        
        val btnCancel: StrokeTextView = getContentView().findViewById(R.id.btn_cancel)
        btnCancel.setOnClickListener {
            onCancelClick()
        }
        
        val ivClose: ImageView = getContentView().findViewById(R.id.img_treasure_close)
        ivClose.setOnClickListener {
            onCloseClick()
        }
        
        val btnConfirm: View = getContentView().findViewById(R.id.btn_confirm)
        btnConfirm.setOnClickListener {
            onConfirmClick()
        }
        
        // The optional native ad is requested once per view setup, after the buttons are wired.
        showNativeAd()
    }
    
    private fun showNativeAd() {
        // Throws ClassCastException if the bean for id 1170 is not an IdiomConfig.
        val bean = ABTestManager.getConfigBean(1170) as IdiomConfig
        Log.d("abBean", "showNativeAd（过关宝箱）: clearBoxNativeAd=${bean.getNativeAd().clearBox}")

        // Nothing is requested when clearBox is false, so the ad info views keep whatever
        // visibility the layout gives them.
        if (bean.getNativeAd().clearBox) {
            val adId = IdiomAdController.getAdConfig().getModuleId1()
            val adContainer = getContentView().findViewById<NativeAdContainer>(R.id.ad_container)
            IdiomAdController.showNativeAdInContainer(
                activity, fragment.viewLifecycleOwner, adId, adContainer,
                object : DefaultAdCallback() {
                    override fun onAdLoaded(adData: AdData) {
                        // Shows both the info layout and its inner ad_container_parent, then
                        // preloads another info-flow ad for the same id.
                        getContentView().findViewById<View>(R.id.ic_ad_info_layout)?.visibility = View.VISIBLE
                        getContentView().findViewById<View>(R.id.ic_ad_info_layout)?.findViewById<ViewGroup>(R.id.ad_container_parent)?.visibility = View.VISIBLE
                        IdiomAdController.preloadInfoFlowAd(activity, adId)
                    }

                    override fun onDislike() {
                        // Dismissing the ad hides the same two views that were shown on load.
                        getContentView().findViewById<View>(R.id.ic_ad_info_layout)?.visibility = View.GONE
                        getContentView().findViewById<View>(R.id.ic_ad_info_layout)?.findViewById<ViewGroup>(R.id.ad_container_parent)?.visibility = View.GONE
                    }

                    // A failed native ad is ignored, which leaves the ad area as it was.
                    override fun onFailed(errCode: Int) {
                    }
                })
        }
    }

    override fun getLayoutId(): Int = MiaoshouR.layout.quiz_earn_box_dialog
}
