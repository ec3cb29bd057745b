/*
 * Shared setup for the app tests. start launches the back end and points ApiClient and the AB
 * config requests at its address, and stop shuts it down. startForReturningUser also stores the
 * user's agreement and grants both permissions, so MainActivity skips the privacy dialog and
 * permission tips. startOnMainPage and signIn build on it, and idleUntil is the wait every test
 * uses.
 */
package com.poc.idiomx

import android.Manifest
import android.os.Looper
import android.provider.Settings
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.network.ApiClient
import com.poc.idiomx.persistence.CacheStore
import org.junit.Assert.assertTrue
import com.dorrofen.miaoshou.R
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.func.main.IdiomMainFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.abtest.client.config.ConfigRequestBuilder
import standin.backend.GameBackendServer

/** Starts the stand-in back end and points the app's server settings at it. */
object StandIn {
    fun start() {
        // The device's id, which the user registers with (Robolectric's device has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // start must run before the activity is built, so that the app's first requests already go
        // to this address.
        val address = GameBackendServer.start()
        ApiClient.serverAddress = address
        ConfigRequestBuilder.serverAddress = address
    }

    fun stop() = GameBackendServer.stop()

    /** start(), for a user who agreed and granted on an earlier start: the start goes straight on. */
    fun startForReturningUser() {
        start()
        CacheStore.getStore().put("KEY_USER_AGREED", true).save()
        // The same two permissions that a first start asks for one after the other.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** startForReturningUser(), then the launcher activity, until the main page shows the loaded data. */
    fun startOnMainPage(): MainActivity {
        startForReturningUser()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil {
            AppDataLoader.appDataLiveData.value?.content() is ApiState.Success &&
                activity.supportFragmentManager.findFragmentById(R.id.page_container) is IdiomMainFragment
        }
        return activity
    }

    /** Signs the app's user in on the stand-in, as the start does. */
    fun signIn(): UserViewModel {
        val userViewModel = AppViewModelProvider.get().get(UserViewModel::class.java)
        userViewModel.loadUser()
        idleUntil { userViewModel.getUserLiveData().value != null }
        return userViewModel
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    fun idleUntil(timeoutMillis: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        // The condition is checked before each round, so a condition that already holds costs no
        // idling. Each round idles the main looper and sleeps 10 ms, so work on other threads can
        // finish and post back.
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checks the condition once more, so a timeout fails the test with "timed out" instead of
        // returning.
        assertTrue("timed out", condition())
    }
}
