/*
 * Shows a list of ModelTickets, with one list_item_ticket row per ticket and its title and
 * description text filled in on bind. The adapter keeps the caller's list itself, so that list's
 * size gives the row count. Rows have no click handling.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.SystemServices.Tickets.ModelTickets;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

/**
 * Lists tickets, each with its title and description.
 */
public class AdapterTickets extends RecyclerView.Adapter<AdapterTickets.ViewHolder> {
    private Context context;
    private ArrayList<ModelTickets> tickets;

    public AdapterTickets(Context context, ArrayList<ModelTickets> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_ticket, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are reused, so both texts are set on every bind to overwrite the previous
        // ticket's values.
        holder.title.setText(tickets.get(position).getTitle());
        holder.description.setText(tickets.get(position).getDes());
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per holder, so binding makes no findViewById calls.
         */
        TextView title, description;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ticketTitle);
            description = itemView.findViewById(R.id.ticketDescription);
        }
    }
}
