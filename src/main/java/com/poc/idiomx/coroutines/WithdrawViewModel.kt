/*
 * Keeps the server's cash-out rules in one LiveData, filled through the repository. loadData
 * fetches only while nothing is held yet, and refreshData(true) fetches again every time.
 */
package com.poc.idiomx.coroutines

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.poc.idiomx.net.bean.CashOutRuleResponseBean
import com.poc.idiomx.repository.WithdrawRepository
import com.poc.idiomx.setOrPost

/** The cash-out rules from the server, loaded once and again on a forced refresh. */
class WithdrawViewModel : ViewModel() {
    private val repository = WithdrawRepository()
    val cashOutRuleLiveData = MutableLiveData<CashOutRuleResponseBean>()

    suspend fun loadData() = refreshData(false)

    suspend fun refreshData(force: Boolean) {
        if (force || cashOutRuleLiveData.value == null) {
            // The fetched rules replace the held value, and every observer of cashOutRuleLiveData
            // is told.
            cashOutRuleLiveData.setOrPost(repository.getCashOutRuleList())
        }
    }
}
