/*
 * Stores and lists word-guess records in the local app database by passing straight through to its
 * word-guess DAO, without network calls or transformation.
 */
package com.poc.idiomx.repository

import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.WordGuessBean

class WordGuessRepository: BaseRepository() {
    private val wordGuessDao = AppDatabase.getInstance().wordGuessDao()

    fun addWordGuess(bean: WordGuessBean) {
        wordGuessDao.addWordGuessBean(bean)
    }

    fun loadWordGuesses(): List<WordGuessBean> {
        return wordGuessDao.loadWordGuessBeans()
    }

}
