/*
 * Game state whose coin counts as empty only when the join amount is set and exactly zero.
 */
package com.poc.idiomx.game

import com.poc.idiomx.net.bean.IdiomGameConfig

class EmptyCoinGameState(idiomGameConfig: IdiomGameConfig) : GameState(idiomGameConfig) {
    fun isCoinEmpty(): Boolean {
        val joinAmount = joinAmountLive.value
        return joinAmount != null && joinAmount == 0
    }
}
