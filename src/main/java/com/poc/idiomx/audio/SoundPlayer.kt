/*
 * Plays each sound with a new MediaPlayer, which is released when the sound completes.
 */
package com.poc.idiomx.audio

import android.media.MediaPlayer
import com.poc.idiomx.AppHolder

object SoundPlayer {
    /** Plays a raw sound once; a sound that can't be opened is skipped. */
    fun play(resId: Int) {
        val player = MediaPlayer.create(AppHolder.context, resId) ?: return
        player.setOnCompletionListener { it.release() }
        player.start()
    }
}
