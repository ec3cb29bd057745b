/*
 * Derives the house's picture and its idle coin earnings. The icon follows the building level. The
 * earnings follow the time since the last collection, kept in CacheStore under KEY_COLLECTED_AT,
 * and the level's config from IdiomViewModel's bonus data. collect restarts that time and credits
 * the coins through OptViewModel.
 */
package com.poc.idiomx.func.main

import com.cs.bd.ad.manager.extend.AdBean
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppUtils
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.coroutines.OptViewModel
import com.poc.idiomx.net.bean.CustomizedConfig
import com.poc.idiomx.persistence.CacheStore

/**
 * The house (building) by level: its icon, and the coins it gathers by the bonus config's house
 * gold config of its level.
 */
object BuildingLevelIcons {
    const val KEY_COLLECTED_AT = "KEY_HOUSE_COINS_COLLECTED_AT"

    private val icons = intArrayOf(R.drawable.house_level1, R.drawable.house_level2, R.drawable.house_level3)

    private val gameViewModel get() = AppViewModelProvider.get().get(IdiomViewModel::class.java)

    /** The icon of the house at [level] (from 1), or of the level after it when [upgraded]; later levels share the last. */
    fun getIconRes(level: Int, upgraded: Boolean): Int =
        icons[((if (upgraded) level + 1 else level) - 1).coerceIn(0, icons.size - 1)]

    /** The house gold config of the user's building level (the highest level not above it). */
    private fun goldConfig(): CustomizedConfig.HouseGoldConfig? {
        val level = gameViewModel.getLevelLiveData().value?.buildingLevel ?: 1
        val configs = gameViewModel.universalBonusLiveData.value?.getHouseGoldConfigs()?.sorted() ?: return null
        // The pick is the last config, in sorted order, whose level is at most the user's. A level
        // below every config falls back to the first one. No bonus data, or an empty list, gives
        // null and so 0 coins.
        return configs.lastOrNull { it.buildingLevel <= level } ?: configs.firstOrNull()
    }

    /**
     * The coins gathered since the last collection: one each genOneGoldTime minutes, up to the
     * level's cap. The house starts gathering when first asked.
     */
    fun getCoinBase(): Int {
        val config = goldConfig() ?: return 0
        val now = System.currentTimeMillis()
        val since = CacheStore.getStore().get(KEY_COLLECTED_AT, 0L)
        // The first call only records the start time, so it returns 0 coins.
        if (since == 0L) CacheStore.getStore().put(KEY_COLLECTED_AT, now).save()
        val minutes = if (since == 0L) 0L else (now - since) / 60_000L
        // Example: 95 minutes with genOneGoldTime 30 gives 3 coins, capped at getMaxReward. A
        // genOneGoldTime of 0 or less counts as 1 minute per coin.
        return (minutes / config.genOneGoldTime.coerceAtLeast(1)).coerceAtMost(config.getMaxReward().toLong()).toInt()
    }

    /** What a collection pays: the gathered coins, or ten times them (by the ad's ecpm on the new coin plan). */
    fun calculateCoins(multiplied: Boolean, adBean: AdBean?): Int =
        if (multiplied) AppUtils.calcFinalCount(getCoinBase() * 10, adBean) else getCoinBase()

    /** Adds the collected coins on the server; the house starts gathering again. */
    fun collect(coins: Int) {
        // The clock restarts here, before the addCoin call and independent of its outcome.
        CacheStore.getStore().put(KEY_COLLECTED_AT, System.currentTimeMillis()).save()
        AppViewModelProvider.get().get(OptViewModel::class.java).addCoin("coin", coins, "house reward")
    }
}
