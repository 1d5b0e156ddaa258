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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * What the job tests share: the stand-in server, running a screen as the app starts it, typing,
 * tapping and waiting for the server's answers to reach the main thread.
 */
public final class JobRun {

    private JobRun() {
    }

    /** The running stand-in server;

 the app starts with an empty local database, as on install. */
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

    /** The seeded agent 1001 signed in on this device, as SendCode leaves him, with Home's credit. */
    public static void signedIn(Context app) {
        UserData userData = new UserData(app);
        userData.createUserData("seedtoken1001", "1001", "مركز النور", "Yes");
        userData.setCredit("1500.00");
    }

    /** Receipts go to a paired Bluetooth printer (the posprinter stand-in), as ChangePrinter sets it. */
    public static void bluetoothPrinter(Application app) {
        new UserData(app).setPrinterType("bluetooth");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
                new PosprinterService().onBind(null));
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("POS");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        PosprinterService.clearWritten();
    }

    /** Picks the paired printer in the list PrinterUtils shows once it is up. */
    public static void pickPrinter() {
        ListView list = awaitDialog(R.id.listView1).findViewById(R.id.listView1);
        list.performItemClick(null, 0, 0);
    }

    /** Answers yes in the question (an AlertDialog with buttons, not the progress) the screen asks, once it is up. */
    public static void answerYes() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && dialog.isShowing()
                        && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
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
        View view = screen.findViewById(id);
        view.performClick();
        idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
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

    /**
     * The seeded agent 1001 signed in on this device as SendCode leaves it, with the credit Home
     * shows, printing on the given printer type.
     */
    public static void signedIn(Context app, String printerType) {
        UserData userData = new UserData(app);
        userData.createUserData("seedtoken1001", "1001", "مركز النور", "Yes");
        userData.setPrinterType(printerType);
        userData.setCredit("1500.00");
        Printer.clearPrinted();
    }

    /**
     * A Bluetooth POS printer paired with the device, whose service (the posprinter stand-in) the
     * screens bind to;

 what it is sent is cleared.
     */
    public static void pairedPrinter(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
                new PosprinterService().onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice printer = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("POS-80");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        PosprinterService.clearWritten();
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

    /** Waits until the screen's list holds the row at position, lays the list out and returns that row. */
    public static View row(final Activity screen, final int list, final int position) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView recycler = screen.findViewById(list);
                return recycler != null && recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > position;
            }
        });
        RecyclerView recycler = screen.findViewById(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The seeded agent 1001 signed in on this device, as SendCode leaves it, with this printer (see ChangePrinter). */
    public static void signedIn(String printerType) {
        UserData userData = new UserData(RuntimeEnvironment.getApplication());
        userData.createUserData("seedtoken1001", "1001", "مركز النور", "Yes");
        userData.setConfirmCode("482913");
        userData.setPrinterType(printerType);
    }

    /**
     * The Bluetooth printer path: the posprinter stand-in bound for the screens, Bluetooth on with
     * one paired printer. Call before the screen opens.
     */
    public static void bluetoothPrinter() {
        Application app = RuntimeEnvironment.getApplication();
        new UserData(app).setPrinterType("bluetooth");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
                new PosprinterService().onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("POS80");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singletonList(printer)));
        PosprinterService.clearWritten();
    }

    /** Picks the paired printer in PrinterUtils' list once it shows. */
    public static void pickPairedPrinter() {
        tapInDialog(R.id.listView1);
        ListView printers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        shadowOf(printers).performItemClick(0);
    }

    /** Waits until the dialog shown last shows the view, then taps it. */
    public static void tapInDialog(final int id) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null && dialog.findViewById(id).isShown();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * Home as the seeded agent 1001 sees it on the device it signed in on, once the server has
     * answered its credit, privileges and company data.
     */
    public static Home home() {
        new UserData(RuntimeEnvironment.getApplication()).createUserData("seedtoken1001", "1001", "مركز النور", "Yes");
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

    /**
     * Taps the item of the list (a RecyclerView) that shows this text, scrolling the list to it:
     * the nearest view holding the text that listens for taps.
     */
    public static void tapItem(Activity screen, int list, String text) {
        RecyclerView items = screen.findViewById(list);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            items.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = items.findViewHolderForAdapterPosition(i);
            ArrayList<View> found = new ArrayList<>();
            if (holder != null) {
                holder.itemView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            if (!found.isEmpty()) {
                View view = found.get(0);
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                idle();
                return;
            }
        }
        fail("no item " + text);
    }

    /** The seeded agent 1001 signed in on this device, as SendCode leaves it. */
    public static void signIn(Context context) {
        new UserData(context).createUserData("seedtoken1001", "1001", "مركز النور", "Yes");
    }

    /** Taps the view clickId inside the list's item at position, once the server's list has come. */
    public static void tapItem(Activity screen, int listId, final int position, int clickId) {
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
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(clickId).performClick();
        idle();
    }

    /** Receipts go to a paired Bluetooth printer through the posprinter service;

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

    /** Waits until the screen's list has its rows;

 returns how many. */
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

    /** Waits for a toast;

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

    /** The row of the screen's list that shows the text, as the list's adapter binds it;

 null if none does. */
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
