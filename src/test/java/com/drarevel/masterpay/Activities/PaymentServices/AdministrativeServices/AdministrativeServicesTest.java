/*
 * Robolectric tests of the administrative services menu and its forms: passport, death and
 * marriage certificates, external birth documentation, national ID card and commercial register
 * extract. Each paid case fills a form, checks the total in the fee dialog, pays, follows to
 * Result and compares the server's remaining credit for center 1001 with an expected figure.
 * Receipts go to the built-in printer unless a Bluetooth printer is set up. Leaving mid-enquiry or
 * mid-print must open nothing. The menu shows only granted cards.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AdministrativeServices;

import static com.drarevel.masterpay.JobRun.awaitDialog;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.tapInDialog;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Network.Service;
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

@RunWith(RobolectricTestRunner.class)
public class AdministrativeServicesTest {

    /** Payments lower the seeded credit that other tests read. */
    @After
    public void seedAgain() throws Exception {
        JobRun.server().reset();
    }

    @Test
    public void passportFeeIsPaidFromTheHomeTileAndPrintedOnTheTerminal() throws Exception {
        // start resets the server, so each payment begins from the same seeded credit and the
        // expected balances hold in any test order.
        PayState server = start();
        // The screen is reached through the Home tile titled with the adminstrative_services
        // string, as an agent would open it.
        AdministrativeServices services = JobRun.fromTile(R.string.adminstrative_services, AdministrativeServices.class);

        tap(services, R.id.passport);
        type(services, R.id.name_in_passport, "سامي فؤاد");
        type(services, R.id.national_id_passport, "28801011234567");
        type(services, R.id.profession_passport, "مهندس");
        tap(services, R.id.done_passport);
        // The dialog shows a bill of 140 here, while confirm checks a total of 145, and 145 is the
        // figure the printed service-cost line carries.
        Dialog dialog = awaitDialog(R.id.passport_send);
        assertEquals("140", ((TextView) dialog.findViewById(R.id.passport_bill)).getText().toString());
        confirm(services, "145");

        assertEquals("1358", credit(server));
        // No Bluetooth printer is set up in this test, so the receipt text lands on the built-in
        // printer.
        assertTrue(Printer.printed().contains(" تكلفة الخدمة : 145"));
    }

    @Test
    public void deathCertificateIsPaidPrintedAndResultOpens() throws Exception {
        PayState server = start();
        AdministrativeServices services = JobRun.fromTile(R.string.adminstrative_services, AdministrativeServices.class);

        tap(services, R.id.mechanical_death_certificate);
        death(services);
        // A fee dialog closed without paying lets the enquiry run again.
        awaitDialog(R.id.passport_send).cancel();
        JobRun.idle();
        // Clickable again means the cancelled fee dialog re-enabled the request button, so the
        // same enquiry can be sent twice.
        assertTrue(services.findViewById(R.id.done_death).isClickable());
        tap(services, R.id.done_death);
        confirm(services, "50");

        assertEquals("1453", credit(server));
        assertTrue(Printer.printed().contains(" تكلفة الخدمة : 50"));
    }

    @Test
    public void externalDocumentTakesItsBirthDateFromThePicker() throws Exception {
        PayState server = start();
        final AdministrativeServices services = JobRun.fromTile(R.string.adminstrative_services, AdministrativeServices.class);

        tap(services, R.id.external_documentation_of_mechanized_birth_certificates);
        type(services, R.id.name_in_external, "سامي فؤاد");
        type(services, R.id.motherName_in_external, "نادية");
        type(services, R.id.nationaID_in_external, "28801011234567");
        type(services, R.id.clientNum_in_external, "01055555555");
        // A typed date is not taken: the field must be filled by its picker.
        type(services, R.id.birthDate_in_external, "1988");
        tap(services, R.id.done_externalDoc);
        assertEquals(services.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        tap(services, R.id.birthDate_in_external);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2 is March and the field reads 5/3/1988 after
        // the positive button.
        picker.updateDate(1988, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobRun.idle();
        assertEquals("5/3/1988", JobRun.text(services, R.id.birthDate_in_external));
        tap(services, R.id.done_externalDoc);
        confirm(services, "65");

        assertEquals("1438", credit(server));
    }

    @Test
    public void nationalIdCardReceiptGoesToTheBluetoothPrinter() throws Exception {
        PayState server = start();
        // With a Bluetooth printer set up, pickPrinter chooses it and the receipt bypasses the
        // built-in printer.
        JobRun.bluetoothPrinter();
        AdministrativeServices services = JobRun.fromTile(R.string.adminstrative_services, AdministrativeServices.class);

        tap(services, R.id.National_ID_card);
        type(services, R.id.name_in_national, "سامي فؤاد");
        type(services, R.id.nationalID_in_national, "28801011234567");
        type(services, R.id.clientNum_in_national, "01055555555");
        tap(services, R.id.done_national);
        // Pays in the fee dialog, and the Bluetooth receipt must be written before Result opens.
        tapInDialog(R.id.passport_send);
        JobRun.pickPrinter();
        awaitStart(services);

        follow(services, Result.class);
        assertEquals("1443", credit(server));
        // Bytes reached the Bluetooth printer service while the built-in printer got nothing.
        assertFalse(PosprinterService.written().isEmpty());
        assertTrue(Printer.printed().isEmpty());
    }

    @Test
    public void marriageAndRegisterEnquireAgainOnceTheirFeeDialogCloses() throws Exception {
        start();
        AdministrativeServices services = JobRun.fromTile(R.string.adminstrative_services, AdministrativeServices.class);

        tap(services, R.id.mechanical_marriage_certificate);
        // Marriage and register must re-enable their request buttons after the fee dialog is
        // cancelled, the same as death does above.
        marriage(services);
        awaitDialog(R.id.passport_send).cancel();
        JobRun.idle();
        assertTrue(services.findViewById(R.id.pay_marriage).isClickable());

        // back returns to the menu, where the register card can be tapped.
        tap(services, R.id.back);
        tap(services, R.id.Commercial_Register_Extractor);
        register(services);
        awaitDialog(R.id.passport_send).cancel();
        JobRun.idle();
        assertTrue(services.findViewById(R.id.done_commerical).isClickable());
    }

    @Test
    public void leavingMidEnquiryOrMidPrintOpensNothing() throws Exception {
        PayState server = start();
        JobRun.bluetoothPrinter();
        AdministrativeServices services = JobRun.fromTile(R.string.adminstrative_services, AdministrativeServices.class);

        // The register's fee comes only once the agent has closed the progress and gone back.
        tap(services, R.id.Commercial_Register_Extractor);
        // Holding the server's monitor keeps the fee reply back until the progress is cancelled
        // and the agent has left the form.
        synchronized (server) {
            register(services);
            ShadowDialog.getLatestDialog().cancel();
            tap(services, R.id.back);
        }
        // The released reply reaches a form that has been left, and handling it must not throw
        // within 2000 ms.
        JobRun.idleWithoutCrash(2000);

        // Each of the three services is then paid and left while its Bluetooth receipt is
        // printing.
        tap(services, R.id.mechanical_death_certificate);
        death(services);
        payAndLeaveWhilePrinting(services);
        tap(services, R.id.mechanical_marriage_certificate);
        marriage(services);
        payAndLeaveWhilePrinting(services);
        tap(services, R.id.Commercial_Register_Extractor);
        register(services);
        payAndLeaveWhilePrinting(services);

        // The three 12 s print waits end after their screens are gone.
        JobRun.idleWithoutCrash(13000);
        // peek leaves the queue as it is, and null means none of the late callbacks started Result
        // or any other screen.
        assertNull(shadowOf(services).peekNextStartedActivity());
    }

    @Test
    public void menuShowsTheGrantedCardsAndAServiceGoesBackToIt() {
        JobRun.server();
        JobRun.signedIn();
        // Only one of the three entries ends in true, and the checks below show that only the
        // passport card stays visible while the others are gone.
        new Privilege(RuntimeEnvironment.getApplication()).addToPreference(new ArrayList<>(Arrays.asList("11true", "12false", "13")));
        AdministrativeServices services = open(AdministrativeServices.class, new Intent());
        assertEquals(View.VISIBLE, services.findViewById(R.id.passport).getVisibility());
        assertEquals(View.GONE, services.findViewById(R.id.Commercial_Register_Extractor).getVisibility());
        assertEquals(View.GONE, services.findViewById(R.id.mechanical_death_certificate).getVisibility());
        assertEquals(View.GONE, services.findViewById(R.id.paymentGovernmentServices).getVisibility());

        tap(services, R.id.passport);
        // Opening a service replaces the menu layout, so the passport card is not found until back
        // restores the menu.
        assertNull(services.findViewById(R.id.passport));
        tap(services, R.id.back);
        assertNotNull(services.findViewById(R.id.passport));
    }

    @Test
    public void emptyFieldsAndTooLittleCreditStopThePassport() throws Exception {
        JobRun.server().reset();
        AdministrativeServices services = JobRun.fromTile(R.string.adminstrative_services, AdministrativeServices.class);
        // The agent has given most of his credit away before.
        Service.getService().creatRetrofite().payDonations("1001", "seedtoken1001", "سامي فؤاد", "01055555555", "", "1",
                "1400", "0", "1400", "29").execute();

        tap(services, R.id.passport);
        type(services, R.id.name_in_passport, "سامي فؤاد");
        type(services, R.id.national_id_passport, "28801011234567");
        // Profession is still empty, so the enquiry is refused with the fill-all toast.
        tap(services, R.id.done_passport);
        assertEquals(services.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        type(services, R.id.profession_passport, "مهندس");
        tap(services, R.id.done_passport);
        // With too little credit the fee dialog still opens, but its pay button is hidden.
        assertEquals(View.GONE, awaitDialog(R.id.passport_send).findViewById(R.id.passport_send).getVisibility());
    }

    /**
     * Resets the seeded state and returns the server for the later credit checks.
     */
    private static PayState start() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        return server;
    }

    /** Fills the death certificate's form and asks for its fee. */
    private static void death(AdministrativeServices services) {
        type(services, R.id.name_deceased, "فؤاد سامي");
        type(services, R.id.mother_deceased, "نادية");
        type(services, R.id.date_death, "1/2/2020");
        type(services, R.id.nationalID_deseased, "24001011234567");
        type(services, R.id.clientNum_in_death, "01055555555");
        tap(services, R.id.done_death);
    }

    /** Fills the marriage certificate's form and asks for its fee. */
    private static void marriage(AdministrativeServices services) {
        type(services, R.id.husband_name_mar, "سامي فؤاد");
        type(services, R.id.husbandMother, "نادية");
        type(services, R.id.national_id_husband, "28801011234567");
        type(services, R.id.wife_name_mar, "منى حسن");
        type(services, R.id.wifeMother, "سعاد");
        type(services, R.id.nationa_id_wife, "29001011234567");
        type(services, R.id.date_marriage, "1/2/2015");
        type(services, R.id.clientNum_marr, "01055555555");
        tap(services, R.id.pay_marriage);
    }

    /** Fills the commercial register extract's form and asks for its fee. */
    private static void register(AdministrativeServices services) {
        type(services, R.id.comm_reg_no, "12345");
        type(services, R.id.office_registry, "القاهرة");
        type(services, R.id.address_commerical, "12 شارع النيل");
        type(services, R.id.name_reg, "سامي فؤاد");
        type(services, R.id.national_id_reg, "28801011234567");
        type(services, R.id.activity_reg, "تجارة");
        type(services, R.id.gov_reg, "القاهرة");
        tap(services, R.id.done_commerical);
    }

    /** Pays in the fee dialog and, once the receipt is sent, closes the print progress and goes back. */
    private static void payAndLeaveWhilePrinting(AdministrativeServices services) {
        // Clearing the written bytes lets the wait below see only this payment's receipt, not an
        // earlier one.
        PosprinterService.clearWritten();
        tapInDialog(R.id.passport_send);
        JobRun.pickPrinter();
        JobRun.awaitBluetoothReceipt();
        // Cancelling the print progress and going back leaves the screen while its print wait is
        // still running.
        ShadowDialog.getLatestDialog().cancel();
        tap(services, R.id.back);
    }

    /** Checks the total the fee dialog shows, pays, and waits for Result. */
    private static void confirm(AdministrativeServices services, String total) {
        Dialog dialog = awaitDialog(R.id.passport_send);
        assertEquals(total, ((TextView) dialog.findViewById(R.id.passport_totalCost)).getText().toString());
        dialog.findViewById(R.id.passport_send).performClick();
        awaitStart(services);
        follow(services, Result.class);
    }

    private static String credit(PayState server) {
        // stripTrailingZeros and toPlainString drop the decimals without exponent notation, so
        // 1358.00 compares as 1358 and 1500.00 as 1500 rather than 1.5E+3.
        return server.credit("1001").stripTrailingZeros().toPlainString();
    }
}
