/*
 * Makes each subclass show its text and layout direction in the stored language by rewriting the
 * resource configuration when the screen is created.
 */
package com.drarevel.masterpay.Activities;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drarevel.masterpay.Utils.AppLanguage;

import java.util.Locale;

/**
 * Base of every screen: applies the language chosen in ChangeLanguage (prefs "lang"/"key_lang")
 * before the screen loads its layout.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before a subclass's setContentView, so the layout is
        // inflated with the new locale already in place.
        loadLanguage();
    }

    public void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        // Layout direction follows the locale, so right-to-left languages mirror the layout.
        configuration.setLayoutDirection(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    public String getLangCode() {
        return new AppLanguage(this).getLangCode();
    }
}
