package com.drarevel.masterpay.Utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the payment screens: receipt date and time, text for the built-in printer,
 * image encoding for uploads, and the app update download.
 */
public class UtilsFunctions {

    /**
     * "yyyy-MM-dd" with Western digits whatever the app language is.
     */
    public String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * 24-hour "HH:mm" with Western digits.
     */
    public String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /**
     * Reverses the characters, for example "0100" becomes "0010". Surrogate pairs stay intact.
     */
    public String reverse(String text) {
        return new StringBuilder(text).reverse().toString();
    }

    /**
     * True if any code point falls in U+0600-U+06E0. An empty string returns false.
     */
    public boolean isProbablyArabic(String s) {
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }

    /**
     * Base64 (no line breaks) of the bitmap compressed as JPEG at quality 90.
     */
    public String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Decodes the image downscaled by a power of two, halving while both sides stay at or above
     * requiredSize. A 1200x800 image with requiredSize 300 is decoded at 600x400.
     */
    public Bitmap decodeUri(Context context, Uri uri, int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, bounds);
        close(input);

        int width = bounds.outWidth, height = bounds.outHeight;
        int scale = 1;
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        input = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        close(input);
        return bitmap;
    }

    private void close(InputStream input) {
        try {
            if (input != null)
                input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first number in the text, for example "Card 3.5 EGP" gives 3.5. Text with no number
     * gives 0.
     */
    public double getDoubleFromString(String text) {
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        if (matcher.find())
            return Double.parseDouble(matcher.group());
        return 0;
    }

    /**
     * Keeps only the digits 0-9, as Progress.getInt does.
     */
    public String getInt(String title) {
        return title.replaceAll("[^0-9]", "");
    }

    /**
     * Drops every char Character.isDigit accepts, as Progress.getString does.
     */
    public String getString(String title) {
        String result = "";
        for (int i = 0; i < title.length(); i++) {
            char ch = title.charAt(i);
            if (!Character.isDigit(ch)) {
                result += ch;
            }
        }
        return result;
    }

    /**
     * Queues the new version for the system download manager, saved as Info.apkName + ".apk" in
     * the public Download folder, with a notification while it runs and when it completes.
     * Callers ask for WRITE_EXTERNAL_STORAGE first.
     */
    public static void startDownloader(Activity activity) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Info.url_download));
        request.setTitle(Info.apkName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Info.apkName + ".apk");
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}
