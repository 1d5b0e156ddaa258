package com.drarevel.masterpay.Activities.SystemServices.Setting;

import static com.drarevel.masterpay.JobRun.await;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.awaitToast;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.Authorization.SendCode;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Home's settings entry, then the given card. */
    private static <T extends Activity> T fromSettings(int card, Class<T> screen) {
        JobRun.signIn(RuntimeEnvironment.getApplication());
        Home home = open(Home.class, new Intent());
        tap(home, R.id.layoutSetting);
        CategorySettings settings = follow(home, CategorySettings.class);
        tap(settings, card);
        return follow(settings, screen);
    }

    @Test
    public void englishChosenIsWhatTheScreensThenShow() {
        JobRun.server();
        ChangeLanguage language = fromSettings(R.id.SettingLanguage, ChangeLanguage.class);
        assertTrue(((RadioButton) language.findViewById(R.id.lang_arabic)).isChecked());
        assertEquals("الخدمات", language.getString(R.string.services));

        ((RadioButton) language.findViewById(R.id.lang_english)).setChecked(true);
        tap(language, R.id.done_chang_lang);
        Home home = follow(language, Home.class);
        assertEquals("Services", text(home, R.id.txtServices));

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
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(profile, R.id.phoneNav).isEmpty();
            }
        });
        assertEquals("01011111111", text(profile, R.id.phoneNav));
        assertEquals("agent1@example.com", text(profile, R.id.emailNav));
        assertEquals("Al Nour Center", text(profile, R.id.nameNav));

        tap(profile, R.id.changePassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.oldPass)).setText("pass1001");
        ((TextView) dialog.findViewById(R.id.newPass)).setText("newpass1");
        ((TextView) dialog.findViewById(R.id.retryNewPass)).setText("newpass2");
        ShadowToast.reset();
        dialog.findViewById(R.id.doneChange).performClick();
        assertEquals(profile.getString(R.string.valdPass), ShadowToast.getTextOfLatestToast());

        ((TextView) dialog.findViewById(R.id.retryNewPass)).setText("newpass1");
        ShadowToast.reset();
        dialog.findViewById(R.id.doneChange).performClick();
        assertEquals("Done change password", awaitToast());
        Login login = follow(profile, Login.class);
        assertFalse(new UserData(profile).isLogin());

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
        dialog.findViewById(R.id.doneChange).performClick();
        assertEquals(profile.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        ((TextView) dialog.findViewById(R.id.oldPass)).setText("wrong");
        ((TextView) dialog.findViewById(R.id.newPass)).setText("newpass1");
        ((TextView) dialog.findViewById(R.id.retryNewPass)).setText("newpass1");
        ShadowToast.reset();
        dialog.findViewById(R.id.doneChange).performClick();
        assertEquals("كلمة المرور القديمة غير صحيحة", awaitToast());
        assertTrue(new UserData(profile).isLogin());
    }
}
