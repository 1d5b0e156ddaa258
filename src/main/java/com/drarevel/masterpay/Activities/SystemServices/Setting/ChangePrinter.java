/*
 * Lets the user choose between a Bluetooth and a wireless printer. assign creates the UserData
 * store and pre-checks the button matching its saved printer type. The done listener writes
 * "bluetooth" or "wireless" back through the same UserData instance and then goes to Home, so
 * assign must run before any click.
 */
package com.drarevel.masterpay.Activities.SystemServices.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.UserData;

public class ChangePrinter extends BaseActivity {

    private RadioButton bluetooth, wireless;
    private RadioGroup radioGroup;
    private Button done;
    /**
     * Created in assign and used both to read the current printer type and to store the new one.
     */
    private UserData userData;
    private TextView textTitle;
    private LinearLayout back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_printer);

        init();

        onClick();
    }

    private void init() {

        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done_choosePrinter);
        radioGroup = findViewById(R.id.radioGroupPrinter);
        bluetooth = findViewById(R.id.bluetooth_printer);
        wireless = findViewById(R.id.wirless_printer);

        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.change_type));
        userData = new UserData(ChangePrinter.this);
        setPrinter();

    }

    /**
     * Only the exact strings "bluetooth" and "wireless" check a button; any other stored value
     * leaves both as the layout declares them.
     */
    private void setPrinter() {
        if (userData.getPrinterType().equals("bluetooth")){
            bluetooth.setChecked(true);
            wireless.setChecked(false);
        }else if (userData.getPrinterType().equals("wireless")){
            wireless.setChecked(true);
            bluetooth.setChecked(false);
        }
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ChangePrinter.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns -1 when no button is checked, in which case no case matches, nothing is
                // stored and only the navigation to Home runs.
                int id = radioGroup.getCheckedRadioButtonId();
                switch (id){
                    case R.id.bluetooth_printer:
                        // These values must match the strings setPrinter compares against, or the
                        // saved choice will not show as checked next time.
                        userData.setPrinterType("bluetooth");
                        Toast.makeText(ChangePrinter.this, getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                        break;

                    case R.id.wirless_printer:
                        userData.setPrinterType("wireless");
                        Toast.makeText(ChangePrinter.this, getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                        break;

                }

                // Navigation happens for every outcome of the switch, with the same flags as the
                // back control.
                Intent intent = new Intent(ChangePrinter.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }




}
