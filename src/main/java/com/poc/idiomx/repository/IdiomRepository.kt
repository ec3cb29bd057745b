/*
 * Bridges the game to two data sources: remote calls through WithdrawService and local tables
 * reached through AppDatabase DAOs. Most suspend methods send a request inside safeApiCall and
 * sort the wrapped reply the same way. A success yields the payload, and a few methods also accept
 * an empty reply. A server failure becomes ApiException with the server's code and message. Any
 * other reply prints its stack trace and becomes ApiException built from only the cause. The local
 * methods pass straight through to the DAOs, and ink spending also keeps a pending-ink counter in
 * CacheStore.
 */
package com.poc.idiomx.repository

import com.poc.idiomx.exception.ApiException
import com.poc.idiomx.network.api.WithdrawService
import com.poc.idiomx.net.bean.AbPlanRequestBean
import com.poc.idiomx.net.bean.AbPlanResponseBean
import com.poc.idiomx.net.bean.AbPlanSyncRequestBean
import com.poc.idiomx.net.bean.ApiEmptyResponse
import com.poc.idiomx.net.bean.ApiFailedResponse
import com.poc.idiomx.net.bean.ApiSuccessResponse
import com.poc.idiomx.net.bean.CommonActivityInfoRequestBean
import com.poc.idiomx.net.bean.CommonActivityInfoResponseBean
import com.poc.idiomx.net.bean.CommonActivityRequestBean
import com.poc.idiomx.net.bean.ConsumeInkRequestBean
import com.poc.idiomx.net.bean.InkRequestBean
import com.poc.idiomx.net.bean.LevelRequestBean
import com.poc.idiomx.net.bean.LevelResponseBean
import com.poc.idiomx.net.bean.LevelSyncRequestBean
import com.poc.idiomx.net.bean.RegressionRequestBean
import com.poc.idiomx.net.bean.RegressionRewardResponseBean
import com.poc.idiomx.net.bean.RegressionSyncRequestBean
import com.poc.idiomx.net.bean.SignInInfoRequestBean
import com.poc.idiomx.net.bean.SignInInfoResponseBean
import com.poc.idiomx.net.bean.SignInRequestBean
import com.poc.idiomx.net.bean.SyncDataDownloadRequestBean
import com.poc.idiomx.net.bean.SyncDataDownloadResponseBean
import com.poc.idiomx.net.bean.SyncDataUploadRequestBean
import com.poc.idiomx.net.bean.UniversalBonusRequestBean
import com.poc.idiomx.net.bean.UniversalBonusResponseBean
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.GameProgressCache
import com.poc.idiomx.persistence.db.GameProgressDao
import com.poc.idiomx.persistence.db.IdiomStageBean
import com.poc.idiomx.persistence.db.IdiomStageDao
import com.poc.idiomx.persistence.db.TurntablePrizeBean
import com.poc.idiomx.persistence.db.TurntablePrizeDao
import kotlin.math.abs

/**
 * Holds no mutable state of its own; each instance looks up the service and the three DAOs once,
 * at construction, through their getInstance accessors.
 */
class IdiomRepository : BaseRepository() {

    private val api: WithdrawService = WithdrawService.getInstance()

    private val gameProgressDao: GameProgressDao = AppDatabase.getInstance().gameProgressDao()

    /**
     * 成语关卡
     */
    private val idiomStageDao: IdiomStageDao = AppDatabase.getInstance().idiomStageDao()

    /**
     * 大转盘
     */
    private val turntablePrizeDao: TurntablePrizeDao = AppDatabase.getInstance().turntablePrizeDao()

    /**
     * Returns nothing: success and empty replies both finish quietly, so the only signal the
     * caller gets is the ApiException thrown on a server failure or on any other reply.
     */
    suspend fun syncDataUpload(bean: SyncDataUploadRequestBean) {
        return when (val response = safeApiCall { api.syncDataUpload(bean) }) {
            is ApiSuccessResponse -> {
            }
            is ApiEmptyResponse -> {
            }
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * The result is nullable because a success reply's data is passed through unchecked. An empty
     * reply has no branch here and is thrown from the else branch.
     */
    suspend fun syncDataDownload(): SyncDataDownloadResponseBean? {
        return when (val response = safeApiCall {
            api.syncDataDownload(SyncDataDownloadRequestBean())
        }) {
            is ApiSuccessResponse -> response.data
            is ApiFailedResponse ->
                if (response.errorCode?.toInt() == 2000) {
                    // Error code 2000 is not treated as an error: the caller gets a freshly
                    // constructed response bean instead of an exception. A null errorCode makes
                    // the comparison false and falls to the throw below.
                    SyncDataDownloadResponseBean()
                } else {
                    throw ApiException(response.errorCode, response.errorMsg, response.error)
                }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    fun deletePrize(prizeBean: TurntablePrizeBean) {
        turntablePrizeDao.deletePrize(prizeBean)
    }

    fun getAllPrizes(): List<TurntablePrizeBean> {
        return turntablePrizeDao.queryAllPrizeInfo()
    }

    fun getPrize(level: Int): TurntablePrizeBean {
        // The return type is non-null. Whatever the DAO returns for a level with no prize is
        // passed through unchecked.
        return turntablePrizeDao.queryPrize(level)
    }

    fun addPrize(prizeBean: TurntablePrizeBean) {
        turntablePrizeDao.addPrize(prizeBean)
    }

    /**
     * Only a success reply returns. An empty reply reaches the else branch and throws, and a
     * success whose data is null fails at the non-null assertion with a NullPointerException
     * rather than ApiException.
     */
    suspend fun getInkNum(): Int {
        val response = safeApiCall { api.getInkNum(InkRequestBean()) }
        when (response) {
            is ApiSuccessResponse -> return response.data!!.inkNum
            is ApiFailedResponse -> throw ApiException(
                response.errorCode,
                response.errorMsg,
                response.error
            )
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * Keeps KEY_SYNC_FAIL_PEN_INK as a running total of ink whose spending did not reach the
     * server. abs makes the sign of bean.num irrelevant: with num -5 or 5, two failed calls leave
     * the total at 10, and the next successful call sets it back to 0.
     */
    suspend fun consumeInk(bean: ConsumeInkRequestBean = ConsumeInkRequestBean()): Int {
        return when (val response = safeApiCall { api.consumeInk(bean) }) {
            is ApiSuccessResponse -> {
                // Any success clears the whole pending total, not just this call's amount, and the
                // write is committed before the new ink count is returned.
                CacheStore.getCache()
                    .put("KEY_SYNC_FAIL_PEN_INK", 0)
                    .commit()
                response.data!!.inkNum
            }
            is ApiFailedResponse -> {
                // 请求失败时，把本次消耗的笔墨数累加到 KEY_SYNC_FAIL_PEN_INK
                CacheStore.getCache()
                    .put(
                        "KEY_SYNC_FAIL_PEN_INK",
                        CacheStore.getCache().get("KEY_SYNC_FAIL_PEN_INK", 0) + abs(bean.num)
                    )
                    .commit()
                // The counter update above is committed before this throw, so the failed amount is
                // kept even though the caller only sees the exception.
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                // Transport errors and empty replies count as unsent ink exactly like a server
                // rejection, adding abs(bean.num) to the same total.
                CacheStore.getCache()
                    .put(
                        "KEY_SYNC_FAIL_PEN_INK",
                        CacheStore.getCache().get("KEY_SYNC_FAIL_PEN_INK", 0) + abs(bean.num)
                    )
                    .commit()
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * The passed object itself is stamped with the current wall-clock time, so the caller's
     * instance carries the same updateTime that is written.
     */
    fun saveGameProgress(cache: GameProgressCache) {
        cache.updateTime = System.currentTimeMillis()
        gameProgressDao.addGameProgress(cache)
    }

    fun getGameProgresses(userId: String): List<GameProgressCache> {
        return gameProgressDao.loadGameProgresses(userId)
    }

    fun getLastGameProgressKey(userId: String): Int {
        return gameProgressDao.getLastGameProgressKey(userId)
    }

    fun removeGameProgress(cache: GameProgressCache) {
        gameProgressDao.removeGameProgress(cache)
    }

    /**
     * 添加关卡到本地
     *
     * @param bean 一条成语关卡信息
     */
    fun addIdiomStage(bean: IdiomStageBean) {
        idiomStageDao.addIdiomStageBean(bean)
    }

    /**
     * 从本地读取关卡信息
     *
     * @param offset 偏移量
     * @param limit 读取条数
     * @return 关卡列表
     */
    fun loadIdiomStages(offset: Int, limit: Int): List<IdiomStageBean> {
        return idiomStageDao.loadIdiomStageBeans(offset, limit)
    }

    /**
     * 本地是否没有关卡信息
     *
     * @return true: 一个关卡也没有
     *         false: 本地已有关卡信息
     */
    fun isStageTableEmpty(): Boolean {
        // Reads the DAO's count afresh on each call; nothing is cached in this repository.
        return idiomStageDao.count == 0
    }

    /**
     * 获取关卡数
     *
     * @return 关卡总数
     */
    fun getIdiomStageCount(): Int {
        return idiomStageDao.count
    }

    /**
     * 请求签到
     *
     * @param bean 签到实体
     * @return true: 签到成功
     */
    suspend fun requestSignIn(bean: SignInRequestBean): Boolean {
        // Never returns false: success and empty replies both give true, and every other outcome
        // throws, so the Boolean carries no failure information.
        return when (val response = safeApiCall { api.requestSignIn(bean) }) {
            is ApiSuccessResponse -> true
            is ApiEmptyResponse -> true
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * 请求签到信息
     * @return 签到信息
     */
    suspend fun requestSignInInfo(bean: SignInInfoRequestBean = SignInInfoRequestBean()): SignInInfoResponseBean {
        // The default argument builds a new request bean per call. No empty-reply branch exists,
        // so an empty reply is thrown from the else branch with its error.
        return when (val response = safeApiCall { api.requestSignInInfo(bean) }) {
            is ApiSuccessResponse -> response.data!!
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * 请求共同活动信息
     * @return 共同活动信息
     */
    suspend fun requestCommonActivityInfo(bean: CommonActivityInfoRequestBean = CommonActivityInfoRequestBean()): CommonActivityInfoResponseBean {
        // Same mapping as requestSignInInfo: success data is asserted non-null, and anything other
        // than success throws.
        return when (val response =
            safeApiCall { api.requestCommonActivityInfo(bean) }) {
            is ApiSuccessResponse -> response.data!!
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * 标记共同活动
     *
     * @return 标记结果，无数据时为 null
     */
    suspend fun markCommonActivity(bean: CommonActivityRequestBean) =
        when (val response = safeApiCall { api.markCommonActivity(bean) }) {
            is ApiSuccessResponse -> response.data
            is ApiEmptyResponse -> null
            is ApiFailedResponse -> {
                // The inferred return type is nullable: an empty reply yields null and a success
                // passes its data through unchecked, while a server failure still throws here.
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }

    /**
     * 同步金币计划配置
     *
     * @param bean 同步到服务端的状体
     * @return true：同步成功
     */
    suspend fun syncCoinPlanConfig(bean: AbPlanSyncRequestBean): Boolean {
        // Like requestSignIn, the result is true whenever the call returns; failures surface only
        // as ApiException.
        return when (val response = safeApiCall { api.syncCoinPlanConfig(bean) }) {
            is ApiSuccessResponse -> true
            is ApiEmptyResponse -> true
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * 获取金币计划配置
     *
     * @return 金币计划配置
     */
    suspend fun getCoinPlanConfig(bean: AbPlanRequestBean = AbPlanRequestBean()): AbPlanResponseBean {
        // A success without data fails at the non-null assertion rather than producing
        // ApiException.
        return when (val response = safeApiCall { api.getCoinPlanConfig(bean) }) {
            is ApiSuccessResponse -> response.data!!
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * 获取通用加成配置
     *
     * @return 加成配置
     */
    suspend fun getUniversalBonusConfig(): UniversalBonusResponseBean {
        // Takes no parameters: the request is always a default UniversalBonusRequestBean, so
        // nothing from the caller shapes it.
        return when (val response =
            safeApiCall { api.getUniversalBonusConfig(UniversalBonusRequestBean()) }) {
            is ApiSuccessResponse -> response.data!!
            is ApiFailedResponse -> throw ApiException(
                response.errorCode,
                response.errorMsg,
                response.error
            )
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * 同步升级信息
     *
     * @param bean 同步到服务端的状体
     * @return 升级信息
     */
    suspend fun syncLevelInfo(bean: LevelSyncRequestBean): LevelResponseBean {
        // The sync reply carries a LevelResponseBean, the same type getLevelInfo returns, and it
        // is handed back directly.
        return when (val response = safeApiCall { api.syncLevelInfo(bean) }) {
            is ApiSuccessResponse -> response.data!!
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * 获取升级信息
     *
     * @return 获取升级信息
     */
    suspend fun getLevelInfo(): LevelResponseBean {
        // Sends a default LevelRequestBean; the failed branch copies the server's code, message
        // and cause into ApiException.
        return when (val response =
            safeApiCall { api.getLevelInfo(LevelRequestBean()) }) {
            is ApiSuccessResponse -> response.data!!
            is ApiFailedResponse -> throw ApiException(
                response.errorCode,
                response.errorMsg,
                response.error
            )
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * 同步回归奖励
     *
     * @param bean 同步回归奖励到服务端的状体
     * @return 回归奖励
     */
    suspend fun syncRegressionReward(bean: RegressionSyncRequestBean): RegressionRewardResponseBean {
        // Mirrors syncLevelInfo: the sync reply's RegressionRewardResponseBean is returned,
        // matching the type from getRegressionRewardInfo.
        return when (val response = safeApiCall { api.syncRegressionReward(bean) }) {
            is ApiSuccessResponse -> response.data!!
            is ApiFailedResponse -> {
                throw ApiException(response.errorCode, response.errorMsg, response.error)
            }
            else -> {
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }

    /**
     * 获取回归奖励信息
     *
     * @return 回归奖励
     */
    suspend fun getRegressionRewardInfo(): RegressionRewardResponseBean {
        return when (val response =
            safeApiCall { api.getRegressionRewardInfo(RegressionRequestBean()) }) {
            is ApiSuccessResponse -> response.data!!
            is ApiFailedResponse -> throw ApiException(
                response.errorCode,
                response.errorMsg,
                response.error
            )
            else -> {
                // Any reply other than success or server failure, including an empty one, is
                // logged and rethrown as ApiException built from only the cause.
                response.error?.printStackTrace()
                throw ApiException(error = response.error)
            }
        }
    }
}
