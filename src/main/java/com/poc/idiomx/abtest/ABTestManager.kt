/*
 * Fetches A/B test configuration for each sid from a remote config service and publishes each
 * request's state through a per-sid LiveData of ConfigResult. Each request is built from the
 * device locale, buy channel, user origin, cdays and user type. Requests and their callbacks all
 * run on one single-thread dispatcher. The ConfigBean stored per sid in configs acts as a request
 * token: a callback applies its result only while the stored bean still equals its own, then
 * removes it. Loading waits until onBuyChannelSdkInitialized is called, and a buy-channel change
 * seen by the registered listener reloads all three sids.
 */
package com.poc.idiomx.abtest

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import com.cs.bd.ad.config.AdConfigManager
import com.cs.bd.ad.manager.extend.safeSetValue
import com.poc.idiomx.abtest.BuyChannelListener
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.cs.bd.commerce.util.io.StringUtils
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.abconfig.BaseAbConfig
import com.poc.idiomx.config.AppConfig
import com.poc.idiomx.statistic.StatisticsManager
import com.poc.idiomx.util.ChannelHelper
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import sdk.abtest.client.config.ConfigRequestBuilder
import sdk.abtest.client.config.RequestCallback
import sdk.common.utils.log.core.AdLogger
import sdk.common.base.util.tools.DeviceUtils

object ABTestManager {
    private var buyChannelInitialized = false
    private var pendingLoadConfig = false

    /**
     * Request token per sid, written in doRequestConfig and compared and removed in the callbacks;
     * every access runs in a coroutine on loadDispatcher, so this SparseArray is only touched from
     * that one thread.
     */
    private val configs = SparseArray<ConfigBean>()
    private val liveDataMap = SparseArray<MutableLiveData<ConfigResult>>()

    /**
     * One config object per sid, created lazily in getConfigBean and reused by every later request
     * for that sid.
     */
    private val configCache = ConcurrentHashMap<Int, BaseAbConfig>()


    private val loadingSids = ConcurrentHashMap<Int, Any>()

    /**
     * A single thread serialises request building and callback handling, which keeps the token
     * checks in configs free of races.
     */
    private val loadDispatcher = newSingleThreadContext("ab_test_load_thread")

    class ConfigBean {

        /**
         * 语言
         */
        var locale: String? = null

        /**
         * 买量渠道
         */
        var buyChannel: String? = null

        /**
         * cdays
         */
        var cdays: Int = 0

        /**
         * 用户类型
         */
        var userType: Int = 0

        var userFrom = -1

        // All five fields are compared, so a callback from an older request built from identical
        // inputs still passes the token check.
        override fun equals(other: Any?): Boolean {
            return other is ConfigBean && locale == other.locale && buyChannel == other.buyChannel && userFrom == other.userFrom && cdays == other.cdays && userType == other.userType
        }
    }

    private fun doRequestConfig(context: Context, sid: Int) {
        // Loading is published first so that isConfigLoaded returns true, which stops
        // getConfigBean from doing a blocking cache read while the request runs.
        getLiveData(sid).safeSetValue(ConfigResult.Loading())
        val cloudConfig = AdConfigManager.getInstance(context)
        // The cid string resource is parsed with toInt, so a non-numeric value throws here before
        // any request is sent.
        val cid = context.resources.getString(R.string.cfg_commerce_cid).toInt()
        val cid2 = context.resources.getInteger(R.integer.cfg_commerce_statistic_id_105)
        val entrance = ConfigRequestBuilder.Entrance.MAIN_PACKAGE
        val buyChannel = AppConfig.getBuyChannel()
        val userFrom = AppConfig.getUserFrom()
        val configBean = ConfigBean()
        configBean.locale = StringUtils.normalize(DeviceUtils.getLocale(context))
        configBean.buyChannel = buyChannel
        configBean.userFrom = userFrom
        configBean.cdays = cloudConfig.getCdays(context)
        // 1 marks a new user, 2 any other user.
        configBean.userType = if (cloudConfig.isNewUser()) 1 else 2
        // Overwriting the token makes a still-pending earlier request for this sid fail the
        // equality check in its callback, unless both beans hold equal values.
        configs.put(sid, configBean)

        val request = ConfigRequestBuilder()
            .sids(intArrayOf(sid))
            .cid(cid)
            .cid2(cid2)
            .versionCode(ChannelHelper.getVersionCode(context, context.packageName))
            .locale(configBean.locale)
            .buyChannel(configBean.buyChannel)
            .userFrom(configBean.userFrom)
            .entrance(entrance)
            .cdays(configBean.cdays)
            .androidId(DeviceUtils.getAndroidId(context))
            .enable(true)
            .userType(configBean.userType)
            .build(context)
        AdLogger.d(
            "ABTestManager",
            "sid: " + sid + " cid: " + cid + " cid2: " + cid2 + " versionCode: " + ChannelHelper.getVersionCode(
                context, context.packageName
            ) + " locale: " + StringUtils.normalize(DeviceUtils.getLocale(context))
                    + " buyChannel: " + configBean.buyChannel + " cdays: " + configBean.cdays
                    + " androidID: " + DeviceUtils.getAndroidId(context)
                    + " userFrom: " + configBean.userFrom + " entrance: "
                    + entrance
        )
        // If send throws, the error is only printed: the LiveData stays Loading and the token
        // stays in configs.
        try {
            request.send(ConfigCallback(sid, configBean, context))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the bean its request was built from, so the handlers can tell whether this request is
     * still the current one for sid.
     */
    private class ConfigCallback(
        private val sid: Int,
        private val config: ConfigBean,
        private val context: Context
    ) : RequestCallback {
        override fun onError(message: String?, code: Int) {
            GlobalScope.launch(loadDispatcher) {
                // Only the latest request for sid may publish; removing the token means any
                // repeated callback is ignored.
                if (configs[sid] == config) {
                    configs.remove(sid)
                    AdLogger.e("ABTestManager", message)
                    getLiveData(sid).safeSetValue(ConfigResult.Error(code))
                    StatisticsManager.upload(
                        context,
                        StatisticsManager.Builder().funId(534)
                            .sender(context.packageName)
                            .operationCode("ab_request")
                            .entrance("1")
                            .sid(sid.toString())
                            .resultCode(code.toString())
                            .message(message.orEmpty())
                    )
                } else {
                    AdLogger.d("ABTestManager", "sid: $sid request is changed. Ignore this error")
                }
            }
        }

        override fun onResponse(response: String) {
            GlobalScope.launch(loadDispatcher) {
                if (configs[sid] == config) {
                    configs.remove(sid)
                    AdLogger.d("ABTestManager", "sid: $sid response: $response")
                    // This config is the cached BaseAbConfig, not the ConfigBean token; because
                    // the LiveData is still Loading, getConfigBean skips its blocking read here.
                    val config = getConfigBean(sid)
                    val json = parseJson(response)
                    // An empty, unparsable or unsuccessful response becomes Error(-1); no
                    // statistic is uploaded in this case.
                    if (json == null) {
                        getLiveData(sid).safeSetValue(ConfigResult.Error(-1))
                        return@launch
                    }
                    // The response is persisted first and then read back, so the returned object's
                    // values come from the cache it was just written to.
                    config.saveObjectToCache(json)
                    config.readObjectByCache()
                    StatisticsManager.upload(
                        context,
                        StatisticsManager.Builder()
                            .funId(534)
                            .sender(context.packageName)
                            .operationCode("ab_request")
                            .entrance("1")
                            .sid(sid.toString())
                            .abtestId(config.getAbtestId().toString())
                            .resultCode("200")
                            .message("ok")
                    )
                    getLiveData(sid).safeSetValue(ConfigResult.Success(config))
                } else {
                    AdLogger.d("ABTestManager", "sid: $sid request is changed. Ignore this response")
                }
            }
        }
    }

    @JvmStatic
    fun getConfigBean(sid: Int): BaseAbConfig {
        // If AbConfigFactory returns null for an unknown sid, nothing is cached and the final
        // non-null assertion throws.
        var config = configCache[sid]
        if (config == null) {
            config = AbConfigFactory.create(sid)
            config?.let { configCache.put(sid, it) }
        }
        // Reads the cache, blocking the caller, while no request for sid is in flight or done.
        val isFirstLoad = !isConfigLoaded(sid)
        if (isFirstLoad) {
            runBlocking {
                config?.readObjectByCache()
            }

        }
        return config!!
    }

    /**
     * Returns the "datas" object only when "success" is true; for example
     * {"success":true,"datas":{}} yields the empty inner object, while {"success":false} or
     * invalid text yields null.
     */
    private fun parseJson(json: String): JSONObject? {
        if (!TextUtils.isEmpty(json)) {
            try {
                val result = JSONObject(json)
                return if (result.optBoolean("success")) {
                    result.optJSONObject("datas")
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    @JvmStatic
    fun isConfigLoaded(sid: Int): Boolean {
        // True while a request is in flight and after it succeeded; null and Error give false.
        val result = getLiveData(sid).value
        return result is ConfigResult.Loading || result is ConfigResult.Success
    }

    @JvmStatic
    fun loadAllConfigs() {
        // Until the buy-channel SDK reports ready, the load is only recorded as pending and
        // onBuyChannelSdkInitialized runs it later.
        if (!buyChannelInitialized) {
            AdLogger.d(
                "ABTestManager",
                "isBuyChannelInitialized: $buyChannelInitialized, set isPendingToLoadConfig true"
            )
            pendingLoadConfig = true
            return
        }

        GlobalScope.launch(loadDispatcher) {
            AdLogger.d("ABTestManager", "loadAllConfigs")
            // The three sids are requested one after another inside a single coroutine.
            doRequestConfig(AppHolder.context, 1170)
            doRequestConfig(AppHolder.context, 952)
            doRequestConfig(AppHolder.context, 1171)
        }
    }


    /**
     * 在加载线程上串行执行请求
     */
    @JvmStatic
    fun requestConfig(context: Context, sid: Int) {
        GlobalScope.launch(loadDispatcher) {
            doRequestConfig(context, sid)
        }
    }

    /**
     * Synchronized because it is reached from loadDispatcher and from callers of isConfigLoaded
     * and getConfigBean on other threads.
     */
    @Synchronized
    fun getLiveData(sid: Int): MutableLiveData<ConfigResult> {
        var liveData = liveDataMap[sid]
        if (liveData == null) {
            liveData = MutableLiveData()
            liveDataMap.put(sid, liveData)
        }
        return liveData
    }

    /**
     * 是否等待buy channel初始化完毕加载配置
     */
    fun isPendingToLoadConfig(): Boolean = pendingLoadConfig

    /**
     * Compares the channel captured when the listener was registered with the current one,
     * reloading only when they differ.
     */
    class BuyChannelChangeListener(private val startBuyChannel: String?) : BuyChannelListener() {
        override fun onBuyChannelChanged(info: UserInfo?) {
            val buyChannel = AppConfig.getBuyChannel()
            if (startBuyChannel != buyChannel) {
                AdLogger.d("ABTestManager", "buyChannel $startBuyChannel -> $buyChannel")
                loadAllConfigs()
            }
        }
    }

    fun onBuyChannelSdkInitialized() {
        AdLogger.d("ABTestManager", "onBuyChannelSdkInitialized")
        // The flag is set before the pending check, since loadAllConfigs would otherwise just mark
        // the load as pending again.
        buyChannelInitialized = true
        if (pendingLoadConfig) {
            AdLogger.d("ABTestManager", "isPendingToLoadConfig: $pendingLoadConfig")
            loadAllConfigs()
            pendingLoadConfig = false
        }
        // A new listener is added on each call, capturing the buy channel current at that moment.
        AppConfig.let {
            val buyChannel = it.getBuyChannel()
            it.addBuyChannelListener(BuyChannelChangeListener(buyChannel))
        }
    }
}
