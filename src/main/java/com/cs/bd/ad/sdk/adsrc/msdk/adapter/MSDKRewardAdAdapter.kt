/*
 * Wraps an in-house group ad load as a reward-video source for the GMCustomRewardAdapter mediation
 * flow. load checks the slot parameters and loads a group of bids through AdControlManager. It
 * keeps the highest-ecpm AdBiding and reports success or failure to mediation. receiveBidResult
 * then shows that bid on a win, or destroys and may recycle it on a loss, and showAd plays it
 * according to the type of the underlying ad object. Every ad event passes through
 * loadAdvertDataListener, which turns it into the adapter's call* reward callbacks. load must run
 * first, because receiveBidResult and showAd dereference adBiddingBean with !! and
 * receiveBidResult uses the lateinit adControlManager.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.content.Context
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo
import com.cs.bd.ad.config.AdConfig
import com.cs.bd.ad.http.bean.ModuleInfoBean
import com.cs.bd.ad.info.AdInfo
import com.cs.bd.ad.manager.AdControlManager
import com.cs.bd.ad.manager.AdEventHub
import com.cs.bd.ad.bidding.AdBiding
import com.cs.bd.ad.platform.wrapper.baidu.BaiduAdWrapper
import com.cs.bd.ad.platform.wrapper.gdt.GdtAdWrapper
import com.kwad.sdk.api.KsRewardVideoAd
import com.qq.e.ads.rewardvideo.RewardVideoAD
import sdk.common.utils.log.core.AdLogger
import common.core.base.thread.MainThreadExecutor

/**
 * 头条SDK的激励视频客户端（下称MSDK）自定义Adapter类
 */
class MSDKRewardAdAdapter : GMCustomRewardAdapter() {

    // adBiddingBean为ecpm最高的bidding bean，包含了广告平台返回的广告对象
    private var adBiddingBean: AdBiding? = null

    /**
     * Stays -1 until load parses the slot id, which is then compared with the parent module's id
     * and passed to recycleBidding when a bid loses.
     */
    private var moduleId = -1

    /**
     * Assigned only in load, so receiveBidResult must not be called earlier or the lateinit access
     * throws.
     */
    private lateinit var adControlManager: AdControlManager

    /**
     * One shared listener is set on the AdConfig built in load, and also on the GdtAdWrapper and
     * BaiduAdWrapper objects in showAd, so every source reports into the same mediation callbacks.
     */
    private val loadAdvertDataListener = object : AdEventHub.AdEventListener {
        override fun onAdClicked(advert: Any?) {
            AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onAdClicked")
            callRewardClick()
        }

        override fun onAdClosed(advert: Any?) {
            AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onAdClosed")
            callRewardedAdClosed()
        }

        // Only logged here; load failures reach mediation through the callLoadFail calls in load.
        override fun onAdFail(failCode: Int) {
            AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onAdFail")
        }

        override fun onAdInfoFinish(success: Boolean, advertInfo: AdInfo?) {
            AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onAdInfoFinish")
        }

        override fun onAdImageFinish(advertInfo: AdInfo?) {
        }

        override fun onAdShowed(advert: Any?) {
            AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onAdShowed")
            callRewardedAdShow()
        }

        override fun onRewardVerify(rewardVerify: Boolean) {
            AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onRewardVerify")
            // The RewardItem carries only the verify flag; amount is 0, name is empty and custom
            // data is null.
            callRewardVerify(object : RewardItem {
                override fun rewardVerify(): Boolean = rewardVerify

                override fun getAmount(): Float = 0f

                override fun getRewardName(): String = ""

                override fun getCustomData(): Map<String, Any>? = null
            })
        }

        override fun onRewardVideoPlayFinish(advert: Any?) {
            callRewardVideoComplete()
        }

    }

    /**
     * 由开发者自行判定是否有可用广告
     * @return Bidding成功则为true，否则为false
     */
    override fun isReady(): Boolean {
        val failedCode = adBiddingBean?.failedCode
        AdLogger.log("MSDKCustomConfig", "isReady: ${failedCode == 0}")
        // True only when a bean exists and its failedCode is 0; a bean with failedCode 3, or no
        // bean at all, gives false.
        return adBiddingBean != null && adBiddingBean!!.failedCode == 0
    }

    override fun load(context: Context, adslot: GMAdSlotRewardVideo, config: GMCustomServiceConfig) {
        AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.load")
        // adnNetworkSlotId must hold a numeric string, since toInt() throws NumberFormatException
        // otherwise; the value is kept for recycleBidding.
        moduleId = config.adnNetworkSlotId.toInt()
        adControlManager = AdControlManager.getInstance(context)
        // Both values are read by string key and may be absent or of another type; the type checks
        // below decide which failure is reported.
        val adSdkParam: Any? = adslot.params?.get("KEY_AD_PARAM")
        val parentModuleInfoBean: Any? = adslot.params?.get("KEY_PARENT_MODULE")
        // Fails with -3 when the parent value is not a ModuleInfoBean or its moduleId differs from
        // the parsed slot id, for example a slot id "1234" against a bean with moduleId 1235.
        if (parentModuleInfoBean !is ModuleInfoBean || parentModuleInfoBean.moduleId != moduleId) {
            AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadFail, failedCode: -3")
            callLoadFail(
                    GMCustomAdError(
                            -3,
                            "parentModuleInfoBean == null 或 parentModuleInfoBean的id和配置id不一致"
                    )
            )
            return
        }
        // Derived from the parent module and handed to loadGroupAd below.
        val adControllerInfoList = MSDKAdapterHelper.obtainAdControllerInfoExceptMsdk(context, parentModuleInfoBean)

        // This failure is posted to the main thread, while the -3 failure above is reported
        // synchronously on the calling thread.
        if (adSdkParam !is AdConfig) {
            MainThreadExecutor.post(object : Runnable {
                override fun run() {
                    AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadFail, failedCode: -2")
                    callLoadFail(
                            GMCustomAdError(-2, "adSdkParam为null")
                    )
                }
            })
            return
        }
        // The listener is set on this new AdConfig, while recordLoad below is called on the
        // original adSdkParam's statistics.
        val adParamModified = AdConfig(adSdkParam)
        // 监听
        adParamModified.listener = loadAdvertDataListener
        // 单独加载广告的逻辑
        AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.adControlManager.loadGroupAd")

        adSdkParam.statistics.recordLoad()

        // adBiddingBeans请求过来的广告Bean，里面包含了广告的bidding对象
        val adBiddingBeans = adControlManager.loadGroupAd(adParamModified, adControllerInfoList)
        if (adBiddingBeans == null) {
            AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadFail, failedCode: -4")
            callLoadFail(GMCustomAdError(-1, "adBiddingBeans为null"))
            return
        }

        // May be null; the posted block below reports that case as -1.
        adBiddingBean = MSDKAdapterHelper.obtainMaxEcpmAdBean(adBiddingBeans)
        AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.adControlManager.loadGroupAd, adBiddingBean: $adBiddingBean")

        // The result is delivered on the main thread. Client bidding passes the bean's ecpm to
        // callLoadSuccess, and server bidding passes no price.
        MainThreadExecutor.post(object : Runnable {
            override fun run() {
                if (adBiddingBean != null) {
                    if (adBiddingBean!!.failedCode == 0) {
                        AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.isClientBidding: ${MSDKAdapterHelper.isClientBidding(this@MSDKRewardAdAdapter)}")
                        if (MSDKAdapterHelper.isClientBidding(this@MSDKRewardAdAdapter)) {
                            // 客户端bidding传递ecpm
                            AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadSuccess, ecpm: ${adBiddingBean!!.describeEcpm()}")
                            callLoadSuccess(adBiddingBean!!.ecpm)
                        } else {
                            // bidding流程，服务器bidding
                            AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadSuccess")
                            callLoadSuccess()
                        }
                    } else {
                        AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadFail, failedCode: ${adBiddingBean!!.failedCode}")
                        // The bean's own failedCode becomes the mediation error code, with an
                        // empty message.
                        callLoadFail(GMCustomAdError(adBiddingBean!!.failedCode, ""))
                    }
                } else {
                    // 广告加载失败
                    AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadFail, failedCode: -1")
                    callLoadFail(GMCustomAdError(-1, "adBiddingBean返回null"))
                }
            }
        })
    }

    /**
     * 接收bidding结果
     * @param win      此条广告是否胜出bidding
     * @param winPrice 胜出广告的价格
     * @param reason   此条广告竞价失败时的竞败原因
     */
    override fun receiveBidResult(win: Boolean, winPrice: Double, reason: Int, extra: Map<String, Any>?) {
        AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.receiveBidResult -- win: $win, winnerPrice: $winPrice, loseReason: $reason")
        if (win) {
            // On a win only the bean's show() is called here; the ad is actually played later,
            // when mediation calls showAd.
            adBiddingBean!!.show()
        } else {
            // A losing bean is always destroyed, and it is handed back to recycleBidding under
            // moduleId only while isLoaded is false.
            adBiddingBean!!.destroy()
            if (!adBiddingBean!!.isLoaded) {
                adControlManager.recycleBidding(moduleId, adBiddingBean)
            }
        }
    }

    /**
     * 展示广告
     */
    override fun showAd(activity: Activity) {
        AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.showAd")
        // Returns without a callback when the helper reports the activity as unusable.
        if (MSDKAdapterHelper.isActivityUnavailable(activity)) return

        // Needs a bean stored by a successful load; the helper turns it into the platform ad
        // object tested below.
        val advert = MSDKAdapterHelper.obtainBiddingAdObj(adBiddingBean!!)
        // GdtAdWrapper and BaiduAdWrapper take the shared listener as a property, while
        // KsRewardVideoAd gets a bridging interaction listener.
        when (advert) {
            is GdtAdWrapper -> {
                AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.showAd -- GDT")
                advert.listener = loadAdvertDataListener
                (advert.adObject as RewardVideoAD).showAD(activity)
            }
            is KsRewardVideoAd -> {
                AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.showAd -- KS")
                // Maps click, dismiss, play end and reward verify onto the shared listener; the
                // other callbacks are ignored.
                advert.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdClicked() {
                        loadAdvertDataListener.onAdClicked(advert)
                    }
                    override fun onPageDismiss() {
                        loadAdvertDataListener.onAdClosed(advert)
                    }
                    override fun onVideoPlayError(code: Int, extra: Int) {}
                    override fun onVideoPlayEnd() {
                        loadAdvertDataListener.onRewardVideoPlayFinish(advert)
                    }
                    override fun onVideoPlayStart() {}
                    override fun onRewardVerify() {
                        loadAdvertDataListener.onRewardVerify(true)
                    }
                    override fun onVideoSkipToEnd(playDuration: Long) {}
                    override fun onRewardStepVerify(taskType: Int, currentTaskStatus: Int) {}
                    override fun onExtraRewardVerify(extraRewardType: Int) {}
                })
                advert.showRewardVideoAd(activity, null)
                // onAdShowed is called directly right after showRewardVideoAd, not from any
                // KsRewardVideoAd callback.
                loadAdvertDataListener.onAdShowed(advert)
            }
            is BaiduAdWrapper -> {
                AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.showAd -- baidu")
                advert.listener = loadAdvertDataListener
                (advert.adObject as RewardVideoAd).show()
            }
            else -> {
                // An object of any other type is only logged, and no show or failure callback is
                // made.
                AdLogger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.showAd -- null")
            }
        }
    }

}
