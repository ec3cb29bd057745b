/*
 * Stores three daily done flags in CacheStore. The instance reads them, and the companion sets the
 * box flag and clears all three.
 */
package com.poc.idiomx.func.main

import com.poc.idiomx.persistence.CacheStore

/** The main page's daily task flags, cleared by the daily refresh. */
class MainConfig private constructor() {

    /**
     * A flag never written reads as false, the same as a cleared one.
     */
    fun isGameTaskDone(): Boolean = CacheStore.getStore().get(KEY_GAME_TASK_DONE, false)

    fun isBoxTaskDone(): Boolean = CacheStore.getStore().get(KEY_BOX_TASK_DONE, false)

    fun isLimitedTaskDone(): Boolean = CacheStore.getStore().get(KEY_LIMITED_TASK_DONE, false)

    companion object {
        private const val KEY_GAME_TASK_DONE = "KEY_DAILY_GAME_TASK_DONE"
        private const val KEY_BOX_TASK_DONE = "KEY_DAILY_BOX_TASK_DONE"
        private const val KEY_LIMITED_TASK_DONE = "KEY_DAILY_LIMITED_TASK_DONE"

        val instance = MainConfig()

        // The write is saved at once, so the flag survives a restart until refreshToday clears it.
        fun onFloatingBoxRewarded() {
            CacheStore.getStore().put(KEY_BOX_TASK_DONE, true).save()
        }

        // All three flags are cleared in one chain and written by a single save.
        fun refreshToday() {
            CacheStore.getStore().put(KEY_GAME_TASK_DONE, false).put(KEY_BOX_TASK_DONE, false)
                .put(KEY_LIMITED_TASK_DONE, false).save()
        }
    }
}
