/*
 * Reads device facts through system services and resources. Null platform answers become false,
 * "none" or an empty string rather than being passed on.
 */
package com.poc.idiomx.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.TimeZone

/** What the app reads of the device: its network, ids, country, language and time zone. */
object DeviceInfoHelper {

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, which makes the check false.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** "wifi", "mobile" or "none". */
    fun buildNetworkState(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A network that is present but not connected counts as none.
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo?.takeIf { it.isConnected } ?: return "none"
        // Any connected type other than Wi-Fi, such as cellular or ethernet, is reported as
        // mobile.
        @Suppress("DEPRECATION")
        return if (info.type == ConnectivityManager.TYPE_WIFI) "wifi" else "mobile"
    }

    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    fun getSimCountryIso(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso.orEmpty()

    /**
     * The language code, such as "en", of the first locale in the user's list.
     */
    fun getLanguage(context: Context): String = context.resources.configuration.locales[0].language

    fun getCurrentTimeZone(): String = TimeZone.getDefault().id

    /**
     * False for null and for a finishing or destroyed activity, so callers can skip showing UI on
     * it.
     */
    fun isActivityAlive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed
}
