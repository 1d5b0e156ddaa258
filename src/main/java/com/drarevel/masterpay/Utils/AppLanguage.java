package com.drarevel.masterpay.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the language ChangeLanguage saves: "en" or "ar" in the "lang" preferences file under
 * "key_lang".
 */
public class AppLanguage {

    private Context context;

    public AppLanguage(Context context) {
        this.context = context;
    }

    /**
     * Arabic until the user picks a language.
     */
    public String getLangCode() {
        SharedPreferences shr = context.getSharedPreferences("lang", Context.MODE_PRIVATE);
        return shr.getString("key_lang", "ar");
    }
}
