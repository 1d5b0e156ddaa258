/*
 * Robolectric tests of insurance payments. One flow uses the dedicated inquiry and pay screens.
 * The Misr Life flow first requires an invoice to be ticked. The Delta Life flow runs through the
 * generic screens. A last test covers a card hidden by privilege and refused inquiries. Each
 * paying test checks the agent's credit and either receipt lines or Bluetooth output, and resets
 * the stub so it starts from 1500.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Insurances;

import static com.drarevel.masterpay.JobRun.await;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.awaitToast;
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

import com.drarevel.masterpay.Activities.PaymentServices.GenericServices.GenericEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.GenericServices.GenericPayment;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InsurancesTest {

    /** The payments here change the agent's credit, which other tests read from the seed. */
    @After
    public void backToTheSeed() throws Exception {
        JobRun.server().reset();
    }

    @Test
    public void insuranceDocumentIsFoundPaidPrintedAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        CategoryInsurances category = open(CategoryInsurances.class, new Intent());
        tap(category, R.id.egyptianInsurance);

        InquiryInsurances inquiry = follow(category, InquiryInsurances.class);
        type(inquiry, R.id.insuranceNumber, "INS-1001");
        tap(inquiry, R.id.show_details_inqInsurances);
        awaitStart(inquiry);

        PayInsurances pay = follow(inquiry, PayInsurances.class);
        // The total is the stub's 450 plus a cost of 3.
        assertEquals("453", text(pay, R.id.totalInsur));
        tap(pay, R.id.payInsurance);
        awaitStart(pay);
        follow(pay, Result.class);

        // 450 plus a cost of 3, less a 0.5% commission.
        assertEquals(0, new BigDecimal("1049.25").compareTo(server.credit("1001")));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.contains("رقم الوثيقة : INS-1001"));
        assertTrue(printed.toString(), printed.contains(" قيمة الفاتورة : 450"));
    }

    @Test
    public void masrLifeInstallmentIsChosenPaidPrintedOnBluetoothAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        JobRun.bluetoothPrinter();
        CategoryInsurances category = open(CategoryInsurances.class, new Intent());
        tap(category, R.id.masrLifeInsurances);

        InquiryInsurances inquiry = follow(category, InquiryInsurances.class);
        type(inquiry, R.id.insuranceNumber, "EL-3003");
        tap(inquiry, R.id.show_details_inqInsurances);
        awaitStart(inquiry);

        PayMasrAlhayaInsurances pay = follow(inquiry, PayMasrAlhayaInsurances.class);
        tap(pay, R.id.payInsurance);
        // Paying before any invoice is ticked is refused with chooseBill.
        assertEquals(pay.getString(R.string.chooseBill), ShadowToast.getTextOfLatestToast());
        // Ticking the check box in row 0 selects the first invoice.
        tap(JobRun.row(pay, R.id.recycleInvoices, 0).findViewById(R.id.checkItem));
        tap(pay, R.id.payInsurance);
        JobRun.pickPrinter();
        awaitStart(pay);
        follow(pay, Result.class);

        // 275 plus a cost of 3, less a 0.5% commission.
        assertEquals(0, new BigDecimal("1223.38").compareTo(server.credit("1001")));
        assertTrue(PosprinterService.written().size() > 0);
    }

    @Test
    public void deltaLifeIsFoundThroughTheGenericScreensAndPrintedOnBluetooth() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        JobRun.bluetoothPrinter();
        CategoryInsurances category = open(CategoryInsurances.class, new Intent());
        tap(category, R.id.deltaLifeInsurance);

        GenericEnquiry enquiry = follow(category, GenericEnquiry.class);
        type(enquiry, R.id.editPhone, "782001");
        type(enquiry, R.id.customerPhoneEdit, "V-55");
        tap(enquiry, R.id.enquiryGeneric);
        awaitStart(enquiry);

        final GenericPayment payment = follow(enquiry, GenericPayment.class);
        tap(payment, R.id.payGeneric);
        // The positive button asks for a receipt, so the printer choice follows it.
        tapInDialog(android.R.id.button1);
        JobRun.pickPrinter();
        // The screen finishes only after the Bluetooth print, so the test polls for that instead
        // of following Result.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payment.isFinishing();
            }
        });

        // 360 plus a cost of 3, less a 0.3% commission.
        assertEquals(0, new BigDecimal("1138.08").compareTo(server.credit("1001")));
        assertTrue(PosprinterService.written().size() > 0);
    }

    @Test
    public void anUnknownDocumentAndHiddenCardsAreRefused() {
        JobRun.server();
        JobRun.signedIn();
        // 219false hides the Egyptian insurance card, and 220true leaves Allianz visible for the
        // inquiry steps that follow.
        new Privilege(RuntimeEnvironment.getApplication()).addToPreference(new ArrayList<>(Arrays.asList("219false", "220true")));
        CategoryInsurances category = open(CategoryInsurances.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.egyptianInsurance).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.InsurancesAllianz).getVisibility());

        tap(category, R.id.InsurancesAllianz);
        InquiryInsurances inquiry = follow(category, InquiryInsurances.class);
        // Tapping with an empty document number is refused with fill_all_f.
        tap(inquiry, R.id.show_details_inqInsurances);
        assertEquals(inquiry.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(inquiry, R.id.insuranceNumber, "AZ-0000");
        tap(inquiry, R.id.show_details_inqInsurances);
        // AZ-0000 has no bill in the stub, so the refusal arrives as a toast that is awaited.
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", awaitToast());
    }
}
