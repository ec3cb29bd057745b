/*
 * Base for request bodies; a request that goes without the token overrides needAccessToken to
 * return false.
 */
package com.poc.idiomx.net.bean

/** Every request bean: posted as JSON to its REQUEST_PATH. */
open class BaseRequestBean {
    /** True when the request carries the user's access token in its header. */
    open fun needAccessToken(): Boolean {
        return true
    }
}
