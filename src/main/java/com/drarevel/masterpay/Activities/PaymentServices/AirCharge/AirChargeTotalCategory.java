/*
 * Shows the three top-up cards, hides those the saved privileges switch off, and opens
 * AirChargeTotal with the tapped card's ServiceID extra. The IDs sent here, "26", "40" and "41",
 * are the only ones AirChargeTotal.setCompanyData() maps to a title. init() finds the views, sets
 * the title and applies the privileges before onClick() attaches the listeners.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AirCharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;

import java.util.ArrayList;

public class AirChargeTotalCategory extends BaseActivity {
    private CardView cardEtislat, cardVod, cardOrange;
    private TextView textTitle;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_total_category);

        init();
        onClick();
    }

    private void init() {
        cardEtislat = findViewById(R.id.card_charge_etislat);
        cardVod = findViewById(R.id.card_charge_vod);
        cardOrange = findViewById(R.id.card_charge_orange);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        textTitle.setText(getResources().getString(R.string.airChargeTotal));
        getPrivilege();
    }

    /**
     * For each saved entry, Progress.getString gives the privilege flag and getInt gives the
     * service ID as a String. A card is hidden only when its ID matches and the flag is exactly
     * "false". Any other flag, or no entry at all, leaves the card visible. Nothing makes a card
     * visible again, so one "false" entry among duplicates still hides it.
     */
    private void getPrivilege() {
        Privilege privilege = new Privilege(AirChargeTotalCategory.this);
        Progress progess = new Progress(AirChargeTotalCategory.this);
        ArrayList<String> arrayList = privilege.getListFromPreference();
        for (int i = 0; i < arrayList.size(); i++) {
            String privileStr = progess.getString(arrayList.get(i));
            String idService = progess.getInt(arrayList.get(i));
            if (idService.equals("26") && privileStr.equals("false")) {
                cardVod.setVisibility(View.GONE);
            } else if (idService.equals("40") && privileStr.equals("false")) {
                cardOrange.setVisibility(View.GONE);
            } else if (idService.equals("41") && privileStr.equals("false")) {
                cardEtislat.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back returns to AirChargeCategory and clears the task.
     */
    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AirChargeTotalCategory.this, AirChargeCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // The three card listeners build the same intent and differ only in the ServiceID they
        // send.
        cardVod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AirChargeTotalCategory.this, AirChargeTotal.class);
                intent.putExtra("ServiceID", "26");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AirChargeTotalCategory.this, AirChargeTotal.class);
                intent.putExtra("ServiceID", "40");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardEtislat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AirChargeTotalCategory.this, AirChargeTotal.class);
                intent.putExtra("ServiceID", "41");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
