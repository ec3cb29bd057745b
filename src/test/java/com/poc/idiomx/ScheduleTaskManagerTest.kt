/*
 * Runs ScheduleTaskManager's tasks against the back end and checks the config task. Its result
 * shows as the config version stored in CacheStore under a key made from
 * AppConfigHolder.primaryAction. Online, the task stores version 3 and sets its next alarm about
 * twelve hours ahead. Offline, it stores nothing until a connectivity broadcast announces a mobile
 * network.
 */
package com.poc.idiomx

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.poc.idiomx.config.AppConfigHolder
import com.poc.idiomx.persistence.CacheStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScheduleTaskManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val versionKey = "KEY_CONFIG_VERSION_${AppConfigHolder.primaryAction}"

    /**
     * The manager is a process-wide singleton bound to the application it was made with; each test
     * has a new application, so the test makes the manager again as the app's start does.
     */
    @Before
    fun setUp() {
        StandIn.start()
        // The static field is set to null by reflection, so the getInstance call in startTasks
        // makes a new manager.
        ScheduleTaskManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun startTasks() = ScheduleTaskManager.getInstance().runAllTasksNow()

    @After
    fun tearDown() = StandIn.stop()

    private fun storedVersion() = CacheStore.getStore().get(versionKey, 0)

    @Test
    fun aDueTaskRunsAndSetsItsNextAlarm() {
        startTasks()
        StandIn.idleUntil { storedVersion() == 3 }
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        // The expected time is now plus 43,200,000 ms. The check allows a minute either way for
        // the time the task took.
        val twelveHours = System.currentTimeMillis() + 12 * 60 * 60 * 1000L
        assertTrue(alarms.any { Math.abs(it.triggerAtTime - twelveHours) < 60_000L })
    }

    @Test
    fun aTaskDueOfflineRunsWhenTheNetworkIsBack() {
        shadowOf(connectivity).setActiveNetworkInfo(null)
        startTasks()
        shadowOf(Looper.getMainLooper()).idle()
        // A null default tells a missing key apart from a stored 0, which proves the offline run
        // stored nothing.
        assertNull(CacheStore.getStore().get<Int?>(versionKey, null))

        val mobile = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED
        )
        shadowOf(connectivity).setActiveNetworkInfo(mobile)
        // The broadcast carries the same mobile network info that the ConnectivityManager now
        // reports.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", mobile))
        StandIn.idleUntil {
            // Moves the looper's clock on by a second on each try, so work posted with a delay
            // also runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            storedVersion() == 3
        }
        assertEquals(3, storedVersion())
    }
}
