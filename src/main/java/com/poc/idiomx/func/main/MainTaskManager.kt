/*
 * Reports the main task's progress and whether it is done, reading the day's regression reward
 * from IdiomViewModel. Each closed rewarded ad asks the view model to sync the progress plus one.
 */
package com.poc.idiomx.func.main

import com.poc.idiomx.abconfig.IdiomConfig
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel

/**
 * The main page's current main task: the regression reward of the day. Each rewarded ad watched
 * to its end counts toward it on the server; the task is finished once the day's reward is drawn,
 * or while the A/B config's regression switch is off.
 */
class MainTaskManager private constructor() {
    private val gameViewModel get() = AppViewModelProvider.get().get(IdiomViewModel::class.java)

    /** The rewarded ads counted today. */
    val progress: Int get() = gameViewModel.regressionRewardLiveData.value?.toDayReward ?: 0

    /**
     * With the switch off, the task counts as finished whatever the draw says. The config bean for
     * that id is cast to IdiomConfig, which throws if it is another type.
     */
    val isFinished: Boolean
        get() = !(ABTestManager.getConfigBean(1170) as IdiomConfig).isRegressionSwitch() ||
                gameViewModel.regressionRewardLiveData.value?.draw == 1

    /** A rewarded ad closed: one more toward the task, kept on the server. */
    fun onRewardAdClosed() {
        // The count comes from the last loaded value, so 3 sends 4, and before any load it sends
        // 1. Once finished, nothing is sent.
        if (!isFinished) gameViewModel.syncRegressionReward(progress + 1)
    }

    companion object {
        private val manager = MainTaskManager()

        fun getInstance(): MainTaskManager = manager
    }
}
