/*
 * Checks the daily refresh broadcast against the stored last-refresh time. With a time from
 * yesterday, a refresh clears the floating box task. A second refresh on the same day leaves the
 * task done and keeps the quiz interstitial flag cleared. refresh sends the broadcast and waits
 * for the loader to return to NOT_START.
 */
package com.poc.idiomx

import android.content.Intent
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.func.main.MainConfig
import com.poc.idiomx.persistence.CacheStore
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DailyRefreshTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = StandIn.startForReturningUser()

    @After
    fun tearDown() = StandIn.stop()

    private fun refresh() {
        app.sendBroadcast(Intent("com.dorrofen.miaoshou.ACTION_REFRESH_TODAY"))
        StandIn.idleUntil { AppDataLoader.loadState.value == AppDataLoader.LoadState.NOT_START }
    }

    @Test
    fun theDailyRefreshResetsTheDailyCountersOnceADay() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        StandIn.idleUntil { AppDataLoader.appDataLiveData.value?.content() is ApiState.Success }
        // Exactly 24 hours back, so the stored time lies on the day before.
        val yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        CacheStore.getStore().put("KEY_LAST_REFRESH_APP_DATA_TIME", yesterday).save()
        MainConfig.onFloatingBoxRewarded()

        refresh()
        StandIn.idleUntil { !MainConfig.instance.isBoxTaskDone() }

        MainConfig.onFloatingBoxRewarded()
        refresh()
        assertTrue(MainConfig.instance.isBoxTaskDone())
        // Because the default is true, an absent key would fail too; the stored value has to be
        // false.
        assertFalse(CacheStore.getStore().get("KEY_QUIZ_INTERSTITIAL_AD_SHOWN", true))
    }
}
