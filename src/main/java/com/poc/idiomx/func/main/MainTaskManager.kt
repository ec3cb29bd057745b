package com.poc.idiomx.func.main

import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel

/**
 * The main page's current task: the regression reward, which rewarded ads watched count toward.
 * Reward flights go to its view too while it is not finished.
 */
class MainTaskManager private constructor() {
    /** Rewarded ads closed since the start. */
    var adsWatched = 0
        private set

    fun onRewardAdClosed() {
        adsWatched++
    }

    /** Finished (or absent) when today's regression reward is drawn or there is none. */
    fun isTaskFinished(): Boolean =
        AppViewModelProvider.get().get(IdiomViewModel::class.java).regressionRewardLiveData.value?.let { it.draw != 0 } ?: true

    companion object {
        private val instance = MainTaskManager()

        fun getInstance() = instance
    }
}
