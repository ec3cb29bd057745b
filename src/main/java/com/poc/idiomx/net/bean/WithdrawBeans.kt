/*
 * Bodies for the cash-out calls: reading the rules, reading past orders, checking a cash-out and
 * requesting it. The check subclasses the withdraw request, so it has the same fields and keys and
 * differs only in its path. The same values can therefore be sent first to the check and then to
 * the withdraw.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class CashOutRuleRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880601"
    }

    /**
     * When null, the key is left out of the body, since Gson skips nulls by default.
     */
    @SerializedName("filter_id")
    var filterId: Int? = null
}

class CashOutRuleResponseBean {
    @SerializedName("withdraw_amounts")
    var withdrawAmounts: List<CashOutRuleBean>? = null
}

/** One cash-out rule: how many coins it takes and at which level it unlocks. */
class CashOutRuleBean {
    @SerializedName("cash_out_id")
    var cashOutId: Int = 0

    @SerializedName("coin_amount")
    var coinAmount: Int = 0

    @SerializedName("withdraw_type")
    var withdrawType: Int = 0

    @SerializedName("withdraw_code")
    var withdrawCode: String? = null

    @SerializedName("coin_code")
    var coinCode: String? = null

    @SerializedName("limit_break_times")
    var limitBreakTimes: Int = 0

    @SerializedName("common_state")
    var commonState: Int = 0
}

class CashOutOrderRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880602"
    }
}

class CashOutOrderResponseBean {
    @SerializedName("cash_out_orders")
    var cashOutOrders: List<CashOutOrder>? = null

    class CashOutOrder {
        @SerializedName("withdraw_tran_id")
        var withdrawTranId: String? = null

        /**
         * Has no SerializedName, so Gson reads the key state.
         */
        var state: Int = 0
    }
}

/** Cashes out by a rule; the answer's data is the order id. */
open class WithdrawRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880603"
    }

    /**
     * These fields and keys match those of CashOutRuleBean, so a rule's values can be copied
     * across one to one.
     */
    @SerializedName("cash_out_id")
    var cashOutId: Int = 0

    @SerializedName("coin_amount")
    var coinAmount: Int = 0

    @SerializedName("withdraw_type")
    var withdrawType: Int = 0

    @SerializedName("coin_code")
    var coinCode: String? = null

    @SerializedName("limit_break_times")
    var limitBreakTimes: Int = 0
}

/** Asks whether a cash-out by a rule would be accepted, before requesting it. */
class CashOutCheckRequestBean : WithdrawRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880604"
    }
}

/**
 * The answer to a check: status 0 passes; 1 too few coins, 2 no cash-out left today, 3 too few
 * login days, 4 this one done already.
 */
class CashOutCheckResponseBean {
    var status: Int = 0
}
