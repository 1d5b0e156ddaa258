package com.drarevel.masterpay.Activities.SystemServices.Setting;

import static com.drarevel.masterpay.JobRun.await;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.awaitToast;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.tapRow;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.Authorization.SendCode;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.Donations;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Home's settings entry, then the given card. */
    private static <T extends Activity> T fromSettings(int card, Class<T> screen) {
        JobRun.signedIn();
        Home home = open(Home.class, new Intent());
        tap(home, R.id.layoutSetting);
        CategorySettings settings = follow(home, CategorySettings.class);
        tap(settings, card);
        return follow(settings, screen);
    }

    @Test
    public void englishChosenIsWhatTheScreensThenShow() {
        // server() also drops the database singleton; its returned state is not needed, since only
        // the language choice is checked.
        JobRun.server();
        ChangeLanguage language = fromSettings(R.id.SettingLanguage, ChangeLanguage.class);
        // Arabic is the expected starting choice, and the Arabic services string shows the
        // resources resolve in Arabic before the switch.
        assertTrue(((RadioButton) language.findViewById(R.id.lang_arabic)).isChecked());
        assertEquals("الخدمات", language.getString(R.string.services));

        ((RadioButton) language.findViewById(R.id.lang_english)).setChecked(true);
        tap(language, R.id.done_chang_lang);
        // Done starts Home rather than returning to it, so follow opens a new Home whose strings
        // show the chosen language.
        Home home = follow(language, Home.class);
        assertEquals("Services", text(home, R.id.txtServices));

        // The language card is reopened to check that English is now the selected button, then
        // Arabic is chosen again to show the switch works both ways.
        tap(home, R.id.layoutSetting);
        CategorySettings settings = follow(home, CategorySettings.class);
        assertEquals("Settings", text(settings, R.id.titleToolbar));
        tap(settings, R.id.SettingLanguage);
        language = follow(settings, ChangeLanguage.class);
        assertTrue(((RadioButton) language.findViewById(R.id.lang_english)).isChecked());
        ((RadioButton) language.findViewById(R.id.lang_arabic)).setChecked(true);
        tap(language, R.id.done_chang_lang);
        home = follow(language, Home.class);
        assertEquals("الخدمات", text(home, R.id.txtServices));
    }

    @Test
    public void profileComesFromTheServerAndTheNewPasswordSignsIn() throws Exception {
        JobRun.server().reset();
        final ProfileUser profile = fromSettings(R.id.profileUser, ProfileUser.class);
        // The profile fields are filled only once the server answers, so JobRun.await runs the
        // main looper for up to 20 seconds until the phone shows. The email and name are read
        // right after, from the same answer.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(profile, R.id.phoneNav).isEmpty();
            }
        });
        assertEquals("01011111111", text(profile, R.id.phoneNav));
        assertEquals("agent1@example.com", text(profile, R.id.emailNav));
        assertEquals("Al Nour Center", text(profile, R.id.nameNav));

        // The password form is a dialog, so its views are reached through ShadowDialog's latest
        // dialog, not through the activity.
        tap(profile, R.id.changePassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.oldPass)).setText("pass1001");
        ((TextView) dialog.findViewById(R.id.newPass)).setText("newpass1");
        ((TextView) dialog.findViewById(R.id.retryNewPass)).setText("newpass2");
        // The toast record is cleared before each click, so the latest toast belongs to that
        // click. Here the new passwords differ ("newpass1" against "newpass2"), and valdPass is
        // asserted straight after the click, so the mismatch toast is shown synchronously.
        ShadowToast.reset();
        dialog.findViewById(R.id.doneChange).performClick();
        assertEquals(profile.getString(R.string.valdPass), ShadowToast.getTextOfLatestToast());

        ((TextView) dialog.findViewById(R.id.retryNewPass)).setText("newpass1");
        ShadowToast.reset();
        dialog.findViewById(R.id.doneChange).performClick();
        assertEquals("Done change password", awaitToast());
        // A successful change signs the agent out: Login is started and UserData no longer reports
        // a login.
        Login login = follow(profile, Login.class);
        assertFalse(new UserData(profile).isLogin());

        // Reaching SendCode with user agent1, center 1001 and "newpass1" shows that the server
        // kept the new password.
        type(login, R.id.userName, "agent1");
        type(login, R.id.password, "newpass1");
        type(login, R.id.centerID, "1001");
        tap(login, R.id.btn_login);
        awaitStart(login);
        follow(login, SendCode.class);
    }

    @Test
    public void aWrongOldPasswordIsRefusedWithTheServersWords() throws Exception {
        JobRun.server().reset();
        ProfileUser profile = fromSettings(R.id.profileUser, ProfileUser.class);
        tap(profile, R.id.changePassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        // Clicking done with every field empty gives fill_all_f at once, before any text is typed.
        dialog.findViewById(R.id.doneChange).performClick();
        assertEquals(profile.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        ((TextView) dialog.findViewById(R.id.oldPass)).setText("wrong");
        ((TextView) dialog.findViewById(R.id.newPass)).setText("newpass1");
        ((TextView) dialog.findViewById(R.id.retryNewPass)).setText("newpass1");
        ShadowToast.reset();
        dialog.findViewById(R.id.doneChange).performClick();
        // A wrong old password is refused with the server's own Arabic message, awaited as a
        // toast, and the agent stays signed in.
        assertEquals("كلمة المرور القديمة غير صحيحة", awaitToast());
        assertTrue(new UserData(profile).isLogin());
    }

    /**
     * Set by donateAfterChoosing, so the test can follow the Donations screen to Result and match
     * the printed amount after the helper returns.
     */
    private Donations donations;
    private String total;

    /** Chooses the printer in Settings, then gives 200 to Beit Zakah from its Home tile; returns the quoted total less the commission. */
    private BigDecimal donateAfterChoosing(int printerButton) {
        // The quote's total and commission texts must parse as BigDecimal, or the test fails
        // there. For example, a total of 205.00 with commission 5.00 returns 200.00.
        ChangePrinter printer = fromSettings(R.id.settingPrinter, ChangePrinter.class);
        ((RadioButton) printer.findViewById(printerButton)).setChecked(true);
        tap(printer, R.id.done_choosePrinter);
        Home home = follow(printer, Home.class);
        // tapRow finds the Donations tile by its bound title and taps the nearest view around it
        // that listens for taps.
        tapRow(home, R.id.recycle_home, home.getString(R.string.Donations));
        donations = follow(home, Donations.class);
        tap(donations, R.id.beitZakah);
        type(donations, R.id.value_beitZakah, "200");
        type(donations, R.id.phone_num_beitZakah, "01012345678");
        type(donations, R.id.beit_name, "Ahmed Ali");
        tap(donations, R.id.pay_beitZakah);
        // awaitDialog polls until the latest dialog is showing and holds passport_send, which
        // marks the quote.
        Dialog quote = JobRun.awaitDialog(R.id.passport_send);
        total = ((TextView) quote.findViewById(R.id.passport_totalCost)).getText().toString();
        BigDecimal commission = new BigDecimal(((TextView) quote.findViewById(R.id.passport_commision)).getText().toString());
        quote.findViewById(R.id.passport_send).performClick();
        return new BigDecimal(total).subtract(commission);
    }

    @Test
    public void withTheBuiltInPrinterChosenTheReceiptPrintsThere() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        Printer.clearPrinted();
        // The stored type starts as "bluetooth", so a receipt on the built-in printer shows that
        // choosing wirless_printer was saved. Without this, the receipt could come from the unset
        // default, which JobRun notes reads as wireless.
        new UserData(RuntimeEnvironment.getApplication()).setPrinterType("bluetooth");
        BigDecimal debit = donateAfterChoosing(R.id.wirless_printer);
        awaitStart(donations);
        follow(donations, Result.class);
        // The printed receipt lines carry the quoted total and the phone typed into the form, each
        // after its Arabic label.
        assertTrue(Printer.printed().contains(" قيمة التبرع : " + total));
        assertTrue(Printer.printed().contains(" رقم التليفون : 01012345678"));
        // The server's credit for center 1001 must be the seeded 1500.00 less the debit. For
        // example, a debit of 200.00 leaves 1300.00.
        assertEquals(new BigDecimal("1500.00").subtract(debit), server.credit("1001"));
    }

    @Test
    public void withTheBluetoothPrinterChosenTheReceiptGoesToThePickedDevice() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The app's bind to PosprinterService is answered with a real service binder and Bluetooth
        // is turned on. Unlike JobRun.bluetoothPrinter, no device is paired here, so the printer
        // has to be found by discovery.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
                new PosprinterService().onBind(null));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PosprinterService.clearWritten();
        BigDecimal debit = donateAfterChoosing(R.id.bluetooth_printer);

        // The printer list: a device found by discovery is listed through DeviceReceiver and picked.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.listView2) != null;
            }
        });
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.listView2);
        // The ACTION_FOUND broadcast is delivered on the main looper by idle(). The device must
        // then be listed as its name, a newline, then its address.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("POS-80");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        JobRun.idle();
        assertEquals("POS-80\n00:11:22:33:44:55", found.getAdapter().getItem(0));
        // Picking the first row sends the receipt; a non-empty written record shows bytes reached
        // the service.
        found.performItemClick(null, 0, 0);
        awaitStart(donations);
        follow(donations, Result.class);
        assertFalse(PosprinterService.written().isEmpty());
        assertEquals(new BigDecimal("1500.00").subtract(debit), server.credit("1001"));
    }
}
