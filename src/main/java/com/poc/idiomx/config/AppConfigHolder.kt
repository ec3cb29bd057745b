/*
 * Stores the install time on the first start and reads the version code on every start, which is
 * why init must run before installDay or versionCode give real values. Config versions are fetched
 * in the background and kept in CacheStore under one key per action.
 */
package com.poc.idiomx.config

import android.content.Context
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.ConfigVersionRequestBean
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.repository.BaseRepository
import com.poc.idiomx.util.ChannelHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The app's version and install time, kept from the first start, and the config versions that the
 * server holds for the app's actions.
 */
object AppConfigHolder : BaseRepository() {
    private const val KEY_INSTALL_TIME = "KEY_INSTALL_TIME"
    private var versionCode = 0

    /** The app's own action, and the game module's. */
    const val primaryAction = "com.dorrofen.miaoshou"
    const val secondaryAction = "com.poc.idiomx"

    fun init(context: Context) {
        versionCode = ChannelHelper.getVersionCode(context, context.packageName)
        // 0 means no install time is stored yet, so later starts keep the first time.
        if (CacheStore.getStore().get(KEY_INSTALL_TIME, 0L) == 0L) {
            CacheStore.getStore().put(KEY_INSTALL_TIME, System.currentTimeMillis()).save()
        }
    }

    fun versionCode(): Int = versionCode

    /** Days since install, the install day being day 1. */
    fun installDay(): Int {
        // Before init stores a time, the fallback is now, which gives day 1.
        val installTime = CacheStore.getStore().get(KEY_INSTALL_TIME, System.currentTimeMillis())
        // Whole days are floored: 47 hours after install gives 1 + 1 = day 2.
        return (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installTime) + 1).toInt()
    }

    /** Asks the server for the config version of the action, up to retries times; keeps it. */
    fun requestConfig(context: Context, action: String, retries: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            // Stops at the first success. With retries at 0 nothing is sent, and when every try
            // fails nothing is stored.
            repeat(retries) {
                val result = request { userService().requestConfigVersion(ConfigVersionRequestBean(action)) }
                if (result is ApiSuccessResponse) {
                    CacheStore.getStore().put("KEY_CONFIG_VERSION_$action", result.response.version).save()
                    return@launch
                }
            }
        }
    }
}
