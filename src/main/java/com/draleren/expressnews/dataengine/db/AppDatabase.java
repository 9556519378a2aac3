package com.draleren.expressnews.dataengine.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import entity.DraftEntity;
import events.EventRecord;
import history.DraftDao;
import history.EventDao;

/**
 * The app's local database: the drafts of posts and articles, and the recorded analytics events.
 * The composer reads and writes drafts on the main thread (a publish saves its draft before the
 * send service starts), so main-thread queries are allowed.
 */
@Database(entities = {DraftEntity.class, EventRecord.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String NAME = "belvonor_app.db";

    private static volatile AppDatabase instance;

    public abstract DraftDao draftDao();

    public abstract EventDao eventDao();

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
