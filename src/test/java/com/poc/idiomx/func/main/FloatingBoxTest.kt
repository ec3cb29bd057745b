/*
 * Drives FloatingBoxDialog on a MainPage with frames paused, so the dialog's time moves only
 * through advance. The first dialog shows taps raising the progress bar while time lowers it.
 * openAndFill then fills a fresh dialog once for the direct reward and once for the video reward.
 * The coin expectations chain, because the video reward is counted on top of the balance the
 * direct reward left.
 */
package com.poc.idiomx.func.main

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.b_2
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppUtils
import com.poc.idiomx.StandIn
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.func.main.house.FloatingBoxDialog
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The floating treasure box from the main page. */
@RunWith(RobolectricTestRunner::class)
class FloatingBoxTest {
    /**
     * Each test instance builds its own MainPage and so starts its own app; tearDown must stop it.
     */
    private val page = MainPage()

    @After
    fun tearDown() = page.stop()

    private fun progress() = page.dialog().findViewById<ProgressBar>(R.id.progress_bar).progress

    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun openAndFill() {
        FloatingBoxDialog(page.fragment, "FloatingBoxDialog", AppUtils.getLocation(page.coinIcon())).show()
        repeat(10) {
            // Once iv_video_ad is visible the box is full, and a tap on btn_action would then take
            // the video reward. So taps stop while the 20 ms steps go on.
            if (page.dialog().findViewById<View>(R.id.iv_video_ad).visibility != View.VISIBLE) page.click(R.id.btn_action)
            advance(20)
        }
        // Ten rounds must reach the bar's max; if the taps fall short, the test fails here rather
        // than in a reward step.
        assertEquals(page.dialog().findViewById<ProgressBar>(R.id.progress_bar).max, progress())
    }

    /** Frames (the box's spinning light) don't move the clock: only idleFor does (a frame a 20 ms step). */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @Test
    fun tapsFillTheBoxWhileItDrainsAndItPaysTheDirectAndTheVideoReward() {
        val configs = AppViewModelProvider.get().get(IdiomViewModel::class.java).universalBonusLiveData.value!!.getFloatingBoxConfigs()!!
        val first = FloatingBoxDialog(page.fragment, "FloatingBoxDialog", AppUtils.getLocation(page.coinIcon())).also { it.show() }
        // Three taps fill 60 of 120; half a second drains some of it.
        repeat(3) { page.click(R.id.btn_action); advance(20) }
        repeat(10) { advance(50) }
        // The check is strictly between 0 and 60. A bar that never drains fails it, and so does
        // one that empties within the 500 ms.
        assertTrue(progress() in 1 until 60)
        first.dismiss()

        // Full: the direct reward shows after 3 s and pays the min coins.
        openAndFill()
        // The direct reward button is checked while still GONE, before advance(3000) makes it
        // available for the click.
        assertEquals(View.GONE, page.dialog().findViewById<View>(R.id.btn_get_reward_directly).visibility)
        advance(3000)
        page.click(R.id.btn_get_reward_directly)
        // 1000 is the starting balance MainPage waits for; the direct reward adds the first
        // config's min coins.
        val afterDirect = 1000 + configs[0].getMinCoinsReward()
        StandIn.idleUntil { page.coins() == afterDirect }

        // The video reward: coins from the max reward and the ad.
        openAndFill()
        page.click(R.id.btn_action)
        // calcFinalCount with an AdBean at b_2.ECPM gives the video reward's coins from the second
        // config's max. The target builds on afterDirect because the direct reward's coins stay.
        StandIn.idleUntil { page.coins() == afterDirect + AppUtils.calcFinalCount(configs[1].getMaxCoinsReward(), AdBean(0, b_2.ECPM)) }
    }
}
