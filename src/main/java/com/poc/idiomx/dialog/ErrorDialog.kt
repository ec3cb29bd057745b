/*
 * Shows an error dialog built from a title and a confirm button whose click handler receives the
 * dialog. The companion keeps a weak reference to the last dialog it showed and checks
 * DialogRegistry by tag before creating another; dismissByTag clears both. showNetworkError wires
 * a retry button that closes the dialog only once the network is available.
 */
package com.poc.idiomx.dialog

import android.app.Activity
import com.poc.idiomx.AppHolder
import com.poc.idiomx.AppUtils
import com.poc.idiomx.R
import com.poc.idiomx.util.DeviceInfoHelper
import com.poc.idiomx.view.StrokeTextView
import java.lang.ref.WeakReference

class ErrorDialog(activity: Activity, tag: String) : BaseDialog<ErrorDialog>(activity, tag) {

    override fun getLayoutId(): Int {
        return com.dorrofen.miaoshou.R.layout.error_dialog
    }

    override fun onDismiss() {
        super.onDismiss()
        setOutsideCancelable(false)
    }

    fun setTitle(titleRes: Int): ErrorDialog {
        getContentView().findViewById<StrokeTextView>(R.id.iv_title).setText(titleRes)
        return this
    }

    /**
     * The button never dismisses the dialog by itself; the callback decides, and it runs on every
     * click.
     */
    fun setConfirmButton(textRes: Int, callback: (ErrorDialog) -> Unit): ErrorDialog {
        getContentView().findViewById<StrokeTextView>(R.id.btn_confirm).setText(textRes)
        getContentView().findViewById<StrokeTextView>(R.id.btn_confirm).setOnClickListener {
            callback.invoke(this)
        }
        return this
    }

    companion object {
        /**
         * Held weakly: once the dialog is collected, get() yields null and show treats it as not
         * showing.
         */
        private var currentDialog: WeakReference<ErrorDialog>? = null

        private fun getCurrent(): WeakReference<ErrorDialog>? {
            return currentDialog
        }

        private fun setCurrent(dialog: WeakReference<ErrorDialog>?) {
            currentDialog = dialog
        }

        /**
         * Dismisses the remembered dialog only if its tag matches, but removes the tag from
         * DialogRegistry in every case.
         */
        fun dismissByTag(tag: String) {
            getCurrent()?.get()?.let { dialog ->
                if (dialog.tag == tag) {
                    dialog.dismiss()
                    setCurrent(null)
                }
            }
            DialogRegistry.remove(tag)
        }

        fun show(
            activity: Activity,
            tag: String,
            titleRes: Int,
            confirmRes: Int,
            callback: (ErrorDialog) -> Unit
        ) {
            var isShown = false
            getCurrent()?.get()?.let {
                isShown = it.isShowing
            }
            // A dialog that is still showing blocks any new one, whatever its tag; a tag still
            // present in DialogRegistry blocks as well.
            if (!isShown && !DialogRegistry.contains(tag)) {
                val dialog = ErrorDialog(activity, tag)
                    .setTitle(titleRes)
                    .setConfirmButton(confirmRes, callback)
                dialog.show()
                setCurrent(WeakReference(dialog))
            }
        }

        fun showNetworkError(activity: Activity, callback: ((Boolean) -> Unit)? = null) {
            // Uses the fixed tag "0", so dismissByTag("0") closes this dialog.
            show(
                activity,
                "0",
                com.dorrofen.miaoshou.R.string.network_error,
                com.dorrofen.miaoshou.R.string.retry
            ) { dialog ->
                val isConnected = DeviceInfoHelper.isNetworkAvailable(AppHolder.context)
                // Retry dismisses only when connected; otherwise the dialog stays open and a toast
                // repeats the error. The callback gets the connection result either way.
                if (isConnected) {
                    dialog.dismiss()
                } else {
                    AppUtils.showToast(com.dorrofen.miaoshou.R.string.network_error)
                }
                callback?.invoke(isConnected)
            }
        }
    }
}
