/*
 * Robolectric tests cover the financial transaction enquiries that share FinancialTransactionOther
 * and its pay screen: Bab Rizk, the housing bank and the Alex bank instalments. Each enquires with
 * its own fields, pays, opens Result and lowers agent 1001's credit. The Before method lets the
 * pay screen's success sound play under Robolectric, and the After method resets the stub. The
 * last case reaches Bab Rizk through the service-code search, which needs Home to fill the code
 * table first.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionOther;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionsCategory;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Activities.SystemServices.CodeService.ServicesCodeResult;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinancialTransactionOtherTest {

    /** The payments here change the agent's credit, which other tests read from the seed. */
    @After
    public void backToTheSeed() throws Exception {
        // JUnit runs this even when a test fails, so no payment carries over to other tests.
        JobRun.server().reset();
    }

    /** Robolectric plays media only that it is told about; the pay screen plays its success sound. */
    @Before
    public void mediaPlays() {
        // Every data source gets a default MediaInfo, so the player accepts whatever sound the pay
        // screen sets.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
    }

    @Test
    public void installmentIsFoundPaidPrintedAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        FinancialTransactionsCategory category = open(FinancialTransactionsCategory.class, new Intent());
        tap(category, R.id.babRizk);

        FinancialTransactionOther enquiry = follow(category, FinancialTransactionOther.class);
        type(enquiry, R.id.number, "783001");
        tap(enquiry, R.id.enquiry);
        awaitStart(enquiry);

        FinancialTransactionOtherPay pay = follow(enquiry, FinancialTransactionOtherPay.class);
        // 253 is the 250 bill plus a cost of 3, and the commission of 0.75 is 0.3% of 250: 1500 -
        // 252.25 = 1247.75.
        assertEquals("253", text(pay, R.id.total));
        tap(pay, R.id.pay);
        awaitStart(pay);
        follow(pay, Result.class);

        // 250 plus a cost of 3, less a 0.3% commission.
        assertEquals(0, new BigDecimal("1247.75").compareTo(server.credit("1001")));
        // Receipt lines must match exactly, leading spaces included.
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.contains(" الرقم : 783001"));
        assertTrue(printed.toString(), printed.contains(" قيمة الفاتورة : 250"));
    }

    @Test
    public void housingBankAndAlexBankPayThroughTheirOwnRequests() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        FinancialTransactionsCategory category = open(FinancialTransactionsCategory.class, new Intent());
        tap(category, R.id.housingDevelopmentBank);
        FinancialTransactionOther housing = follow(category, FinancialTransactionOther.class);
        type(housing, R.id.number, "ACC-5005");
        tap(housing, R.id.enquiry);
        // The housing bank also needs the national id and the instalment count, so the number
        // alone is refused on the device, without waiting.
        assertEquals(housing.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());
        type(housing, R.id.nationalID, "28501011234567");
        type(housing, R.id.installmentsNumber, "3");
        tap(housing, R.id.enquiry);
        awaitStart(housing);
        FinancialTransactionOtherPay housingPay = follow(housing, FinancialTransactionOtherPay.class);
        tap(housingPay, R.id.pay);
        awaitStart(housingPay);
        follow(housingPay, Result.class);
        // 1250 plus a cost of 3, less a 0.3% commission.
        assertEquals(0, new BigDecimal("250.75").compareTo(server.credit("1001")));

        // Resetting between the two payments starts the second check from the seed again: the
        // first gave 1500 - (1253 - 3.75) = 250.75, and the second gives 1500 - (983 - 2.94) =
        // 519.94.
        server.reset();
        // The same category instance is tapped again after its first follow, to open a second
        // enquiry.
        tap(category, R.id.installmentsAlexBank);
        FinancialTransactionOther alex = follow(category, FinancialTransactionOther.class);
        type(alex, R.id.number, "VER-6006");
        // The Alex bank form asks for an identification number, a mobile and a national id besides
        // the account number.
        type(alex, R.id.identificationNumber, "ID-77");
        type(alex, R.id.mobileNumber, "01012345678");
        type(alex, R.id.nationalIDNumber, "28501011234567");
        tap(alex, R.id.enquiry);
        awaitStart(alex);
        FinancialTransactionOtherPay alexPay = follow(alex, FinancialTransactionOtherPay.class);
        tap(alexPay, R.id.pay);
        awaitStart(alexPay);
        follow(alexPay, Result.class);
        // 980 plus a cost of 3, less a 0.3% commission.
        assertEquals(0, new BigDecimal("519.94").compareTo(server.credit("1001")));
    }

    @Test
    public void theServiceCodeSearchOpensBabRizk() {
        JobRun.server();
        // Home fills the service-code table and stores the agent's privileges, which the search reads.
        JobRun.home();
        // The search reads the code table, so the table must be filled before the search screen
        // opens.
        JobRun.awaitServiceCodes();

        ServicesCodeResult search = open(ServicesCodeResult.class, new Intent());
        type(search, R.id.searchEdit, "Bab Rizk");
        tap(search, R.id.searchImageClick);
        // Exactly one row matches the text, so the row tapped next is the Bab Rizk entry.
        assertEquals(1, JobRun.awaitRows(search, R.id.codeRecycle));
        tap(JobRun.row(search, R.id.codeRecycle, 0));

        FinancialTransactionOther enquiry = follow(search, FinancialTransactionOther.class);
        // The title shows the shared screen was set up as Bab Rizk from the search row.
        assertEquals(enquiry.getString(R.string.babRizk), text(enquiry, R.id.titleToolbar));
    }
}
