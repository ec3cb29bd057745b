/*
 * Builds a vertical list of tappable rows from JSON strings and replaces any earlier rows on each
 * call, so one layout can be refilled for every stage.
 */
package com.poc.idiomx.func.quiz.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrofen.miaoshou.R
import org.json.JSONObject

/**
 * The idioms of a stage, one row each; a tap hands the idiom and its meaning to the listener.
 * Each entry is one stored idiom, a JSON object {"idiom", "meaning"}.
 */
class IdiomSelectLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnMeaningSelectedListener {
        fun onSelected(idiom: String, meaning: String)
    }

    init {
        orientation = VERTICAL
    }

    /**
     * All strings are parsed before the first row is added, so one malformed entry throws and
     * leaves the layout empty after removeAllViews; a missing key reads as an empty string.
     */
    fun setIdioms(idioms: List<String>, listener: OnMeaningSelectedListener) {
        removeAllViews()
        idioms.map { JSONObject(it) }.forEach { item ->
            val idiom = item.optString("idiom")
            val meaning = item.optString("meaning")
            addView(TextView(context).apply {
                text = idiom
                textSize = 20f
                gravity = Gravity.CENTER
                setTextColor(context.getColor(R.color.text_dark))
                setBackgroundResource(R.drawable.button_yellow_bg)
                // Padding and margin are raw pixels, not dp.
                setPadding(0, 16, 0, 16)
                // Each row's listener captures that row's own idiom and meaning.
                setOnClickListener { listener.onSelected(idiom, meaning) }
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 12 })
        }
    }
}
