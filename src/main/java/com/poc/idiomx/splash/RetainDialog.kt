/*
 * Reuses UserAgreeDialog with another layout, which must hold btn_agree and btn_decline views.
 */
package com.poc.idiomx.splash

import android.app.Activity
import com.dorrofen.miaoshou.R

/** Shown once the privacy dialog is declined: the same choice, asked again. */
class RetainDialog(activity: Activity) : UserAgreeDialog(activity) {
    override val layoutId: Int = R.layout.dialog_retain
}
