/*
 * Contract for comparable dialogs that expose a priority, a tag and an owning activity, plus show
 * and hide callbacks.
 */
package com.poc.idiomx.dialog

import android.app.Activity

interface DialogLifecycle<T> : Comparable<DialogLifecycle<*>> {
    val priority: Int
    val isShowing: Boolean
    val tag: Any?
    val activity: Activity

    fun onShow()
    fun onHide()
    fun setCancelable(cancelable: Boolean)
}
