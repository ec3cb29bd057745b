package com.poc.idiomx

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.cs.bd.ad.manager.extend.AdBean
import com.poc.idiomx.abconfig.AbConfigManager
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.config.AppConfig
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.IdiomViewModel

object AppUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs the task on the main thread after the current message. */
    fun runTask(task: () -> Unit) {
        mainHandler.post(task)
    }

    /** Runs the task now when on the main thread, else posts it there. */
    fun runOnMainThread(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) task() else mainHandler.post(task)
    }

    fun <T> updateValue(liveData: MutableLiveData<T>, value: T) = liveData.setOrPost(value)

    /** Whether the user is on the new (ecpm-based) coin plan that the server keeps. */
    fun isNewCoinPlan(): Boolean = AppViewModelProvider.get().get(IdiomViewModel::class.java).newPlan

    /** The new coin plan's users get its rewards. */
    fun isVip(): Boolean = isNewCoinPlan()

    /** Coins of the new plan follow the ad's ecpm. */
    fun isEcpmCoinEnabled(): Boolean = isNewCoinPlan()

    fun getEcpm(adBean: AdBean?): Float = adBean?.ecpm ?: 0f

    /** The coins a reward pays: by the ad's ecpm on the new coin plan, else the base amount. */
    fun calcFinalCount(base: Int, adBean: AdBean?): Int {
        if (!isEcpmCoinEnabled() || adBean == null) return base
        return (ABTestManager.getConfigBean(1171) as AbConfigManager).calculateCoin(getEcpm(adBean))
    }

    fun getEcpmCoin(base: Int, adBean: AdBean?): Int = calcFinalCount(base, adBean)

    fun isNewUser(): Boolean = AppConfig.isNewUser()

    fun showToast(resId: Int, long: Boolean = false) {
        Toast.makeText(AppHolder.context, resId, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    fun showToast(text: String) {
        Toast.makeText(AppHolder.context, text, Toast.LENGTH_SHORT).show()
    }

    /** The view's top-left corner on the screen, as [x, y]. */
    fun getLocationOnScreen(view: View): IntArray = IntArray(2).also { view.getLocationOnScreen(it) }

    // The other names under which callers ask for a view's place on the screen.
    fun getLocation(view: View): IntArray = getLocationOnScreen(view)
    fun getViewLocation(view: View): IntArray = getLocationOnScreen(view)

    // The reward modes of the coin plan: the new plan pays the higher, ecpm-based rewards.
    fun isHighRewardMode(): Boolean = isNewCoinPlan()
    fun isMaxRewardMode(): Boolean = isNewCoinPlan()
    fun isCoinBoostEnabled(): Boolean = isNewCoinPlan()
    fun isAdvanced(): Boolean = isNewCoinPlan()
    fun isReportEnabled(): Boolean = isNewCoinPlan()
    fun isCoinReportEnabled(): Boolean = isNewCoinPlan()
    fun isLowRewardMode(): Boolean = !isNewCoinPlan()
    fun formatCash(cash: Int): String = com.poc.idiomx.formatCash(cash)
}
