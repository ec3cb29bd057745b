/*
 * Runs the check and the cash-out through one call on the main dispatcher, so the LiveData are set
 * directly. The two are told apart by whether checkedCashOutId holds the same rule id. The
 * repository calls suspend for the network and throw on failure, and each failure becomes an Error
 * state carrying the step's tag.
 */
package com.poc.idiomx.coroutines

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.coroutines.state.ResponseWrapper
import com.poc.idiomx.exception.ApiException
import com.poc.idiomx.net.bean.CashOutCheckRequestBean
import com.poc.idiomx.net.bean.CashOutCheckResponseBean
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.net.bean.CashOutRuleResponseBean
import com.poc.idiomx.net.bean.WithdrawRequestBean
import com.poc.idiomx.repository.WithdrawRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Cashing out by a rule, in steps that cashOutOrderLiveData reports by tag: 1 the rules loaded,
 * 2 the server's check (its answer in checkWithdrawLiveData), 3 the cash-out (its order in
 * orderCode()). requestCashOut checks first; called again once the check passed, it cashes out.
 */
class CashOutViewModel : ViewModel() {
    private val repository = WithdrawRepository()
    /**
     * Looked up on each use through the shared provider, so this view model always sees the same
     * WithdrawViewModel as the pages.
     */
    private val rules get() = AppViewModelProvider.get().get(WithdrawViewModel::class.java)
    private val userViewModel get() = AppViewModelProvider.get().get(UserViewModel::class.java)

    val cashOutOrderLiveData = MutableLiveData<ResponseWrapper<ApiState>>()
    val checkWithdrawLiveData = MutableLiveData<ResponseWrapper<CashOutCheckResponseBean>>()

    private var orderCode: String? = null

    /** The rule whose check passed last, to be cashed out next. */
    private var checkedCashOutId: Int? = null

    /** The cash-out rules (the ones loaded with the app's data). */
    fun getCashOutRuleData(): MutableLiveData<CashOutRuleResponseBean> = rules.cashOutRuleLiveData

    /**
     * Returns null for an index out of range or before the rules are loaded.
     */
    fun getRule(index: Int): CashOutRuleBean? = getCashOutRuleData().value?.withdrawAmounts?.getOrNull(index)

    /** The order of the last successful cash-out. */
    fun orderCode(): String? = orderCode

    /** Loading at once (replacing an earlier request's result), then the rules with tag 1. */
    fun loadCashOutRule() {
        // Reloading the rules drops a passed check, so the next requestCashOut checks again.
        checkedCashOutId = null
        cashOutOrderLiveData.value = ResponseWrapper(ApiState.Loading)
        GlobalScope.launch(Dispatchers.Main) {
            cashOutOrderLiveData.value = try {
                rules.loadData()
                ResponseWrapper(ApiState.Success(tag = 1))
            } catch (e: Exception) {
                ResponseWrapper(failure(1, e))
            }
        }
    }

    fun requestCashOut(cashOutId: Int, coinAmount: Int, withdrawType: Int, coinCode: String, limitBreakTimes: Int) {
        // A passed check is used only once, because it is cleared here before either request. For
        // example, requestCashOut(7, …) first checks; after status 0, calling requestCashOut(7, …)
        // again withdraws; requestCashOut(8, …) or a call after a failed withdrawal checks again.
        val checked = checkedCashOutId == cashOutId
        checkedCashOutId = null
        // Both bean types take these same fields. The bean's type then selects the request below.
        val bean = (if (checked) WithdrawRequestBean() else CashOutCheckRequestBean()).also {
            it.cashOutId = cashOutId
            it.coinAmount = coinAmount
            it.withdrawType = withdrawType
            it.coinCode = coinCode
            it.limitBreakTimes = limitBreakTimes
        }
        val tag = if (checked) 3 else 2
        cashOutOrderLiveData.value = ResponseWrapper(ApiState.Loading)
        GlobalScope.launch(Dispatchers.Main) {
            try {
                if (bean is CashOutCheckRequestBean) {
                    val check = repository.checkCashOut(bean)
                    // Only status 0 allows the cash-out. Any other status is still reported as
                    // Success with tag 2, with the answer itself in checkWithdrawLiveData.
                    if (check.status == 0) checkedCashOutId = cashOutId
                    checkWithdrawLiveData.value = ResponseWrapper(check)
                } else {
                    orderCode = repository.requestWithdraw(bean)
                    // A failed balance refresh is only logged, so the cash-out still reports
                    // Success with tag 3.
                    try {
                        userViewModel.loadUserInfo()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                cashOutOrderLiveData.value = ResponseWrapper(ApiState.Success(tag = tag))
            } catch (e: Exception) {
                cashOutOrderLiveData.value = ResponseWrapper(failure(tag, e))
            }
        }
    }

    /**
     * Exceptions other than ApiException get code -1 and no message.
     */
    private fun failure(tag: Int, e: Exception): ApiState =
        ApiState.Error(tag = tag, code = (e as? ApiException)?.code ?: -1, message = (e as? ApiException)?.errorMsg)
}
