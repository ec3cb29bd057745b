/*
 * Loads the app's data at startup and runs a once-a-day refresh. checkNetworkAndLoad shows a retry
 * dialog when offline or starts a load; the load waits for AB config 1171 if defaults are in use,
 * then asks UserViewModel for the user, and the user observer set up in init runs initAllData and
 * publishes Success or Error to appDataLiveData. loadState keeps loads from overlapping:
 * requestLoadIfNotStarted proceeds only from NOT_START, and the user observer and the broadcast
 * handler set it back afterwards. The daily refresh comes from a repeating alarm broadcast to this
 * object, or from the user observer when the stored refresh time falls on another day.
 */
package com.poc.idiomx

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dorrofen.miaoshou.R
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.ConfigResult
import com.poc.idiomx.abconfig.AbConfigManager
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel
import com.poc.idiomx.coroutines.OptViewModel
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.coroutines.WithdrawViewModel
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.coroutines.state.ResponseWrapper
import com.poc.idiomx.dialog.ErrorDialog
import com.poc.idiomx.func.main.MainConfig
import com.poc.idiomx.func.quiz.QuizManager
import com.poc.idiomx.func.wordguess.WordGuessManager
import com.poc.idiomx.net.bean.CustomizedConfig
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.persistence.db.UserBean
import com.poc.idiomx.status.AppStatus
import com.poc.idiomx.util.DayTimeHelper
import com.poc.idiomx.util.DeviceInfoHelper
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sdk.common.utils.log.core.AdLogger
import org.greenrobot.eventbus.EventBus

/**
 * Being an object, it is created on first access, and its init registers it with AppHolder.context
 * as the receiver for the refresh action.
 */
object AppDataLoader : BroadcastReceiver() {

    enum class LoadState {
        NOT_START,
        LOADING
    }

    /**
     * Null until the first check or load. Error with retryCount 0 means the network was missing
     * when checked and no load ran; retryCount 1 means a load ran and failed.
     */
    val appDataLiveData = MutableLiveData<ResponseWrapper<ApiState>>()

    private object RetryDialogAction {
        // Closes the dialog only when the network is back; otherwise a toast is shown and the
        // dialog stays. No load starts here, since OnAvailableAction handles that when the network
        // callback fires.
        fun onRetryDialog(errDialog: ErrorDialog) {
            if (DeviceInfoHelper.isNetworkAvailable(AppHolder.context)) {
                errDialog.dismiss()
            } else {
                AppUtils.showToast(R.string.network_error)
            }
        }
    }

    private object OnAvailableAction : () -> Unit {
        override fun invoke() {
            // Tag "0" matches the dialog shown by checkNetworkAndLoad.
            ErrorDialog.dismissByTag("0")
            // Only the offline-at-check state (retryCount 0) starts the first load. Any other
            // recorded result just reloads pen ink, and a null value does nothing, which covers
            // onAvailable arriving before any check.
            if (appDataLiveData.value?.content()?.retryCount == 0) {
                requestLoadIfNotStarted()
            } else if (appDataLiveData.value != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    val vm: IdiomViewModel = AppViewModelProvider.get()[IdiomViewModel::class.java]
                    vm.reloadPenInk()
                }
            }
        }
    }

    val loadState: MutableLiveData<LoadState> = MutableLiveData<LoadState>(LoadState.NOT_START)

    class RefreshEvent

    private val userViewModelLazy = lazy { AppViewModelProvider.get()[UserViewModel::class.java] }
    private val userViewModel get() = userViewModelLazy.value

    init {
        registerReceivers()
        // Never removed, so each non-null user emission, including the one caused by loadUser in
        // requestLoadIfNotStarted, runs the full initAllData again.
        userViewModel.getUserLiveData().observeForever { userBean: UserBean? ->
            if (null != userBean) {
                GlobalScope.launch(Dispatchers.Main) {
                    initAllData(AppHolder.context, true, userBean)

                    // Every path of initAllData, including its catch, assigns appDataLiveData, so
                    // the value is set here.
                    if (appDataLiveData.value!!.content() is ApiState.Success) {
                        val lastRefreshTime =
                            CacheStore.getInstance().get("KEY_LAST_REFRESH_APP_DATA_TIME", 0L)
                        if (!DayTimeHelper.isSameDay(DayTimeHelper.currentTime(), lastRefreshTime)) {
                            // isForce true skips the network refresh, because initAllData has just
                            // loaded those view models.
                            refreshAppDataToday(AppHolder.context, true)
                        }
                    }
                    // Going back to NOT_START lets a later network-available event or check start
                    // another load.
                    AppUtils.updateValue(loadState, LoadState.NOT_START)
                }
            }
        }
    }

    /**
     * Steps run in a fixed order: idiom, opt, withdraw, then user info. The result carries the
     * elapsed milliseconds. If the user has no coin info, it publishes Error and QuizManager is
     * not initialised.
     */
    private suspend fun initAllData(context: Context, tryLoadData: Boolean, userBean: UserBean) {
        // 记录开始时间
        val startTime = System.currentTimeMillis()
        try {
            AdLogger.log("AppDataLoader", "开始初始化")
            
            // 初始化idiomViewModel
            val idiomViewModel = AppViewModelProvider.get()[IdiomViewModel::class.java]
            idiomViewModel.initPropertyData(tryLoadData)
            
            // 初始化optViewModel
            val optViewModel = AppViewModelProvider.get()[OptViewModel::class.java]
            // Pending opt data is synced before loadData runs.
            if (optViewModel.hasPendingData()) {
                optViewModel.syncPendingData()
            }
            optViewModel.loadData(tryLoadData)
            
            // 初始化withdrawViewModel
            val withdrawViewModel = AppViewModelProvider.get()[WithdrawViewModel::class.java]
            withdrawViewModel.loadData()
            
            // 初始化userViewModel
            val userViewModel = AppViewModelProvider.get()[UserViewModel::class.java]
            userViewModel.loadUserInfo()
            
            AdLogger.log("AppDataLoader", "完成初始化")
            
            if (userBean.getCoinInfoData().value == null) {
                AdLogger.log("AppDataLoader", "用户信息为空")
                appDataLiveData.value = ResponseWrapper(ApiState.Error(
                    retryCount = 1, 
                    loadTime = System.currentTimeMillis() - startTime
                ))
                return
            }
            AdLogger.log("AppDataLoader","获取到用户信息")
            
            QuizManager.initQuiz(context)
            
            // 标记初始化完成
            appDataLiveData.value =
                ResponseWrapper(ApiState.Success(System.currentTimeMillis() - startTime))
                
        } catch (e: Exception) {
            // A failure in any step gives the same Error; view models already initialised before
            // the failing step keep their state.
            e.printStackTrace()
            appDataLiveData.value = ResponseWrapper(
                ApiState.Error(
                    retryCount = 1,
                    loadTime = System.currentTimeMillis() - startTime
                )
            )
        }
    }

    /**
     * Each callback moves to the main thread through AppUtils.runOnMainThread, since it shows
     * dialogs and reads LiveData state.
     */
    private class NetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            AppUtils.runOnMainThread(OnAvailableAction)
        }

        override fun onLost(network: Network) {
            // Another connected network, e.g. mobile data after Wi-Fi, keeps the app online.
            AppUtils.runOnMainThread { if (!DeviceInfoHelper.isNetworkAvailable(AppHolder.context)) showNetworkDialog() }
        }

        override fun onUnavailable() {
            AppUtils.runOnMainThread { showNetworkDialog() }
        }

        private fun showNetworkDialog() {
            val activity = AppHolder.activity
            // Without a current activity no dialog is shown and the lost network is not reported.
            if (activity != null) {
                ErrorDialog.showNetworkError(activity)
            }
        }
    }

    private val networkCallback = NetworkCallback()

    private fun registerReceivers() {
        //注册每日刷新的action
        val context = AppHolder.context
        context.registerReceiver(this, IntentFilter().apply {
            addAction("com.dorrofen.miaoshou.ACTION_REFRESH_TODAY")
        })
        // The alarm is scheduled on the first true ready state, and the observer removes itself,
        // so scheduling happens once per process.
        AppStatus.readyState().observeForever(object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    scheduleDailyRefresh(context)
                    AppStatus.readyState().removeObserver(this)
                }
            }
        })

    }

    private fun requestLoadIfNotStarted() {
        // 尚未开始加载时才加载；使用默认AB配置时先等待最新配置返回
        if (loadState.value == LoadState.NOT_START) {
            AppUtils.updateValue(loadState, LoadState.LOADING)
            // When cached config is not the defaults, the user loads at once; otherwise the load
            // waits for a fresh config result.
            val manager = ABTestManager.getConfigBean(1171) as AbConfigManager
            if (manager.isUsingDefaults()) { //用的默认值，获取最新信息
                val liveData = ABTestManager.getLiveData(1171)
                liveData.observeForever(object : Observer<ConfigResult?> {
                    override fun onChanged(configResult: ConfigResult?) {
                        // Loading or other intermediate results are ignored. Either a success or
                        // an error ends the wait, so a failed config request still lets the user
                        // load.
                        if (configResult is ConfigResult.Success
                            || configResult is ConfigResult.Error
                        ) {
                            userViewModel.loadUser()
                            liveData.removeObserver(this)
                        }
                    }
                })
                // A request is sent only if none is pending and the config is not loaded, to avoid
                // duplicate requests.
                if (!ABTestManager.isPendingToLoadConfig() && !ABTestManager.isConfigLoaded(1171)) {
                    ABTestManager.requestConfig(AppHolder.context, 1171)
                }
            } else { //直接使用缓存信息
                userViewModel.loadUser()
            }
        }
    }

    private suspend fun refreshAppDataToday(
        context: Context,
        isForce: Boolean
    ) {
        // The network refresh runs only when not forced and online. A failure in the idiom step is
        // swallowed and skips the withdraw step, while a withdraw failure alone is swallowed by
        // the inner try. The local daily reset below always runs.
        if (!isForce) {
            if (DeviceInfoHelper.isNetworkAvailable(context)) {
                try {
                    val vm: IdiomViewModel = AppViewModelProvider.get()[IdiomViewModel::class.java]
                    vm.initPropertyData(true)

                    try {
                        val withdrawViewModel = AppViewModelProvider.get()[WithdrawViewModel::class.java]
                        withdrawViewModel.refreshData(true)
                    } catch (e: Exception) {
                    }
                } catch (e: Exception) {
                }
            }
        }
        //刷新游戏数据
        MainConfig.refreshToday()
        WordGuessManager.refreshToday()
        CustomizedConfig.FloatingBoxConfig.currentConfigIndex = 0
        //发送刷新事件
        EventBus.getDefault().post(RefreshEvent())
        val editor = CacheStore.getInstance()
        // Writing today's time stops both triggers from refreshing twice on the same day. For
        // example, KEY_LOGIN_IN_DAYS 3 becomes 4.
        editor.put("KEY_LAST_REFRESH_APP_DATA_TIME", DayTimeHelper.currentTime())
            .put("KEY_QUIZ_INTERSTITIAL_AD_SHOWN", false)
            .put("KEY_PER_DAY_PLAY_IDIOM_QUIZ_COUNT", 0)
            // One more login day: this runs once a day.
            .put("KEY_LOGIN_IN_DAYS", editor.get("KEY_LOGIN_IN_DAYS", 0) + 1)
            .apply()
    }

    private fun scheduleDailyRefresh(context: Context) {
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        //基准时间后随机5到20分钟
        val now = DayTimeHelper.currentTime()
        // nextInt(16) returns 0 to 15, so the offset is 5 to 20 minutes. For example, 7 gives
        // startOfDay + 12 × 60 × 1000 = 720000 ms. If that time has already passed today,
        // AlarmManager fires the alarm right away.
        val time =
            DayTimeHelper.startOfDay(now) + (5 + Random().nextInt(16)) * 60 * 1000
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            time,
            24 * 60 * 60 * 1000L,  // 重复间隔为一天
            PendingIntent.getBroadcast(
                context, 100,
                Intent("com.dorrofen.miaoshou.ACTION_REFRESH_TODAY"), PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
    }

    fun checkNetworkAndLoad(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder()
            .build()
        // The callback stays registered, so later losses and recoveries keep showing or dismissing
        // the network dialog.
        cm.registerNetworkCallback(request, networkCallback)

        // 检查网络是否可用，如果不可用则显示dialog
        if (!DeviceInfoHelper.isNetworkAvailable(context)) {
            // retryCount 0 marks the offline start, so OnAvailableAction begins the load once a
            // network appears.
            appDataLiveData.value = ResponseWrapper<ApiState>(ApiState.Error(retryCount = 0))
            val activity = AppHolder.activity
            if (activity != null) {
                ErrorDialog.show(
                    activity,
                    "0",
                    R.string.network_error,
                    R.string.retry,
                    RetryDialogAction::onRetryDialog
                )
            }
        } else {
            requestLoadIfNotStarted()
        }
    }

    /**
     * Refreshes only after a successful load and when the last refresh was on another day. LOADING
     * blocks requestLoadIfNotStarted while it runs, and false allows the network refresh.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.dorrofen.miaoshou.ACTION_REFRESH_TODAY" -> {
                GlobalScope.launch(Dispatchers.Main) {
                    if (appDataLiveData.value?.content() is ApiState.Success) {
                        val lastRefreshTime =
                            CacheStore.getInstance().get("KEY_LAST_REFRESH_APP_DATA_TIME", 0L)
                        if (!DayTimeHelper.isSameDay(DayTimeHelper.currentTime(), lastRefreshTime)) {
                            AppUtils.updateValue(loadState, LoadState.LOADING)
                            refreshAppDataToday(context, false)
                            AppUtils.updateValue(loadState, LoadState.NOT_START)
                        }
                    }
                }
            }
        }
    }
}
