/*
 * Maps each activity type to a game state built from the bonus config. updateConfig clears and
 * refills the whole map under its lock, and lookups take the same lock, so a reader sees the old
 * set or the new one, never a half-built map.
 */
package com.poc.idiomx.module

import com.poc.idiomx.game.CoinLimitGameState
import com.poc.idiomx.game.DailyTaskState
import com.poc.idiomx.game.DefaultGameState
import com.poc.idiomx.game.GameState
import com.poc.idiomx.game.GameTaskLists
import com.poc.idiomx.game.TimeLimitGameState
import com.poc.idiomx.net.bean.IdiomGameConfig
import com.poc.idiomx.net.bean.UniversalBonusResponseBean

/** One game state per activity type, built from the game configs of the bonus config. */
object AdModuleHub {
    /**
     * LinkedHashMap keeps the config order; the map is also the lock object.
     */
    private val states = LinkedHashMap<String, GameState>()

    private val coinLimitTypes = listOf("penink_first", "penink_get")

    fun updateConfig(bonus: UniversalBonusResponseBean) {
        synchronized(states) {
            states.clear()
            bonus.getIdiomGameConfigsList()?.forEach { config ->
                val type = config.activityType ?: return@forEach
                // A repeated activity type keeps the last config.
                states[type] = create(type, config)
            }
        }
    }

    /**
     * The first matching list wins, so a type in both the time-limit and daily lists gets a
     * TimeLimitGameState; unlisted types get a DefaultGameState.
     */
    private fun create(type: String, config: IdiomGameConfig): GameState = when (type) {
        in GameTaskLists.timeLimitTasks -> TimeLimitGameState(config)
        in GameTaskLists.dailyTasks -> DailyTaskState(config)
        in coinLimitTypes -> CoinLimitGameState(config)
        else -> DefaultGameState(config)
    }

    fun getState(activityType: String): GameState? = synchronized(states) { states[activityType] }

    // The other names under which callers reach the hub and a state.
    val instance: AdModuleHub get() = this
    fun findGameState(activityType: String): GameState? = getState(activityType)
    fun getReward(activityType: String): GameState? = getState(activityType)
}
