/*
 * Room entity for word_guess rows; because of autoGenerate, an id of 0 gets a fresh one on insert.
 */
package com.poc.idiomx.persistence.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One word-guess round played. */
@Entity(tableName = "word_guess")
public class WordGuessBean {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int level;
}
