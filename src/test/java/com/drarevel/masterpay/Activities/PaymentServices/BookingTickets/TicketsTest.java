/*
 * Tests ticket bookings. A cinema booking is looked up by number, paid and printed, and the second
 * test covers the refusal of an empty number, a fare above the credit and a card hidden by the
 * privilege list. Each flow opens the category, taps a card and types a booking number on the
 * enquiry screen. It awaits the payment screen that screen starts and reads the total shown there.
 * Credit and receipt checks assume a freshly reset stub.
 */
package com.drarevel.masterpay.Activities.PaymentServices.BookingTickets;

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
public class TicketsTest {

    /**
     * The application context, used to read string resources and to build the Privilege object.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the ticket category, taps the given card and returns the enquiry screen that the tap
     * starts.
     */
    private TicketsEnquiry enquiryOf(int card) {
        TicketsCategory category = open(TicketsCategory.class, new Intent());
        tap(category, card);
        return follow(category, TicketsEnquiry.class);
    }

    @Test
    public void cinemaBookingIsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        TicketsEnquiry enquiry = enquiryOf(R.id.cinemaCom);
        type(enquiry, R.id.txtNum, "240001");
        tap(enquiry, R.id.show_res);
        awaitStart(enquiry);

        TicketsPayment pay = follow(enquiry, TicketsPayment.class);
        assertEquals("185", text(pay, R.id.total));
        tap(pay, R.id.pay_booking);
        awaitStart(pay);
        follow(pay, Result.class);

        // 185 paid less the 1.8 commission.
        assertEquals(new BigDecimal("1316.80"), server.credit("1001"));
        List<String> printed = Printer.printed();
        // containsAll compares exact strings, so the leading spaces on some receipt lines are part
        // of the expected text.
        assertTrue(printed.toString(), printed.containsAll(Arrays.asList(app.getString(R.string.cinemacom), "حجز سينما - أحمد",
                " رقم التليفون : 240001", " قيمة الفاتورة : 180", " اجمالي التكلفة : 185", "اسم المركز : مركز النور")));
    }

    @Test
    public void emptyNumberIsRefusedAFareAboveTheCreditCannotBePaidAndPrivilegeHidesCard() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        TicketsEnquiry enquiry = enquiryOf(R.id.egyptAir);
        tap(enquiry, R.id.show_res);
        // The first tap happens with no number typed, so it is refused with fill_all_f.
        assertEquals(app.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        type(enquiry, R.id.txtNum, "241001");
        tap(enquiry, R.id.show_res);
        awaitStart(enquiry);
        TicketsPayment pay = follow(enquiry, TicketsPayment.class);
        assertEquals("3255", text(pay, R.id.total));
        // The 3255 fare is above the seeded 1500, so the pay button is GONE.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_booking).getVisibility());

        // With 241 off and 240 on, the Egypt Air card is hidden and the cinema card stays shown.
        new Privilege(app).addToPreference(new ArrayList<>(Arrays.asList("241false", "240true")));
        TicketsCategory category = open(TicketsCategory.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.egyptAir).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.cinemaCom).getVisibility());
    }
}
