/*
 * Handles incoming Firebase data messages by parsing the "message" JSON into a Notification. It
 * saves the title and description for the current user through DateBaseNotification, then posts a
 * system notification that opens NotificationDescription. onMessageReceived calls init each time,
 * so the Gson instance, database helper and user id are rebuilt for every message. jsonMessage
 * carries the payload from onMessageReceived into addNotification, so it must be assigned before
 * addNotification runs.
 */
package com.drarevel.masterpay.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.drarevel.masterpay.Activities.SystemServices.Notification.NotificationDescription;
import com.drarevel.masterpay.Model.Notification;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.UserData;

import java.util.Map;

public class MyFCMService extends FirebaseMessagingService
{

    /**
     * Both values are reset on every message before addNotification reads them.
     */
    private String jsonMessage,userID;
    private Gson gson;
    private DateBaseNotification dateBaseNotification;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        init();

        Map<String, String> payload = remoteMessage.getData();
        // The payload is expected to hold the notification as JSON under the "message" key. If the
        // key is missing, this yields null.
        jsonMessage = payload.get("message");

        addNotification();
    }

    private void init(){

        gson = new Gson();
        dateBaseNotification = new DateBaseNotification(this);
        userID = new UserData(this).getUserID();
    }

    private void addNotification()
    {
        // The JSON field names must match Notification's fields. The header is read from the
        // address field, which the database stores as the title.
        Notification notification = gson.fromJson(jsonMessage, Notification.class);
        String header = notification.getAddress();
        String desc = notification.getDescription();

        // The row is saved before the system notification is shown, so it is stored even if the
        // user never taps it.
        dateBaseNotification.addNotification(userID, header, desc);
        sendNotfy(header,desc);
    }

    private void sendNotfy(String header, String desc) {
        Intent intent = new Intent(this, NotificationDescription.class);
        intent.putExtra("titleNotification", header);
        intent.putExtra("descNotification", desc);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite the extras
        // of the existing PendingIntent. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id "Default" must match the channel created below, or the notification is
        // dropped on Android 8 and later. The header becomes the body text and the app name the
        // title.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Default")
                .setSmallIcon(R.drawable.app_logo)
                .setContentText(header)
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8. Creating an existing channel again has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
