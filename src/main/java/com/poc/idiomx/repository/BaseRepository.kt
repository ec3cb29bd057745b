/*
 * Gives repositories one way to run a server call. The suspending call runs inside safeApiCall,
 * which returns one of four ApiResponse kinds. Callers branch on that kind and need not catch
 * exceptions themselves.
 */
package com.poc.idiomx.repository

import com.poc.idiomx.net.bean.ApiEmptyResponse
import com.poc.idiomx.net.bean.ApiErrorResponse
import com.poc.idiomx.net.bean.ApiFailedResponse
import com.poc.idiomx.net.bean.ApiResponse
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.BaseResponse
import com.poc.idiomx.network.api.UserService

open class BaseRepository {

    /** Code 0 with data is a success, code 0 without data empty, any other code a failure. */
    suspend fun <T> safeApiCall(call: suspend () -> BaseResponse<T>): ApiResponse<T> {
        return try {
            val response = call()
            val data = response.data
            when {
                // The code is checked first, so a failure code wins even when data came back: code
                // 5 with data gives ApiFailedResponse(5, msg), and code 0 with null data gives
                // ApiEmptyResponse.
                response.code != 0 -> ApiFailedResponse(response.code, response.msg)
                data == null -> ApiEmptyResponse()
                else -> ApiSuccessResponse(data)
            }
        } catch (e: Exception) {
            // Any thrown Exception, from the network or from reading the answer, becomes
            // ApiErrorResponse instead of reaching the caller.
            ApiErrorResponse(e)
        }
    }

    /**
     * The access token travels in the header of every bean whose needAccessToken() is true (see
     * ApiClient); the flag names the caller's expectation.
     */
    suspend fun <T> request(needAccessToken: Boolean = true, call: suspend () -> BaseResponse<T>): ApiResponse<T> {
        return safeApiCall(call)
    }

    fun userService(): UserService = UserService.get()
}
