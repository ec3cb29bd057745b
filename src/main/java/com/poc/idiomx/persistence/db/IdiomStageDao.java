/*
 * Room DAO that stores idiom stages and reads them back page by page.
 */
package com.poc.idiomx.persistence.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface IdiomStageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addIdiomStageBean(IdiomStageBean bean);

    /**
     * Pages in stage order: offset 20 with limit 10 gives the 21st to 30th stored stages.
     */
    @Query("SELECT * FROM idiom_stage ORDER BY stage LIMIT :limit OFFSET :offset")
    List<IdiomStageBean> loadIdiomStageBeans(int offset, int limit);

    @Query("SELECT COUNT(*) FROM idiom_stage")
    int getCount();
}
