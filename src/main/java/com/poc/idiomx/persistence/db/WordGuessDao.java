/*
 * Room DAO that appends word-guess rows and lists them by id, the order they were added in.
 */
package com.poc.idiomx.persistence.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WordGuessDao {
    @Insert
    void addWordGuessBean(WordGuessBean bean);

    @Query("SELECT * FROM word_guess ORDER BY id")
    List<WordGuessBean> loadWordGuessBeans();
}
