package com.drarevel.masterpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The phone's picture gallery, which a screen's "pick an image" intent (ACTION_GET_CONTENT,
 * image/*) lets the agent choose from: it answers the type of any content://gallery.example/...
 * address, PNG, or an animation's (image/gif) when it ends in ".gif". A test sets it up with
 * Robolectric.setupContentProvider(PictureGallery.class, PictureGallery.AUTHORITY) and hands
 * picture(screen, name) back as the picked image.
 */
public class PictureGallery extends ContentProvider {

    public static final String AUTHORITY = "gallery.example";

    /**
     * The address of the gallery's picture of this name, as the picker hands it back to the screen,
     * whose content resolver reads it as a small PNG.
     */
    public static Uri picture(Activity screen, String name) {
        Uri picture = Uri.parse("content://" + AUTHORITY + "/" + name);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        return picture;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPath().endsWith(".gif") ? "image/gif" : "image/png";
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
