/*
 * Robolectric tests of the tuition-expense cards on CategoryTuitionExpenses. inquiryOf taps a card
 * and returns InquiryExpenses, where a 14-digit national ID is entered. Depending on the card, the
 * inquiry continues to PayExpenses or to PayExpenses2, and paying leads to Result. The tests check
 * the shown amounts, the stub credit of agent 1001 and the receipt lines. The last test covers the
 * empty, short and unknown ID refusals and hiding a card through privileges.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses;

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
import android.view.View;

import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.stub.PayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TuitionExpensesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private InquiryExpenses inquiryOf(int card) {
        CategoryTuitionExpenses category = open(CategoryTuitionExpenses.class, new Intent());
        tap(category, card);
        return follow(category, InquiryExpenses.class);
    }

    @Test
    public void ministryOfEducationExpensesArePaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        InquiryExpenses inquiry = inquiryOf(R.id.TheMinistryofEducation);
        type(inquiry, R.id.nationalID, "30801011234567");
        tap(inquiry, R.id.show_details_inqExpenses);
        awaitStart(inquiry);

        PayExpenses pay = follow(inquiry, PayExpenses.class);
        assertEquals("385", text(pay, R.id.amountExp));
        // 390 is the 385 amount plus the 5 service fee that the receipt line below spells out.
        assertEquals("390", text(pay, R.id.totalExp));
        tap(pay, R.id.payExpenses);
        awaitStart(pay);
        follow(pay, Result.class);

        // 390 paid less the commission of 1.
        assertEquals(new BigDecimal("1111.00"), server.credit("1001"));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.containsAll(Arrays.asList("الرقم القومي : 30801011234567",
                "اسم الطالب : أحمد طالب الثانوي", "القيمة : 385", "المدفوع : 390 بزيادة 5 ج فقط رسوم خدمة ")));
        // Checked as a substring of the joined list, so this text only has to appear inside some
        // receipt line, not match one exactly.
        assertTrue(printed.toString(), printed.toString().contains("عملية دفع فورية ناجحة برقم 5"));
    }

    @Test
    public void teachersUnionFeeIsPaidOnTheSecondPaymentScreen() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        InquiryExpenses inquiry = inquiryOf(R.id.Fee_enrollment_teachers);
        type(inquiry, R.id.nationalID, "27501011234570");
        tap(inquiry, R.id.show_details_inqExpenses);
        awaitStart(inquiry);

        // The teachers' card leads to PayExpenses2 instead of PayExpenses, which uses different
        // view ids for its total and pay button.
        PayExpenses2 pay = follow(inquiry, PayExpenses2.class);
        assertEquals("125", text(pay, R.id.total));
        tap(pay, R.id.pay);
        awaitStart(pay);
        follow(pay, Result.class);

        // 1376.00 + 125 - 1 = 1500; the 125 total is the 120 bill plus 5.
        assertEquals(new BigDecimal("1376.00"), server.credit("1001"));
        // The ID line has two spaces before the colon, and it must match exactly.
        assertTrue(Printer.printed().toString(), Printer.printed().containsAll(Arrays.asList(app.getString(R.string.Fee_enrollment_teachers),
                "الرقم  : 27501011234570", " قيمة الفاتورة : 120", " اجمالي التكلفة : 125", "اسم المركز : مركز النور")));
    }

    @Test
    public void nationalIdMustHaveFourteenDigitsAndBeKnownAndPrivilegeHidesCard() {
        JobRun.server();
        JobRun.signedIn();

        InquiryExpenses inquiry = inquiryOf(R.id.ExamFee);
        tap(inquiry, R.id.show_details_inqExpenses);
        assertEquals(app.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());
        // This ID has 13 digits, so it passes the empty check and fails the length check with
        // num_14.
        type(inquiry, R.id.nationalID, "3070101123456");
        tap(inquiry, R.id.show_details_inqExpenses);
        assertEquals(app.getString(R.string.num_14), ShadowToast.getTextOfLatestToast());

        // Clearing toasts keeps the two earlier refusals from answering the wait for the next one.
        ShadowToast.reset();
        // Fourteen digits but no bill on the stub, so this refusal is awaited rather than read at
        // once.
        type(inquiry, R.id.nationalID, "30701011239999");
        tap(inquiry, R.id.show_details_inqExpenses);
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());

        // These entries are expected to hide the ministry card while the exam-fee card stays
        // visible on a newly opened category screen.
        new Privilege(app).addToPreference(new ArrayList<>(Arrays.asList("217false", "258true")));
        CategoryTuitionExpenses category = open(CategoryTuitionExpenses.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.TheMinistryofEducation).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.ExamFee).getVisibility());
    }
}
