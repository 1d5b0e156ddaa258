/*
 * Displays invoice details from an expenses enquiry as two-text rows, inflating list_item_expenses
 * for each row and filling it from the item at that position; the count follows the stored list.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.ScholarityExpenses.InvoiceDetails;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

/**
 * Shows the invoice detail rows of an expenses enquiry, each as its key and value.
 */
public class AdapterExpenses extends RecyclerView.Adapter<AdapterExpenses.ViewHolder> {
    private Context context;
    /**
     * Held by reference rather than copied; the adapter never changes it.
     */
    private ArrayList<InvoiceDetails> invoiceDetails;

    public AdapterExpenses(Context context, ArrayList<InvoiceDetails> invoiceDetails) {
        this.context = context;
        this.invoiceDetails = invoiceDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while the RecyclerView itself adds it.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_expenses, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.key.setText(invoiceDetails.get(position).getKey());
        holder.value.setText(invoiceDetails.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return invoiceDetails.size();
    }

    /**
     * Caches the key and value views found once in the inflated row, so onBindViewHolder only sets
     * text.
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
