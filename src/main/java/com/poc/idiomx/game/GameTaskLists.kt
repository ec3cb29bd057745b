/*
 * Fixed keys: the four time-limit game types that DailyTaskState checks, and the five daily task
 * types.
 */
package com.poc.idiomx.game

object GameTaskLists {
    val timeLimitTasks = listOf(
        "timelimit1", "timelimit2", "timelimit3", "timelimit4"
    )

    val dailyTasks = listOf(
        "daily_task_limited",
        "daily_task_sign",
        "daily_task_timelimit",
        "daily_task_game",
        "daily_task_box"
    )
}
