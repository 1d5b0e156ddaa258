/*
 * Shows the addresses of at most the first five notifications. Tapping a row passes that
 * notification's address and description to the hosting context through interfaceNotification. The
 * last row shown hides its divider line.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.Notification;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

public class AdapterNotfy extends RecyclerView.Adapter<AdapterNotfy.ViewHolder> {

    private ArrayList<Notification> arrayList;
    private interfaceNotification interfaceNotification;

    public AdapterNotfy(ArrayList<Notification> arrayList, Context context) {
        this.arrayList = arrayList;
        // The context must implement interfaceNotification, otherwise the cast throws
        // ClassCastException.
        interfaceNotification = (interfaceNotification) context;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps holders from being reused across rows. A divider hidden
        // on the last row is therefore never carried into another row, even though bind never
        // shows it again.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface interfaceNotification {
        void moveNextPage(String address, String description);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_notfy, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        viewHolder.textView.setText(arrayList.get(i).getAddress());
        viewHolder.linItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the list entry for this row only when the row is tapped.
                interfaceNotification.moveNextPage(arrayList.get(i).getAddress(), arrayList.get(i).getDescription());
            }
        });

        // The test uses the displayed row count. With 8 notifications only rows 0 to 4 show, and
        // row 4 hides its line.
        if (i == getItemCount() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Caps the count at five; shorter lists show every item, for example 3 notifications give
        // 3 rows.
        if (arrayList.size() > 5) {
            return 5;
        } else {
            return arrayList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View line;
        LinearLayout linItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.notfyName);
            linItem = itemView.findViewById(R.id.itemNotfy);
            line = itemView.findViewById(R.id.notfyline);

        }
    }
}
