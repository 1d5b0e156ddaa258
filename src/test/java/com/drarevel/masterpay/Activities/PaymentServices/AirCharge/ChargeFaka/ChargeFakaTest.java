/*
 * Tests the card and bundle top-ups that build their choices from lists served by the PayState
 * stub: a Vodafone mix card, an Etisalat bundle printed over Bluetooth, an Orange Ahsn Nas bundle
 * and an Etisalat renewal. It also tests the refusal of a missing or short number. Each paying
 * flow waits for layoutCharge to appear and picks from the spinners. It then types an eleven-digit
 * number, taps enquiryCharge and accepts the quote and the AlertDialog that follows, before
 * following the result screen. Credit checks start from a freshly reset 1500 and take off the
 * price less a 2% commission.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka;

import static com.drarevel.masterpay.JobRun.awaitDialog;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.awaitVisible;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.tapInDialog;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.AirChargeCategory;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChargeFakaTest {

    @Test
    public void vodafoneMixCardIsChosenFromTheServersListsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        AirChargeCategory category = open(AirChargeCategory.class, new Intent());
        tap(category, R.id.card_mard_vod);
        final ChargeVodafoneMard mard = follow(category, ChargeVodafoneMard.class);
        // The spinners are filled from the server's lists, and layoutCharge is shown once they are
        // in, so nothing is selected before this wait.
        awaitVisible(mard, R.id.layoutCharge);
        final Spinner types = mard.findViewById(R.id.spinnerCardType);
        // Three card types are offered before any value is chosen.
        assertEquals(3, types.getCount());
        ((Spinner) mard.findViewById(R.id.spinnerValues)).setSelection(1);
        // Choosing a value reloads the card types; waiting for two entries keeps the following
        // setSelection(1) from acting on the old list.
        JobRun.awaitCount(types, 2);
        types.setSelection(1);
        type(mard, R.id.airch_phnum, "01012345678");
        tap(mard, R.id.enquiryCharge);
        // yes accepts the quote, and button1 confirms the AlertDialog that comes after it.
        tapInDialog(R.id.yes);
        tapInDialog(android.R.id.button1);

        awaitStart(mard);
        follow(mard, Result.class);
        // The 60 card paid less the 2% commission.
        assertEquals(new BigDecimal("1441.20"), server.credit("1001"));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.contains("رقم التليفون : 01012345678"));
        assertTrue(printed.toString(), printed.contains("قيمة الشحن : 60"));
    }

    @Test
    public void etisalatBundleIsPaidOnTheBluetoothPrinter() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        JobRun.bluetoothPrinter();

        AirChargeCategory category = open(AirChargeCategory.class, new Intent());
        tap(category, R.id.card_mard_etisalat);
        ChargeEtisalatMard mard = follow(category, ChargeEtisalatMard.class);
        awaitVisible(mard, R.id.layoutCharge);
        ((Spinner) mard.findViewById(R.id.spinnerCardType)).setSelection(1);
        type(mard, R.id.airch_phnum, "01112345678");
        tap(mard, R.id.enquiryCharge);
        Dialog dialog = awaitDialog(R.id.yes);
        // The bundle at index 1 of the card types is quoted with a bill of 30.
        assertEquals("30", text(dialog, R.id.passport_bill));
        dialog.findViewById(R.id.yes).performClick();
        tapInDialog(android.R.id.button1);
        // The printer is picked after both confirmations and before waiting for the result screen.
        JobRun.pickPrinter();

        awaitStart(mard);
        follow(mard, Result.class);
        // 30 less the 2% commission.
        assertEquals(new BigDecimal("1470.60"), server.credit("1001"));
        assertFalse(PosprinterService.written().isEmpty());
    }

    @Test
    public void orangeAhsnNasBundleIsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        AirChargeCategory category = open(AirChargeCategory.class, new Intent());
        tap(category, R.id.card_ahsn_nas);
        ChargeOrangeAhsnNas ahsnNas = follow(category, ChargeOrangeAhsnNas.class);
        // No spinner is touched on this form, and the charge still comes out at 20.
        awaitVisible(ahsnNas, R.id.layoutCharge);
        type(ahsnNas, R.id.airch_phnum, "01212345678");
        tap(ahsnNas, R.id.enquiryCharge);
        tapInDialog(R.id.yes);
        tapInDialog(android.R.id.button1);

        awaitStart(ahsnNas);
        follow(ahsnNas, Result.class);
        // 20 less the 2% commission.
        assertEquals(new BigDecimal("1480.40"), server.credit("1001"));
        assertTrue(Printer.printed().toString(), Printer.printed().contains("قيمة الشحن : 20"));
    }

    @Test
    public void etisalatRenewalIsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        AirChargeCategory category = open(AirChargeCategory.class, new Intent());
        tap(category, R.id.card_renew_etisalat);
        RenewFlex renew = follow(category, RenewFlex.class);
        awaitVisible(renew, R.id.layoutCharge);
        ((Spinner) renew.findViewById(R.id.spinnerCardType)).setSelection(1);
        type(renew, R.id.airch_phnum, "01112345678");
        tap(renew, R.id.enquiryCharge);
        tapInDialog(R.id.yes);
        tapInDialog(android.R.id.button1);

        awaitStart(renew);
        follow(renew, Result.class);
        // 80 less the 2% commission.
        assertEquals(new BigDecimal("1421.60"), server.credit("1001"));
        assertTrue(Printer.printed().toString(), Printer.printed().contains("قيمة الشحن : 80"));
    }

    @Test
    public void aMissingOrShortNumberIsRefused() {
        JobRun.server();
        JobRun.signedIn();
        // Opened straight with ServiceID 550 and a service name, skipping the category screen.
        RenewFlex renew = open(RenewFlex.class, new Intent().putExtra("ServiceID", "550").putExtra("ServiceName", "Flex"));
        awaitVisible(renew, R.id.layoutCharge);
        tap(renew, R.id.enquiryCharge);
        assertEquals(renew.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());
        // Ten digits: the num_11 refusal shows that eleven are needed.
        type(renew, R.id.airch_phnum, "0101234567");
        tap(renew, R.id.enquiryCharge);
        assertEquals(renew.getString(R.string.num_11), ShadowToast.getTextOfLatestToast());
    }
}
