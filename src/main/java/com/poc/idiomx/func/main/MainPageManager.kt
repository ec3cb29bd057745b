/*
 * Carries an int kind of change to the main page through one LiveData. A new observer also
 * receives the last kind set.
 */
package com.poc.idiomx.func.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.poc.idiomx.setOrPost

/** Tells the main page that one of its numbers changed elsewhere, so that it reads it again. */
class MainPageManager private constructor() {
    private val changes = MutableLiveData<Int>()

    /** The last change told: [CHANGE_PEN_INK]. */
    fun changes(): LiveData<Int> = changes

    fun notifyChange(kind: Int) = changes.setOrPost(kind)

    companion object {
        // This is the only kind the main page acts on; any other value is ignored there.
        const val CHANGE_PEN_INK = 3

        private val manager = MainPageManager()

        fun getInstance(): MainPageManager = manager
    }
}
