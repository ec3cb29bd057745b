package com.poc.idiomx.ad

import androidx.annotation.CallSuper
import com.cs.bd.ad.manager.extend.AdBean

/**
 * Subclasses that override onAdShowed must call super so adBean is recorded. It stays null until
 * onAdShowed fires.
 */
abstract class AdBeanListener : AdBean.AdListener {
    var adBean: AdBean? = null
        private set

    @CallSuper
    override fun onAdShowed(adBean: AdBean) {
        this.adBean = adBean
    }
}
