/*
 * Launches the app for a returning user and checks that the user and game data load. The main page
 * must then show the back end's numbers: 30 ink, 1000 coins and 30 cash.
 */
package com.poc.idiomx

import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.repository.UserRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDataLoaderTest {
    @Before
    fun setUp() = StandIn.startForReturningUser()

    @After
    fun tearDown() = StandIn.stop()

    private fun loaded() = AppDataLoader.appDataLiveData.value?.content() is ApiState.Success

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aStartLoadsTheUserAndGameDataAndTheMainPageShowsTheServersNumbers() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        StandIn.idleUntil { loaded() && activity.supportFragmentManager.findFragmentById(R.id.page_container) is IdiomMainFragment }
        // A separate wait, because the fragment being present does not mean its amounts are filled
        // in yet; checking at once could read the earlier text.
        StandIn.idleUntil { activity.text(R.id.tv_pen_ink_amount) == "30" }

        assertEquals("1000", activity.text(R.id.tv_coin_amount))
        assertEquals("30", activity.text(R.id.tv_cash_amount))
        assertNotNull(UserRepository().getCurrentUser())
    }
}
