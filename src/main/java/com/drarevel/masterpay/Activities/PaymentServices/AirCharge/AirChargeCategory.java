/*
 * Builds the air-charge menu, wires all ten cards and the back control to one click handler, then
 * hides cards by reading the stored privilege list. init finds the views and must run after
 * setContentView, and getPrivilege runs last because it needs every card field set. onClick maps
 * the tapped view id to the next screen, passing the operator number or the service id and name
 * that screen expects.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AirCharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka.ChargeEtisalatMard;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka.ChargeOrangeAhsnNas;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka.ChargeVodafoneMard;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka.RenewFlex;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;

import java.util.ArrayList;

/**
 * The air-charge menu: top-up per operator (AirCharge with "key" 1 Vodafone, 2 Orange,
 * 3 Etisalat, 4 WE), the total top-ups, the card bundles and the flex renewals. A card is hidden
 * when the stored privileges turn its service off.
 */
public class AirChargeCategory extends BaseActivity implements View.OnClickListener {
    /**
     * Ten service cards; getPrivilege may hide some of them.
     */
    private CardView cardVod, cardOrange, cardEtislat, cardWe, cardTotal, cardMardVod, cardAhsnNas,
            cardMardEtisalat, cardRenewVod, cardRenewEtisalat;
    private TextView textTitle;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_charge_category);

        init();
    }

    private void init() {
        cardVod = findViewById(R.id.card_air_vod);
        cardOrange = findViewById(R.id.card_air_orange);
        cardEtislat = findViewById(R.id.card_air_etislat);
        cardWe = findViewById(R.id.card_air_we);
        cardTotal = findViewById(R.id.card_air_total);
        cardMardVod = findViewById(R.id.card_mard_vod);
        cardAhsnNas = findViewById(R.id.card_ahsn_nas);
        cardMardEtisalat = findViewById(R.id.card_mard_etisalat);
        cardRenewVod = findViewById(R.id.card_renew_vod);
        cardRenewEtisalat = findViewById(R.id.card_renew_etisalat);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        textTitle.setText(getResources().getString(R.string.Air_charging));

        // Gathering the cards in one array lets a single loop attach this activity as their
        // listener, so a new card needs adding here as well as to init and onClick.
        CardView[] cards = {cardVod, cardOrange, cardEtislat, cardWe, cardTotal, cardMardVod,
                cardAhsnNas, cardMardEtisalat, cardRenewVod, cardRenewEtisalat};
        for (CardView card : cards) {
            card.setOnClickListener(this);
        }
        back.setOnClickListener(this);
        // Called after every field is assigned, since the switch inside sets visibility on them.
        getPrivilege();
    }

    /**
     * Only an exact "false" hides a card. The total card stays while any of its three services
     * (26, 40, 41) is on.
     */
    private void getPrivilege() {
        Privilege privilege = new Privilege(AirChargeCategory.this);
        Progress progess = new Progress(AirChargeCategory.this);
        // progess.getString and progess.getInt are both read with each stored entry; getInt
        // returns a String, which the switch compares with service ids.
        ArrayList<String> arrayList = privilege.getListFromPreference();
        int totalOff = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            // Any entry whose getString value is not exactly "false" is skipped, so any other
            // value leaves its card shown.
            if (!progess.getString(arrayList.get(i)).equals("false"))
                continue;
            switch (progess.getInt(arrayList.get(i))) {
                case "7": cardVod.setVisibility(View.GONE); break;
                case "37": cardOrange.setVisibility(View.GONE); break;
                case "39": cardEtislat.setVisibility(View.GONE); break;
                case "38": cardWe.setVisibility(View.GONE); break;
                // The total card covers three services, so instead of hiding it here each false
                // entry among them is counted.
                case "26": case "40": case "41": totalOff++; break;
                case "291": cardMardVod.setVisibility(View.GONE); break;
                case "376": cardAhsnNas.setVisibility(View.GONE); break;
                case "292": cardMardEtisalat.setVisibility(View.GONE); break;
                case "550": cardRenewVod.setVisibility(View.GONE); break;
                case "526": cardRenewEtisalat.setVisibility(View.GONE); break;
            }
        }
        // Example: entries 26 and 40 false with 41 true give totalOff 2, and the total card stays;
        // all three false give 3 and it is hidden.
        if (totalOff == 3)
            cardTotal.setVisibility(View.GONE);
    }

    /**
     * Every tap, back included, starts a new screen; back reaches Home through the default branch
     * because its id matches no card.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.card_air_vod: intent = new Intent(this, AirCharge.class).putExtra("key", 1); break;
            case R.id.card_air_orange: intent = new Intent(this, AirCharge.class).putExtra("key", 2); break;
            case R.id.card_air_etislat: intent = new Intent(this, AirCharge.class).putExtra("key", 3); break;
            case R.id.card_air_we: intent = new Intent(this, AirCharge.class).putExtra("key", 4); break;
            case R.id.card_air_total: intent = new Intent(this, AirChargeTotalCategory.class); break;
            case R.id.card_mard_vod: intent = new Intent(this, ChargeVodafoneMard.class); break;
            case R.id.card_ahsn_nas: intent = new Intent(this, ChargeOrangeAhsnNas.class); break;
            case R.id.card_mard_etisalat: intent = new Intent(this, ChargeEtisalatMard.class); break;
            case R.id.card_renew_vod:
                // RenewFlex gets the same service id that getPrivilege checks for this card, plus
                // a localized display name.
                intent = new Intent(this, RenewFlex.class).putExtra("ServiceID", "550")
                        .putExtra("ServiceName", getResources().getString(R.string.renewVodafone));
                break;
            case R.id.card_renew_etisalat:
                intent = new Intent(this, RenewFlex.class).putExtra("ServiceID", "526")
                        .putExtra("ServiceName", getResources().getString(R.string.renewEtisalat));
                break;
            default: intent = new Intent(this, Home.class);
        }
        // These flags apply to every branch; with clear-top, an existing instance of the target in
        // the task has the screens above it finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
