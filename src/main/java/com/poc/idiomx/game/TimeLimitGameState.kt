/*
 * Time-limit game state that gives each type a fixed number and checks the join amount against
 * enterLimit.
 */
package com.poc.idiomx.game

import com.poc.idiomx.net.bean.IdiomGameConfig

class TimeLimitGameState(idiomGameConfig: IdiomGameConfig) : GameState(idiomGameConfig) {


    /**
     * timelimit1 to timelimit3 map to 7, 12 and 18; any other type, timelimit4 included, maps to
     * 22.
     */
    val timeLimit: Int
        get() = when (activityType) {
            "timelimit1" -> 7
            "timelimit2" -> 12
            "timelimit3" -> 18
            else -> 22
        }

    fun isCoinEnough(): Boolean {
        // An unset join amount counts as 0.
        val coinCount = joinAmountLive.value ?: 0
        return coinCount >= enterLimit
    }


}
