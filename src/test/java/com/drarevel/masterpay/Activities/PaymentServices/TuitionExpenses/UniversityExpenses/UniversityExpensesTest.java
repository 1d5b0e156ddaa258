/*
 * Robolectric tests of the university-fee payments. inquiryOf goes from CategoryTuitionExpenses to
 * UniversityExpensesCategory, taps a university row by position and returns
 * UniversityExpensesInquiry. A national ID entered there leads to UniversityExpensesPay. The first
 * test pays and checks the total, stub credit and receipt. The second checks the empty-ID refusal
 * and that a bill above the agent's credit cannot be paid.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.UniversityExpenses;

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
import android.view.View;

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
public class UniversityExpensesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private UniversityExpensesInquiry inquiryOf(int position) {
        CategoryTuitionExpenses tuition = open(CategoryTuitionExpenses.class, new Intent());
        tap(tuition, R.id.universityExpenses);
        UniversityExpensesCategory category = follow(tuition, UniversityExpensesCategory.class);
        // Rows are taken by position in R.id.recycleUniversity, so positions 0 and 2 depend on the
        // order of the stub's list.
        tap(row(category, R.id.recycleUniversity, position).findViewById(R.id.cardDon));
        return follow(category, UniversityExpensesInquiry.class);
    }

    @Test
    public void universityFeesArePaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        UniversityExpensesInquiry inquiry = inquiryOf(2);
        // The toolbar shows the chosen university's name, confirming which one position 2 reaches.
        assertEquals("جامعة الإسكندرية", text(inquiry, R.id.titleToolbar));
        type(inquiry, R.id.nationalID, "30101011234563");
        tap(inquiry, R.id.enquiry);
        awaitStart(inquiry);

        UniversityExpensesPay pay = follow(inquiry, UniversityExpensesPay.class);
        // 955 is the 950 bill plus 5, as the receipt lines show.
        assertEquals("955", text(pay, R.id.totalExp));
        tap(pay, R.id.payExpenses);
        awaitStart(pay);
        follow(pay, Result.class);

        // 546.00 + 955 - 1 = 1500.
        assertEquals(new BigDecimal("546.00"), server.credit("1001"));
        assertTrue(Printer.printed().toString(), Printer.printed().containsAll(Arrays.asList("جامعة الإسكندرية",
                "الرقم القومي : 30101011234563", " قيمة الفاتورة : 950", " اجمالي التكلفة : 955", "الكلية : كلية الهندسة")));
    }

    @Test
    public void emptyIdIsRefusedAndABillAboveTheCreditCannotBePaid() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        UniversityExpensesInquiry inquiry = inquiryOf(0);
        tap(inquiry, R.id.enquiry);
        assertEquals(app.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        // Typed on the same screen after the empty-ID refusal; this ID has a bill at position 0.
        type(inquiry, R.id.nationalID, "30001011234560");
        tap(inquiry, R.id.enquiry);
        awaitStart(inquiry);
        UniversityExpensesPay pay = follow(inquiry, UniversityExpensesPay.class);
        // 2755 exceeds the 1500 starting credit that the first test's numbers work back to.
        assertEquals("2755", text(pay, R.id.totalExp));
        // The pay button is hidden, so the over-credit bill is blocked before any tap rather than
        // refused after one.
        assertEquals(View.GONE, pay.findViewById(R.id.payExpenses).getVisibility());
    }
}
