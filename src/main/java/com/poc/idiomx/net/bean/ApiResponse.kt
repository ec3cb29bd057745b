/*
 * Holds the raw envelope and the four outcomes a call maps into: data, empty, a server failure
 * code and message, or a thrown error. Only ApiErrorResponse sets error; the others leave it null.
 */
package com.poc.idiomx.net.bean

/** The server's answer as it comes over the wire: code 0 is success, data may be absent. */
class BaseResponse<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}

/** A server call's outcome as the repositories read it. */
sealed class ApiResponse<T> {
    open val error: Throwable? = null
}

class ApiSuccessResponse<T>(val response: T) : ApiResponse<T>() {
    val data: T? get() = response
}

class ApiEmptyResponse<T> : ApiResponse<T>()

class ApiFailedResponse<T>(val errorCode: Int?, val errorMsg: String?) : ApiResponse<T>()

class ApiErrorResponse<T>(override val error: Throwable) : ApiResponse<T>()
