/*
 * Runs five periodic refresh tasks, each of which either broadcasts its action string at once or
 * sets an exact RTC_WAKEUP alarm for the part of its interval still left. The single instance
 * registers itself as a receiver for connectivity changes and for every task action. An incoming
 * task action runs the matching task, and a successful execute stores the current time and sets
 * the next alarm, so each run schedules the next one. Tasks that find no network wait in
 * pendingTasks until mobile data or Wi-Fi connects. The constructor reads AppHolder.context, so
 * AppHolder.init must run before getInstance.
 */
package com.poc.idiomx

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.Parcelable
import android.util.SparseArray
import sdk.common.utils.log.core.AdLogger
import com.common.base.util.helper.NetworkUtils
import com.cs.bd.ad.manager.extend.AdManagerExtend
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.adconfig.AdConfigManager
import com.poc.idiomx.util.ChannelHelper
import com.poc.idiomx.config.AppConfigHolder
import com.poc.idiomx.persistence.CacheStore
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScheduleTaskManager private constructor() : BroadcastReceiver() {
    private val appContext = AppHolder.context
    private val alarmManager: AlarmManager
    private val wifiManager: WifiManager
    /**
     * Tasks waiting for a network. The list is read and written only inside Dispatchers.Main
     * coroutines, so every access happens on one thread.
     */
    private val pendingTasks = ArrayList<ScheduledTask>()
    /**
     * Property initializers run in declaration order, so the registry already exists when the init
     * block below reads its tasks.
     */
    private val taskRegistry = TaskRegistry()

    /**
     * The filter holds the two connectivity actions plus each task's action, so broadcasts from
     * scheduleBroadcast and from its alarms come back to onReceive.
     */
    init {
        alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        wifiManager = appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        intentFilter.addAction("android.net.wifi.STATE_CHANGE")
        val allTasks = taskRegistry.cloneTasks()
        var i = 0
        val size = allTasks.size()
        while (i < size) {
            intentFilter.addAction(allTasks[allTasks.keyAt(i)].action)
            i++
        }
        appContext.registerReceiver(this, intentFilter)
    }

    /**
     * A task whose taskId is already queued is not added again, so going offline repeatedly still
     * leaves one entry per task.
     */
    private fun addPendingTask(task: ScheduledTask) {
        GlobalScope.launch(Dispatchers.Main) {
            for (pendingTask in pendingTasks) {
                if (pendingTask.taskId == task.taskId) return@launch
            }
            pendingTasks.add(task)
        }
    }

    /**
     * The list is copied and cleared before the loop, so tasks queued while the loop is suspended
     * in delay go into the empty list and are not iterated here. Runs are spaced one second apart.
     */
    private fun startPendingTasks() {
        GlobalScope.launch(Dispatchers.Main) {
            val tasksCopy = ArrayList(pendingTasks)
            pendingTasks.clear()
            for (task in tasksCopy) {
                task.runIfDue()
                delay(1000L)
            }
        }
    }

    /**
     * Removes the task's posted runnable and cancels its alarm; an unknown id does nothing. The
     * references are kept, so a later scheduleDelayed reuses the same runnable.
     */
    fun cancelTask(taskId: Int) {
        val task = taskRegistry.getTask(taskId)
        task?.cancel()
    }

    // 立即触发任务1-4
    fun runAllTasksNow() {
        // A zero delay still goes through the stored-time check. For example, task 1 checked 3 h
        // ago with its 8 h interval gets an alarm 5 h out instead of running now.
        taskRegistry.getTask(1)?.scheduleDelayed(0L)
        taskRegistry.getTask(2)?.scheduleDelayed(0L)
        taskRegistry.getTask(3)?.scheduleDelayed(0L)
        taskRegistry.getTask(4)?.scheduleDelayed(0L)
    }

    fun scheduleTask(taskId: Int, delayMillis: Long) {
        val task = taskRegistry.getTask(taskId)
        task?.scheduleDelayed(delayMillis)
    }

    /**
     * Connectivity actions release the deferred queue. Any other action goes to the first task
     * with the same action, and a null action matches no task.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        when (action) {
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                val networkInfo = intent.getParcelableExtra<Parcelable>("networkInfo")
                if (networkInfo is NetworkInfo) {
                    val type = networkInfo.type
                    val state = networkInfo.state
                    if (type == ConnectivityManager.TYPE_MOBILE
                        && state == NetworkInfo.State.CONNECTED
                    ) {
                        startPendingTasks()
                    }
                }
            }

            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                val wifiInfo = wifiManager.connectionInfo
                val networkInfo = intent.getParcelableExtra<Parcelable>("networkInfo")
                if (networkInfo is NetworkInfo) {
                    val state = networkInfo.state
                    val type = networkInfo.type
                    // Wi-Fi counts only when the network state is CONNECTED and the supplicant
                    // state is COMPLETED.
                    if (type == ConnectivityManager.TYPE_WIFI
                        && wifiInfo != null
                        && state == NetworkInfo.State.CONNECTED
                        && wifiInfo.supplicantState == SupplicantState.COMPLETED
                    ) {
                        startPendingTasks()
                    }
                }
            }

            else -> {
                // Iterates a clone, so the loop walks a snapshot of the registry.
                val allTasks = taskRegistry.cloneTasks()
                var i = 0
                val size = allTasks.size()
                while (i < size) {
                    val task = allTasks[allTasks.keyAt(i)]
                    if (task.handleAction(action)) break
                    i++
                }
            }
        }
    }

    /**
     * Base for one periodic job. Its time of last check is kept in CacheStore, and that value
     * decides whether a trigger broadcasts now or sets an alarm.
     */
    abstract inner class ScheduledTask(
        val taskId: Int,
        private val intervalMillis: Long,
        val action: String,
    ) {
        private var pendingIntent: PendingIntent? = null
        private var runnable: Runnable? = null
        /**
         * The key is per task, for example key_checked_time_3 for task 3.
         */
        private val checkedTimeKey: String = "key_checked_time_$taskId"

        /**
         * 0 means no time has been stored, and scheduleBroadcast then broadcasts immediately.
         */
        private val lastCheckedTime: Long
            get() = CacheStore.getStore().get(checkedTimeKey, 0L)

        private fun saveCheckedTime(time: Long) {
            val cacheStore = CacheStore.getStore()
            cacheStore.put(checkedTimeKey, time)
            cacheStore.apply()
        }

        /**
         * The delay is whatever is left of the interval since the stored time. With saveTime true
         * the time is first saved as now, so no time has passed and the alarm is set a full
         * interval ahead, for example 8 h for task 1. With saveTime false and a stored time 3 h
         * old on an 8 h task, the delay is 5 h. With no stored time, or with 9 h already passed,
         * the delay stays 0 and the action is broadcast at once.
         */
        private fun scheduleBroadcast(
            saveTime: Boolean,
            intervalMillis: Long,
            action: String,
        ) {
            try {
                val now = System.currentTimeMillis()
                if (saveTime) {
                    saveCheckedTime(now)
                }
                val lastCheckedTime = lastCheckedTime
                var delay = 0L
                if (lastCheckedTime != 0L) {
                    val intervalFromLastTime = now - lastCheckedTime
                    if (intervalFromLastTime < intervalMillis) {
                        delay = intervalMillis - intervalFromLastTime
                    }
                }
                if (delay == 0L) {
                    val broadcastIntent = Intent(action)
                    appContext.sendBroadcast(broadcastIntent)
                } else {
                    val instant = System.currentTimeMillis() + delay
                    // The PendingIntent is created on the first alarm and passed again on every
                    // later one.
                    if (pendingIntent == null) {
                        val alarmIntent = Intent(action)
                        pendingIntent = PendingIntent.getBroadcast(
                            appContext, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }
                    AdLogger.log("ScheduleTaskManager", "下一个触发时间：$action ${Date(instant)}")
                    ChannelHelper.setExact(
                        alarmManager, AlarmManager.RTC_WAKEUP, instant, pendingIntent
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * While offline, a deferrable task is queued instead of executed. Otherwise, a true result
         * from execute saves the time and sets the next alarm a full interval away.
         */
        fun run() {
            if (isDeferrable && !NetworkUtils.isNetworkAvailable(appContext)) {
                addPendingTask(this)
            } else {
                if (execute()) {
                    dispatchOnMainThread(true, intervalMillis, action)
                }
            }
        }

        fun cancel() {
            if (runnable != null) {
                AdManagerExtend.remove(runnable)
            }
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent)
            }
        }

        /**
         * Returns true only when the action matches this task, which lets onReceive stop at the
         * first match.
         */
        fun handleAction(action: String?): Boolean {
            if (this.action == action) {
                this.run()
                return true
            }
            return false
        }

        /**
         * When true, run defers the task while there is no network; all five tasks here return
         * true.
         */
        abstract val isDeferrable: Boolean

        /**
         * A true result records the run and sets the next alarm; false sets no new alarm from this
         * run.
         */
        abstract fun execute(): Boolean

        /**
         * Replays a deferred task without the network check, so the replay is not deferred again.
         */
        fun runIfDue() {
            if (execute()) {
                dispatchOnMainThread(true, intervalMillis, action)
            }
        }

        /**
         * The runnable is created on first use and kept, so cancel removes the same instance that
         * was posted.
         */
        fun scheduleDelayed(delayMillis: Long) {
            if (runnable == null) {
                // 延时触发时不更新检查时间
                runnable = Runnable {
                    dispatchOnMainThread(false, intervalMillis, action)
                }
            }
            if (runnable != null) {
                AdManagerExtend.postDelayed(delayMillis, runnable)
            }
        }

        fun dispatchOnMainThread(
            saveTime: Boolean,
            intervalMillis: Long,
            action: String,
        ) {
            // Calls scheduleBroadcast directly on the main looper; on any other thread it hands
            // the call to AdManagerExtend.runOnMainThread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                scheduleBroadcast(saveTime, intervalMillis, action)
            } else {
                AdManagerExtend.runOnMainThread {
                    scheduleBroadcast(saveTime, intervalMillis, action)
                }
            }
        }
    }

    /**
     * Holds the tasks in a SparseArray keyed by taskId and registers all five when it is built.
     */
    inner class TaskRegistry {
        private val mTaskMap = SparseArray<ScheduledTask>()

        init {
            this.registerDefaultTasks()
        }

        private fun registerDefaultTasks() {
            val abTask = this.createAbConfigTask()
            mTaskMap.put(abTask.taskId, abTask)
            val secondTask = this.createSecondaryVersionTask()
            mTaskMap.put(secondTask.taskId, secondTask)
            val firstTask = this.createPrimaryVersionTask()
            mTaskMap.put(firstTask.taskId, firstTask)
            val wordGuessTask = this.createWordGuessTask()
            mTaskMap.put(wordGuessTask.taskId, wordGuessTask)
            val uploadTask = this.createUploadTask()
            mTaskMap.put(uploadTask.taskId, uploadTask)
        }

        fun cloneTasks(): SparseArray<ScheduledTask> {
            return mTaskMap.clone()
        }

        fun getTask(taskId: Int): ScheduledTask? {
            return mTaskMap[taskId]
        }

        // 任务1: abtest, 8小时
        private fun createAbConfigTask(): ScheduledTask {
            return AbConfigRefreshTask(8 * 60 * 60 * 1000L)
        }

        // 任务2: 次要版本任务, 8小时
        private fun createSecondaryVersionTask(): ScheduledTask {
            // AppConfigHolder.secondaryAction is read once, when the registry is built, to form
            // this task's action.
            val action = AppConfigHolder.secondaryAction + ".ACTION_VERSION"
            return SecondaryVersionTask(8 * 60 * 60 * 1000L, action)
        }

        // 任务3: 第三个任务, 12小时
        private fun createPrimaryVersionTask(): ScheduledTask {
            val action = AppConfigHolder.primaryAction + ".ACTION_VERSION"
            return PrimaryVersionTask(
                12 * 60 * 60 * 1000L, action
            )
        }

        // 任务4: 第四个任务，12小时
        private fun createWordGuessTask(): ScheduledTask {
            val action = "com.poc.idiomx.wordguess.ACTION_VERSION"
            return WordGuessVersionTask(12 * 60 * 60 * 1000L, action)
        }

        // 任务5: 用户活跃状态上传，15分钟
        private fun createUploadTask(): ScheduledTask {
            return UserActiveUploadTask()
        }

        inner class AbConfigRefreshTask(intervalMillis: Long) : ScheduledTask(
            1, intervalMillis, "com.dorrofen.miaoshou.action.ACTION_AB_CONFIG_REFRESH"
        ) {
            override val isDeferrable: Boolean
                get() = true

            override fun execute(): Boolean {
                // Returns true once loadAllConfigs returns, so each run records the time and sets
                // the next 8-hour alarm.
                ABTestManager.loadAllConfigs()
                return true
            }
        }

        inner class SecondaryVersionTask(intervalMillis: Long, action: String) :
            ScheduledTask(2, intervalMillis, action) {
            override val isDeferrable: Boolean
                get() = true

            override fun execute(): Boolean {
                // As in the other version tasks, returning true right after the request sets the
                // next alarm whether or not the request succeeds.
                AppConfigHolder.requestConfig(AppHolder.context, AppConfigHolder.secondaryAction, 3)
                return true
            }
        }

        inner class PrimaryVersionTask(intervalMillis: Long, action: String) : ScheduledTask(
            3, intervalMillis, action
        ) {
            override val isDeferrable: Boolean
                get() = true

            override fun execute(): Boolean {
                AppConfigHolder.requestConfig(AppHolder.context, AppConfigHolder.primaryAction, 3)
                return true
            }
        }

        inner class WordGuessVersionTask(intervalMillis: Long, action: String) : ScheduledTask(
            4, intervalMillis, action
        ) {
            override val isDeferrable: Boolean
                get() = true

            override fun execute(): Boolean {
                AppConfigHolder.requestConfig(AppHolder.context, "com.poc.idiomx.wordguess", 3)
                return true
            }
        }

        // 任务5: 用户活跃状态上传，15分钟
        inner class UserActiveUploadTask : ScheduledTask(5, 15 * 60 * 1000L, "com.dorrofen.miaoshou.action.ACTION_UPLOAD_USER_ACTIVE") {
            override val isDeferrable: Boolean
                get() = true

            override fun execute(): Boolean {
                // The interval is 15 × 60 × 1000 = 900,000 ms, so each successful run sets the
                // next alarm 15 minutes out.
                AdConfigManager.query()
                return true
            }
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ScheduleTaskManager? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards; creating it
         * registers the receiver.
         */
        fun getInstance(): ScheduleTaskManager {
            if (instance == null) {
                instance = ScheduleTaskManager()
            }
            return instance!!
        }
    }
}
