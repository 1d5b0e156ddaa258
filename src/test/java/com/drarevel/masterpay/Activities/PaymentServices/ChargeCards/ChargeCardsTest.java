/*
 * Robolectric tests cover the charge-card flow. The category opens ChargeCards for a provider,
 * that screen loads card values from the PayState stub into a spinner, and a confirmed purchase
 * lowers agent 1001's credit and prints one receipt per card. Receipts go to Printer, or to
 * PosprinterService as raw commands when a Bluetooth printer is set. Two more cases cover a screen
 * opened with no network and privilege entries that hide a provider's card.
 */
package com.drarevel.masterpay.Activities.PaymentServices.ChargeCards;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;
import net.posprinter.utils.DataForSendToPrinterPos80;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChargeCardsTest {

    @Test
    public void twoEtisalatCardsArePaidAndEachPrintsItsCode() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        ChargeCardsCategory category = open(ChargeCardsCategory.class, new Intent());
        tap(category, R.id.card_card_etislat);
        ChargeCards cards = follow(category, ChargeCards.class);
        final Spinner values = cards.findViewById(R.id.spinner_value_cardCh);
        // Values arrive from the server after the screen opens, so selecting before all 4 are
        // loaded could select nothing or the wrong entry; index 2, the third value, is the 10 card
        // the credit comment uses.
        JobRun.awaitCount(values, 4);
        values.setSelection(2);
        ((Spinner) cards.findViewById(R.id.spinnerNumCards)).setSelection(1);
        tap(cards, R.id.btn_showDetails_cardCh);
        // The yes button is in the confirmation dialog, not in the activity.
        tapInDialog(R.id.yes);

        // The first receipt prints at once; the second waits 5 s, and the screen stays free
        // meanwhile.
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Printer.printed().contains("رقم الكارت");
            }
        });
        // The first receipt is out but nothing has started yet, because the second print waits on
        // a delayed post.
        assertNull(shadowOf(cards).peekNextStartedActivity());
        // idleFor moves the main looper clock on by 5 s, which runs the delayed second print and
        // the start of Result without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitStart(cards);
        follow(cards, Result.class);
        // Two 10 cards, each less the 3% commission.
        assertEquals(new BigDecimal("1480.60"), server.credit("1001"));
        List<String> printed = Printer.printed();
        // indexOf and lastIndexOf find the two card-number labels; with only one receipt they
        // would be equal and the next check fails.
        int first = printed.indexOf("رقم الكارت");
        int second = printed.lastIndexOf("رقم الكارت");
        assertNotEquals(first, second);
        // The line after each label holds the card code, which must be exactly 16 digits; the two
        // codes must also differ, so one card cannot be printed twice.
        assertTrue(printed.get(first + 1), printed.get(first + 1).matches("[0-9]{16}"));
        assertTrue(printed.get(second + 1), printed.get(second + 1).matches("[0-9]{16}"));
        assertNotEquals(printed.get(first + 1), printed.get(second + 1));
        assertTrue(printed.toString(), printed.contains("قيمة الشحن : 10"));
    }

    @Test
    public void oneWeCardIsPaidAndPrintedOnTheBluetoothPrinter() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        JobRun.bluetoothPrinter();

        ChargeCardsCategory category = open(ChargeCardsCategory.class, new Intent());
        tap(category, R.id.card_card_we);
        ChargeCards cards = follow(category, ChargeCards.class);
        final Spinner values = cards.findViewById(R.id.spinner_value_cardCh);
        // This provider offers 3 values and none is selected, so the first value and one card are
        // bought; the credit comment takes that value as 5.
        JobRun.awaitCount(values, 3);
        tap(cards, R.id.btn_showDetails_cardCh);
        tapInDialog(R.id.yes);
        JobRun.pickPrinter();

        awaitStart(cards);
        follow(cards, Result.class);
        // The 5 card less the 3% commission.
        assertEquals(new BigDecimal("1495.15"), server.credit("1001"));
        // Each receipt starts with the initialize-printer command, so counting commands equal to
        // it counts receipts: one card gives one receipt.
        int receipts = 0;
        for (byte[] command : PosprinterService.written()) {
            if (Arrays.equals(command, DataForSendToPrinterPos80.initializePrinter())) {
                receipts++;
            }
        }
        assertEquals(1, receipts);
    }

    @Test
    public void aScreenOpenedOfflineEnquiresOnceTheConnectionIsBack() {
        JobRun.server();
        JobRun.signedIn();
        // The current network is kept so it can be restored after the offline part.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With a null active network the screen sees no connection when it opens, so it shows the
        // notConnect_internet toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ChargeCards cards = open(ChargeCards.class, new Intent().putExtra("key_card", 3));
        assertEquals(cards.getString(R.string.notConnect_internet), ShadowToast.getTextOfLatestToast());

        // Putting the network back and tapping again shows the screen still reaches the server
        // later, rather than stopping at the offline check.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ShadowToast.reset();
        tap(cards, R.id.btn_showDetails_cardCh);
        // No card value was loaded, so the server asks for a valid one.
        assertEquals("برجاء ادخال قيمة صحيحة", JobRun.awaitToast());
    }

    @Test
    public void aServiceTurnedOffHidesItsCard() {
        JobRun.server();
        Application app = RuntimeEnvironment.getApplication();
        JobRun.signedIn();
        // The entries are stored before the category is created, so it applies them while laying
        // out its cards.
        new Privilege(app).addToPreference(new ArrayList<>(Arrays.asList("43false", "10true")));
        ChargeCardsCategory category = open(ChargeCardsCategory.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.card_card_etislat).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.card_card_vod).getVisibility());
    }
}
