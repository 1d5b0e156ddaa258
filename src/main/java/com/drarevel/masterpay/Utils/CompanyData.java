/*
 * Keeps two company strings, a phone number and a line of text, in a private SharedPreferences
 * file and reads them back. No value is cached in the object, so every instance built on the same
 * app's Context sees the same stored data.
 */
package com.drarevel.masterpay.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CompanyData {
    private String sharedName = "companyData";
    private String Phone = "Phone";
    private String TextBelow = "TextBelow";

    private Context context;

    public CompanyData(Context context) {
        this.context = context;
    }

    /**
     * Each key is written with its own apply(), so the two writes are separate edits. Both reach
     * memory at once, while the disk write happens later.
     */
    public void createCompanyData(String phone, String textBelow){
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(Phone, phone).apply();
        shr.edit().putString(TextBelow, textBelow).apply();
    }

    public String getPhone() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        return shr.getString(Phone, "");
    }

    public void setPhone(String Phone) {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(this.Phone, Phone).apply();
    }

    public String getTextBelow() {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        return shr.getString(TextBelow, "");
    }

    public void setTextBelow(String Credit) {
        SharedPreferences shr = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        shr.edit().putString(this.TextBelow, Credit).apply();
    }

}
