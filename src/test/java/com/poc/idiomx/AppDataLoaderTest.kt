package com.poc.idiomx

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.repository.UserRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppDataLoaderTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A returning user who agreed and granted before: the start goes straight on. */
    @Before
    fun setUp() {
        StandIn.start()
        CacheStore.getStore().put("KEY_USER_AGREED", true).save()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = StandIn.stop()

    private fun loaded() = AppDataLoader.appDataLiveData.value?.content() is ApiState.Success

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aStartLoadsTheUserAndGameDataAndTheMainPageShowsTheServersNumbers() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        StandIn.idleUntil { loaded() && activity.supportFragmentManager.findFragmentById(R.id.page_container) is IdiomMainFragment }
        StandIn.idleUntil { activity.text(R.id.tv_pen_ink_amount) == "30" }

        assertEquals("1000", activity.text(R.id.tv_coin_amount))
        assertEquals("30", activity.text(R.id.tv_cash_amount))
        assertNotNull(UserRepository().getCurrentUser())
    }
}
