/*
 * Gives AdCallback defaults: showing is always allowed and preload state is ignored.
 */
package com.poc.idiomx.ad

abstract class DefaultAdCallback : AdCallback {
    override fun canShow(): Boolean = true
    override fun onPreloadState(showLoading: Boolean) {}
}
