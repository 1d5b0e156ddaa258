/*
 * Robolectric tests of the three-step speed-and-quota change flow, checked against the stubbed
 * server. Step 1 looks up a landline. Step 2 lists the promotions in a RecyclerView. Step 3 takes
 * speed, quota and duration from spinners. PayUpDown then pays and prints. The Bluetooth test
 * skips the steps and opens PayUpDown with the extras step 3 would hand on. Agent "1001" starts
 * from 1500 credit, and the @After hook restores it.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Activities.PaymentServices.InternetBills.InternetBillsCategories;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpDownTest {

    /** The payments here change the seeded credit and bills that other tests start from. */
    @After
    public void restoreSeed() throws Exception {
        // Undoes this class's payments so other tests see the seeded credit.
        JobRun.server().reset();
    }

    @Test
    public void agentUpgradesASubscriberAndPaysForThreeMonths() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        InternetBillsCategories categories = open(InternetBillsCategories.class, new Intent());
        tap(categories, R.id.upgradeDown);
        UpDownStep1 step1 = follow(categories, UpDownStep1.class);
        type(step1, R.id.govern_codeUp, "02");
        type(step1, R.id.tel_numUp, "24681357");
        tap(step1, R.id.show_resUp);
        awaitStart(step1);

        UpDownStep2 step2 = follow(step1, UpDownStep2.class);
        // JobRun.row returns the view of the first adapter row, so that the card inside it can be
        // clicked.
        View upgrade = JobRun.row(step2, R.id.recyclePremotion, 0);
        // The placeholder "choose" entry is left out, so the first row is the upgrade.
        assertEquals(2, ((RecyclerView) step2.findViewById(R.id.recyclePremotion)).getAdapter().getItemCount());
        // The click goes to the cardPromotion view inside the row, not the row itself; that click
        // is what opens step 3.
        upgrade.findViewById(R.id.cardPromotion).performClick();
        awaitStart(step2);

        UpDownStep3 step3 = follow(step2, UpDownStep3.class);
        assertEquals("ترقية السرعة", text(step3, R.id.valuePromotion));
        ((Spinner) step3.findViewById(R.id.spiner_speed)).setSelection(1);
        ((Spinner) step3.findViewById(R.id.spiner_limit)).setSelection(2);
        // Speed and quota alone are not enough: with no duration chosen, the details tap is
        // refused at once with NoSelectedDuration.
        tap(step3, R.id.details_step);
        assertEquals(step3.getString(R.string.NoSelectedDuration), ShadowToast.getTextOfLatestToast());
        ((Spinner) step3.findViewById(R.id.spiner_duration)).setSelection(2);
        // Duration index 2 is chosen before this tap, giving the 3 months priced below.
        tap(step3, R.id.details_step);
        awaitStart(step3);

        PayUpDown pay = follow(step3, PayUpDown.class);
        // (150 speed + 60 quota) a month for 3 months, plus 5 cost
        assertEquals("635", text(pay, R.id.total_amount));
        tap(pay, R.id.payUpDown);
        awaitStart(pay);

        // The credit works out as 1500 - 635 + 2 = 867.00.
        follow(pay, Result.class);
        // 630 + 5 cost - 2 commission
        assertEquals(new BigDecimal("867.00"), server.credit("1001").setScale(2));
        // The receipt's bill line is the 630 before cost; the total line adds the 5 cost.
        assertTrue(Printer.printed().contains(" قيمة الفاتورة : 630"));
        assertTrue(Printer.printed().contains(" اجمالي التكلفة : 635"));
    }

    @Test
    public void theReceiptPrintsOnTheBluetoothPrinter() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        // Sets up the Bluetooth printer, so that paying asks for a paired printer.
        JobRun.bluetoothPrinter();
        // What step 3 hands on for a month of 30 Mbps with the 140 GB quota.
        Intent quote = new Intent().putExtra("CustomerPhone", "02-25551234").putExtra("CustomerName", "طارق نبيل")
                .putExtra("valuePromotion", "2").putExtra("valueSpeed", "30").putExtra("valueLimit", "140")
                .putExtra("valueDuration", "1").putExtra("AmountInServiceProvider", "150").putExtra("ServiceCost", "5")
                .putExtra("Commission", "2").putExtra("EndUserPay", "155").putExtra("BalancePayable", true);
        // EndUserPay 155 is AmountInServiceProvider 150 plus ServiceCost 5.
        PayUpDown pay = open(PayUpDown.class, quote);
        tap(pay, R.id.payUpDown);
        // Picks the paired printer from the dialog that the pay tap brings up.
        JobRun.pickPrinter();
        // This flow is judged finished once PosprinterService has received written output, not by
        // a new screen starting.
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PosprinterService.written().isEmpty();
            }
        });
        // 150 + 5 cost - 2 commission
        assertEquals(new BigDecimal("1347.00"), server.credit("1001").setScale(2));
        // An empty Printer log shows the receipt went only to the Bluetooth printer. The credit
        // above works out as 1500 - 155 + 2 = 1347.00.
        assertTrue(Printer.printed().isEmpty());
    }

    @Test
    public void emptyFieldsAndANumberWithoutTheServiceAreRefused() {
        JobRun.server();
        JobRun.signedIn();
        UpDownStep1 step1 = open(UpDownStep1.class, new Intent());
        type(step1, R.id.tel_numUp, "24681357");
        tap(step1, R.id.show_resUp);
        // A missing governorate code is refused at once with fill_all_f.
        assertEquals(step1.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        // Clearing toasts stops the earlier fill_all_f toast from being read as the server's
        // answer.
        ShadowToast.reset();
        type(step1, R.id.govern_codeUp, "02");
        type(step1, R.id.tel_numUp, "11111111");
        tap(step1, R.id.show_resUp);
        // For a number without the service, the server's message arrives as a toast after the
        // lookup.
        assertEquals("هذا الرقم غير مشترك فى الخدمة", JobRun.awaitToast());
    }
}
