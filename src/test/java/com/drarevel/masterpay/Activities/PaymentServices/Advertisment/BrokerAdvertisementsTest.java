/*
 * Tests the broker advertisement screens. One test runs the full flow from the broker tile through
 * the form, the cost quote dialog and the payment, then checks the return to Home and the agent's
 * credit. The other test checks that the preference list hides a card, that a form with empty
 * fields is refused, and that a quote above the credit offers no send button. The JobRun helpers
 * type into fields by id, tap views and wait for dialogs and started screens, while PayState
 * stands in as the payment server.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Advertisment;

import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.stub.PayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrokerAdvertisementsTest {

    @Test
    public void agentPaysForAnAdvertisement() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        Broker broker = JobRun.fromTile(R.string.broker_announcements, Broker.class);
        tap(broker, R.id.announcement);
        BrokerAdvertisements ad = follow(broker, BrokerAdvertisements.class);
        type(ad, R.id.name_in_broker_announcments, "سمير علي");
        type(ad, R.id.national_id_broker_announcements, "28801011234567");
        type(ad, R.id.address_broker_announcements, "سموحة");
        type(ad, R.id.linetype_broker_announcment, "موبايل");
        type(ad, R.id.number_broker_announcment, "01011112222");
        type(ad, R.id.notes_broker_announcment, "لمدة اسبوع");
        type(ad, R.id.subject_broker_announcment, "شقة للبيع");
        type(ad, R.id.advertisingformat_broker_announcment, "شقة 120 متر للبيع");
        type(ad, R.id.mob_num_broker_announcment, "01011112222");
        type(ad, R.id.value_broker_announcment, "100");
        tap(ad, R.id.pay_broker_announcment);
        // The quote dialog is found through its passport_send button. Its figures add up: the 100
        // value plus a service cost of 10 makes the 110 total.
        Dialog dialog = JobRun.awaitDialog(R.id.passport_send);
        assertEquals("100", ((TextView) dialog.findViewById(R.id.passport_bill)).getText().toString());
        assertEquals("10", ((TextView) dialog.findViewById(R.id.passport_serviceCost)).getText().toString());
        assertEquals("110", ((TextView) dialog.findViewById(R.id.passport_totalCost)).getText().toString());
        dialog.findViewById(R.id.passport_send).performClick();
        JobRun.awaitStart(ad);
        // A paid advertisement returns straight to Home and shows the paiddone toast.
        JobRun.started(ad, Home.class);
        assertEquals(ad.getString(R.string.paiddone), ShadowToast.getTextOfLatestToast());
        // 110 paid less the agent's commission of 5.
        assertEquals(new BigDecimal("1395.00"), server.credit("1001").setScale(2));
        // This class has no @After hook, so the credit lowered by the payment is reseeded here for
        // later tests. If an assert above fails, this line is never reached.
        server.reset();
    }

    @Test
    public void aHiddenServiceLosesItsCardEmptyFieldsAreRefusedAndTooLittleCreditCannotPay() {
        JobRun.server();
        // Each entry pairs a service id with an on/off flag; with this list broker_alex_only
        // becomes GONE while announcement stays VISIBLE.
        new Privilege(JobRun.home()).addToPreference(new ArrayList<>(Arrays.asList("23false", "24true")));
        Broker broker = open(Broker.class, new Intent());
        assertEquals(View.GONE, broker.findViewById(R.id.broker_alex_only).getVisibility());
        assertEquals(View.VISIBLE, broker.findViewById(R.id.announcement).getVisibility());

        // Opened straight with ServiceID 24, the id the list above leaves on.
        BrokerAdvertisements ad = open(BrokerAdvertisements.class, new Intent().putExtra("ServiceID", "24"));
        type(ad, R.id.value_broker_announcment, "100");
        tap(ad, R.id.pay_broker_announcment);
        // Only the value is filled in, so the form is refused with fill_all_f.
        assertEquals(ad.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        // The agent's 1500 do not cover an advertisement of 2000: the quote offers no way to pay.
        for (int id : new int[] {R.id.name_in_broker_announcments, R.id.national_id_broker_announcements,
                R.id.address_broker_announcements, R.id.linetype_broker_announcment, R.id.number_broker_announcment,
                R.id.notes_broker_announcment, R.id.subject_broker_announcment, R.id.advertisingformat_broker_announcment,
                R.id.mob_num_broker_announcment}) {
            // Every other field gets a one-character value, so an empty field cannot be what stops
            // the payment.
            type(ad, id, "1");
        }
        type(ad, R.id.value_broker_announcment, "2000");
        tap(ad, R.id.pay_broker_announcment);
        // The quote still opens for 2000, but with its send button GONE.
        assertEquals(View.GONE, JobRun.awaitDialog(R.id.passport_send).findViewById(R.id.passport_send).getVisibility());
    }
}
