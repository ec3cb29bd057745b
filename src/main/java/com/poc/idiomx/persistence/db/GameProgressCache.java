/*
 * Room entity for game_progress. The key pair (userId, progress_key) allows one row per user and
 * key. Only the JSON text in value is stored; gameProgress is not a column and stays null on rows
 * read back.
 */
package com.poc.idiomx.persistence.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.poc.idiomx.net.bean.SyncDataUploadRequestBean;

/** One stage's progress of a user, kept as JSON in value until it is uploaded. */
@Entity(tableName = "game_progress", primaryKeys = {"userId", "progress_key"})
public class GameProgressCache {
    @ColumnInfo(name = "progress_key")
    public int key;
    @NonNull
    public String userId = "";
    public String value;
    public long updateTime;

    @Ignore
    public SyncDataUploadRequestBean.GameProgress gameProgress;
}
