/*
 * Server key/value plan entry; COIN_PLAN is the plan_key value naming the coin plan.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class PlanInfo {
    @SerializedName("plan_key")
    var planKey: String? = null

    @SerializedName("plan_value")
    var planValue: String? = null

    companion object {
        const val COIN_PLAN = "new_old_proj"
    }
}
