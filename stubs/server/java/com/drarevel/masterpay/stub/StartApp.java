package com.drarevel.masterpay.stub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The app's start on this machine, where no device runs it: starts the stand-in payments server,
 * opens the manifest's launcher activity under Robolectric, and prints what the screen holds.
 * Run with the README's start command (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Only the first launcher activity that the package manager resolves is opened, while on a
        // device every launcher activity in the manifest gets its own icon to start from.
        Class<? extends Activity> screen = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, main).setup().get();
        System.out.println("[start] " + screen.getName() + " is open and shows:");
        print(activity.getWindow().getDecorView(), activity);
    }

    private static void print(View view, Activity activity) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view instanceof EditText ? "input" : view.isClickable() ? "button" : "text";
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            String id = view.getId() == View.NO_ID ? "" : " #" + activity.getResources().getResourceEntryName(view.getId());
            System.out.println("[start]   " + kind + id + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
