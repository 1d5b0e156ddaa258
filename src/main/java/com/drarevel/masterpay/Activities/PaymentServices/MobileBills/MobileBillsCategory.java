/*
 * Shows a menu of mobile bill services as cards. It hides each card whose stored privilege is
 * "false" and opens a bill screen for the card that is tapped. onCreate inflates the layout. init
 * then looks up the views and, through assign, sets the title and runs the privilege check, and
 * only then does onClick attach the tap handlers. Each card's handler sends a fixed service number
 * as the "ServiceID" extra. getPrivilege matches those same numbers to decide which cards to hide,
 * so a card's number must be kept the same in both places.
 */
package com.drarevel.masterpay.Activities.PaymentServices.MobileBills;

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

public class MobileBillsCategory extends BaseActivity {

    /**
     * These stay null until init runs, and both getPrivilege and onClick call methods on them.
     */
    private  CardView vod_bill,etislat_kh,we_bill,orange_bill,etislat_bill;
    private LinearLayout back;
    private TextView textTitle;
    private CardView orangeCompaniesBill;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bills_category);
        // init has to run before onClick, because the listeners are attached to the views that
        // init looks up.
        init();
        onClick();
    }

    private void init() {
        vod_bill        = (CardView) findViewById(R.id.relative_vod_bill);
        orange_bill     = (CardView) findViewById(R.id.relative_orange_bill);
        etislat_bill    = (CardView) findViewById(R.id.frg_etislat_bill);
        etislat_kh      = (CardView) findViewById(R.id.frg_etislat_bill_kh);
        we_bill         = (CardView) findViewById(R.id.frg_we_bill);
        orangeCompaniesBill         = (CardView) findViewById(R.id.orangeCompaniesBill);
        textTitle       = (TextView) findViewById(R.id.titleToolbar);
        back            = (LinearLayout) findViewById(R.id.back);
        // assign is called only after every lookup above, because the privilege check hides cards
        // through these fields.
        assign();
    }


    private void assign() {
        textTitle.setText(getResources().getString(R.string.mobile_bills));
        getPrivilege();
    }


    /**
     * Reads the list of privilege keys from preferences and, for each key, reads its stored value
     * through Progress. A key whose digits match a card's service number and whose value is
     * "false" hides that card; keys that match no card are ignored.
     */
    private void getPrivilege() {
        Privilege privilege = new Privilege(MobileBillsCategory.this);
        ArrayList<String> listData = privilege.getListFromPreference();
        Progress progress = new Progress(MobileBillsCategory.this);
        for (int i = 0; i < listData.size(); i++) {
            String Privilege = progress.getString(listData.get(i));
            // All non-digit characters are removed and the remaining digits are joined, so a key
            // such as "srv_109" gives "109", which picks we_bill.
            String ServiceId = listData.get(i).replaceAll("[^0-9]", "");
            // Only the exact string "false" hides a card, and any other value leaves it as it is.
            // Nothing in this class makes a hidden card visible again.
            if (ServiceId.equals("4") && Privilege.equals("false"))
                vod_bill.setVisibility(View.GONE);
            else if (ServiceId.equals("5") && Privilege.equals("false"))
                orange_bill.setVisibility(View.GONE);
            else if (ServiceId.equals("6") && Privilege.equals("false"))
                etislat_kh.setVisibility(View.GONE);
            else if (ServiceId.equals("71") && Privilege.equals("false"))
                etislat_bill.setVisibility(View.GONE);
            else if (ServiceId.equals("109") && Privilege.equals("false"))
                we_bill.setVisibility(View.GONE);
            else if (ServiceId.equals("483") && Privilege.equals("false"))
                orangeCompaniesBill.setVisibility(View.GONE);

        }
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to Home with the clear-top and clear-task flags, the same flags every
                // other handler in this method uses.
                Intent intent    = new Intent(MobileBillsCategory.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        vod_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MobileBillsCategory.this, MobileBills.class);
                // The "4" here must match the number that getPrivilege uses for vod_bill, so that
                // a card opens the same service it is checked for.
                intent.putExtra("ServiceID", "4");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        orange_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MobileBillsCategory.this, MobileBills.class);
                intent.putExtra("ServiceID", "5");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });

        // setOnClickListener keeps only the last listener set on a view, so this handler is the
        // one a tap on orange_bill runs.
        orange_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MobileBillsCategory.this, MobileBills.class);
                intent.putExtra("ServiceID", "5");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        etislat_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MobileBillsCategory.this, MobileBills.class);
                intent.putExtra("ServiceID", "71");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });


        etislat_kh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MobileBillsCategory.this, MobileBills.class);
                intent.putExtra("ServiceID", "6");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);


            }
        });

        we_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MobileBillsCategory.this, MobileBills.class);
                intent.putExtra("ServiceID", "109");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
        orangeCompaniesBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other cards, this one opens MobileBillsOrange and also passes the
                // localized service name as "ServiceName", along with service number 483.
                Intent intent = new Intent(MobileBillsCategory.this, MobileBillsOrange.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.orangeCompaniesBill));
                intent.putExtra("ServiceID", "483");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
    }

}
