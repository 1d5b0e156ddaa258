/*
 * Binds a plain list of offer strings to rows, one text view per row, using the parent's context
 * to inflate each row so no Context is stored.
 */
package com.drarevel.masterpay.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.R;

import java.util.ArrayList;

/**
 * Shows the offers of a WE bill, one text per row.
 */
public class AdapterPackagesWe extends RecyclerView.Adapter<AdapterPackagesWe.ViewHolder> {
    /**
     * Held by reference; row count and text come straight from it.
     */
    private ArrayList<String> offers;

    public AdapterPackagesWe(ArrayList<String> offers) {
        this.offers = offers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_packages_we, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each row shows the string at its position as is.
        holder.offer.setText(offers.get(position));
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * Holds the single text view found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView offer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            offer = itemView.findViewById(R.id.packageWe);
        }
    }
}
