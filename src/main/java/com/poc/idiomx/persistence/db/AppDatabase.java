/*
 * Defines the Room database of six tables and hands out one shared instance of it. The instance is
 * built on the first getInstance call, from the running application and the file idiom.db. Each
 * abstract DAO getter returns the Room-generated access object for one table.
 */
package com.poc.idiomx.persistence.db;

import android.app.ActivityThread;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The app's local store: the user, game progress, stages, turntable prizes, cash orders, word guesses. */
@Database(entities = {UserBean.class, GameProgressCache.class, IdiomStageBean.class,
        TurntablePrizeBean.class, CashOrderBean.class, WordGuessBean.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // volatile, so a thread reading it outside the lock sees a fully built database.
    private static volatile AppDatabase instance;

    public abstract UserDao userDao();

    public abstract GameProgressDao gameProgressDao();

    public abstract IdiomStageDao idiomStageDao();

    public abstract TurntablePrizeDao turntablePrizeDao();

    public abstract CashOrderDao cashOrderDao();

    public abstract WordGuessDao wordGuessDao();

    /** Opened on first use with the running application; some callers read on the main thread. */
    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                // Checked again under the lock: a thread that waited while another thread built
                // the database finds it set and does not build a second one.
                if (instance == null) {
                    // Takes the application from ActivityThread, so callers need no Context.
                    instance = Room.databaseBuilder(ActivityThread.currentApplication(),
                                    AppDatabase.class, "idiom.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
