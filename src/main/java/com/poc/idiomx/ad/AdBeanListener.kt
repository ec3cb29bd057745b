package com.poc.idiomx.ad

import androidx.annotation.CallSuper
import com.cs.bd.ad.manager.extend.a

/**
 * Subclasses that override b must call super so adBean is recorded. It stays null until b fires.
 */
abstract class AdBeanListener : a.b_2() {
    var adBean: a? = null
        private set

    @CallSuper
    override fun b(adBean: a) {
        this.adBean = adBean
    }
}
