package com.poc.idiomx.ad

import com.cs.bd.ad.manager.extend.AdData

/**
 * Unless ads are disabled, onPreloadState is called first, then at most one of onAdLoaded or
 * onFailed.
 */
interface AdCallback {
    fun canShow(): Boolean

    fun onPreloadState(showLoading: Boolean)

    fun onAdLoaded(data: AdData)

    /**
     * Failure codes: 1 = ads disabled, 2 = caller refused to show, 3 = load failed.
     */
    fun onFailed(code: Int)

    fun onDislike() {}

    companion object
}
