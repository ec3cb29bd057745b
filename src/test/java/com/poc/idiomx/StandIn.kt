package com.poc.idiomx

import android.os.Looper
import com.poc.idiomx.network.ApiClient
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import sdk.abtest.client.config.ConfigRequestBuilder
import standin.backend.GameBackendServer

/** Starts the stand-in back end and points the app's server settings at it. */
object StandIn {
    fun start() {
        val address = GameBackendServer.start()
        ApiClient.serverAddress = address
        ConfigRequestBuilder.serverAddress = address
    }

    fun stop() = GameBackendServer.stop()

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    fun idleUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }
}
