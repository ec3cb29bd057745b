/*
 * Only onSuccess must be implemented; onAction and onFailure default to doing nothing.
 */
package com.poc.idiomx.func.quiz.view

/**
 * What a reward dialog reports: a button (1 take, 2 cancel), the reward given, or the reward
 * failed (1 the ad failed, 2 offline or gone after the ad).
 */
interface RewardActionListener {
    fun onAction(mode: Int) {}
    fun onSuccess()
    fun onFailure(code: Int) {}
}
