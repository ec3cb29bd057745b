/*
 * Process-wide holder for the Application, an AppInfoProvider and a weakly held MainActivity,
 * filled by init.
 */
package com.poc.idiomx

import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference

object AppHolder {
    @JvmStatic
    lateinit var app: Application
        private set
    lateinit var facade: AppInfoProvider
        private set

    /**
     * 全局持有当前 MainActivity。
     * 使用弱引用，防止 Activity 在 onDestroy 后仍被 Singleton 持有导致内存泄漏。
     */
    private var activityRef: WeakReference<MainActivity>? = null

    /**
     * Reading this before init throws, because app is lateinit and has no value yet.
     */
    @JvmStatic
    val context: Context get() = app.applicationContext
    val activity: MainActivity? get() = activityRef?.get()

    fun init(app: Application, facade: AppInfoProvider) {
        this.app = app
        this.facade = facade
    }

    fun setActivity(activity: MainActivity) {
        activityRef = WeakReference(activity)
    }
}
