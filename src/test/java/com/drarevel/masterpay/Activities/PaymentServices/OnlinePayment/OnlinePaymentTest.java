/*
 * End-to-end Robolectric tests of the online-payment cards. Each test picks a card on
 * CategoryOnlinePayment, enters a number on EnquiryOnlinePayment, and continues to
 * PaymentOnlinePayment and then Result. It then checks the stub credit for agent 1001 and the
 * receipt lines the printer recorded. Tests that check credit call reset() first, because their
 * expected balances are worked back from the stub's starting credit. The last test covers the
 * refusal toasts and hiding a card through stored privileges.
 */
package com.drarevel.masterpay.Activities.PaymentServices.OnlinePayment;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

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
public class OnlinePaymentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the category screen, taps the card with the given view id and returns the enquiry
     * screen it leads to. It returns only once R.id.layoutView is visible, so callers can type
     * straight away.
     */
    private EnquiryOnlinePayment enquiryOf(int card) {
        CategoryOnlinePayment category = open(CategoryOnlinePayment.class, new Intent());
        tap(category, card);
        final EnquiryOnlinePayment enquiry = follow(category, EnquiryOnlinePayment.class);
        JobRun.awaitVisible(enquiry, R.id.layoutView);
        return enquiry;
    }

    @Test
    public void pubgCardIsPaidAndItsCodePrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        EnquiryOnlinePayment enquiry = enquiryOf(R.id.pubgCards);
        ((Spinner) enquiry.findViewById(R.id.spinnerTypes)).setSelection(0);
        type(enquiry, R.id.txtNum, "5123456789");
        tap(enquiry, R.id.show_res);
        awaitStart(enquiry);

        PaymentOnlinePayment pay = follow(enquiry, PaymentOnlinePayment.class);
        assertEquals("25", text(pay, R.id.amount));
        assertEquals("25.5", text(pay, R.id.total));
        tap(pay, R.id.pay_online);
        awaitStart(pay);
        follow(pay, Result.class);

        // 25.5 paid less the 0.25 commission.
        assertEquals(new BigDecimal("1474.75"), server.credit("1001"));
        List<String> printed = Printer.printed();
        // Receipt lines are matched whole, leading spaces included, so any change to the printed
        // format breaks this list.
        assertTrue(printed.toString(), printed.containsAll(Arrays.asList(app.getString(R.string.pubgCards), "رقم الكارت",
                " رقم التليفون : 5123456789", " قيمة الفاتورة : 25", " اجمالي التكلفة : 25.5", "اسم المركز : مركز النور")));
        // The card code is the receipt line right after the label line. containsAll above already
        // proved the label is present, so indexOf cannot return -1 here.
        String code = printed.get(printed.indexOf("رقم الكارت") + 1);
        assertTrue(code, code.matches("\\d{4}-\\d{4}-\\d{4}-\\d{4}"));
    }

    @Test
    public void googlePlayCardPrintsItsCodeAndSerial() throws Exception {
        JobRun.server().reset();
        JobRun.signedIn();

        EnquiryOnlinePayment enquiry = enquiryOf(R.id.googlePlay);
        type(enquiry, R.id.txtNum, "01012345678");
        tap(enquiry, R.id.show_res);
        awaitStart(enquiry);
        PaymentOnlinePayment pay = follow(enquiry, PaymentOnlinePayment.class);
        tap(pay, R.id.pay_online);
        awaitStart(pay);
        follow(pay, Result.class);

        List<String> printed = Printer.printed();
        // There is no earlier containsAll here, so the code >= 0 check guards the lookup before
        // the line after the label is read.
        int code = printed.indexOf("رقم الكارت");
        assertTrue(printed.toString(), code >= 0 && printed.get(code + 1).matches("\\d{4}-\\d{4}-\\d{4}-\\d{4}"));
        // The serial sits two lines after the label and must be exactly twelve digits.
        assertTrue(printed.toString(), printed.get(code + 2).matches("رقم المسلسل : \\d{12}"));
    }

    @Test
    public void vezeetaBookingPrintsOnTheBluetoothPrinter() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        // Switches printing to the Bluetooth path; its output is read from PosprinterService at
        // the end instead of Printer.printed().
        JobRun.bluetoothPrinter();

        EnquiryOnlinePayment enquiry = enquiryOf(R.id.vezeta);
        type(enquiry, R.id.txtNum, "VZ-1001");
        tap(enquiry, R.id.show_res);
        awaitStart(enquiry);

        PaymentOnlinePayment pay = follow(enquiry, PaymentOnlinePayment.class);
        assertEquals("حجز فيزيتا - سلوى", text(pay, R.id.name));
        tap(pay, R.id.pay_online);
        // The test waits for the toast before picking a printer, and only after that waits for the
        // next screen to start.
        JobRun.awaitToast();
        JobRun.pickPrinter();
        awaitStart(pay);
        follow(pay, Result.class);

        // 252 paid less the 1.25 commission.
        assertEquals(new BigDecimal("1249.25"), server.credit("1001"));
        assertFalse(PosprinterService.written().isEmpty());
    }

    @Test
    public void emptyNumberAndUnknownNumberAreRefusedAndPrivilegeHidesCard() {
        JobRun.server();
        JobRun.signedIn();

        EnquiryOnlinePayment enquiry = enquiryOf(R.id.olx);
        type(enquiry, R.id.txtNum, "OLX-1006");
        tap(enquiry, R.id.show_res);
        // This toast is read straight away without awaitToast, while the unknown-number toast
        // below has to be awaited.
        assertEquals(app.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        // Clearing toasts makes sure the next check cannot see the earlier fill-all message.
        ShadowToast.reset();
        enquiry = enquiryOf(R.id.vezeta);
        type(enquiry, R.id.txtNum, "VZ-9999");
        tap(enquiry, R.id.show_res);
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());

        // With these privilege entries stored, a freshly opened category screen is expected to
        // hide the pubg card and keep vezeta visible.
        new Privilege(app).addToPreference(new ArrayList<>(Arrays.asList("491false", "237true")));
        CategoryOnlinePayment category = open(CategoryOnlinePayment.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.pubgCards).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.vezeta).getVisibility());
    }
}
