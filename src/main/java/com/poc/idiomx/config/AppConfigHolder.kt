package com.poc.idiomx.config

import android.content.Context
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.util.ChannelHelper
import java.util.concurrent.TimeUnit

/**
 * The app's version and install time, kept from the first start.
 */
object AppConfigHolder {
    private const val KEY_INSTALL_TIME = "KEY_INSTALL_TIME"
    private var versionCode = 0

    fun init(context: Context) {
        versionCode = ChannelHelper.getVersionCode(context, context.packageName)
        if (CacheStore.getStore().get(KEY_INSTALL_TIME, 0L) == 0L) {
            CacheStore.getStore().put(KEY_INSTALL_TIME, System.currentTimeMillis()).save()
        }
    }

    fun versionCode(): Int = versionCode

    /** Days since install, the install day being day 1. */
    fun installDay(): Int {
        val installTime = CacheStore.getStore().get(KEY_INSTALL_TIME, System.currentTimeMillis())
        return (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installTime) + 1).toInt()
    }
}
