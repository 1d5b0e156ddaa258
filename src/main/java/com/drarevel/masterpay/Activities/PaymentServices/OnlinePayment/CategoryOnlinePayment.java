/*
 * Shows a set of online-payment service cards, hides the ones the stored privilege data turns off,
 * and opens EnquiryOnlinePayment with that service's id and name when a card is tapped. onCreate
 * inflates the layout, then init binds every view and, through assign, sets the toolbar title and
 * runs getPrivilege; only after that does onClick attach the listeners. Each card is tied to one
 * numeric id string, and that id appears in two places: as the serviceID extra in its listener and
 * as the match value in getPrivilege. The back control returns to Home by starting it.
 */
package com.drarevel.masterpay.Activities.PaymentServices.OnlinePayment;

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
 * The only screen state is the view references below. Nothing is kept between taps, so each
 * listener builds its Intent from constants and string resources when it runs.
 */
public class CategoryOnlinePayment extends BaseActivity {
    private TextView textTitle;
    private LinearLayout back;
    /**
     * One card per service. Each one must be found in init before onClick runs, because
     * setOnClickListener on a field that is still null throws NullPointerException. The ids tied
     * to these cards are written only in the listeners and in getPrivilege.
     */
    private CardView fawryPay, vezeeta, edf3ly, wafrha, linx,
            crossFire, concer, amazon, wolfteam, skype, googlePlay,
            xbox, playstation, itones, olx, valu, uberBusDues, depositUberpartners, cashU,
            sony, microsoft, pubg, depositClientCareem, depositCaptainCareem,
            installmentInitiative,chargeCashU,freeFire,pubgCards;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because findViewById searches the inflated content
        // view and returns null for every id before it exists.
        setContentView(R.layout.activity_category_online_payment);
        init();
        // Listeners are attached after init, so they are attached after getPrivilege has run. A
        // card set to GONE still gets a listener, but it cannot be tapped while it is gone.
        onClick();
    }

    /**
     * Binds each field to its view id. Some field names differ from their ids: vezeeta uses
     * R.id.vezeta and cashU uses R.id.cashu. The method ends by calling assign, so privilege
     * filtering happens inside init.
     */
    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        fawryPay = findViewById(R.id.fawryPay);
        vezeeta = findViewById(R.id.vezeta);
        edf3ly = findViewById(R.id.edf3ly);
        wafrha = findViewById(R.id.wafrha);
        linx = findViewById(R.id.linx);
        crossFire = findViewById(R.id.crossFire);
        concer = findViewById(R.id.concer);
        amazon = findViewById(R.id.amazon);
        wolfteam = findViewById(R.id.wolfteam);
        skype = findViewById(R.id.skype);
        googlePlay = findViewById(R.id.googlePlay);
        xbox = findViewById(R.id.xbox);
        playstation = findViewById(R.id.playstation);
        itones = findViewById(R.id.itones);
        olx = findViewById(R.id.olx);
        valu = findViewById(R.id.valu);
        depositUberpartners = findViewById(R.id.depositUberpartners);
        uberBusDues = findViewById(R.id.uberBusDues);
        cashU = findViewById(R.id.cashu);
        sony = findViewById(R.id.sony);
        microsoft = findViewById(R.id.microsoft);
        pubg = findViewById(R.id.pubg);
        pubgCards = findViewById(R.id.pubgCards);
        freeFire = findViewById(R.id.freeFire);
        chargeCashU = findViewById(R.id.chargeCashU);
        depositClientCareem = findViewById(R.id.depositClientCareem);
        depositCaptainCareem = findViewById(R.id.depositCaptainCareem);
        installmentInitiative = findViewById(R.id.installmentInitiative);
        // Called last, after every card is bound, because getPrivilege may set any of the cards to
        // GONE.
        assign();
    }

    private void assign() {
        // The title comes from a string resource, so it follows the app's current locale.
        textTitle.setText(getResources().getString(R.string.onlinePayment));
        getPrivilege();
    }

    /**
     * Every service listener follows one pattern: a new Intent for EnquiryOnlinePayment, the same
     * two flags, a serviceID string, a localized serviceName and, for most entries, a containList
     * boolean. To add a service, add a card field, bind it in init, copy one listener, and add a
     * branch with the same id to getPrivilege.
     */
    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryOnlinePayment.this, Home.class);
                // With CLEAR_TOP, if Home is already in the current task, the activities above it
                // are finished instead of a second Home being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Id 237 here must match the id checked for vezeeta in getPrivilege. If the two differ,
        // the card would be hidden by one service's flag while its tap opens another service.
        vezeeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                // The same flag pair is used for every service. If an EnquiryOnlinePayment is
                // already in the task, the activities above it are finished before it is shown
                // again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "237");
                // serviceName is read from resources at tap time, so it carries the localized
                // label. serviceID is a fixed string and does not change with locale.
                intent.putExtra("serviceName", getResources().getString(R.string.vezeeta));
                // The first five entries (237, 239, 238, 248, 247) send containList false.
                intent.putExtra("containList", false);
                startActivity(intent);
            }
        });

        fawryPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                // Flags, name and id are set in a different order here than in the other
                // listeners. The order does not matter, because the Intent is only read once
                // startActivity sends it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceName", getResources().getString(R.string.fawryPay));
                intent.putExtra("serviceID", "239");
                intent.putExtra("containList", false);
                startActivity(intent);
            }
        });

        edf3ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "238");
                intent.putExtra("serviceName", getResources().getString(R.string.edf3ly));
                intent.putExtra("containList", false);
                startActivity(intent);
            }
        });

        wafrha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "248");
                intent.putExtra("serviceName", getResources().getString(R.string.wafrhaCom));
                intent.putExtra("containList", false);
                startActivity(intent);
            }
        });

        linx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "247");
                intent.putExtra("serviceName", getResources().getString(R.string.linx));
                intent.putExtra("containList", false);
                startActivity(intent);
            }
        });

        // From crossFire through itones (ids 249 to 257), every listener sends containList true.
        crossFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "249");
                intent.putExtra("serviceName", getResources().getString(R.string.crossFire));
                intent.putExtra("containList", true);
                startActivity(intent);
            }
        });

        wolfteam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "250");
                intent.putExtra("serviceName", getResources().getString(R.string.wolfteam));
                intent.putExtra("containList", true);
                startActivity(intent);
            }
        });

        concer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "251");
                intent.putExtra("serviceName", getResources().getString(R.string.concer));
                intent.putExtra("containList", true);
                startActivity(intent);
            }
        });

        // Id 252 pairs with the amazon branch in getPrivilege.
        amazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "252");
                intent.putExtra("serviceName", getResources().getString(R.string.amazon));
                intent.putExtra("containList", true);
                startActivity(intent);
            }
        });

        skype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "253");
                intent.putExtra("serviceName", getResources().getString(R.string.skype));
                intent.putExtra("containList", true);
                startActivity(intent);
            }
        });

        // Id 254 pairs with the googlePlay branch in getPrivilege.
        googlePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "254");
                intent.putExtra("serviceName", getResources().getString(R.string.googlePlay));
                intent.putExtra("containList", true);
                startActivity(intent);
            }
        });

        xbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "255");
                intent.putExtra("serviceName", getResources().getString(R.string.xbox));
                intent.putExtra("containList", true);
                startActivity(intent);
            }
        });

        playstation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "256");
                intent.putExtra("serviceName", getResources().getString(R.string.playstation));
                intent.putExtra("containList", true);
                startActivity(intent);
            }
        });

        // Id 257 is the last entry in the 249 to 257 run.
        itones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "257");
                intent.putExtra("serviceName", getResources().getString(R.string.itones));
                intent.putExtra("containList", true);
                startActivity(intent);
            }
        });

        // Id 342 has no branch in getPrivilege. This card is therefore never hidden by that method
        // and keeps the visibility the layout gives it.
        olx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "342");
                intent.putExtra("serviceName", getResources().getString(R.string.olx));
                intent.putExtra("containList", false);
                startActivity(intent);
            }
        });

        // No containList extra is put here. The same is true for uberBusDues, depositUberpartners
        // and the two Careem deposits, so EnquiryOnlinePayment receives these Intents without that
        // key.
        valu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "364");
                intent.putExtra("serviceName", getResources().getString(R.string.valu));
                startActivity(intent);
            }
        });

        // Here the extras are set before the flags. The Intent that is sent is the same either
        // way.
        uberBusDues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "423");
                intent.putExtra("serviceName", getResources().getString(R.string.uberBusDues));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        depositUberpartners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "422");
                intent.putExtra("serviceName", getResources().getString(R.string.depositUberpartners));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Sony, cashU, chargeCashU, microsoft, pubg, pubgCards and freeFire all send containList
        // true.
        sony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "365");
                intent.putExtra("serviceName", getResources().getString(R.string.sony));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cashU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "366");
                intent.putExtra("serviceName", getResources().getString(R.string.cashU));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // Id 534 has no branch in getPrivilege, so this card is never hidden there.
        chargeCashU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "534");
                intent.putExtra("serviceName", getResources().getString(R.string.chargeCashu));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


        microsoft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "367");
                intent.putExtra("serviceName", getResources().getString(R.string.microsoft));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Id 421 pairs with the pubg branch in getPrivilege.
        pubg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "421");
                intent.putExtra("serviceName", getResources().getString(R.string.pubg));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


        // Id 491 is checked near the end of getPrivilege, after the Careem ids. Its branch order
        // differs from the listener order, but the result is the same because every id is
        // distinct.
        pubgCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "491");
                intent.putExtra("serviceName", getResources().getString(R.string.pubgCards));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // Id 558 pairs with the last branch of getPrivilege.
        freeFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "558");
                intent.putExtra("serviceName", getResources().getString(R.string.freeFire));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Ids 541 and 542 are the two Careem deposit services. Both use the same flags and neither
        // sets containList.
        depositCaptainCareem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "541");
                intent.putExtra("serviceName", getResources().getString(R.string.depositCaptainCareem));
                startActivity(intent);
            }
        });

        depositClientCareem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "542");
                intent.putExtra("serviceName", getResources().getString(R.string.depositClientCareem));
                startActivity(intent);
            }
        });

        // Id 544 sends containList false, like the first group of services.
        installmentInitiative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "544");
                intent.putExtra("serviceName", getResources().getString(R.string.installmentInitiative));
                intent.putExtra("containList", false);
                startActivity(intent);
            }
        });
    }

    /**
     * Walks the keys returned by Privilege. For each key it reads an id string and a flag string
     * through Progress, and it hides the card whose id matches when the flag is exactly "false".
     * The method only hides cards and never makes one visible, so each card keeps its layout
     * visibility unless a matching "false" entry exists.
     */
    private void getPrivilege() {
        // Both helpers are built on this activity as their Context, and both are local to this
        // call.
        Progress progress = new Progress(CategoryOnlinePayment.this);
        Privilege privilege = new Privilege(CategoryOnlinePayment.this);
        ArrayList<String> arrayList = privilege.getListFromPreference();
        // An empty list leaves every card as laid out. A repeated key or id does no harm, because
        // setting GONE twice gives the same result as setting it once.
        for (int i = 0; i < arrayList.size(); i++) {
            // The flag and the id are both looked up with the same key. getInt returns a String
            // here, which is why it is compared with equals.
            String s = progress.getString(arrayList.get(i));
            String id = progress.getInt(arrayList.get(i));
            // id.equals is called directly, so a null id would throw NullPointerException. s is
            // compared only after an id matches. Example: a key that yields id "250" and flag
            // "false" fails the earlier branches and matches the wolfteam branch, which sets that
            // card to GONE. With flag "true", or "False" (equals is case-sensitive), every branch
            // fails because each one also needs "false", and the card stays visible.
            if (id.equals("237") && s.equals("false")) {
                vezeeta.setVisibility(View.GONE);
            } else if (id.equals("239") && s.equals("false")) {
                fawryPay.setVisibility(View.GONE);
            } else if (id.equals("238") && s.equals("false")) {
                edf3ly.setVisibility(View.GONE);
            } else if (id.equals("248") && s.equals("false")) {
                wafrha.setVisibility(View.GONE);
            } else if (id.equals("247") && s.equals("false")) {
                linx.setVisibility(View.GONE);
            } else if (id.equals("249") && s.equals("false")) {
                crossFire.setVisibility(View.GONE);
            } else if (id.equals("250") && s.equals("false")) {
                wolfteam.setVisibility(View.GONE);
            } else if (id.equals("251") && s.equals("false")) {
                concer.setVisibility(View.GONE);
            } else if (id.equals("252") && s.equals("false")) {
                amazon.setVisibility(View.GONE);
            } else if (id.equals("253") && s.equals("false")) {
                skype.setVisibility(View.GONE);
            } else if (id.equals("254") && s.equals("false")) {
                googlePlay.setVisibility(View.GONE);
            } else if (id.equals("255") && s.equals("false")) {
                xbox.setVisibility(View.GONE);
            } else if (id.equals("256") && s.equals("false")) {
                playstation.setVisibility(View.GONE);
            } else if (id.equals("257") && s.equals("false")) {
                itones.setVisibility(View.GONE);
            } else if (id.equals("364") && s.equals("false")) {
                // Id 364 is the only valu check. Its listener sends no containList, but visibility
                // here depends only on the id and the flag.
                valu.setVisibility(View.GONE);
            } else if (id.equals("423") && s.equals("false")) {
                uberBusDues.setVisibility(View.GONE);
            } else if (id.equals("422") && s.equals("false")) {
                depositUberpartners.setVisibility(View.GONE);
            } else if (id.equals("365") && s.equals("false")) {
                sony.setVisibility(View.GONE);
            } else if (id.equals("366") && s.equals("false")) {
                cashU.setVisibility(View.GONE);
            } else if (id.equals("367") && s.equals("false")) {
                microsoft.setVisibility(View.GONE);
            } else if (id.equals("421") && s.equals("false")) {
                pubg.setVisibility(View.GONE);
            } else if (id.equals("541") && s.equals("false")) {
                // The Careem branches use the same ids as their listeners, 541 for the captain and
                // 542 for the client.
                depositCaptainCareem.setVisibility(View.GONE);
            } else if (id.equals("542") && s.equals("false")) {
                depositClientCareem.setVisibility(View.GONE);
            } else if (id.equals("544") && s.equals("false")) {
                installmentInitiative.setVisibility(View.GONE);
            } else if (id.equals("491") && s.equals("false")) {
                // Because each id appears in only one branch, moving the 491 and 558 branches
                // elsewhere in the chain would not change which card is hidden.
                pubgCards.setVisibility(View.GONE);
            } else if (id.equals("558") && s.equals("false")) {
                // An id with no branch, such as 342 or 534, falls past this last test and changes
                // nothing.
                freeFire.setVisibility(View.GONE);
            }
        }
    }

}
