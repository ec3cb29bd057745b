package com.poc.idiomx.app

import android.content.Context
import com.cs.bd.buytracker.BuyTrackerAgent

object BuyTrackerHelper {
    fun init(context: Context) {
        BuyTrackerAgent.init(context)
    }
}
