/*
 * Lists the internet-bill services as cards, hides the ones the stored privileges turn off, and
 * sends each tap to an inquiry screen. onCreate runs init, which looks up the views and then,
 * through assign, calls getPrivilege; only after that does onclick attach the listeners.
 * getPrivilege pairs each stored privilege key with a card by the digits in the key. Most cards
 * start InternetBillsInquiry with a ServiceID and a title extra. Three cards open other activities
 * instead: 31, 129 and the card hidden by ID 34.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetBills;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown.UpDownStep1;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;

import java.util.ArrayList;

public class InternetBillsCategories extends BaseActivity {

    private LinearLayout back;
    private TextView textTitle;
    /**
     * One card per service; each is tied to one numeric ID string, used both to decide its
     * visibility in getPrivilege and, for most cards, as the ServiceID extra in onclick.
     */
    private CardView etisalatDis,tedata,etislat_kh,link,tedata_dis,dis_rangeDsl,
            norDsl,disNorDsl,upDown,vodDsl,newWe,alfagr,manualNewWe;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_bills);

        // init must come before onclick, since onclick calls setOnClickListener on these fields
        // and they stay null until init looks them up.
        init();
        onclick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        etisalatDis = findViewById(R.id.etisalat);
        tedata =findViewById(R.id.tedata);
        link = findViewById(R.id.link);
        etislat_kh = findViewById(R.id.etisalat_kh);
        tedata_dis = findViewById(R.id.tedata_dis);
        dis_rangeDsl = findViewById(R.id.disOrangeDsl);
        norDsl = findViewById(R.id.norDsl);
        disNorDsl = findViewById(R.id.disNorDsl);
        upDown = findViewById(R.id.upgradeDown);
        vodDsl = findViewById(R.id.vodDsl);
        newWe = findViewById(R.id.newWe);
        alfagr = findViewById(R.id.alfagr);
        manualNewWe = findViewById(R.id.manualNewWe);
        // assign is called last because getPrivilege, reached through it, calls setVisibility on
        // the card fields and needs every lookup above to be done.
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.internet_bills));
        getPrivilege();

    }

    // Hides every service card whose privilege is stored as "false"
    private void getPrivilege() {

        // Privilege supplies the list of keys, and Progress is used here only to read the stored
        // value for each key.
        Progress progress = new Progress(this);
        Privilege privilege = new Privilege(this);
        ArrayList<String> listPrivilege = privilege.getListFromPreference();
        for (int pri = 0;pri<listPrivilege.size();pri++){
            // The privilege value saved under this key; only the exact string "false" hides a
            // card.
            String StringPriv = progress.getString(listPrivilege.get(pri));
            // Keeps only the digits of the key, so a key such as "p_36" gives "36"; digits
            // anywhere in the key are joined, so "a1b25" gives "125".
            String id = listPrivilege.get(pri).replaceAll("[^0-9]", "");
            // IDs are compared with exact string equality, so "36" reaches only this branch and
            // never the "3" one. An ID with no branch is ignored, and the loop only ever hides
            // cards, so a key listed twice cannot make a card visible again.
            if (id.equals("36") && StringPriv.equals("false")){
                etisalatDis.setVisibility(View.GONE);
            }else if (id.equals("8") && StringPriv.equals("false")){
                link.setVisibility(View.GONE);
            }
            else if (id.equals("3") && StringPriv.equals("false")){
                tedata.setVisibility(View.GONE);
            }
            else if (id.equals("2") && StringPriv.equals("false")){
                etislat_kh.setVisibility(View.GONE);
            }
            else if (id.equals("33") && StringPriv.equals("false")){
                tedata_dis.setVisibility(View.GONE);
            }
            else if (id.equals("31") && StringPriv.equals("false")){
                dis_rangeDsl.setVisibility(View.GONE);
            }
            else if (id.equals("125") && StringPriv.equals("false")){
                disNorDsl.setVisibility(View.GONE);
            }
            else if (id.equals("126") && StringPriv.equals("false")){
                norDsl.setVisibility(View.GONE);
            }
            else if (id.equals("129") && StringPriv.equals("false")){
                vodDsl.setVisibility(View.GONE);
            }
            else if (id.equals("34") && StringPriv.equals("false")){
                // ID 34 hides the upDown card, but its click handler sends no ServiceID at all.
                upDown.setVisibility(View.GONE);
            }
            else if (id.equals("195") && StringPriv.equals("false")){
                newWe.setVisibility(View.GONE);
            }
            else if (id.equals("211") && StringPriv.equals("false")){
                alfagr.setVisibility(View.GONE);
            }
            else if (id.equals("196") && StringPriv.equals("false")){
                manualNewWe.setVisibility(View.GONE);
            }
        }
    }

    private void onclick(){

        // Each tap passes the same ID string that getPrivilege checks as "ServiceID", plus a
        // localized "title" that the inquiry screen puts in its toolbar.
        etisalatDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentEtisalatDis = new Intent(InternetBillsCategories.this,InternetBillsInquiry.class);
                intentEtisalatDis.putExtra("ServiceID","36");
                intentEtisalatDis.putExtra("title",getResources().getString(R.string.etisalat));
                // The same pair of flags is added on every inquiry intent here and on the back
                // intent.
                intentEtisalatDis.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentEtisalatDis);
            }
        });

        tedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentnewEtisalat = new Intent(InternetBillsCategories.this,InternetBillsInquiry.class);
                intentnewEtisalat.putExtra("ServiceID","3");
                intentnewEtisalat.putExtra("title",getResources().getString(R.string.tedata));
                intentnewEtisalat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentnewEtisalat);
            }
        });
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentLink = new Intent(InternetBillsCategories.this,InternetBillsInquiry.class);
                intentLink.putExtra("ServiceID","8");
                intentLink.putExtra("title",getResources().getString(R.string.linkdotnet));
                intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentLink);
            }
        });

        etislat_kh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentEtislat_kh = new Intent(InternetBillsCategories.this,InternetBillsInquiry.class);
                intentEtislat_kh.putExtra("ServiceID","2");
                intentEtislat_kh.putExtra("title",getResources().getString(R.string.etislat_kh));
                intentEtislat_kh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentEtislat_kh);
            }
        });

        tedata_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentTedataDis = new Intent(InternetBillsCategories.this,InternetBillsInquiry.class);
                intentTedataDis.putExtra("ServiceID","33");
                intentTedataDis.putExtra("title",getResources().getString(R.string.tedata_dis));
                intentTedataDis.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentTedataDis);
            }
        });

        dis_rangeDsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ID 31 opens a separate inquiry activity rather than InternetBillsInquiry, still
                // with the same ServiceID and title extras.
                Intent intentRangDsl = new Intent(InternetBillsCategories.this,InquiryOrangeDSL.class);
                intentRangDsl.putExtra("ServiceID","31");
                intentRangDsl.putExtra("title",getResources().getString(R.string.orangeDsl));
                intentRangDsl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentRangDsl);
            }
        });
        norDsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentNorDsl = new Intent(InternetBillsCategories.this,InternetBillsInquiry.class);
                intentNorDsl.putExtra("ServiceID","126");
                intentNorDsl.putExtra("title",getResources().getString(R.string.adsl_nor));
                intentNorDsl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentNorDsl);
            }
        });
        disNorDsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentNordis = new Intent(InternetBillsCategories.this,InternetBillsInquiry.class);
                intentNordis.putExtra("ServiceID","125");
                intentNordis.putExtra("title",getResources().getString(R.string.distrubutor_nor));
                intentNordis.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentNordis);
            }
        });

        upDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This card starts its own flow with no extras and no flags, unlike the other
                // cards.
                Intent intentnUpDown = new Intent(InternetBillsCategories.this,UpDownStep1.class);
                startActivity(intentnUpDown);
            }
        });

        vodDsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ID 129 also has its own inquiry activity; the extras follow the same pattern as
                // the other cards.
                Intent intentVodsl = new Intent(InternetBillsCategories.this, InquiryVodafoneDsl.class);
                intentVodsl.putExtra("ServiceID","129");
                intentVodsl.putExtra("title",getResources().getString(R.string.vodDsl));
                intentVodsl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentVodsl);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes to Home, not to the previous screen, with the same clear flags as the
                // service intents.
                Intent int_back = new Intent(InternetBillsCategories.this, Home.class);
                int_back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(int_back);
            }
        });

        newWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentWe = new Intent(InternetBillsCategories.this, InternetBillsInquiry.class);
                intentWe.putExtra("ServiceID", "195");
                intentWe.putExtra("title",getResources().getString(R.string.newWe));
                intentWe.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentWe);
            }
        });

        alfagr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentAlfa = new Intent(InternetBillsCategories.this, InternetBillsInquiry.class);
                intentAlfa.putExtra("ServiceID", "211");
                intentAlfa.putExtra("title", getResources().getString(R.string.alfager));
                intentAlfa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentAlfa);
            }
        });

        manualNewWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ID 196 is the only one for which InternetBillsInquiry shows and requires the
                // amount field.
                Intent intentAlfa = new Intent(InternetBillsCategories.this, InternetBillsInquiry.class);
                intentAlfa.putExtra("ServiceID", "196");
                intentAlfa.putExtra("title", getResources().getString(R.string.manualNewWe));
                intentAlfa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentAlfa);
            }
        });
    }
}
