/*
 * Shows the total commission collected over a chosen date range. Tapping the button reads both
 * date pickers into month-day-year strings, locks the button and opens a progress dialog, then
 * getReports sends the stored user ID, token and dates to the reports endpoint. A non-empty report
 * list goes to getCollectedCommission, which sums commissions by record type into the shared
 * totalAmount field, shows the rounded total and resets the field; every reply or failure unlocks
 * the button again. The user ID and token must be loaded by init before the first tap, because
 * getReports reads them from fields.
 */
package com.drarevel.masterpay.Activities.SystemServices.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Model.SystemServices.ProcessesReports.ModelReports;
import com.drarevel.masterpay.Model.SystemServices.ProcessesReports.ReportItem;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectedCommission extends BaseActivity {
    private TextView textTitle, collectedCommsion;
    private LinearLayout back;
    /**
     * Filled by the click handler and by getUserData; getReports reads all four, so each request
     * uses whatever values were set last.
     */
    private String datefrom, dateto, token, userID;
    private DatePicker datePicker_from, datePicker_to;
    private Button btnCommission;
    private Progress progressDialog;
    private ScrollView scroll_collected;
    /**
     * Running sum used only inside getCollectedCommission, which sets it back to 0.0 after each
     * display so one report never adds onto the previous one.
     */
    private Double totalAmount = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected_commission);

        init();

        onClick();
    }

    private void init() {
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        collectedCommsion = (TextView) findViewById(R.id.collectedCommision);
        datePicker_from = (DatePicker) findViewById(R.id.from_commission);
        datePicker_to = (DatePicker) findViewById(R.id.to_commission);
        btnCommission = (Button) findViewById(R.id.getCommission);
        scroll_collected = (ScrollView) findViewById(R.id.scroll_collected);

        // Loads the token and user ID once per creation; every later tap reuses these values.
        getUserData();

        textTitle.setText(getResources().getString(R.string.collected_commission));
    }

    private void getUserData() {
        UserData userData = new UserData(CollectedCommission.this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens Home rather than finishing this screen, passing the clear-top and
                // clear-task flags.
                Intent moreActivity = new Intent(CollectedCommission.this, Home.class);
                moreActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(moreActivity);
            }
        });

        btnCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a toast is shown: no dialog is opened and no request
                // is made.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    int year = datePicker_from.getYear();
                    int month = datePicker_from.getMonth();
                    int day = datePicker_from.getDayOfMonth();

                    // DatePicker months are zero-based, hence the +1; month index 2 and day 5 give
                    // a string starting "3-5-" followed by the year, with no zero padding.
                    datefrom = (month + 1) + "-" + day + "-" + year;

                    int year_to = datePicker_to.getYear();
                    int month_to = datePicker_to.getMonth();
                    int day_to = datePicker_to.getDayOfMonth();

                    dateto = (month_to + 1) + "-" + day_to + "-" + year_to;

                    // The button stays unclickable until onResponse or onFailure restores it, so
                    // repeated taps cannot queue overlapping requests.
                    btnCommission.setClickable(false);
                    progressDialog = new Progress(CollectedCommission.this);
                    progressDialog.showProgress(false);

                    getReports();
                } else {
                    Toast.makeText(CollectedCommission.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getReports() {
        // The call runs asynchronously; both callbacks close the progress dialog that the click
        // handler opened.
        Call<ModelReports> modelReportsCall = Service.getService().creatRetrofite().getReports(userID, token, datefrom, dateto);
        modelReportsCall.enqueue(new Callback<ModelReports>() {

            @Override
            public void onResponse(Call<ModelReports> call, Response<ModelReports> response) {
                progressDialog.hideProgress();
                btnCommission.setClickable(true);

                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<ReportItem> reportItems = response.body().getReport();

                    // An empty list leaves no total to show: the text is set to the no-commission
                    // message, but the view is then hidden.
                    if (reportItems.size() == 0) {
                        Toast.makeText(CollectedCommission.this, getResources().getString(R.string.not_commission), Toast.LENGTH_LONG).show();
                        collectedCommsion.setText(getResources().getString(R.string.not_commission));
                        collectedCommsion.setVisibility(View.GONE);

                    } else {
                        getCollectedCommission(reportItems);
                        // Scrolls the result area into view through the Progress helper once the
                        // total has been written.
                        progressDialog.sendScroll(scroll_collected);
                        progressDialog.hideProgress();
                    }

                } else {
                    Toast.makeText(CollectedCommission.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<ModelReports> call, Throwable t) {
                progressDialog.hideProgress();
                btnCommission.setClickable(true);
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(CollectedCommission.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(CollectedCommission.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(CollectedCommission.this, getResources().getString(R.string.try_again),
                            Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getCollectedCommission(List<ReportItem> reportItems) {
        // Each record changes the total according to its type; a type found in neither list
        // contributes nothing.
        for (int i = 0; i < reportItems.size(); i++) {
            double comm = reportItems.get(i).getCommission();
            String type = reportItems.get(i).getType();
            String commision = comm + "";

            // Payment record types add their commission exactly as the server sent it, whatever
            // its sign.
            if (type.equals("KhadamatyPaymentRecord") || type.equals("FinancialTransactions") || type.equals("NewLandLine") ||
                    type.equals("OrangeMoneyPokets") || type.equals("BillsCompany") || type.equals("BankEgypt") ||
                    type.equals("DistriputerPaymentRecord") || type.equals("EtisalatPaymentRecord") || type.equals("MomkenPaymentRecord")
                    || type.equals("Card")) {
                totalAmount = totalAmount + comm;
            } else if (type.equals("KhadamatyPaymentRecord-Return") || type.equals("FinancialTransactions-Return") || type.equals("NewLandLine-Return") ||
                    type.equals("OrangeMoneyPokets-Return")
                    || type.equals("BillsCompany-Return") || type.equals("BankEgypt-Return")
            ) {
                // Return records must reduce the total: a commission whose text already has a
                // minus sign is added as is, while a positive one is negated first, so both 2.5
                // and -2.5 subtract 2.5.
                if (commision.contains("-")) {
                    totalAmount = totalAmount + comm;
                } else {
                    comm = comm * -1;
                    totalAmount = totalAmount + comm;
                }

            }

        }
        // Truncates to three decimals toward negative infinity, so 12.3456 becomes 12.345 and
        // -1.2341 becomes -1.235.
        totalAmount = BigDecimal.valueOf(totalAmount).setScale(3, RoundingMode.FLOOR).doubleValue();
        collectedCommsion.setVisibility(View.VISIBLE);
        collectedCommsion.setText(String.valueOf(totalAmount));
        // Reset after display so the next request starts from zero.
        totalAmount = 0.0;
    }

}
