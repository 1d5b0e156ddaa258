/*
 * Lists the stored notifications of the signed-in user and opens one in NotificationDescription
 * when the adapter reports a pick. onCreate runs init, which finds the views and calls assign.
 * assign sets the toolbar title and reads the user ID from UserData before querying
 * DateBaseNotification, because the query is keyed by that ID. Either the list card or an
 * empty-state layout is shown, never both. The activity hands itself to AdapterNotfy as its
 * interfaceNotification, so a selected item comes back through moveNextPage.
 */
package com.drarevel.masterpay.Activities.SystemServices.Notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.AdapterNotfy;
import com.drarevel.masterpay.Notification.DateBaseNotification;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.UserData;

public class NotificationList extends BaseActivity
        implements AdapterNotfy.interfaceNotification {

    private RecyclerView recyclerNotification;
    private RelativeLayout layNoNotify;
    /**
     * Filled once by getUserData; getNotifications relies on it already being set.
     */
    private String userID;
    private CardView cardNotfy;
    private TextView textTitle;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        init();
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        recyclerNotification = (RecyclerView) findViewById(R.id.recycleNotification);
        layNoNotify = (RelativeLayout)findViewById(R.id.layNoNotify);
        cardNotfy = findViewById(R.id.cardnotfy);
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.notifications));
        getUserData();
        getNotifications();
    }

    private void getUserData() {
        userID = new UserData(this).getUserID();
    }

    /**
     * The row count picks the layout. For example, zero rows hide the recycler and the card and
     * show layNoNotify. Three rows build an adapter over those rows with a vertical
     * LinearLayoutManager and flip all three visibilities the other way.
     */
    private void getNotifications() {
        DateBaseNotification db = new DateBaseNotification(this);
        if(db.getNotifications(userID).size() > 0) {
            AdapterNotfy adapterNotfy = new AdapterNotfy(db.getNotifications(userID), this);
            recyclerNotification.setAdapter(adapterNotfy);
            recyclerNotification.setLayoutManager(new LinearLayoutManager(NotificationList.this));
            recyclerNotification.setVisibility(View.VISIBLE);
            layNoNotify.setVisibility(View.GONE);
            cardNotfy.setVisibility(View.VISIBLE);
        }else {
            recyclerNotification.setVisibility(View.GONE);
            layNoNotify.setVisibility(View.VISIBLE);
            cardNotfy.setVisibility(View.GONE);
        }
    }

    private void onClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotificationList.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Called by the adapter with the chosen item's text. The extra keys must match what
     * NotificationDescription reads, or that screen shows nothing from the intent. CLEAR_TOP means
     * that if a NotificationDescription is already in the task, the activities above it are
     * removed before it is reused.
     */
    @Override
    public void moveNextPage(String titleNotification, String descNotification) {
        Intent intent = new Intent(this,NotificationDescription.class);
        intent.putExtra("titleNotification",titleNotification);
        intent.putExtra("descNotification",descNotification);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }



}
