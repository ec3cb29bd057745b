/*
 * Connects a group of non-msdk ad sources to the GM custom splash adapter base. load() checks the
 * parent module and ad config passed in the slot params, runs a group load through
 * AdControlManager and keeps one bidding bean from the results. It then reports success or failure
 * back through the base class callbacks. receiveBidResult() shows or destroys that bean, and
 * showAd() renders its ad object by runtime type. The fields set in load() are read later with !!
 * and lateinit, so load() must have produced a bean before either of those calls. The shared
 * listener turns click, show and close events into the base class callbacks.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.content.Context
import android.view.ViewGroup
import sdk.common.utils.log.core.AdLogger
import common.core.base.thread.MainThreadExecutor
import com.baidu.mobads.sdk.api.SplashAd
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.cs.bd.ad.bidding.AdBiding
import com.cs.bd.ad.config.AdConfig
import com.cs.bd.ad.info.AdInfo
import com.cs.bd.ad.http.bean.ModuleInfoBean
import com.cs.bd.ad.manager.AdControlManager
import com.cs.bd.ad.manager.AdEventHub
import com.cs.bd.ad.platform.wrapper.baidu.BaiduAdWrapper
import com.cs.bd.ad.platform.wrapper.gdt.GdtAdWrapper
import com.kwad.sdk.api.KsSplashScreenAd
import com.qq.e.ads.splash.SplashAD
import java.lang.ref.WeakReference

class MSDKSplashAdAdapter: GMCustomSplashAdapter() {

    /**
     * Stays -1 until load() parses it from adnNetworkSlotId. That parse throws
     * NumberFormatException if the slot id is not numeric. It is compared against the parent
     * module id and passed to recycleBidding.
     */
    private var moduleId: Int = -1
    /**
     * Held weakly so the adapter does not keep the Context alive. The KS branch of showAd() adds
     * nothing if the Context has been collected.
     */
    private var contextRef: WeakReference<Context?>? = null
    /**
     * Assigned in load(). The losing branch of receiveBidResult() throws
     * UninitializedPropertyAccessException if load() never ran.
     */
    private lateinit var adControlManager: AdControlManager
    /**
     * Set only when loadGroupAd returns a non-null result. receiveBidResult() and showAd()
     * dereference it with !!.
     */
    private var adBiddingBean: AdBiding? = null

    override fun load(context: Context, adslot: GMAdSlotSplash, config: GMCustomServiceConfig) {
        AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.load")
        contextRef = WeakReference(context)
        moduleId = config.adnNetworkSlotId.toInt()
        adControlManager = AdControlManager.getInstance(context)

        val parentModuleInfoBean = adslot.params?.get("KEY_PARENT_MODULE")
        val adSdkParam = adslot.params?.get("KEY_AD_PARAM")

        // If the parent module is missing, is not a ModuleInfoBean, or has a different id (for
        // example 5 against a configured 7), load fails with -3. This failure is reported
        // synchronously, while the other outcomes are posted to the main thread.
        if (parentModuleInfoBean is ModuleInfoBean
            && parentModuleInfoBean.moduleId == moduleId) {
            val adControllerInfoList = MSDKAdapterHelper
                .obtainAdControllerInfoExceptMsdk(context, parentModuleInfoBean)
            if (adSdkParam is AdConfig) {
                // A new AdConfig built from the passed one carries this adapter's listener.
                // recordLoad, however, is called on the statistics of the passed config.
                val adConfig = AdConfig(adSdkParam)
                adConfig.listener = loadAdvertDataListener
                AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.adControlManager.loadGroupAd")
                adSdkParam.statistics.recordLoad()
                // This is a synchronous call. A null result fails with code -1 right away, even
                // though the log line says -4.
                val adBiddingBeans = adControlManager.loadGroupAd(adConfig, adControllerInfoList)

                if (adBiddingBeans == null) {
                    AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.callLoadFail, failedCode: -4")
                    callLoadFail(GMCustomAdError(-1, "adBiddingBeans为null"))
                    return
                }
                // The chosen bean is stored in the field so that receiveBidResult() and showAd()
                // can reach it later.
                adBiddingBean = MSDKAdapterHelper.obtainMaxEcpmAdBean(adBiddingBeans)
                AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.adControlManager.loadGroupAd, adBiddingBean: $adBiddingBean")
                // The field is read again inside the posted block, which is why it is dereferenced
                // with !!. A failedCode of 0 means success; any other code is passed through as
                // the error code with an empty message.
                MainThreadExecutor.post {
                    if (adBiddingBean != null) {
                        if (adBiddingBean!!.failedCode == 0) {
                            AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.adBiddingBean is rebidding: ${adBiddingBean!!.isLoaded}")
                            AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.isClientBidding: ${MSDKAdapterHelper.isClientBidding(this)}")
                            // Under client bidding, the ecpm is handed to callLoadSuccess so the
                            // price is reported. Otherwise success is reported without a price.
                            if (MSDKAdapterHelper.isClientBidding(this)) {
                                val ecpm = adBiddingBean!!.ecpm
                                AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.callLoadSuccess, ecpm: ${adBiddingBean!!.describeEcpm()}")
                                callLoadSuccess(ecpm)
                            } else {
                                AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.callLoadSuccess")
                                callLoadSuccess()
                            }
                        } else {
                            AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.callLoadFail, failedCode: ${adBiddingBean!!.failedCode}")
                            callLoadFail(GMCustomAdError(adBiddingBean!!.failedCode, ""))
                        }
                    } else {
                        AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.callLoadFail, failedCode: -1")
                        callLoadFail(GMCustomAdError(-1, "adBiddingBean返回null"))
                    }
                }
                return
            }
            // Reached only when the parent module matched but KEY_AD_PARAM is not an AdConfig.
            MainThreadExecutor.post {
                AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.callLoadFail, failedCode: -2")
                callLoadFail(GMCustomAdError(-2, "adSdkParam为null"))
            }
        } else {
            AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.callLoadFail, failedCode: -3")
            callLoadFail(GMCustomAdError(-3, "parentModuleInfoBean == null " +
                    "或 parentModuleInfoBean的id和配置id不一致"))
        }
    }

    /**
     * Initialized at construction, so it already exists when load() attaches it. Only click, show
     * and close are forwarded to the splash callbacks. onAdInfoFinish and onAdFail only log, and
     * the rest do nothing.
     */
    private val loadAdvertDataListener = object : AdEventHub.AdEventListener {
        override fun onAdInfoFinish(success: Boolean, adInfoBean: AdInfo?) {
            AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.onAdInfoFinish")

        }

        override fun onAdClicked(ad: Any) {
            AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.onAdClicked")
            callSplashAdClicked()
        }

        override fun onAdShowed(ad: Any) {
            AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.onAdShowed")
            callSplashAdShow()
        }

        override fun onAdClosed(ad: Any) {
            AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.onAdClosed")
            callSplashAdDismiss()
        }

        override fun onAdFail(reason: Int) {
            AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.onAdFail")

        }

        override fun onAdImageFinish(adInfoBean: AdInfo?) {

        }

        override fun onRewardVerify(verify: Boolean) {

        }

        override fun onRewardVideoPlayFinish(ad: Any?) {

        }
    }

    /**
     * A win shows the kept bean. A loss destroys it and, if the bean was not loaded, hands it back
     * to recycleBidding under this moduleId.
     */
    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extra: Map<String, Any>?
    ) {
        AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.receiveBidResult -- win: $win, winnerPrice: $winnerPrice, loseReason: $loseReason")
        if (win) {
            adBiddingBean!!.show()
        } else {
            adBiddingBean!!.destroy()
            if (!adBiddingBean!!.isLoaded) {
                adControlManager.recycleBidding(moduleId, adBiddingBean)
            }
        }
    }

    override fun showAd(container: ViewGroup) {
        AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.showAd")
        // Dispatches on the runtime type of the ad object taken from the bean. Any other type,
        // including null, is only logged, and nothing is added to the container.
        when (val adObj = MSDKAdapterHelper.obtainBiddingAdObj(adBiddingBean!!)) {
            is GdtAdWrapper -> {
                AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.showAd -- GDT")
                adObj.setListener(loadAdvertDataListener)
                // This cast throws ClassCastException if the wrapper holds anything other than a
                // SplashAD.
                val ad = adObj.adObject as SplashAD
                ad.showAd(container)
            }
            is KsSplashScreenAd -> {
                AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.showAd -- KS")
                val context = contextRef?.get()
                if (context != null) {
                    // The KS ad supplies a View that is added to the container here. Both
                    // onAdShowEnd and onSkippedAd report a close. Show errors and download dialog
                    // events are ignored.
                    val splashScreenView = adObj.getView(context, object : KsSplashScreenAd.SplashScreenAdInteractionListener {
                        override fun onDownloadTipsDialogShow() {

                        }

                        override fun onDownloadTipsDialogDismiss() {

                        }

                        override fun onDownloadTipsDialogCancel() {

                        }

                        override fun onAdShowStart() {
                            loadAdvertDataListener.onAdShowed(adObj)
                        }

                        override fun onAdShowEnd() {
                            loadAdvertDataListener.onAdClosed(adObj)
                        }

                        override fun onAdShowError(code: Int, msg: String?) {
                        }

                        override fun onAdClicked() {
                            loadAdvertDataListener.onAdClicked(adObj)
                        }

                        override fun onSkippedAd() {
                            loadAdvertDataListener.onAdClosed(adObj)
                        }
                    })
                    container.addView(splashScreenView)
                }
            }
            is BaiduAdWrapper -> {
                AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.showAd -- baidu")
                adObj.setListener(loadAdvertDataListener)
                // Baidu renders into the container itself; its events come back through the
                // listener set on the wrapper.
                val ad = adObj.adObject as SplashAd
                ad.show(container)
            }
            else -> AdLogger.log("MSDKCustomConfig", "MSDKSplashAdAdapter.showAd -- null")
        }
    }

}
