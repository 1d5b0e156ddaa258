/*
 * Stores push notifications per user in a local SQLite table and reads them back as Notification
 * objects. The SQLiteOpenHelper base creates the table on first open, and a version bump drops and
 * recreates it. addNotification writes one row per call. getNotifications returns every row whose
 * userID matches. The title column is written from and read into the model's address field, so a
 * stored title comes back through getAddress.
 */
package com.drarevel.masterpay.Notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.drarevel.masterpay.Model.Notification;

import java.util.ArrayList;

public class DateBaseNotification extends SQLiteOpenHelper
{

    private static String DATABASE_NAME = "ThekaDateBase";
    private static final String TABLE_ITEMS = "Notification";
    private static final String KEY_ID = "notificationID";
    private static final String KEY_USERID = "userID";
    private static final String KEY_TITLE = "notificationTitle";
    private static final String KEY_DESCRIPTION = "notificationDesc";

    private static final int DATABASE_VERSION = 1;


    /**
     * notificationID autoincrements, so inserts never supply it and each row gets a fresh id.
     */
    private static final String CREATE_TABLE_ITEMS = "CREATE TABLE Notification(notificationID INTEGER PRIMARY KEY AUTOINCREMENT,userID TEXT,notificationTitle TEXT,notificationDesc TEXT );";

    public DateBaseNotification(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
       db.execSQL(CREATE_TABLE_ITEMS);

    }
    /**
     * Dropping the table on a version change discards every stored notification rather than
     * migrating it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        // create new tables
        onCreate(db);
    }

    public void addNotification(String userID, String title, String desc)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_USERID,userID);
        values.put(KEY_TITLE, title);
        values.put(KEY_DESCRIPTION, desc);

        // insert row
        long id = db.insert(TABLE_ITEMS, null, values);
        // The connection is closed right after the single insert, so each addNotification call
        // reopens the database.
        db.close(); // Closing database connection

        // SQLiteDatabase.insert returns -1 on failure. Both outcomes are only logged, at error
        // level, and nothing is thrown to the caller.
        if (id == -1)
            Log.e("** insert", "failed");
        else
            Log.e("** insert", "done");
    }

    /**
     * Runs a parameterised SELECT on userID and walks the cursor, turning each row into a
     * Notification. If no row matches, the list comes back empty.
     */
    public ArrayList<Notification> getNotifications(String id)
    {
        ArrayList<Notification> notificationArrayList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_ITEMS + " WHERE " + KEY_USERID + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a query argument rather than concatenated into the SQL text.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        // looping through all rows and adding to list
        if (c.moveToFirst())
        {
            do {
                Notification notification = new Notification();
                notification.setId(c.getString(c.getColumnIndex(KEY_ID)));
                // The title column goes into the address field, matching MyFCMService, which reads
                // the header through getAddress.
                notification.setAddress(c.getString(c.getColumnIndex(KEY_TITLE)));
                notification.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
                notificationArrayList.add(notification);
            } while (c.moveToNext());
        }
        // Only the cursor is closed here. The database opened above stays open.
        c.close();

        return notificationArrayList;
    }
}
