/*
 * Shows a set of ticket-booking service cards, hides those the stored privilege list marks as not
 * visible, and opens the enquiry screen for whichever card is tapped. onCreate loads the layout
 * and calls init, which binds the views and, through assign, sets the title and runs the privilege
 * check. Only after that does onClick attach the listeners, so every card field is bound before
 * any listener or visibility change touches it. Each card sends its own service ID and display
 * name to TicketsEnquiry as "serviceID" and "serviceName" extras. getPrivilege matches the same
 * IDs, so a card's ID must agree in both places.
 */
package com.drarevel.masterpay.Activities.PaymentServices.BookingTickets;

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

public class TicketsCategory extends BaseActivity {
    private LinearLayout back;
    /**
     * There is one card per bookable service, and each is both a click target and a card that
     * getPrivilege may hide.
     */
    private CardView cinemaCom , egyptAir , airCairo , alarabia , nesma , ehgazly, goBus , blueBus;
    private TextView textTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_category);
        // init must run before onClick because the listeners dereference the card fields it fills,
        // and calling setOnClickListener on an unbound field would throw.
        init();
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        cinemaCom = findViewById(R.id.cinemaCom);
        egyptAir = findViewById(R.id.egyptAir);
        airCairo = findViewById(R.id.airCairo);
        alarabia = findViewById(R.id.alarabiaAir);
        nesma = findViewById(R.id.nesmaAir);
        ehgazly = findViewById(R.id.e7gazly);
        goBus = findViewById(R.id.goBus);
        blueBus = findViewById(R.id.blueBus);
        // assign is called only after every findViewById call because getPrivilege sets visibility
        // on the card fields.
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.tickets));
        getPrivilege();
    }

    private void onClick() {
        // Back starts Home with the clear-top and clear-task flags instead of only finishing this
        // screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketsCategory.this , Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Each card listener follows the same pattern: it starts TicketsEnquiry with the card's
        // fixed service ID string and its localized name from resources. TicketsEnquiry reads
        // exactly these two extra keys, so renaming a key here must be matched there.
        cinemaCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TicketsCategory.this , TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID","240");
                intent.putExtra("serviceName",getResources().getString(R.string.cinemacom));
                startActivity(intent);
            }
        });

        egyptAir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TicketsCategory.this , TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID","241");
                intent.putExtra("serviceName",getResources().getString(R.string.egyptAir));
                startActivity(intent);
            }
        });

        airCairo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TicketsCategory.this , TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID","242");
                intent.putExtra("serviceName",getResources().getString(R.string.airCairo));
                startActivity(intent);
            }
        });

        alarabia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TicketsCategory.this , TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID","243");
                intent.putExtra("serviceName",getResources().getString(R.string.alarabia));
                startActivity(intent);
            }
        });

        nesma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TicketsCategory.this , TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID","244");
                intent.putExtra("serviceName",getResources().getString(R.string.nesma));
                startActivity(intent);
            }
        });

        ehgazly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TicketsCategory.this , TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID","245");
                intent.putExtra("serviceName",getResources().getString(R.string.ehgazly));
                startActivity(intent);
            }
        });

        goBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TicketsCategory.this , TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID","246");
                intent.putExtra("serviceName",getResources().getString(R.string.goBus));
                startActivity(intent);
            }
        });

        blueBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TicketsCategory.this , TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // This ID, 543, is outside the consecutive run 240–246 used by the other cards,
                // and getPrivilege matches the same 543, so the two must change together.
                intent.putExtra("serviceID","543");
                intent.putExtra("serviceName",getResources().getString(R.string.bookingBlueBus));
                startActivity(intent);
            }
        });
    }

    // Get Privilege :
    private void getPrivilege() {
        // showProgress is never called on this Progress here; it serves only as the source of the
        // getString and getInt reads below.
        Progress progressDialog = new Progress(TicketsCategory.this);
        Privilege privilege = new Privilege(TicketsCategory.this);
        // Both start empty and are overwritten on every iteration, so an empty privilege list
        // leaves every card visible.
        String serviceID = "";
        String isVisible ="";
        ArrayList<String> privilegeList = privilege.getListFromPreference();
        for (int i = 0 ; i < privilegeList.size() ; i++){
            // For each entry, getString supplies the visibility flag and getInt supplies the
            // service ID, which is then compared as a String. Only the exact text "false" hides a
            // card, so any other value, including "False", leaves it shown.
            isVisible = progressDialog.getString(privilegeList.get(i));
            serviceID = progressDialog.getInt(privilegeList.get(i));
            // An else-if chain suffices because one entry carries one service ID, and an entry
            // whose ID matches no card, or whose flag is not "false", changes nothing. Cards are
            // only hidden here and never made visible again, so duplicate entries are harmless.
            // For example, an entry yielding ID "243" and flag "false" hides the fourth card and
            // leaves the rest untouched.
            if(serviceID.equals("240") && isVisible.equals("false")){
                cinemaCom.setVisibility(View.GONE);
            }
            else if (serviceID.equals("241") && isVisible.equals("false")){
                egyptAir.setVisibility(View.GONE);
            }
            else if (serviceID.equals("242") && isVisible.equals("false")){
                airCairo.setVisibility(View.GONE);
            }
            else if (serviceID.equals("243") && isVisible.equals("false")){
                alarabia.setVisibility(View.GONE);
            }
            else if (serviceID.equals("244") && isVisible.equals("false")){
                nesma.setVisibility(View.GONE);
            }
            else if (serviceID.equals("245") && isVisible.equals("false")){
                ehgazly.setVisibility(View.GONE);
            }
            else if (serviceID.equals("246") && isVisible.equals("false")){
                goBus.setVisibility(View.GONE);
            }
            else if (serviceID.equals("543") && isVisible.equals("false")){
                blueBus.setVisibility(View.GONE);
            }
        }
    }
}
