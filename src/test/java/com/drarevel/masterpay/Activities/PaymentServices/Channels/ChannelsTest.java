/*
 * Robolectric tests drive the channel subscription screens against the PayState stub server. Each
 * case opens ChannelCategory, taps a card and follows the screen it starts. An enquiry either
 * opens a pay screen or raises a confirmation dialog, which confirm() answers. Paid cases then
 * check agent 1001's credit and either the receipt lines Printer recorded or the bytes
 * PosprinterService received when a Bluetooth printer is set. The last case covers refused input
 * and the privilege entries that hide cards.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Channels;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.drarevel.masterpay.Activities.Home;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /**
     * Used to read string resources, so expected texts follow the app's own resources rather than
     * copied literals.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new ChannelCategory on every call, taps the card with the given id and returns the
     * activity that tap started, typed as the expected screen class, so one test can reach several
     * screens.
     */
    private <T extends android.app.Activity> T screenOf(int card, Class<T> screen) {
        ChannelCategory category = open(ChannelCategory.class, new Intent());
        tap(category, card);
        return follow(category, screen);
    }

    /** Confirms in the enquiry's dialog once the server's answer has shown it. */
    private static void confirm() {
        // The dialog only appears after the server's answer arrives later, so clicking at once
        // could find no dialog or no yes button; the poll waits until both exist.
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null;
            }
        });
        // Clicking yes sends the payment, and idling then runs the work the click posted before
        // the caller waits for the next screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        JobRun.idle();
    }

    @Test
    public void beinSportSubscriptionIsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        // Resetting returns the stub to its seed, so the credit below starts from the same value
        // in every run; the figures assume 1500, as 1500 - (353 - 3.5) = 1150.50.
        server.reset();
        JobRun.signedIn();

        BeinSportInquiry inquiry = screenOf(R.id.beinsport, BeinSportInquiry.class);
        type(inquiry, R.id.phoneNum_Bein, "BN-100200");
        tap(inquiry, R.id.show_res_Bein);
        // The enquiry answers later, so the test waits for the next activity to start before
        // following it.
        awaitStart(inquiry);

        BeinSportPay pay = follow(inquiry, BeinSportPay.class);
        // Name and total come from the server's enquiry answer; 353 is the 350 bill on the receipt
        // plus 3.
        assertEquals("باقة بي إن سبورت بريميوم", text(pay, R.id.programName));
        assertEquals("353", text(pay, R.id.total_amount));
        tap(pay, R.id.paybill);
        awaitStart(pay);
        follow(pay, Result.class);

        // 353 paid less the 3.5 commission.
        assertEquals(new BigDecimal("1150.50"), server.credit("1001"));
        List<String> printed = Printer.printed();
        // containsAll ignores order and extra lines, but each line must match exactly, leading
        // spaces included.
        assertTrue(printed.toString(), printed.containsAll(Arrays.asList("فاتورة بن سبورت", " الرقم : BN-100200",
                " قيمة الفاتورة : 350", " اجمالي التكلفة : 353")));
    }

    @Test
    public void artRenewalIsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        RenewART renew = screenOf(R.id.renewART, RenewART.class);
        type(renew, R.id.subscriptionNumber, "ART-3003");
        tap(renew, R.id.enquiry);
        // RenewART pays from the enquiry dialog itself; there is no separate pay screen as in the
        // Bein case.
        confirm();
        awaitStart(renew);
        follow(renew, Result.class);

        // 243 paid less the 2.4 commission.
        assertEquals(new BigDecimal("1259.40"), server.credit("1001"));
        List<String> printed = Printer.printed();
        // The title line is read from R.string.renewART, so a change to that resource does not
        // break the check.
        assertTrue(printed.toString(), printed.containsAll(Arrays.asList(app.getString(R.string.renewART), "رقم الاشتراك : ART-3003",
                " قيمة الفاتورة : 240", " اجمالي التكلفة : 243", "اسم المركز : مركز النور")));
    }

    @Test
    public void artRenewalPrintsOnTheBluetoothPrinterThenHomeOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        // With a Bluetooth printer set, the receipt goes to PosprinterService instead of Printer
        // and the flow ends on Home, not Result.
        JobRun.bluetoothPrinter();

        RenewART renew = screenOf(R.id.renewART, RenewART.class);
        type(renew, R.id.subscriptionNumber, "ART-3003");
        tap(renew, R.id.enquiry);
        confirm();
        JobRun.awaitToast();
        JobRun.pickPrinter();
        awaitStart(renew);

        // getNextStartedActivity removes the intent it returns, so this check can be made only
        // once per started screen.
        assertEquals(Home.class.getName(), shadowOf(renew).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new BigDecimal("1259.40"), server.credit("1001"));
        // Only non-emptiness is checked; the bytes sent to the printer are not matched against
        // receipt text.
        assertFalse(PosprinterService.written().isEmpty());
    }

    @Test
    public void signalIsSentForItsPriceAndHomeOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        SendSignal signal = screenOf(R.id.sendSignal, SendSignal.class);
        type(signal, R.id.cardNumber, "7012345678");
        tap(signal, R.id.enquirySend);
        confirm();
        // As in the ART case, payment follows the dialog, and the screen then opens Home.
        awaitStart(signal);

        assertEquals(Home.class.getName(), shadowOf(signal).getNextStartedActivity().getComponent().getClassName());
        // The price of 25 less the commission of 2.
        assertEquals(new BigDecimal("1477.00"), server.credit("1001"));
    }

    @Test
    public void emptyAndUnknownSubscriptionsAreRefusedAndPrivilegeHidesCard() {
        // No reset here, because these refusals move no money.
        JobRun.server();
        JobRun.signedIn();

        BeinSportInquiry inquiry = screenOf(R.id.beinsport, BeinSportInquiry.class);
        // An empty number is refused on the device, so the toast is read at once without waiting.
        tap(inquiry, R.id.show_res_Bein);
        assertEquals(app.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        // Clearing toasts stops the earlier message from satisfying the next check.
        ShadowToast.reset();
        RenewART renew = screenOf(R.id.renewART, RenewART.class);
        type(renew, R.id.subscriptionNumber, "ART-9999");
        tap(renew, R.id.enquiry);
        // An unknown number is refused by the server, whose message comes later, hence the wait.
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());

        // Each entry joins a number with true or false, and the category is opened only after they
        // are stored so it reads them while building its cards.
        new Privilege(app).addToPreference(new ArrayList<>(Arrays.asList("545false", "127true")));
        ChannelCategory category = open(ChannelCategory.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.renewART).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.beinsport).getVisibility());
    }
}
