/*
 * Top-level shortcuts to AppUtils, plus small main-thread and formatting helpers, so callers need
 * not name the object.
 */
package com.poc.idiomx

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** Sets the value on the main thread, posts it from any other. */
fun <T> MutableLiveData<T>.setOrPost(value: T?) {
    // Off the main thread, postValue delivers later, and a newer post replaces one not yet
    // delivered.
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
}

/** Coin mode: withdrawing goes by the coin cash-out rules (the new coin plan), not the turntable. */
fun isCoinMode(): Boolean = AppUtils.isNewCoinPlan()

/** Withdrawing in coin reward mode goes by the coin cash-out rules. */
fun isCoinRewardMode(): Boolean = isCoinMode()

fun isCoinReportEnabled(): Boolean = AppUtils.isCoinReportEnabled()

/** Coins as shown: the whole number, from ten thousand on in units of ten thousand, e.g. 12345 as "1.23万". */
fun Int.formatCoin(): String =
    if (this < 10000) toString() else String.format(java.util.Locale.US, "%.2f万", this / 10000f)

/** Runs the task on the main thread after the delay. */
fun runDelayed(delayMillis: Long, task: () -> Unit) {
    // Makes a new Handler on every call and returns no handle, so a delayed task cannot be
    // cancelled.
    android.os.Handler(Looper.getMainLooper()).postDelayed(task, delayMillis)
}

fun formatCash(cash: Int): String = AppUtils.formatCash(cash)

fun getAdEcpm(adBean: com.cs.bd.ad.manager.extend.AdBean?): Float = AppUtils.getEcpm(adBean)

fun locationOnScreen(view: android.view.View): IntArray = AppUtils.getLocation(view)

fun showToast(resId: Int) = AppUtils.showToast(resId)
