/*
 * Builds a module ad request that installs an AllowAllFilter and a PassThroughTransform as soon as
 * it is constructed.
 */
package com.poc.idiomx.ad

import android.content.Context
import com.cs.bd.ad.manager.extend.o

open class IdiomAdRequest(context: Context, moduleId: Int, async: Boolean) : o(context, moduleId, async) {
    init {
        n(AllowAllFilter())
        r(PassThroughTransform())
    }
}
