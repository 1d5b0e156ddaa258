/*
 * Displays a bill's details as key and value rows, inflating one expenses row per item and filling
 * it from the ExpensesModel at that position; the row count is the list size.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.ExpensesModel;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

/**
 * Shows the detail rows of a bill, each as its key and value. Uses the same row layout as
 * AdapterExpenses.
 */
public class AdapterItemExp extends RecyclerView.Adapter<AdapterItemExp.ViewHolder> {
    private Context context;
    /**
     * Stored as given; the adapter reads it but never adds or removes items.
     */
    private ArrayList<ExpensesModel> listDetails;

    public AdapterItemExp(Context context, ArrayList<ExpensesModel> listDetails) {
        this.context = context;
        this.listDetails = listDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds each row itself; the parent still
        // supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_expenses, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.key.setText(listDetails.get(position).getKey());
        holder.value.setText(listDetails.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return listDetails.size();
    }

    /**
     * Finds the two text views once per inflated row so binding only updates their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView key, value;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            key = itemView.findViewById(R.id.expensesKey);
            value = itemView.findViewById(R.id.expensesValue);
        }
    }
}
