/*
 * Lets the user choose between English and Arabic. init binds the views and pre-checks the radio
 * button matching the code AppLanguage reports. The done listener saves the checked choice as "en"
 * or "ar" in the "lang" shared preferences before sending the user to Home, while back goes to
 * Home without saving anything.
 */
package com.drarevel.masterpay.Activities.SystemServices.Setting;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.drarevel.masterpay.Utils.AppLanguage;

public class ChangeLanguage extends BaseActivity {

    private RadioButton arabic, english;
    private RadioGroup radioGroup;
    private Button done;
    private TextView textTitle;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        init();

        onClick();
    }

    private void init() {

        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        radioGroup = findViewById(R.id.radioGroup);
        arabic = findViewById(R.id.lang_arabic);
        english = findViewById(R.id.lang_english);
        done = findViewById(R.id.done_chang_lang);

        textTitle.setText(getResources().getString(R.string.change_language));
        setLanguage();
    }

    /**
     * Codes other than "en" and "ar" leave both buttons as the layout declares them.
     */
    private void setLanguage() {
        AppLanguage appLanguage = new AppLanguage(ChangeLanguage.this);
        if (appLanguage.getLangCode().equals("en")){
            arabic.setChecked(false);
            english.setChecked(true);
        }else if (appLanguage.getLangCode().equals("ar")){
            arabic.setChecked(true);
            english.setChecked(false);
        }
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ChangeLanguage.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCheckedRadioButtonId gives -1 when nothing is checked; then neither case
                // matches, nothing is saved and no toast is shown, but the screen still goes to
                // Home.
                int id = radioGroup.getCheckedRadioButtonId();

                // Cases compare against resource IDs, so each case must stay in step with the
                // radio buttons declared in activity_change_language.
                switch (id){
                    case R.id.lang_english:
                        saveLanguage("en");
                        Toast.makeText(ChangeLanguage.this, getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.lang_arabic:
                        saveLanguage("ar");
                        Toast.makeText(ChangeLanguage.this, getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();

                      break;

                }
                // Home is started with clear-top and clear-task flags whether or not a language
                // was saved.
                Intent intent = new Intent(ChangeLanguage.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * Stores the code under key "key_lang" in the private "lang" preferences file; apply writes
     * asynchronously, so the call returns before the value reaches disk, though later reads in
     * this process already see it.
     */
    private void saveLanguage(String lang) {
        SharedPreferences sharedPreferences = getSharedPreferences("lang", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_lang", lang);
        editor.apply();
    }
}
