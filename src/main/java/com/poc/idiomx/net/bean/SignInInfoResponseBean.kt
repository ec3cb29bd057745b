/*
 * Sign-in state from the server plus the per-day reward configs; signSuccess updates the counters
 * locally after a successful sign-in, and weekSignInDay maps the streak onto a seven-day cycle.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName
import com.poc.idiomx.AppUtils

class SignInInfoResponseBean() {

    //是否已签到 0否，1是
    @SerializedName("had_signed")
    var hadSigned = 0
        private set

    //签到天数
    @SerializedName("sign_in_days")
    var signInDays = 0
        private set

    //签到天数
    @SerializedName("total_sign_in_days")
    var totalSignInDays = 0
        private set

    @SerializedName("sign_in_configs")
    var signInConfigs: MutableList<SignInConfig> = mutableListOf()


    /**
     * A streak of 14 gives 7 when already signed today and 0 when not; a streak of 10 gives 3.
     */
    val weekSignInDay get() =  if(signInDays%7==0 && hadSigned == 1){
        7
    }else{
        signInDays%7
    }

    /**
     * Advances both counters by one and marks today signed, so weekSignInDay moves to the next day
     * of the cycle.
     */
    fun signSuccess() {
        this.signInDays += 1
        this.totalSignInDays += 1
        this.hadSigned = 1
    }


    class SignInConfig : Comparable<SignInConfig> {

        @SerializedName("day_order")
        var dayOrder = 0

        @SerializedName("coin")
        private var oldCoin = 0

        @SerializedName("single_award")
        private var newCoin = 0

        val coinNum: Int
            get() = if (AppUtils.isNewCoinPlan()) {
                newCoin
            } else {
                oldCoin
            }

        /**
         * Ordering uses coinNum, so sorting follows whichever coin plan is active when the
         * comparison runs.
         */
        override fun compareTo(other: SignInConfig): Int {
            return this.coinNum.compareTo(other.coinNum)
        }
    }
}
