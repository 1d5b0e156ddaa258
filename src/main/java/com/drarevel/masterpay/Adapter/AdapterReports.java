/*
 * Lists reseller credit records with amount, notes, time, net balance before and after, and
 * commission. Tapping the notes toggles a detail section. For certain record types, reprint and
 * details buttons forward the record's credit id and notes to an Interface_print listener. The
 * listener is set through setlistner after construction and must be set before either button is
 * tapped. Because getItemViewType returns the position, each row has its own view type and its
 * holder is reused only for that position.
 */
package com.drarevel.masterpay.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.SystemServices.ProcessesReports.ReportItem;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

public class AdapterReports extends RecyclerView.Adapter<AdapterReports.viewHolder> {
    private ArrayList<ReportItem> arrayList;
    /**
     * Null until setlistner is called.
     */
    private Interface_print interface_p;

    public AdapterReports(ArrayList<ReportItem> arr) {
        arrayList = arr;
    }

    public void setlistner(Interface_print interface_click) {
        interface_p = interface_click;
    }

    @Override
    public AdapterReports.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_new_report, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, final int position) {
        // A one-element array lets the click listener change this state. It holds 0 while lin_data
        // is hidden by this handler and 1 after it has been shown. A fresh array is made on every
        // bind, so the count starts at 0 again whenever the row is rebound.
        final int[] index = {0};

        holder.amount.setText(String.valueOf(arrayList.get(position).getAmount()));
        holder.note.setText(arrayList.get(position).getNotes());
        holder.date.setText(arrayList.get(position).getTime());
        holder.before.setText(String.valueOf(arrayList.get(position).getNetBefore()));
        holder.after.setText(String.valueOf(arrayList.get(position).getNetAfter()));
        holder.commission.setText(String.valueOf(arrayList.get(position).getCommission()));

        // The credit id is turned into text once per bind and shared by both button handlers.
        final String id = String.valueOf(arrayList.get(position).getResellerCreditId());
        holder.note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: the first tap finds 0, sets 1 and shows lin_data; the second tap finds
                // 1, hides it and sets 0.
                if (index[0] == 1) {
                    holder.lin_data.setVisibility(View.GONE);
                    index[0] = 0;
                } else if (index[0] == 0) {
                    index[0] = 1;
                    holder.lin_data.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interface_p.click_item(id, arrayList.get(position).getNotes());
            }
        });

        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interface_p.showDetails(id, arrayList.get(position).getNotes());
            }
        });

        // Reprint and details are shown only for these record types. Each is matched by exact
        // equality except the Etisalat one, which matches any type containing that text. getType
        // must not be null here, since equals is called on its result.
        if (arrayList.get(position).getType().equals("KhadamatyPaymentRecord") || arrayList.get(position).getType().equals("FinancialTransactions") ||
                arrayList.get(position).getType().equals("NewLandLine") || arrayList.get(position).getType().equals("OrangeMoneyPokets") ||
                arrayList.get(position).getType().equals("BankEgypt") || arrayList.get(position).getType().equals("DistriputerPaymentRecord") ||
                arrayList.get(position).getType().equals("BillsCompany") || arrayList.get(position).getType().equals("MomkenPaymentRecord") ||
                arrayList.get(position).getType().equals("Card")|| arrayList.get(position).getType().contains("EtisalatPaymentRecord")) {

            holder.reprint.setVisibility(View.VISIBLE);
            holder.details.setVisibility(View.VISIBLE);
        } else {

            // Both buttons get a visibility in both branches, so a holder never keeps buttons from
            // an earlier binding.
            holder.reprint.setVisibility(View.GONE);
            holder.details.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {
        TextView amount, note, date, commission, before, after;
        LinearLayout lin_data;
        Button reprint,details;

        viewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date_new_report);
            note = itemView.findViewById(R.id.notes_new_report);
            after = itemView.findViewById(R.id.after_new_report);
            before = itemView.findViewById(R.id.balance_before_new_report);
            amount = itemView.findViewById(R.id.amount_new_report);
            commission = itemView.findViewById(R.id.commison_new_report);
            lin_data = itemView.findViewById(R.id.lin_data);
            reprint = itemView.findViewById(R.id.but_reprint);
            details=itemView.findViewById(R.id.details);
        }
    }

    /**
     * Callback for the two row buttons: reprint calls click_item and details calls showDetails,
     * each with the credit id and notes.
     */
    public interface Interface_print {
        void click_item(String id, String note);
        void showDetails(String id, String note);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
