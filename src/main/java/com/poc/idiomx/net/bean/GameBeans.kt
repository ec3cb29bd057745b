/*
 * Request and response bodies for the game calls. Each request class carries its server path as
 * REQUEST_PATH, and Gson serialises its fields under their SerializedName keys. Gson fills each
 * response class from the answer's data. A request with no fields posts an empty JSON object.
 * Sign-in, activity joins, A/B plans, levels and the returning-user reward each pair a read call
 * with a sync or action call.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class InkRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880201"
    }
}

/** Pen ink left; the answer to reading and to consuming ink. */
class InkResponseBean {
    @SerializedName("ink_num")
    var inkNum: Int = 0
}

/** Spends num pen ink; a negative num adds ink. */
class ConsumeInkRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880202"
    }

    /**
     * Defaults to spending one ink.
     */
    var num: Int = 1
}

class SignInInfoRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880301"
    }
}

class SignInRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880302"
    }

    /** 0 normal, 1 advanced (after a rewarded ad). */
    @SerializedName("sign_type")
    var signType: Int = 0

    /**
     * Has no SerializedName, so it is sent under the key coin.
     */
    var coin: Int = 0
}

class CommonActivityInfoRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880401"
    }
}

class CommonActivityInfoResponseBean {
    @SerializedName("activity_infos")
    var activityInfos: List<ActivityInfo>? = null

    class ActivityInfo {
        @SerializedName("activity_type")
        var activityType: String? = null

        @SerializedName("join_amount")
        var joinAmount: Int = 0
    }
}

/** Joins the listed activities once each. */
class CommonActivityRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880402"
    }

    /**
     * Both lists stay null unless set, and Gson then leaves them out of the body.
     */
    @SerializedName("activity_type_list")
    var activityTypeList: MutableList<String>? = null

    @SerializedName("timing_type_list")
    var timingTypeList: MutableList<String>? = null
}

class AbPlanRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880403"
    }
}

class AbPlanResponseBean {
    @SerializedName("plan_infos")
    var planInfos: List<PlanInfo>? = null

    /**
     * The first plan whose key is the coin plan key, found again on each read.
     */
    private val coinPlan get() = planInfos?.firstOrNull { it.planKey == PlanInfo.COIN_PLAN }

    fun containCoinAbPlan(): Boolean = coinPlan != null

    /**
     * True only when the coin plan exists and its value is exactly "1"; without a coin plan this
     * is false.
     */
    val isNewPlan: Boolean get() = coinPlan?.planValue == "1"
}

class AbPlanSyncRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880404"
    }

    @SerializedName("plan_key")
    var planKey: String? = null

    @SerializedName("plan_value")
    var planValue: String? = null
}

class UniversalBonusRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880405"
    }
}

class LevelRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880406"
    }
}

class LevelSyncRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880407"
    }

    /**
     * Gson reads private fields directly, so these are still serialised; the setters are the only
     * way to set them.
     */
    @SerializedName("person_level_increase")
    private var personLevelIncrease: Int = 0

    @SerializedName("building_level_increase")
    private var buildingLevelIncrease: Int = 0

    fun setPersonLevelIncrease(increase: Int) {
        personLevelIncrease = increase
    }

    fun setBuildingLevelIncrease(increase: Int) {
        buildingLevelIncrease = increase
    }
}

class LevelResponseBean {
    @SerializedName("person_level")
    var personLevel: Int = 0

    @SerializedName("building_level")
    var buildingLevel: Int = 0
}

class RegressionRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880408"
    }
}

class RegressionSyncRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880409"
    }

    /**
     * draw has no SerializedName and goes out under the key draw, beside to_day_reward.
     */
    @SerializedName("to_day_reward")
    var toDayReward: Int = 0

    /** 1 draws the reward of the day. */
    var draw: Int = 0
}

class RegressionRewardResponseBean {
    @SerializedName("to_day_reward")
    var toDayReward: Int = 0

    var draw: Int = 0
}

class SyncDataUploadRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880512"
    }

    @SerializedName("game_progress_list")
    var gameProgressList: List<GameProgress>? = null

    /** The progress of one stage played. */
    class GameProgress {
        /**
         * Has no SerializedName, so the key is stage.
         */
        var stage: Int = 0
    }
}

class SyncDataDownloadResponseBean {
    /**
     * Reuses the upload's GameProgress, so uploaded and downloaded progress have the same shape.
     */
    @SerializedName("game_progress_list")
    var gameProgressList: List<SyncDataUploadRequestBean.GameProgress>? = null
}
