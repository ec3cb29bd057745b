package com.poc.idiomx.func.main

import androidx.lifecycle.MutableLiveData

/** The main page's current task; reward dialogs tell it when a reward ad has closed. */
class MainTaskManager private constructor() {
    /** Counts closed reward ads; the main page refreshes its task when it changes. */
    val refreshLiveData = MutableLiveData(0)

    fun onRewardAdClosed() = refresh()

    fun refresh() {
        refreshLiveData.postValue((refreshLiveData.value ?: 0) + 1)
    }

    companion object {
        private val instance = MainTaskManager()

        @JvmStatic
        fun getInstance(): MainTaskManager = instance
    }
}
