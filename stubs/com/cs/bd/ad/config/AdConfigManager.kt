// Stand-in for the ad SDK's cloud config: the days since install (cdays) and whether the user is
// new, taken from the package's install time.
package com.cs.bd.ad.config

import android.content.Context
import java.util.concurrent.TimeUnit

class AdConfigManager private constructor(private val context: Context) {

    /** The install day is day 1. */
    fun getCdays(context: Context): Int {
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        return (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed) + 1).toInt()
    }

    fun isNewUser(): Boolean = getCdays(context) <= 1

    companion object {
        private var instance: AdConfigManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AdConfigManager =
            instance ?: AdConfigManager(context.applicationContext).also { instance = it }
    }
}
