package com.drarevel.masterpay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drarevel.masterpay.Database.DatabaseClient;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.stub.PayState;
import com.drarevel.masterpay.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What the job tests share: the stand-in server, running a screen as the app starts it, typing,
 * tapping and waiting for the server's answers to reach the main thread.
 */
public final class JobRun {
    private JobRun() {
    }

    /** The running stand-in server; the app starts with an empty local database, as on install. */
    public static PayState server() {
        try {
            freshDatabase();
            return StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops the app's database singleton, which would otherwise outlive the test's application. */
    public static void freshDatabase() throws Exception {
        Field instance = DatabaseClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the given one started last, opened with the intent it was given. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not started", intent);
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            fail("expected " + screen.getName() + ", started " + intent.getComponent().getClassName());
        }
        return open(screen, intent);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to 20 seconds. */
    public static void await(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                idle();
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fail("condition not met in time");
    }

    /** Waits until the screen has started another one. */
    public static void awaitStart(final Activity screen) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
    }

    /** The seeded agent 1001 signed in on this device, as SendCode stores it. */
    public static void signIn(Context app) {
        new UserData(app).createUserData("seedtoken1001", "1001", "مركز النور", "482913");
    }

    /** Waits for a toast (call ShadowToast.reset() before the action) and returns its text. */
    public static String awaitToast() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }
}
