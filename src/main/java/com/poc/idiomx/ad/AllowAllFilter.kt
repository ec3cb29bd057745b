/*
 * Implements the d_2 filter with fixed answers: b returns false for every id, while c and a return
 * true.
 */
package com.poc.idiomx.ad

import com.cs.bd.ad.j.h.a
import com.cs.bd.ad.manager.extend.d_2

class AllowAllFilter : d_2 {
    override fun b(id: Int): Boolean = false
    override fun c(id: Int): Boolean = true
    override fun a(moduleInfo: a): Boolean = true
}
