package com.poc.idiomx.func.quiz.view

/** What a reward dialog reports to its opener: a button tapped, the reward granted or failed. */
interface RewardActionListener {
    /** mode 1: a reward button, 2: cancel. */
    fun onClickAction(mode: Int) {}

    fun onRewardSuccess() {}

    /** mode: why the reward failed (2 the ad, 3 no network). */
    fun onRewardFailed(mode: Int) {}
}
