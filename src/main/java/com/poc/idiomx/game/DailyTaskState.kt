/*
 * Raises a daily task entry from stage 1 to stage 2 when the task named by its activity type is
 * done, reading completion from MainConfig, the sign-in data in IdiomViewModel, or the time-limit
 * game states held by AdModuleHub.
 */
package com.poc.idiomx.game

import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.func.main.MainConfig
import com.poc.idiomx.module.AdModuleHub
import com.poc.idiomx.net.bean.IdiomGameConfig

class DailyTaskState(idiomGameConfig: IdiomGameConfig) : GameState(idiomGameConfig) {
    private val gameViewModel by lazy {
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    }

    fun resolveStage(): Int {
        // Stage 3 is final and is returned unchanged; otherwise stage is only ever set to 2, never
        // lowered, and an unknown type leaves it as it is.
        if (stage == 3) return stage
        when (activityType) {
            "daily_task_game" -> {
                if (MainConfig.instance.isGameTaskDone()) {
                    stage = 2
                }
            }

            "daily_task_sign" -> {
                val signInInfoBean = gameViewModel.signInInfoLiveData.value
                // No sign-in data yet leaves the stage unchanged.
                signInInfoBean?.let {
                    if (it.hadSigned == 1) {
                        stage = 2
                    }
                }
            }

            "daily_task_box" -> {
                if (MainConfig.instance.isBoxTaskDone()) {
                    stage = 2
                }
            }

            "daily_task_timelimit" -> {
                // Any one time-limit game at stage 3 is enough; keys with no state are skipped.
                GameTaskLists.timeLimitTasks.forEach { key ->
                    val taskState = AdModuleHub.instance.findGameState(key)
                    taskState?.let {
                        if (it.stage == 3) {
                            stage = 2
                        }
                    }
                }
            }

            "daily_task_limited" -> {
                if (MainConfig.instance.isLimitedTaskDone()) {
                    stage = 2
                }
            }
        }
        return stage
    }

}
