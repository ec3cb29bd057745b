/*
 * Splits levels into numbered stages from the bonus response's level list, then fetches each
 * stage's cpa and level values from the repository and turns them into a cached LevelValue with
 * arpu and roi. The init block starts both observers on first access: new bonus data rebuilds the
 * stages, and a new ratio pair resets defaultCpa on already cached values. Crowd labels are looked
 * up in AB config bean 1171 using such a value, and the string "null" is returned when nothing
 * matches.
 */
package com.poc.idiomx.ad

import com.poc.idiomx.abconfig.AbConfigManager
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.func.quiz.QuizManager
import com.poc.idiomx.stats.StatsTracker
import com.poc.idiomx.adconfig.AdConfigManager
import com.poc.idiomx.net.bean.UniversalBonusResponseBean
import com.poc.idiomx.repository.UserValueRepository
import sdk.common.utils.log.core.AdLogger

object UserValueManager {

    private val viewModel : IdiomViewModel by lazy {
        AppViewModelProvider.instance.get(IdiomViewModel::class.java)
    }

    private val repository = UserValueRepository()

    private val levelRanges : ArrayList<LevelRange> = ArrayList()

    init {
        viewModel.universalBonusLiveData.observeForever {
            updateLevelRanges(it)
        }

        AdConfigManager.ratioChanges().observeForever(::onRatioChanged)
    }

    /**
     * Takes the first value when it is positive, otherwise the second; a null pair leaves cached
     * values unchanged.
     */
    private fun onRatioChanged(data: Pair<Float, Float>?) {
        data?.let {
            levelRanges.forEach {range ->
                range.userValue?.defaultCpa = if (data.first > 0) data.first else data.second
            }
        }
    }

    private fun updateLevelRanges(data: UniversalBonusResponseBean?) {
        data?.let {
            levelRanges.clear()
            val levels = it.getLevelList()

            // Ranges were already cleared, so after an empty list every lookup returns null.
            if (levels.isEmpty()) {
                return
            }

            // For the list [1, 5, 5, 10], the ranges are built with (1,0,1), (2,2,5) and (3,6,10);
            // the second 5 is skipped because it is not above startLevel 6.
            var startLevel = 2
            levelRanges.add(LevelRange(1, 0, 1))
            levels.forEach {
                if (it <= 1) {
                    return@forEach
                }

                if (it <= startLevel) {
                    return@forEach
                }

                val range = LevelRange(levelRanges.size + 1, startLevel, it)
                levelRanges.add(range)
                startLevel = it + 1
            }
        }


    }

    /**
     * Both ends are inclusive, so a level past the last end gives null.
     */
    private fun findLevelRange(levelNum: Int) : LevelRange? {
        return levelRanges.firstOrNull { levelNum in it.startLevel..it.endLevel }
    }

    fun getCrowdLabel(uv : LevelValue) : String {
        val abManager = ABTestManager.getConfigBean(1171) as AbConfigManager
        return abManager.findCfgId(uv) ?: "null"
    }

    /**
     * May hit the repository, so it suspends.
     */
    suspend fun getCrowd(level : Int) : String {
        val abManager = ABTestManager.getConfigBean(1171) as AbConfigManager
        val uv = obtainUserValue(level) ?: return "null"
        val crowdSort = abManager.findCrowdSort(uv)
        AdLogger.log("UserValueManager", "关卡数：$level, $uv, 人群：$crowdSort")
        return crowdSort ?: "null"
    }

    fun logCrowdLabel(uv : LevelValue?) : String {
        // The bean is fetched before the null check, so a null value still performs the lookup.
        val abManager = ABTestManager.getConfigBean(1171) as AbConfigManager
        if (uv == null) {
            return "null"
        }
        val crowdSort = abManager.findCrowdSort(uv)
        AdLogger.log("UserValueManager", "${uv.toString()}, 人群：$crowdSort")
        return crowdSort ?: "null"
    }

    suspend fun obtainUserValue(levelNum: Int) : LevelValue? {
        AdLogger.log("UserValueManager", "获取UserValue，传入的关卡数：$levelNum ----------------------------------")

        val range = findLevelRange(levelNum) ?: return null

        // A cached result is reused only while the current level lies outside [startLevel, endLevel).
        range.userValue?.let {
            if (QuizManager.currentLevel() >= range.endLevel || QuizManager.currentLevel() < range.startLevel) {
                return it
            }
        }

        try {
            // For startLevel 2 and endLevel 5, the request is (1, 5).
            val start = 0.coerceAtLeast(range.startLevel - 1)
            // For the first range (1,0,1), this requests (0, 1).
            val end = 1.coerceAtLeast(range.endLevel)

            val res = repository.getUserValueInfo(start, end)
            StatsTracker.upload(res.cpa.toString())

            val rawUv = LevelValue()
            rawUv.level = range.stage
            rawUv.cpa = res.cpa
            // A positive custom value wins, otherwise the default value is used.
            rawUv.defaultCpa = if (AdConfigManager.customValue() > 0) { AdConfigManager.customValue() } else { AdConfigManager.defaultValue() }

            val abManager = ABTestManager.getConfigBean(1171) as AbConfigManager

            //人均变现
            if (res.levelXValue < 0f) res.levelXValue = 0f
            if (res.levelYValue < 0f) res.levelYValue = 0f
            // For type 1 with X 2000 and Y 5000, arpu is 3.0; for other types it is 5.0.
            rawUv.arpu = if (abManager.getCalculationType() == 1) (res.levelYValue - res.levelXValue) / 1000f else res.levelYValue / 1000f
            // Needed because the difference goes negative when X exceeds Y.
            rawUv.arpu = 0f.coerceAtLeast(rawUv.arpu)
            // The getter applies defaultCpa here; with arpu 3 and defaultCpa 1.5, roi becomes 2.
            // If neither cpa is positive, roi stays -1.
            if (rawUv.cpa > 0) {
                rawUv.roi = rawUv.arpu / rawUv.cpa
            }
            range.userValue = rawUv

            AdLogger.log("UserValueManager", "符合该关卡阶段的值 -- ${rawUv.toString()}")
            return rawUv
        } catch (e : Exception) {
            e.printStackTrace()
        }

        return null
    }
}
