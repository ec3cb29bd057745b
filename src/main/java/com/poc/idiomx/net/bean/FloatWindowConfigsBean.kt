/*
 * Gson bean for one float-window row (period, time_interval, reward), ordered by period.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

open class FloatWindowConfigsBean : Comparable<FloatWindowConfigsBean> {
    @SerializedName("period")
    var period: Int = 0
    @SerializedName("time_interval")
    var periodTimeInterval: Int = 0
    @SerializedName("reward")
    var reward: Int = 0

    /**
     * Sorts ascending, so period 2 comes before 5; subclasses inherit this ordering.
     */
    override fun compareTo(other: FloatWindowConfigsBean): Int {
        return this.period.compareTo(other.period)
    }
}
