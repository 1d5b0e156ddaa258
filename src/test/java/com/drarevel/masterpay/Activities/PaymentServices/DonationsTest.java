/*
 * Robolectric tests cover the donations hub, reached from its home tile. Each target's form is
 * filled, the enquiry shows a fee dialog with the total, and sending from that dialog pays through
 * the PayState stub and opens Result, or goes through the printer pick when a Bluetooth printer is
 * set. start, awaitFees, confirm and assertPaid hold the shared steps. The After method resets the
 * stub because payments here change the credit. Further cases cover leaving a screen mid-enquiry
 * or mid-print, refused input, and privilege entries that hide targets.
 */
package com.drarevel.masterpay.Activities.PaymentServices;

import static com.drarevel.masterpay.JobRun.await;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DonationsTest {

    /** Payments lower the seeded credit that other tests read. */
    @After
    public void seedAgain() throws Exception {
        // JUnit runs this even when a test fails, so a payment made partway through does not carry
        // over.
        JobRun.server().reset();
    }

    @Test
    public void foodBankMeatDonationHasItsFixedAmount() throws Exception {
        PayState server = start();
        Donations donations = JobRun.fromTile(R.string.Donations, Donations.class);
        tap(donations, R.id.foodBank);
        // The food bank's amount is fixed and shown before any enquiry, so name and phone are the
        // only input.
        assertEquals("150", text(donations, R.id.valueOf_donations_foodBank));
        type(donations, R.id.name_in_foodbank, "سامي فؤاد");
        type(donations, R.id.phone_in_foodBank, "01055555555");
        tap(donations, R.id.enquiry_food_bank);
        confirm(donations, "150");

        // No commission is taken here: 1500 - 150 = 1350.
        assertPaid(server, "1350", " قيمة التبرع : 150");
    }

    @Test
    public void longLiveEgyptDonationIsPaidAndPrinted() throws Exception {
        PayState server = start();
        Donations donations = JobRun.fromTile(R.string.Donations, Donations.class);
        tap(donations, R.id.liveEgypt);
        type(donations, R.id.eg_name, "سامي فؤاد");
        type(donations, R.id.eg_phnum, "01055555555");
        type(donations, R.id.eg_val, "100");
        tap(donations, R.id.eg_pay);
        confirm(donations, "100");

        // This receipt line has no leading space, unlike the food bank and Resala lines, so each
        // target's own format is matched.
        assertPaid(server, "1400", "قيمة التبرع : 100");
    }

    @Test
    public void beitZakahReceiptGoesToTheBluetoothPrinter() throws Exception {
        PayState server = start();
        JobRun.bluetoothPrinter();
        Donations donations = JobRun.fromTile(R.string.Donations, Donations.class);
        tap(donations, R.id.beitZakah);
        type(donations, R.id.beit_name, "سامي فؤاد");
        type(donations, R.id.phone_num_beitZakah, "01055555555");
        type(donations, R.id.value_beitZakah, "75");
        tap(donations, R.id.pay_beitZakah);
        // With a Bluetooth printer set, sending from the fee dialog leads to the printer pick
        // rather than straight to Result.
        awaitFees("75").findViewById(R.id.passport_send).performClick();
        JobRun.pickPrinter();
        awaitStart(donations);

        follow(donations, Result.class);
        // 1500 - 75 = 1425; stripping zeros makes a credit of 1425.00 compare equal to the text
        // 1425.
        assertEquals("1425", server.credit("1001").stripTrailingZeros().toPlainString());
        assertFalse(PosprinterService.written().isEmpty());
    }

    @Test
    public void resalaZakahIsPaidAndPrinted() throws Exception {
        PayState server = start();
        Donations donations = JobRun.fromTile(R.string.Donations, Donations.class);
        tap(donations, R.id.resla_club);
        // The toolbar title switches to the chosen target and is checked against the resource.
        assertEquals(donations.getString(R.string.resla_club), text(donations, R.id.titleToolbar));
        ((Spinner) donations.findViewById(R.id.spinnerDonationType)).setSelection(1);
        type(donations, R.id.userPhone, "01055555555");
        type(donations, R.id.DonationValue, "60");
        tap(donations, R.id.donation_inq);
        confirm(donations, "60");

        assertPaid(server, "1440", " قيمة التبرع : 60");
    }

    @Test
    public void leavingResalaMidEnquiryOrMidPrintOpensNothing() throws Exception {
        start();
        JobRun.bluetoothPrinter();
        final Donations donations = JobRun.fromTile(R.string.Donations, Donations.class);
        tap(donations, R.id.resla_club);
        type(donations, R.id.userPhone, "01055555555");
        type(donations, R.id.DonationValue, "60");
        // The agent closes the progress and goes back before the fee comes.
        donations.findViewById(R.id.donation_inq).performClick();
        ShadowDialog.getLatestDialog().cancel();
        donations.findViewById(R.id.back).performClick();
        // Runs the pending fragment change at once, so the form is gone before the late answer
        // arrives.
        donations.getSupportFragmentManager().executePendingTransactions();
        // Gives the abandoned answer 2000 ms to arrive after the form has gone; the test expects
        // this to end without a crash.
        JobRun.idleWithoutCrash(2000);

        tap(donations, R.id.resla_club);
        // Phone and amount are not typed again; the awaited total of 60 shows the form kept the
        // earlier values.
        tap(donations, R.id.donation_inq);
        awaitFees("60").findViewById(R.id.passport_send).performClick();
        JobRun.pickPrinter();
        // The receipt has already reached the Bluetooth printer when the dialog is cancelled and
        // the screen is left.
        JobRun.awaitBluetoothReceipt();
        ShadowDialog.getLatestDialog().cancel();
        tap(donations, R.id.back);
        // The 12 s print wait ends after the screen is gone.
        JobRun.idleWithoutCrash(13000);
        // peekNextStartedActivity leaves the queue untouched; null means the delayed step opened
        // nothing once its screen had gone.
        assertNull(shadowOf(donations).peekNextStartedActivity());
    }

    @Test
    public void emptyFieldsAndANilAmountAreRefused() throws Exception {
        start();
        final Donations donations = JobRun.fromTile(R.string.Donations, Donations.class);
        tap(donations, R.id.liveEgypt);
        type(donations, R.id.eg_name, "سامي فؤاد");
        type(donations, R.id.eg_phnum, "01055555555");
        tap(donations, R.id.eg_pay);
        // With no amount the device refuses at once with the fill-all toast.
        assertEquals(donations.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        type(donations, R.id.eg_val, "0");
        tap(donations, R.id.eg_pay);
        // Toasts are not reset here, so the fill-all toast is still the latest; the wait is for
        // any other text, which the server's answer to 0 then supplies.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !donations.getString(R.string.fill_all_f).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("برجاء ادخال قيمة صحيحة", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hubHidesOnlyTheTargetsTurnedOff() {
        JobRun.server();
        // The hub is opened only after these entries are stored, so it reads them while showing
        // its targets.
        new Privilege(RuntimeEnvironment.getApplication()).addToPreference(new ArrayList<>(Arrays.asList("29false", "30true", "180false")));
        Donations donations = open(Donations.class, new Intent());
        assertEquals(View.VISIBLE, donations.findViewById(R.id.foodBank).getVisibility());
        assertEquals(View.GONE, donations.findViewById(R.id.liveEgypt).getVisibility());
        assertEquals(View.VISIBLE, donations.findViewById(R.id.beitZakah).getVisibility());
        assertEquals(View.GONE, donations.findViewById(R.id.resla_club).getVisibility());
    }

    /**
     * Resets the stub to its seed before a paying case; unlike the other classes here, these cases
     * do not call signedIn.
     */
    private static PayState start() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        return server;
    }

    /** Waits for the enquiry's dialog and checks the total it shows. */
    private static Dialog awaitFees(String total) {
        // The dialog is found by its send button, and its total is compared as shown text, such as
        // "150".
        Dialog dialog = JobRun.awaitDialog(R.id.passport_send);
        assertEquals(total, ((TextView) dialog.findViewById(R.id.passport_totalCost)).getText().toString());
        return dialog;
    }

    /** Confirms the payment in the enquiry's dialog and waits for Result. */
    private static void confirm(Donations donations, String total) {
        // Sending pays; the wait and follow then fail unless Result is the screen started.
        awaitFees(total).findViewById(R.id.passport_send).performClick();
        awaitStart(donations);
        follow(donations, Result.class);
    }

    private static void assertPaid(PayState server, String credit, String line) {
        // Stripping trailing zeros lets a credit such as 1350.00 match the text "1350".
        assertEquals(credit, server.credit("1001").stripTrailingZeros().toPlainString());
        List<String> receipt = Printer.printed();
        // contains needs an exact line, leading spaces included; the receipt list is the failure
        // message.
        assertTrue(receipt + "", receipt.contains(line));
    }
}
