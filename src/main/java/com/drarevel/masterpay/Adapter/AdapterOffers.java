/*
 * Shows offers as cards with an image, which Picasso loads from a fixed base address joined to
 * each offer's image name, and a title. Tapping a card reports its position to the ClickOffer
 * listener, which is stored only through setListener.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.Offers.Offers;
import com.drarevel.masterpay.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterOffers extends RecyclerView.Adapter<AdapterOffers.Holder> {
    private ArrayList<Offers> offersModelArrayList;
    private Context mContext;
    private ClickOffer clickOffer;

    public void setListener(ClickOffer click) {
        // This is the only place the listener is set, and the click handler calls it with no null
        // check, so it must be set before any card is tapped.
        clickOffer=click;
    }

    public interface ClickOffer{
        void Click(int position);
    }
    public AdapterOffers(Context context, ArrayList<Offers> offersModelArrayList) {
        mContext = context;
        this.offersModelArrayList = offersModelArrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_offers, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        // The base address is joined directly to the file name returned by getImgUrl, with no
        // encoding step.
        String url = "https://payhub.example//DepositsPhoto/" + offersModelArrayList.get(position).getImgUrl();
        String str_title = offersModelArrayList.get(position).getTitle();
        // Picasso loads the image asynchronously into this holder's ImageView.
        Picasso.with(mContext).load(url).into(holder.ImageOffer);
        holder.TitleOffer.setText(str_title);

        holder.CardOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only the adapter position, so the receiver has to look up the offer in
                // its own copy of the list.
                clickOffer.Click(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return offersModelArrayList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView TitleOffer;
        ImageView ImageOffer;
        CardView CardOffer;

        Holder(View itemView) {
            super(itemView);

            TitleOffer = itemView.findViewById(R.id.TitleOffer);
            ImageOffer = itemView.findViewById(R.id.ImageOffer);
            CardOffer = itemView.findViewById(R.id.CardOffer);
        }
    }
}
