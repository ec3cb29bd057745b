/*
 * Drives ads through IdiomAdController with MainActivity as host, recording in events which
 * callbacks fire. A native ad is shown in a NativeAdContainer that starts GONE and becomes visible
 * with the ad as its only child. A click on the ad counts as a dislike and empties the container.
 * Turning ads off gives failure code 1, and a failing load gives code 3 and removes the loading
 * view.
 */
package com.poc.idiomx.ad

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.cs.bd.ad.AdSdk
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.dorrofen.miaoshou.R
import com.poc.idiomx.MainActivity
import com.poc.idiomx.coroutines.CashWithdrawState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Ads through IdiomAdController and the stand-in ad SDK. */
@RunWith(RobolectricTestRunner::class)
class IdiomAdControllerTest {

    /**
     * JUnit makes a new instance for every test, so events starts empty each time.
     */
    private val events = mutableListOf<String>()
    private val callback = object : DefaultAdCallback() {
        override fun onAdLoaded(data: AdData) { events += "loaded" }
        override fun onFailed(code: Int) { events += "failed $code" }
        override fun onDislike() { events += "dislike" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun moduleId() = IdiomAdController.getAdConfig().getModuleId1()

    /**
     * AdSdk.failLoads and the ad-enabled LiveData are global, so they are put back after every
     * test; otherwise one test's settings would leak into the next.
     */
    @After
    fun reset() {
        AdSdk.failLoads = false
        CashWithdrawState.getAdEnabled().value = true
    }

    @Test
    fun nativeAdShowsInItsContainerAndDislikeHidesIt() {
        val activity = start()
        val container = NativeAdContainer(activity).apply { visibility = View.GONE }
        activity.findViewById<ViewGroup>(R.id.content_view).addView(container)

        IdiomAdController.showNativeAd(activity, activity, moduleId(), container, 600, 400, callback)
        idle()
        assertEquals(listOf("loaded"), events)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(1, container.childCount)

        container.getChildAt(0).performClick()
        assertEquals(listOf("loaded", "dislike"), events)
        assertEquals(View.GONE, container.visibility)
        assertEquals(0, container.childCount)
    }

    @Test
    fun adsOffFailWithCode1() {
        val activity = start()
        CashWithdrawState.getAdEnabled().value = false
        IdiomAdController.showAdWithCallback(activity, activity, moduleId(), listener = callback)
        idle()
        assertEquals(listOf("failed 1"), events)
    }

    @Test
    fun failingLoadFailsWithCode3AndRemovesTheLoadingView() {
        val activity = start()
        AdSdk.failLoads = true
        IdiomAdController.showAdWithCallback(activity, activity, moduleId(), listener = callback)
        // Checked before idling. The loading view is added as soon as the ad is asked for, and
        // only the failure, which runs during idle, removes it.
        assertNotNull(activity.findViewById(R.id.cl_video_loading))
        idle()
        assertEquals(listOf("failed 3"), events)
        assertNull(activity.findViewById(R.id.cl_video_loading))
    }
}
