/*
 * Shows a menu of eighteen installment and loan payment services, each a card that opens the
 * shared GenericEnquiry screen with that service's display name and numeric ID. On creation the
 * layout is inflated, every view is looked up, the toolbar title is set and cards whose stored
 * privilege is "false" are hidden; only then are click handlers attached. Card visibility and the
 * click target both key on the same service ID strings, so each ID appears twice in this class:
 * once in the card's click handler and once in getPrivilege. A back control returns to Home
 * instead of just finishing this screen.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Installments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.GenericServices.GenericEnquiry;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;

import java.util.ArrayList;

/**
 * Keeps no state beyond view references, and all setup happens once in onCreate, so a recreated
 * activity simply repeats the whole sequence.
 */
public class InstallmentsCategory extends AppCompatActivity {
    /**
     * Toolbar control that starts Home rather than calling finish.
     */
    private LinearLayout back;
    /**
     * Service cards; each is tied to exactly one service ID, used both in its click handler and in
     * the privilege check.
     */
    private CardView instantFinancingFast, moneyFellows, tamweelRealEstateFinance, aswanBusinessmen, alshankYaBaladi;
    private CardView kingsSonsFinance, theYouthEgyptMinya, smallEnterprisesDevelopmentAssociationPortSaid, sanMarkAssociation, bibleAssociationInMinya;
    private CardView collectionsUpperEgyptAssociation, egyptianFinanceCorporation, futureBusinessmenWomenAssociation, businessLineCollections, eveFoundationAchievementsFuture;
    /**
     * Together with the fields above these make eighteen cards, one per ID from 677 to 903.
     */
    private CardView developmentIdeaAssociation, ruralWomenAchievements, nagJamadiBusinessmen;
    /**
     * Toolbar title view, given its text in assign.
     */
    private TextView textTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView so the framework restores base activity state first.
        super.onCreate(savedInstanceState);
        // Layout has to be inflated before init, otherwise every findViewById call would return
        // null.
        setContentView(R.layout.activity_installments_category);
        // Runs before onClick because listeners are attached to the fields that init fills;
        // reversing them would throw a NullPointerException on the first setOnClickListener.
        init();
        // Handlers are attached after cards may already be hidden; a GONE card keeps its listener
        // but cannot be tapped.
        onClick();
    }

    /**
     * Binds every card plus the back control and toolbar title to the inflated layout, then hands
     * off to assign.
     */
    private void init() {
        instantFinancingFast             =    findViewById(R.id.instantFinancingFast);
        moneyFellows                     =    findViewById(R.id.moneyFellows);
        tamweelRealEstateFinance         =    findViewById(R.id.tamweelRealEstateFinance);
        aswanBusinessmen                 =    findViewById(R.id.aswanBusinessmen);
        alshankYaBaladi                  =    findViewById(R.id.alshankYaBaladi);
        kingsSonsFinance                 =    findViewById(R.id.kingsSonsFinance);
        theYouthEgyptMinya               =    findViewById(R.id.theYouthEgyptMinya);
        smallEnterprisesDevelopmentAssociationPortSaid   =    findViewById(R.id.smallEnterprisesDevelopmentAssociationPortSaid);
        collectionsUpperEgyptAssociation =    findViewById(R.id.collectionsUpperEgyptAssociation);
        sanMarkAssociation               =    findViewById(R.id.sanMarkAssociation);
        bibleAssociationInMinya          =    findViewById(R.id.bibleAssociationInMinya);
        egyptianFinanceCorporation       =    findViewById(R.id.egyptianFinanceCorporation);
        futureBusinessmenWomenAssociation =    findViewById(R.id.futureBusinessmenWomenAssociation);
        businessLineCollections           =    findViewById(R.id.businessLineCollections);
        eveFoundationAchievementsFuture   =    findViewById(R.id.eveFoundationAchievementsFuture);
        nagJamadiBusinessmen              =    findViewById(R.id.nagJamadiBusinessmen);
        ruralWomenAchievements            =    findViewById(R.id.ruralWomenAchievements);
        developmentIdeaAssociation        =    findViewById(R.id.developmentIdeaAssociation);
        back                             =    findViewById(R.id.back);
        textTitle                        =    findViewById(R.id.titleToolbar);
        // Called last, since getPrivilege sets visibility on the card fields and needs all of them
        // assigned.
        assign();
    }

    private void assign() {
        // Read from a string resource so the title follows the device language.
        textTitle.setText(getResources().getString(R.string.Installments_Loans));
        // Hiding happens once here; privileges changed while this screen is open are not picked up
        // until it is created again.
        getPrivilege();
    }

    /**
     * Wires the back control and every card; all card handlers build the same three extras and
     * differ only in the name resource and ID string.
     */
    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to Home directly rather than popping this activity off the back stack.
                Intent intent = new Intent(InstallmentsCategory.this, Home.class);
                // With CLEAR_TOP, a Home instance already in the task is brought forward and the
                // activities above it are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        instantFinancingFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every card targets the same enquiry screen; what it shows is decided entirely by
                // the extras below.
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                // The display name is resolved now, in the current locale, and sent as a plain
                // string rather than a resource ID.
                intent.putExtra("ServiceName", getResources().getString(R.string.instantFinancingFast));
                // Sent as a String, not an int, so the receiver must read it with getStringExtra;
                // "677" is also the key digits that getPrivilege matches for this card.
                intent.putExtra("ServiceID", "677");
                // Tags the request with this screen's name under fromWhere, so the receiving
                // screen gets the same value from every card here.
                intent.putExtra("fromWhere", "InstallmentsCategory");
                // Same flag pair as the back handler, so this category screen leaves the back
                // stack behind the enquiry screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        moneyFellows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.moneyFellows));
                // Service 778, matched by the 778 branch in getPrivilege.
                intent.putExtra("ServiceID", "778");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        tamweelRealEstateFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.tamweelRealEstateFinance));
                // Service 779; its privilege branch hides this card.
                intent.putExtra("ServiceID", "779");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        aswanBusinessmen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.aswanBusinessmen));
                // Service 798 breaks the 77x/89x numbering, but it is matched like the others by
                // exact string comparison.
                intent.putExtra("ServiceID", "798");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        alshankYaBaladi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.alshankYaBaladi));
                // Service 890, the first of a consecutive run that ends at 903.
                intent.putExtra("ServiceID", "890");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        kingsSonsFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.kingsSonsFinance));
                // Service 891.
                intent.putExtra("ServiceID", "891");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        theYouthEgyptMinya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.theYouthEgyptMinya));
                // Service 892.
                intent.putExtra("ServiceID", "892");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        smallEnterprisesDevelopmentAssociationPortSaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.smallEnterprisesDevelopmentAssociationPortSaid));
                // Service 893.
                intent.putExtra("ServiceID", "893");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Registered before the 894 and 895 cards; each listener is independent, so registration
        // order has no effect.
        collectionsUpperEgyptAssociation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.collectionsUpperEgyptAssociation));
                // Service 896, checked by the 896 branch in getPrivilege.
                intent.putExtra("ServiceID", "896");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        sanMarkAssociation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.sanMarkAssociation));
                // Service 894; if this ID were changed here without changing the matching branch,
                // privilege hiding and the request would refer to different services.
                intent.putExtra("ServiceID", "894");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        bibleAssociationInMinya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.bibleAssociationInMinya));
                // Service 895.
                intent.putExtra("ServiceID", "895");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        egyptianFinanceCorporation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.egyptianFinanceCorporation));
                // Service 897.
                intent.putExtra("ServiceID", "897");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        futureBusinessmenWomenAssociation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.futureBusinessmenWomenAssociation));
                // Service 898.
                intent.putExtra("ServiceID", "898");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        businessLineCollections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.businessLineCollections));
                // Service 899.
                intent.putExtra("ServiceID", "899");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        eveFoundationAchievementsFuture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.eveFoundationAchievementsFuture));
                // Service 900.
                intent.putExtra("ServiceID", "900");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        nagJamadiBusinessmen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.nagJamadiBusinessmen));
                // Service 901; the matching privilege branch is listed before the 902 one, but
                // branch order does not matter because each ID is distinct.
                intent.putExtra("ServiceID", "901");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        ruralWomenAchievements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.ruralWomenAchievements));
                // Service 902.
                intent.putExtra("ServiceID", "902");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        developmentIdeaAssociation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallmentsCategory.this, GenericEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.developmentIdeaAssociation));
                // Service 903, the highest ID on this screen.
                intent.putExtra("ServiceID", "903");
                intent.putExtra("fromWhere", "InstallmentsCategory");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    // Hides each service card whose stored privilege flag is "false"; the service ID is the digits of the key.
    private void getPrivilege() {
        // Privilege provides the list of stored keys, and Progress is used to read the stored
        // value of each key.
        Privilege privilege;
        Progress progress = new Progress(this);
        privilege = new Privilege(this);
        // An empty list leaves every card with the visibility given in the layout.
        ArrayList<String> listAll = privilege.getListFromPreference();
        // Keys are handled independently; a key listed twice only repeats the same hide, which is
        // harmless.
        for (int i = 0; i < listAll.size(); i++){
            // The value is read under the full key, before the digits are pulled out.
            String value = progress.getString(listAll.get(i));
            // Every non-digit character is removed and the remaining digits are joined, so a key
            // such as "service677" yields "677"; digits scattered through a key are concatenated
            // as well.
            String SIDNumber = listAll.get(i).replaceAll("[^0-9]", "");
            // Exact string comparison, so "0677" or a key with extra digits matches no branch and
            // its card stays visible.
            if (SIDNumber.equals("677")){
                // Only the exact lowercase text "false" hides a card; "False", "0" or any other
                // value leaves it as the layout set it.
                if(value.equals("false")){
                    // GONE removes the card from the layout as well as hiding it, so the remaining
                    // cards close up the gap.
                    instantFinancingFast.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("778")){
                // This loop only ever hides cards and never makes one visible again.
                if(value.equals("false")){
                    moneyFellows.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("779")){
                // Same rule for service 779.
                if(value.equals("false")){
                    tamweelRealEstateFinance.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("798")){
                if(value.equals("false")){
                    // Service 798 is handled the same way despite lying outside the 890 to 903
                    // run.
                    aswanBusinessmen.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("890")){
                if(value.equals("false")){
                    // Service 890.
                    alshankYaBaladi.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("891")){
                if(value.equals("false")){
                    // Service 891.
                    kingsSonsFinance.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("892")){
                if(value.equals("false")){
                    // Service 892.
                    theYouthEgyptMinya.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("893")){
                if(value.equals("false")){
                    // Service 893.
                    smallEnterprisesDevelopmentAssociationPortSaid.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("894")){
                if(value.equals("false")){
                    // Service 894.
                    sanMarkAssociation.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("895")){
                if(value.equals("false")){
                    // Service 895.
                    bibleAssociationInMinya.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("896")){
                if(value.equals("false")){
                    // Service 896.
                    collectionsUpperEgyptAssociation.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("897")){
                if(value.equals("false")){
                    // Service 897.
                    egyptianFinanceCorporation.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("898")){
                if(value.equals("false")){
                    // Service 898.
                    futureBusinessmenWomenAssociation.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("899")){
                if(value.equals("false")){
                    // Service 899.
                    businessLineCollections.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("900")){
                if(value.equals("false")){
                    // Service 900.
                    eveFoundationAchievementsFuture.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("901")){
                if(value.equals("false")){
                    // Service 901.
                    nagJamadiBusinessmen.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("902")){
                if(value.equals("false")){
                    // Service 902.
                    ruralWomenAchievements.setVisibility(View.GONE);
                }
            }
            else if (SIDNumber.equals("903")){
                if(value.equals("false")){
                    // Service 903; keys whose digits match none of the eighteen IDs fall through
                    // every branch and change nothing.
                    developmentIdeaAssociation.setVisibility(View.GONE);
                }
            }
        }
    }
}
