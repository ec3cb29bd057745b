/*
 * Starts the app offline for a returning user and follows the network-error dialog. Confirming it
 * while still offline keeps it open and shows a toast; once the network is back, the data loads
 * and the dialog closes. Network changes are made on the ConnectivityManager's shadow, and the
 * app's network callbacks are called by hand.
 */
package com.poc.idiomx

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.coroutines.state.ApiState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppDataLoaderOfflineTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = StandIn.startForReturningUser()

    @After
    fun tearDown() = StandIn.stop()

    private fun loaded() = AppDataLoader.appDataLiveData.value?.content() is ApiState.Success

    @Test
    fun offlineTheErrorDialogWaitsForTheNetworkThenLoads() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so that the same connection can be restored later.
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.network_error), dialog.findViewById<TextView>(R.id.iv_title).text.toString())

        dialog.findViewById<TextView>(R.id.btn_confirm).performClick()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())

        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Calls every callback the app registered with the ConnectivityManager, as the platform
        // would when a network comes back.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        StandIn.idleUntil { loaded() }
        assertTrue(!dialog.isShowing)
    }
}
