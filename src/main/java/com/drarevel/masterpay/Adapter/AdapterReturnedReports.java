/*
 * Lists returned reports with action date, amount, status and note, where tapping the note toggles
 * a detail section in that row. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder from the list entry at the position. There are no callbacks out of the adapter.
 * Item ids and view types both equal the position, so each row gets its own view type and holders
 * are not shared between positions.
 */
package com.drarevel.masterpay.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.SystemServices.ReturnedReports.ReportsItem;
import com.drarevel.masterpay.R;

import java.util.List;

public class AdapterReturnedReports extends RecyclerView.Adapter<AdapterReturnedReports.viewHolder> {

    private List<ReportsItem> reports;

    public AdapterReturnedReports(List<ReportsItem> list) {
        reports = list;
    }

    @Override
    public AdapterReturnedReports.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_returned_reports, parent, false);
        return new AdapterReturnedReports.viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder viewHolder, int i) {
        // Per-bind toggle state, held in a one-element array so the listener can change it: 0
        // means the next tap shows lin_data, 1 means it hides it.
        final int[] index = {0};
        viewHolder.date.setText(reports.get(i).getActionDate());
        // String.valueOf makes the amount text before setText.
        viewHolder.amount.setText(String.valueOf(reports.get(i).getAmount()));
        viewHolder.status.setText(reports.get(i).getStatus());
        viewHolder.note.setText(reports.get(i).getNote());
        viewHolder.note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first tap on a freshly bound row sees 0, sets it to 1 and shows the
                // section; the next tap sees 1, hides it and resets to 0.
                if (index[0] == 1) {
                    viewHolder.lin_data.setVisibility(View.GONE);
                    index[0] = 0;
                } else if (index[0] == 0) {
                    index[0] = 1;
                    viewHolder.lin_data.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class viewHolder extends RecyclerView.ViewHolder {
        TextView date, note, amount, status;
        LinearLayout lin_data;

        viewHolder(View itemView) {
            super(itemView);
            // Uses the same view ids as the AdapterReports row for date, notes, amount and the
            // detail section.
            date = itemView.findViewById(R.id.date_new_report);
            note = itemView.findViewById(R.id.notes_new_report);
            amount = itemView.findViewById(R.id.amount_new_report);
            status = itemView.findViewById(R.id.status);
            lin_data = itemView.findViewById(R.id.lin_data);
        }
    }
}
