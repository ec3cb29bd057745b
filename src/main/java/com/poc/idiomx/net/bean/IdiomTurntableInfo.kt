/*
 * Holds one turntable activity, identified by index, with up to one withdraw, coin and cash config
 * per crowd classification. The add methods file a config under its crowd key and replace any
 * earlier config with the same key. The getters look up the caller's crowd and fall back to the
 * entry stored for configs without a crowd. joinAmount counts participations through the
 * IMarkActivity callbacks and is excluded from Room persistence.
 */
package com.poc.idiomx.net.bean

import androidx.room.Ignore

class IdiomTurntableInfo(val index: Int) : IMarkActivity {

    var isPrizeWithdraw: Boolean = false

    @Ignore
    var joinAmount: Int = 0
        private set

    var withOutRuleBean: CashOutRuleBean? = null

    private val withdrawConfigs = HashMap<String, CustomizedConfig.TurntableConfig>()

    private val coinConfigs = HashMap<String, CustomizedConfig.TurntableConfig>()
    private val cashConfigs = HashMap<String, CustomizedConfig.TurntableConfig>()

    // Configs without a crowd classification are stored under "null"
    private fun obtainCrowd(crowd: String?): String {
        // A null crowd and an empty crowd resolve to the same key, so both share one default slot.
        crowd ?: return "null"
        return if (crowd.isEmpty()) "null" else crowd
    }


    fun addCashConfig(config: CustomizedConfig.TurntableConfig) {
        cashConfigs[obtainCrowd(config.crowdClassification)] = config
    }

    fun addCoinConfig(config: CustomizedConfig.TurntableConfig) {
        coinConfigs[obtainCrowd(config.crowdClassification)] = config
    }

    fun addWithdrawConfig(config: CustomizedConfig.TurntableConfig) {
        withdrawConfigs[obtainCrowd(config.crowdClassification)] = config
    }

    fun getCashConfig(crowd: String? = null): CustomizedConfig.TurntableConfig? {
        // If crowd "A" has no entry, the default entry is returned; the result is null only when
        // neither exists.
        return cashConfigs[obtainCrowd(crowd)] ?: cashConfigs["null"]
    }

    fun getCoinConfig(crowd: String? = null): CustomizedConfig.TurntableConfig? {
        return coinConfigs[obtainCrowd(crowd)] ?: coinConfigs["null"]
    }

    fun getLevel(): Int {
        return if (withdrawConfigs.isNotEmpty()) {
            // Reads the level from whichever key the HashMap yields first, so with several crowds
            // the chosen config is not fixed; with none it returns 0.
            withdrawConfigs[withdrawConfigs.keys.first()]?.level ?: 0
        } else {
            0
        }
    }

    fun getWithdrawConfig(crowd: String? = null): CustomizedConfig.TurntableConfig? {
        return withdrawConfigs[obtainCrowd(crowd)] ?: withdrawConfigs["null"]
    }

    fun hasReceiveAward(): Boolean {
        // True once at least one join has been counted, whether from initActivityJoinAmount or
        // markActivityJoin.
        return joinAmount > 0
    }

    override fun initActivityJoinAmount(amount: Int) {
        joinAmount = amount
    }

    override fun markActivityJoin() {
        joinAmount++
    }

    override fun getActivityTypeName(crowd: String?): String? {
        // Resolves the activity type from the withdraw config using the same crowd fallback as
        // getWithdrawConfig.
        return getWithdrawConfig(crowd)?.activityType
    }

    override fun toString(): String {
        val builder = StringBuilder("IdiomTurntableInfo(joinAmount=$joinAmount)").apply {
            append("------------------------------\n")
            withdrawConfigs.forEach { s, turnTableConfig ->
                append("withdrawConfig=$turnTableConfig")
                append("\n")
            }
            append("------------------------------")

        }
        return builder.toString()

    }


}
