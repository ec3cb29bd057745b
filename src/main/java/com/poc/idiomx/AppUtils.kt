package com.poc.idiomx

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.poc.idiomx.config.AppConfig

object AppUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs the task on the main thread after the current message. */
    fun runTask(task: () -> Unit) {
        mainHandler.post(task)
    }

    fun isNewUser(): Boolean = AppConfig.isNewUser()

    fun showToast(resId: Int) {
        Toast.makeText(AppHolder.context, resId, Toast.LENGTH_SHORT).show()
    }
}
