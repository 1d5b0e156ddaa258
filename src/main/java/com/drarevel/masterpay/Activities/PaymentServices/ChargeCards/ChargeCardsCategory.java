/*
 * Shows four charge-card operator tiles, hides those that stored privileges turn off, and opens
 * ChargeCards with a number saying which tile was tapped. init binds the views and then calls
 * getPrivilege, which must come after the binding because it changes the tiles' visibility.
 * onClick then wires the back button and each tile.
 */
package com.drarevel.masterpay.Activities.PaymentServices.ChargeCards;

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

public class ChargeCardsCategory extends BaseActivity {

    private CardView  card_vod, card_orange, card_we, card_etislat;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_charge_card);
        init();
        onClick();
    }

    private void init() {
        card_vod = findViewById(R.id.card_card_vod);
        card_orange = findViewById(R.id.card_card_orange);
        card_we = findViewById(R.id.card_card_we);
        card_etislat= findViewById(R.id.card_card_etislat);
        back = findViewById(R.id.back);
        TextView titleToolbar = findViewById(R.id.titleToolbar);
        titleToolbar.setText(getResources().getString(R.string.Shipping_Cards));

        getPrivilege();
    }

    /**
     * For each stored privilege key, reads the value saved under that key and keeps only the key's
     * digits as an operator id. Only the exact value "false" hides a tile, and only for the ids
     * 10, 42, 43 and 44; any other id or value leaves the tiles as they are, and an empty list
     * leaves all four visible.
     */
    private void getPrivilege() {
        Progress progress = new Progress(this);
        Privilege privilege = new Privilege(this);
        ArrayList<String> listPrivilege = privilege.getListFromPreference();

        for (int i = 0; i < listPrivilege.size(); i++) {
            String check = progress.getString(listPrivilege.get(i));
            // Removes every non-digit, so a key "op42" gives "42"; if its stored value is "false",
            // card_orange is hidden.
            String operatorId = listPrivilege.get(i).replaceAll("[^0-9]", "");

            if (operatorId.equals("10")&&check.equals("false")) {
                card_vod.setVisibility(View.GONE);
            } else if (operatorId.equals("42") && check.equals("false")) {
                card_orange.setVisibility(View.GONE);
            } else if (operatorId.equals("43") && check.equals("false")) {
                card_etislat.setVisibility(View.GONE);
            } else if (operatorId.equals("44")&& check.equals("false")) {
                card_we.setVisibility(View.GONE);
            }
        }
    }
    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to Home with the clear-top and clear-task flags.
                Intent intent = new Intent(ChargeCardsCategory.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        card_vod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeCardsCategory.this, ChargeCards.class);
                // Each tile sends a distinct key_card value: vod 1, orange 2, etislat 3, we 4.
                intent.putExtra("key_card", 1);
                startActivity(intent);
            }
        });

        card_orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeCardsCategory.this, ChargeCards.class);
                intent.putExtra("key_card", 2);
                startActivity(intent);
            }
        });

        card_etislat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeCardsCategory.this, ChargeCards.class);
                // Etislat sends 3 and we sends 4, an order that differs from the field
                // declarations.
                intent.putExtra("key_card", 3);
                startActivity(intent);
            }
        });

        card_we.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeCardsCategory.this, ChargeCards.class);
                intent.putExtra("key_card", 4);
                startActivity(intent);
            }
        });
    }
}
