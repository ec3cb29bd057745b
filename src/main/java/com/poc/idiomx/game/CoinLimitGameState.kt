/*
 * Game state that reports whether the join amount is below enterLimit; an unset amount counts as
 * not below.
 */
package com.poc.idiomx.game

import com.poc.idiomx.net.bean.IdiomGameConfig

class CoinLimitGameState(idiomGameConfig: IdiomGameConfig) : GameState(idiomGameConfig) {
    fun isCoinBelowLimit(): Boolean {
        val joinAmount = joinAmountLive.value ?: return false
        return joinAmount < enterLimit
    }
}
