/*
 * Adds a full-screen overlay to the current activity's decor view and places one small image per
 * item on it. Each image moves by a view property animation from start to end and is removed when
 * it lands. A shared count of landings drives onProgress, and the overlay goes after the last
 * landing.
 */
package com.poc.idiomx.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppHolder

/**
 * The fly animation over the main activity: coins (or cash, or pen ink) fly from one point of
 * the screen to another, to show a reward reaching its widget.
 */
object GlobalAnimationLayer {
    private const val FLIGHT_MS = 600L
    private const val STAGGER_MS = 40L

    /**
     * Flies [count] items of one [kind] (0 coins, 1 cash, 2 pen ink) from (startX, startY) to
     * (endX, endY), both screen coordinates. [onProgress] gets (landed, count) as each one lands,
     * so the last call has current == total. With no activity on screen, or nothing to fly, it
     * is called once at once with current == total.
     */
    fun playFlyAnimation(
        kind: Int,
        count: Int,
        startX: Int,
        startY: Int,
        endX: Int,
        endY: Int,
        onProgress: (current: Int, total: Int) -> Unit
    ) {
        val root = AppHolder.activity?.window?.decorView as? ViewGroup
        if (root == null || count <= 0) {
            // Negative counts report 0 of 0; with no activity the whole count is reported as
            // landed, e.g. count 5 gives (5, 5).
            onProgress(count.coerceAtLeast(0), count.coerceAtLeast(0))
            return
        }
        val layer = FrameLayout(root.context)
        root.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The root's screen offset turns the given screen coordinates into layer positions, e.g.
        // startY 400 with the root at y 50 gives translation 350.
        val origin = IntArray(2).also { root.getLocationOnScreen(it) }
        // 24dp in pixels, e.g. 72 px at density 3.
        val size = (24 * root.resources.displayMetrics.density).toInt()
        val icon = when (kind) {
            1 -> R.drawable.fly_cash
            2 -> R.drawable.fly_pen_ink
            else -> R.drawable.fly_coin
        }
        var landed = 0
        repeat(count) { i ->
            val item = ImageView(root.context)
            item.setImageResource(icon)
            layer.addView(item, FrameLayout.LayoutParams(size, size))
            // Each item sits at the layer's top-left before moving, so the translation puts its
            // top-left corner on the point.
            item.translationX = (startX - origin[0]).toFloat()
            item.translationY = (startY - origin[1]).toFloat()
            item.animate()
                .translationX((endX - origin[0]).toFloat())
                .translationY((endY - origin[1]).toFloat())
                .setStartDelay(i * STAGGER_MS)
                .setDuration(FLIGHT_MS)
                .setListener(object : AnimatorListenerAdapter() {
                    // landed counts ends across all items; only the end that brings it to count
                    // removes the layer, and then onProgress reports it.
                    override fun onAnimationEnd(animation: Animator) {
                        layer.removeView(item)
                        landed++
                        if (landed == count) root.removeView(layer)
                        onProgress(landed, count)
                    }
                })
                .start()
        }
    }
}
