/*
 * Robolectric tests cover the company invoice flow. An enquiry by phone number reaches the
 * PayState stub, the pay screen shows the bill and total, and paying opens Result, lowers agent
 * 1001's credit and prints the receipt through Printer. A second case checks the refusals for an
 * empty number and for an unknown one.
 */
package com.drarevel.masterpay.Activities.PaymentServices.CompanyInvoices;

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
public class CompanyInvoicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void companyInvoiceIsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        // Reset restores the seed, so the credit check starts from a known value: 1500 - (563 -
        // 2.8) = 939.80.
        server.reset();
        JobRun.signedIn();

        CompanyInvoiceEnquiry enquiry = open(CompanyInvoiceEnquiry.class, new Intent());
        type(enquiry, R.id.phone_company, "01099887766");
        tap(enquiry, R.id.enquiry_invoice);
        awaitStart(enquiry);

        CompanyInvoicesPay pay = follow(enquiry, CompanyInvoicesPay.class);
        // The amount is the 560 bill, and the total adds 3 to it, matching the receipt lines
        // checked below.
        assertEquals("560", text(pay, R.id.amount_companyInvoice));
        assertEquals("563", text(pay, R.id.total_companyInvoice));
        tap(pay, R.id.pay_companyInvoice);
        awaitStart(pay);
        follow(pay, Result.class);

        // 563 paid less the 2.8 commission.
        assertEquals(new BigDecimal("939.80"), server.credit("1001"));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.containsAll(Arrays.asList("فواتير الشركات", "رقم التليفون : 01099887766",
                " قيمة الفاتورة : 560", " اجمالي التكلفة : 563", "اسم المركز : مركز النور")));
    }

    @Test
    public void emptyAndUnknownNumbersAreRefused() {
        JobRun.server();
        JobRun.signedIn();

        CompanyInvoiceEnquiry enquiry = open(CompanyInvoiceEnquiry.class, new Intent());
        // An empty number is refused on the device, so its toast is present at once.
        tap(enquiry, R.id.enquiry_invoice);
        assertEquals(app.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        // Without clearing, the empty-field toast would still be the latest one.
        ShadowToast.reset();
        type(enquiry, R.id.phone_company, "01000000001");
        tap(enquiry, R.id.enquiry_invoice);
        // This number has no bill on the stub, and the refusal comes from the server, so the toast
        // is awaited.
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());
    }
}
