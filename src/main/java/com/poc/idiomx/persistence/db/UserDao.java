/*
 * Room DAO for the user table.
 */
package com.poc.idiomx.persistence.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface UserDao {
    /**
     * null when no user has the id.
     */
    @Query("SELECT * FROM user WHERE userId = :userId")
    UserBean queryUser(String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addUser(UserBean user);

    /**
     * Matches the row by userId; a user not yet stored is not inserted.
     */
    @Update
    void updateUser(UserBean user);
}
