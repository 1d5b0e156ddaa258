/*
 * Shows a channel-services screen with three service cards and a back button, hiding each card
 * whose stored privilege value is "false". onCreate sets the layout, then init finds the views and
 * applies privileges, then onClick wires the listeners. Views must be found before their
 * visibility or listeners are touched. Each card opens its own activity and back returns to Home,
 * all with clear-top and clear-task flags added.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Channels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;

import java.util.ArrayList;

public class ChannelCategory extends BaseActivity {
    /**
     * Cards stay visible unless getPrivilege hides them, and onClick still attaches listeners to
     * hidden ones.
     */
    private CardView cardBeinSport, cardSendSignal, cardRenewART;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chanel_category);
        // init must run before onClick, because onClick dereferences the view fields that init
        // assigns.
        init();
        onClick();
    }

    private void init() {
        cardBeinSport = findViewById(R.id.beinsport);
        cardSendSignal = findViewById(R.id.sendSignal);
        cardRenewART = findViewById(R.id.renewART);
        back = findViewById(R.id.back);
        TextView title_toolbar = findViewById(R.id.titleToolbar);
        title_toolbar.setText(getResources().getString(R.string.channels));
        getPrivilege();
    }

    // Hides the service cards whose privilege is stored as "false"
    private void getPrivilege() {
        Privilege privilege = new Privilege(this);
        Progress progress = new Progress(this);
        // Each stored key is used twice: it is looked up through Progress for its value, and it is
        // reduced to digits to pick a card.
        ArrayList<String> ServList = privilege.getListFromPreference();
        for (int i = 0; i < ServList.size(); i++) {
            String value = progress.getString(ServList.get(i));

            // Deleting every non-digit joins all digits of the key, so a key like "svc127" becomes
            // "127". A key with no digits becomes "" and matches no case, leaving every card as it
            // is.
            String onlyTheValue = ServList.get(i).replaceAll("[^0-9]", "");
            switch (onlyTheValue) {
                case "127":
                    // Only the exact text "false" hides the card, and any other value leaves it
                    // visible.
                    if (value.equals("false"))
                        cardBeinSport.setVisibility(View.GONE);
                    break;

                case "216":
                    if (value.equals("false"))
                        cardSendSignal.setVisibility(View.GONE);
                    break;

                case "545":
                    if (value.equals("false"))
                        cardRenewART.setVisibility(View.GONE);
                    break;

            }
        }
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home is started with flags asking to clear the activities above it and the task,
                // rather than simply finishing this screen.
                Intent intent1 = new Intent(ChannelCategory.this, Home.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
            }
        });
        cardBeinSport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChannelCategory.this, BeinSportInquiry.class);
                // The channel name comes from a string resource, while the other two cards pass no
                // extras.
                intent.putExtra("channel_name", getResources().getString(R.string.beinSport));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        cardSendSignal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChannelCategory.this, SendSignal.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        cardRenewART.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChannelCategory.this, RenewART.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }
}
