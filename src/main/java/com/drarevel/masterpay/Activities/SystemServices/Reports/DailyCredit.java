/*
 * Requests a balance summary between two dates and shows its figures. onCreate binds the views,
 * sets both pickers to today through setDate and loads the token and user ID. The show button then
 * formats the picked dates, echoes them in the period labels and calls getDailyCredit. A reply
 * counts as accepted only when its response field equals "Done"; in that case the report's seven
 * figures go into their text views and the form area is swapped for the results area, and
 * otherwise the server's own message is toasted. The token and user ID must be loaded before the
 * first tap, because getDailyCredit reads them from fields.
 */
package com.drarevel.masterpay.Activities.SystemServices.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Model.SystemServices.DailyCredit.ModelDailyCredit;
import com.drarevel.masterpay.Model.SystemServices.DailyCredit.Report;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyCredit extends BaseActivity {
    /**
     * Created anew on each tap and closed by whichever callback runs.
     */
    private Progress progressDialog;
    private RelativeLayout layoutDaily;
    private ProgressBar progressBar;
    /**
     * Set once by getUserData during init and sent with every request.
     */
    private String token, userID;
    private String datefrom, dateto;
    private Button btnDailyCredit;
    private TextView fromPeriod, toperiod, textTitle;
    private DatePicker from, to;
    /**
     * One text view per report figure, filled only after a "Done" reply.
     */
    private TextView textView_consumer, textView_addBalance, textView_convert, textView_profit,
            textView_retrived, textView_transformer, textView_commDiff;
    /**
     * linDaily holds the results and is shown on success, and linPeroid is hidden at the same
     * moment.
     */
    private LinearLayout linDaily, linPeroid;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_credit);
        init();
        onClick();
    }

    private void init() {
        textView_consumer = (TextView) findViewById(R.id.daily_consumer);
        textView_addBalance = (TextView) findViewById(R.id.daily_balance);
        textView_convert = (TextView) findViewById(R.id.daily_convert);
        textView_profit = (TextView) findViewById(R.id.daily_profit);
        textView_retrived = (TextView) findViewById(R.id.daily_retrive);
        textView_transformer = (TextView) findViewById(R.id.daily_transformer);
        textView_commDiff = (TextView) findViewById(R.id.commDiff);
        layoutDaily = (RelativeLayout) findViewById(R.id.layoutDaily);
        progressBar = (ProgressBar) findViewById(R.id.progressDaily);
        btnDailyCredit = (Button) findViewById(R.id.showResult);
        from = (DatePicker) findViewById(R.id.from);
        to = (DatePicker) findViewById(R.id.to);
        linDaily = (LinearLayout) findViewById(R.id.lin_daily);
        linPeroid = (LinearLayout) findViewById(R.id.lin_peroid);
        fromPeriod = (TextView) findViewById(R.id.fromPeriod);
        toperiod = (TextView) findViewById(R.id.toPeriod);
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);

        // Must run after the view lookups above, because setDate initialises the pickers found
        // there.
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.dailyCredit));
        setDate();
        getUserData();
    }

    private void getUserData() {
        UserData userData = new UserData(DailyCredit.this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    /**
     * Both pickers start on the current day, so a form the user has not touched asks for a one-day
     * range.
     */
    private void setDate() {
        Calendar calendar = Calendar.getInstance();
        int yearFrom = calendar.get(Calendar.YEAR);
        int monthFrom = calendar.get(Calendar.MONTH);
        int dayFrom = calendar.get(Calendar.DAY_OF_MONTH);

        // With a null listener, changes to the picker trigger no callback; its values are read
        // only when the button is tapped.
        from.init(yearFrom, monthFrom, dayFrom, null);

        Calendar calendar1 = Calendar.getInstance();
        int year = calendar1.get(Calendar.YEAR);
        int month = calendar1.get(Calendar.MONTH);
        int day = calendar1.get(Calendar.DAY_OF_MONTH);

        to.init(year, month, day, null);
    }

    private void onClick() {
        btnDailyCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Locked so a second tap cannot start another request while one is pending;
                    // the refusal, error and failure paths unlock it.
                    btnDailyCredit.setClickable(false);

                    progressDialog = new Progress(DailyCredit.this);
                    progressDialog.showProgress(false);

                    int yearFrom = from.getYear();
                    int monthFrom = from.getMonth();
                    int dayFrom = from.getDayOfMonth();

                    // DatePicker months are zero-based, hence the +1; month index 2 and day 5 give
                    // "3-5-" followed by the year, unpadded.
                    datefrom = (monthFrom + 1) + "-" + dayFrom + "-" + yearFrom;

                    int year = to.getYear();
                    int month = to.getMonth();
                    int day = to.getDayOfMonth();

                    dateto = (month + 1) + "-" + day + "-" + year;

                    // The chosen range appears in the period labels before the reply arrives.
                    fromPeriod.setText(datefrom);
                    toperiod.setText(dateto);

                    getDailyCredit();
                } else {
                    // Offline taps only show a toast; the button stays clickable and no dialog is
                    // opened.
                    Toast.makeText(DailyCredit.this, getResources().getString(R.string.notConnect), Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens Home rather than finishing this screen, passing the clear-top and
                // clear-task flags.
                Intent moreActivity = new Intent(DailyCredit.this, Home.class);
                moreActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(moreActivity);
            }
        });

    }

    private void getDailyCredit() {
        Call<ModelDailyCredit> modelDailyCredit = Service.getService().creatRetrofite().getDailyCredit(userID, token, datefrom, dateto);
        modelDailyCredit.enqueue(new Callback<ModelDailyCredit>() {

            @Override
            public void onResponse(Call<ModelDailyCredit> call, Response<ModelDailyCredit> response) {
                // Closed first so the dialog goes away on every outcome of a completed HTTP
                // exchange.
                progressDialog.hideProgress();

                if (response.isSuccessful() && response.body() != null) {
                    String resp = response.body().getResponse();
                    String message = response.body().getMessage();
                    // Only the exact string "Done" counts as success; any other value is treated
                    // as a refusal, and its explanation comes from the server's message field.
                    if (resp.equals("Done")) {

                        Report report = response.body().getReport();
                        // String.valueOf turns each figure into its plain text form, which is
                        // shown without further formatting.
                        String consumer = String.valueOf(report.getConsumer());
                        String theRedux = String.valueOf(report.getTheRedux());
                        String addBalance = String.valueOf(report.getAddedBalance());
                        String transfare = String.valueOf(report.getTransferFrom());
                        String transfareTo = String.valueOf(report.getTransferTo());
                        String profitReturn = String.valueOf(report.getProfitReturn());
                        String commissionDifference = String.valueOf(report.getCommissionDifference());

                        textView_consumer.setText(consumer);
                        textView_addBalance.setText(addBalance);
                        textView_convert.setText(transfare);
                        textView_retrived.setText(theRedux);
                        textView_profit.setText(profitReturn);
                        textView_transformer.setText(transfareTo);
                        textView_commDiff.setText(commissionDifference);

                        // Swaps the input area for the results area, so the form is no longer
                        // visible after a successful report.
                        layoutDaily.setVisibility(View.GONE);
                        linPeroid.setVisibility(View.GONE);
                        linDaily.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(DailyCredit.this, message, Toast.LENGTH_LONG).show();

                        // Hides the inline progress bar and unlocks the button so the user can
                        // pick new dates and try again.
                        progressBar.setVisibility(View.GONE);
                        btnDailyCredit.setClickable(true);
                    }

                } else {
                    // An HTTP error or empty body unlocks the button and shows a generic retry
                    // message.
                    btnDailyCredit.setClickable(true);
                    Toast.makeText(DailyCredit.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelDailyCredit> call, Throwable t) {
                progressDialog.hideProgress();
                btnDailyCredit.setClickable(true);
                // A socket timeout gets the connection message; any other failure gets one of two
                // retry messages.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(DailyCredit.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(DailyCredit.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(DailyCredit.this, getResources().getString(R.string.try_again),
                            Toast.LENGTH_LONG).show();
            }
        });
    }

}
