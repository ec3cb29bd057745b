/*
 * Holds the user and the user info as LiveData, which the other view models read through the
 * shared provider. loadUser logs in, while loadUserInfo and refreshUserInfo reload the balances.
 * Binding WeChat spans several calls: bindWechat sends the auth request and sets bindingWechat,
 * and handleWeChatAuth binds on the server with the returned code. A later refreshUserInfo reports
 * tag 16 only while bindingWechat is still set.
 */
package com.poc.idiomx.coroutines

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.poc.idiomx.AppHolder
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.coroutines.state.ResponseWrapper
import com.poc.idiomx.exception.ApiException
import com.poc.idiomx.net.bean.BindAccountRequestBean
import com.poc.idiomx.net.bean.WeChatAuthInfoRequestBean
import com.poc.idiomx.net.bean.UserInfoResponseBean
import com.poc.idiomx.net.bean.UserRegisterRequestBean
import com.poc.idiomx.persistence.db.UserBean
import com.poc.idiomx.repository.UserRepository
import com.poc.idiomx.setOrPost
import com.poc.idiomx.util.DeviceInfoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import sdk.common.utils.log.core.AdLogger

/**
 * The user: registered on the server and stored on the first start, reused after; its token goes
 * with every request. The user info holds the balances by coin code ("coin", "cash").
 */
class UserViewModel : ViewModel() {
    private val repository = UserRepository()
    private val userLiveData = MutableLiveData<UserBean>()
    val userInfoLiveData = MutableLiveData<UserInfoResponseBean>()

    fun getUserLiveData(): MutableLiveData<UserBean> = userLiveData

    fun userData(): MutableLiveData<UserBean> = userLiveData

    /**
     * Returns empty until loadUser has published a user.
     */
    fun getUserId(): String = userLiveData.value?.userId.orEmpty()

    fun getToken(): String = userLiveData.value?.accessToken.orEmpty()

    /** Logs in with this device's id (registering it the first time) and publishes the user. */
    fun loadUser() {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val bean = UserRegisterRequestBean().apply {
                    accountType = "device"
                    identityId = DeviceInfoHelper.getAndroidId(AppHolder.context)
                }
                // When autoLogin throws, the error is only printed and userLiveData keeps its
                // value, so observers hear nothing.
                val user = repository.autoLogin(bean)
                userLiveData.value = user
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Loads the balances and the bound WeChat; the coin balance also goes to the user. */
    suspend fun loadUserInfo() {
        // This call is not caught here, so a failed request throws to the caller.
        val info = repository.requestUserInfo()
        userInfoLiveData.setOrPost(info)
        // The coin entry also goes to the user's own coinInfoData. With no user yet, or no "coin"
        // entry, that step is skipped.
        info.coinInfos?.firstOrNull { it.coinCode == "coin" }?.let { userLiveData.value?.coinInfoData?.setOrPost(it) }
    }

    fun refreshUserInfo() {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                loadUserInfo()
                // Only after a bind has succeeded does a refresh report tag 16. An ordinary
                // refresh leaves wechatBindLiveData alone.
                if (bindingWechat) wechatBindLiveData.value = ResponseWrapper(ApiState.Success(tag = TAG_USER_INFO))
            } catch (e: Exception) {
                e.printStackTrace()
                if (bindingWechat) wechatBindLiveData.value = ResponseWrapper(ApiState.Error(tag = TAG_USER_INFO))
            }
            // The flag is cleared after one refresh, so the next refresh reports nothing.
            bindingWechat = false
        }
    }

    /** The balance of a coin code, 0 before the user info is loaded. */
    fun getAmount(coinCode: String): Int =
        userInfoLiveData.value?.coinInfos?.firstOrNull { it.coinCode == coinCode }?.existingCoin ?: 0

    // The other names under which callers ask for a balance.
    fun getBalance(coinCode: String): Int = getAmount(coinCode)
    fun getCurrencyAmount(coinCode: String): Int = getAmount(coinCode)

    /**
     * Binding WeChat: Loading while WeChat asks the user, then tag 13 for the bind on the server
     * (a failure carries WeChat's or the server's code), then tag 16 for the user info refreshed
     * after it.
     */
    val wechatBindLiveData = MutableLiveData<ResponseWrapper<ApiState>>()
    private var bindingWechat = false

    /** Asks WeChat (through its SDK) to authorise the app; the answer comes to WXEntryActivity. */
    fun bindWechat(context: Context) {
        // Set before the request, and it stays set until WeChat's answer reaches handleWeChatAuth.
        bindingWechat = true
        wechatBindLiveData.value = ResponseWrapper(ApiState.Loading)
        val api = WXAPIFactory.createWXAPI(context, WeChatAuthInfoRequestBean.APP_ID, true)
        api.registerApp(WeChatAuthInfoRequestBean.APP_ID)
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // The state names the asking user; WeChat returns it with its answer.
            state = "bind_${getUserId()}"
        }
        // False when WeChat is not installed; its answer then never comes.
        val sent = api.sendReq(req)
        AdLogger.d("UserViewModel", "WeChat auth request sent: $sent")
    }

    /**
     * WeChat's answer: with the user's consent the code binds the account on the server and the
     * user info (with the bound openId) is loaded again; a cancel or a denial is a failure.
     */
    fun handleWeChatAuth(bean: WeChatAuthInfoRequestBean) {
        val code = bean.code
        // An OK answer without a code is also a failure, carrying ERR_OK as its code.
        if (bean.errorCode != BaseResp.ErrCode.ERR_OK || code.isNullOrEmpty()) {
            bindingWechat = false
            wechatBindLiveData.value = ResponseWrapper(ApiState.Error(tag = TAG_BIND, code = bean.errorCode))
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            try {
                repository.bindAccount(BindAccountRequestBean().also { it.code = code })
                loadUserInfo()
                // Left set so that a following refreshUserInfo reports tag 16.
                bindingWechat = true
                wechatBindLiveData.value = ResponseWrapper(ApiState.Success(tag = TAG_BIND))
            } catch (e: ApiException) {
                bindingWechat = false
                // A null code from the server becomes -1.
                wechatBindLiveData.value = ResponseWrapper(ApiState.Error(tag = TAG_BIND, code = e.code ?: -1, message = e.errorMsg))
            }
        }
    }

    companion object {
        /**
         * These tags let observers of wechatBindLiveData tell the bind step from the refresh step.
         */
        const val TAG_BIND = 13
        const val TAG_USER_INFO = 16
    }
}
