/*
 * Shows the quiz tips layout as a dialog; beyond choosing that layout, it only answers true to
 * BaseDialog's cancelOnTouchOutside query.
 */
package com.poc.idiomx.func.quiz.view

import android.app.Activity
import androidx.annotation.LayoutRes
import com.dorrofen.miaoshou.R
import com.poc.idiomx.dialog.BaseDialog

/**
 * 答题提示对话框。
 */
class QuizTipsDialog(
    activity: Activity,
    tag: String
) : BaseDialog<QuizTipsDialog>(activity, tag) {

    /**
     * 返回此对话框的布局资源 ID。
     */
    @LayoutRes
    override fun getLayoutId(): Int = R.layout.idiom_quiz_tips_dialog

    override fun cancelOnTouchOutside(): Boolean = true
}
