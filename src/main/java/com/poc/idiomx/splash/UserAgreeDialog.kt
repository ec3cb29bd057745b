/*
 * Shows the privacy layout with two buttons, which are the only way out because cancelling is
 * turned off. Agreeing sets this dialog's flag and writes the stored choice before closing;
 * declining only closes.
 */
package com.poc.idiomx.splash

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.dorrofen.miaoshou.R
import com.poc.idiomx.persistence.CacheStore

/**
 * The privacy dialog of the first start. Agreeing is stored under KEY_USER_AGREED; any other way
 * of closing leaves isAgreed() false.
 */
open class UserAgreeDialog(activity: Activity) : Dialog(activity) {
    private var agreed = false

    /**
     * Read in onCreate rather than at construction, so a subclass's override is already set when
     * it is used.
     */
    protected open val layoutId: Int = R.layout.dialog_user_agree

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        setCancelable(false)
        findViewById<View>(R.id.btn_agree).setOnClickListener {
            agreed = true
            // save commits at once, so the choice is on disk before the dialog closes.
            CacheStore.getStore().put("KEY_USER_AGREED", true).save()
            dismiss()
        }
        findViewById<View>(R.id.btn_decline).setOnClickListener { dismiss() }
    }

    /**
     * Reflects this dialog's buttons only, not the stored KEY_USER_AGREED.
     */
    fun isAgreed(): Boolean = agreed
}
