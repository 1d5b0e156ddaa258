package com.drarevel.masterpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Database.DatabaseClient;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.stub.PayState;
import com.drarevel.masterpay.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    /** Checks that the screen started the given one last, without opening it (and its calls to the server). */
    public static void started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        idle();
    }

    /** Sets the screen's date picker to the day (month 1 to 12). */
    public static void pickDate(Activity screen, int id, int year, int month, int day) {
        ((DatePicker) screen.findViewById(id)).updateDate(year, month - 1, day);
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

    /** Waits until the screen's list has its rows; returns how many. */
    public static int awaitRows(Activity screen, int listId) {
        final RecyclerView list = screen.findViewById(listId);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list.getAdapter().getItemCount();
    }

    /** Waits for a toast; returns its text. */
    public static String awaitToast() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Home as agent 1001 sees it after signing in (SendCode's session), once the server's privileges and credit arrived. */
    public static Home home() {
        new UserData(RuntimeEnvironment.getApplication()).createUserData("seedtoken1001", "1001", "مركز النور", "Yes");
        final Home home = open(Home.class, new Intent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !new Privilege(home).getListFromPreference().isEmpty() && !text(home, R.id.credit).isEmpty();
            }
        });
        return home;
    }

    /** Taps the row of the screen's list that shows the text, as the list's adapter binds it. */
    public static void tapRow(Activity screen, int listId, String text) {
        tapRow(screen, listId, text, 0);
    }

    /** Taps the view with the id (0: the text's own) in the row of the screen's list that shows the text. */
    public static void tapRow(Activity screen, int listId, String text, int viewId) {
        View row = row(screen, listId, text);
        assertNotNull("no row shows " + text, row);
        View shown = viewId != 0 ? row.findViewById(viewId) : find(row, text);
        while (!shown.hasOnClickListeners() && shown != row) {
            shown = (View) shown.getParent();
        }
        shown.performClick();
        idle();
    }

    /** The row of the screen's list that shows the text, as the list's adapter binds it; null if none does. */
    public static View row(Activity screen, int listId, String text) {
        RecyclerView list = screen.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertNotNull("the list is empty", adapter);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (find(row.itemView, text) != null) {
                return row.itemView;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
