/*
 * Holds a main-looper Handler and decides per task whether to run it inline or post it. Posted
 * tasks keep their posting order.
 */
package com.poc.idiomx

import android.os.Handler
import android.os.Looper

/**
 * Reward steps (a reveal, a coin flight, a toast) queued by the pages and dialogs. Tasks run one
 * after the other, in the order they were queued, on the main thread.
 */
object DialogQueue {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * One queued step. [tag] names the page that queued it. With [waitTurn] the task runs after
     * every task queued before it (posted to the main looper); without, a task queued on the main
     * thread runs at once.
     */
    class RewardTask(val tag: String, val waitTurn: Boolean, private val block: () -> Unit) {
        fun run() = block()

        override fun toString() = "RewardTask($tag)"
    }

    fun enqueue(task: RewardTask) {
        // Off the main thread a task is posted even without waitTurn, so it still runs on the main
        // thread.
        if (!task.waitTurn && Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            handler.post { task.run() }
        }
    }
}
