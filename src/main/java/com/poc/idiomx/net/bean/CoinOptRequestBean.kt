/*
 * Gson request body for a coin change, sent as tran_id, coin_code, amount and description.
 * REQUEST_PATH keeps the path string beside the body.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class CoinOptRequestBean : BaseRequestBean() {
    companion object{
        const val REQUEST_PATH = "/ISO1880203"
    }
    /**
     * The JSON key is tran_id, while the Kotlin name is orderId.
     */
    @SerializedName("tran_id")
    var orderId: String? = null

    /** "coin" or "cash". */
    @SerializedName("coin_code")
    var coinCode: String? = null

    /** Added to the balance; negative spends. */
    @SerializedName("amount")
    var amount: Int = 0

    @SerializedName("description")
    var description: String? = null
}
