/*
 * Builds the AppImpl for a process, treating the process named after the package as the main one.
 */
package com.poc.idiomx.app

import android.app.Application
import com.poc.idiomx.AppImpl

object AppImplFactory {
    /**
     * A null name (not yet known) counts as the main process.
     */
    fun create(processName: String?, app: Application): AppImpl {
        return AppImpl(app, processName == null || processName == app.packageName)
    }
}
