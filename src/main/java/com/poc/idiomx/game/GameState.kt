/*
 * Holds one game activity's settings copied from its IdiomGameConfig, a live join amount, and a
 * stage that becomes 3 once the join amount meets the entry limit. obtainReward asks
 * IdiomViewModel to mark the activity, then on success computes a coin or cash amount with
 * extraEarnCount, credits it through OptViewModel and re-applies the config. Coin amounts come
 * from an eCPM-based value or from range tables matched against the user's balance.
 */
package com.poc.idiomx.game

import androidx.lifecycle.MutableLiveData
import com.cs.bd.ad.manager.extend.AdBean
import com.poc.idiomx.AppUtils
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.coroutines.OptViewModel
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.net.bean.IdiomGameConfig
import java.util.Random

open class GameState(val idiomGameConfig: IdiomGameConfig) {
    var activityType: String = ""
        private set
    private var enterCode: Int = 0
    var rewardType: Int = 0
        private set

    /**
     * Each pair is an inclusive range: the exist lists hold balance brackets, and the accessible
     * lists hold reward ranges at matching indexes.
     */
    private val existCoinList: ArrayList<Pair<Int, Int>> = arrayListOf()
    private val accessibleCoinList: ArrayList<Pair<Int, Int>> = arrayListOf()
    val existCashList: ArrayList<Pair<Int, Int>> = arrayListOf()
    val accessibleCashList: ArrayList<Pair<Int, Int>> = arrayListOf()
    private var intervalRound: Int = 0
    private var toolShow: Int = 0
    private var toolPriority: Int = 0
    var enterLimit: Int = 0
        private set
    private var ecpmCoinNum: Int = 0
    val joinAmountLive: MutableLiveData<Int> = MutableLiveData()
    /**
     * Starts at 1; applyConfig sets 3 once the join amount meets enterLimit, and DailyTaskState
     * sets 2.
     */
    var stage: Int = 1

    /**
     * Runs before subclass initializers, so subclasses see these fields already filled.
     */
    init {
        applyConfig()
    }

    fun applyConfig() {
        activityType = idiomGameConfig.activityType ?: ""
        enterCode = idiomGameConfig.enterCode
        rewardType = idiomGameConfig.rewardType
        // A null list from the config keeps the previous contents rather than clearing them.
        idiomGameConfig.getExistCoinList()?.let {
            existCoinList.clear()
            existCoinList.addAll(it)
        }
        idiomGameConfig.getAccessibleCoinList()?.let {
            accessibleCoinList.clear()
            accessibleCoinList.addAll(it)
        }
        idiomGameConfig.getExistCashList()?.let {
            existCashList.clear()
            existCashList.addAll(it)
        }
        idiomGameConfig.getAccessibleCashList()?.let {
            accessibleCashList.clear()
            accessibleCashList.addAll(it)
        }
        intervalRound = idiomGameConfig.intervalRound
        toolShow = idiomGameConfig.toolShow
        toolPriority = idiomGameConfig.toolPriority
        enterLimit = idiomGameConfig.enterLimit
        ecpmCoinNum = idiomGameConfig.ecpmCoinNum

        AppUtils.updateValue(joinAmountLive, idiomGameConfig.joinAmount)

        // Inclusive: joinAmount 5 with enterLimit 5 gives stage 3; a lower amount leaves stage as
        // it was, so re-applying never lowers it.
        if (idiomGameConfig.joinAmount >= enterLimit) {
            stage = 3
        }
    }

    /**
     * Label sent with each credited reward; only two activity types have their own text.
     */
    private val rewardText: String
        get() = when (activityType) {
            "new_user_gift" -> {
                "新人红包，奖励金币"
            }

            "limited_zs" -> {
                "限次红包，奖励现金"
            }

            else -> {
                "未知"
            }
        }


    /**
     * A reward is counted only when markCommonActivity succeeds. rewardType 1 pays coin and 2 pays cash;
     * any other type pays 0. On failure the callback gets a count of 0.
     */
    fun obtainReward(adBean: AdBean? = null, callback: ((Boolean, Int, Int) -> Unit)? = null) {
        val viewModelProvider = AppViewModelProvider.getInstance()
        val gameVM = viewModelProvider.get(IdiomViewModel::class.java)
        gameVM.markCommonActivity(idiomGameConfig) { success ->
            var rewardCount = 0
            if (success) {
                if (rewardType == 1) {
                    rewardCount = extraEarnCount("coin", adBean)
                    val optVM = viewModelProvider.get(OptViewModel::class.java)
                    optVM.addCoin("coin", rewardCount, rewardText)
                } else if (rewardType == 2) {
                    rewardCount = extraEarnCount("cash")
                    val optVM = viewModelProvider.get(OptViewModel::class.java)
                    optVM.addCoin("cash", rewardCount, rewardText)
                }
                // Re-reads the same config object, refreshing the fields and possibly reaching
                // stage 3 from its current joinAmount.
                applyConfig()
            }
            callback?.invoke(success, rewardType, rewardCount)
        }
    }

    // Finds the range holding the user's current balance and draws a random reward
    // from the reward range at the same index.
    private fun calculateReward(
        coinCode: String,
        sourceList: List<Pair<Int, Int>>,
        targetList: List<Pair<Int, Int>>
    ): Int {
        // With one bracket and one range, the balance is ignored and the range's lower bound is
        // paid, with no randomness.
        if (sourceList.size == 1 && targetList.size == 1) return targetList.single().first
        val userCoinNum = AppViewModelProvider.getInstance().get(UserViewModel::class.java)
            .getBalance(coinCode)
        // The first bracket holding the balance wins. Example: brackets (0,99),(100,499), rewards
        // (10,20),(30,50), balance 150 gives index 1, so 30 + nextInt(21), between 30 and 50.
        // targetList must reach that index or the lookup throws.
        sourceList.forEachIndexed { index, pair ->
            if (userCoinNum in pair.first..pair.second) {
                val chosenReward = targetList[index]
                return chosenReward.first + Random().nextInt(
                    chosenReward.second - chosenReward.first + 1
                )
            }
        }
        // A balance outside every bracket, or empty lists, pays nothing.
        return 0
    }

    /**
     * Coin uses the eCPM value from ecpmCoinNum and adBean when enabled, else the balance
     * brackets; cash always uses brackets; any other code yields 0.
     */
    fun extraEarnCount(coinCode: String, adBean: AdBean? = null): Int {

        return when (coinCode) {
            "coin" -> {
                if (AppUtils.isEcpmCoinEnabled()) {
                    AppUtils.getEcpmCoin(ecpmCoinNum, adBean)
                } else {
                    calculateReward(coinCode, existCoinList, accessibleCoinList)
                }
            }

            "cash" -> {
                calculateReward(coinCode, existCashList, accessibleCashList)
            }

            else -> {
                0
            }
        }
    }
}
