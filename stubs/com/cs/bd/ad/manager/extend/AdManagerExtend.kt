// Stands in for the maker's ad SDK: runs work on the main looper.
package com.cs.bd.ad.manager.extend

import android.os.Handler
import android.os.Looper

object AdManagerExtend {
    private val handler = Handler(Looper.getMainLooper())

    fun runOnMainThread(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) task() else handler.post(task)
    }

    fun postDelayed(delayMillis: Long, task: Runnable?) {
        if (task != null) handler.postDelayed(task, delayMillis)
    }

    fun remove(task: Runnable?) {
        if (task != null) handler.removeCallbacks(task)
    }
}
