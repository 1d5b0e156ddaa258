/*
 * Shows a menu of two broker advertisement services and opens BrokerAdvertisements with the chosen
 * service ID, "23" or "24". On creation it binds the views, sets the toolbar title, then hides
 * each card whose service is switched off in the stored privilege list. Click handlers are
 * attached afterward. The back button returns to Home.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Advertisment;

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

public class Broker extends BaseActivity {

    private CardView broker_alex_only,broker_announcement;

    private TextView textTitle;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker);
        // init must run before onClick because the listeners are attached to the views that init
        // looks up.
        init();
        onClick();
    }

    private void init(){
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        broker_announcement = findViewById(R.id.announcement);
        broker_alex_only = findViewById(R.id.broker_alex_only);

        assign();
    }

    private void assign(){
        textTitle.setText(getResources().getString(R.string.broker));
        // Card visibility is decided once, at creation, so a privilege change shows only when this
        // screen is recreated.
        getPrivilege();
    }

    private void onClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Broker.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        broker_alex_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Broker.this, BrokerAdvertisements.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // BrokerAdvertisements reads this string back to pick its title and sends it with
                // both of its requests. It must match the IDs tested in getPrivilege.
                intent.putExtra("ServiceID","23");
                startActivity(intent);

            }
        });

        broker_announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Broker.this, BrokerAdvertisements.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID","24");
                startActivity(intent);
            }
        });
    }

    /**
     * Each stored privilege key is reduced to its digits to get a service ID, and the value stored
     * under that key is fetched through Progress. Only the exact string "false" hides a card; any
     * other value, or any other ID, leaves it visible. For example, a key such as "srv23" holding
     * "false" becomes "23" and hides broker_alex_only.
     */
    private void getPrivilege(){
        Progress progress = new Progress(this);
        Privilege privilege = new Privilege(this);
        ArrayList<String> privilegeList = privilege.getListFromPreference();

        for(int i = 0;i<privilegeList.size();i++){
            String value = progress.getString(privilegeList.get(i));
            String serviceID = privilegeList.get(i).replaceAll("[^0-9]","");

            if (serviceID.equals("23") && value.equals("false")){
                broker_alex_only.setVisibility(View.GONE);

            }else if (serviceID.equals("24") && value.equals("false")){
                broker_announcement.setVisibility(View.GONE);

            }
        }
    }
}
