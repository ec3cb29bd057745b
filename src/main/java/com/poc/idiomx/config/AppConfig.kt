package com.poc.idiomx.config

/**
 * App-wide switches.
 */
object AppConfig {
    private var restrictedMode = false
    private var permissionRequestEnabled = true

    fun isRestrictedMode(): Boolean = restrictedMode

    fun isPermissionRequestEnabled(): Boolean = permissionRequestEnabled
}
