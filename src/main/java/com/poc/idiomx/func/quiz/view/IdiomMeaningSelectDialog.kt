/*
 * Lets the user pick one idiom from a list and then swaps to a meaning dialog. initViews hands
 * mIdioms and a listener to IdiomSelectLayout, and a selection calls showMeaning with the chosen
 * idiom and its meaning.
 */
package com.poc.idiomx.func.quiz.view

import android.app.Activity
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import java.util.ArrayList

public class IdiomMeaningSelectDialog public constructor(
    activity: Activity,
    tag: String,
    idioms: ArrayList<String>
    ) : BaseDialog<IdiomMeaningSelectDialog>(activity, tag) {

    private val mIdioms: ArrayList<String>

    init {
        mIdioms = idioms
    }

    private fun showMeaning(idiom: String, meaning: String) {
        // The meaning dialog reuses this dialog's activity and tag, and it is shown before this
        // one is dismissed.
        IdiomMeaningDialog(activity, tag).setIdiom(idiom).setMeaning(meaning).show()
        dismiss()
    }

    override fun initViews() {
        super.initViews()
        getContentView().findViewById<IdiomSelectLayout>(R.id.idiom_select_layout).setIdioms(mIdioms, object: IdiomSelectLayout.OnMeaningSelectedListener {
            override fun onSelected(idiom: String, meaning: String) {
                showMeaning(idiom, meaning)
            }

        })
    }
    override fun isCancelable(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return com.dorrofen.miaoshou.R.layout.idiom_meaning_select_dialog
    }
}
