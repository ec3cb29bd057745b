/*
 * Declares the account endpoints as suspend POST calls. Each posts its request bean as the JSON
 * body to that bean's REQUEST_PATH and returns the raw BaseResponse envelope, so callers check
 * code and data themselves. get() builds the service through ApiClient each time, bound to the
 * server address in force at that call.
 */
package com.poc.idiomx.network.api

import com.poc.idiomx.net.bean.BaseResponse
import com.poc.idiomx.net.bean.BindAccountRequestBean
import com.poc.idiomx.net.bean.CoinOptRequestBean
import com.poc.idiomx.net.bean.ConfigVersionRequestBean
import com.poc.idiomx.net.bean.ConfigVersionResponseBean
import com.poc.idiomx.net.bean.RefreshTokenRequestBean
import com.poc.idiomx.net.bean.UserActiveRequestBean
import com.poc.idiomx.net.bean.UserActiveResponseBean
import com.poc.idiomx.net.bean.UserInfoRequestBean
import com.poc.idiomx.net.bean.UserInfoResponseBean
import com.poc.idiomx.net.bean.UserRegisterRequestBean
import com.poc.idiomx.net.bean.UserRegisterResponseBean
import com.poc.idiomx.network.ApiClient
import retrofit2.http.Body
import retrofit2.http.POST

interface UserService {
    @POST(UserRegisterRequestBean.REQUEST_PATH)
    suspend fun register(@Body bean: UserRegisterRequestBean): BaseResponse<UserRegisterResponseBean>

    @POST(RefreshTokenRequestBean.REQUEST_PATH)
    suspend fun refreshToken(@Body bean: RefreshTokenRequestBean): BaseResponse<UserRegisterResponseBean>

    @POST(BindAccountRequestBean.REQUEST_PATH)
    suspend fun bindAccount(@Body bean: BindAccountRequestBean): BaseResponse<Any>

    @POST(UserInfoRequestBean.REQUEST_PATH)
    suspend fun requestUserInfo(@Body bean: UserInfoRequestBean): BaseResponse<UserInfoResponseBean>

    @POST(CoinOptRequestBean.REQUEST_PATH)
    suspend fun coinOpt(@Body bean: CoinOptRequestBean): BaseResponse<UserInfoResponseBean>

    @POST(UserActiveRequestBean.REQUEST_PATH)
    suspend fun uploadUserActive(@Body bean: UserActiveRequestBean): BaseResponse<UserActiveResponseBean>

    @POST(ConfigVersionRequestBean.REQUEST_PATH)
    suspend fun requestConfigVersion(@Body bean: ConfigVersionRequestBean): BaseResponse<ConfigVersionResponseBean>

    companion object {
        // Not cached here; each call goes through ApiClient.create, which rebuilds Retrofit only
        // when the address has changed.
        fun get(): UserService = ApiClient.create(UserService::class.java)
    }
}
