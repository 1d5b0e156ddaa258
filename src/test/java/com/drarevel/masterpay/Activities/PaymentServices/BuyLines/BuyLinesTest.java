/*
 * Tests buying a phone line. An Orange number taken from the list the server offers is sold to a
 * client, and the test checks that it leaves the list and that the agent's credit falls. A second
 * test shows that a request with a blank field is refused. The flow waits for the number spinner
 * to load, fills the client fields, taps btnReqLine and accepts the quote. A successful sale
 * returns to Home rather than to a result screen.
 */
package com.drarevel.masterpay.Activities.PaymentServices.BuyLines;

import static com.drarevel.masterpay.JobRun.awaitCount;
import static com.drarevel.masterpay.JobRun.awaitDialog;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class BuyLinesTest {

    @Test
    public void anOrangeNumberOnOfferIsBoughtForAClient() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        CategoryBuyLines category = open(CategoryBuyLines.class, new Intent());
        tap(category, R.id.card_orange);
        BuyLines lines = follow(category, BuyLines.class);
        final Spinner numbers = lines.findViewById(R.id.spinnerLines);
        // The numbers come from the server, so waiting for two entries makes sure index 1 exists
        // before it is selected.
        awaitCount(numbers, 2);
        numbers.setSelection(1);
        type(lines, R.id.clientName, "سعيد حامد");
        type(lines, R.id.nationalID, "28001011234567");
        type(lines, R.id.serial, "8920011223344");
        tap(lines, R.id.btnReqLine);
        Dialog dialog = awaitDialog(R.id.yes);
        assertEquals("50", text(dialog, R.id.passport_totalCost));
        dialog.findViewById(R.id.yes).performClick();

        awaitStart(lines);
        // The sale goes straight back to Home. With a commission of 5 back on the 50 total, 1500 −
        // 50 + 5 = 1455.00.
        assertEquals(Home.class.getName(), shadowOf(lines).getNextStartedActivity().getComponent().getClassName());
        // 50 less the 5 commission.
        assertEquals(new BigDecimal("1455.00"), server.credit("1001"));
        // The number sold is no longer offered.
        BuyLines again = open(BuyLines.class, new Intent().putExtra("key_card", "orange"));
        Spinner left = again.findViewById(R.id.spinnerLines);
        // One number, 01211223344, is left after the sale, so the number sold was the other entry.
        awaitCount(left, 1);
        assertEquals("01211223344", left.getItemAtPosition(0).toString());
    }

    @Test
    public void aRequestWithAnEmptyFieldIsRefused() {
        JobRun.server();
        JobRun.signedIn();
        BuyLines lines = open(BuyLines.class, new Intent().putExtra("key_card", "we"));
        // The list is loaded before the request, so the refusal below comes from the national ID,
        // the one field left blank.
        awaitCount((Spinner) lines.findViewById(R.id.spinnerLines), 2);
        type(lines, R.id.clientName, "سعيد حامد");
        type(lines, R.id.serial, "8920011223344");
        tap(lines, R.id.btnReqLine);
        assertEquals(lines.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());
    }
}
