/*
 * Shows a menu of four syndicate services, each as a card that opens SyndicatesEnquiry with the
 * service's display name and a fixed service ID. Before any card is used, getPrivilege hides the
 * cards whose stored privilege status is "false", so only the permitted services are offered. The
 * same ID strings appear in the click handlers and in getPrivilege, so a changed ID must be
 * changed in both places.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Syndicates;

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

public class SyndicatesCategory extends BaseActivity {
    /**
     * One card per service; each is shown or hidden by getPrivilege and opens the enquiry screen
     * on tap.
     */
    private CardView cardDoctorsSyndicate, cardPharmacistsSyndicate, cardVeterinariansSyndicate, cardDentalSyndicate;
    private LinearLayout back;
    private TextView textTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syndicates_category);
        init();
        onClick();
    }

    private void init() {
        cardDoctorsSyndicate=findViewById(R.id.doctors_syndicate);
        cardPharmacistsSyndicate=findViewById(R.id.pharmacists_syndicate);
        cardVeterinariansSyndicate=findViewById(R.id.veterinarians_syndicate);
        cardDentalSyndicate=findViewById(R.id.dental_syndicate);
        back = findViewById(R.id.back);
        textTitle = findViewById(R.id.titleToolbar);
        // assign hides cards through getPrivilege, so every card view must be found before it
        // runs.
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.syndicates));
        getPrivilege();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to Home with flags that clear the activities above it.
                Intent intent = new Intent(SyndicatesCategory.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        cardDoctorsSyndicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SyndicatesEnquiry reads these extras under exactly these keys; the ServiceID
                // given here must match the "546" entry checked in getPrivilege.
                Intent intent = new Intent(SyndicatesCategory.this, SyndicatesEnquiry.class);
                intent.putExtra("ServiceName",getResources().getString(R.string.doctors_syndicate));
                intent.putExtra("ServiceID", "546");
                startActivity(intent);
            }
        });

        cardVeterinariansSyndicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SyndicatesCategory.this, SyndicatesEnquiry.class);
                intent.putExtra("ServiceName",getResources().getString(R.string.veterinarians_syndicate));
                intent.putExtra("ServiceID", "548");
                startActivity(intent);
            }
        });

        cardPharmacistsSyndicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SyndicatesCategory.this, SyndicatesEnquiry.class);
                intent.putExtra("ServiceName",getResources().getString(R.string.pharmacists_syndicate));
                intent.putExtra("ServiceID", "547");
                startActivity(intent);
            }
        });
        cardDentalSyndicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SyndicatesCategory.this, SyndicatesEnquiry.class);
                intent.putExtra("ServiceName",getResources().getString(R.string.dental_syndicate));
                intent.putExtra("ServiceID", "549");
                startActivity(intent);
            }
        });
    }

    /**
     * Walks the stored privilege list and, for each entry, reads its status through
     * Progress.getString with the entry itself as the key. Only the digits of the entry are kept
     * to find the service, so an entry such as "svc547" maps to "547". A card is hidden only when
     * its ID matches and the status is exactly "false"; unknown IDs, other statuses and absent
     * entries leave the card as the layout set it, and an empty list hides nothing.
     */
    private void getPrivilege() {
        Privilege privilege = new Privilege(this);
        Progress progress = new Progress(this);
        ArrayList<String> listFromPreference = privilege.getListFromPreference();
        for (int i = 0; i < listFromPreference.size(); i++) {
            String status = progress.getString(listFromPreference.get(i));
            String getServiceName = listFromPreference.get(i).replaceAll("[^0-9]","");
            if (getServiceName.equals("549") && status.equals("false")) {
                cardDentalSyndicate.setVisibility(View.GONE);
            } else if (getServiceName.equals("547") && status.equals("false")) {
                cardPharmacistsSyndicate.setVisibility(View.GONE);
            } else if (getServiceName.equals("546") && status.equals("false")) {
                 cardDoctorsSyndicate.setVisibility(View.GONE);
            }
            else if (getServiceName.equals("548") && status.equals("false")) {
                 cardVeterinariansSyndicate.setVisibility(View.GONE);
            }
        }
    }

}
