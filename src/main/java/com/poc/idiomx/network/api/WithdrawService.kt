/*
 * Declares the game's server endpoints as suspending Retrofit POST calls. Each call takes one
 * request bean as the body and posts it to the path held in that bean class's REQUEST_PATH. Each
 * returns the server's BaseResponse envelope, which BaseRepository.safeApiCall turns into success,
 * empty, failure or error. Calls typed BaseResponse<Any> give no typed data, so only their
 * response code tells the outcome. The companion's get() and getInstance() both obtain the
 * implementation from ApiClient.
 */
package com.poc.idiomx.network.api

import com.poc.idiomx.net.bean.AbPlanRequestBean
import com.poc.idiomx.net.bean.AbPlanResponseBean
import com.poc.idiomx.net.bean.AbPlanSyncRequestBean
import com.poc.idiomx.net.bean.BaseResponse
import com.poc.idiomx.net.bean.CashOutCheckRequestBean
import com.poc.idiomx.net.bean.CashOutCheckResponseBean
import com.poc.idiomx.net.bean.CashOutOrderRequestBean
import com.poc.idiomx.net.bean.CashOutOrderResponseBean
import com.poc.idiomx.net.bean.CashOutRuleRequestBean
import com.poc.idiomx.net.bean.CashOutRuleResponseBean
import com.poc.idiomx.net.bean.CommonActivityInfoRequestBean
import com.poc.idiomx.net.bean.CommonActivityInfoResponseBean
import com.poc.idiomx.net.bean.CommonActivityRequestBean
import com.poc.idiomx.net.bean.ConsumeInkRequestBean
import com.poc.idiomx.net.bean.InkRequestBean
import com.poc.idiomx.net.bean.InkResponseBean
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
import com.poc.idiomx.net.bean.WithdrawRequestBean
import com.poc.idiomx.network.ApiClient
import retrofit2.http.Body
import retrofit2.http.POST

/** The game's server calls: game data, pen ink, sign-in, activities, plans and cash-out. */
interface WithdrawService {
    /**
     * Answers with untyped data, so success shows only in the response code; syncDataDownload
     * below is the call that returns stored data, as a SyncDataDownloadResponseBean.
     */
    @POST(SyncDataUploadRequestBean.REQUEST_PATH)
    suspend fun syncDataUpload(@Body bean: SyncDataUploadRequestBean): BaseResponse<Any>

    @POST(SyncDataDownloadRequestBean.REQUEST_PATH)
    suspend fun syncDataDownload(@Body bean: SyncDataDownloadRequestBean): BaseResponse<SyncDataDownloadResponseBean>

    /**
     * getInkNum and consumeInk answer with the same InkResponseBean, so a caller can read the same
     * fields after either call.
     */
    @POST(InkRequestBean.REQUEST_PATH)
    suspend fun getInkNum(@Body bean: InkRequestBean): BaseResponse<InkResponseBean>

    @POST(ConsumeInkRequestBean.REQUEST_PATH)
    suspend fun consumeInk(@Body bean: ConsumeInkRequestBean): BaseResponse<InkResponseBean>

    /**
     * Sign-in itself answers with untyped data; only requestSignInInfo returns a
     * SignInInfoResponseBean.
     */
    @POST(SignInRequestBean.REQUEST_PATH)
    suspend fun requestSignIn(@Body bean: SignInRequestBean): BaseResponse<Any>

    @POST(SignInInfoRequestBean.REQUEST_PATH)
    suspend fun requestSignInInfo(@Body bean: SignInInfoRequestBean): BaseResponse<SignInInfoResponseBean>

    @POST(CommonActivityInfoRequestBean.REQUEST_PATH)
    suspend fun requestCommonActivityInfo(@Body bean: CommonActivityInfoRequestBean): BaseResponse<CommonActivityInfoResponseBean>

    @POST(CommonActivityRequestBean.REQUEST_PATH)
    suspend fun markCommonActivity(@Body bean: CommonActivityRequestBean): BaseResponse<Any>

    /**
     * In the coin-plan pair the sync call answers with untyped data; only getCoinPlanConfig
     * returns an AbPlanResponseBean.
     */
    @POST(AbPlanSyncRequestBean.REQUEST_PATH)
    suspend fun syncCoinPlanConfig(@Body bean: AbPlanSyncRequestBean): BaseResponse<Any>

    @POST(AbPlanRequestBean.REQUEST_PATH)
    suspend fun getCoinPlanConfig(@Body bean: AbPlanRequestBean): BaseResponse<AbPlanResponseBean>

    @POST(UniversalBonusRequestBean.REQUEST_PATH)
    suspend fun getUniversalBonusConfig(@Body bean: UniversalBonusRequestBean): BaseResponse<UniversalBonusResponseBean>

    /**
     * Unlike the coin-plan pair, syncLevelInfo answers with the same LevelResponseBean as
     * getLevelInfo, and syncRegressionReward and getRegressionRewardInfo below pair up the same
     * way.
     */
    @POST(LevelSyncRequestBean.REQUEST_PATH)
    suspend fun syncLevelInfo(@Body bean: LevelSyncRequestBean): BaseResponse<LevelResponseBean>

    @POST(LevelRequestBean.REQUEST_PATH)
    suspend fun getLevelInfo(@Body bean: LevelRequestBean): BaseResponse<LevelResponseBean>

    @POST(RegressionSyncRequestBean.REQUEST_PATH)
    suspend fun syncRegressionReward(@Body bean: RegressionSyncRequestBean): BaseResponse<RegressionRewardResponseBean>

    @POST(RegressionRequestBean.REQUEST_PATH)
    suspend fun getRegressionRewardInfo(@Body bean: RegressionRequestBean): BaseResponse<RegressionRewardResponseBean>

    /**
     * Each cash-out call answers with its own bean, except withdraw, whose data is a plain String.
     */
    @POST(CashOutRuleRequestBean.REQUEST_PATH)
    suspend fun getCashOutRules(@Body bean: CashOutRuleRequestBean): BaseResponse<CashOutRuleResponseBean>

    @POST(CashOutCheckRequestBean.REQUEST_PATH)
    suspend fun checkCashOut(@Body bean: CashOutCheckRequestBean): BaseResponse<CashOutCheckResponseBean>

    @POST(CashOutOrderRequestBean.REQUEST_PATH)
    suspend fun requestCashOutOrder(@Body bean: CashOutOrderRequestBean): BaseResponse<CashOutOrderResponseBean>

    @POST(WithdrawRequestBean.REQUEST_PATH)
    suspend fun withdraw(@Body bean: WithdrawRequestBean): BaseResponse<String>

    companion object {
        // Asks ApiClient.create for an implementation of this interface; getInstance below makes
        // the same call under another name.
        fun get(): WithdrawService = ApiClient.create(WithdrawService::class.java)

        fun getInstance(): WithdrawService = get()
    }
}
