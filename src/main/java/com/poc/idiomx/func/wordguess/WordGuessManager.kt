/*
 * Resets the stored count of today's word-guess rounds to zero and saves it, for the daily refresh
 * to call.
 */
package com.poc.idiomx.func.wordguess

import com.poc.idiomx.persistence.CacheStore

/** The word-guess game's daily count of rounds played, cleared by the daily refresh. */
object WordGuessManager {
    private const val KEY_TODAY_COUNT = "KEY_WORD_GUESS_TODAY_COUNT"

    fun refreshToday() {
        CacheStore.getStore().put(KEY_TODAY_COUNT, 0).save()
    }
}
