/*
 * Gson-mapped mission settings whose rewardCoin picks which configured amount to pay, based on the
 * inherited rewardType and the active coin plan.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName
import com.poc.idiomx.AppUtils

class IdiomMissionConfig : BaseIdiomConfig() {

    @SerializedName("exist_coin")
    var existCoin: Int = 1

    @SerializedName("accessible_coin")
    var accessibleCoin: Int = 1

    @SerializedName("accessible_cash")
    var accessibleCash: Int = 1

    @SerializedName("mission_type")
    var missionType: Int = 1

    @SerializedName("round_times")
    var roundTimes: Int = 1

    @SerializedName("person_level")
    var personLevel: Int = 0
    @SerializedName("building_level")
    var buildingLevel: Int = 0

    @SerializedName("ecpm_coin_config")
    var ecpmCoinNum: Int = 1


    val rewardCoin: Int
        get() {
            // rewardType 2 pays accessibleCash; any other type pays ecpmCoinNum under the new coin
            // plan and accessibleCoin otherwise.
            return when (rewardType) {
                2 -> accessibleCash
                else -> if (AppUtils.isNewCoinPlan()) ecpmCoinNum else accessibleCoin
            }
        }

    override fun toString(): String {
        return "IdiomMissionConfig(existCoin=$existCoin, accessibleCoin=$accessibleCoin, accessibleCash=$accessibleCash, missionType=$missionType, roundTimes=$roundTimes, personLevel=$personLevel, buildingLevel=$buildingLevel) ${super.toString()}"
    }

}
