/*
 * Shows the shared pen ink count from GameStateHolder, updated under the fragment's view
 * lifecycle. bind uses viewLifecycleOwner, so it must be called once the fragment's view exists.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.HostFragment
import com.poc.idiomx.func.main.GameStateHolder

/** The pen ink that the player has. */
class PenInkCpt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        gravity = android.view.Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.cpt_pen_ink, this, true)
    }

    fun bind(fragment: HostFragment, clickable: Boolean) {
        isClickable = clickable
        // An observer added while a count is already set receives it at once.
        GameStateHolder.getInstance().penInkLiveData.observe(fragment.viewLifecycleOwner) {
            findViewById<TextView>(R.id.tv_pen_ink_amount).text = it.toString()
        }
    }
}
