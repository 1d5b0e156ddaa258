/*
 * Robolectric tests cover the business men bill flow among the financial transactions. A client
 * code is enquired from the category, the pay screen shows the total, and paying opens Result,
 * lowers agent 1001's credit and prints the receipt. A second case opens the inquiry directly and
 * checks the server's refusal of an unknown code. The After method resets the stub after each
 * case.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.BusinessMen;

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

import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessMenTest {

    /** The payments here change the agent's credit, which other tests read from the seed. */
    @After
    public void backToTheSeed() throws Exception {
        // JUnit runs this even when a test fails, so the changed credit never reaches the next
        // class.
        JobRun.server().reset();
    }

    @Test
    public void memberBillIsFoundPaidPrintedAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        FinancialTransactionsCategory category = open(FinancialTransactionsCategory.class, new Intent());
        tap(category, R.id.alexBusinesssMen);

        BusinessMenInquiry inquiry = follow(category, BusinessMenInquiry.class);
        type(inquiry, R.id.clientCode, "555001");
        tap(inquiry, R.id.enquiry);
        awaitStart(inquiry);

        BusinessMenPay pay = follow(inquiry, BusinessMenPay.class);
        // 202 is the 200 bill, which the receipt shows, plus a cost of 2.
        assertEquals("202", text(pay, R.id.total));
        tap(pay, R.id.pay);
        awaitStart(pay);
        follow(pay, Result.class);

        // 200 plus a cost of 2, less a 0.3% commission.
        assertEquals(0, new BigDecimal("1298.60").compareTo(server.credit("1001")));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.contains(" كود العميل : 555001"));
        assertTrue(printed.toString(), printed.contains(" قيمة الفاتورة : 200"));
    }

    @Test
    public void aCodeTheServerDoesNotKnowGetsItsMessage() {
        JobRun.server();
        JobRun.signedIn();
        // Opened without the category, the inquiry is given the extras the category would pass, a
        // service id and a name.
        Intent intent = new Intent().putExtra("ServiceID", "560").putExtra("ServiceName", "x");
        BusinessMenInquiry inquiry = open(BusinessMenInquiry.class, intent);
        type(inquiry, R.id.clientCode, "999999");
        tap(inquiry, R.id.enquiry);
        // The refusal text comes from the stub server, so the toast is awaited.
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());
    }
}
