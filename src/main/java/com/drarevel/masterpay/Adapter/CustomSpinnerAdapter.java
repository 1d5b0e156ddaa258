/*
 * Supplies a Spinner with plain TextViews built from a list of strings: getView draws the closed
 * spinner showing the chosen string with a down-arrow drawable, and getDropDownView draws each row
 * of the open list. Both build a fresh TextView on every call rather than reusing convertView, and
 * both index straight into the list, so positions must stay within its size.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.drarevel.masterpay.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private Context activity;

    private ArrayList<String> asr;

    public CustomSpinnerAdapter(Context context, ArrayList<String> asr) {
        this.asr = asr;
        activity = context;
    }

    @Override
    public int getCount() {
        return asr.size();
    }

    @Override
    public Object getItem(int i) {
        return asr.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift if the list is reordered.
        return (long) i;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        TextView txt = new TextView(activity);
        // Padding is given in pixels and text size in scaled pixels.
        txt.setPadding(20, 10, 20, 5);
        txt.setTextSize(16);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setText(asr.get(position));
        txt.setTextColor(Color.parseColor("#000000"));
        return txt;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        TextView txt = new TextView(activity);
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(10, 10, 10, 10);
        txt.setTextSize(16);
        txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0); //this is the downward arrow fyi

        txt.setText(asr.get(i));
        txt.setTextColor(Color.parseColor("#000000"));
        return txt;
    }

}
