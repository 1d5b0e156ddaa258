/*
 * Lists search results as rows with time, amount, net value and notes, inflated from a report-day
 * layout with the context given to the constructor. Tapping the notes toggles a detail section
 * using a one-element counter like the other report adapters. Item ids and view types both equal
 * the position, so each row has its own view type and its holder is reused only for that position.
 * The adapter has no outward callbacks.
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

import com.drarevel.masterpay.Model.SystemServices.Search.ReportItem;
import com.drarevel.masterpay.R;

import java.util.List;

public class AdapterSearch extends RecyclerView.Adapter<AdapterSearch.ViewHolder> {
    private List<ReportItem> report;
    private Context context;

    public AdapterSearch(Context context, List<ReportItem> report) {
        this.report = report;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_report_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterSearch.ViewHolder holder, int position) {
        // The counter sits in an array so the listener can update it; it starts at 0 on every
        // bind, so the first tap after binding shows lin_data.
        final int[] index = {0};
        holder.time.setText(report.get(position).getTime());
        holder.amount.setText(String.valueOf(report.get(position).getAmount()));
        // The net value goes into the view looked up as after_day_report.
        holder.net.setText(String.valueOf(report.get(position).getNet()));
        holder.note.setText(report.get(position).getNotes());
        holder.note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alternates: 1 hides the section and sets 0, while 0 sets 1 and shows it; only
                // these two values ever occur.
                if (index[0] == 1) {
                    holder.lin_data.setVisibility(View.GONE);
                    index[0] = 0;
                } else if (index[0] == 0) {
                    index[0] = 1;
                    holder.lin_data.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return report.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView note, amount, net, time;
        LinearLayout lin_data;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            note = itemView.findViewById(R.id.notes_day_report);
            amount = itemView.findViewById(R.id.amount_day_report);
            net = itemView.findViewById(R.id.after_day_report);
            time = itemView.findViewById(R.id.date_day_report);
            // The detail section has its own id in this layout, lin_data_report_num, not lin_data.
            lin_data = itemView.findViewById(R.id.lin_data_report_num);
        }
    }
}
