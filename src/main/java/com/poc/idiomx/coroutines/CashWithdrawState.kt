/*
 * Holds two app-wide switches in companion LiveData, both on at start. Callers get the mutable
 * LiveData itself, so any of them may set or observe it.
 */
package com.poc.idiomx.coroutines

import androidx.lifecycle.MutableLiveData

/**
 * Whether cash withdrawal (and with it the game's main page) and ads are on.
 */
class CashWithdrawState {
    companion object {
        private val withdrawEnabled = MutableLiveData(true)
        private val adEnabled = MutableLiveData(true)

        fun withdrawEnabled(): MutableLiveData<Boolean> = withdrawEnabled

        fun getAdEnabled(): MutableLiveData<Boolean> = adEnabled
    }
}
