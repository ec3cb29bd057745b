/*
 * Caches the screen width from init and reads the status bar height from the platform's dimension
 * resource.
 */
package com.poc.idiomx.util

import android.app.Activity
import android.content.Context

/**
 * Screen width and the height of the status bar (where a notch sits) for layouts and ad sizes.
 */
object NotchUtils {
    /**
     * 0 until init runs; after that it keeps the width of that moment.
     */
    private var screenWidth = 0

    fun init(context: Context) {
        screenWidth = context.resources.displayMetrics.widthPixels
    }

    fun getScreenWidth(): Int = screenWidth

    fun getNotchHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform has no such resource.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
