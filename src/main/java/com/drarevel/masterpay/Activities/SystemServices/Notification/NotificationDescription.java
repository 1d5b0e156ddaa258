/*
 * Shows one notification's title and body, read from the "titleNotification" and
 * "descNotification" extras of the launching intent, under a fixed toolbar title. onCreate
 * inflates the layout, then init finds the views and fills them, and onClick wires the back
 * control to reopen Home with the stack flags set.
 */
package com.drarevel.masterpay.Activities.SystemServices.Notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.R;

public class NotificationDescription extends BaseActivity {

    private TextView textView_desc,textView_title,textTitle;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_description);
        init();
        onClick();
    }

    private void init() {
        textView_desc = (TextView) findViewById(R.id.descNotification);
        textView_title = (TextView) findViewById(R.id.titleNotification);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        assign();
    }

    /**
     * Both extras are put by NotificationList.moveNextPage, so the keys here must stay equal to
     * the ones used there. getStringExtra gives null for an absent key, and in that case no text
     * is set from the intent.
     */
    private void assign() {
        textTitle.setText(getResources().getString(R.string.notifications));
        String title = getIntent().getStringExtra("titleNotification");
        String desc = getIntent().getStringExtra("descNotification");
        textView_title.setText(title);
        textView_desc.setText(desc);
    }

    private void onClick(){
        // Back does not just finish this screen. It starts Home with clear-top and clear-task
        // flags, so the notification list below is not what the user returns to.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotificationDescription.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
