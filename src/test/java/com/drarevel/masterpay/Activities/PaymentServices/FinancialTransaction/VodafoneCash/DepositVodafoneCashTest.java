/*
 * Robolectric test of a Vodafone Cash deposit from the category menu through enquiry and payment
 * to Result, run against the PayState stub. The test first checks that an empty enquiry is
 * refused. It then checks the quoted total, the agent's credit after paying and two receipt lines.
 * The stub is reset before and after, so the credit starts from the seed of 1500.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.VodafoneCash;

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
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DepositVodafoneCashTest {

    /** The payments here change the agent's credit, which other tests read from the seed. */
    @After
    public void backToTheSeed() throws Exception {
        JobRun.server().reset();
    }

    @Test
    public void depositIsQuotedPaidPrintedAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        FinancialTransactionsCategory category = open(FinancialTransactionsCategory.class, new Intent());
        tap(category, R.id.depositVodafoneCash);

        DepositVodafoneCashEnquiry enquiry = follow(category, DepositVodafoneCashEnquiry.class);
        tap(enquiry, R.id.enquiry);
        // Tapping enquiry with the phone and value empty is refused with the fill_all_f toast.
        assertEquals(enquiry.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());
        type(enquiry, R.id.phoneNumber, "01012345678");
        type(enquiry, R.id.depositValue, "500");
        tap(enquiry, R.id.enquiry);
        awaitStart(enquiry);

        DepositVodafoneCashPayment payment = follow(enquiry, DepositVodafoneCashPayment.class);
        // The quoted total is 500 plus its 1% cost of 5.
        assertEquals("505", text(payment, R.id.total_amount));
        tap(payment, R.id.pay_deposit);
        awaitStart(payment);
        follow(payment, Result.class);

        // 500 plus a 1% cost, less a 0.5% commission.
        assertEquals(0, new BigDecimal("997.50").compareTo(server.credit("1001")));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.contains("قيمة الايداع : 500"));
        // The receipt lines must match whole, leading space included.
        assertTrue(printed.toString(), printed.contains(" اجمالي التكلفة : 505"));
    }
}
