/*
 * Forwards application lifecycle calls to an AppImpl chosen by the current process name, and in
 * onCreate sets up shared helpers first. attachBaseContext runs before onConfigurationChanged and
 * onCreate, so the lateinit appImpl is set by the time they use it. AppHolder gets an
 * AppInfoProvider that looks up UserViewModel on each call, so the user id and token are read at
 * call time.
 */
package com.poc.idiomx

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.poc.idiomx.app.AppImplFactory
import com.poc.idiomx.core.SplashStartup
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.config.AppConfigHolder
import com.poc.idiomx.util.AppInitHelper
import com.poc.idiomx.util.ChannelHelper
import com.poc.idiomx.util.NotchUtils

class IdiomApplication : Application() {
    private lateinit var appImpl: AppImpl

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        val processName = ChannelHelper.getCurProcessName(this)
        appImpl = AppImplFactory.create(processName, this)
        appImpl.attachBaseContext(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        appImpl.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        // Initialized before the rest; FacadeFragment's permission step later reads
        // SplashStartup.isEnabled.
        SplashStartup.init()
        AppHolder.init(this, object : AppInfoProvider {
            override fun getUserId(): String {
                return AppViewModelProvider.get().get(UserViewModel::class.java).getUserId()
            }

            override fun getToken(): String {
                return AppViewModelProvider.get().get(UserViewModel::class.java).getToken()
            }
        })

        AppInitHelper.init(this)
        NotchUtils.init(this)
        AppConfigHolder.init(this)
        // The process-specific setup runs last, after the shared helpers above.
        appImpl.onCreate()
    }
}
