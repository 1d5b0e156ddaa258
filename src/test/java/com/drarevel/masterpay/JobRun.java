package com.drarevel.masterpay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Database.DatabaseClient;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.stub.PayState;
import com.drarevel.masterpay.stub.StubServer;

import net.posprinter.service.PosprinterService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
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

    /** The seeded agent 1001 signed in on this device, as SendCode leaves it. */
    public static void signIn(Context context) {
        new UserData(context).createUserData("seedtoken1001", "1001", "مركز النور", "Yes");
    }

    /** Waits for a toast to show. */
    public static void awaitToast() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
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

    /** Receipts go to a paired Bluetooth printer through the posprinter service; nothing written yet. */
    public static void bluetoothPrinter(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
                new PosprinterService().onBind(null));
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("POS58");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        new UserData(app).setPrinterType("bluetooth");
        PosprinterService.clearWritten();
    }

    /** Picks the paired printer in the list PrinterUtils shows. */
    public static void pickPrinter() {
        ListView printers = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        printers.performItemClick(null, 0, 0);
        idle();
    }
}
