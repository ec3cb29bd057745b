/*
 * Gson-mapped new-user mission settings; the task counts as completed after one join, and the
 * reward coin is drawn at random within the inspire bounds.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class NewUserMissionConfig {
    @SerializedName("user_join_times")
    var userJoinTimes: Int = 0

    @SerializedName("read_time")
    var readTime: Int = 8

    @SerializedName("new_user_mission_coin")
    var newCoin: Int = 2000

    @SerializedName("inspire_min")
    var inspireMin: Int = 300

    @SerializedName("inspire_max")
    var inspireMax: Int = 500

    val isCompletedNewTask: Boolean get() = userJoinTimes >= 1

    fun obtainCoin(): Int {
        // The range includes both ends and needs inspireMin not greater than inspireMax, since
        // random() on an empty range throws.
        return (inspireMin..inspireMax).random()
    }

    companion object {
        //未配置时默认金币范围
        fun obtainDefaultCoin(): Int {
            return (300..500).random()
        }
    }
}
