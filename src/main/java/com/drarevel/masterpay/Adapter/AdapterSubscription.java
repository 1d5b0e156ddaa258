/*
 * Binds a list of Subscription Data rows into cards inflated from list_item_subscription and shows
 * each provider name. The adapter stores the caller's list reference rather than a copy, and
 * getItemCount reads that list's size on each call. Each bind sets a new click listener on the
 * card. The listener reads the id at the bound position and passes it to the Interface_goNext
 * callback taken from the context in the constructor.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.Subscription.Data;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

/**
 * Lists the service providers. Tapping one sends its id to the hosting context.
 */
public class AdapterSubscription extends RecyclerView.Adapter<AdapterSubscription.ViewHolder> {
    private Context context;
    private ArrayList<Data> data;
    /**
     * Set once from the constructor cast, and it is the only receiver of card clicks.
     */
    private Interface_goNext interface_goNext;

    public AdapterSubscription(Context context, ArrayList<Data> data) {
        this.context = context;
        this.data = data;
        // The context must implement Interface_goNext. Otherwise construction throws a
        // ClassCastException.
        interface_goNext = (Interface_goNext) context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent's
        // layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_subscription, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.providerName.setText(data.get(position).getServiceProviderName());
        holder.cardProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position passed to this bind, because each rebind of the holder
                // replaces the listener.
                interface_goNext.clickItem(data.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView providerName;
        CardView cardProvider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            providerName = itemView.findViewById(R.id.providerName);
            cardProvider = itemView.findViewById(R.id.cardProvider);
        }
    }

    /**
     * Implemented by the hosting context, which receives the chosen provider's id.
     */
    public interface Interface_goNext {
        void clickItem(String id_sub);
    }
}
