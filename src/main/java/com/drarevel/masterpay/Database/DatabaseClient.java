package com.drarevel.masterpay.Database;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one AppDatabase of the app, opened on the application context.
 */
public class DatabaseClient {

    private static DatabaseClient instance;

    private AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "MasterPay").build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseClient(context);
        }
        return instance;
    }

    /**
     * Queries on it must run off the main thread; Room throws otherwise.
     */
    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
