package com.drarevel.masterpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Database.DatabaseClient;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.CompanyData;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.stub.PayState;
import com.drarevel.masterpay.stub.StubServer;

import net.posprinter.service.PosprinterService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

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

    /**
     * The seeded agent 1001 signed in on this device as SendCode leaves him, with the credit Home
     * shows; the built-in printer has printed nothing yet. The printer type stays unset, which reads
     * "wireless" (see bluetoothPrinter).
     */
    public static void signedIn() {
        UserData userData = new UserData(RuntimeEnvironment.getApplication());
        userData.createUserData("seedtoken1001", "1001", "مركز النور", "Yes");
        userData.setConfirmCode("482913");
        userData.setCredit("1500.00");
        Printer.clearPrinted();
    }

    /**
     * Home as the signed-in agent sees it, once the server has answered its credit, privileges and
     * company data.
     */
    public static Home home() {
        signedIn();
        final Home home = open(Home.class, new Intent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(home, R.id.credit).isEmpty() && !new Privilege(home).getListFromPreference().isEmpty()
                        && !new CompanyData(home).getPhone().isEmpty();
            }
        });
        return home;
    }

    /** Waits until Home has filled the service-code table from the server, as it does on the first start. */
    public static void awaitServiceCodes() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Executors.newSingleThreadExecutor().submit(new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        return DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().serviceCodeDao().getAll().size();
                    }
                }).get() > 0;
            }
        });
    }

    /** Home as home() gives it, then the screen that its services tile with this title opens. */
    public static <T extends Activity> T fromTile(int title, Class<T> screen) {
        Home home = home();
        tapRow(home, R.id.recycle_home, home.getString(title));
        return follow(home, screen);
    }

    /**
     * Receipts go to a paired Bluetooth printer, as ChangePrinter sets it: the posprinter stand-in
     * bound for the screens, Bluetooth on with one paired printer, nothing sent to it yet. Call
     * before the screen opens.
     */
    public static void bluetoothPrinter() {
        Application app = RuntimeEnvironment.getApplication();
        new UserData(app).setPrinterType("bluetooth");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
                new PosprinterService().onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("POS-80");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        PosprinterService.clearWritten();
    }

    /** Picks the paired printer in the list PrinterUtils shows once it is up. */
    public static void pickPrinter() {
        ListView list = awaitDialog(R.id.listView1).findViewById(R.id.listView1);
        list.performItemClick(null, 0, 0);
    }

    /** Waits until a receipt has been sent to the Bluetooth printer. */
    public static void awaitBluetoothReceipt() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PosprinterService.written().isEmpty();
            }
        });
    }

    /** The dialog holding the view with this id, once it is showing. */
    public static Dialog awaitDialog(final int id) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the dialog shown last shows the view (android.R.id.button1: an AlertDialog's yes), then taps it. */
    public static void tapInDialog(final int id) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null && dialog.findViewById(id).isShown();
            }
        });
        tap(ShadowDialog.getLatestDialog().findViewById(id));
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

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper for the given time and fails on any exception its tasks let go uncaught,
     * as RxJava does with an error in a subscriber; on a device that ends the app.
     */
    public static void idleWithoutCrash(long millis) throws InterruptedException {
        final List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            Thread.sleep(millis);
            idle();
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        assertEquals("[]", crashes.toString());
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

    /** Waits until the screen shows the view, as it does once the server has answered. */
    public static void awaitVisible(final Activity screen, final int id) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Waits until the spinner holds this many entries, as it does once the server has answered. */
    public static void awaitCount(final Spinner spinner, final int count) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spinner.getCount() == count;
            }
        });
    }

    /** Waits for a toast (reset ShadowToast before the step that shows it) and returns its text. */
    public static String awaitToast() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Checks that the screen started the given one last, without opening it (and its calls to the server). */
    public static void started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Sets the screen's date picker to the day (month 1 to 12). */
    public static void pickDate(Activity screen, int id, int year, int month, int day) {
        ((DatePicker) screen.findViewById(id)).updateDate(year, month - 1, day);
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

    /** Waits until the screen's list holds the row at position, lays the list out and returns that row. */
    public static View row(Activity screen, int listId, final int position) {
        final RecyclerView list = screen.findViewById(listId);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > position;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the screen's list that shows the text, as the list's adapter binds it. */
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
        fail("no row shows " + text);
        return null;
    }

    /** Taps the row of the screen's list that shows the text: the nearest view around the text that listens for taps. */
    public static void tapRow(Activity screen, int listId, String text) {
        View row = row(screen, listId, text);
        View shown = find(row, text);
        while (!shown.hasOnClickListeners() && shown != row) {
            shown = (View) shown.getParent();
        }
        tap(shown);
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
