/*
 * Shows a menu of seven report cards, each of which opens its own report screen. onCreateView
 * inflates the layout, init looks up every card by id, and onclick then attaches a listener to
 * each card. init must therefore run first, or the listeners would be set on null fields. Each
 * listener builds an explicit intent for its target activity and starts it; only the
 * processes-report card adds an extra.
 */
package com.drarevel.masterpay.Fragments.HomeFrg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.drarevel.masterpay.Activities.SystemServices.Reports.CollectedCommission;
import com.drarevel.masterpay.Activities.SystemServices.Reports.DailyCredit;
import com.drarevel.masterpay.Activities.SystemServices.Reports.ProcessesReports;
import com.drarevel.masterpay.Activities.SystemServices.Reports.ReturnedReports;
import com.drarevel.masterpay.Activities.SystemServices.Reports.Search;
import com.drarevel.masterpay.Activities.SystemServices.Reports.Tickets;
import com.drarevel.masterpay.Activities.SystemServices.Reports.ViewReceipts;
import com.drarevel.masterpay.R;

public class FrgReports extends Fragment {

    /**
     * Each card is set once in init and read only by onclick to attach its listener.
     */
    private CardView cardView_commission, cardView_daily, cardView_reports, cardView_search, cardReturnedReports, cardReceipts, cardTickets;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_reports, container, false);
        init(view);
        // Must follow init, because onclick dereferences every card field that init fills.
        onclick();

        return view;
    }

    /**
     * Every id must exist in frg_reports: findViewById returns null for a missing id, and onclick
     * would then throw a NullPointerException when setting that card's listener.
     */
    private void init(View v) {
        cardView_commission = v.findViewById(R.id.collected_commission);
        cardView_daily = v.findViewById(R.id.dailyCredit);
        cardView_reports = v.findViewById(R.id.new_report);
        // The search card is bound to the report_day view id.
        cardView_search = v.findViewById(R.id.report_day);
        cardReturnedReports = v.findViewById(R.id.returnedReports);
        cardReceipts = v.findViewById(R.id.showReceipts);
        cardTickets = v.findViewById(R.id.showTickets);
    }

    /**
     * All seven cards start their screen with the same CLEAR_TOP and CLEAR_TASK flags. A new card
     * should use the same flags to behave like the others.
     */
    private void onclick() {

        cardView_commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CollectedCommission.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardView_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DailyCredit.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardView_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProcessesReports.class);
                // This is the only card in this menu that passes an extra: centerID carries the
                // fixed string "x" to ProcessesReports.
                intent.putExtra("centerID", "x");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardView_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is opened from the card bound to report_day.
                Intent intent = new Intent(getActivity(), Search.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardReturnedReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReturnedReports.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardReceipts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewReceipts.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Last of the seven listeners. A card that exists in the layout but is not added to both
        // init and onclick does nothing when tapped.
        cardTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Tickets.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
