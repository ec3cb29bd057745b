/*
 * Keeps one app-wide LiveData of the pen ink count. getInstance and getState return the same
 * holder. hasPenInk treats an unset value as zero ink.
 */
package com.poc.idiomx.func.main

import androidx.lifecycle.MutableLiveData
import com.poc.idiomx.setOrPost

/** The player's pen ink, the energy that a stage costs, as the server last gave it. */
class GameStateHolder private constructor() {
    val penInkLiveData = MutableLiveData<Int>()

    fun setInkNum(inkNum: Int) = penInkLiveData.setOrPost(inkNum)

    fun hasPenInk(): Boolean = (penInkLiveData.value ?: 0) > 0

    companion object {
        private val holder = GameStateHolder()

        fun getInstance(): GameStateHolder = holder

        fun getState(): GameStateHolder = holder
    }
}
