/*
 * Settings menu screen with three cards that open the printer, language and user-profile screens,
 * plus a back control that returns to Home. onCreate calls loadLanguage before inflating the
 * layout. Then init binds the views and sets the title, and onclick attaches the four navigation
 * listeners.
 */
package com.drarevel.masterpay.Activities.SystemServices.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.R;

public class CategorySettings extends BaseActivity {


    private CardView cardView_printer, cardView_language, cardView_profileUser;
    private LinearLayout back;
    private TextView textTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadLanguage is called before setContentView, so it runs before any view of this layout
        // is created.
        loadLanguage();
        setContentView(R.layout.activity_settings);


        init();

        onclick();

    }

    private void init() {

        // These IDs must exist in activity_settings; otherwise findViewById returns null and the
        // listener setup in onclick fails.
        cardView_printer = findViewById(R.id.settingPrinter);
        cardView_language = findViewById(R.id.SettingLanguage);
        cardView_profileUser = findViewById(R.id.profileUser);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);

        textTitle.setText(getResources().getString(R.string.settings));


    }

    /**
     * Every listener starts its target with the same clear-top and clear-task flags, and none
     * calls finish on this screen.
     */
    private void onclick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CategorySettings.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardView_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The language screen itself goes to Home after its done button, not back to this
                // menu.
                Intent intent = new Intent(CategorySettings.this, ChangeLanguage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        cardView_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Likewise, the printer screen goes to Home when its done button is pressed.
                Intent intent = new Intent(CategorySettings.this, ChangePrinter.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardView_profileUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CategorySettings.this, ProfileUser.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


}
