/*
 * Plays the click sound before the normal click handling.
 */
package com.poc.idiomx.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.audio.SoundPlayer

/**
 * An image button that plays the click sound each time it is clicked.
 */
class SoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /**
     * performClick runs for touch clicks and accessibility clicks alike, so both make the sound,
     * even when no listener is set.
     */
    override fun performClick(): Boolean {
        SoundPlayer.play(R.raw.button_clicked)
        return super.performClick()
    }
}
