/*
 * Stand-in for the phone's picture gallery, the app a screen's "pick an image" intent
 * (ACTION_GET_CONTENT, image/*) lets the person choose a picture from. It answers the type of its
 * pictures, PNG, for any content://gallery.example/... address; a test registers the picture's
 * bytes with the content resolver and hands the address back as the picked image.
 */
package com.drarevel.masterpay.Gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class PictureGallery extends ContentProvider {

    public static final String AUTHORITY = "gallery.example";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
