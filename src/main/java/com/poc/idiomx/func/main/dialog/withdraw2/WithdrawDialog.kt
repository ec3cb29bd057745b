/*
 * Base dialog for a withdrawal flow that reacts to cash-out and WeChat-binding results by showing
 * loading, toasts and statistics. Subclasses supply the cash-out rule, optional turntable info and
 * the loading UI. observeData registers both observers and then calls loadCashOutRule.
 * submitWithdraw requests a cash-out when the user has a WeChat open id and otherwise starts
 * binding. A successful bind refreshes user info, and a successful user-info result calls
 * submitWithdraw again, so control loops back through the same observer.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppUtils
import com.poc.idiomx.HostFragment
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.CashOutViewModel
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.net.bean.IdiomTurntableInfo

/**
 * requireActivity() throws if the fragment is not attached, so the dialog must be built from an
 * attached fragment.
 */
abstract class WithdrawDialog<T>(fragment: HostFragment, tag: String) : BaseDialog<T>(fragment.requireActivity(), tag) {
    /**
     * The view models are fetched lazily, on first use in observeData or submitWithdraw.
     */
    protected val turntableViewModel by lazy { AppViewModelProvider.get().get(IdiomViewModel::class.java) }
    protected val cashOutViewModel by lazy { AppViewModelProvider.get().get(CashOutViewModel::class.java) }
    private val userViewModel by lazy { AppViewModelProvider.get().get(UserViewModel::class.java) }

    override fun observeData() {
        super.observeData()
        cashOutViewModel.cashOutOrderLiveData.observe(this) { result ->
            val wrapper = result.data ?: return@observe
            when (wrapper) {
                //加载态
                is ApiState.Loading -> showLoading()
                //成功态
                is ApiState.Success -> {
                    hideLoading()
                    when (wrapper.tag) {
                        1 -> {
                            hideLoading()
                        }
                        2 -> {
                            // Tag 2 depends on a withdraw-check result already held in
                            // checkWithdrawLiveData; without one, it only hides loading.
                            if (cashOutViewModel.checkWithdrawLiveData.value == null) {
                                hideLoading()
                            } else {
                                val result = cashOutViewModel.checkWithdrawLiveData.value!!
                                val responseData = result.data ?: return@observe
                                // Status 0 proceeds to the cash-out request, statuses 1 to 4 each
                                // map to their own toast, and any other status shows a generic
                                // error.
                                when(responseData.status) {
                                    0 -> {
                                        // The !! throws if the subclass returns no rule here.
                                        val rule = getCashOutRule()!!
                                        cashOutViewModel.requestCashOut(rule.cashOutId, rule.coinAmount, rule.withdrawType, rule.coinCode!!, rule.limitBreakTimes)
                                    }
                                    1 -> AppUtils.showToast(R.string.withdraw_error1)
                                    2 -> AppUtils.showToast(R.string.withdraw_error2)
                                    3 -> AppUtils.showToast(R.string.withdraw_error3)
                                    4 -> AppUtils.showToast(R.string.withdraw_error4)
                                    else -> AppUtils.showToast(R.string.withdraw_error)
                                }
                            }
                        }
                        3 -> {
                            // Turntable info is optional; the rule is not, and a null rule throws.
                            val turntableInfo = getTurntableInfo()
                            val rule = getCashOutRule()!!
                            turntableInfo?.let {
                                turntableViewModel.markCommonActivity(it) { }
                                turntableViewModel.movePrizeInfo(it.getLevel())
                                // The index is uploaded one-based, so index 0 yields
                                // "cash_success_1".
                                StatsTracker.upload(operation = "cash_success_${it.index + 1}")
                            }
                            StatsTracker.upload(operation = "cash_success_${rule.withdrawCode}")
                            dismiss()
                            AppUtils.showToast(R.string.withdraw_success, true)
                            // The order code is assumed present after a tag 3 success; a null
                            // throws.
                            val orderCode = cashOutViewModel.orderCode()!!
                            CashWithdrawHelper.uploadStatistics(rule, turntableInfo, orderCode)
                        }
                    }
                }
                //失败态
                is ApiState.Error -> {
                    hideLoading()
                    // Fallback text for errors that carry no message.
                    val defaultMsg = activity.getString(R.string.network_wrong)
                    when (wrapper.tag) {
                        2 -> {
                            // Failures for tags 2 and 3 report the tag as the entrance and the
                            // error code as extra1.
                            StatsTracker.upload(operation = "cash_fail", entrance = "2", extra1 = wrapper.code.toString())
                            AppUtils.showToast(wrapper.message ?: defaultMsg)
                        }
                        3 -> {
                            StatsTracker.upload(operation = "cash_fail", entrance = "3", extra1 = wrapper.code.toString())
                            AppUtils.showToast(wrapper.message ?: defaultMsg)
                        }
                        1 -> {
                            // Tag 1 failures and unknown tags ignore the server message and show
                            // only the default text.
                            AppUtils.showToast(defaultMsg)
                        }
                        else -> AppUtils.showToast(defaultMsg)
                    }
                }
            }
        }

        userViewModel.wechatBindLiveData.observe(this) { result ->
            val wrapper = result.data ?: return@observe
            when (wrapper) {
                is ApiState.Loading -> showLoading()
                is ApiState.Success -> {
                    hideLoading()
                    when (wrapper.tag) {
                        // A bind success does not submit directly; the refreshed user info arrives
                        // as TAG_USER_INFO below.
                        UserViewModel.TAG_BIND -> {
                            userViewModel.refreshUserInfo()
                        }
                        UserViewModel.TAG_USER_INFO -> {
                            if (getCashOutRule() == null) {
                                AppUtils.showToast(R.string.network_wrong)
                            } else {
                                val userInfo = userViewModel.userInfoLiveData.value!!
                                // A still missing open id shows a toast here instead of calling
                                // submitWithdraw, which would start another bind.
                                if (userInfo.wxOpenId == null) {
                                    AppUtils.showToast(R.string.network_wrong)
                                } else {
                                    submitWithdraw()
                                }
                            }
                        }
                    }
                }
                is ApiState.Error -> {
                    hideLoading()
                    val defaultMsg = activity.getString(R.string.network_wrong)
                    when (wrapper.tag) {
                        UserViewModel.TAG_BIND -> {
                            // Bind failures report entrance "1" with the error code.
                            StatsTracker.upload(operation = "cash_fail", entrance = "1", extra1 = wrapper.code.toString())
                            when (wrapper.code) {
                                3002 -> AppUtils.showToast(R.string.wechat_bas_been_bound)
                                // Code 3014 refreshes user info instead of showing an error, so
                                // the TAG_USER_INFO path decides whether to submit.
                                3014 -> {
                                    userViewModel.refreshUserInfo()
                                }
                                else -> AppUtils.showToast(wrapper.message ?: defaultMsg)
                            }
                        }
                        UserViewModel.TAG_USER_INFO -> {
                            AppUtils.showToast(wrapper.message ?: defaultMsg)
                        }
                        else -> AppUtils.showToast(wrapper.message ?: defaultMsg)
                    }
                }
            }
        }

        // Runs after both observers are registered.
        cashOutViewModel.loadCashOutRule()
    }

    /**
     * May return null; the paths that use !! on it throw in that case.
     */
    abstract fun getCashOutRule(): CashOutRuleBean?
    abstract fun getTurntableInfo(): IdiomTurntableInfo?
    abstract fun showLoading()
    /**
     * Called after every Success and Error state, so implementations should tolerate repeated
     * calls.
     */
    abstract fun hideLoading()

    /**
     * Precondition: userInfoLiveData must already hold a value, or the !! throws.
     */
    protected fun submitWithdraw() {
        val userInfo = userViewModel.userInfoLiveData.value!!
        if (userInfo.wxOpenId != null) {
            val rule = getCashOutRule()!!
            cashOutViewModel.requestCashOut(rule.cashOutId, rule.coinAmount, rule.withdrawType, rule.coinCode!!, rule.limitBreakTimes)
        } else {
            // The bind result comes back through wechatBindLiveData with TAG_BIND.
            userViewModel.bindWechat(activity)
        }
    }
}
