/*
 * Robolectric tests of the subscription form, run as a signed-in agent. Picking the first provider
 * lists its speed packages, and choosing the second package fills a price of 280. Sending needs
 * every field. The second test holds the server's monitor so that no reply arrives until the agent
 * has backed out to Home and the screen is destroyed. It then checks that the late replies crash
 * nothing.
 */
package com.drarevel.masterpay.Activities.PaymentServices;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.stub.PayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddSupscriptionTest {

    @Test
    public void agentFilesASubscriptionForAProviderPackage() {
        JobRun.server();
        JobRun.signedIn();
        AddSupscription subscription = open(AddSupscription.class, new Intent());
        // Row 0 is the first provider, and idle lets the package list it asks for be drawn before
        // row 1 is read.
        JobRun.row(subscription, R.id.recycle_subscription, 0).findViewById(R.id.cardProvider).performClick();
        JobRun.idle();
        View speed = JobRun.row(subscription, R.id.recycle_speed, 1);
        assertEquals("70 ميجا - 250 جيجا", ((TextView) speed.findViewById(R.id.ServicePackageName)).getText().toString());
        speed.findViewById(R.id.next_add).performClick();
        JobRun.idle();

        assertEquals("280", text(subscription, R.id.price_sub));
        type(subscription, R.id.agent_sub, "سامي عبد الله");
        type(subscription, R.id.owner_sub, "سامي عبد الله");
        type(subscription, R.id.gov_sub, "القاهرة");
        type(subscription, R.id.mob_sub, "01012345678");
        type(subscription, R.id.num_sub, "0223456789");
        // The address field is still empty at this point, so sending is refused with the fill-all
        // toast.
        tap(subscription, R.id.send_new_sub);
        assertEquals(subscription.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        type(subscription, R.id.add_sub, "12 شارع النيل");
        tap(subscription, R.id.send_new_sub);
        // Once the address is filled, the send succeeds, the done toast shows and Home is started.
        awaitStart(subscription);
        assertEquals(subscription.getString(R.string.done_add_subscribe), ShadowToast.getTextOfLatestToast());
        follow(subscription, Home.class);
    }

    @Test
    public void repliesThatComeAfterTheAgentLeftAreDropped() throws Exception {
        PayState server = JobRun.server();
        JobRun.signedIn();
        // buildActivity with setup is used instead of open, so the test keeps the controller and
        // can pause, stop and destroy the screen itself.
        ActivityController<AddSupscription> screen = Robolectric.buildActivity(AddSupscription.class, new Intent()).setup();
        AddSupscription subscription = screen.get();
        // The provider rows must be loaded before the stored token is replaced.
        JobRun.awaitRows(subscription, R.id.recycle_subscription);
        // The session has ended on the server, which answers only once the agent has closed each
        // progress and gone back, out of the speeds and then out of the providers to Home.
        new UserData(subscription).createUserData("expiredtoken", "1001", "مركز النور", "Yes");
        // The server's requests wait while this block holds its monitor, so every reply is held
        // until after destroy.
        synchronized (server) {
            JobRun.row(subscription, R.id.recycle_subscription, 0).findViewById(R.id.cardProvider).performClick();
            JobRun.idle();
            // Each cancel closes the progress of the pending request, and each back moves one
            // level out, first from the speeds, then to Home.
            ShadowDialog.getLatestDialog().cancel();
            tap(subscription, R.id.back);
            ShadowDialog.getLatestDialog().cancel();
            tap(subscription, R.id.back);
            JobRun.started(subscription, Home.class);
            // The screen is fully destroyed before the lock is released, so every held reply lands
            // on a dead activity.
            screen.pause().stop().destroy();
        }
        // The held replies now arrive, and the test passes only if handling them throws nothing
        // within 2000 ms.
        JobRun.idleWithoutCrash(2000);
    }
}
