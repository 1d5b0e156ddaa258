/*
 * Lists insurance bills, one row each with number, amount and due date, plus a radio button. Rows
 * act as a single-choice group: clicking a radio unchecks the previously recorded one and hands
 * that row's bill to the hosting context through InterfaceBills. The adapter shares the one
 * lastCheckedRadio reference across all rows to know what to uncheck.
 */
package com.drarevel.masterpay.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.BillsEnquiry.BIL;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

public class AdapterBillsInsurances extends RecyclerView.Adapter<AdapterBillsInsurances.Holder> {


    private final Context context;
    private final ArrayList<BIL> arr;
    private AdapterBillsInsurances.InterfaceBills interfaceBills;
    private int mCheckedPostion;
    /**
     * The radio button currently treated as selected, or null before any row is picked.
     */
    private RadioButton lastCheckedRadio;

    public AdapterBillsInsurances(Context context, ArrayList<BIL> arr) {
        this.context = context;
        this.arr = arr;
        // The context must implement InterfaceBills, otherwise the cast throws ClassCastException
        // when the adapter is built.
        interfaceBills = (AdapterBillsInsurances.InterfaceBills) context;
    }

    public interface InterfaceBills {
        void moveData(BIL bill);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_invoice_insurances, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type stops RecyclerView from reusing a holder for
        // another row, so a stored radio button stays tied to one bill.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final BIL bill = arr.get(position);

        holder.txtNumber.setText(bill.getNUM());
        holder.txtAmount.setText(bill.getaVSA());
        holder.txtPaymentDate.setText(bill.getDUE());

        // Only the final row hides its divider line.
        if (arr.size() - 1 == position) {
            holder.viewLine.setVisibility(View.GONE);
        }

        if (position == 0) {

            // If the first row's radio is already checked when bound, it is recorded as the
            // selection, so clicking another row unchecks it.
            if (holder.radioButton.isChecked()) {
                lastCheckedRadio = holder.radioButton;
                mCheckedPostion = 0;
            }
        }
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = position;
                // A click that leaves this radio checked unchecks the previous one and records
                // this one as the selection.
                if (holder.radioButton.isChecked()) {
                    if (lastCheckedRadio != null) {
                        lastCheckedRadio.setChecked(false);
                    }
                    lastCheckedRadio = holder.radioButton;
                    lastCheckedRadio.setChecked(true);
                    mCheckedPostion = pos;
                } else

                    lastCheckedRadio = holder.radioButton;
                // Runs on every click, whether or not the radio ended up checked.
                interfaceBills.moveData(bill);

            }
        });
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        TextView txtNumber, txtAmount, txtPaymentDate;
        RadioButton radioButton;
        View viewLine;

        public Holder(@NonNull View itemView) {
            super(itemView);

            txtNumber = itemView.findViewById(R.id.number);
            txtAmount = itemView.findViewById(R.id.amount);
            txtPaymentDate = itemView.findViewById(R.id.paymentDate);
            radioButton = itemView.findViewById(R.id.checkItem);
            viewLine = (View) itemView.findViewById(R.id.viewLine);
        }
    }
}
