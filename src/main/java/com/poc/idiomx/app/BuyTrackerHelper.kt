/*
 * Starts the buy tracker. Its callback first passes the reported user info to AppConfig's
 * listeners, then lets ABTestManager continue.
 */
package com.poc.idiomx.app

import android.content.Context
import com.cs.bd.buytracker.BuyTrackerAgent
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.config.AppConfig

object BuyTrackerHelper {
    /** Once the tracker reports the user's channel, the A/B configs may load. */
    fun init(context: Context) {
        BuyTrackerAgent.init(context) { info ->
            AppConfig.onBuyChannelChanged(info)
            ABTestManager.onBuyChannelSdkInitialized()
        }
    }
}
