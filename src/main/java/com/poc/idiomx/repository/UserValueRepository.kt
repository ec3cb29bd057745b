/*
 * Fetches user-value data from the remote service for a pair of levels. It returns the response
 * payload on success and turns every other result into an ApiException.
 */
package com.poc.idiomx.repository

import com.poc.idiomx.exception.ApiException
import com.poc.idiomx.network.api.UserValueService
import com.poc.idiomx.net.bean.ApiFailedResponse
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.UserValueRequestBean
import com.poc.idiomx.net.bean.UserValueResponseBean

class UserValueRepository : BaseRepository() {
    private val api = UserValueService.get()

    suspend fun getUserValueInfo(levelX: Int, levelY: Int): UserValueResponseBean {
        when (val result = request {
            UserValueRequestBean().apply {
                // Levels are sent as strings with an L prefix, so levelX 3 and levelY 5 go out as
                // "L3" and "L5".
                this.levelX = "L$levelX"
                this.levelY = "L$levelY"
            }.let {
                api.getUserValue(it)
            }
        }) {
            is ApiSuccessResponse -> {
                // A success whose data is null throws NullPointerException here, not ApiException.
                return result.data!!
            }
            is ApiFailedResponse -> {
                throw ApiException(result.errorCode, result.errorMsg, result.error)
            }
            else -> {
                // Only this catch-all branch prints the stack trace, and only when an error is
                // attached. The exception it throws carries just that error, with no code or
                // message.
                result.error?.run { printStackTrace() }
                throw ApiException(error = result.error)
            }
        }
    }
}
