/*
 * Shows a set of insurance provider cards and sends each tap to an inquiry screen, with the card's
 * display name and a numeric ServiceID string as extras. onCreate binds the views, sets the
 * toolbar title and hides cards that the stored privilege list turns off, and only then attaches
 * click listeners, so every field is already assigned when a listener is set. Nine cards open
 * InquiryInsurances; the card with ID 782 opens GenericEnquiry instead. Each ID string appears
 * both as an extra and as a key in the privilege check, so changing it on one side alone breaks
 * the match.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Insurances;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.GenericServices.GenericEnquiry;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;

import java.util.ArrayList;

public class CategoryInsurances extends BaseActivity {

    /**
     * There is one card per provider. Each card is hidden in getPrivilege and wired in onClick by
     * the same ServiceID, so adding a provider needs a view id, a branch there and a listener
     * there.
     */
    private CardView cardAlinaz, cardMasrLifeInsurances, cardAECInsurances;
    private CardView cardSuezInsurance, cardGiscoInsurances, cardQNBAlAhliInsurances;
    private CardView cardGoldInsurances, cardMetLifeInsurances;
    private CardView egyptianInsurance ;
    private CardView deltaLifeInsurance ;

    private TextView textTitle;
    private LinearLayout back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_insurances);
        // init must run before onClick. The listeners use the card fields, which stay null until
        // findViewById assigns them.
        init();
        onClick();
    }

    /**
     * Looks up the views from activity_category_insurances. An id missing from that layout gives
     * null, which fails later when the title or a listener is set.
     */
    private void init() {
        cardAlinaz = findViewById(R.id.InsurancesAllianz);
        cardMasrLifeInsurances = findViewById(R.id.masrLifeInsurances);
        cardAECInsurances = findViewById(R.id.AECInsurances);
        cardSuezInsurance = findViewById(R.id.SuezInsurance);
        cardGiscoInsurances = findViewById(R.id.GiscoInsurances);
        cardQNBAlAhliInsurances = findViewById(R.id.QNBAlAhliInsurances);
        cardGoldInsurances = findViewById(R.id.GoldInsurances);
        cardMetLifeInsurances = findViewById(R.id.metLifeInsurances);
        egyptianInsurance = findViewById(R.id.egyptianInsurance);
        deltaLifeInsurance = findViewById(R.id.deltaLifeInsurance);
         back = findViewById(R.id.back);
        textTitle = findViewById(R.id.titleToolbar);

        // assign uses textTitle and the card fields, so it is called only after every findViewById
        // above.
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.Insurances));
        getPrivilege();

    }


    /**
     * Each card listener builds an explicit intent with ServiceName, taken from a localized string
     * resource, and ServiceID. The receiving screen reads both back by these exact keys.
     */
    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to Home by starting it with clearing flags, rather than finishing this
                // activity.
                Intent intent = new Intent(CategoryInsurances.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardAlinaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryInsurances.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.InsurancesAllianz));
                // ServiceID is sent as a String, not an int. InquiryInsurances compares it with
                // equals against strings such as "419".
                intent.putExtra("ServiceID", "220");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardMasrLifeInsurances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryInsurances.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.masrInsuranceAlhya));
                // InquiryInsurances checks for this ID. When the enquiry reply also carries
                // NewServiceId "420", it opens PayMasrAlhayaInsurances instead of PayInsurances.
                intent.putExtra("ServiceID", "419");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
        egyptianInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryInsurances.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.egyptianInsurance));
                intent.putExtra("ServiceID", "219");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        cardMetLifeInsurances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener and the next four add no flags. This activity therefore stays on
                // the back stack under the inquiry screen, and the system Back key returns here.
                Intent intent = new Intent(CategoryInsurances.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.metLifeInsurances));
                intent.putExtra("ServiceID", "535");
                startActivity(intent);
            }
        });
        cardAECInsurances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryInsurances.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.AECInsurances));
                intent.putExtra("ServiceID", "536");
                startActivity(intent);
            }
        });
        cardQNBAlAhliInsurances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryInsurances.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.QNBAlAhliInsurances));
                intent.putExtra("ServiceID", "537");
                startActivity(intent);
            }
        });
        cardGoldInsurances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryInsurances.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.GoldInsurances));
                intent.putExtra("ServiceID", "538");
                startActivity(intent);
            }
        });
        cardGiscoInsurances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryInsurances.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.GiscoInsurances));
                intent.putExtra("ServiceID", "539");
                startActivity(intent);
            }
        });
        cardSuezInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryInsurances.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.insurance_Suez));
                intent.putExtra("ServiceID", "540");
                startActivity(intent);
            }
        });
        deltaLifeInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ID 782 goes to the shared GenericEnquiry screen rather than InquiryInsurances.
                // It also gets a fromWhere extra holding this class's name.
                Intent intent = new Intent(CategoryInsurances.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.deltaLifeInsurance));
                intent.putExtra("ServiceID", "782");
                intent.putExtra("fromWhere", "CategoryInsurances");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Hides each card whose service is switched off. Privilege supplies the stored list of keys,
     * and each key is also used to read its status string through Progress. The digits taken from
     * the key are compared against the ten hard-coded IDs. Only a status of exactly "false" hides
     * a card; any other status, or an unmatched ID, leaves the card at its layout default. Cards
     * are never made visible here.
     */
    private void getPrivilege() {
        Privilege priv = new Privilege(this);
        Progress progress = new Progress(this);

        ArrayList<String> listPrivilege = priv.getListFromPreference();

        // replace the non digital and return the all digits
        for (int i = 0; i < listPrivilege.size(); i++) {

            String status = progress.getString(listPrivilege.get(i));
            // Example: the key "srv_537" reduces to "537". All digits are joined together, so
            // "a5b37" also gives "537", and a key with no digits gives a string that matches no
            // branch.
            String str = listPrivilege.get(i).replaceAll("[^0-9]", "");

            // if true show the services otherwise not view it to user :)
            if (str.equals("220") && status.equals("false")) {
                // GONE removes the card from layout as well as hiding it. The remaining cards
                // close up, and the hidden card can no longer receive its click.
                cardAlinaz.setVisibility(View.GONE);
            } else if (str.equals("419") && status.equals("false")) {
                cardMasrLifeInsurances.setVisibility(View.GONE);
            } else if (str.equals("535") && status.equals("false")) {
                cardMetLifeInsurances.setVisibility(View.GONE);
            } else if (str.equals("536") && status.equals("false")) {
                cardAECInsurances.setVisibility(View.GONE);
            } else if (str.equals("537") && status.equals("false")) {
                cardQNBAlAhliInsurances.setVisibility(View.GONE);
            } else if (str.equals("538") && status.equals("false")) {
                cardGoldInsurances.setVisibility(View.GONE);
            } else if (str.equals("539") && status.equals("false")) {
                cardGiscoInsurances.setVisibility(View.GONE);
            } else if (str.equals("540") && status.equals("false")) {
                cardSuezInsurance.setVisibility(View.GONE);
            } else if (str.equals("219") && status.equals("false")) {
                egyptianInsurance.setVisibility(View.GONE);
            } else if (str.equals("782") && status.equals("false")) {
                deltaLifeInsurance.setVisibility(View.GONE);
            }


        }


    }

}
