// Stand-in for the buy-channel tracker SDK (not available here): it records the consent and
// permission events that the app reports and knows no buy channel.
package com.cs.bd.buytracker

import android.content.Context
import android.util.Log

object BuyTrackerAgent {
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context
    }

    fun onUserAgreed() {
        Log.i("BuyTrackerAgent", "user agreed")
    }

    fun onPhoneStateGranted() {
        Log.i("BuyTrackerAgent", "phone state granted")
    }
}
