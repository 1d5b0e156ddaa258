/*
 * Robolectric tests of sign-in against the PayState server returned by JobRun.server(). The first
 * test runs a full login through the texted code to Home. The second covers the refusals for empty
 * fields, a wrong password and an announced version other than the app's. Each screen is followed
 * from the one that started it, and the awaits poll until the asynchronous replies have landed.
 */
package com.drarevel.masterpay.Activities.Authorization;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void agentSignsInWithTheTextedCodeAndSeesHisCredit() throws Exception {
        PayState server = JobRun.server();
        // Reset first so the pending code and the credit of 1500.00 are fresh, whichever test ran
        // before.
        server.reset();
        Login login = open(Login.class, new Intent());
        type(login, R.id.userName, "agent1");
        type(login, R.id.password, "pass1001");
        type(login, R.id.centerID, "1001");
        tap(login, R.id.btn_login);
        // Blocks until the login reply has started the next activity, which follow then picks up
        // as SendCode.
        awaitStart(login);

        SendCode sendCode = follow(login, SendCode.class);
        // The code is read back from the server for center 1001, so the test never depends on its
        // value.
        type(sendCode, R.id.code, server.pendingCode("1001"));
        tap(sendCode, R.id.send);
        awaitStart(sendCode);

        final Home home = follow(sendCode, Home.class);
        // Home fills its credit asynchronously, so the checks wait until the field is non-empty
        // instead of reading it at once.
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(home, R.id.credit).isEmpty();
            }
        });
        assertEquals("1500.00", text(home, R.id.credit));
        assertEquals("1001", text(home, R.id.centerNum));
        assertEquals("مركز النور", text(home, R.id.centerName));
        // The service-code table is filled from the server on the first start.
        JobRun.awaitServiceCodes();
    }

    @Test
    public void emptyFieldsAWrongPasswordAndAnOutdatedAppAreRefused() throws Exception {
        PayState server = JobRun.server();
        Login login = open(Login.class, new Intent());
        // With every field empty the refusal toast is read without waiting, since the check gives
        // its toast synchronously.
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        // Clearing the toasts makes each later awaitToast see only the toast of its own attempt.
        ShadowToast.reset();
        type(login, R.id.userName, "agent1");
        type(login, R.id.password, "wrong");
        type(login, R.id.centerID, "1001");
        tap(login, R.id.btn_login);
        assertEquals("Wrong Password", JobRun.awaitToast());

        // A version other than the app's opens the upgrade path instead of signing in.
        server.announceVersion("2");
        // The finally resets the announced version, so a failing assertion here cannot leave later
        // tests facing an upgrade prompt.
        try {
            ShadowToast.reset();
            type(login, R.id.password, "pass1001");
            tap(login, R.id.btn_login);
            assertEquals(login.getString(R.string.update_now), JobRun.awaitToast());
            assertEquals(View.VISIBLE, login.findViewById(R.id.btn_update).getVisibility());
            // No activity was started, so sign-in stopped at the upgrade button.
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            server.reset();
        }
    }
}
