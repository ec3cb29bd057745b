/*
 * Holds the ad-value A/B configuration as two parsed config sets, one for the old project and one
 * for the new project, and answers every lookup from whichever set is active. parseCfgs builds one
 * ConfigSet per JSON entry according to its new_old_proj flag, then calls selectConfig with
 * AppUtils.isNewUser() to choose the active set. findCfgId and findCrowdSort match a LevelValue's
 * level and its arpu, cpa and roi against crowd intervals, calculateCoin turns an ecpm into coins
 * through tiered ranges, and findWithdrawalNumber maps a user value to a withdrawal count. Until a
 * parsed set is selected, lookups see an empty default set.
 */
package com.poc.idiomx.abconfig

import android.util.SparseArray
import com.poc.idiomx.AppUtils
import com.poc.idiomx.ad.LevelValue
import org.json.JSONArray
import org.json.JSONObject

class AbConfigManager : BaseAbConfig() {

    /**
     * Starts as its own empty set with calculationType 2 and levelConfig -1; selectConfig swaps in
     * a parsed set, and all getters and lookups read from here.
     */
    private var activeConfig = ConfigSet()
    private var oldProjConfig: ConfigSet? = null
    private var newProjConfig: ConfigSet? = null

    /**
     * A config with no roi interval matches any roi; with an interval, a negative roi never
     * matches and the range is half-open, so [1,3] accepts 1 and 2.9 but not 3.
     */
    private fun matchesRoiRange(roi: Float, config: CrowdConfig): Boolean {
        return config.roiInterval?.let {
            // This return leaves matchesRoiRange itself, not only the let block, so the ?: true
            // fallback is not reached.
            if (roi < 0) return false
            val low = it.first
            val high = it.second
            roi >= low && roi < high
        } ?: true
    }

    /**
     * Applies the same half-open, negative-rejecting rule as matchesRoiRange to cpaInterval.
     */
    private fun matchesCpaRange(cpa: Float, config: CrowdConfig): Boolean {
        return config.cpaInterval?.let {
            if (cpa < 0) return false
            val low = it.first
            val high = it.second
            cpa >= low && cpa < high
        } ?: true
    }

    /**
     * Applies the same half-open, negative-rejecting rule as matchesRoiRange to arpuInterval.
     */
    private fun matchesArpuRange(arpu: Float, config: CrowdConfig): Boolean {
        return config.arpuInterval?.let {
            if (arpu < 0) return false
            val low = it.first
            val high = it.second
            arpu >= low && arpu < high
        } ?: true
    }

    /**
     * Entries with a new_old_proj value other than 0 or 1 are ignored, and a later entry of the
     * same type replaces an earlier one.
     */
    override fun parseCfgs(jsonArray: JSONArray) {
        for (i in 0 until jsonArray.length()) {
            val jsonObj = jsonArray.optJSONObject(i)
            val type = jsonObj.optInt("new_old_proj", 0)
            if (type == 0) {
                oldProjConfig = ConfigSet().apply {
                    parseConfig(jsonObj)
                }
            } else if (type == 1) {
                newProjConfig = ConfigSet().apply {
                    parseConfig(jsonObj)
                }
            }
        }
        // Selection runs only after the whole array is parsed, so the active set reflects this
        // call's data.
        selectConfig(AppUtils.isNewUser())
    }

    override fun getCacheKey(): String {
        return "key_ab_config_ad_value"
    }

    /**
     * Drops both parsed sets and empties the active set in place, so lookups return their
     * empty-data results until new configs are parsed and selected.
     */
    override fun resetDefaults() {
        oldProjConfig = null
        newProjConfig = null
        activeConfig.reset()
    }

    fun getCalculationType(): Int {
        return activeConfig.calculationType
    }

    /**
     * Returns the cfgId of the first config for the level, in JSON order, whose arpu and cpa
     * ranges match; roi and defaultSetting play no part here. A null levelValue or an unknown
     * level gives null.
     */
    fun findCfgId(levelValue: LevelValue?): String? {
        val configMap = activeConfig.valueConfigs
        levelValue?.let {
            val crowdConfigs = configMap.get(it.level)
            return crowdConfigs?.find { config ->
                val arpuMatch = matchesArpuRange(it.arpu, config)
                val cpaMatch = matchesCpaRange(it.cpa, config)
                arpuMatch && cpaMatch
            }?.cfgId
        } ?: return null
    }

    /**
     * Searches in two passes: non-default configs first, and only when cpa is not negative, then
     * default configs. For example, with a non-default cpa range [0,5] and a default config
     * without intervals, cpa 3 returns the non-default crowdSort, while cpa -1 skips the first
     * pass and returns the default one.
     */
    fun findCrowdSort(levelValue: LevelValue?): String? {
        val configMap = activeConfig.valueConfigs
        if (levelValue == null) {
            return null
        } else {
            if (levelValue.cpa >= 0) {
                val crowdConfig = configMap.get(levelValue.level)?.filter { !it.defaultSetting }?.find { config ->
                    val arpuMatch = matchesArpuRange(levelValue.arpu, config)
                    val cpaMatch = matchesCpaRange(levelValue.cpa, config)
                    val roiMatch = matchesRoiRange(levelValue.roi, config)
                    arpuMatch && cpaMatch && roiMatch
                }

                if (crowdConfig != null) {
                    return crowdConfig.crowdSort
                }
            }
            return configMap.get(levelValue.level)?.filter { it.defaultSetting }?.find { config ->
                val arpuMatch = matchesArpuRange(levelValue.arpu, config)
                val cpaMatch = matchesCpaRange(levelValue.cpa, config)
                val roiMatch = matchesRoiRange(levelValue.roi, config)
                arpuMatch && cpaMatch && roiMatch
            }?.crowdSort
        }
    }

    /**
     * Pays coins in tiers after dividing ecpm by 100. With ranges [0,10] at 0.5 and [10,50] at
     * 0.8, ecpm 3000 gives 30: the first range adds 10*0.5=5, and the second adds (30-10)*0.8=16,
     * total 21. Ecpm 6000 overflows the last range, which adds (60-10)*0.8=40, total 45. The sum
     * is truncated to an Int.
     */
    fun calculateCoin(ecpm: Float): Int {
        var totalCoins = 0f
        var previousMax = 0
        val ecpmed = ecpm / 100f

        if (activeConfig.ecpmRanges.size > 0) {
            for ((index, range) in activeConfig.ecpmRanges.withIndex()) {
                // The lower bound is exclusive, so a value equal to a range's minEcpm, or any
                // value at or below the first range, stops the walk.
                if (ecpmed > range.minEcpm) {
                    if (ecpmed <= range.maxEcpm) {
                        totalCoins += (ecpmed - previousMax) * range.coinPercent
                        break
                    } else {
                        // 超出当前区间：累加整个区间，最后一个区间按超出最小值的部分计算
                        val remain = if (index == activeConfig.ecpmRanges.size - 1) {
                            ecpmed - range.minEcpm
                        } else {
                            (range.maxEcpm - range.minEcpm).toFloat()
                        }
                        totalCoins += remain * range.coinPercent
                        previousMax = range.maxEcpm
                    }
                } else {
                    break
                }
            }
        }

        return totalCoins.toInt()
    }

    /**
     * A null value gives null. New users get the first item's number whatever the value is, and
     * other users get the first item whose userValue equals value, or null when none matches.
     */
    fun findWithdrawalNumber(value: String?): Int? {
        return value?.let {
            if (AppUtils.isNewUser()) {
                activeConfig.withdrawalItems.let {
                    if (it.size > 0) {
                        it[0].withdrawalNumber
                    } else {
                        null
                    }
                }
            } else {
                activeConfig.withdrawalItems.firstOrNull { config ->
                    config.userValue == value
                }?.withdrawalNumber
            }
        } ?: null
    }

    fun getLevelConfig(): Int {
        return activeConfig.levelConfig
    }

    fun getAbPercent(): Float {
        // Reads the new-project set directly rather than the active one, and gives 0 when no
        // new-project config was parsed.
        return newProjConfig?.abPercent ?: 0f
    }

    /**
     * Prefers the new-project set for new users and otherwise falls back to the old-project set;
     * if the preferred set is missing, the active set stays as it was.
     */
    fun selectConfig(isNewUser: Boolean) {
        if (isNewUser && newProjConfig != null) {
            activeConfig = newProjConfig!!
        } else if (oldProjConfig != null) {
            activeConfig = oldProjConfig!!
        }
    }

    private inner class ConfigSet {
        var calculationType = 2
        val valueConfigs = SparseArray<ArrayList<CrowdConfig>>()
        var newOldProj = 0
        var levelConfig = -1
        var abPercent = 0.0f
        val withdrawalItems = ArrayList<WithdrawalItem>()
        val ecpmRanges = ArrayList<EcpmRange>()

        /**
         * Strips brackets, splits on commas and drops empty pieces, so "[10,20]" becomes (10, 20);
         * an empty string gives null, which the matchers treat as unbounded.
         */
        private fun parseRange(str: String): Pair<Float, Float>? {
            if (str.isEmpty()) {
                return null
            }

            val trimmed = str.trim('[', ']')
            val parts = trimmed.split(",").filter { it.isNotEmpty() }

            return Pair(parts[0].toFloat(), parts[1].toFloat())
        }

        /**
         * value_configuration and withdrawal_dispose replace their earlier contents only when
         * present. coin_config is read with getJSONArray, so a missing key throws, and its ranges
         * are appended to ecpmRanges without clearing it first.
         */
        fun parseConfig(jsonObj: JSONObject) {
            calculationType = jsonObj.optInt("calculation_type", 2)
            levelConfig = jsonObj.optInt("level_config", -1)
            val arrayConfigs = jsonObj.optJSONArray("value_configuration")
            if (arrayConfigs != null) {
                valueConfigs.clear()
                for (i in 0 until arrayConfigs.length()) {
                    arrayConfigs.optJSONObject(i).apply {
                        val config = CrowdConfig()
                        config.crowdSort = optString("crowd_sort")
                        config.cfgId = optString("cfg_id")
                        config.defaultSetting = optInt("default_setting") == 1
                        val roiStr = optString("roi_interval")
                        config.roiInterval = parseRange(roiStr)
                        config.levelStage = optInt("level_stage")
                        val cpaStr = optString("cpa_interval")
                        config.cpaInterval = parseRange(cpaStr)
                        val arpuStr = optString("arpu_interval")
                        config.arpuInterval = parseRange(arpuStr)

                        // Groups configs by levelStage while keeping JSON order within each level,
                        // which is the order the find calls in the lookups follow.
                        valueConfigs.get(config.levelStage)?.add(config)
                            ?: valueConfigs.put(config.levelStage, ArrayList<CrowdConfig>().apply {
                                add(config)
                            })
                    }
                }
            }
            val withdrawDispose = jsonObj.optJSONArray("withdrawal_dispose")
            if (withdrawDispose != null) {
                withdrawalItems.clear()
                for (i in 0 until withdrawDispose.length()) {
                    withdrawDispose.optJSONObject(i).apply {
                        val item = WithdrawalItem()
                        item.withdrawalNumber = optInt("withdrawal_number")
                        item.userValue = optString("user_value")
                        withdrawalItems.add(item)
                    }
                }
            }

            val coinConfigArray = jsonObj.getJSONArray("coin_config") // 获取ECPM配置数组

            for (i in 0 until coinConfigArray.length()) {
                val coinConfig = coinConfigArray.getJSONObject(i)
                // 获取ECPM范围字符串
                val ecpmRangeStr = coinConfig.optString("ecpm_range", "0,100")

                // 分割字符串为最小和最大ECPM值
                val parts = ecpmRangeStr.split(",")
                // Strings with fewer than two parts are skipped, and parts that are not integers
                // are dropped by the catch below.
                if (parts.size >= 2) {
                    try {
                        val minEcpm = parts[0].toInt()
                        val maxEcpm = parts[1].toInt()
                        val coinPercent =
                            coinConfig.optDouble("coin_ecpm_percent", 1.0).toFloat()

                        ecpmRanges.add(EcpmRange(minEcpm, maxEcpm, coinPercent))
                        // Sorting after each add keeps the ranges ordered by minEcpm, which the
                        // tier walk in calculateCoin depends on.
                        ecpmRanges.sort()
                    } catch (e: Exception) {
                        // 忽略格式错误的区间
                    }
                }
            }

            newOldProj = jsonObj.optInt("new_old_proj", 0)
            // The default here is 1.0 when the key is absent, while reset sets 0.
            abPercent = jsonObj.optDouble("ab_percent", 1.0).toFloat()
        }

        fun reset() {
            calculationType = 2
            valueConfigs.clear()
            newOldProj = 0
            levelConfig = -1
            withdrawalItems.clear()
            abPercent = 0f
            ecpmRanges.clear()
        }
    }

    /**
     * One coin tier; ordering uses minEcpm alone, so ranges with equal minimums keep no defined
     * relative order.
     */
    private inner class EcpmRange(
        val minEcpm: Int,
        val maxEcpm: Int,
        val coinPercent: Float
    ) : Comparable<EcpmRange> {

        override fun compareTo(other: EcpmRange): Int {
            return this.minEcpm.compareTo(other.minEcpm) // 按 minEcpm 进行排序
        }
    }

    /**
     * One crowd rule under a level stage; a null interval means that metric is not checked, and
     * defaultSetting marks rules used only in findCrowdSort's fallback pass.
     */
    private inner class CrowdConfig {
        var crowdSort: String? = null
        var cfgId: String? = null
        var levelStage: Int = 0
        var cpaInterval: Pair<Float, Float>? = null
        var arpuInterval: Pair<Float, Float>? = null
        var roiInterval: Pair<Float, Float>? = null
        var defaultSetting = false
    }

    /**
     * Pairs a user value string with the withdrawal number that findWithdrawalNumber returns for
     * it.
     */
    private inner class WithdrawalItem {
        var userValue: String? = null
        var withdrawalNumber = 0
    }
}
