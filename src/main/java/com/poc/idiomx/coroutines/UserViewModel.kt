package com.poc.idiomx.coroutines

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.poc.idiomx.AppHolder
import com.poc.idiomx.net.bean.UserInfoResponseBean
import com.poc.idiomx.net.bean.UserRegisterRequestBean
import com.poc.idiomx.persistence.db.UserBean
import com.poc.idiomx.repository.UserRepository
import com.poc.idiomx.setOrPost
import com.poc.idiomx.util.DeviceInfoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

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
                val user = repository.autoLogin(bean)
                userLiveData.value = user
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Loads the balances and the bound WeChat; the coin balance also goes to the user. */
    suspend fun loadUserInfo() {
        val info = repository.requestUserInfo()
        userInfoLiveData.setOrPost(info)
        info.coinInfos?.firstOrNull { it.coinCode == "coin" }?.let { userLiveData.value?.coinInfoData?.setOrPost(it) }
    }

    fun refreshUserInfo() {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                loadUserInfo()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** The balance of a coin code, 0 before the user info is loaded. */
    fun getAmount(coinCode: String): Int =
        userInfoLiveData.value?.coinInfos?.firstOrNull { it.coinCode == coinCode }?.existingCoin ?: 0

    // The other names under which callers ask for a balance.
    fun getBalance(coinCode: String): Int = getAmount(coinCode)
    fun getCurrencyAmount(coinCode: String): Int = getAmount(coinCode)
}
