/*
 * Logs statistics events and shown ads as info lines under the tag StatsTracker.
 */
package com.poc.idiomx.stats

import android.util.Log
import com.cs.bd.ad.manager.extend.AdData

/**
 * Uploads the app's statistics events. The statistics server is not part of this project, so an
 * event is written to the log.
 */
object StatsTracker {
    private const val TAG = "StatsTracker"

    /**
     * Every part is optional and defaults to null, which prints as the text null, e.g.
     * upload(operation = "click") logs "operation=click scene=null" and so on.
     */
    fun upload(
        operation: String? = null,
        scene: String? = null,
        business: String? = null,
        entrance: String? = null,
        extra1: String? = null,
        associatedObj: String? = null,
    ) {
        Log.i(TAG, "operation=$operation scene=$scene business=$business entrance=$entrance " +
                "extra1=$extra1 associatedObj=$associatedObj")
    }

    /** An ad was shown. */
    fun trackAd(data: AdData) {
        Log.i(TAG, "ad shown type=${data.c()}")
    }
}
