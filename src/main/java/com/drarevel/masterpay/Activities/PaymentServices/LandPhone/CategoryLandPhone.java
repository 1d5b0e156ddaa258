/*
 * Shows the land-phone service menu with two cards, one for bill payment and one for a new line.
 * On creation it binds the views and hides each card whose privilege entry is switched off. It
 * then wires the back button and both cards to open the matching screen.
 */
package com.drarevel.masterpay.Activities.PaymentServices.LandPhone;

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

public class CategoryLandPhone extends BaseActivity {

    private LinearLayout back;
    private TextView textTitle;
    private CardView line_landPhone;
    private CardView lin_newLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_land_phone);

        init();
        // Runs after init, so the listeners attach to views that are already found. A card hidden
        // by the privilege check keeps its listener but cannot be tapped while it is gone.
        onClick();
    }
    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        lin_newLine = findViewById(R.id.newLine);
        line_landPhone = findViewById(R.id.LandPhoneBill);

        textTitle.setText(getResources().getString(R.string.landPhone));
        getPrivilege();
    }
    /**
     * Walks every stored privilege name and reduces it to its digits. For id 1 it hides the bill
     * card, and for id 78 the new-line card, but only when the stored value is the text "false".
     * Any other id or value changes nothing, so a card stays visible unless its own entry says
     * off.
     */
    private  void getPrivilege(){
        Privilege privilege = new Privilege(this);
        Progress progress = new Progress(this);
        ArrayList<String > name = privilege.getListFromPreference();
        for (int i =0 ; i < name.size(); i++)
        {
            // check if privilege off or on
            String value = progress.getString(name.get(i));
            // Strips every non-digit, so an entry such as "a7b8" yields "78". The id must match
            // exactly, so "10" matches neither case.
            String idNum = name.get(i).replaceAll("[^0-9]", "");
            if (idNum.equals("1") && value.equals("false")){
                line_landPhone.setVisibility(View.GONE);
            }else  if (idNum.equals("78") && value.equals("false")){
                lin_newLine.setVisibility(View.GONE);
            }

        }
    }
    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryLandPhone.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        line_landPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryLandPhone.this, LandPhoneBill.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        lin_newLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryLandPhone.this, NewLineLand.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }
}
