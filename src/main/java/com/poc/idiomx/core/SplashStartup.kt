/*
 * A process-wide flag with no reset: once init runs, isEnabled stays true.
 */
package com.poc.idiomx.core

/**
 * Marks that the application has started; the splash page starts the third-party SDKs only after
 * it.
 */
object SplashStartup {
    private var enabled = false

    fun init() {
        enabled = true
    }

    fun isEnabled(): Boolean = enabled
}
