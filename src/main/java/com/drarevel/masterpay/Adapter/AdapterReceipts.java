/*
 * Shows uploaded receipts, one row each with name, value, order number, agent id and photo.
 * Entries come from the list given to the constructor. The same context both inflates rows and
 * loads photos with Picasso. Rows have no click handling.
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

import com.drarevel.masterpay.Model.SystemServices.UploadReciept.ViewReceipt.ModelReceipts;
import com.drarevel.masterpay.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterReceipts extends RecyclerView.Adapter<AdapterReceipts.Holder> {

    private ArrayList<ModelReceipts> arr_receipts;
    private Context context;

    public AdapterReceipts(Context context, ArrayList<ModelReceipts> receipts) {
        this.context = context;
        arr_receipts = receipts;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_recipts,
                parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ModelReceipts receipts = arr_receipts.get(position);

        holder.name.setText(receipts.getName());
        // String.valueOf turns the value into text before it reaches setText.
        holder.value.setText(String.valueOf(receipts.getValue()));
        holder.orderNo.setText(receipts.getOrderNo());
        // The branch depends on whether the inflated row layout contains an agentName view, not on
        // the receipt's data. When that view is absent, the nameAgent view is hidden; when it is
        // present, it shows the agent id.
        if (holder.agentName == null) {
            holder.nameAgent.setVisibility(View.GONE);
        } else {
            holder.agentName.setText(receipts.getAgentId());
        }
        // getPhoto is used as the full image address; Picasso loads it asynchronously into the
        // row's ImageView.
        Picasso.with(context).load(receipts.getPhoto()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return arr_receipts.size();
    }

    /**
     * Looks up each row view once; agentName is null when the inflated layout has no view with
     * that id.
     */
    class Holder extends RecyclerView.ViewHolder {

        TextView agentName, name, orderNo, value, nameAgent;
        ImageView  image;
        Holder(View itemView) {
            super(itemView);
            agentName = itemView.findViewById(R.id.agentName);
            name = itemView.findViewById(R.id.receptName);
            orderNo = itemView.findViewById(R.id.orderNo);
            value = itemView.findViewById(R.id.valueReceipt);
            image = itemView.findViewById(R.id.receipt_photo);
            nameAgent=itemView.findViewById(R.id.nameAgent);
        }
    }
}
