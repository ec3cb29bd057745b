/*
 * Runs one looping animation per view at a time: every start first stops the view's current
 * animation and resets the view. The map of running animations holds views weakly, so it does not
 * keep a discarded view alive.
 */
package com.poc.idiomx.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import java.util.WeakHashMap

/**
 * Hint animations: the pointing finger that taps towards a button, and a short shake.
 */
object FingerAnimator {
    private val running = WeakHashMap<View, Animator>()

    /** Makes the view tap down-right and back, over and over, until [stopAnim]. */
    fun startAnim(view: View) {
        stopAnim(view)
        // 8dp in pixels, e.g. 24 px at density 3.
        val distance = 8 * view.resources.displayMetrics.density
        val anim = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, distance),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, distance),
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.9f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.9f)
        )
        anim.duration = 500
        anim.repeatCount = ValueAnimator.INFINITE
        // With REVERSE and endless repeats, one 500 ms run goes out and the next comes back, so a
        // full tap takes 1 s.
        anim.repeatMode = ValueAnimator.REVERSE
        running[view] = anim
        anim.start()
    }

    /** Stops the view's animation and puts the view back in place. */
    fun stopAnim(view: View) {
        // Removed before cancel, so the shake's end listener finds no entry for this animation.
        running.remove(view)?.cancel()
        view.translationX = 0f
        view.translationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        // Rotation is reset too, since the shake moves it.
        view.rotation = 0f
    }

    /**
     * Shakes the view from side to side, once or (with [repeat]) until [stopAnim]; [onEnd] runs
     * when the shake ends or is stopped.
     */
    fun playShakeAnimation(view: View, repeat: Boolean, onEnd: () -> Unit) {
        stopAnim(view)
        // Angles are in degrees: four swings of 10 degrees each way, then back to 0, spread evenly
        // over 400 ms.
        val anim = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -10f, 10f, -10f, 10f, 0f)
        anim.duration = 400
        if (repeat) anim.repeatCount = ValueAnimator.INFINITE
        anim.addListener(object : AnimatorListenerAdapter() {
            // Also runs when the animation is cancelled, so onEnd fires on stopAnim too. The entry
            // is removed only if it is still this animation, so a newer one stays tracked.
            override fun onAnimationEnd(animation: Animator) {
                if (running[view] === animation) running.remove(view)
                onEnd()
            }
        })
        running[view] = anim
        anim.start()
    }
}
