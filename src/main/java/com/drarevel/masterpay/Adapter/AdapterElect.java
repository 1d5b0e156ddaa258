/*
 * Lists service providers by name. Tapping a row's card passes that provider's id and name to the
 * hosting context through the clickItem interface, and the context must implement that interface.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.GeneralServices.List;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

public class AdapterElect extends RecyclerView.Adapter<AdapterElect.ViewHolder> {

    private ArrayList<List> arrayList;
    private Context context;
    private clickItem clickItem;

    public AdapterElect(Context context, ArrayList<List> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // Throws ClassCastException when the adapter is built if the context does not implement
        // clickItem.
        clickItem = (clickItem) context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_elect, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        viewHolder.textViewDonation.setText(arrayList.get(i).getServiceName());
        // The listener keeps the index from bind time and reads the list entry only when tapped.
        viewHolder.cardDonation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem.moveEnquiry(arrayList.get(i).getServiceId(), arrayList.get(i).getServiceName());

                // Logs the tapped provider's name at error level under the tag "name".
                Log.e("name", arrayList.get(i).getServiceName());
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface clickItem {
        /**
         * Receives the service id and name of the tapped row.
         */
        void moveEnquiry(String id, String name);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDonation;
        CardView cardDonation;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewDonation = itemView.findViewById(R.id.servieProviderName);
            cardDonation = itemView.findViewById(R.id.cardDon);

        }
    }
}
