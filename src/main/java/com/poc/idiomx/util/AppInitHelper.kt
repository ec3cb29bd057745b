/*
 * Sets up CacheStore with the application, which must happen before any CacheStore accessor is
 * used.
 */
package com.poc.idiomx.util

import android.app.Application
import com.poc.idiomx.persistence.CacheStore

object AppInitHelper {
    fun init(app: Application) {
        CacheStore.init(app)
    }
}
