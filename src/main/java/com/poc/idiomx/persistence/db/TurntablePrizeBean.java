/*
 * Room entity for turntable_prize; its only column, level, is the key, so one row stands for one
 * level.
 */
package com.poc.idiomx.persistence.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A turntable prize drawn at a withdraw level, waiting to be withdrawn. */
@Entity(tableName = "turntable_prize")
public class TurntablePrizeBean {
    @PrimaryKey
    public int level;

    public void setLevel(int level) {
        this.level = level;
    }
}
