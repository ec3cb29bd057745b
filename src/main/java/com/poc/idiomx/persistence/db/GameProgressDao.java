/*
 * Room DAO for a user's game_progress rows, which are keyed by user and progress_key.
 */
package com.poc.idiomx.persistence.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface GameProgressDao {
    /**
     * Replaces the row with the same user and key, so adding a stage again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addGameProgress(GameProgressCache cache);

    /**
     * Ascending by key; an empty list when the user has none.
     */
    @Query("SELECT * FROM game_progress WHERE userId = :userId ORDER BY progress_key")
    List<GameProgressCache> loadGameProgresses(String userId);

    /** 0 when the user has no stored progress. */
    @Query("SELECT IFNULL(MAX(progress_key), 0) FROM game_progress WHERE userId = :userId")
    int getLastGameProgressKey(String userId);

    @Delete
    void removeGameProgress(GameProgressCache cache);
}
