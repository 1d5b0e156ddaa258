/*
 * Lists speed packages for one service provider, showing price, package name and optional notes,
 * with a next button per row. The constructor keeps the provider id and casts the context to
 * Click_Speed, so the context must implement that interface. A tap on next sends the provider id
 * together with the package's id and price to that callback.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.R;

import java.util.ArrayList;

public class AdapterSpeed extends RecyclerView.Adapter<AdapterSpeed.viewHolder> {
    private Context context;
    private ArrayList<com.drarevel.masterpay.Model.Speed.Data> data;
    private Click_Speed click_speed;
    /**
     * One provider id for every row; each click_item call passes it unchanged.
     */
    private String ServiecProviderId;

    public AdapterSpeed(Context context, ArrayList<com.drarevel.masterpay.Model.Speed.Data> data, String id) {
        this.context = context;
        this.data = data;
        ServiecProviderId = id;
        // Throws ClassCastException if the context does not implement Click_Speed.
        click_speed = (Click_Speed) context;

    }

    @Override
    public AdapterSpeed.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_speed, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterSpeed.viewHolder holder, final int position) {
        holder.price.setText(data.get(position).getPrice());
        holder.servicePackage.setText(data.get(position).getServicePackageName());
        // Notes are optional: a null note hides the view, while any non-null value, even empty
        // text, shows it. Visibility is set in both branches, so a recycled holder does not keep
        // the previous row's state.
        if (data.get(position).getNotes() != null) {
            holder.note.setText(data.get(position).getNotes());
            holder.note.setVisibility(View.VISIBLE);
        } else
            holder.note.setVisibility(View.GONE);
        holder.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Argument order is provider id, package id, price, read from the position
                // captured at bind time.
                click_speed.click_item(ServiecProviderId, data.get(position).getId(), data.get(position).getPrice());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView price, note, servicePackage;
        ImageView next;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.Price);
            note = itemView.findViewById(R.id.note_speed);
            servicePackage = itemView.findViewById(R.id.ServicePackageName);
            next = itemView.findViewById(R.id.next_add);
        }
    }

    public interface Click_Speed {
        void click_item(String providerId, String id, String price);
    }
}
