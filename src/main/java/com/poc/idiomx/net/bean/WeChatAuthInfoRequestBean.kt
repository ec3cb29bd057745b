/*
 * A plain holder of a WeChat authorisation result, with no serialisation keys. The app id is a
 * mutable static field that Java code reaches through a static getter and setter.
 */
package com.poc.idiomx.net.bean

/**
 * What WeChat answered to the app's authorisation request (SendAuth): the response type, its
 * error code, and the code to bind the account with when the user agreed.
 */
class WeChatAuthInfoRequestBean {
    var code: String? = null
    var type: Int = 0
    var errorCode: Int = 0

    companion object {
        /** The app's id at the WeChat open platform; a setting, since each product has its own. */
        @JvmStatic
        var APP_ID: String = "wx-app-id"
    }
}
