/*
 * Holds the bonus configuration parsed by Gson and builds typed lists from the generic customized
 * configs when they are first asked for. Each derived getter filters customizedConfigsList by a
 * bizCode, reads only the first matching entry, wraps each of its inner configs in a typed class
 * and caches the result in its own field. The turntable getter also groups entries by level into
 * IdiomTurntableInfo objects and fills levelList as a side effect. Because of this, levelList
 * stays empty until getIdiomTurntableList has run once. A cached non-null list is never rebuilt,
 * even if customizedConfigsList changes later.
 */
package com.poc.idiomx.net.bean

import android.util.SparseArray
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abconfig.AbConfigManager

/**
 * 通用福利配置响应；各类配置列表按 bizCode 从 customizedConfigsList 中懒加载生成
 */
class UniversalBonusResponseBean {

    @SerializedName("phrase_data_config")
    private var idiomGameConfigsList: List<IdiomGameConfig>? = null

    @SerializedName("phrase_mission_config")
    private var idiomMissionConfigsList: List<IdiomMissionConfig>? = null

    /**
     * This is the raw source for every derived list below. Entries are told apart by bizCode, and
     * only the first entry for each code is read.
     */
    @SerializedName("customize_config")
    private var customizedConfigsList: List<CustomizedConfig>? = null

    @Expose
    private var idiomTurntableInfoList: List<IdiomTurntableInfo>? = null

    /**
     * Holds distinct turntable levels in the order they are first met. Only getIdiomTurntableList
     * fills it, and callers get the mutable list itself.
     */
    @Expose
    private val levelList = ArrayList<Int>()

    @Expose
    private var floatingBoxConfigs: List<CustomizedConfig.FloatingBoxConfig>? = null

    @Expose
    private var houseGoldConfig : List<CustomizedConfig.HouseGoldConfig>? = null

    @Expose
    private var wordGuessConfig : List<CustomizedConfig.WordGuessConfig>? = null

    @Expose
    private var personLoopTextConfig : List<CustomizedConfig.PersonLoopTextConfig>? = null

    /**
     * 奖金提现配置信息
     */
    private var withdrawList: List<CustomizedConfig.WithDrawConfig>? = null

    /**
     * Only a non-null result is cached. If no entry has CODE_WORD_GUESS, or that entry has no
     * innerConfigs, the field stays null and the filter runs again on the next call.
     */
    fun getWordGuessConfigs(): List<CustomizedConfig.WordGuessConfig>? {
        if (wordGuessConfig == null) {
                wordGuessConfig = customizedConfigsList?.filter {
                    it.bizCode == CustomizedConfig.CODE_WORD_GUESS
                }
                    ?.let { configs ->
                        if (configs.isNotEmpty()) {
                            // Any later entries with the same code are ignored.
                            configs[0].innerConfigs?.map { map ->
                                CustomizedConfig.WordGuessConfig(map)
                            }
                        } else {
                            null
                        }
                    }?.toList()
        }
        return wordGuessConfig
    }
    /**
     * Works the same way as getWordGuessConfigs with CODE_PERSON_LOOP_TEXT, including the repeated
     * scan while the result is null.
     */
    fun getPersonLoopTextConfigs(): List<CustomizedConfig.PersonLoopTextConfig>? {
        if (personLoopTextConfig == null) {
                personLoopTextConfig = customizedConfigsList?.filter {
                    it.bizCode == CustomizedConfig.CODE_PERSON_LOOP_TEXT
                }
                    ?.let { configs ->
                        if (configs.isNotEmpty()) {
                            configs[0].innerConfigs?.map { map ->
                                CustomizedConfig.PersonLoopTextConfig(map)
                            }
                        } else {
                            null
                        }
                    }?.toList()
        }
        return personLoopTextConfig
    }
    /**
     * Works the same way as getWordGuessConfigs with CODE_HOUSE_GOLD. A null result is recomputed
     * on each call.
     */
    fun getHouseGoldConfigs(): List<CustomizedConfig.HouseGoldConfig>? {
        if (houseGoldConfig == null) {
                houseGoldConfig = customizedConfigsList?.filter {
                    it.bizCode == CustomizedConfig.CODE_HOUSE_GOLD
                }
                    ?.let { configs ->
                        if (configs.isNotEmpty()) {
                            configs[0].innerConfigs?.map { map ->
                                CustomizedConfig.HouseGoldConfig(map)
                            }
                        } else {
                            null
                        }
                    }?.toList()
        }
        return houseGoldConfig
    }
    /**
     * Works the same way as getWordGuessConfigs with CODE_FLOATING_BOX. A null result is
     * recomputed on each call.
     */
    fun getFloatingBoxConfigs(): List<CustomizedConfig.FloatingBoxConfig>? {
        if (floatingBoxConfigs == null) {
                floatingBoxConfigs = customizedConfigsList?.filter {
                    it.bizCode == CustomizedConfig.CODE_FLOATING_BOX
                }
                    ?.let { configs ->
                        if (configs.isNotEmpty()) {
                            configs[0].innerConfigs?.map { map ->
                                CustomizedConfig.FloatingBoxConfig(map)
                            }
                        } else {
                            null
                        }
                    }?.toList()
        }
        return floatingBoxConfigs
    }

    fun getIdiomGameConfigsList(): List<IdiomGameConfig>? {
        return idiomGameConfigsList
    }

    fun getIdiomMissionConfigsList(): List<IdiomMissionConfig>? {
        return idiomMissionConfigsList
    }

    /**
     * Builds the list once and always returns non-null. It returns an empty list when no turntable
     * entry exists, because the cache is set even then.
     */
    fun getIdiomTurntableList() : List<IdiomTurntableInfo> {
        if (idiomTurntableInfoList == null) {
            val list = ArrayList<IdiomTurntableInfo>()
            val turntableConfigs = customizedConfigsList?.filter {
                it.bizCode == CustomizedConfig.CODE_TURNTABLE
            }
                ?.let { configs ->
                    if (configs.isNotEmpty()) {
                        configs[0].innerConfigs?.map { map ->
                            CustomizedConfig.TurntableConfig(map)
                        }
                    } else {
                        null
                    }
                }
            if(turntableConfigs != null) {
                val tempMap = SparseArray<IdiomTurntableInfo>()
                // The target level comes from this AB config bean. The as-cast throws
                // ClassCastException if the bean is not an AbConfigManager.
                val abBean = ABTestManager.getConfigBean(1171) as AbConfigManager

                // -1 表示通用配置；指定等级没有配置时退回通用配置
                val configList =  if (abBean.getLevelConfig() == -1) {
                    turntableConfigs.filter {
                        it.levelConfig == -1
                    }.takeIf {
                        it.isNotEmpty()
                    } ?: turntableConfigs.filter {
                        it.levelConfig == -1
                    }

                } else {
                    // Example: with bean level 2 and entries at levelConfig 2, 2 and -1, the two
                    // level-2 entries are kept. With bean level 4 and no entry at 4, this filter
                    // is empty, so the -1 entries are used instead.
                    turntableConfigs.filter {
                        it.levelConfig != -1 &&
                                it.levelConfig == abBean.getLevelConfig()
                    }.takeIf {
                        it.isNotEmpty()
                    } ?: turntableConfigs.filter {
                        it.levelConfig == -1
                    }
                }.toList()
                // Groups entries by level. For levels 3, 3, 5, the first 3 creates
                // IdiomTurntableInfo(0), the second joins it, and 5 creates IdiomTurntableInfo(1).
                // levelList then gains 3 and then 5, and each info's constructor argument equals
                // its index in the result list.
                configList.forEach {
                    var current = tempMap[it.level]
                    if (current == null) {
                        current = IdiomTurntableInfo(list.size)
                        list.add(current)
                        tempMap.put(it.level, current)
                        getLevelList().add(it.level)
                    }
                    // Only cash, withdrawal and coin are added. Any other rewardType is dropped
                    // without notice.
                    when(it.rewardType) {
                        "cash" -> {
                            current.addCashConfig(it)
                        }
                        "withdrawal" -> {
                            current.addWithdrawConfig(it)
                        }
                        "coin" -> {
                            current.addCoinConfig(it)
                        }
                    }

                }
            }
            // The list is assigned even when empty so the build runs only once. A second build
            // would append the same levels to levelList again.
            idiomTurntableInfoList = list
        }
        return idiomTurntableInfoList!!
    }

    fun getLevelList(): ArrayList<Int> {
        return levelList
    }

    /**
     * Always returns non-null, and an empty result is cached too. Each WithDrawConfig receives the
     * position of its inner config in the first CODE_WITHDRAW entry, counting from 0.
     */
    fun getWithDrawConfigList(): List<CustomizedConfig.WithDrawConfig> {
        if (withdrawList == null) {
            // A safe call yielding null fails the == true test, so the !! below only runs on a
            // non-empty list.
            withdrawList = if (customizedConfigsList?.isNotEmpty() == true) {
                val list = ArrayList<CustomizedConfig.WithDrawConfig>()
                val withdrawConfigArray = customizedConfigsList!!.filter {
                    it.bizCode == CustomizedConfig.CODE_WITHDRAW
                }
                if (withdrawConfigArray.isNotEmpty()) {
                    withdrawConfigArray[0].innerConfigs?.forEachIndexed { index, innerConfig ->
                        list.add(CustomizedConfig.WithDrawConfig(index, innerConfig))
                    }
                }
                list
            } else {
                ArrayList()
            }
        }
        return withdrawList!!
    }

    fun setIdiomGameConfigsList(idiomGameConfigsList: List<IdiomGameConfig>?) {
        this.idiomGameConfigsList = idiomGameConfigsList
    }

    fun setIdiomMissionConfigsList(idiomMissionConfigsList: List<IdiomMissionConfig>?) {
        this.idiomMissionConfigsList = idiomMissionConfigsList
    }

    override fun toString(): String {
        return "UniversalBonusResponseBean(idiomGameConfigsList=$idiomGameConfigsList, " +
                "idiomMissionConfigsList=$idiomMissionConfigsList, " +
                "idiomTurntableConfigsList=$customizedConfigsList, " +
                "idiomTurntableInfoList=$idiomTurntableInfoList)"
    }


}
