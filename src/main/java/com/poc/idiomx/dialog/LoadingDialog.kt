/*
 * Shows a loading dialog with a looping frame animation, keyed in DialogRegistry by its class's
 * simple name. show skips creation while the remembered dialog is showing or the key is
 * registered. dismiss closes the remembered dialog and clears both the reference and the registry
 * entry.
 */
package com.poc.idiomx.dialog

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.poc.idiomx.R
import java.lang.ref.WeakReference

class LoadingDialog(activity: Activity) : BaseDialog<LoadingDialog>(
    activity,
    LoadingDialog::class.java.simpleName
) {
    override fun onShow() {
        super.onShow()
        val imageView = getContentView().findViewById<ImageView>(R.id.img_anim)
        // The img_anim view in the layout must hold an AnimationDrawable, or this cast throws.
        val drawable = imageView.drawable as AnimationDrawable
        // Set to loop, so it keeps running until onHide stops it.
        drawable.setOneShot(false)
        drawable.start()
    }

    override fun onHide() {
        super.onHide()
        val imageView = getContentView().findViewById<ImageView>(R.id.img_anim)
        val drawable = imageView.drawable as AnimationDrawable
        drawable.stop()
    }

    override fun onDismiss() {
        super.onDismiss()
        setOutsideCancelable(false)
    }

    override fun getLayoutId(): Int {
        return com.dorrofen.miaoshou.R.layout.loading_dialog
    }

    companion object {
        private var loadingDialog: WeakReference<LoadingDialog>? = null

        private fun getCurrent(): WeakReference<LoadingDialog>? {
            return loadingDialog
        }

        private fun setCurrent(dialog: WeakReference<LoadingDialog>?) {
            loadingDialog = dialog
        }

        fun show(activity: Activity) {
            var shouldShow = true
            getCurrent()?.get()?.let {
                if (it.isShowing) shouldShow = false
            }

            if (shouldShow && !DialogRegistry.contains(
                    LoadingDialog::class.java.simpleName
                )
            ) {
                val dialog = LoadingDialog(activity)
                dialog.show()
                val weakRef = WeakReference(dialog)
                setCurrent(weakRef)
            }
        }

        fun dismiss() {
            // With no remembered dialog this does nothing, yet the reference and the registry
            // entry are still cleared below.
            getCurrent()?.get()?.dismiss()

            setCurrent(null)
            DialogRegistry.remove(
                LoadingDialog::class.java.simpleName
            )
        }
    }
}
