/*
 * Handles cash-out on two fronts: remote calls for rules, orders, checks and withdrawals, and
 * local storage of cash orders through the app database DAO. Each remote method wraps its service
 * call in the inherited request block. It then maps ApiSuccessResponse to its payload,
 * ApiFailedResponse to an ApiException with code and message, and any other result to an
 * ApiException holding only the error. The DAO methods pass calls straight through and are not
 * suspend functions.
 */
package com.poc.idiomx.repository

import com.poc.idiomx.abconfig.AbConfigManager
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.exception.ApiException
import com.poc.idiomx.network.api.WithdrawService
import com.poc.idiomx.net.bean.ApiFailedResponse
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.CashOutCheckRequestBean
import com.poc.idiomx.net.bean.CashOutCheckResponseBean
import com.poc.idiomx.net.bean.CashOutOrderRequestBean
import com.poc.idiomx.net.bean.CashOutOrderResponseBean
import com.poc.idiomx.net.bean.CashOutRuleRequestBean
import com.poc.idiomx.net.bean.CashOutRuleResponseBean
import com.poc.idiomx.net.bean.WithdrawRequestBean
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.CashOrderBean

class WithdrawRepository : BaseRepository() {
    private val api = WithdrawService.get()
    /**
     * Obtained once per repository instance from the shared database singleton, and used by every
     * local order method below.
     */
    private val cashOrderDao = AppDatabase.getInstance().cashOrderDao()
    fun addCashOrder(order: CashOrderBean) {
        cashOrderDao.addCashOrder(order)
    }

    suspend fun getCashOutRuleList(): CashOutRuleResponseBean {
        when (val result = request {
            CashOutRuleRequestBean().apply {
                // The rule request is shaped by the A/B test config with id 1171. The cast assumes
                // that config is an AbConfigManager and fails at runtime if it is not.
                val config: AbConfigManager = ABTestManager.getConfigBean(1171) as AbConfigManager
                // A level config of -1 leaves filterId at the bean's default, while any other
                // value, such as 2, is sent as filterId 2.
                if (config.getLevelConfig() != -1) {
                    this.filterId = config.getLevelConfig()
                }
            }.let {
                api.getCashOutRules(it)
            }
        }) {
            is ApiSuccessResponse -> {
                return result.data!!
            }
            is ApiFailedResponse -> {
                throw ApiException(result.errorCode, result.errorMsg, result.error)
            }
            else -> {
                result.error?.run { printStackTrace() }
                throw ApiException(error = result.error)
            }
        }
    }

    /**
     * Returns null when the DAO finds no order for the given index.
     */
    fun queryCashOrderByIndex(index: Int): CashOrderBean? {
        return cashOrderDao.queryOrderByIndex(index)
    }

    /**
     * Lists the orders the DAO reports as not uploaded, for callers that push them to the server.
     */
    fun listNotUploadedOrders(): List<CashOrderBean> {
        return cashOrderDao.queryOrderNotUploaded()
    }

    suspend fun requestCashOutOrder(): CashOutOrderResponseBean {
        when (val result = request {
            // The order request is sent with no fields set, so its content is whatever
            // CashOutOrderRequestBean holds by default.
            CashOutOrderRequestBean().apply { }.let {
                api.requestCashOutOrder(it)
            }
        }) {
            is ApiSuccessResponse -> {
                return result.data!!
            }
            is ApiFailedResponse -> {
                throw ApiException(result.errorCode, result.errorMsg, result.error)
            }
            else -> {
                result.error?.run { printStackTrace() }
                throw ApiException(error = result.error)
            }
        }
    }

    /**
     * The caller builds the request bean, and the success payload is returned as a plain String.
     */
    suspend fun requestWithdraw(withdrawBean: WithdrawRequestBean): String {
        when (val result = request {
            api.withdraw(withdrawBean)
        }) {
            is ApiSuccessResponse -> {
                return result.data!!
            }
            is ApiFailedResponse -> {
                throw ApiException(result.errorCode, result.errorMsg, result.error)
            }
            else -> {
                result.error?.run { printStackTrace() }
                throw ApiException(error = result.error)
            }
        }
    }

    fun updateCashOrder(order: CashOrderBean) {
        // Passes the order to the DAO for updating.
        cashOrderDao.updateCashOrder(order)
    }

    /** Asks the server whether the cash-out would be accepted. */
    suspend fun checkCashOut(bean: CashOutCheckRequestBean): CashOutCheckResponseBean {
        // Unlike the other remote methods, the fallback branch throws without printing the stack
        // trace.
        return when (val result = request { api.checkCashOut(bean) }) {
            is ApiSuccessResponse -> result.data!!
            is ApiFailedResponse -> throw ApiException(result.errorCode, result.errorMsg, result.error)
            else -> throw ApiException(error = result.error)
        }
    }
}
