/*
 * Tests the air-time top-up screens: a Vodafone top-up printed on the built-in printer, and an
 * Orange total top-up printed over Bluetooth. It also covers input checks on the Orange form, a
 * total top-up above the credit, and cards hidden by the privilege list. A paying flow fills the
 * form, opens the quote, accepts it with yes and then confirms an AlertDialog with button1, and
 * only after that awaits the result screen. The credit checks assume the stub was just reset to
 * its seed of 1500 and take off the value less a 2% commission.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AirCharge;

import static com.drarevel.masterpay.JobRun.awaitDialog;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.tapInDialog;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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

@RunWith(RobolectricTestRunner.class)
public class AirChargeTest {

    @Test
    public void vodafoneTopUpIsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        AirChargeCategory category = open(AirChargeCategory.class, new Intent());
        tap(category, R.id.card_air_vod);
        AirCharge charge = follow(category, AirCharge.class);
        type(charge, R.id.airch_phnum, "01012345678");
        type(charge, R.id.airch_val, "50");
        tap(charge, R.id.show_details_airCharging);
        Dialog dialog = awaitDialog(R.id.yes);
        // The top-up quote shows a total equal to the typed value.
        assertEquals("50", text(dialog, R.id.passport_totalCost));
        dialog.findViewById(R.id.yes).performClick();
        // Accepting the quote brings a second confirmation; button1 is the positive button of an
        // Android AlertDialog.
        tapInDialog(android.R.id.button1);

        awaitStart(charge);
        follow(charge, Result.class);
        // 50 paid less the 2% commission.
        assertEquals(new BigDecimal("1451.00"), server.credit("1001"));
        List<String> printed = Printer.printed();
        // The printed list is passed as the failure message, so a failing check shows every line
        // that was printed.
        assertTrue(printed.toString(), printed.contains(charge.getString(R.string.charge_vod)));
        assertTrue(printed.toString(), printed.contains("رقم التليفون : 01012345678"));
        assertTrue(printed.toString(), printed.contains("قيمة الشحن : 50"));
    }

    @Test
    public void orangeTotalTopUpIsPaidOnTheBluetoothPrinter() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        JobRun.bluetoothPrinter();

        AirChargeCategory category = open(AirChargeCategory.class, new Intent());
        tap(category, R.id.card_air_total);
        // Total top-ups have their own category screen between the top-up category and the
        // operator form.
        AirChargeTotalCategory totals = follow(category, AirChargeTotalCategory.class);
        tap(totals, R.id.card_charge_orange);
        AirChargeTotal charge = follow(totals, AirChargeTotal.class);
        type(charge, R.id.airch_total, "01212345678");
        type(charge, R.id.val_total, "300");
        tap(charge, R.id.details_totalCharge);
        tapInDialog(R.id.yes);
        tapInDialog(android.R.id.button1);
        // The printer is picked after both confirmations and before waiting for the result screen.
        JobRun.pickPrinter();

        awaitStart(charge);
        follow(charge, Result.class);
        // 300 paid less the 2% commission.
        assertEquals(new BigDecimal("1206.00"), server.credit("1001"));
        assertFalse(PosprinterService.written().isEmpty());
    }

    @Test
    public void topUpInputIsChecked() {
        JobRun.server();
        JobRun.signedIn();
        // The key extra 2 sets the operator this form serves; the comment further down calls it
        // the Orange screen.
        AirCharge charge = open(AirCharge.class, new Intent().putExtra("key", 2));
        tap(charge, R.id.show_details_airCharging);
        assertEquals(charge.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        // A ten-digit number is refused with num_11, so eleven digits are needed.
        type(charge, R.id.airch_phnum, "0121234567");
        type(charge, R.id.airch_val, "50");
        tap(charge, R.id.show_details_airCharging);
        assertEquals(charge.getString(R.string.num_11), ShadowToast.getTextOfLatestToast());

        type(charge, R.id.airch_phnum, "01212345678");
        // 201 is refused with check_valueCharge, while 50 and 20 pass elsewhere in this class.
        type(charge, R.id.airch_val, "201");
        tap(charge, R.id.show_details_airCharging);
        assertEquals(charge.getString(R.string.check_valueCharge), ShadowToast.getTextOfLatestToast());

        // The value takes whole numbers only: a typed decimal point is dropped.
        EditText value = charge.findViewById(R.id.airch_val);
        value.setText("");
        // Appending 12.5 leaves 125: only the point is dropped, not the digit after it.
        value.getText().append("12.5");
        assertEquals("125", value.getText().toString());

        // A Vodafone number on the Orange screen is asked about, and can go on.
        type(charge, R.id.airch_phnum, "01012345678");
        type(charge, R.id.airch_val, "20");
        tap(charge, R.id.show_details_airCharging);
        // yesContinue accepts the warning about the number's operator; the quote then opens with
        // the 20 as its bill.
        tapInDialog(R.id.yesContinue);
        assertEquals("20", text(awaitDialog(R.id.yes), R.id.passport_bill));
    }

    @Test
    public void aTotalTopUpAboveTheCreditCannotBePaid() {
        JobRun.server();
        JobRun.signedIn();
        AirChargeTotal charge = open(AirChargeTotal.class, new Intent().putExtra("ServiceID", "26"));
        type(charge, R.id.airch_total, "01012345678");
        // 2000 is above the seeded 1500, so the quote hides yes and gives its no button the
        // notenough_credit text.
        type(charge, R.id.val_total, "2000");
        tap(charge, R.id.details_totalCharge);
        Dialog dialog = awaitDialog(R.id.no);
        assertEquals(View.GONE, dialog.findViewById(R.id.yes).getVisibility());
        assertEquals(charge.getString(R.string.notenough_credit), text(dialog, R.id.no));
    }

    @Test
    public void servicesTurnedOffHideTheirCards() {
        JobRun.server();
        Application app = RuntimeEnvironment.getApplication();
        JobRun.signedIn();
        // Ids 7, 26, 40 and 291 are switched off and 41 on. With this list both Vodafone cards are
        // hidden, while card_air_total stays shown.
        new Privilege(app).addToPreference(new ArrayList<>(Arrays.asList("7false", "26false", "40false", "41true", "291false")));
        AirChargeCategory category = open(AirChargeCategory.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.card_air_vod).getVisibility());
        assertEquals(View.GONE, category.findViewById(R.id.card_mard_vod).getVisibility());
        // One of the three total services is still on.
        assertEquals(View.VISIBLE, category.findViewById(R.id.card_air_total).getVisibility());

        tap(category, R.id.card_air_total);
        AirChargeTotalCategory totals = follow(category, AirChargeTotalCategory.class);
        // Inside the total category the same list hides the Vodafone and Orange cards and leaves
        // Etisalat.
        assertEquals(View.GONE, totals.findViewById(R.id.card_charge_vod).getVisibility());
        assertEquals(View.GONE, totals.findViewById(R.id.card_charge_orange).getVisibility());
        assertEquals(View.VISIBLE, totals.findViewById(R.id.card_charge_etislat).getVisibility());
    }
}
