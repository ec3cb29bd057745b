/*
 * Draws a TextView's text twice in one pass: first as an outline in strokeColor, then normally on
 * top through TextView's own drawing. The setters store the colour or ratio and call invalidate,
 * so the next onDraw uses the new value. With the defaults, transparent and 0, no outline is
 * drawn.
 */
package com.poc.idiomx.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView with an outline around its glyphs. The outline is strokeRatio times the text size
 * wide.
 */
class StrokeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    private var strokeColor = Color.TRANSPARENT
    private var strokeRatio = 0f

    fun setStrokeColor(color: String) {
        strokeColor = Color.parseColor(color)
        invalidate()
    }

    fun setStrokeRatio(ratio: Float) {
        strokeRatio = ratio
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val textLayout = layout
        if (strokeRatio > 0f && strokeColor != Color.TRANSPARENT && textLayout != null) {
            // The outline goes under the text; super.onDraw sets the text colour again.
            paint.style = Paint.Style.STROKE
            // The width scales with the text: a textSize of 40 px and a ratio of 0.1 give a 4 px
            // stroke.
            paint.strokeWidth = textSize * strokeRatio
            paint.color = strokeColor
            canvas.save()
            // Moves to where TextView draws its layout, so the outline sits exactly under the
            // glyphs that super.onDraw paints.
            canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
            textLayout.draw(canvas)
            canvas.restore()
            // Puts the shared text paint back to FILL before super.onDraw uses it; otherwise the
            // text itself would be drawn hollow.
            paint.style = Paint.Style.FILL
        }
        super.onDraw(canvas)
    }
}
