/*
 * Bridges the mediation SDK's custom full-screen video adapter onto this app's own group-ad
 * loading, bidding and event system. load() checks the parent module against the configured slot
 * id and runs a synchronous group load through AdControlManager. It keeps one chosen bidding bean
 * and reports the outcome on the main thread. receiveBidResult() and showAd() both act on that
 * stored bean, so they need a bean set by load(). Show, click, close and completion events from
 * each ad network come through loadAdvertDataListener, which turns them into the base class's
 * callFullVideoAd* callbacks.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.content.Context
import sdk.common.utils.log.core.AdLogger
import common.core.base.thread.MainThreadExecutor
import com.baidu.mobads.sdk.api.FullScreenVideoAd
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo
import com.cs.bd.ad.bidding.AdBiding
import com.cs.bd.ad.config.AdConfig
import com.cs.bd.ad.info.AdInfo
import com.cs.bd.ad.http.bean.ModuleInfoBean
import com.cs.bd.ad.manager.AdControlManager
import com.cs.bd.ad.manager.AdEventHub
import com.cs.bd.ad.platform.wrapper.baidu.BaiduAdWrapper
import com.cs.bd.ad.platform.wrapper.gdt.GdtAdWrapper
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

class MSDKFullVideoAdAdapter : GMCustomFullVideoAdapter() {

    /**
     * Holds the bean chosen in load(); it stays null until load() reaches the bidding step, and a
     * failedCode of 0 marks it usable.
     */
    private var adBiddingBean: AdBiding? = null
    /**
     * Set from the slot id in load(); -1 means load() has not run yet.
     */
    private var moduleId = -1
    private lateinit var adControlManager: AdControlManager

    /**
     * This is true only when load() kept a bean whose failedCode is 0, and false both before
     * load() and after any failure.
     */
    override fun isReady(): Boolean {
        AdLogger.log("MSDKCustomConfig", "isReady: ${adBiddingBean?.failedCode == 0}")
        return adBiddingBean?.failedCode == 0
    }

    override fun load(
        context: Context,
        adslot: GMAdSlotFullVideo,
        config: GMCustomServiceConfig
    ) {
        AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.load")
        // The slot id string is parsed as the module id, so "1024" gives 1024; a string that is
        // not a plain integer throws NumberFormatException here.
        moduleId = config.adnNetworkSlotId.toInt()
        adControlManager = AdControlManager.getInstance(context)
        // 广告兜底的模块信息
        val parentModuleInfoBean: ModuleInfoBean? =
            adslot.params?.get("KEY_PARENT_MODULE") as? ModuleInfoBean
        // 大sdk的接口配置，Ks, Gdt, Baidu
        val adSdkParams = adslot.params?.get("KEY_AD_PARAM")
        // The fallback module must be the same module this slot is configured for. If the slot
        // gives 1024 and the parent bean says 2048, loading stops with -3. This failure is
        // reported straight away on the calling thread, not posted to the main thread.
        if (parentModuleInfoBean == null || parentModuleInfoBean.moduleId != moduleId) {
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.callLoadFail, failedCode: -3")
            callLoadFail(
                GMCustomAdError(
                    -3,
                    "parentModuleInfoBean == null 或 parentModuleInfoBean的id和配置id不一致"
                )
            )
            return
        }
        // 获取其他填充信息
        val adControllerInfoList =
            MSDKAdapterHelper.obtainAdControllerInfoExceptMsdk(context, parentModuleInfoBean)
        if (adSdkParams is AdConfig) {
            // Works on a copy so the caller's AdConfig keeps its own listener. Events from the
            // group load go to this adapter's listener.
            val newAdConfig = AdConfig(adSdkParams)
            newAdConfig.listener = loadAdvertDataListener
            // 获取竞价参数
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.adControlManager.loadGroupAd")
            // The load is recorded on the original config's statistics, not on the copy.
            adSdkParams.statistics.recordLoad()
            // This call runs synchronously and returns the bidding candidates, so its result can
            // be checked right after it returns.
            val adBiddingBeans = adControlManager.loadGroupAd(newAdConfig, adControllerInfoList)
            if (adBiddingBeans == null) {
                AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.callLoadFail, failedCode: -4")
                callLoadFail(GMCustomAdError(-1, "adBiddingBeans为null"))
                return
            }
            adBiddingBean = MSDKAdapterHelper.obtainMaxEcpmAdBean(adBiddingBeans)
            AdLogger.log(
                "MSDKCustomConfig",
                "MSDKFullVideoAdAdapter.adControlManager.loadGroupAd, adBiddingBean: $adBiddingBean"
            )
            // The mediation SDK's load callbacks are sent from the main thread.
            MainThreadExecutor.post {
                // 回传是否有model
                if (adBiddingBean == null) {
                    AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.callLoadFail, failedCode: -1")
                    callLoadFail(GMCustomAdError(-1, "adBiddingBean返回null"))
                } else if (adBiddingBean!!.failedCode == 0) {
                    AdLogger.log(
                        "MSDKCustomConfig",
                        "MSDKFullVideoAdAdapter.isClientBidding: ${MSDKAdapterHelper.isClientBidding(this)}"
                    )
                    // In client bidding the bean's ecpm is passed along as the bid price;
                    // otherwise success is reported without a price.
                    if (MSDKAdapterHelper.isClientBidding(this)) {
                        AdLogger.log(
                            "MSDKCustomConfig",
                            "MSDKFullVideoAdAdapter.callLoadSuccess, ecpm: ${adBiddingBean!!.describeEcpm()}"
                        )
                        callLoadSuccess(adBiddingBean!!.ecpm)
                    } else {
                        AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.callLoadSuccess")
                        callLoadSuccess()
                    }
                } else {
                    AdLogger.log(
                        "MSDKCustomConfig",
                        "MSDKFullVideoAdAdapter.callLoadFail, failedCode: ${adBiddingBean!!.failedCode}"
                    )
                    callLoadFail(GMCustomAdError(adBiddingBean!!.failedCode, ""))
                }
            }
        } else {
            MainThreadExecutor.post {
                AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.callLoadFail, failedCode: -2")
                callLoadFail(GMCustomAdError(-2, "adSdkParam为null"))
            }
        }
    }

    /**
     * The mediation SDK reports the auction result through this method. A bean must already be set
     * by load(), because the !! calls throw otherwise.
     */
    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extra: Map<String, Any>?
    ) {
        AdLogger.log(
            "MSDKCustomConfig",
            "MSDKFullVideoAdAdapter.receiveBidResult -- win: $win, winnerPrice: $winnerPrice, loseReason: $loseReason"
        )
        if (win) {
            adBiddingBean!!.show()
        } else {
            adBiddingBean!!.destroy()
            // A losing bean that was never loaded is handed back to adControlManager under
            // moduleId.
            if (!adBiddingBean!!.isLoaded) {
                adControlManager.recycleBidding(moduleId, adBiddingBean)
            }
        }
    }

    /**
     * This method does nothing if the activity is unavailable. Which show path runs depends on the
     * runtime type of the object taken from the bean; any other type is only logged.
     */
    override fun showAd(activity: Activity) {
        AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.showAd")
        if (MSDKAdapterHelper.isActivityUnavailable(activity)) {
            return
        }
        val ad: Any? = MSDKAdapterHelper.obtainBiddingAdObj(adBiddingBean!!)
        if (ad is GdtAdWrapper) {
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.showAd -- GDT")
            // The GDT and Baidu wrappers send their events to the shared listener, so those events
            // reach the base-class callbacks.
            ad.setListener(loadAdvertDataListener)
            (ad.getAdObject() as UnifiedInterstitialAD).showFullScreenAD(activity)
        } else if (ad is KsFullScreenVideoAd) {
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.showAd -- KS")
            // The KS ad takes its own listener, so each of its events is mapped by hand to the
            // shared listener. Video start, skip and play errors are ignored.
            ad.setFullScreenVideoAdInteractionListener(object :
                KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdClicked() {
                    loadAdvertDataListener.onAdClicked(ad)
                }

                override fun onPageDismiss() {
                    loadAdvertDataListener.onAdClosed(ad)
                }

                override fun onVideoPlayError(errorCode: Int, extra: Int) {

                }

                // The end of the video is reported as full-video completion.
                override fun onVideoPlayEnd() {
                    loadAdvertDataListener.onRewardVideoPlayFinish(ad)
                }

                override fun onVideoPlayStart() {

                }

                override fun onSkippedVideo() {

                }
            })
            ad.showFullScreenVideoAd(activity, null)
            // For KS, the show event is fired as soon as the show call returns, not from a
            // callback that the KS SDK sends.
            loadAdvertDataListener.onAdShowed(ad)
        } else if (ad is BaiduAdWrapper) {
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.showAd -- baidu")
            ad.setListener(loadAdvertDataListener)
            (ad.getAdObject() as FullScreenVideoAd).show()
        } else {
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.showAd -- null")
        }
    }

    /**
     * This is created when the adapter is constructed, so it already exists before load() hands it
     * to the AdConfig copy. The info, failure, image and reward-verify events go no further than
     * this listener.
     */
    private val loadAdvertDataListener = object : AdEventHub.AdEventListener {

        override fun onAdInfoFinish(success: Boolean, adInfo: AdInfo?) {
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.onAdInfoFinish")
        }

        override fun onAdClicked(ad: Any?) {
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.onAdClicked")
            callFullVideoAdClick()
        }

        override fun onAdClosed(ad: Any?) {
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.onAdClosed")
            callFullVideoAdClosed()
        }

        override fun onAdFail(errorCode: Int) {
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.onAdFail")
        }

        override fun onAdShowed(ad: Any?) {
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.onAdShowed")
            callFullVideoAdShow()
        }

        override fun onAdImageFinish(adInfo: AdInfo?) {

        }

        override fun onRewardVideoPlayFinish(ad: Any?) {
            AdLogger.log("MSDKCustomConfig", "MSDKFullVideoAdAdapter.onRewardVideoPlayFinish")
            callFullVideoComplete()
        }

        override fun onRewardVerify(result: Boolean) {

        }
    }
}
