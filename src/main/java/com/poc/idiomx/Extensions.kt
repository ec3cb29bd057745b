package com.poc.idiomx

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** Sets the value on the main thread, posts it from any other. */
fun <T> MutableLiveData<T>.setOrPost(value: T?) {
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
}

/** Coin mode: withdrawing goes by the coin cash-out rules (the new coin plan), not the turntable. */
fun isCoinMode(): Boolean = AppUtils.isNewCoinPlan()

/** Withdrawing in coin reward mode goes by the coin cash-out rules. */
fun isCoinRewardMode(): Boolean = isCoinMode()

fun isCoinReportEnabled(): Boolean = AppUtils.isCoinReportEnabled()

/** Cash is kept in hundredths of a yuan; shown in yuan, e.g. 50 as "0.5". */
fun formatCash(cash: Int): String = java.math.BigDecimal(cash).movePointLeft(2).stripTrailingZeros().toPlainString()

fun getAdEcpm(adBean: com.cs.bd.ad.manager.extend.AdBean?): Float = AppUtils.getEcpm(adBean)

fun locationOnScreen(view: android.view.View): IntArray = AppUtils.getLocation(view)

fun showToast(resId: Int) = AppUtils.showToast(resId)
