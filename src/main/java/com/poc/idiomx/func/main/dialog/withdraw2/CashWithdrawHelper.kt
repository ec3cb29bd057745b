/*
 * Records each cash-out locally, then refreshes the server's order list and reports a
 * withdraw_result event for every local record that matches a returned order. uploadStatistics
 * waits 3 s, saves a local record on IO, requests the orders and pushes the response into
 * cashOutOrderLiveData. The forever observer registered by observeCashOrders turns each non-null
 * response with a non-null order list into uploadPendingOrders. That method matches unuploaded
 * local records to server orders by transaction id, reports each match and saves it with uploaded
 * set to true. Both view models are fetched lazily through the loader objects.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import sdk.common.utils.log.core.AdLogger
import com.poc.idiomx.AppUtils
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.WithdrawViewModel
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.report.CoinEventReporter
import com.poc.idiomx.net.bean.CashOutOrderResponseBean
import com.poc.idiomx.net.bean.CashOutRuleBean
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.persistence.db.CashOrderBean
import com.poc.idiomx.repository.WithdrawRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object CashWithdrawHelper {

    /**
     * The loader runs only on first access, so AppViewModelProvider is not touched while this
     * object is being initialized.
     */
    private val cashViewModel by lazy (IdiomViewModelLoader)
    private val withdrawViewModel by lazy (WithdrawViewModelLoader)
    
    private val repository = WithdrawRepository()

    /**
     * observeForever has no lifecycle owner, so the observer stays registered; each extra call
     * adds another observer, and each one uploads the same pending orders again.
     */
    fun observeCashOrders() {
        cashViewModel.cashOutOrderLiveData.observeForever { 
            // Null emissions are dropped before any work is done.
            onCashOrderChanged(it ?: return@observeForever)
        }
    }

    /**
     * Reads the LiveData's current value rather than a parameter, and does nothing when the order
     * list is null or empty.
     */
    private fun uploadPendingOrders() {
        cashViewModel.cashOutOrderLiveData.value?.let { cashOrder ->
            cashOrder.cashOutOrders?.let { cashOutList ->
                if (cashOutList.isNotEmpty()) {
                    // Runs on Main, and only the repository read and write are moved to IO.
                    GlobalScope.launch (Dispatchers.Main) {
                        // 上传提现记录
                        val pendingUploadOrders = withContext(Dispatchers.IO) {
                            repository.listNotUploadedOrders()
                        }
                        AdLogger.log("CashWithdrawHelper", "含有未上传的订单，查询上传 订单详情$cashOrder 上传信息$pendingUploadOrders")
                        // A local record with no server order whose withdrawTranId equals its
                        // cashOrderId is skipped and stays unuploaded until a later emission.
                        pendingUploadOrders.forEach { toUploadOrder ->
                            val cashOutOrder = cashOrder.cashOutOrders!!.firstOrNull { it.withdrawTranId == toUploadOrder.cashOrderId }
                            cashOutOrder?.let {
                                val eventObj = JSONObject()
                                eventObj.put("cash_success", "1")
                                eventObj.put("withdraw_type", toUploadOrder.withDrawType)
                                eventObj.put("withdraw_code", toUploadOrder.withdrawCode)
                                eventObj.put("withdraw_amount", toUploadOrder.coinAmount)
                                // The stored index is 0-based and is reported 1-based, so an index
                                // of 2 is sent as 3.
                                eventObj.put("withdraw_number", toUploadOrder.index + 1)
                                eventObj.put("withdraw_result_number", toUploadOrder.index + 1)
                                // The result sent is the state of the matched server order, not
                                // anything stored locally.
                                eventObj.put("withdraw_result", cashOutOrder.state)
                                CoinEventReporter.report("withdraw_result", eventObj)
                                AdLogger.log("CashWithdrawHelper", "上传成功，删除订单$toUploadOrder")
                                // The flag is set and saved only after the event has been reported
                                // for this record.
                                withContext(Dispatchers.IO) {
                                    toUploadOrder.uploaded = true
                                    repository.updateCashOrder(toUploadOrder)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onCashOrderChanged(cashOutOrderResponseBean: CashOutOrderResponseBean) {
        if (cashOutOrderResponseBean.cashOutOrders != null) {
            uploadPendingOrders()
        }
    }

    /**
     * Any exception inside the try, including one from the order request, is only logged; a record
     * that was already saved then waits for the next emission.
     */
    fun uploadStatistics(cashOutRuleBean: CashOutRuleBean, idiomTurntableInfo: IdiomTurntableInfo?, cashOrderId: String) {
        GlobalScope.launch (Dispatchers.Main) {
            AdLogger.log("CashWithdrawHelper", "等待3s上传统计:订单号$cashOrderId")
            delay(3000)
            try {
                val toUploadOrder = CashOrderBean()
                toUploadOrder.cashOrderId = cashOrderId
                toUploadOrder.withDrawType = cashOutRuleBean.withdrawType
                toUploadOrder.coinAmount = cashOutRuleBean.coinAmount // 要提现的金币金额  10000 == 1元
                toUploadOrder.withdrawCode = cashOutRuleBean.withdrawCode
                // A null turntable info stores index 0, which is reported as 1.
                toUploadOrder.index = idiomTurntableInfo?.index ?: 0
                withContext(Dispatchers.IO) {
                    repository.addCashOrder(toUploadOrder)
                }
                AdLogger.log("CashWithdrawHelper", "3s结束，查询订单详情")
                val cashOutOrderResponseBean = repository.requestCashOutOrder()
                // Posting here is what sets off uploadPendingOrders, but only if observeCashOrders
                // has registered the observer.
                AppUtils.updateValue(cashViewModel.cashOutOrderLiveData, cashOutOrderResponseBean)
            } catch (e: Exception) {
                AdLogger.log("CashWithdrawHelper", "异常 + ${e.message}")
            }
        }
    }

    private object IdiomViewModelLoader : () -> IdiomViewModel {
        override fun invoke(): IdiomViewModel {
            return AppViewModelProvider.viewModelProvider().get(IdiomViewModel::class.java)
        }
    }

    private object WithdrawViewModelLoader : () -> WithdrawViewModel {
        override fun invoke(): WithdrawViewModel {
            return AppViewModelProvider.viewModelProvider().get(WithdrawViewModel::class.java)
        }
    }
}
