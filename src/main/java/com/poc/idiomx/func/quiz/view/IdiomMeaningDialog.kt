/*
 * Shows one idiom and its meaning in a dialog the user can cancel. setIdiom and setMeaning write
 * into the content view's text fields and return the same dialog, so they chain before show(), as
 * IdiomMeaningSelectDialog does.
 */
package com.poc.idiomx.func.quiz.view

import android.app.Activity
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.view.StrokeTextView

public class IdiomMeaningDialog public constructor(activity: Activity, tag: String): BaseDialog<IdiomMeaningDialog>(activity, tag) {

    public fun setIdiom(idiom: String): IdiomMeaningDialog {
        getContentView().findViewById<StrokeTextView>(R.id.tv_idiom).text = idiom
        return this
    }

    public fun setMeaning(meaning: String): IdiomMeaningDialog {
        getContentView().findViewById<StrokeTextView>(R.id.tv_meaning).text = meaning
        return this
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return com.dorrofen.miaoshou.R.layout.idiom_meaning_dialog
    }
}
