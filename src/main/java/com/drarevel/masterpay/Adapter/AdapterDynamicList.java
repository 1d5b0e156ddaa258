/*
 * Binds a list of name and value pairs to rows: onCreateViewHolder inflates one row layout,
 * onBindViewHolder copies the pair at each position into its two text views, and the list size
 * sets the row count.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.BillsEnquiry.DynamicListItem;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

/**
 * Shows the detail rows of an enquiry, each as its name and value.
 */
public class AdapterDynamicList extends RecyclerView.Adapter<AdapterDynamicList.ViewHolder> {
    private Context context;
    /**
     * The list is kept by reference, so changes to it show only after the host notifies the
     * adapter.
     */
    private ArrayList<DynamicListItem> listItems;

    public AdapterDynamicList(Context context, ArrayList<DynamicListItem> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_dynamic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(listItems.get(position).getName());
        holder.value.setText(listItems.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Looks up the two text views once per row so rebinding a recycled row only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, value;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.dynamicName);
            value = itemView.findViewById(R.id.dynamicValue);
        }
    }
}
