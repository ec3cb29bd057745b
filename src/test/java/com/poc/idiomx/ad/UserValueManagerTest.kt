/*
 * Checks two calculations that read the A/B config a returning user's MainActivity loads.
 * UserValueManager sorts level 1 into crowd "A", with its ROI and crowd label. The AbConfigManager
 * for 1171 turns ecpm values into whole coins. setUp must finish loading before either test reads
 * the config.
 */
package com.poc.idiomx.ad

import com.poc.idiomx.AppDataLoader
import com.poc.idiomx.MainActivity
import com.poc.idiomx.StandIn
import com.poc.idiomx.abconfig.AbConfigManager
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.coroutines.state.ApiState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The crowd of the user value from the server, and coins from ecpm, by the loaded A/B config 1171. */
@RunWith(RobolectricTestRunner::class)
class UserValueManagerTest {
    @Before
    fun setUp() {
        StandIn.startForReturningUser()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Both tests depend on the loaded config, so setup waits until appDataLiveData holds an
        // ApiState.Success. An error state never satisfies this condition.
        StandIn.idleUntil { AppDataLoader.appDataLiveData.value?.content() is ApiState.Success }
    }

    @After
    fun tearDown() = StandIn.stop()

    @Test
    fun theUserValueOfALevelRangeSortsTheUserIntoACrowd() {
        // Level 1 lies in the first range, asked as L0..L1: arpu 50 / 1000, cpa 0.04, roi 1.25.
        assertEquals("A", runBlocking { UserValueManager.getCrowd(1) })
        // obtainUserValue may return null; for level 1 the test requires a value, hence the !!.
        val value = runBlocking { UserValueManager.obtainUserValue(1) }!!
        assertEquals(1.25f, value.roi, 0.001f)
        assertEquals("101", UserValueManager.getCrowdLabel(value))
    }

    @Test
    fun coinsFromEcpmGoByTheRanges() {
        // [0,10] pays 1.0 a unit and [10,100] 0.5; ecpm is counted in hundredths; the last range runs on.
        val config = ABTestManager.getConfigBean(1171) as AbConfigManager
        // Traced: 1500 is 15 units, so 10 at 1.0 plus 5 at 0.5 gives 12.5, kept as 12. 20000 is
        // 200 units, so 10 + 45 + 50 for the 100 units past the last range at its 0.5 rate gives
        // 105.
        assertEquals(listOf(0, 5, 12, 105), listOf(0f, 500f, 1500f, 20000f).map { config.calculateCoin(it) })
    }
}
