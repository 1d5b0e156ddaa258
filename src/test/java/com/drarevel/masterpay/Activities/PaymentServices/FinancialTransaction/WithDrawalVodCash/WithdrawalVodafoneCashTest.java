/*
 * Robolectric test of a Vodafone Cash withdrawal from the category menu through enquiry and
 * payment to Result. The receipt goes to the Bluetooth printer. After paying, the test checks the
 * agent's credit and that bytes were written through PosprinterService. The stub is reset before
 * and after, so the credit starts from the seed of 1500.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.WithDrawalVodCash;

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
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalVodafoneCashTest {

    /** The payments here change the agent's credit, which other tests read from the seed. */
    @After
    public void backToTheSeed() throws Exception {
        JobRun.server().reset();
    }

    @Test
    public void withdrawalIsQuotedPaidPrintedOnBluetoothAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        // bluetoothPrinter must be set before paying, and pickPrinter after pay answers the
        // printer choice.
        JobRun.bluetoothPrinter();
        FinancialTransactionsCategory category = open(FinancialTransactionsCategory.class, new Intent());
        tap(category, R.id.vodafone_cash_withdraw);

        WithdrawalVodafoneCashEnquiry enquiry = follow(category, WithdrawalVodafoneCashEnquiry.class);
        type(enquiry, R.id.phoneNumber, "01012345678");
        type(enquiry, R.id.depositValue, "300");
        tap(enquiry, R.id.enquiry);
        awaitStart(enquiry);

        WithdrawalVodafoneCashPayment payment = follow(enquiry, WithdrawalVodafoneCashPayment.class);
        // The quoted total is 300 plus its 1% cost of 3.
        assertEquals("303", text(payment, R.id.total_amount));
        tap(payment, R.id.pay_deposit);
        JobRun.pickPrinter();
        awaitStart(payment);
        follow(payment, Result.class);

        // 300 plus a 1% cost, less a 0.5% commission.
        assertEquals(0, new BigDecimal("1198.50").compareTo(server.credit("1001")));
        // Only the fact that Bluetooth output was written is checked, not its content.
        assertTrue(PosprinterService.written().size() > 0);
    }
}
