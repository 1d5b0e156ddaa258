/*
 * Robolectric tests of installment payments through the shared generic enquiry and payment
 * screens. The first test pays and prints through the built-in printer, and that receipt closes
 * the screen. The second changes the bill amount in a dialog, re-quotes it, pays without a receipt
 * and reaches Result. The third checks that cards are hidden by privilege. The stub is reset
 * before and after each paying test, so the credit starts at 1500.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Installments;

import static com.drarevel.masterpay.JobRun.await;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.tapInDialog;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.drarevel.masterpay.Activities.PaymentServices.GenericServices.GenericEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.GenericServices.GenericPayment;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.stub.PayState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InstallmentsTest {

    /** The payments here change the agent's credit, which other tests read from the seed. */
    @After
    public void backToTheSeed() throws Exception {
        JobRun.server().reset();
    }

    @Test
    public void installmentIsFoundPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        InstallmentsCategory category = open(InstallmentsCategory.class, new Intent());
        tap(category, R.id.moneyFellows);

        GenericEnquiry enquiry = follow(category, GenericEnquiry.class);
        // For this card the generic enquiry shows an extra customer phone field.
        assertEquals(View.VISIBLE, enquiry.findViewById(R.id.customerPhoneLayout).getVisibility());
        type(enquiry, R.id.editPhone, "778001");
        tap(enquiry, R.id.enquiryGeneric);
        // Giving the bill number without the customer phone is refused with fill_all_f.
        assertEquals(enquiry.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());
        type(enquiry, R.id.customerPhoneEdit, "01012345678");
        tap(enquiry, R.id.enquiryGeneric);
        awaitStart(enquiry);

        GenericPayment payment = follow(enquiry, GenericPayment.class);
        // The quoted total is 500 plus a cost of 3.
        assertEquals("503", text(payment, R.id.totalAmountGeneric));
        tap(payment, R.id.payGeneric);
        // The built-in printer's receipt closes the payment screen.
        tapInDialog(android.R.id.button1);
        // A finishing payment screen shows that the flow closed it without starting Result.
        assertTrue(payment.isFinishing());

        // 500 plus a cost of 3, less a 0.3% commission.
        assertEquals(0, new BigDecimal("998.50").compareTo(server.credit("1001")));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.contains("قيمة الفاتورة : 500"));
        assertTrue(printed.toString(), printed.contains("اجمالي التكلفة : 503"));
    }

    @Test
    public void aNewAmountIsQuotedAgainAndPaid() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        InstallmentsCategory category = open(InstallmentsCategory.class, new Intent());
        tap(category, R.id.businessLineCollections);
        GenericEnquiry enquiry = follow(category, GenericEnquiry.class);
        type(enquiry, R.id.editPhone, "899001");
        tap(enquiry, R.id.enquiryGeneric);
        awaitStart(enquiry);

        final GenericPayment payment = follow(enquiry, GenericPayment.class);
        assertEquals("177", text(payment, R.id.totalAmountGeneric));
        // The update button opens a dialog that takes the new amount.
        tap(payment, R.id.updateBillGeneric);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editNewValue_orange)).setText("100");
        tapInDialog(R.id.btnNewValue_orange);
        // await polls until the re-quote shows the new total, because the update does not appear
        // at once.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new 100 plus a cost of 2 is shown with a decimal part, as 102.0.
                return text(payment, R.id.totalAmountGeneric).equals("102.0");
            }
        });
        tap(payment, R.id.payGeneric);
        // No receipt this time: Result opens at once.
        tapInDialog(android.R.id.button2);
        awaitStart(payment);
        follow(payment, Result.class);

        // 100 plus a cost of 2, less a 0.3% commission.
        assertEquals(0, new BigDecimal("1398.30").compareTo(server.credit("1001")));
    }

    @Test
    public void cardsWhosePrivilegeIsOffAreHidden() {
        JobRun.server();
        JobRun.signedIn();
        // Entries paired with false hide their cards, and the entry paired with true leaves its
        // card visible.
        new Privilege(RuntimeEnvironment.getApplication()).addToPreference(new ArrayList<>(Arrays.asList("677false", "778false", "779true")));
        InstallmentsCategory category = open(InstallmentsCategory.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.instantFinancingFast).getVisibility());
        assertEquals(View.GONE, category.findViewById(R.id.moneyFellows).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.tamweelRealEstateFinance).getVisibility());
    }
}
