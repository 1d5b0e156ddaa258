/*
 * Robolectric tests of the performa flow. PerformaInquiry takes a governorate and a phone number,
 * PerformaPay shows the package and total, and paying leads to Result. The first test checks the
 * amounts, the stub credit of agent 1001 and the receipt lines. The second checks both refusals on
 * the inquiry screen.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Performa;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PerformaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pendingPerformaIsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        PerformaInquiry inquiry = open(PerformaInquiry.class, new Intent());
        // Both the governorate and the phone fields must be filled; the second test shows the
        // refusal when the governorate is left empty.
        type(inquiry, R.id.gov_performa, "القاهرة");
        type(inquiry, R.id.tele_performa, "01055554444");
        tap(inquiry, R.id.enq_performa);
        awaitStart(inquiry);

        PerformaPay pay = follow(inquiry, PerformaPay.class);
        assertEquals("1500", text(pay, R.id.package_perform));
        // Package and total are equal here, so no service fee is added on screen for this bill.
        assertEquals("1500", text(pay, R.id.total_perform));
        tap(pay, R.id.pay_perform);
        awaitStart(pay);
        follow(pay, Result.class);

        // 1500 paid less the 15 commission.
        assertEquals(new BigDecimal("15.00"), server.credit("1001"));
        List<String> printed = Printer.printed();
        // Lines are compared whole: the phone line has no leading space, while the amount lines
        // start with one.
        assertTrue(printed.toString(), printed.containsAll(Arrays.asList("برفورما", "رقم التليفون : 01055554444",
                " قيمة الفاتورة : 1500", " اجمالي التكلفة : 1500", "اسم المركز : مركز النور")));
    }

    @Test
    public void missingGovernorateAndUnknownNumberAreRefused() {
        JobRun.server();
        JobRun.signedIn();

        PerformaInquiry inquiry = open(PerformaInquiry.class, new Intent());
        type(inquiry, R.id.tele_performa, "01055554444");
        tap(inquiry, R.id.enq_performa);
        // The missing-governorate toast is read straight away, with no wait.
        assertEquals(app.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        type(inquiry, R.id.gov_performa, "القاهرة");
        // The same screen is reused, now with the governorate filled and a number the stub has no
        // bill for, so the refusal has to be awaited.
        type(inquiry, R.id.tele_performa, "01055550000");
        tap(inquiry, R.id.enq_performa);
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());
    }
}
