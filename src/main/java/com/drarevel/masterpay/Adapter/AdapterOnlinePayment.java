/*
 * Lists online-payment services by key. Tapping a row's card passes that entry's key and value to
 * the hosting context through clickItem, and the context must implement that interface. It reuses
 * the list_item_elect row layout and its view ids.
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

import com.drarevel.masterpay.Model.OnlinePayment.OnlinePaymentList.ServiceList;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

public class AdapterOnlinePayment extends RecyclerView.Adapter<AdapterOnlinePayment.ViewHolder> {

    private ArrayList<ServiceList> arrayList;
    private Context context;
    private clickItem clickItem;

    public AdapterOnlinePayment(Context context, ArrayList<ServiceList> arrayList) {
        this.arrayList = arrayList;
        this.context =context;
        // Throws ClassCastException when the adapter is built if the context does not implement
        // clickItem.
        clickItem = (clickItem) context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the same row layout as AdapterElect, so the ids looked up in ViewHolder must exist
        // in list_item_elect.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_elect, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        viewHolder.serviceName.setText(arrayList.get(i).getKey());
        viewHolder.layoutService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is sent as the name and the value as the type, read from the list when
                // the card is tapped.
                clickItem.moveOnlinePay(arrayList.get(i).getKey(),arrayList.get(i).getValue());


            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface clickItem {
         void moveOnlinePay(String name, String type);
    }

     /**
      * Being static, the holder keeps no reference to the adapter and only holds its two row
      * views.
      */
     static class ViewHolder extends RecyclerView.ViewHolder {
         TextView serviceName;
         CardView layoutService;

        public ViewHolder(View itemView) {
            super(itemView);
            serviceName = itemView.findViewById(R.id.servieProviderName);
            layoutService = itemView.findViewById(R.id.cardDon);

        }
    }
}
