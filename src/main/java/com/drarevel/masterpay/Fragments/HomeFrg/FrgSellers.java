/*
 * Shows a menu of six seller-service cards, each of which opens its own screen. onCreateView
 * inflates the layout, init binds each card by id and onclick then attaches the listeners, so init
 * must run first. Every listener starts its activity with the CLEAR_TOP and CLEAR_TASK flags; only
 * the new-center card adds an extra.
 */
package com.drarevel.masterpay.Fragments.HomeFrg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.drarevel.masterpay.Activities.SystemServices.SellerService.AddTicket;
import com.drarevel.masterpay.Activities.SystemServices.SellerService.CreateNewCenter;
import com.drarevel.masterpay.Activities.SystemServices.SellerService.CreditAgents;
import com.drarevel.masterpay.Activities.SystemServices.SellerService.CreditTransfer;
import com.drarevel.masterpay.Activities.SystemServices.SellerService.RequestCredit;
import com.drarevel.masterpay.Activities.SystemServices.SellerService.UploadReceipt;
import com.drarevel.masterpay.R;

public class FrgSellers extends Fragment {
    /**
     * requestCreditCard is bound to newTicketCard and opens AddTicket, while cardRequestCredit is
     * bound to requestCredit and opens RequestCredit.
     */
    private CardView cardView_convertCredit, cardView_creditAgent, cardView_newCenter, requestCreditCard, uploadReceipt, cardRequestCredit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_sellers, container, false);
        init(view);
        onclick();
        return view;
    }

    /**
     * Every id must exist in frg_sellers: a missing one leaves its field null, and onclick then
     * throws when attaching that card's listener.
     */
    private void init(View v) {

        cardView_convertCredit = v.findViewById(R.id.creditConvert);
        cardView_creditAgent = v.findViewById(R.id.agentCredit);
        cardView_newCenter = v.findViewById(R.id.newCenter);
        requestCreditCard = v.findViewById(R.id.newTicketCard);
        uploadReceipt = v.findViewById(R.id.uploadReceipt);
        cardRequestCredit = v.findViewById(R.id.requestCredit);
    }


    /**
     * Listeners are attached in a different order from init. Order does not matter, since each
     * card gets exactly one listener.
     */
    private void onclick() {

        cardView_creditAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreditAgents.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardView_convertCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreditTransfer.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardView_newCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CreateNewCenter.class);
                // The only extra in this menu: CreateNewCenter receives typeOp with the fixed
                // value "inSystem".
                intent.putExtra("typeOp", "inSystem");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        requestCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Although the field is named requestCreditCard, this card opens the ticket
                // screen.
                Intent intent = new Intent(getActivity(), AddTicket.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        uploadReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UploadReceipt.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // The last of the six cards; together the listeners cover every card field this class
        // declares.
        cardRequestCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RequestCredit.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


    }
}
