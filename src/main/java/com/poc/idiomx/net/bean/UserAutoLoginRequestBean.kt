/*
 * Request bean for the auto-login call at REQUEST_PATH, sent without an access token.
 */
package com.poc.idiomx.net.bean

class UserAutoLoginRequestBean : BaseRequestBean() {

    companion object {
        const val REQUEST_PATH: String = "/ISO1880102"
    }

    override fun needAccessToken(): Boolean {
        return false
    }
}
