/*
 * Lets the user pick a start and an end date and opens TicketsResults with them. init binds both
 * DatePickers and sets each to the current date; pressing the show button reads both pickers,
 * formats each as month-day-year and passes them as intent extras. The back control returns to
 * Home.
 */
package com.drarevel.masterpay.Activities.SystemServices.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.R;

import java.util.Calendar;

public class Tickets extends BaseActivity {

    private TextView textTitle;
    private LinearLayout back;
    private DatePicker from, to;
    private Button show_det;
    private String datefrom, dateto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);
        init();
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        from = findViewById(R.id.from);
        to = findViewById(R.id.to);
        show_det =  findViewById(R.id.Show_det);

        // setDate must follow the findViewById calls, since it calls init on both pickers.
        setDate();
        textTitle.setText(getResources().getString(R.string.showTicket));
    }


    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Tickets.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        show_det.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year = from.getYear();
                int month = from.getMonth();
                int Day = from.getDayOfMonth();
               // DatePicker months are zero-based, hence month + 1; month index 2, day 9, year Y
               // gives "3-9-Y", with no zero padding on month or day.
               datefrom = (month + 1) + "-" +Day + "-"  + year;

                int year2 = to.getYear();
                int month2 = to.getMonth();
                int Day2 = to.getDayOfMonth();
                dateto = (month2 + 1) + "-" +Day2 + "-"  + year2;

                Intent intent= new Intent(Tickets.this,TicketsResults.class);
                // These key names must match the ones TicketsResults reads with getStringExtra.
                intent.putExtra("dateto",dateto);
                intent.putExtra("datefrom",datefrom);
                startActivity(intent);


            }
        });
    }

    /**
     * Each picker gets its own Calendar snapshot of the current date; the null listener means
     * picker changes are read only when the button is pressed.
     */
    public void setDate(){

        Calendar calendar1 = Calendar.getInstance();
        int year = calendar1.get(Calendar.YEAR);
        int month = calendar1.get(Calendar.MONTH);
        int day = calendar1.get(Calendar.DAY_OF_MONTH);
        from.init(year,month,day,null);

        Calendar calendar2 = Calendar.getInstance();
        int year2 = calendar2.get(Calendar.YEAR);
        int month2 = calendar2.get(Calendar.MONTH);
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
        to.init(year2,month2,day2,null);

    }

}
