/*
 * Robolectric tests of the syndicate payments. enquiryOf opens SyndicatesCategory, taps a card and
 * returns SyndicatesEnquiry; a number entered there leads to SyndicatesPayment and then Result.
 * The first test pays a doctors' syndicate subscription and checks the toolbar title, total, stub
 * credit and receipt. The second covers the empty and unknown number refusals and hiding a card
 * through privileges.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Syndicates;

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
public class SyndicatesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Unlike the online-payment helper, this one waits for no view before returning.
     */
    private SyndicatesEnquiry enquiryOf(int card) {
        SyndicatesCategory category = open(SyndicatesCategory.class, new Intent());
        tap(category, card);
        return follow(category, SyndicatesEnquiry.class);
    }

    @Test
    public void doctorsSubscriptionIsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        SyndicatesEnquiry enquiry = enquiryOf(R.id.doctors_syndicate);
        type(enquiry, R.id.txtNum, "546001");
        tap(enquiry, R.id.show_res);
        awaitStart(enquiry);

        SyndicatesPayment pay = follow(enquiry, SyndicatesPayment.class);
        // The payment toolbar shows the chosen card's localized name, so the card choice reaches
        // this screen.
        assertEquals(app.getString(R.string.doctors_syndicate), text(pay, R.id.titleToolbar));
        // 303 is the 300 bill plus 3, matching the receipt lines below.
        assertEquals("303", text(pay, R.id.total));
        tap(pay, R.id.pay);
        awaitStart(pay);
        follow(pay, Result.class);

        // 303 paid less the commission of 1.
        assertEquals(new BigDecimal("1198.00"), server.credit("1001"));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.containsAll(Arrays.asList(app.getString(R.string.doctors_syndicate), "د. كمال الطبيب",
                " رقم التليفون : 546001", " قيمة الفاتورة : 300", " اجمالي التكلفة : 303", "اسم المركز : مركز النور")));
    }

    @Test
    public void emptyAndUnknownNumbersAreRefusedAndPrivilegeHidesCard() {
        JobRun.server();
        JobRun.signedIn();

        SyndicatesEnquiry enquiry = enquiryOf(R.id.dental_syndicate);
        // Nothing has been typed, so the empty-number refusal is read straight away.
        tap(enquiry, R.id.show_res);
        assertEquals(app.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // 546001 has a bill on the doctors' card in the first test but none on the dental card, so
        // the same number is refused here.
        type(enquiry, R.id.txtNum, "546001");
        tap(enquiry, R.id.show_res);
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());

        // With these entries stored, a newly opened category screen is expected to hide the dental
        // card and show the doctors' card.
        new Privilege(app).addToPreference(new ArrayList<>(Arrays.asList("549false", "546true")));
        SyndicatesCategory category = open(SyndicatesCategory.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.dental_syndicate).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.doctors_syndicate).getVisibility());
    }
}
