/*
 * Carries the application's lifecycle callbacks for one process. In the main process, onCreate
 * starts watching cash orders, runs every scheduled task once, and then schedules further work. In
 * every other process onCreate returns without starting anything.
 */
package com.poc.idiomx

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.poc.idiomx.func.main.dialog.withdraw2.CashWithdrawHelper

/**
 * The per-process part of [IdiomApplication]. Only the main process starts the app's services.
 */
open class AppImpl(protected val app: Application, private val isMainProcess: Boolean) {

    open fun attachBaseContext(base: Context) {}

    open fun onConfigurationChanged(newConfig: Configuration) {}

    open fun onCreate() {
        if (!isMainProcess) return
        CashWithdrawHelper.observeCashOrders()
        ScheduleTaskManager.getInstance().apply {
            runAllTasksNow()
            scheduleTask(5, 0L)
        }
    }
}
