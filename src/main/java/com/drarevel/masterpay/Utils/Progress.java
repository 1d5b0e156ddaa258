/*
 * Shows and hides a progress dialog kept in a field, opens an error dialog that returns to Home,
 * scrolls a ScrollView to its end after a short wait, and splits strings into digit and non-digit
 * parts. hideProgress needs showProgress to have run first, since only showProgress assigns
 * dialog.
 */
package com.drarevel.masterpay.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.R;

public class Progress {

    private Context context;
    private AlertDialog dialog;

    public Progress(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a fresh dialog and overwrites the field, so hideProgress dismisses only the
     * latest one.
     */
    public void showProgress(Boolean cancelable) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogBuilder.setView(inflater.inflate(R.layout.progress_dialog_layout, null));
        dialogBuilder.setCancelable(cancelable);
        //variable used for managing the dismissal of the dialog
        dialog = dialogBuilder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * Uses its own context parameter, not the field. The exit button cancels the dialog, then
     * starts Home with the clear-top and clear-task flags.
     */
    public void Diaolg_erro(final Context context){

        final Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_error_print);
        Button Enter_exit = (Button)myDialog.findViewById(R.id.exit_err_print);
        myDialog.show();
        Enter_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.cancel();
                Intent in=new Intent(context, Home.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(in);

            }
        });
    }

    public void hideProgress() {
        dialog.dismiss();
    }

    public void sendScroll(final ScrollView scroll) {

        // The Handler binds to the calling thread's Looper, so call this from a thread that has
        // one, such as the UI thread. The worker waits 100 ms, then posts the scroll back to that
        // thread, and an interrupt just shortens the wait.
        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });
        thread.start();

    }

    /**
     * Character.isDigit also drops digits from other scripts. For example, "Card50" gives "Card",
     * while getInt keeps only ASCII 0-9 and gives "50".
     */
    public String getString(String title) {
        String result = "";
        for (int i = 0; i < title.length(); i++) {
            char ch = title.charAt(i);
            if (!Character.isDigit(ch)) {
                result += ch;
            }
        }
        return result;
    }

    public String getInt(String title) {
        return title.replaceAll("[^0-9]", "");
    }
}
