/*
 * Connects a custom interstitial slot in the mediation SDK to the app's own group ad loading. load
 * checks that the slot's parent module matches the configured slot id. It then loads the other ad
 * sources through AdControlManager, keeps the one bidding bean that MSDKAdapterHelper picks, and
 * reports success or failure. isReady, receiveBidResult and showAd all read that stored bean and
 * assume load has set it. showAd passes the bean's ad object to its own source's show call, and
 * one shared listener turns the resulting events into the mediation's interstitial callbacks.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.content.Context
import sdk.common.utils.log.core.AdLogger.log
import common.core.base.thread.MainThreadExecutor
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial
import com.cs.bd.ad.bidding.AdBiding
import com.cs.bd.ad.config.AdConfig
import com.cs.bd.ad.info.AdInfo
import com.cs.bd.ad.http.bean.ModuleInfoBean
import com.cs.bd.ad.manager.AdControlManager
import com.cs.bd.ad.manager.AdEventHub
import com.cs.bd.ad.platform.wrapper.baidu.BaiduAdWrapper
import com.cs.bd.ad.platform.wrapper.gdt.GdtAdWrapper
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

class MSDKInterstitialAdAdapter : GMCustomInterstitialAdapter() {
    /**
     * Assigned only in load, so receiveBidResult's loss path needs load to have run first.
     */
    private lateinit var adControlManager: AdControlManager
    /**
     * Result of the last load. It stays null until obtainMaxEcpmAdBean returns, and a failedCode
     * of 0 marks a usable ad.
     */
    private var adBiddingBean: AdBiding? = null
    /**
     * Stays -1 until load parses the slot id. receiveBidResult uses it as the key when recycling a
     * lost bid.
     */
    private var moduleId = -1
    /**
     * Ready only when load stored a bean with failedCode 0, the same test the posted success
     * branch uses.
     */
    override fun isReady(): Boolean {
        log("MSDKCustomConfig", "isReady: " + (adBiddingBean != null && adBiddingBean!!.failedCode == 0))
        return adBiddingBean != null && adBiddingBean!!.failedCode == 0
    }

    override fun load(context: Context, adslot: GMAdSlotInterstitial, config: GMCustomServiceConfig) {
        log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.load")
        val adnNetworkSlotId = config.adnNetworkSlotId
        // A slot id that is not numeric throws here, before any load callback is sent.
        moduleId = adnNetworkSlotId.toInt()
        adControlManager = AdControlManager.getInstance(context)
        val adSdkParam = adslot.params?.get("KEY_AD_PARAM")
        val parentModuleInfoBean = adslot.params?.get("KEY_PARENT_MODULE")
        // For example, a parent module with id 1234 and slot id "1234" goes on to load. A missing
        // parent, or any other id, fails at once with -3.
        if (parentModuleInfoBean is ModuleInfoBean && parentModuleInfoBean.moduleId == moduleId) {
            val adControllerInfoBeans: List<ModuleInfoBean?>? = MSDKAdapterHelper.obtainAdControllerInfoExceptMsdk(context, parentModuleInfoBean)
            if (adSdkParam is AdConfig) {
                // Load with a copy of the params that reports to this adapter's listener
                val newAdSdkParam = AdConfig(adSdkParam)
                // Ads loaded through the copy send their events to loadAdvertDataListener, which
                // forwards show, click and close to the mediation.
                newAdSdkParam.listener = loadAdvertDataListener
                log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.adControlManager.loadGroupAd")
                adSdkParam.statistics.recordLoad()
                val adBiddingBeans = adControlManager.loadGroupAd(newAdSdkParam, adControllerInfoBeans)
                if (adBiddingBeans == null) {
                    log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadFail, failedCode: -4")
                    // Unlike the posted outcomes below, this failure is reported synchronously
                    // from inside load.
                    callLoadFail(GMCustomAdError(-1, "adBiddingBeans为null"))
                    return
                }
                adBiddingBean = MSDKAdapterHelper.obtainMaxEcpmAdBean(adBiddingBeans)
                log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.adControlManager.loadGroupAd, adBiddingBean: $adBiddingBean")
                // Results from here on reach the mediation through MainThreadExecutor.post, so they
                // arrive after load returns.
                MainThreadExecutor.post(object : Runnable {
                    override fun run() {
                        // With client bidding, the bean's ecpm goes to callLoadSuccess so the
                        // mediation can compare prices. Otherwise success is reported with no
                        // price.
                        if (adBiddingBean != null && adBiddingBean!!.failedCode == 0) {
                            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.isClientBidding: " + MSDKAdapterHelper.isClientBidding(this@MSDKInterstitialAdAdapter))
                            if (MSDKAdapterHelper.isClientBidding(this@MSDKInterstitialAdAdapter)) {
                                log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadSuccess, ecpm: " + adBiddingBean!!.describeEcpm())
                                callLoadSuccess(adBiddingBean!!.ecpm)
                            } else {
                                log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadSuccess")
                                callLoadSuccess()
                            }
                        } else if (adBiddingBean != null) {
                            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadFail, failedCode: " + adBiddingBean!!.failedCode)
                            // A nonzero failedCode from the bean is passed on unchanged as the
                            // error code.
                            callLoadFail(GMCustomAdError(adBiddingBean!!.failedCode, ""))
                        } else {
                            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadFail, failedCode: -1")
                            callLoadFail(GMCustomAdError(-1, "adBiddingBean返回null"))
                        }
                    }
                })
            } else {
                // The -2 failure is posted to the main thread, but the -3 failure below is
                // reported directly.
                MainThreadExecutor.post(object : Runnable {
                    override fun run() {
                        log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadFail, failedCode: -2")
                        callLoadFail(GMCustomAdError(-2, "adSdkParam为null"))
                    }
                })
            }
        } else {
            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadFail, failedCode: -3")
            callLoadFail(GMCustomAdError(-3, "parentModuleInfoBean == null 或 parentModuleInfoBean的id和配置id不一致"))
        }
    }

    /**
     * On a win, the bean's show is called. On a loss, the bean is destroyed, and if it does not
     * report itself as loaded it is handed back to AdControlManager under moduleId. Both branches
     * need a non-null bean from load.
     */
    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String?, Any?>?) {
        log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.receiveBidResult -- win: $win, winnerPrice: $winnerPrice, loseReason: $loseReason")
        if (win) {
            adBiddingBean!!.show()
        } else {
            adBiddingBean!!.destroy()
            if (!adBiddingBean!!.isLoaded) {
                adControlManager.recycleBidding(moduleId, adBiddingBean)
            }
        }
    }

    override fun showAd(activity: Activity) {
        log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.showAd")
        // Returns without calling any mediation callback, so the show never reports an outcome.
        if (MSDKAdapterHelper.isActivityUnavailable(activity)) {
            return
        }
        // The branch is chosen by the runtime type of the ad object. For example, a GdtAdWrapper
        // gets the shared listener and its UnifiedInterstitialAD is shown.
        val adObj = MSDKAdapterHelper.obtainBiddingAdObj(adBiddingBean!!)
        if (adObj is GdtAdWrapper) {
            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.showAd -- GDT")
            adObj.setListener(loadAdvertDataListener)
            adObj.adObject.let { (it as UnifiedInterstitialAD).show(activity) }
        } else if (adObj is KsInterstitialAd) {
            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.showAd -- KS")
            // The KS interstitial takes its own listener, so each callback is forwarded to
            // loadAdvertDataListener by hand. Video end maps to onRewardVideoPlayFinish, which
            // that listener ignores.
            adObj.setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
                override fun onAdClicked() {
                    loadAdvertDataListener.onAdClicked(adObj)
                }

                override fun onAdShow() {
                    loadAdvertDataListener.onAdShowed(adObj)
                }

                override fun onAdClosed() {
                    loadAdvertDataListener.onAdClosed(adObj)
                }

                override fun onPageDismiss() {}
                override fun onVideoPlayStart() {}
                override fun onVideoPlayEnd() {
                    loadAdvertDataListener.onRewardVideoPlayFinish(adObj)
                }

                override fun onVideoPlayError(what: Int, extra: Int) {}
                override fun onSkippedAd() {}
            })
            adObj.showInterstitialAd(activity, KsVideoPlayConfig.Builder().build())
        } else if (adObj is BaiduAdWrapper) {
            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.showAd -- baidu")
            adObj.setListener(loadAdvertDataListener)
            adObj.adObject.let { (it as ExpressInterstitialAd).show(activity) }
        } else {
            // Any other object type shows nothing and sends no callback.
            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.showAd -- null")
        }
    }

    /**
     * The same listener serves both the load (through the copied params) and showAd. Only show,
     * click and close reach the mediation, while failures and info events are just logged.
     */
    private val loadAdvertDataListener: AdEventHub.AdEventListener = object : AdEventHub.AdEventListener {
        override fun onAdShowed(ad: Any) {
            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.onAdShowed")
            callInterstitialShow()
        }

        override fun onAdClicked(ad: Any) {
            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.onAdClicked")
            callInterstitialAdClick()
        }

        override fun onAdClosed(ad: Any) {
            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.onAdClosed")
            callInterstitialClosed()
        }

        // This does not call callLoadFail. The load outcome is decided only by the bidding bean
        // that load stores.
        override fun onAdFail(reason: Int) {
            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.onAdFail")
        }

        override fun onAdInfoFinish(success: Boolean, adInfo: AdInfo) {
            log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.onAdInfoFinish")
        }

        override fun onAdImageFinish(adInfo: AdInfo) {}
        override fun onRewardVideoPlayFinish(ad: Any) {}
        override fun onRewardVerify(verify: Boolean) {}
    }
}
