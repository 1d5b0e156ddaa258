/*
 * Fetches the returned reports for a date range as soon as the screen opens and lists them.
 * onCreate binds views through init, which calls assign; assign reads the two date strings from
 * the launching intent, loads the stored user id and token, and only when AppStatus reports a
 * connection shows a progress dialog and enqueues the Retrofit call. The callback hides that
 * dialog and either fills the RecyclerView through AdapterReturnedReports or shows a toast for an
 * empty list, an unsuccessful response or a failure. The back control returns to Home.
 */
package com.drarevel.masterpay.Activities.SystemServices.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.AdapterReturnedReports;
import com.drarevel.masterpay.Model.SystemServices.ReturnedReports.ModelReturnedReports;
import com.drarevel.masterpay.Model.SystemServices.ReturnedReports.ReportsItem;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReturnedReportsResults extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView textTitle;
    private LinearLayout back;
    /**
     * Created only on the online path in assign, which is also the only path that enqueues the
     * request, so the callbacks that hide it find it set.
     */
    private Progress progress;
    private String userID;
    private String token;
    /**
     * Taken from the "datefrom_new" and "dateto_new" intent extras and sent to the server
     * unchanged; getStringExtra gives null when an extra is absent.
     */
    private String datefrom;
    private String dateto;
    private AdapterReturnedReports adapter_returnedReports;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returned_reports_results);

        // init must run first: it assigns the back view that onClick attaches its listener to, and
        // it also starts the network request.
        init();
        onClick();

    }


    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recycle_returned_reports);

        assign();
    }

    /**
     * The dates and credentials are read before the online check because getReturnedReports sends
     * all four from these fields; when offline no request is made and the list stays empty.
     */
    private void assign() {
        dateto = getIntent().getStringExtra("dateto_new");
        datefrom = getIntent().getStringExtra("datefrom_new");

        textTitle.setText(getResources().getString(R.string.returnedReport));
        getUserData();
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            progress = new Progress(ReturnedReportsResults.this);
            // The argument is true here, while the other report screens pass false.
            progress.showProgress(true);
            getReturnedReports();
        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void getUserData() {
        UserData userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReturnedReportsResults.this, Home.class);
                // If Home is already in this task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities
                // above it, so this list is left behind.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }


    /**
     * Sends user id, token, from date and to date in that order; Retrofit delivers the callback on
     * the main thread, so the views can be updated directly inside it.
     */
    private void getReturnedReports() {
        Service.getService().creatRetrofite().getReturnedReports(userID, token, datefrom, dateto).enqueue(new Callback<ModelReturnedReports>() {
            @Override
            public void onResponse(Call<ModelReturnedReports> call, Response<ModelReturnedReports> response) {
                // Hidden before any branch, so the dialog closes on every response outcome.
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    List<ReportsItem> report = response.body().getReports();
                    // An empty list leaves the RecyclerView without an adapter; the toast is the
                    // only result shown.
                    if (report.size() == 0) {
                        Toast.makeText(ReturnedReportsResults.this, getResources().getString(R.string.no_report), Toast.LENGTH_LONG).show();
                    } else {
                        adapter_returnedReports = new AdapterReturnedReports(report);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(ReturnedReportsResults.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter_returnedReports);
                    }

                } else {
                    // Reached for a status outside 200–299 or a null body.
                    Toast.makeText(ReturnedReportsResults.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelReturnedReports> call, Throwable t) {
                progress.hideProgress();
                // Chooses the message by failure type: a socket timeout, a Volley ServerError, or
                // anything else.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ReturnedReportsResults.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ReturnedReportsResults.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ReturnedReportsResults.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }



}
