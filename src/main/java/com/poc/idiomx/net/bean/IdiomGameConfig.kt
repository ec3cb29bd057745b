/*
 * Gson-deserialized game settings: integer switches come straight from JSON, while four string
 * fields (coin and cash, "exist" and "accessible") hold ranges that are parsed into lists of
 * integer pairs only when first requested. Each getter returns its cached list, or else runs
 * convert on the raw string and stores the result in the matching Expose-marked field. A null
 * result is not remembered, so a missing or empty source string is parsed again on every call. The
 * convert helper accepts either one bare number or a bracketed, comma-separated sequence of
 * numbers.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IdiomGameConfig : BaseIdiomConfig() {

    @SerializedName("tool_show")
    var toolShow: Int = 1


    @SerializedName("ecpm_coin_config")
    var ecpmCoinNum: Int = 0

    @SerializedName("tool_first_round")
    var toolFirstRound: Int = 0

    @SerializedName("interval_round")
    var intervalRound: Int = 0

    @SerializedName("tool_priority")
    var toolPriority: Int = 0

    @SerializedName("exist_coin")
    private var existCoin: String? = null

    @SerializedName("accessible_coin")
    private var accessibleCoin: String? = null

    @Expose
    private var existCoinList: List<Pair<Int, Int>>? = null

    // Parsed lazily from existCoin and cached
    fun getExistCoinList(): List<Pair<Int, Int>>? {
        val list = existCoinList ?: convert(existCoin)
        existCoinList = list
        return list
    }

    @Expose
    private var accessibleCoinList: List<Pair<Int, Int>>? = null

    fun getAccessibleCoinList(): List<Pair<Int, Int>>? {
        val list = accessibleCoinList ?: convert(accessibleCoin)
        accessibleCoinList = list
        return list
    }

    @SerializedName("exist_cash")
    private var existCash: String? = null

    @SerializedName("accessible_cash")
    private var accessibleCash: String? = null
    @Expose
    private var existCashList: List<Pair<Int, Int>>? = null

    fun getExistCashList(): List<Pair<Int, Int>>? {
        val list = existCashList ?: convert(existCash)
        existCashList = list
        return list
    }

    @Expose
    private var accessibleCashList: List<Pair<Int, Int>>? = null

    fun getAccessibleCashList(): List<Pair<Int, Int>>? {
        val list = accessibleCashList ?: convert(accessibleCash)
        accessibleCashList = list
        return list
    }

    @SerializedName("enter_limit")
    var enterLimit: Int = 0

    private fun convert(data: String?): List<Pair<Int, Int>>? {
        // Both null and the empty string yield null rather than an empty list, so callers must
        // handle null.
        data ?: return null
        if (data.isNullOrEmpty()) {
            return null
        }

        val list = mutableListOf<Pair<Int, Int>>()
        try {
            //如果只有一个数字
            val value = data.toInt()
            list.add(Pair(value, value))
        } catch (e: Exception) {
            // Every square bracket is removed before splitting, so "[1,3],[5,9]" becomes
            // "1,3,5,9".
            val split = data.replace("[\\[\\]]".toRegex(), "")
                .split(",")
            // Elements are taken two at a time as (start, end): "1,3,5,9" gives (1,3) and (5,9),
            // and an odd trailing element, as in "1,3,5", is dropped.
            for (i in 0 until split.size - 1 step 2) {
                // A pair with an unparsable element, including one with spaces such as "1, 3", is
                // skipped and the remaining pairs are still kept.
                try {
                    val start = split[i].toInt()
                    val end = split[i + 1].toInt()
                    list.add(Pair(start, end))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return list

    }

    override fun toString(): String {
        return "IdiomGameConfig(existCoin=$existCoin, existCoinList=$existCoinList, accessibleCoin=$accessibleCoin, accessibleCoinList=$accessibleCoinList, existCash=$existCash, existCashList=$existCashList, accessibleCash=$accessibleCash, accessibleCashList=$accessibleCashList, toolFirstRound=$toolFirstRound, intervalRound=$intervalRound, toolShow=$toolShow, toolPriority=$toolPriority, enterLimit=$enterLimit) ${super.toString()}"
    }


}
