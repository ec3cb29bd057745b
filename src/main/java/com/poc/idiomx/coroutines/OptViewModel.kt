/*
 * Sends each operation at once on the main dispatcher. A failed operation goes into the pending
 * list, which loadData empties and resends before it loads the balances. A successful answer
 * replaces the user info and the coin balance in UserViewModel, so observers see the new balances
 * without another request.
 */
package com.poc.idiomx.coroutines

import androidx.lifecycle.ViewModel
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.CoinOptRequestBean
import com.poc.idiomx.net.bean.UserInfoResponseBean
import com.poc.idiomx.repository.BaseRepository
import com.poc.idiomx.setOrPost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Coin and cash operations on the server. An operation that does not reach the server is kept
 * pending and sent again on the next load; each answer carries the new balances.
 */
class OptViewModel : ViewModel() {
    private val repository = BaseRepository()
    /**
     * Guarded by its own lock, because send can add from several coroutines while a sync copies
     * the list.
     */
    private val pending = ArrayList<CoinOptRequestBean>()

    private val userViewModel get() = AppViewModelProvider.get().get(UserViewModel::class.java)

    fun hasPendingData(): Boolean = synchronized(pending) { pending.isNotEmpty() }

    suspend fun syncPendingData() {
        // Copying and clearing under one lock means an operation that fails again is added back
        // for the next sync and is not sent twice in the same pass.
        val toSend = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
        toSend.forEach { send(it) }
    }

    /** Loads the balances (once, or again when forced), sending what is still pending first. */
    suspend fun loadData(force: Boolean) {
        syncPendingData()
        if (force || userViewModel.userInfoLiveData.value == null) {
            userViewModel.loadUserInfo()
        }
    }

    /** Adds amount (of "coin" or "cash") to the user's balance on the server. */
    fun addCoin(coinCode: String, amount: Int, description: String) {
        val bean = CoinOptRequestBean().also {
            // Each operation gets a fresh order id, which stays with it when it is resent from the
            // pending list.
            it.orderId = UUID.randomUUID().toString()
            it.coinCode = coinCode
            it.amount = amount
            it.description = description
        }
        GlobalScope.launch(Dispatchers.Main) { send(bean) }
    }

    private suspend fun send(bean: CoinOptRequestBean) {
        val result = repository.request { repository.userService().coinOpt(bean) }
        if (result is ApiSuccessResponse) {
            publish(result.response)
        } else {
            synchronized(pending) { pending.add(bean) }
        }
    }

    private fun publish(info: UserInfoResponseBean) {
        val current = userViewModel.userInfoLiveData.value
        // The openId is copied from the current info, overwriting whatever the answer held, so it
        // is kept when the info is replaced.
        info.wxOpenId = current?.wxOpenId
        userViewModel.userInfoLiveData.setOrPost(info)
        info.coinInfos?.firstOrNull { it.coinCode == "coin" }?.let {
            userViewModel.getUserLiveData().value?.coinInfoData?.setOrPost(it)
        }
    }
}
