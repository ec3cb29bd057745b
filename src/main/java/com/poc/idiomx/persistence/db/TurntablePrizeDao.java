/*
 * Room DAO for turntable prizes, at most one per level.
 */
package com.poc.idiomx.persistence.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TurntablePrizeDao {
    /**
     * A second prize at the same level replaces the first, leaving one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addPrize(TurntablePrizeBean bean);

    /**
     * Deletes by level, the key; a level with no row deletes nothing.
     */
    @Delete
    void deletePrize(TurntablePrizeBean bean);

    @Query("SELECT * FROM turntable_prize ORDER BY level")
    List<TurntablePrizeBean> queryAllPrizeInfo();

    /** null when no prize is stored for the level. */
    @Query("SELECT * FROM turntable_prize WHERE level = :level")
    TurntablePrizeBean queryPrize(int level);
}
