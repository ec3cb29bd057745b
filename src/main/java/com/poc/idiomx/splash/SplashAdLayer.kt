/*
 * Keeps the splash-ad state in two process-wide fields that the setters overwrite without locking.
 */
package com.poc.idiomx.splash

/**
 * Gates the navigation after the splash page on the splash ad: pending while the first start in a
 * process may still show it, enabled unless the privacy choice switched it off. No splash ad is
 * configured, so runAfterAd ends the pending state and runs the action.
 */
object SplashAdLayer {
    private var pending = false
    private var enabled = true

    fun setPending(pending: Boolean) {
        this.pending = pending
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Runs action at once on the calling thread, after clearing pending.
     */
    fun runAfterAd(action: () -> Unit) {
        pending = false
        action()
    }
}
