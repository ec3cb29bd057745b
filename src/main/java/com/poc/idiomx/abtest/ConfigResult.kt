/*
 * Sealed state of a config request: Loading, Success holding the loaded config, or Error carrying
 * a failure code.
 */
package com.poc.idiomx.abtest

sealed class ConfigResult(val code: Int? = null, val message: String? = null, val data: Any? = null) {
    class Loading(data: Any? = null) : ConfigResult(data = data)
    class Success(data: Any?) : ConfigResult(data = data)
    class Error(code: Int, message: String? = null, data: Any? = null) : ConfigResult(code, message, data)
}
