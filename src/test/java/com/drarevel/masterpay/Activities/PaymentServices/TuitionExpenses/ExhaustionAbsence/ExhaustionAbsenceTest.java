/*
 * Robolectric tests of the ExhaustionAbsence tuition payments. inquiryOf goes from
 * CategoryTuitionExpenses through ExhaustionAbsenceCategory, taps a list row by position and
 * returns ExhaustionAbsenceInquiry. A national ID entered there leads to ExhaustionAbsencePayment
 * and then Result. The tests check the name, total, stub credit and receipt, and then the empty-ID
 * and wrong-service refusals.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.ExhaustionAbsence;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.row;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.CategoryTuitionExpenses;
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

@RunWith(RobolectricTestRunner.class)
public class ExhaustionAbsenceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ExhaustionAbsenceInquiry inquiryOf(int position) {
        CategoryTuitionExpenses tuition = open(CategoryTuitionExpenses.class, new Intent());
        tap(tuition, R.id.exhaustionAbsence);
        ExhaustionAbsenceCategory category = follow(tuition, ExhaustionAbsenceCategory.class);
        // Rows are chosen by position in R.id.recycleView and tapped on their cardDon view.
        // Reordering the stub's list therefore changes which service each test reaches.
        tap(row(category, R.id.recycleView, position).findViewById(R.id.cardDon));
        return follow(category, ExhaustionAbsenceInquiry.class);
    }

    @Test
    public void failedAttemptsFeeIsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        ExhaustionAbsenceInquiry inquiry = inquiryOf(0);
        // The toolbar title confirms that row 0 is the failed-attempts service.
        assertEquals("استنفاد مرات الرسوب", text(inquiry, R.id.titleToolbar));
        type(inquiry, R.id.nationalID, "30101011234562");
        tap(inquiry, R.id.enquiry);
        awaitStart(inquiry);

        ExhaustionAbsencePayment pay = follow(inquiry, ExhaustionAbsencePayment.class);
        assertEquals("زياد المستنفد", text(pay, R.id.name));
        // 605 is the 600 amount plus the 5 service cost, as printed on the receipt.
        assertEquals("605", text(pay, R.id.totalAmount));
        tap(pay, R.id.pay);
        awaitStart(pay);
        follow(pay, Result.class);

        // 896.00 + 605 - 1 = 1500, so the commission credited back on this payment is 1.
        assertEquals(new BigDecimal("896.00"), server.credit("1001"));
        // These receipt lines have no leading space, unlike those of the other payment screens.
        assertTrue(Printer.printed().toString(), Printer.printed().containsAll(Arrays.asList("الرقم : 30101011234562",
                "المبلغ : 600", "تكلفة الخدمة : 5", "اجمالي التكلفة : 605")));
    }

    @Test
    public void emptyIdAndAnIdOfAnotherServiceAreRefused() {
        JobRun.server();
        JobRun.signedIn();

        // Row 1 is a different service from row 0, and the ID paid in the first test has no bill
        // here.
        ExhaustionAbsenceInquiry inquiry = inquiryOf(1);
        tap(inquiry, R.id.enquiry);
        assertEquals(app.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Typed on the same screen after the empty-ID refusal; this refusal has to be awaited
        // instead of read at once.
        type(inquiry, R.id.nationalID, "30101011234562");
        tap(inquiry, R.id.enquiry);
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());
    }
}
