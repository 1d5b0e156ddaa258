/*
 * Lists code services with their names and pivot service ids, and reports the pivot id of a tapped
 * row to the listener given to the constructor. Unlike AdapterProducts, AdapterSpeed and
 * AdapterUniversity, the listener is passed in explicitly rather than cast from the context. The
 * context is only used to inflate rows. The whole row view is the click target.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.ServicesCode.ServiceItem;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

public class CodeServiceAdapter extends RecyclerView.Adapter<CodeServiceAdapter.ViewHolder> {

    private ArrayList<ServiceItem> arrayList;
    private Context context;
    private ServiceClickListener serviceClickListener;

    public CodeServiceAdapter(Context context, ArrayList<ServiceItem> arrayList, ServiceClickListener listener) {
        this.arrayList = arrayList;
        this.context = context;
        this.serviceClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.code_service_list_item,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        viewHolder.textVName.setText(arrayList.get(i).getServiceName());
        // Appending an empty string makes the id text; an int passed straight to setText would be
        // taken as a string resource id.
        viewHolder.textId.setText(arrayList.get(i).getPivotServiceId() + "");
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the id as stored, from the position captured at bind time.
                serviceClickListener.itemClick(arrayList.get(i).getPivotServiceId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textVName;
        TextView textId;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textVName = itemView.findViewById(R.id.ServiceName);
            textId = itemView.findViewById(R.id.ServiceId);
        }
    }

    /**
     * Receives the pivot service id of the tapped row.
     */
    public interface ServiceClickListener {
        void itemClick(int id);
    }
}
