/*
 * Reads process, package and manifest facts, and wraps the exact alarm call.
 */
package com.poc.idiomx.util

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object ChannelHelper {

    fun getCurProcessName(context: Context): String? {
        // From API 28 the platform gives the name directly; before that, it is looked up among the
        // running processes by this pid, and is null when the list lacks it.
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName()
        val pid = android.os.Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }

    fun getVersionCode(context: Context, packageName: String): Int {
        return try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: Exception) {
            // 0 when the package is not installed or its info cannot be read.
            0
        }
    }

    /** The install channel, a number, from the manifest's CHANNEL meta-data. */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A missing meta-data block or CHANNEL entry falls back to "1"; a number in the manifest
        // comes back as its text, e.g. 200 as "200".
        return info.metaData?.get("CHANNEL")?.toString() ?: "1"
    }

    fun setExact(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent?) {
        // With a null PendingIntent, no alarm is set.
        if (operation != null) alarmManager.setExact(type, triggerAtMillis, operation)
    }
}
