/*
 * Backdates the house's gathering start, opens the house entry on MainActivity, and checks the
 * reward dialog's two amounts. It also checks what each claim adds to the shown balance.
 * gatherAnHour must run before openHouse, because the dialog reads what was gathered when it
 * opens. It is called again before the second open, so the multiplied claim also sees a full hour.
 */
package com.poc.idiomx.func.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppDataLoader
import com.poc.idiomx.MainActivity
import com.poc.idiomx.StandIn
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.persistence.CacheStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The house on the main page, its reward dialog and the coins it adds on the server. */
@RunWith(RobolectricTestRunner::class)
class HouseRewardDialogTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.startForReturningUser()
    }

    @After
    fun tearDown() = StandIn.stop()

    /** The house has gathered for an hour: its level's cap of 60 coins. */
    private fun gatherAnHour() =
        CacheStore.getStore().put(BuildingLevelIcons.KEY_COLLECTED_AT, System.currentTimeMillis() - 3_600_000L).save()

    /**
     * Taps the entry and takes the latest dialog before advancing the main looper 3 s, so work the
     * dialog posts has run by the time the test reads its views.
     */
    private fun openHouse(activity: MainActivity): View {
        activity.findViewById<View>(R.id.entry_house).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return dialog.window!!.decorView
    }

    private fun MainActivity.coins() = findViewById<TextView>(R.id.tv_coin_amount).text.toString()

    @Test
    fun theNormalRewardAddsTheGatheredCoinsAndTheMultipliedOnePlaysAnAdForTenTimes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The test waits for both the loaded data and the 1000 balance, so the later 1060 and 1660
        // totals start from a known value.
        StandIn.idleUntil { AppDataLoader.appDataLiveData.value?.content() is ApiState.Success && activity.coins() == "1000" }
        gatherAnHour()

        val dialog = openHouse(activity)
        assertEquals("60", dialog.findViewById<TextView>(R.id.stv_normal_reward).text.toString())
        // 600 is ten times the 60 normal reward.
        assertEquals("600", dialog.findViewById<TextView>(R.id.stv_multi_reward).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.stv_get_normal_reward).visibility)
        dialog.findViewById<View>(R.id.stv_get_normal_reward).performClick()
        StandIn.idleUntil { activity.coins() == "1060" }
        // Three more seconds of looper time let the dialog close after the claim; the latest
        // dialog must then not be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        gatherAnHour()
        openHouse(activity).findViewById<View>(R.id.cl_get_multi_reward).performClick()
        // 1060 + 600 = 1660: the multiplied claim adds the whole ten-times amount.
        StandIn.idleUntil { activity.coins() == "1660" }
    }
}
