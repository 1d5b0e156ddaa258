/*
 * Robolectric tests of paying a landline bill. Entering a governorate code and number brings up a
 * confirmation dialog with the client and total. Confirming pays, and the receipt goes either to
 * the built-in Printer or to a Bluetooth printer picked from the paired ones. Agent "1001" starts
 * from 1500 credit, and the @After hook restores it.
 */
package com.drarevel.masterpay.Activities.PaymentServices.LandPhone;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class LandPhoneBillTest {

    /** The payments here change the seeded credit and bills that other tests start from. */
    @After
    public void restoreSeed() throws Exception {
        // Restores the seeded credit and bills after this class's payments.
        JobRun.server().reset();
    }

    @Test
    public void agentPaysALandlineBillAndPrintsTheReceipt() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        CategoryLandPhone category = open(CategoryLandPhone.class, new Intent());
        tap(category, R.id.LandPhoneBill);
        LandPhoneBill bill = follow(category, LandPhoneBill.class);
        type(bill, R.id.code_gov_land_bill, "02");
        type(bill, R.id.phone_land_bill, "23456789");
        tap(bill, R.id.enquiry_land_phone_bill);
        // The inquiry answers with a dialog; awaitDialog waits for the one holding the yes button.
        Dialog dialog = JobRun.awaitDialog(R.id.yes);
        assertEquals("سامي عبد الله", ((TextView) dialog.findViewById(R.id.clientName)).getText().toString());
        // 89.25 is the 87.25 bill plus the 2.00 cost.
        assertEquals("89.25", ((TextView) dialog.findViewById(R.id.passport_totalCost)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        awaitStart(bill);

        // The credit works out as 1500 - 89.25 + 0.50 = 1411.25.
        follow(bill, Result.class);
        // 87.25 + 2.00 cost - 0.50 commission
        assertEquals(new BigDecimal("1411.25"), server.credit("1001").setScale(2));
        // Unlike the internet-bill receipts, these lines have no leading space.
        assertTrue(Printer.printed().contains("قيمة الفاتورة : 87.25"));
        assertTrue(Printer.printed().contains("اجمالي التكلفة : 89.25"));
    }

    @Test
    public void theReceiptPrintsOnTheBluetoothPrinterPickedFromThePairedOnes() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        JobRun.bluetoothPrinter();

        LandPhoneBill bill = open(LandPhoneBill.class, new Intent());
        type(bill, R.id.code_gov_land_bill, "03");
        // Code 03 takes a seven-digit number, where 02 above took eight.
        type(bill, R.id.phone_land_bill, "4876543");
        tap(bill, R.id.enquiry_land_phone_bill);
        JobRun.tapInDialog(R.id.yes);
        // Confirming the bill asks for a printer before the Result screen starts.
        JobRun.pickPrinter();
        awaitStart(bill);

        // The credit works out as 1500 - 47 + 0.50 = 1453.50.
        follow(bill, Result.class);
        // 45 + 2 cost - 0.50 commission
        assertEquals(new BigDecimal("1453.50"), server.credit("1001").setScale(2));
        assertFalse(PosprinterService.written().isEmpty());
        // Output in PosprinterService with an empty Printer log shows the receipt went only to
        // Bluetooth.
        assertTrue(Printer.printed().isEmpty());
    }

    @Test
    public void emptyFieldsALongNumberAndAnUnknownNumberAreRefused() throws Exception {
        JobRun.server();
        JobRun.signedIn();
        LandPhoneBill bill = open(LandPhoneBill.class, new Intent());
        type(bill, R.id.phone_land_bill, "23456789");
        tap(bill, R.id.enquiry_land_phone_bill);
        // The empty code is caught first, before any server call.
        assertEquals(bill.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        type(bill, R.id.code_gov_land_bill, "02");
        type(bill, R.id.phone_land_bill, "234567890");
        tap(bill, R.id.enquiry_land_phone_bill);
        // With code 02, a nine-digit number is refused with check_land_num.
        assertEquals(bill.getString(R.string.check_land_num), ShadowToast.getTextOfLatestToast());

        // Clearing toasts keeps check_land_num from answering the server wait below.
        ShadowToast.reset();
        type(bill, R.id.phone_land_bill, "11111111");
        tap(bill, R.id.enquiry_land_phone_bill);
        // An eight-digit number with no bill on the server comes back as a toast.
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());
    }
}
