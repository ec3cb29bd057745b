/*
 * Shares one LiveData flag, false at start, that any caller can set and observe.
 */
package com.poc.idiomx.status

import androidx.lifecycle.MutableLiveData

/** Whether the app is ready: the user and the game data are loaded. */
object AppStatus {
    private val ready = MutableLiveData(false)

    fun readyState(): MutableLiveData<Boolean> = ready
}
