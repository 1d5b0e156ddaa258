/*
 * Lists university entries as cards labelled with each entry's key; tapping a card sends the
 * entry's value and key to the hosting context. The constructor casts the context to clickItem,
 * which the context must implement, and uses the same context to inflate rows.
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

import com.drarevel.masterpay.Model.UniversityExpenses.UniversityListItem;
import com.drarevel.masterpay.R;

import java.util.List;

public class AdapterUniversity extends RecyclerView.Adapter<AdapterUniversity.ViewHolder> {
    private final List<UniversityListItem> arrayList;
    private final Context context;
    private final clickItem clickItem;
    public AdapterUniversity(Context context, List<UniversityListItem> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // Fails with ClassCastException at construction if the context does not implement
        // clickItem.
        clickItem = (clickItem) context;
    }

    @Override
    public AdapterUniversity.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_elect, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterUniversity.ViewHolder viewHolder, final int i) {
        viewHolder.textView.setText(arrayList.get(i).getKey());
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with an empty string turns the value into a String whatever its
                // type; a null reference would become the text null.
                clickItem.move("" + arrayList.get(i).getValue(), arrayList.get(i).getKey());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        CardView card;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.servieProviderName);
            card = (CardView) itemView.findViewById(R.id.cardDon);
        }
    }

    /**
     * Callback for card taps: value first, then key.
     */
    public interface clickItem {
        void move(String value, String key);
    }
}
