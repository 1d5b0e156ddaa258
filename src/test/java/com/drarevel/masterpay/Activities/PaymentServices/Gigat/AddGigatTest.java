/*
 * Robolectric tests of adding a package to a phone line. The agent picks a governorate and a
 * number, loads the package list, picks a package, pays, and reaches Result. The test then checks
 * the agent's credit and the receipt lines. The stub is reset before and after the paying test. A
 * second test checks that an empty number is refused.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Gigat;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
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
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class AddGigatTest {

    /** The payments here change the seeded credit and bills that other tests start from. */
    @After
    public void restoreSeed() throws Exception {
        JobRun.server().reset();
    }

    @Test
    public void agentAddsAPackageOfTheGovernorateAndPrintsTheReceipt() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        final AddGigatEnquiry enquiry = open(AddGigatEnquiry.class, new Intent());
        ((Spinner) enquiry.findViewById(R.id.spinner_gov_gigat)).setSelection(1);
        type(enquiry, R.id.tel_gigat, "24681357");
        tap(enquiry, R.id.choose_chargeType);
        // Choosing the charge type loads the packages, and the pay button is waited on until it
        // becomes visible.
        JobRun.awaitVisible(enquiry, R.id.btn_gigat);
        Spinner packages = enquiry.findViewById(R.id.spinner_type);
        // The stub offers three packages, and index 1 is the one priced at 60.
        assertEquals(3, packages.getCount());
        packages.setSelection(1);
        tap(enquiry, R.id.btn_gigat);
        awaitStart(enquiry);

        AddGigatPay pay = follow(enquiry, AddGigatPay.class);
        // Cairo, code 2
        assertEquals("02-24681357", text(pay, R.id.phone_addGigat));
        assertEquals("60", text(pay, R.id.amount_addGigat));
        tap(pay, R.id.pay_addGigat);
        awaitStart(pay);

        follow(pay, Result.class);
        // 60 less 1.5% commission
        assertEquals(new BigDecimal("1440.90"), server.credit("1001").setScale(2));
        assertTrue(Printer.printed().contains("رقم التليفون : 02-24681357"));
        assertTrue(Printer.printed().contains(" قيمة الفاتورة : 60"));
    }

    @Test
    public void anEmptyNumberIsRefused() {
        JobRun.server();
        JobRun.signedIn();
        AddGigatEnquiry enquiry = open(AddGigatEnquiry.class, new Intent());
        // Tapping with every field empty is refused with fill_all_f.
        tap(enquiry, R.id.btn_gigat);
        assertEquals(enquiry.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());
    }
}
