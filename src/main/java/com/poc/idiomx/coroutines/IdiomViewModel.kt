/*
 * Holds the game's server-backed state for the UI. fetchPropertyData starts nine repository
 * requests in parallel on Dispatchers.Default, awaits them, copies activity join amounts into the
 * bonus config, and posts each result to its own MutableLiveData. Most other methods launch one
 * request in GlobalScope and report back through a caller's LiveData or Boolean callback. Game
 * progress is created lazily in gameProgressCache, committed on a dedicated single thread, and
 * uploaded in bulk by uploadGameProgresses, which clears the cache first. The config getters
 * return null until a fetch has posted universalBonusLiveData.
 */
package com.poc.idiomx.coroutines

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.poc.idiomx.isCoinMode
import com.poc.idiomx.setOrPost
import com.poc.idiomx.abconfig.AbConfigManager
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.exception.ApiException
import com.poc.idiomx.func.main.GameStateHolder
import com.poc.idiomx.func.quiz.QuizManager
import com.poc.idiomx.report.CoinEventReporter
import com.poc.idiomx.module.AdModuleHub
import com.poc.idiomx.net.bean.BaseIdiomConfig
import com.poc.idiomx.net.bean.CashOutOrderResponseBean
import com.poc.idiomx.net.bean.CommonActivityRequestBean
import com.poc.idiomx.net.bean.ConsumeInkRequestBean
import com.poc.idiomx.net.bean.IMarkActivity
import com.poc.idiomx.net.bean.IdiomGameConfig
import com.poc.idiomx.net.bean.IdiomMissionConfig
import com.poc.idiomx.net.bean.IdiomTurntableInfo
import com.poc.idiomx.net.bean.LevelResponseBean
import com.poc.idiomx.net.bean.LevelSyncRequestBean
import com.poc.idiomx.net.bean.RegressionRewardResponseBean
import com.poc.idiomx.net.bean.RegressionSyncRequestBean
import com.poc.idiomx.net.bean.SignInInfoResponseBean
import com.poc.idiomx.net.bean.SignInRequestBean
import com.poc.idiomx.net.bean.SyncDataDownloadResponseBean
import com.poc.idiomx.net.bean.SyncDataUploadRequestBean
import com.poc.idiomx.net.bean.UniversalBonusResponseBean
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.persistence.db.GameProgressCache
import com.poc.idiomx.persistence.db.TurntablePrizeBean
import com.poc.idiomx.persistence.db.UserBean
import com.poc.idiomx.repository.IdiomRepository
import com.poc.idiomx.repository.WithdrawRepository
import sdk.common.utils.log.core.AdLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * userData is read with !! in several methods, so it must already hold a UserBean before progress,
 * plan sync or the withdraw-dialog check runs.
 */
class IdiomViewModel(private val userData: MutableLiveData<UserBean>) : ViewModel() {
    /**
     * These four are filled by fetchPropertyData; regressionRewardLiveData is also refreshed by
     * syncRegressionReward.
     */
    val universalBonusLiveData: MutableLiveData<UniversalBonusResponseBean> = MutableLiveData()
    val downloadProgressLiveData: MutableLiveData<SyncDataDownloadResponseBean> = MutableLiveData()
    val regressionRewardLiveData: MutableLiveData<RegressionRewardResponseBean> = MutableLiveData()
    val signInInfoLiveData: MutableLiveData<SignInInfoResponseBean> = MutableLiveData()

    /**
     * Exposed through getLevelLiveData and written both by fetchPropertyData and by syncLevel.
     */
    private val levelLiveData = MutableLiveData<LevelResponseBean>()

    /**
     * Nullable because the fetched order result is posted as is, even when null.
     */
    val cashOutOrderLiveData = MutableLiveData<CashOutOrderResponseBean?>()

    val withdrawFlagLiveData = MutableLiveData<Boolean>()

    /**
     * Chosen in fetchPropertyData: taken from the server when it has stored a plan, false for
     * registered users, and otherwise drawn against the AB percentage.
     */
    var newPlan = false
        private set

    // Guards fetchPropertyData against concurrent runs
    private var fetching = false

    /**
     * Read and cleared by initPropertyData and also writable from outside.
     */
    var initialized = false

    /**
     * Null until getCurrentGameProgress creates it, and reset to null by uploadGameProgresses.
     */
    var gameProgressCache: GameProgressCache? = null

    internal val repository = IdiomRepository()
    private val withdrawRepository = WithdrawRepository()

    /**
     * Runs getInkNum on Dispatchers.Default and awaits it; on any exception the ink count held by
     * GameStateHolder stays unchanged.
     */
    suspend fun reloadPenInk() {
        AdLogger.debug("PenInkMgr", "重新获取笔墨值")
        val idiomInkNumJob = GlobalScope.async(Dispatchers.Default) {
            repository.getInkNum()
        }
        try {
            val value = idiomInkNumJob.await()
            GameStateHolder.getInstance().setInkNum(value)
        } catch (ignored: Exception) {
        }
    }

    fun getLevelLiveData(): MutableLiveData<LevelResponseBean> {
        return levelLiveData
    }

    /**
     * Posts 0 on success, the ApiException code (or -1 when that code is null) on an API error,
     * and -1 on any other exception.
     */
    fun signIn(signInRequestBean: SignInRequestBean, mutableLiveData: MutableLiveData<Int?>) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                repository.requestSignIn(signInRequestBean)
                mutableLiveData.setOrPost(0)

            } catch (apiException: ApiException) {
                mutableLiveData.setOrPost(apiException.code ?: -1)
            } catch (e: Exception) {
                mutableLiveData.setOrPost(-1)

            }
        }
    }


    /**
     * Raises either the person level or the building level by one, never both; the server response
     * replaces levelLiveData before the callback receives true.
     */
    fun syncLevel(person: Boolean, syncCallback: ((success: Boolean) -> Unit)?) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val requestBean = LevelSyncRequestBean()
                if (person) {
                    requestBean.setPersonLevelIncrease(1)
                } else {
                    requestBean.setBuildingLevelIncrease(1)
                }
                val responseBean = repository.syncLevelInfo(requestBean)
                levelLiveData.setOrPost(responseBean)
                syncCallback?.invoke(true)
            } catch (e: Exception) {
                syncCallback?.invoke(false)
            }
        }
    }

    /**
     * draw is sent as 1 only when true; otherwise the bean's own default is left in place, and day
     * is sent unchanged, including 0.
     */
    fun syncRegressionReward(
        day: Int = 0,
        draw: Boolean = false,
        rewardCallback: ((success: Boolean) -> Unit)? = null
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val reqBean = RegressionSyncRequestBean().also {
                    it.toDayReward = day
                    if (draw) {
                        it.draw = 1
                    }
                }
                val responseBean = repository.syncRegressionReward(reqBean)
                regressionRewardLiveData.setOrPost(responseBean)
                rewardCallback?.invoke(true)
            } catch (e: Exception) {
                rewardCallback?.invoke(false)
            }
        }
    }

    /**
     * Clears the in-memory cache first, so the next getCurrentGameProgress starts a new record
     * with a fresh key. On the progress thread it loads the user's stored records, parses each
     * JSON value into a GameProgress, and uploads all parsed ones in a single request.
     */
    suspend fun uploadGameProgresses() {
        gameProgressCache = null
        withContext(progressThread) {
            val list = repository.getGameProgresses(userData.value!!.userId)
            val gson = Gson()
            for (cache in list) {
                cache.gameProgress = gson.fromJson(
                    cache.value,
                    SyncDataUploadRequestBean.GameProgress::class.java
                )
            }
            val progressList = mutableListOf<SyncDataUploadRequestBean.GameProgress>()
            list.forEach {
                it.gameProgress?.let { progress ->
                    progressList.add(progress)
                }
            }
            // Nothing is sent and no record is removed when no stored record produced a progress.
            if (progressList.isEmpty()) {
                return@withContext
            }
            try {
                val reqBean = SyncDataUploadRequestBean().also {
                    it.gameProgressList = progressList
                }
                repository.syncDataUpload(reqBean)
                // Records are deleted only after the upload returns; if it throws they stay stored
                // and are sent again by a later call.
                list.forEach {
                    repository.removeGameProgress((it))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reuses the consume endpoint with a negated amount, so addInk(5) sends num = -5; the ink
     * count the server returns is posted, and a failure posts nothing.
     */
    fun addInk(inkNum: Int, penInkLiveData: MutableLiveData<Int?>) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val requestBean = ConsumeInkRequestBean()
                requestBean.num = -inkNum
                val value = repository.consumeInk(requestBean)
                AdLogger.debug(
                    "PenInkMgr",
                    "增加笔墨同步服务器：当前笔墨值：${value}"
                )
                penInkLiveData.setOrPost(value)
            } catch (ignore: Exception) {

            }
        }
    }

    /**
     * A single dedicated thread runs both commits and uploads of game progress, so the two never
     * interleave; it is closed in onCleared.
     */
    private val progressThread = newSingleThreadContext("game_progress_thread")

    override fun onCleared() {
        progressThread.close()
    }

    /**
     * Does nothing when no cache exists, so a caller must have called getCurrentGameProgress
     * first. The value is attached on the caller's thread before the commit runs on the progress
     * thread.
     */
    suspend fun commitCurrentGameProgress(value: SyncDataUploadRequestBean.GameProgress) {
        val cache = gameProgressCache ?: return
        cache.gameProgress = value
        withContext(progressThread) {
            CommitProgressLambda(cache, this@IdiomViewModel)()
        }
    }

    /**
     * Consumes the repository's default amount; the returned count is posted, and failures post
     * nothing.
     */
    fun consumeInk(penInkLiveData: MutableLiveData<Int?>) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val value = repository.consumeInk()

                AdLogger.debug(
                    "PenInkMgr",
                    "消费体力同步服务器：当前笔墨值：${value}"
                )

                penInkLiveData.setOrPost(value)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Levels already checked for a turntable popup in non-coin mode; entries last only as long as
     * this view model.
     */
    private val shownLevelPopups = linkedMapOf<Int, Boolean>()

    /**
     * Returns at once while another fetch is running. Any request that throws propagates out of
     * its await, leaving that result and every later one unposted and skipping the plan choice.
     */
    suspend fun fetchPropertyData() {
        if (fetching) {
            return
        }
        fetching = true
        try {
            // All nine jobs start before the first await, so the requests run concurrently rather
            // than one after another.
            val jobBonus = GlobalScope.async(Dispatchers.Default) {
                repository.getUniversalBonusConfig()
            }
            val jobRemainInk = GlobalScope.async(Dispatchers.Default) {
                repository.getInkNum()
            }

            val jobCommonActivity = GlobalScope.async(Dispatchers.Default) {
                repository.requestCommonActivityInfo()
            }

            val jobProgress = GlobalScope.async(Dispatchers.Default) {
                repository.syncDataDownload()
            }
            val jobSignInInfo = GlobalScope.async(Dispatchers.Default) {
                repository.requestSignInInfo()
            }
            val jobRegressionReward = GlobalScope.async(Dispatchers.Default) {
                repository.getRegressionRewardInfo()
            }

            val jobLevel = GlobalScope.async(Dispatchers.Default) {
                repository.getLevelInfo()
            }

            val jobCashOutOrder = GlobalScope.async(Dispatchers.Default) {
                withdrawRepository.requestCashOutOrder()
            }

            val jobCoinPlanConfig = GlobalScope.async(Dispatchers.Default) {
                repository.getCoinPlanConfig()
            }

            // For each game, mission and turntable config, the first activity with the same type
            // supplies its joinAmount; configs with no matching activity keep theirs, and when
            // activities is null no config is touched.
            val resActivity = jobCommonActivity.await()
            val resBonus: UniversalBonusResponseBean = jobBonus.await()
            val activities = resActivity.activityInfos
            if (activities != null) {
                resBonus.getIdiomGameConfigsList()?.let { configs ->
                    configs.forEach { config ->
                        for (activity in activities) {
                            if (config.activityType == activity.activityType) {
                                config.initActivityJoinAmount(activity.joinAmount)
                                break
                            }
                        }
                    }
                }
                resBonus.getIdiomMissionConfigsList()?.let { configs ->
                    configs.forEach { config ->
                        for (activity in activities) {
                            if (config.activityType == activity.activityType) {
                                config.initActivityJoinAmount(activity.joinAmount)
                                break
                            }
                        }
                    }
                }

                resBonus.getIdiomTurntableList().forEach { config ->
                    for (activity in activities) {
                        if (config.getActivityTypeName() == activity.activityType) {
                            config.initActivityJoinAmount(activity.joinAmount)
                            break
                        }
                    }
                }
            }
            // The merged config reaches the ad module and observers only after the merge, so they
            // always see join amounts already applied.
            AdModuleHub.updateConfig(resBonus)
            universalBonusLiveData.setOrPost(resBonus)

            // Results are awaited and posted in this fixed order, whatever order the requests
            // finish in.
            val resSignInInfo: SignInInfoResponseBean? = jobSignInInfo.await()
            signInInfoLiveData.setOrPost(resSignInInfo)

            val leftInkNum = jobRemainInk.await()
            GameStateHolder.getInstance().setInkNum(leftInkNum)

            val resProgress: SyncDataDownloadResponseBean? = jobProgress.await()
            downloadProgressLiveData.setOrPost(resProgress)

            val resRegressionReward: RegressionRewardResponseBean? = jobRegressionReward.await()
            regressionRewardLiveData.setOrPost(resRegressionReward)

            val resLevelInfo: LevelResponseBean? = jobLevel.await()
            levelLiveData.setOrPost(resLevelInfo)


            val resCashOutOrder: CashOutOrderResponseBean? = jobCashOutOrder.await()
            cashOutOrderLiveData.setOrPost(resCashOutOrder)


            val queryPlanRes = jobCoinPlanConfig.await()
            // Cast to AbConfigManager so selectConfig can apply the chosen plan at the end.
            val configAb = (ABTestManager.getConfigBean(1171) as AbConfigManager)
            AdLogger.debug(
                "IdiomViewModel",
                "服务器是否保存ab ${queryPlanRes.containCoinAbPlan()} 方案是${queryPlanRes.isNewPlan}"
            )
            // A plan stored on the server always wins; only when none exists does the code choose
            // one and sync it back.
            if (queryPlanRes.containCoinAbPlan()) {
                //服务器保存了ab配置方案
                newPlan = queryPlanRes.isNewPlan
            } else {
                if (userData.value!!.hasRegistered) {
                    AdLogger.debug(
                        "IdiomViewModel",
                        "老用户，同步旧方案"
                    )
                    //老用户同步旧方案
                    withContext(Dispatchers.Default) {
                        SyncPlanOffLambda(this@IdiomViewModel)()
                    }
                    newPlan = false
                } else {
                    // Math.random is in [0, 1), so with an AB percent of 0.3 a draw of 0.25 picks
                    // the new plan while 0.3 or more picks the old one; a percent of 0 never picks
                    // it.
                    val random = Math.random()
                    //新用户根据比例同步方案
                    newPlan = configAb.getAbPercent() > random
                    withContext(Dispatchers.Default) {
                        SyncPlanOnLambda(this@IdiomViewModel)()
                    }
                    AdLogger.debug(
                        "IdiomViewModel",
                        "新用户：当前随机数${random} 新用户比例${configAb.getAbPercent()} 最终同步方案  $newPlan"
                    )
                    // The choice is reported only for new users, as "1" for the new plan and "0"
                    // for the old.
                    JSONObject().also {
                        it.put("withdraw_ab", if (newPlan) "1" else "0")
                        CoinEventReporter.report("withdraw_proj", it)
                    }
                }
            }

            // Runs after every fetch that reaches this point, whichever branch set newPlan.
            withdrawFlagLiveData.setOrPost(newPlan)
            configAb.selectConfig(newPlan)
            AdLogger.debug(
                "IdiomViewModel",
                "获取到通用配置 笔墨值${leftInkNum} 通关值${resProgress} 最终新旧方案 $newPlan ：订单信息$resCashOutOrder  配置：$resBonus "
            )
        } finally {
            // Reset even when an await throws, so a later call can fetch again.
            fetching = false
        }
    }

    /**
     * Reads prizes on Dispatchers.Default and switches to Main to post; no exception is caught
     * here.
     */
    fun getAllPrizeInfo(prizeLiveData: MutableLiveData<List<TurntablePrizeBean>?>) {
        GlobalScope.launch(Dispatchers.Default) {
            val list = repository.getAllPrizes()
            withContext(Dispatchers.Main) {
                prizeLiveData.setOrPost(list)
            }
        }
    }

    /**
     * Creates the cache on first use with a key one above the user's last stored key, so a last
     * key of 41 gives 42; later calls return the same object until uploadGameProgresses clears it.
     */
    fun getCurrentGameProgress(): SyncDataUploadRequestBean.GameProgress {
        if (gameProgressCache == null) {
            gameProgressCache = GameProgressCache().also {
                it.key = repository.getLastGameProgressKey(userData.value!!.userId) + 1
                it.userId = userData.value!!.userId
                it.gameProgress = SyncDataUploadRequestBean.GameProgress()
            }
        }
        return gameProgressCache!!.gameProgress!!
    }

    /**
     * Returns null when nothing has been fetched or the game list is null or empty; otherwise the
     * configs whose enterCode matches, which may be an empty list.
     */
    fun getIdiomGameConfigs(enterCode: Int): List<IdiomGameConfig>? {
        return universalBonusLiveData.value?.let { config ->
            if (config.getIdiomGameConfigsList().isNullOrEmpty()) {
                return null
            }
            return config.getIdiomGameConfigsList().let { datas ->
                datas!!.filter { data ->
                    data.enterCode == enterCode
                }
            }
        }
    }

    /**
     * Same rules as getIdiomGameConfigs, applied to the mission list.
     */
    fun getIdiomMissionConfigs(enterCode: Int): List<IdiomMissionConfig>? {
        return universalBonusLiveData.value?.let { config ->
            if (config.getIdiomMissionConfigsList().isNullOrEmpty()) {
                return null
            }
            return config.getIdiomMissionConfigsList().let { datas ->
                datas!!.filter { data ->
                    data.enterCode == enterCode
                }
            }
        }
    }

    /**
     * First turntable whose level equals the argument, or null when none matches or nothing has
     * been fetched.
     */
    fun getIdiomTurntableInfo(level: Int): IdiomTurntableInfo? {
        return universalBonusLiveData.value?.let { config ->
            config.getIdiomTurntableList().toList().firstOrNull {
                it.getLevel() == level
            }
        }
    }

    /**
     * reset = true forces a new fetch even after an earlier one succeeded.
     */
    suspend fun initPropertyData(reset: Boolean) {
        if (reset) {
            initialized = false
        }
        // A call made while a fetch runs leaves initialized to that fetch's caller.
        if (initialized || fetching) {
            return
        }
        AdLogger.debug(
            "init",
            "初始化配置"
        )
        fetchPropertyData()
        // Set only if the fetch returned normally, so a failed fetch leaves the data uninitialised
        // and a later call retries.
        initialized = true
    }

    /**
     * Stores a prize record for the level off the main thread, without waiting for the result.
     */
    fun recordPrizeInfo(level: Int) {
        GlobalScope.launch(Dispatchers.Default) {
            val prizeBean = TurntablePrizeBean().also {
                it.setLevel(level)
            }
            repository.addPrize((prizeBean))
        }
    }

    /**
     * Deletes the stored prize for that level when one exists; otherwise does nothing.
     */
    fun movePrizeInfo(level: Int) {
        GlobalScope.launch(Dispatchers.Default) {
            repository.getPrize(level)?.let {
                repository.deletePrize((it))
            }
        }
    }

    /**
     * Reports false through the callback, without any request, when the activity type name is null
     * or empty.
     */
    fun markCommonActivity(
        config: IMarkActivity,
        callbackSuccess: ((success: Boolean) -> Unit)
    ) {
        val activityType = config.getActivityTypeName()
        if (activityType.isNullOrEmpty()) {
            callbackSuccess.invoke(false)
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val req = CommonActivityRequestBean()
                // A plain IMarkActivity sends its type name; a BaseIdiomConfig with enter code 5
                // or 7 sends activityType as a timing type with an empty activity list, and any
                // other enter code sends it as an activity type.
                if (config !is BaseIdiomConfig) {
                    req.activityTypeList = mutableListOf(config.getActivityTypeName()!!)
                } else {
                    val enterCode = config.enterCode
                    if (enterCode == 5 || enterCode == 7) {
                        req.timingTypeList =
                            mutableListOf(config.activityType!!)
                        req.activityTypeList = mutableListOf()
                    } else {
                        req.activityTypeList = mutableListOf(config.activityType!!)
                    }
                }
                repository.markCommonActivity(req)
                // Marked as joined locally only after the server call returns without throwing.
                config.markActivityJoin()
                callbackSuccess.invoke(true)
            } catch (ignore: Exception) {
                callbackSuccess.invoke(false)
            }
        }
    }

    /**
     * Returns false whenever no bonus config has been fetched.
     */
    fun shouldShowWithdrawDialog(): Boolean {

        universalBonusLiveData.value?.let {
            if (isCoinMode()) {
                // The stored flag is set before the coin check, so only the first call in coin
                // mode can return true, and only when at least 3000 coins exist.
                if (CacheStore.getStore().getValue("KEY_AUTO_SHOW_WITHDRAW_DIALOG", false)) {
                    return false
                }

                CacheStore.getStore().putValue("KEY_AUTO_SHOW_WITHDRAW_DIALOG", true).apply()

                val coinInfo = userData.value!!.coinInfoData.value!!
                if (coinInfo.existingCoin >= 3000) {
                    return true
                }

            } else {
                // Checks the previous level: with current level 8 it looks for an unclaimed
                // turntable at level 7, and returns true at most once per level because the level
                // is recorded as shown even when no turntable matches.
                val level = QuizManager.getCurrentLevel() - 1
                val list = it.getIdiomTurntableList().toMutableList().filter {
                    it.getLevel() == level && !it.hasReceiveAward()
                }
                val isShowed = shownLevelPopups.containsKey(level)
                shownLevelPopups[level] = true
                if (list.isNotEmpty() && !isShowed) {
                    return true
                }
            }
        }

        return false
    }

    /** The turntable at this position of the withdraw list (by its index). */
    fun findTurntableInfo(index: Int): IdiomTurntableInfo? =
        universalBonusLiveData.value?.getIdiomTurntableList()?.getOrNull(index)

    companion object
}
