/*
 * Declares a single action, which showBanner runs for ad type 69.
 */
package com.poc.idiomx.ad

interface TimeTask {
    fun run()
}
