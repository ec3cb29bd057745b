/*
 * Writes each coin or withdraw event as one info log line under the tag CoinEventReporter: the
 * event name, a space, then the values as JSON text.
 */
package com.poc.idiomx.report

import android.util.Log
import org.json.JSONObject

/**
 * Reports coin and withdraw events with their values. The event server is not part of this
 * project, so an event is written to the log.
 */
object CoinEventReporter {
    fun report(event: String, values: JSONObject) {
        Log.i("CoinEventReporter", "$event $values")
    }
}
