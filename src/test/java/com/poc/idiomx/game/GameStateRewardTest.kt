/*
 * Starts MainActivity for a returning user and waits for the app data. It then takes the
 * "timelimit1" reward from AdModuleHub and calls obtainReward. It waits until the callback has
 * fired and the coin amount reaches 1300. The callback's values, the config's joinAmount and the
 * state's stage are read only after both conditions hold.
 */
package com.poc.idiomx.game

import com.poc.idiomx.AppDataLoader
import com.poc.idiomx.MainActivity
import com.poc.idiomx.StandIn
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.module.AdModuleHub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A game state's reward: joined on the server, then its coins added there. */
@RunWith(RobolectricTestRunner::class)
class GameStateRewardTest {
    @Before
    fun setUp() {
        StandIn.startForReturningUser()
    }

    @After
    fun tearDown() = StandIn.stop()

    @Test
    fun aGameStatesRewardIsJoinedOnTheServerAndAdded() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        StandIn.idleUntil { AppDataLoader.appDataLiveData.value?.content() is ApiState.Success }
        val userViewModel = AppViewModelProvider.get().get(UserViewModel::class.java)
        val state = AdModuleHub.getReward("timelimit1")!!

        // Held in a var because obtainReward answers through a callback; it stays null until that
        // fires.
        var result: Triple<Boolean, Int, Int>? = null
        state.obtainReward { success, rewardType, count -> result = Triple(success, rewardType, count) }
        StandIn.idleUntil { result != null && userViewModel.getAmount("coin") == 1300 }

        // The 300 in the callback is the gain from the 1000 start to the 1300 waited for.
        assertEquals(Triple(true, 1, 300), result)
        assertEquals(1, state.idiomGameConfig.joinAmount)
        assertEquals(3, state.stage)
    }
}
