/*
 * Holds one server config block: a biz_code number and a list of untyped InnerConfig rows, whose
 * string fields keyA to keyI Gson fills from key_a to key_i. Each nested class takes one
 * InnerConfig and parses its strings into typed fields for one feature. Each of those classes also
 * implements Comparable on a single Int, so lists of them can be sorted by level, id or priority.
 * Several getters return a different stored amount when AppUtils.isVip() is true, so repeated
 * calls can differ if that state changes.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName
import com.poc.idiomx.AppUtils

class CustomizedConfig {

    companion object {
        const val CODE_WITHDRAW = 5
        const val CODE_TURNTABLE = 28
        const val CODE_FLOATING_BOX = 30
        const val CODE_WORD_GUESS = 31
        const val CODE_PERSON_LOOP_TEXT = 32
        const val CODE_HOUSE_GOLD = 35
    }

    /**
     * Defaults to 0 when the JSON has no biz_code; none of the companion codes is 0.
     */
    @SerializedName("biz_code")
    var bizCode = 0
    /**
     * Stays null when the JSON has no "configs" key, so readers must handle null as well as an
     * empty list.
     */
    @SerializedName("configs")
    var innerConfigs: MutableList<InnerConfig>? = null

    class WithDrawConfig(val index: Int, config: InnerConfig)

    /**
     * Reads keyA to keyI in order: type, level, reward type, percent, withdraw coins, crowd, cash,
     * coin, then levelConfig. Note that keyG fills cashNum and keyH fills coinNum.
     */
    class TurntableConfig(config: CustomizedConfig.InnerConfig) : Comparable<TurntableConfig> {

        companion object {
            const val TYPE_CASH = "cash"
            const val TYPE_COIN = "coin"
            const val TYPE_WITHDRAW = "withdrawal"
        }

        var activityType: String? = null
        var level: Int = 0
        /**
         * -1 means keyI was absent, or parsing stopped before reaching it.
         */
        var levelConfig = -1

        var rewardType: String? = null
        var percent: Int = 0
        var withdrawCoinNum: Int = 0
        var crowdClassification: String? = null
        var coinNum: Int = 0
        var cashNum: Int = 0

        init {
            // Malformed numbers leave the remaining fields at their defaults
            try {
                activityType = config.keyA
                // Example: keyB = "x" throws here, so activityType is set but rewardType stays
                // null, the counts stay 0 and levelConfig stays -1.
                level = config.keyB?.toInt() ?: 0
                rewardType = config.keyC
                percent = config.keyD?.toInt() ?: 0
                withdrawCoinNum = config.keyE?.toInt() ?: 0
                crowdClassification = config.keyF
                cashNum = config.keyG?.toInt() ?: 0
                coinNum = config.keyH?.toInt() ?: 0
                levelConfig = config.keyI?.toInt() ?: -1
            } catch (e: Exception) {
            }
        }

        override fun toString(): String {
            return "TurntableConfig(activityType=$activityType, level=$level, rewardType=$rewardType, percent=$percent, withdrawCoinNum=$withdrawCoinNum, crowdClassification=$crowdClassification, coinNum=$coinNum, cashNum=$cashNum)"
        }

        /**
         * Compares level only, so two rows on the same level compare as 0 even if their rewards
         * differ.
         */
        override fun compareTo(other: TurntableConfig): Int {
            return when {
                level > other.level -> 1
                level == other.level -> 0
                else -> -1
            }
        }
    }

    /**
     * Has no try/catch, so any non-numeric key string throws NumberFormatException out of the
     * constructor.
     */
    class FloatingBoxConfig(config: InnerConfig): Comparable<FloatingBoxConfig> {

        companion object {
            /**
             * Lives in the companion, so every FloatingBoxConfig shares this one value rather than
             * keeping its own.
             */
            var currentConfigIndex: Int = 0
        }

        var id: Int
        private var minCoinNum: Int
        private var maxCoinsNum: Int
        private var singleCoinNum: Int//单次奖励金币
        private var superCoinNum: Int//单次奖励加强版金币

        init {
            id = config.keyA?.toInt() ?: 0
            minCoinNum = config.keyB?.toInt() ?: 0
            maxCoinsNum = config.keyC?.toInt() ?: 0
            singleCoinNum = config.keyD?.toInt() ?: 0
            // With keyD = "20" and keyE absent, both single and super amounts are 20. A present
            // but empty keyE still throws in toInt.
            superCoinNum = config.keyE?.toInt() ?: singleCoinNum
        }

        /**
         * Example: min 10, max 50, single 20, super 80 gives 80 here and 20 from getMinCoinsReward
         * for a VIP, and 50 and 10 otherwise.
         */
        fun getMaxCoinsReward(): Int {
            return if (AppUtils.isVip()) superCoinNum else maxCoinsNum
        }

        fun getMinCoinsReward(): Int {
            return if (AppUtils.isVip()) singleCoinNum else minCoinNum
        }

        override fun compareTo(other: FloatingBoxConfig): Int{
            return when{
                id > other.id -> 1
                id < other.id -> -1
                else -> 0
            }
        }
    }

    /**
     * keyC, keyD and keyE are comma-separated integers, so "1,3,5" becomes [1, 3, 5]. An empty
     * string or "1, 2" throws, because toInt does not trim and "" is not a number.
     */
    class WordGuessConfig(config: InnerConfig): Comparable<WordGuessConfig> {
        var level: Int
        var perDayTimes: Int
        var collectAnswers: ArrayList<Int>//收集目标答案
        var correctAnswers: ArrayList<Int>//正确的答案
        var wrongAnswers: ArrayList<Int>//错误的答案

        private var normalCoinNum: Int//普通奖励
        private var multipCoinNum: Int//多倍奖励
        private var singleCoinNum: Int//单次奖励金币
        private var superCoinNum: Int//单次奖励加强版金币

        init {
            collectAnswers = arrayListOf()
            correctAnswers = arrayListOf()
            wrongAnswers = arrayListOf()

            level = config.keyA?.toInt() ?: 0
            perDayTimes = config.keyB?.toInt() ?: 0
            config.keyC?.let {
                it.split(",")?.forEach { elem ->
                    collectAnswers.add(elem.toInt())
                }
            }
            config.keyD?.let {
                it.split(",")?.forEach { elem ->
                    correctAnswers.add(elem.toInt())
                }
            }
            config.keyE?.let {
                it.split(",")?.forEach { elem ->
                    wrongAnswers.add(elem.toInt())
                }
            }
            normalCoinNum = config.keyF?.toInt() ?: 0
            multipCoinNum = config.keyG?.toInt() ?: 0
            singleCoinNum = config.keyH?.toInt() ?: 0
            // Falls back to singleCoinNum, so with keyI absent a VIP gets the same amount from
            // both reward getters.
            superCoinNum = config.keyI?.toInt() ?: singleCoinNum
        }

        /**
         * A VIP gets singleCoinNum instead of normalCoinNum, and getSuperReward likewise swaps
         * multipCoinNum for superCoinNum.
         */
        fun getNormalReward(): Int {
            return if (AppUtils.isVip()) singleCoinNum else normalCoinNum
        }

        fun getSuperReward(): Int {
            return if (AppUtils.isVip()) superCoinNum else multipCoinNum
        }

        override fun compareTo(other: WordGuessConfig): Int{
            return when{
                level > other.level -> 1
                level < other.level -> -1
                else -> 0
            }
        }
    }

    /**
     * text becomes "" when keyA is missing. Sorting is ascending, so the lowest priority comes
     * first.
     */
    class PersonLoopTextConfig(config: InnerConfig): Comparable<PersonLoopTextConfig> {
        var text: String
        var priority: Int

        init {
            text = ""
            text = config.keyA?: ""
            priority = config.keyB?.toInt() ?: 0
        }

        override fun compareTo(other: PersonLoopTextConfig): Int{
            return when{
                priority > other.priority -> 1
                priority < other.priority -> -1
                else -> 0
            }
        }
    }

    /**
     * Missing keys fall back to level 1, max 60, time 1 and single 60, and superCoin copies
     * singleCoin. With all keys absent, getMaxReward returns 60 either way.
     */
    class HouseGoldConfig(config: InnerConfig): Comparable<HouseGoldConfig> {
        var buildingLevel: Int
        private var maxCoin: Int
        var genOneGoldTime: Int
        private var singleCoin: Int
        var superCoin: Int

        init {
            buildingLevel = config.keyA?.toInt() ?: 1
            maxCoin = config.keyB?.toInt() ?: 60
            genOneGoldTime = config.keyC?.toInt() ?: 1
            singleCoin = config.keyD?.toInt() ?: 60
            superCoin = config.keyE?.toInt() ?: singleCoin
        }

        fun getMaxReward(): Int {
            return if(AppUtils.isVip()){singleCoin} else{maxCoin}
        }

        override fun compareTo(other: HouseGoldConfig): Int{
            return when{
                buildingLevel > other.buildingLevel -> 1
                buildingLevel < other.buildingLevel -> -1
                else -> 0
            }
        }
    }

    /**
     * Every value arrives as a string. What each key means depends only on which wrapper class
     * parses the row.
     */
    class InnerConfig {
        @SerializedName("key_a")
        var keyA: String? = null
        @SerializedName("key_b")
        var keyB: String? = null
        @SerializedName("key_c")
        var keyC: String? = null
        @SerializedName("key_d")
        var keyD: String? = null
        @SerializedName("key_e")
        var keyE: String? = null
        @SerializedName("key_f")
        var keyF: String? = null
        @SerializedName("key_g")
        var keyG: String? = null
        @SerializedName("key_h")
        var keyH: String? = null
        @SerializedName("key_i")
        var keyI: String? = null
    }

}
