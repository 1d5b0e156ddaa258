/*
 * Collects a date range and opens the process report results screen with it. The show button
 * checks connectivity, formats each picker as month-day-year and passes the two strings as intent
 * extras; no request is made on this screen. Unlike the other report screens, the pickers are not
 * set in code and keep the date they start with.
 */
package com.drarevel.masterpay.Activities.SystemServices.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;

public class ProcessesReports extends BaseActivity {
    private TextView textTitle;
    private LinearLayout back;
    private DatePicker from, to;
    private Button show_report;
    private String datefrom, dateto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processes_reports);

        init();

        onClick();
    }

    private void init() {
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        show_report = (Button) findViewById(R.id.Show_reports);
        from = (DatePicker) findViewById(R.id.from);
        to = (DatePicker) findViewById(R.id.to);

        textTitle.setText(getResources().getString(R.string.Processes));
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens Home rather than finishing this screen, passing the clear-top and
                // clear-task flags.
                Intent moreActivity = new Intent(ProcessesReports.this, Home.class);
                moreActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(moreActivity);
            }
        });

        show_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast and stay on this screen.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    int year = from.getYear();
                    int month = from.getMonth();
                    int day = from.getDayOfMonth();

                    // Zero-based month plus one: month index 11 and day 1 give "12-1-" followed by
                    // the year, with no zero padding.
                    datefrom = (month + 1) + "-" + day + "-" + year;

                    int year_to = to.getYear();
                    int month_to = to.getMonth();
                    int day_to = to.getDayOfMonth();

                    dateto = (month_to + 1) + "-" + day_to + "-" + year_to;

                    Intent intent = new Intent(ProcessesReports.this, ProcessesReportsResults.class);
                    // The receiving screen looks the dates up by these keys, so renaming one here
                    // needs the same change there.
                    intent.putExtra("dateto_new", dateto);
                    intent.putExtra("datefrom_new", datefrom);
                    startActivity(intent);

                } else {
                    Toast.makeText(ProcessesReports.this, getResources().getString(R.string.notConnect), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
