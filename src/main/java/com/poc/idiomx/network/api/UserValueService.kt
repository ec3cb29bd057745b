/*
 * Declares one suspending Retrofit POST that sends a UserValueRequestBean as the body to that
 * bean's REQUEST_PATH and returns a BaseResponse around a UserValueResponseBean; get() obtains the
 * implementation from ApiClient.
 */
package com.poc.idiomx.network.api

import com.poc.idiomx.net.bean.BaseResponse
import com.poc.idiomx.net.bean.UserValueRequestBean
import com.poc.idiomx.net.bean.UserValueResponseBean
import com.poc.idiomx.network.ApiClient
import retrofit2.http.Body
import retrofit2.http.POST

interface UserValueService {
    @POST(UserValueRequestBean.REQUEST_PATH)
    suspend fun getUserValue(@Body bean: UserValueRequestBean): BaseResponse<UserValueResponseBean>

    companion object {
        fun get(): UserValueService = ApiClient.create(UserValueService::class.java)
    }
}
