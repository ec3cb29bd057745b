/*
 * Drives each of the four MSDK adapters the way the host would and prints the events each one
 * recorded. params builds the slot's map: a parent module of source MSDK whose GDT, Baidu and
 * Kuaishou children carry the given ecpms, plus an AdConfig for the same module id. play then runs
 * a fixed order on the adapter: set client bidding, load, let the main looper run, show, run the
 * looper again, hand over the bid result and print.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.cs.bd.ad.config.AdConfig
import com.cs.bd.ad.http.bean.ModuleInfoBean
import com.cs.bd.ad.http.bean.ModuleInfoBean.SOURCE_BAIDU
import com.cs.bd.ad.http.bean.ModuleInfoBean.SOURCE_GDT
import com.cs.bd.ad.http.bean.ModuleInfoBean.SOURCE_KS
import com.cs.bd.ad.http.bean.ModuleInfoBean.SOURCE_MSDK
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An example, not part of the test suite: plays the GroMore host for the four MSDK adapters. Each
 * one is loaded with its slot's KEY_PARENT_MODULE (a group of GDT, Baidu and Kuaishou modules) and
 * KEY_AD_PARAM under client bidding, then shown, then handed the bid result; what it reported to
 * the host is printed.
 */
@RunWith(RobolectricTestRunner::class)
class MSDKHostExample {
    /**
     * Built once per test instance. The same activity is the context for every load and AdConfig,
     * and the host for the interstitial and video shows.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs everything posted to the main looper, so work an adapter posts there is done before the
     * next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The slot's parameters for a group whose modules carry the given ecpms. */
    private fun params(moduleId: Int, type: Int, gdt: Float, baidu: Float, ks: Float): Map<String, Any> {
        // Only the children carry prices; the parent's ecpm is 0. The children's ids follow the
        // parent's, for example 101, 102 and 103 for a parent of 100.
        val parent = ModuleInfoBean(moduleId, SOURCE_MSDK, type, 0f)
        parent.childModules += ModuleInfoBean(moduleId + 1, SOURCE_GDT, type, gdt)
        parent.childModules += ModuleInfoBean(moduleId + 2, SOURCE_BAIDU, type, baidu)
        parent.childModules += ModuleInfoBean(moduleId + 3, SOURCE_KS, type, ks)
        return mapOf(
            "KEY_PARENT_MODULE" to parent,
            "KEY_AD_PARAM" to AdConfig.AdConfigBuilder(activity, moduleId, null, null).build(),
        )
    }

    private fun <A : GMCustomBaseAdapter> play(name: String, adapter: A, load: A.() -> Unit, show: A.() -> Unit) {
        // The bidding type is set first so that load already runs under client bidding.
        adapter.biddingType = GMCustomBaseAdapter.BIDDING_TYPE_CLIENT
        adapter.load()
        idle()
        adapter.show()
        idle()
        adapter.receiveBidResult(true, 0.0, 0, null)
        println("$name: ${adapter.events}")
    }

    @Test
    fun run() {
        play("splash", MSDKSplashAdAdapter(), {
            // The slot id "100" matches the module id of the params. The splash test shows that a
            // differing id makes the load fail with -3.
            load(activity, GMAdSlotSplash(params(100, ModuleInfoBean.TYPE_SPLASH, 10f, 20f, 30f)), GMCustomServiceConfig("100"))
        }, { showAd(FrameLayout(activity)) })
        play("interstitial", MSDKInterstitialAdAdapter(), {
            // The ecpms are ordered differently for each adapter, so a different child has the
            // highest price each time: Kuaishou for splash and reward, GDT here and Baidu for the
            // full video.
            load(activity, GMAdSlotInterstitial(params(200, ModuleInfoBean.TYPE_INTERSTITIAL, 30f, 20f, 10f)), GMCustomServiceConfig("200"))
        }, { showAd(activity) })
        play("full video", MSDKFullVideoAdAdapter(), {
            load(activity, GMAdSlotFullVideo(params(300, ModuleInfoBean.TYPE_FULL_VIDEO, 10f, 30f, 20f)), GMCustomServiceConfig("300"))
        }, { showAd(activity) })
        play("reward", MSDKRewardAdAdapter(), {
            load(activity, GMAdSlotRewardVideo(params(400, ModuleInfoBean.TYPE_REWARD, 10f, 20f, 30f)), GMCustomServiceConfig("400"))
        }, { showAd(activity) })
    }
}
