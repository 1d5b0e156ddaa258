/*
 * Robolectric tests of mobile-bill payments for Vodafone and Orange numbers. An inquiry opens a
 * dialog with the bill, the total and yes, edit or no buttons. The edit path opens a second dialog
 * for a new amount, and the bill dialog then shows the new figures. Each paying test resets the
 * server itself, since the class has no @After hook. Credit is compared without setScale, so both
 * value and scale must match, as BigDecimal.equals compares both.
 */
package com.drarevel.masterpay.Activities.PaymentServices.MobileBills;

import static com.drarevel.masterpay.JobRun.awaitDialog;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MobileBillsTest {

    @Test
    public void vodafoneBillIsFoundPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        MobileBillsCategory category = open(MobileBillsCategory.class, new Intent());
        tap(category, R.id.relative_vod_bill);
        MobileBills bills = follow(category, MobileBills.class);
        type(bills, R.id.phone_num, "01012345678");
        tap(bills, R.id.enquiry);
        // The total of 152 on the dialog is the 150.5 bill plus a 1.5 cost.
        Dialog dialog = awaitDialog(R.id.yes);
        assertEquals("150.5", text(dialog, R.id.passport_bill));
        assertEquals("152", text(dialog, R.id.passport_totalCost));

        dialog.findViewById(R.id.yes).performClick();
        awaitStart(bills);
        // The credit works out as 1500 - 152 + 0.75 = 1348.75.
        follow(bills, Result.class);
        // 152 paid less the 0.75 commission.
        assertEquals(new BigDecimal("1348.75"), server.credit("1001"));
        List<String> printed = Printer.printed();
        // Passing printed.toString() as the message shows the whole receipt when a line is
        // missing.
        assertTrue(printed.toString(), printed.contains("رقم التليفون : 01012345678"));
        assertTrue(printed.toString(), printed.contains("قيمة الشحن : 150.5"));
        assertTrue(printed.toString(), printed.contains("اجمالي التكلفة : 152"));
    }

    @Test
    public void orangeCompanyBillAboveTheCreditIsPaidInPartOnTheBluetoothPrinter() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        JobRun.bluetoothPrinter();

        MobileBillsCategory category = open(MobileBillsCategory.class, new Intent());
        tap(category, R.id.orangeCompaniesBill);
        MobileBillsOrange bills = follow(category, MobileBillsOrange.class);
        type(bills, R.id.phone_num, "01211112222");
        type(bills, R.id.value, "2350");
        tap(bills, R.id.enquiry);
        // Because yes is hidden when the total exceeds the credit, the wait is on the dialog's
        // updateBill button instead.
        Dialog dialog = awaitDialog(R.id.updateBill);
        // 2351.5 is more than the agent's 1500: only the edit is offered.
        assertEquals(View.GONE, dialog.findViewById(R.id.yes).getVisibility());
        // The no button carries the notenough_credit text.
        assertEquals(bills.getString(R.string.notenough_credit), text(dialog, R.id.no));

        dialog.findViewById(R.id.updateBill).performClick();
        Dialog edit = awaitDialog(R.id.btnNewValue_orange);
        JobRun.type(edit, R.id.editNewValue_orange, "1000");
        // Confirming the new value of 1000 brings back a bill dialog that offers yes, since 1001.5
        // fits in the credit.
        edit.findViewById(R.id.btnNewValue_orange).performClick();
        dialog = awaitDialog(R.id.yes);
        assertEquals("1001.5", text(dialog, R.id.passport_totalCost));
        dialog.findViewById(R.id.yes).performClick();

        JobRun.pickPrinter();
        // Paying with a Bluetooth receipt needs the printer picked before the screen moves on.
        awaitStart(bills);
        // This screen goes back to Home after a Bluetooth receipt.
        assertEquals(Home.class.getName(), shadowOf(bills).getNextStartedActivity().getComponent().getClassName());
        // 1001.5 paid less the 5 commission.
        assertEquals(new BigDecimal("503.50"), server.credit("1001"));
        // The credit works out as 1500 - 1001.5 + 5 = 503.50.
        assertFalse(PosprinterService.written().isEmpty());
    }

    @Test
    public void pendingOrangeBillIsPaidWithAnEditedAmount() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        MobileBillsCategory category = open(MobileBillsCategory.class, new Intent());
        tap(category, R.id.relative_orange_bill);
        MobileBills bills = follow(category, MobileBills.class);
        type(bills, R.id.phone_num, "01212345678");
        tap(bills, R.id.enquiry);
        final Dialog dialog = awaitDialog(R.id.updateBill);
        // This pending Orange bill offers edit next to yes.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.updateBill).getVisibility());
        dialog.findViewById(R.id.updateBill).performClick();
        Dialog edit = awaitDialog(R.id.btnNewValue_orange);
        JobRun.type(edit, R.id.editNewValue_orange, "100");
        edit.findViewById(R.id.btnNewValue_orange).performClick();
        // Here the same dialog is updated in place with the new amount, so the test waits for its
        // text instead of waiting for a new dialog.
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(dialog, R.id.passport_bill).equals("100");
            }
        });
        // 101.5 is the edited 100 plus the 1.5 cost.
        assertEquals("101.5", text(dialog, R.id.passport_totalCost));
        dialog.findViewById(R.id.yes).performClick();

        awaitStart(bills);
        // The credit works out as 1500 - 101.5 + 0.5 = 1399.00.
        follow(bills, Result.class);
        // 101.5 paid less the 0.5 commission.
        assertEquals(new BigDecimal("1399.00"), server.credit("1001"));
        assertTrue(Printer.printed().toString(), Printer.printed().contains("قيمة الشحن : 100"));
    }

    @Test
    public void hiddenServicesShortAndUnknownNumbersAreRefused() {
        JobRun.server();
        Application app = RuntimeEnvironment.getApplication();
        JobRun.signedIn();
        // With these privilege entries stored, the category screen hides the Vodafone card and
        // keeps the Orange one.
        new Privilege(app).addToPreference(new ArrayList<>(Arrays.asList("4false", "5true")));
        MobileBillsCategory category = open(MobileBillsCategory.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.relative_vod_bill).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.relative_orange_bill).getVisibility());

        tap(category, R.id.relative_orange_bill);
        MobileBills bills = follow(category, MobileBills.class);
        type(bills, R.id.phone_num, "0121234567");
        tap(bills, R.id.enquiry);
        // A ten-digit number is refused at once with num_11.
        assertEquals(bills.getString(R.string.num_11), ShadowToast.getTextOfLatestToast());

        // Clearing toasts stops num_11 from answering the server wait below.
        ShadowToast.reset();
        type(bills, R.id.phone_num, "01200000000");
        tap(bills, R.id.enquiry);
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());
    }
}
