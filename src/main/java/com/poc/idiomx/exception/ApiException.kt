package com.poc.idiomx.exception

/** A failed server call: the server's code and message, or the error that stopped the call. */
class ApiException(
    val code: Int? = null,
    val errorMsg: String? = null,
    val error: Throwable? = null
) : Exception(errorMsg, error)
