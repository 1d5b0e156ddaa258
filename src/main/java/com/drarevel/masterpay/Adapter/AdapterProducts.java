/*
 * Shows a list of products as RecyclerView rows with name, description, price and a remote image,
 * and hands a product's code to the hosting context when its request area is tapped. The
 * constructor casts the context to InterfaceSendRequest, so any context passed in must implement
 * it. onCreateViewHolder inflates a row, and ViewHolder looks up its views once. onBindViewHolder
 * then fills them from the list entry at the bound position. Item ids and view types both equal
 * the position.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.Products.Products;
import com.drarevel.masterpay.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterProducts extends RecyclerView.Adapter<AdapterProducts.ViewHolder> {
    private final Context context;
    private final ArrayList<Products> arrProduct;
    /**
     * Same object as context, seen through the callback interface; a context that does not
     * implement it makes the constructor throw ClassCastException.
     */
    private final InterfaceSendRequest interfaceSendRequest;

    public AdapterProducts(Context context, ArrayList<Products> arrProduct) {
        this.context = context;
        this.arrProduct = arrProduct;
        this.interfaceSendRequest = (InterfaceSendRequest) context;
    }

    @NonNull
    @Override
    public AdapterProducts.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_product, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterProducts.ViewHolder viewHolder, final int i) {

        viewHolder.textPrice.setText(arrProduct.get(i).getPrice());
        viewHolder.textDescription.setText(arrProduct.get(i).getDescription());
        viewHolder.textName.setText(arrProduct.get(i).getName());
        // The product's image path is appended to a fixed host address; Picasso fetches the image
        // off the main thread and sets it into the row's ImageView when ready.
        Picasso.with(context).load("https://shop-host.example/" + arrProduct.get(i).getImgUrl()).into(viewHolder.imgProduct);

        viewHolder.linSendReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the code from the position captured when the row was bound.
                interfaceSendRequest.sendRequest(arrProduct.get(i).getCode());
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrProduct.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only ever
        // reused for the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgProduct;
        TextView textName, textDescription, textPrice;
        LinearLayout linSendReq;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgProduct =  itemView.findViewById(R.id.imgProduct);
            textName =  itemView.findViewById(R.id.nameProduct);
            textDescription =  itemView.findViewById(R.id.descriptionProduct);
            textPrice =  itemView.findViewById(R.id.priceProduct);
            linSendReq =  itemView.findViewById(R.id.linSendReq);
        }
    }
    /**
     * Callback implemented by the hosting context; receives the code of the tapped product.
     */
    public interface InterfaceSendRequest{
        void sendRequest(String code);
    }
}
