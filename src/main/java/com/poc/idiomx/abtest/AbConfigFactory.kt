/*
 * Maps an A/B test sid to a new instance of its config class on every call. A sid without a class
 * gives null.
 */
package com.poc.idiomx.abtest

import com.poc.idiomx.abconfig.AbConfigManager
import com.poc.idiomx.abconfig.AdConfig
import com.poc.idiomx.abconfig.BaseAbConfig
import com.poc.idiomx.abconfig.IdiomConfig

/** The config class of each A/B sid. */
object AbConfigFactory {
    fun create(sid: Int): BaseAbConfig? = when (sid) {
        1170 -> IdiomConfig()
        952 -> AdConfig()
        1171 -> AbConfigManager()
        else -> null
    }
}
