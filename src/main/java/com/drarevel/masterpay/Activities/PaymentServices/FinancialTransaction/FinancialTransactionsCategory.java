/*
 * Shows a menu of financial-transaction services as cards, opens the matching screen when a card
 * is tapped, and hides cards that the stored privileges turn off. onCreate sets the layout, then
 * init binds every card and the toolbar title and runs getPrivileges, then onClick attaches one
 * listener per card. Most listeners pass a service ID string, and some also pass a display name,
 * as Intent extras. getPrivileges reads privilege keys and their values through Privilege and
 * Progress, and sets a card to GONE when its numeric ID maps to the value "false". The view fields
 * are shared state, so init must fill them before either of the other methods runs.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.BusinessMen.BusinessMenInquiry;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionOther.FinancialTransactionOther;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.VodafoneCash.DepositVodafoneCashEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.WithDrawalVodCash.WithdrawalVodafoneCashEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.GenericServices.GenericEnquiry;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;

import java.util.ArrayList;

public class FinancialTransactionsCategory extends BaseActivity {

    /**
     * Each card is bound in init, gets a click listener in onClick, and may be hidden by
     * getPrivileges. If a card were missing from the layout, findViewById would return null and
     * the first setOnClickListener or setVisibility call on that field would throw.
     */
    private CardView orange_mone, vodafone_cash, etislat_cash, activeOrangeMoney, payBankEgypt,
            machineAman, fawry, bTech, chargeMassary, chargeMomkn,
            chargeCashMasr, chargeKhatamty, alexBusinessmen,
            dahliaBusinesssMen, sharaiaBusinesssMen, babRizk, acidLoans,
            depositVodafoneCash, vodafone_cash_withdraw, alAhlyRealEstateFinance,
            housingDevelopmentBank,installmentsSohola,installmentsAlexBank;
    /**
     * Toolbar back control; it opens Home rather than just finishing this screen.
     */
    private LinearLayout back;
    private TextView textTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs BaseActivity's onCreate before this screen sets its own layout.
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because findViewById only searches the content that
        // has already been inflated.
        setContentView(R.layout.activity_financial_transactions_category);
        init();
        // Listeners are attached after init so that every field they dereference is already bound.
        onClick();
    }


    /**
     * Binds the cards, the back control and the title view by resource ID, sets the title text,
     * then applies privileges. getPrivileges comes last because it calls setVisibility on the
     * fields bound here.
     */
    private void init() {
        orange_mone = (CardView) findViewById(R.id.orange_mone);
        vodafone_cash = (CardView) findViewById(R.id.vodafone_cash);
        // Several resource IDs are spelled differently from their fields, as with etisalt_cash,
        // chargeKhatmaty and alexBusinesssMen. The ID has to match the layout, not the field name.
        etislat_cash = (CardView) findViewById(R.id.etisalt_cash);
        activeOrangeMoney = (CardView) findViewById(R.id.active_orangeMoney);
        payBankEgypt = (CardView) findViewById(R.id.payBankEgypt);
        machineAman = (CardView) findViewById(R.id.machineAman);
        fawry = (CardView) findViewById(R.id.fawry);
        bTech = (CardView) findViewById(R.id.bTech);
        back = (LinearLayout) findViewById(R.id.back);
        chargeMassary = (CardView) findViewById(R.id.chargeMassary);
        chargeMomkn = (CardView) findViewById(R.id.chargeMomkn);
        chargeCashMasr = (CardView) findViewById(R.id.chargeCashMasr);
        chargeKhatamty = (CardView) findViewById(R.id.chargeKhatmaty);
        alexBusinessmen = (CardView) findViewById(R.id.alexBusinesssMen);
        dahliaBusinesssMen = (CardView) findViewById(R.id.dahliaBusinesssMen);
        sharaiaBusinesssMen = (CardView) findViewById(R.id.sharaiaBusinesssMen);
        babRizk = (CardView) findViewById(R.id.babRizk);
        acidLoans = (CardView) findViewById(R.id.acidLoans);
        alAhlyRealEstateFinance = (CardView) findViewById(R.id.alAhlyRealEstateFinance);
        housingDevelopmentBank = (CardView) findViewById(R.id.housingDevelopmentBank);
        installmentsSohola = (CardView) findViewById(R.id.installmentsSohola);
        installmentsAlexBank = (CardView) findViewById(R.id.installmentsAlexBank);
        depositVodafoneCash = (CardView) findViewById(R.id.depositVodafoneCash);
        vodafone_cash_withdraw = (CardView) findViewById(R.id.vodafone_cash_withdraw);
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        // The title text is resolved from string resources when the screen is created.
        textTitle.setText(getResources().getString(R.string.Financial_transactions));

        getPrivileges();
    }

    /**
     * Attaches one listener per card. Each builds an explicit Intent to its target screen, adds
     * the extras that target takes, and starts it; extras and flags differ between targets as
     * noted below.
     */
    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP means that if Home is already in this task's back stack,
                // the screens above it, this one included, are finished instead of a second Home
                // being stacked on top.
                Intent intent = new Intent(FinancialTransactionsCategory.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        orange_mone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FinancialTransaction gets its ID under the lower-case key serviceID, while the
                // other targets below use ServiceID. Extra keys are case-sensitive, so each key
                // must keep its exact spelling.
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransaction.class);
                // The value 73 is the same ID that getPrivileges checks before hiding this card;
                // the launch ID and the privilege ID are paired in the same way for the other
                // FinancialTransaction cards.
                intent.putExtra("serviceID", "73");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // Same target as the card above; only the service ID differs, 74 here and 75 for the next
        // card.
        vodafone_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "74");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        etislat_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "75");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        babRizk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FinancialTransactionOther takes a ServiceID and a ServiceName. The name is
                // looked up from string resources at tap time, so it matches the text shown for
                // this service.
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransactionOther.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "783");
                intent.putExtra("ServiceName", getResources().getString(R.string.babRizk));
                startActivity(intent);
            }
        });

        acidLoans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GenericEnquiry is the only target here that also gets a fromWhere extra, which
                // carries this class's simple name as a plain string.
                Intent intent = new Intent(FinancialTransactionsCategory.this, GenericEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceName", getResources().getString(R.string.acidLoans));
                intent.putExtra("ServiceID", "674");
                intent.putExtra("fromWhere", "FinancialTransactionsCategory");
                startActivity(intent);
            }
        });


        // The four installment and real-estate cards from here on all open
        // FinancialTransactionOther with an ID and a name. Their IDs, 642, 649, 638 and 645, are
        // also the privilege IDs that getPrivileges checks for these cards.
        installmentsAlexBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransactionOther.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "642");
                intent.putExtra("ServiceName", getResources().getString(R.string.installmentsAlexBank));
                startActivity(intent);
            }
        });

        installmentsSohola.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransactionOther.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "649");
                intent.putExtra("ServiceName", getResources().getString(R.string.installmentsSohola));
                startActivity(intent);
            }
        });

        housingDevelopmentBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransactionOther.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "638");
                intent.putExtra("ServiceName", getResources().getString(R.string.housingDevelopmentBank));
                startActivity(intent);
            }
        });

        alAhlyRealEstateFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransactionOther.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "645");
                intent.putExtra("ServiceName", getResources().getString(R.string.alAhlyRealEstateFinance));
                startActivity(intent);
            }
        });


        activeOrangeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActiveOrangeMoney, PayEgyptBank and BTechBill get no extras. Their cards are
                // hidden under privilege IDs 77, 79 and 236, which are not passed to any screen
                // from here.
                Intent intent = new Intent(FinancialTransactionsCategory.this, ActiveOrangeMoney.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        payBankEgypt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, PayEgyptBank.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        fawry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fawry and machineAman share MachineCharge and differ only in the typeMachine
                // extra. Unlike the other listeners, these two add no flags, so this screen stays
                // beneath MachineCharge on the back stack.
                Intent intent = new Intent(FinancialTransactionsCategory.this, MachineCharge.class);
                intent.putExtra("typeMachine", "fawry");
                startActivity(intent);
            }
        });
        machineAman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, MachineCharge.class);
                intent.putExtra("typeMachine", "aman");
                startActivity(intent);
            }
        });

        bTech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, BTechBill.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        chargeMomkn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four charge cards reuse FinancialTransaction with the lower-case serviceID
                // key. Their IDs 340, 341, 363 and 362 are the same ones checked in getPrivileges.
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "340");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        chargeMassary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "341");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        chargeCashMasr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "363");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        chargeKhatamty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "362");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        alexBusinessmen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three businessmen cards open BusinessMenInquiry with ServiceID and
                // ServiceName, the same pair of keys used for FinancialTransactionOther.
                Intent intent = new Intent(FinancialTransactionsCategory.this, BusinessMenInquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "555");
                intent.putExtra("ServiceName", getResources().getString(R.string.bussinessMenAlex));
                startActivity(intent);
            }
        });

        dahliaBusinesssMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, BusinessMenInquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "560");
                intent.putExtra("ServiceName", getResources().getString(R.string.bussinessMenDahlia));
                startActivity(intent);
            }
        });

        sharaiaBusinesssMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, BusinessMenInquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "577");
                intent.putExtra("ServiceName", getResources().getString(R.string.bussinessMenSharaia));
                startActivity(intent);
            }
        });

        depositVodafoneCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deposit and withdrawal each open their own enquiry screen and pass no extras.
                // getPrivileges hides these two cards under IDs 594 and 821.
                Intent intent = new Intent(FinancialTransactionsCategory.this, DepositVodafoneCashEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        vodafone_cash_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialTransactionsCategory.this, WithdrawalVodafoneCashEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Hides the cards that stored privileges turn off. It only sets GONE and never sets VISIBLE,
     * so a card keeps the visibility given by the layout unless a matching entry holds "false".
     */
    private void getPrivileges() {
        Privilege privilege = new Privilege(FinancialTransactionsCategory.this);
        Progress progress = new Progress(FinancialTransactionsCategory.this);
        // Each entry in this list is a preference key. The key is both the lookup key for its
        // enable value and the source of its numeric ID.
        ArrayList<String> pagePrivileges = privilege.getListFromPreference();
        String privilegeID;
        // The order of entries does not matter, and duplicate keys do no harm, because a match
        // only ever sets a card to GONE.
        for (int i = 0; i < pagePrivileges.size(); i++) {
            // The value is later compared with equals against the literal "false". Any other text,
            // such as "true" or "False", leaves the card shown.
            String enable = progress.getString(pagePrivileges.get(i));
            privilegeID = pagePrivileges.get(i);
            // Every non-digit character is removed and the remaining digits are joined. A key like
            // "priv_73" becomes "73", and digits spread through a key, as in "a1b2", become "12".
            privilegeID = privilegeID.replaceAll("[^0-9]", "");
            // The IDs in this chain are all distinct, so each entry matches at most one branch. An
            // ID not listed here, or a key with no digits, hides nothing.
            if (privilegeID.equals("73") && enable.equals("false")) {
                orange_mone.setVisibility(View.GONE);
            } else if (privilegeID.equals("74") && enable.equals("false")) {
                vodafone_cash.setVisibility(View.GONE);
            } else if (privilegeID.equals("75") && enable.equals("false")) {
                etislat_cash.setVisibility(View.GONE);
            } else if (privilegeID.equals("79") && enable.equals("false")) {
                payBankEgypt.setVisibility(View.GONE);
            } else if (privilegeID.equals("77") && enable.equals("false")) {
                activeOrangeMoney.setVisibility(View.GONE);
            } else if (privilegeID.equals("164") && enable.equals("false")) {
                fawry.setVisibility(View.GONE);
            } else if (privilegeID.equals("204") && enable.equals("false")) {
                machineAman.setVisibility(View.GONE);
            } else if (privilegeID.equals("236") && enable.equals("false")) {
                bTech.setVisibility(View.GONE);
            } else if (privilegeID.equals("340") && enable.equals("false")) {
                chargeMomkn.setVisibility(View.GONE);
            } else if (privilegeID.equals("341") && enable.equals("false")) {
                chargeMassary.setVisibility(View.GONE);
            } else if (privilegeID.equals("362") && enable.equals("false")) {
                chargeKhatamty.setVisibility(View.GONE);
            } else if (privilegeID.equals("363") && enable.equals("false")) {
                chargeCashMasr.setVisibility(View.GONE);
            } else if (privilegeID.equals("555") && enable.equals("false")) {
                alexBusinessmen.setVisibility(View.GONE);
            } else if (privilegeID.equals("560") && enable.equals("false")) {
                dahliaBusinesssMen.setVisibility(View.GONE);
            } else if (privilegeID.equals("577") && enable.equals("false")) {
                sharaiaBusinesssMen.setVisibility(View.GONE);
            } else if (privilegeID.equals("783") && enable.equals("false")) {
                babRizk.setVisibility(View.GONE);
            } else if (privilegeID.equals("674") && enable.equals("false")) {
                acidLoans.setVisibility(View.GONE);
            }else if (privilegeID.equals("594") && enable.equals("false")) {
                depositVodafoneCash.setVisibility(View.GONE);
            }else if (privilegeID.equals("821") && enable.equals("false")) {
                vodafone_cash_withdraw.setVisibility(View.GONE);
            }else if (privilegeID.equals("645") && enable.equals("false")) {
                alAhlyRealEstateFinance.setVisibility(View.GONE);
            }else if (privilegeID.equals("649") && enable.equals("false")) {
                   installmentsSohola.setVisibility(View.GONE);
            }else if (privilegeID.equals("638") && enable.equals("false")) {
                housingDevelopmentBank.setVisibility(View.GONE);
            }else if (privilegeID.equals("642") && enable.equals("false")) {
                installmentsAlexBank.setVisibility(View.GONE);
            }
        }
    }
}
