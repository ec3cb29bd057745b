package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class CoinOptRequestBean : BaseRequestBean() {
    companion object{
        const val REQUEST_PATH = "/ISO1880203"
    }
    /**
     * Serialized as "tran_id", so the wire name differs from the property.
     */
    @SerializedName("tran_id")
    var orderId: String? = null
}
