/*
 * Wraps user-account network calls and local user storage. Each network method sends its request
 * bean through request from BaseRepository, then maps the response kind: success returns the
 * payload, ApiFailedResponse throws ApiException with the server code and message, and any other
 * kind prints the error and throws ApiException with no code. The logged-in user is kept in two
 * places, an id in CacheStore under KEY_CURRENT_USER_ID and the full UserBean row in the database
 * through userDao. autoLogin writes both, and getCurrentUser reads both.
 */
package com.poc.idiomx.repository

import android.text.TextUtils

import com.poc.idiomx.exception.ApiException
import com.poc.idiomx.net.bean.ApiEmptyResponse
import com.poc.idiomx.net.bean.ApiFailedResponse
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.BindAccountRequestBean
import com.poc.idiomx.net.bean.RefreshTokenRequestBean
import com.poc.idiomx.net.bean.Token
import com.poc.idiomx.net.bean.UserInfoRequestBean
import com.poc.idiomx.net.bean.UserInfoResponseBean
import com.poc.idiomx.net.bean.UserRegisterRequestBean
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.UserBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 1. 登录
 * 2. 保存Token
 */
class UserRepository : BaseRepository() {

    companion object {

        /**
         * Cache key for the client id of the logged-in user; autoLogin writes it and
         * getCurrentUser reads it.
         */
        private const val KEY_CURRENT_USER_ID = "KEY_CURRENT_USER_ID"
    }

    suspend fun refreshToken(bean: RefreshTokenRequestBean = RefreshTokenRequestBean()): Token {
        return when (val response = request(bean.needAccessToken()) {
            userService().refreshToken(bean)
        }) {
            is ApiSuccessResponse -> {
                // The !! throws a NullPointerException if a successful response carries no token.
                response.response.token!!
            }
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(null, null, response.error)
            }
        }
    }

    /**
     * A missing or empty cached id returns null without touching the database. The DAO query
     * blocks, so autoLogin runs this on Dispatchers.IO.
     */
    fun getCurrentUser(): UserBean? {
        var userId = CacheStore.instance.get(KEY_CURRENT_USER_ID, "")
        if (!TextUtils.isEmpty(userId)) {
            return userDao.queryUser(userId)
        }
        return null
    }

    /**
     * When forceLogin is false, a cached user skips the network call. When it is true, the method
     * always registers again and overwrites the cached id.
     */
    suspend fun autoLogin(bean: UserRegisterRequestBean, forceLogin: Boolean = false): UserBean {
        // 自动登录的时候需要检查登录缓存是否存在, 如果存在就不要登录了,直接返回原来的user.

        if (!forceLogin) {
            val user = withContext(Dispatchers.IO) {
                getCurrentUser()
            }

            if (user != null) {
                return user
            }
        }
        val response = request(bean.needAccessToken()) { userService().register(bean) }
        return when (response) {
            is ApiSuccessResponse -> {
                val responseBean = response.data!!
                // For accountType "wechat" the id is the server userId, or "" if that is null. Any
                // other type uses bean.identityId, which must not be null. For example, "wechat"
                // with server userId "u1" gives the id "u1".
                val clientId = if (bean.accountType == "wechat") responseBean.userId
                    ?: "" else bean.identityId!!
                // The same id becomes the row's userId below, so a later getCurrentUser finds this
                // row.
                CacheStore.instance.put(KEY_CURRENT_USER_ID, clientId).apply()
                val user = UserBean()
                user.userId = clientId
                user.userType = bean.accountType ?: ""
                // Both access and refresh tokens must be present, or !! throws.
                user.accessToken = responseBean.token!!.accessToken!!
                user.refreshToken = responseBean.token!!.refreshToken!!
                user.serverUserId = responseBean.userId ?: ""
                user.hasRegistered = responseBean.hasRegistered
                withContext(Dispatchers.IO) {
                    saveUser(user)
                }
                return user
            }
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(null, null, response.error)
            }
        }
    }

    /**
     * This is resolved when the repository is constructed, so AppDatabase.getInstance must already
     * work at that point.
     */
    private val userDao = AppDatabase.getInstance().userDao()

    /**
     * This returns true for both success and empty responses, because the caller only needs to
     * know that the bind went through.
     */
    suspend fun bindAccount(bean: BindAccountRequestBean): Boolean {
        return when (val response = request(bean.needAccessToken()) {
            userService().bindAccount(bean)
        }) {
            is ApiSuccessResponse -> {
                true
            }
            is ApiEmptyResponse -> {
                true
            }
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(null, null, response.error)
            }
        }
    }

    /**
     * The insert runs on the calling thread; autoLogin wraps it in Dispatchers.IO.
     */
    fun saveUser(user: UserBean) {
        userDao.addUser(user)
    }

    suspend fun requestUserInfo(bean: UserInfoRequestBean = UserInfoRequestBean()): UserInfoResponseBean {
        return when (val response = request(bean.needAccessToken()) {
            userService().requestUserInfo(bean)
        }) {
            is ApiSuccessResponse -> {
                response.response
            }
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(null, null, response.error)
            }
        }
    }

    /**
     * This also blocks the calling thread, so callers must choose a background dispatcher.
     */
    fun updateUser(user: UserBean) {
        userDao.updateUser(user)
    }
}
