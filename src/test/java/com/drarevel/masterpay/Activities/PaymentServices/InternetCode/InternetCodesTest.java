/*
 * A Robolectric test of buying an internet code. The enquiry screen loads the codes into a
 * spinner. The chosen code is priced on the payment screen and paid. Then the agent's credit and
 * the printed receipt are checked, including the card number on it. The @After hook restores the
 * seeded credit of 1500.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetCode;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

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
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InternetCodesTest {

    /** The payments here change the seeded credit and bills that other tests start from. */
    @After
    public void restoreSeed() throws Exception {
        JobRun.server().reset();
    }

    @Test
    public void agentBuysAnInternetCodeAndTheCodeIsPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        InternetCodesEnquiry enquiry = open(InternetCodesEnquiry.class, new Intent());
        final Spinner codes = enquiry.findViewById(R.id.spinnerInternetCode);
        // The spinner's adapter is set only once the code list has loaded, so the count below must
        // wait for it.
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.getAdapter() != null;
            }
        });
        assertEquals(3, codes.getCount());
        // Index 1 is the entry priced at 100 below.
        codes.setSelection(1);
        tap(enquiry, R.id.showResult);
        awaitStart(enquiry);

        InternetCodesPayment payment = follow(enquiry, InternetCodesPayment.class);
        assertEquals("100", text(payment, R.id.total));
        tap(payment, R.id.pay);
        awaitStart(payment);

        // The commission is 2% of 100, which is 2, so the credit is 1500 - 100 + 2 = 1402.00.
        follow(payment, Result.class);
        // 100 less 2% commission
        assertEquals(new BigDecimal("1402.00"), server.credit("1001").setScale(2));
        List<String> printed = Printer.printed();
        // The card number is printed on the line after the "رقم الكارت" label and must be four
        // groups of four digits joined by dashes.
        assertTrue(printed.get(printed.indexOf("رقم الكارت") + 1).matches("\\d{4}-\\d{4}-\\d{4}-\\d{4}"));
        assertTrue(printed.contains(" قيمة الفاتورة : 100"));
        // The receipt also names the agent's center.
        assertTrue(printed.contains("اسم المركز : مركز النور"));
    }
}
