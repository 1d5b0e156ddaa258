/*
 * Shows one row per agent-credit entry with its center name, center number and credit, copying the
 * values straight from the list passed in. The rows have no click handling.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.SystemServices.AgentsCredit.MyAgentsCredit;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

public class AdapterCreditAgent extends RecyclerView.Adapter<AdapterCreditAgent.Holder> {

    private Context context;
    /**
     * The caller's list is kept by reference, so changes to it appear only after the caller
     * notifies the adapter.
     */
    private ArrayList<MyAgentsCredit> arr;


    public AdapterCreditAgent(Context context, ArrayList<MyAgentsCredit> arr) {
        this.context = context;
        this.arr = arr;

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_credit_agent, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        // Each bind reads the entry at the given position again, so a recycled holder always shows
        // the current row.
        MyAgentsCredit myAgentsCredit = arr.get(position);

        holder.centerName.setText(myAgentsCredit.getCenterName());
        holder.centerNum.setText(myAgentsCredit.getCenterNumber());
        holder.credit.setText(myAgentsCredit.getCreadit());
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        TextView centerName, centerNum, credit;

        public Holder(@NonNull View itemView) {
            super(itemView);

            centerName = (TextView) itemView.findViewById(R.id.CenterName);
            centerNum = (TextView) itemView.findViewById(R.id.CenterNumber);
            credit = (TextView) itemView.findViewById(R.id.creadit);

        }
    }
}
