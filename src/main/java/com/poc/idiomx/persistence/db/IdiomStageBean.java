/*
 * Room entity for idiom_stage, one row per stage number, with the idioms kept as one text column.
 */
package com.poc.idiomx.persistence.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One idiom stage: its number and its idioms. */
@Entity(tableName = "idiom_stage")
public class IdiomStageBean {
    @PrimaryKey
    public int stage;
    public String idioms;
}
