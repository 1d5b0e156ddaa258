/*
 * Shows the three utility cards, hides those the privilege list turns off, and on a tap hands the
 * chosen bill id and localized name on to the providers screen. Back goes to Home through the same
 * click handler.
 */
package com.drarevel.masterpay.Activities.PaymentServices.GeneralFacilities;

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

/**
 * The utilities menu: electricity (25), gas (232) and water (234). A card is hidden when the
 * stored privileges turn its service off; a tap opens GeneralFacilitiesCompanies for that bill.
 */
public class GeneralFacilitesCategory extends BaseActivity implements View.OnClickListener {
    private CardView cardElectricity, cardGas, cardWater;
    private TextView textTitle;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_facilites_category);

        cardElectricity = findViewById(R.id.card_electricity);
        cardGas = findViewById(R.id.card_gas);
        cardWater = findViewById(R.id.card_water);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        textTitle.setText(getResources().getString(R.string.generalFacilites));

        cardElectricity.setOnClickListener(this);
        cardGas.setOnClickListener(this);
        cardWater.setOnClickListener(this);
        back.setOnClickListener(this);
        // Runs after the cards are found, since it sets their visibility.
        getPrivilege();
    }

    /**
     * Reads both values for each stored entry; a card is hidden only when its service id matches
     * and the getString value is exactly "false", and entries for other services are ignored.
     */
    private void getPrivilege() {
        Privilege privilege = new Privilege(this);
        Progress progess = new Progress(this);
        ArrayList<String> arrayList = privilege.getListFromPreference();
        for (int i = 0; i < arrayList.size(); i++) {
            // getInt returns a String here and is compared as text with the ids.
            String privileStr = progess.getString(arrayList.get(i));
            String idService = progess.getInt(arrayList.get(i));
            if (idService.equals("25") && privileStr.equals("false")) {
                cardElectricity.setVisibility(View.GONE);
            } else if (idService.equals("232") && privileStr.equals("false")) {
                cardGas.setVisibility(View.GONE);
            } else if (idService.equals("234") && privileStr.equals("false")) {
                cardWater.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The intent is built first so the three card cases only add extras; the default case,
        // reached by back, replaces it with a Home intent.
        Intent intent = new Intent(this, GeneralFacilitiesCompanies.class);
        switch (view.getId()) {
            case R.id.card_electricity:
                // This id is what GeneralFacilitiesCompanies sends to the server and what
                // getPrivilege checks for this card.
                intent.putExtra("billsID", "25");
                intent.putExtra("billsName", getResources().getString(R.string.electricity_Bills));
                break;
            case R.id.card_gas:
                intent.putExtra("billsID", "232");
                intent.putExtra("billsName", getResources().getString(R.string.gasBills));
                break;
            case R.id.card_water:
                intent.putExtra("billsID", "234");
                intent.putExtra("billsName", getResources().getString(R.string.waterBills));
                break;
            default:
                intent = new Intent(this, Home.class);
        }
        // Applied to whichever intent the switch left; clear-top finishes screens above an
        // existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
