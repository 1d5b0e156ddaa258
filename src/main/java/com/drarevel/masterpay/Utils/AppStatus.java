package com.drarevel.masterpay.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check used before every network call. One shared instance; each getInstance call
 * points it at the application context of the given context.
 */
public class AppStatus {

    private static AppStatus instance = new AppStatus();

    private Context context;

    public static AppStatus getInstance(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * True when there is an active network and it is connected. No request is made, so a network
     * without internet access still counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
