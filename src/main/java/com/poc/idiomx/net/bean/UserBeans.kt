/*
 * Request and response bodies for the account calls: registration, token refresh, WeChat binding,
 * user info, user value and activity, and the config version. Registration and the config-version
 * request go out without the access token. Every other request here carries the token when the
 * client holds a non-empty one.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class UserRegisterRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880101"
    }

    @SerializedName("account_type")
    var accountType: String? = null

    @SerializedName("identity_id")
    var identityId: String? = null

    override fun needAccessToken(): Boolean = false
}

/** The answer to registering and to refreshing the token. */
class UserRegisterResponseBean {
    @SerializedName("user_id")
    var userId: String? = null

    /**
     * Holds both tokens; null when the answer has none.
     */
    var token: Token? = null

    /**
     * False when the server leaves the key out.
     */
    @SerializedName("has_registered")
    var hasRegistered: Boolean = false
}

class Token {
    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("refresh_token")
    var refreshToken: String? = null
}

class RefreshTokenRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880103"
    }
}

/** Binds a WeChat account, given the code of its authorisation, to the user. */
class BindAccountRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880104"
    }

    var code: String? = null
}

class UserInfoRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880105"
    }
}

class UserInfoResponseBean {
    @SerializedName("wx_open_id")
    var wxOpenId: String? = null

    @SerializedName("coin_infos")
    var coinInfos: List<CoinInfo>? = null
}

/** One balance of the user: coins ("coin") or cash ("cash"). */
class CoinInfo {
    @SerializedName("coin_code")
    var coinCode: String? = null

    @SerializedName("existing_coin")
    var existingCoin: Int = 0

    @SerializedName("total_coin")
    var totalCoin: Int = 0
}

class UserValueRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880701"
    }

    /**
     * Sent as strings under level_x and level_y; the answer gives a float value for each.
     */
    @SerializedName("level_x")
    var levelX: String? = null

    @SerializedName("level_y")
    var levelY: String? = null
}

class UserValueResponseBean {
    @SerializedName("level_x_value")
    var levelXValue: Float = 0f

    @SerializedName("level_y_value")
    var levelYValue: Float = 0f

    /** The user's cpa; 0 when not known, and the user value falls back to the default. */
    var cpa: Float = 0f
}

class UserActiveRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880702"
    }
}

/** The cpa values that the user value falls back to: the custom one when positive. */
class UserActiveResponseBean {
    /**
     * Both default to 0 when absent, and 0 is not positive.
     */
    @SerializedName("custom_cpa")
    var customCpa = 0f

    @SerializedName("default_cpa")
    var defaultCpa = 0f
}

/**
 * The constructor property is serialised under the key action.
 */
class ConfigVersionRequestBean(@SerializedName("action") val action: String) : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880703"
    }

    override fun needAccessToken(): Boolean = false
}

class ConfigVersionResponseBean {
    @SerializedName("version")
    var version = 0
}
