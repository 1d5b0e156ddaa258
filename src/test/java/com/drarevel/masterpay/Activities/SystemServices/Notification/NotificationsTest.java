/*
 * Robolectric tests of how a received push travels from the messaging service to the notification
 * list. The push is handed to MyFCMService.onMessageReceived as a RemoteMessage whose message
 * field is JSON with Address and Description. The tests then read the system notification it posts
 * and open NotificationList from Home. They expect the list either to show the push and open its
 * description, or to show the empty layout when the push was stored under another agent.
 */
package com.drarevel.masterpay.Activities.SystemServices.Notification;

import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Notification.MyFCMService;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.UserData;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** Home's notifications entry. */
    private static NotificationList fromHome() {
        // Opens Home itself, so callers must sign in before calling it.
        Home home = open(Home.class, new Intent());
        tap(home, R.id.layoutNotifications);
        return follow(home, NotificationList.class);
    }

    @Test
    public void pushIsStoredListedAndOpened() {
        JobRun.server();
        Context app = RuntimeEnvironment.getApplication();
        JobRun.signedIn();
        // The Firebase host's part: it hands the service the push it received.
        Bundle push = new Bundle();
        // Address becomes the row title and the notification text; Description is shown only on
        // the description screen.
        push.putString("message", "{\"Address\":\"New offer\",\"Description\":\"Double commission on cards this week\"}");
        Robolectric.buildService(MyFCMService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the system notification posted under id 0 and expects the Address as its content
        // text.
        assertEquals("New offer", shadowOf(shadowOf(manager).getNotification(0)).getContentText());

        NotificationList list = fromHome();
        RecyclerView rows = list.findViewById(R.id.recycleNotification);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // With a stored push, the list is shown and the no-notifications layout is hidden; the
        // second test expects the reverse.
        assertEquals(View.GONE, list.findViewById(R.id.layNoNotify).getVisibility());
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = JobRun.row(list, R.id.recycleNotification, 0);
        assertEquals("New offer", ((TextView) row.findViewById(R.id.notfyName)).getText().toString());
        // The click goes to the row's itemNotfy view, which is the view that opens the
        // description.
        row.findViewById(R.id.itemNotfy).performClick();
        NotificationDescription description = follow(list, NotificationDescription.class);
        assertEquals("New offer", text(description, R.id.titleNotification));
        assertEquals("Double commission on cards this week", text(description, R.id.descNotification));
    }

    @Test
    public void anotherAgentsPushIsNotListed() {
        JobRun.server();
        Context app = RuntimeEnvironment.getApplication();
        // Stores 1002 as the user before the push arrives, so the push is received under that
        // agent.
        new UserData(app).createUserData("t", "1002", "", "");
        Bundle push = new Bundle();
        push.putString("message", "{\"Address\":\"For 1002\",\"Description\":\"-\"}");
        Robolectric.buildService(MyFCMService.class).create().get().onMessageReceived(new RemoteMessage(push));

        // Signs in only after the push, so the list opens for the signed-in agent, who the test
        // expects to see none of 1002's pushes.
        JobRun.signedIn();
        NotificationList list = fromHome();
        assertEquals(View.GONE, list.findViewById(R.id.recycleNotification).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layNoNotify).getVisibility());
    }
}
