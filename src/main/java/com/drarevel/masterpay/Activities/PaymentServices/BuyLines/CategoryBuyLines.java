/*
 * Shows the carrier choice screen for buying a new line. Each of the four cards opens BuyLines
 * with its own carrier key in the "key_card" extra, which BuyLines uses for its title and its line
 * request. Back clears the task and returns to Home.
 */
package com.drarevel.masterpay.Activities.PaymentServices.BuyLines;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.R;

public class CategoryBuyLines extends BaseActivity {

    private LinearLayout back;
    private TextView textTitle;
    private CardView card_vod,card_orange,card_etislat,card_we;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_buy_lines);

        init();
        onClick();
    }

    private void init() {
        back = findViewById(R.id.back);
        textTitle = findViewById(R.id.titleToolbar);

        card_vod = findViewById(R.id.card_vod);
        card_orange = findViewById(R.id.card_orange);
        card_etislat = findViewById(R.id.card_etislat);
        card_we = findViewById(R.id.card_we);

        // The toolbar title is fixed here, unlike BuyLines, which sets it from the passed key.
        textTitle.setText(getResources().getString(R.string.buyNewLine));
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears the whole task and opens Home instead of just finishing.
                Intent intent = new Intent(CategoryBuyLines.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        card_vod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These keys must match the cases in BuyLines.setCompanyData and the values its
                // server request expects.
                Intent i = new Intent(CategoryBuyLines.this,BuyLines.class);
                i.putExtra("key_card", "vodafone");
                // No flags are set, so this screen stays on the stack beneath BuyLines.
                startActivity(i);
            }
        });

        card_orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CategoryBuyLines.this,BuyLines.class);
                i.putExtra("key_card", "orange");
                startActivity(i);
            }
        });

        card_etislat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CategoryBuyLines.this,BuyLines.class);
                i.putExtra("key_card", "etisalat");
                startActivity(i);
            }
        });

        card_we.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CategoryBuyLines.this,BuyLines.class);
                i.putExtra("key_card", "we");
                startActivity(i);
            }
        });
    }
}
