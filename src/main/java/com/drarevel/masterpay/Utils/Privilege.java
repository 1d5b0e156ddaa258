/*
 * Saves a list of privilege strings as a string set in the pref_privilage file and reads it back
 * as an ArrayList.
 */
package com.drarevel.masterpay.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Privilege {

    private Context context;

    public Privilege(Context context) {
        this.context = context;
    }

    public ArrayList<String> getListFromPreference() {
        SharedPreferences shr = context.getSharedPreferences("pref_privilage", Context.MODE_PRIVATE);
        // A null default marks a missing entry, so a fresh install yields an empty list rather
        // than null.
        Set<String> set = shr.getStringSet("arr_priviliage", null);
        ArrayList<String> list = new ArrayList<>();
        if (set != null) {
            list = new ArrayList<>(set);
        }
        return list;
    }

    public void addToPreference(ArrayList<String> list) {
        // A HashSet drops duplicates and order: saving [a, a, b] reads back two items in set
        // order.
        Set<String> set = new HashSet<>();
        set.addAll(list);
        SharedPreferences shr = context.getSharedPreferences("pref_privilage", Context.MODE_PRIVATE);
        shr.edit().putStringSet("arr_priviliage", set).apply();
    }

}
