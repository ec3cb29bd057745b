/*
 * Implements t by returning the given id unchanged and ignoring the context.
 */
package com.poc.idiomx.ad

import android.content.Context
import com.cs.bd.ad.manager.extend.t

class PassThroughTransform : t {
    override fun a(context: Context, id: Int): Int = id
}
