/*
 * Shows a one-button notice dialog: the text given at construction fills the content view of the
 * layout the base dialog inflates, the confirm button dismisses it, and isCancelable reports true
 * to the base dialog.
 */
package com.poc.idiomx.func.quiz.view

import android.app.Activity
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.dialog.BaseDialog

/** Tells that today's pen ink has all been received; OK closes it. */
class AllPenInkReceivedDialog(
    activity: Activity,
    tag: String,
    private val content: String
) : BaseDialog<AllPenInkReceivedDialog>(activity, tag) {

    override fun getLayoutId(): Int = R.layout.all_pen_ink_received_dialog

    override fun initViews() {
        getContentView().findViewById<TextView>(R.id.tv_content).text = content
        getContentView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener { dismiss() }
    }

    override fun isCancelable(): Boolean = true
}
