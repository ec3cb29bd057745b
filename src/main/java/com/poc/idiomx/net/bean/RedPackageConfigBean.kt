/*
 * Gson-mapped red packet settings: remaining times plus a coin range, by default 300 to 500.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class RedPackageConfigBean {

    @SerializedName("remain_times")
    var remainTimes: Int = 0

    @SerializedName("min_coin")
    var minCoin: Int = 300

    @SerializedName("max_coin")
    var maxCoin: Int = 500

    fun obtainCoin(): Int {
        // Both bounds are included, so 300..500 can return 300 or 500; minCoin above maxCoin makes
        // random() throw.
        return (minCoin..maxCoin).random()
    }

    companion object {
        //未配置时默认金币范围
        fun obtainDefaultCoin(): Int {
            return (300..500).random()
        }
    }
}
