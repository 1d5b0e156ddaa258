/*
 * Collects a date range for returned operations and opens ReturnedReportsResults with it. init
 * binds the toolbar, back button, pickers and show button, and then setDate places both pickers on
 * today's date. The show button checks connectivity, formats each picker as month-day-year and
 * passes the two strings as extras under the same keys ProcessesReports uses. No request is made
 * on this screen.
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

import java.util.Calendar;

public class ReturnedReports extends BaseActivity {
    private TextView textTitle;
    private LinearLayout back;
    private DatePicker from, to;
    private Button show_report;
    private String datefrom, dateto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returened_reports);

        init();

        onClick();
    }

    private void init() {
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        show_report = (Button) findViewById(R.id.Show_reports);
        from = (DatePicker) findViewById(R.id.from);
        to = (DatePicker) findViewById(R.id.to);

        textTitle.setText(getResources().getString(R.string.returnedReport));
        // Runs after the pickers are found, because it calls init on both of them.
        setDate();
    }

    /**
     * Two separate Calendar instances both read the current time, so from and to start on the same
     * day and a form the user has not touched covers one day.
     */
    private void setDate() {
        Calendar calendar = Calendar.getInstance();
        int yearFrom = calendar.get(Calendar.YEAR);
        int monthFrom = calendar.get(Calendar.MONTH);
        int dayFrom = calendar.get(Calendar.DAY_OF_MONTH);

        // With a null listener, picker changes are read only when the button is tapped.
        from.init(yearFrom, monthFrom, dayFrom, null);

        Calendar calendar1 = Calendar.getInstance();
        int year = calendar1.get(Calendar.YEAR);
        int month = calendar1.get(Calendar.MONTH);
        int day = calendar1.get(Calendar.DAY_OF_MONTH);

        to.init(year, month, day, null);

    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens Home rather than finishing this screen, passing the clear-top and
                // clear-task flags.
                Intent moreActivity = new Intent(ReturnedReports.this, Home.class);
                moreActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(moreActivity);
            }
        });

        show_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    int year = from.getYear();
                    int month = from.getMonth();
                    int day = from.getDayOfMonth();

                    // DatePicker months are zero-based; month index 0 and day 9 give "1-9-"
                    // followed by the year, with no zero padding.
                    datefrom = (month + 1) + "-" + day + "-" + year;

                    int year_to = to.getYear();
                    int month_to = to.getMonth();
                    int day_to = to.getDayOfMonth();

                    dateto = (month_to + 1) + "-" + day_to + "-" + year_to;

                    Intent intent = new Intent(ReturnedReports.this, ReturnedReportsResults.class);
                    // The results screen looks the dates up by these keys, so renaming one here
                    // needs the same change there.
                    intent.putExtra("dateto_new", dateto);
                    intent.putExtra("datefrom_new", datefrom);
                    startActivity(intent);

                } else {
                    // Offline taps only show a toast, and no results screen is opened.
                    Toast.makeText(ReturnedReports.this, getResources().getString(R.string.notConnect), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
