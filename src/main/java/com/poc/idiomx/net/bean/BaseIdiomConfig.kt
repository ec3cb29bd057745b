/*
 * Gson fills the config fields from the server, while joinAmount lives only on the client. It is
 * set from the server's count through initActivityJoinAmount and raised by one on each
 * markActivityJoin.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/** What the game and mission configs share: where they apply, their activity and reward type. */
open class BaseIdiomConfig : IMarkActivity, java.io.Serializable {
    @SerializedName("enter_code")
    var enterCode: Int = 0

    @SerializedName("activity_type")
    var activityType: String? = null

    /** 2 pays cash, any other type coins. */
    @SerializedName("reward_type")
    var rewardType: Int = 0

    var joinAmount: Int = 0
        private set

    /**
     * The default rewardType of 0 also gives "coin".
     */
    val coinType: String get() = if (rewardType == 2) "cash" else "coin"

    override fun initActivityJoinAmount(amount: Int) {
        joinAmount = amount
    }

    override fun markActivityJoin() {
        joinAmount++
    }

    /**
     * The crowd argument is ignored, so the name is always the activity type.
     */
    override fun getActivityTypeName(crowd: String?): String? = activityType
}
