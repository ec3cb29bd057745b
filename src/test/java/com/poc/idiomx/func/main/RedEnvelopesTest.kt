/*
 * Opens LimitRedEnvelopeDialog directly and the time-limited envelope through entry_timelimit1.
 * After each open it checks the cash or coin balance and whether the unopened panel stays visible.
 * The test changes the default time zone and AdSdk.failLoads, so tearDown puts both back before
 * stopping the page. Otherwise later tests would inherit a shifted clock or failing ads.
 */
package com.poc.idiomx.func.main

import android.view.View
import android.widget.TextView
import com.cs.bd.ad.AdSdk
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppUtils
import com.poc.idiomx.StandIn
import com.poc.idiomx.func.main.house.LimitRedEnvelopeDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

/** The limited and the time-limited red envelopes from the main page. */
@RunWith(RobolectricTestRunner::class)
class RedEnvelopesTest {
    private val page = MainPage()
    /**
     * The expected toast for both a refused reward and a failed ad load.
     */
    private val failed = "红包打开失败，请稍后再试"
    /**
     * Captured when the instance is built, before the test shifts it, so tearDown can restore it.
     */
    private val timeZone = TimeZone.getDefault()

    @After
    fun tearDown() {
        AdSdk.failLoads = false
        TimeZone.setDefault(timeZone)
        page.stop()
    }

    /**
     * VISIBLE means the envelope has not been opened.
     */
    private fun unopened() = page.dialog().findViewById<View>(R.id.cl_unreceiver).visibility

    @Test
    fun eachEnvelopePaysAfterItsAdAndARefusedRewardOrFailedAdLeavesItToOpenAgain() {
        val coinDest = AppUtils.getLocation(page.coinIcon())
        val cashDest = AppUtils.getLocation(page.activity.findViewById(R.id.iv_red_envelopes))

        // The limited envelope pays cash after its ad; the server takes one join a day.
        LimitRedEnvelopeDialog(page.fragment, coinDest, cashDest).show()
        page.click(R.id.iv_bg_red_envelopes_unreceived)
        // The expected cash is the 30 before plus the 50 this envelope pays. The later check for
        // 80 is that same total, left unchanged by the refused second join.
        StandIn.idleUntil { page.cash() == 30 + 50 }
        assertEquals(View.VISIBLE, page.dialog().findViewById<View>(R.id.cl_red_envelopes_reward_cash).visibility)
        page.dialog().dismiss()
        LimitRedEnvelopeDialog(page.fragment, coinDest, cashDest).show()
        page.click(R.id.iv_bg_red_envelopes_unreceived)
        StandIn.idleUntil { page.toast() == failed }
        assertEquals(View.VISIBLE, unopened())
        assertEquals(80, page.cash())
        page.dialog().dismiss()

        // The time-limited envelope, opened from its entry on the main page at a local hour when
        // every envelope is due: a failed ad leaves it closed; opened again, it pays coins; a
        // second open the same day is refused and pays nothing.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // Picks the GMT offset that makes local time 22 o'clock. With UTC hour 5, 22 − 5 = 17 is
        // past 14, so it becomes −7, giving "GMT-7", where it is 22 the day before. With UTC hour
        // 20 the result is "GMT+2". Offsets always fall in −9..+14.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format((22 - utcHour).let { if (it > 14) it - 24 else it })))
        openTimeLimit1()
        // Loads fail only for the first tap, so the toast can be tied to the ad and the next tap
        // shows a successful open.
        AdSdk.failLoads = true
        page.click(R.id.iv_bg_red_envelopes_unreceived)
        StandIn.idleUntil { page.toast() == failed }
        assertEquals(View.VISIBLE, unopened())
        AdSdk.failLoads = false
        page.click(R.id.iv_bg_red_envelopes_unreceived)
        StandIn.idleUntil { page.coins() > 1000 }
        // The amount paid is read from stv_earn_coin, shown as "+N", and the coin gain must equal
        // N exactly.
        val earned = dialogText(R.id.stv_earn_coin)
        assertTrue(earned.startsWith("+"))
        assertEquals(1000 + earned.removePrefix("+").toInt(), page.coins())
        page.dialog().dismiss()
        openTimeLimit1()
        page.click(R.id.iv_bg_red_envelopes_unreceived)
        StandIn.idleUntil { page.toast() == failed }
        assertEquals(View.VISIBLE, unopened())
        assertEquals(1000 + earned.removePrefix("+").toInt(), page.coins())
    }

    private fun openTimeLimit1() {
        page.activity.findViewById<View>(R.id.entry_timelimit1).performClick()
        // idle runs the due looper work, so the dialog the entry opens is the latest dialog when
        // the test clicks in it.
        page.idle()
    }

    private fun dialogText(id: Int) = page.dialog().findViewById<TextView>(id).text.toString()
}
