/*
 * Lists promotions as tappable cards labelled with each promotion's key, and reports the tapped
 * promotion's value and key to a listener. The constructor does not set the listener, so
 * setListener must be called before the first tap, because the click handler calls it directly.
 * Rows are inflated in onCreateViewHolder and bound in onBindViewHolder, and the count follows the
 * list passed in.
 */
package com.drarevel.masterpay.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.Promotion;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

public class AdapterPromotion extends RecyclerView.Adapter<AdapterPromotion.ViewHolder> {
    private ArrayList<Promotion> promotionArrayList;

    /**
     * Stays null until setListener is called.
     */
    private clickPromotion clickPromotion;

    public AdapterPromotion(ArrayList<Promotion> promotionArrayList) {
        this.promotionArrayList = promotionArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_promotion,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textView_promotion.setText(promotionArrayList.get(position).getKey());

        holder.cardView_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes value first, then key; both are read from the position captured at bind
                // time.
                clickPromotion.clikPromo(promotionArrayList.get(position).getValue(), promotionArrayList.get(position).getKey());
            }
        });
    }

    @Override
    public int getItemCount() {
        return promotionArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView_promotion;
        CardView cardView_promotion;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView_promotion = (TextView) itemView.findViewById(R.id.textPromotion);
            cardView_promotion = (CardView) itemView.findViewById(R.id.cardPromotion);
        }
    }

    /**
     * Can be called after construction; click handlers read this field at tap time, so the latest
     * listener set is the one called.
     */
    public void setListener(clickPromotion clickPromotion) {
        this.clickPromotion = clickPromotion;
    }

    /**
     * Receives the value and key of the tapped promotion.
     */
    public interface clickPromotion {
        void clikPromo(String value, String key);
    }
}
