/*
 * Room database root that hands out the ServiceCode data-access object.
 */
package com.drarevel.masterpay.Database;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ServiceCodeDao serviceCodeDao();
}
