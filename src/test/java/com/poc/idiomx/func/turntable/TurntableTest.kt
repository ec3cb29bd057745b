/*
 * Stores quiz level 3 before starting the app, so the withdraw dialog opens in its reward state on
 * the old plan. The test taps the first row, draws on the TurntableFragment and returns to the
 * main page, where the same row now offers a 0.3 withdraw. The fixed 200 ms and 2500 ms waits let
 * the dialog close and the draw finish before their results are read.
 */
package com.poc.idiomx.func.turntable

import android.view.View
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.StandIn
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.dialog.withdraw2.WithdrawFlow
import com.poc.idiomx.isCoinRewardMode
import com.poc.idiomx.persistence.CacheStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A withdraw item not yet drawn leads to its level's turntable; the draw makes it a prize withdraw. */
@RunWith(RobolectricTestRunner::class)
class TurntableTest {
    @After
    fun tearDown() = StandIn.stop()

    @Test
    fun aDrawOnTheLevelsTurntableShowsUpAsAPrizeWithdraw() {
        // A player past stage 2, on the old coin plan (withdrawing by the turntable).
        CacheStore.getStore().put("KEY_CURRENT_QUIZ_LEVEL", 3).save()
        val activity = StandIn.startOnMainPage()
        // The old plan is the precondition for the turntable path; on the coin plan this test does
        // not apply.
        assertFalse(isCoinRewardMode())

        var dialog = WithdrawFlow.openWithdraw(activity)
        assertEquals(activity.getString(R.string.withdraw_title_reward), WithdrawFlow.text(dialog.window!!.decorView, R.id.iv_title))
        assertEquals(activity.getString(R.string.withdraw_draw_now), WithdrawFlow.text(WithdrawFlow.row(dialog, 0), R.id.withdraw_state_finish))
        WithdrawFlow.row(dialog, 0).findViewById<View>(R.id.withdraw_state).performClick()
        WithdrawFlow.idleFor(200)
        assertFalse(dialog.isShowing)
        val page = activity.supportFragmentManager.findFragmentById(R.id.page_container) as TurntableFragment
        // With quiz level 3 stored, the turntable shown is titled for 1.
        assertEquals(activity.getString(R.string.turntable_title, 1), WithdrawFlow.text(page.requireView(), R.id.tv_turntable_title))

        page.requireView().findViewById<View>(R.id.tv_draw).performClick()
        WithdrawFlow.idleFor(2500)
        assertEquals(activity.getString(R.string.turntable_result, "0.3元提现"), WithdrawFlow.text(page.requireView(), R.id.tv_result))
        // The second tap on tv_draw, after the result shows, leaves the turntable; the wait is for
        // IdiomMainFragment back in page_container.
        page.requireView().findViewById<TextView>(R.id.tv_draw).performClick()
        StandIn.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.page_container) is IdiomMainFragment }

        dialog = WithdrawFlow.openWithdraw(activity)
        // The row text may change after the dialog shows, so the test waits for
        // withdraw_withdraw_now instead of asserting at once.
        StandIn.idleUntil {
            WithdrawFlow.text(WithdrawFlow.row(dialog, 0), R.id.withdraw_state_finish) == activity.getString(R.string.withdraw_withdraw_now)
        }
        // cash_num shows the drawn amount as a bare number, without the suffix the result text
        // carried.
        assertEquals("0.3", WithdrawFlow.text(WithdrawFlow.row(dialog, 0), R.id.cash_num))
    }
}
