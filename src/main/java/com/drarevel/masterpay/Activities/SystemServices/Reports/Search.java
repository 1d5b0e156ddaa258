/*
 * Looks up reports by a value the user types and lists the matches. onCreate binds views and loads
 * the stored user id and token, then onClick wires the back control and the search button. Each
 * press checks connectivity and a non-empty field, hides the previous list, opens a new progress
 * dialog and calls getReports. The callback accepts a body whose response field equals "Success";
 * it then either reports that nothing was found or shows the list in place of the lin_data card,
 * and otherwise toasts the server's text or a generic error.
 */
package com.drarevel.masterpay.Activities.SystemServices.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.AdapterSearch;
import com.drarevel.masterpay.Model.SystemServices.Search.ModelSearch;
import com.drarevel.masterpay.Model.SystemServices.Search.ReportItem;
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

public class Search extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView textTitle;
    private LinearLayout back;
    private Button getReports;
    private EditText number;
    /**
     * Number holds the last submitted search text; getReports reads it from this field rather than
     * from a parameter, so it must be set before that call.
     */
    private String userID
            , token, Number;
    private Progress progressDialog;
    private AdapterSearch adapter_report;
    /**
     * Hidden once results arrive so the list takes its place; nothing in this class makes it
     * visible again.
     */
    private CardView lin_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recycle_report_day);
        number = findViewById(R.id.text_day);
        getReports = findViewById(R.id.button_report_day);
        lin_data = findViewById(R.id.lin_data);

        textTitle.setText(getResources().getString(R.string.report_day));
        // Credentials are loaded once at creation, so every search made on this screen uses the
        // same user id and token.
        getUserData();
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
                Intent intent = new Intent(Search.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        getReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before the field, so when offline an empty field still
                // gets the no-internet toast.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    Number = number.getText().toString();
                    // Only emptiness is tested; a field holding just spaces is not empty and is
                    // sent as typed.
                    if (Number.isEmpty()) {
                        Toast.makeText(Search.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // Hiding the list first keeps earlier results out of view while the new
                        // search runs; it is shown again only for a non-empty result.
                        recyclerView.setVisibility(View.GONE);
                        // A new dialog is made on each press and this field then points at it, so
                        // the callback hides the dialog of the latest search.
                        progressDialog = new Progress(Search.this);
                        progressDialog.showProgress(false);
                        getReports();
                    }
                } else {
                    Toast.makeText(Search.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    private void getReports() {
        // Sends user id, token and the search text in that order.
        Service.getService().creatRetrofite().search(userID, token, Number).enqueue(new Callback<ModelSearch>() {
            @Override
            public void onResponse(Call<ModelSearch> call, Response<ModelSearch> response) {
                progressDialog.hideProgress();

                if (response.isSuccessful() && response.body() != null) {
                    String Response = response.body().getResponse();
                    // Exact, case-sensitive match; any other value is treated as a message from
                    // the server and shown as it is.
                    if (Response.equals("Success")) {
                        List<ReportItem> report = response.body().getReport();
                        // On an empty result the list stays hidden from the press that started
                        // this search, and after an earlier successful search lin_data is already
                        // gone, leaving only the toast.
                        if (report.size() == 0) {
                            progressDialog.hideProgress();
                            Toast.makeText(Search.this, getResources().getString(R.string.no_reprt_day), Toast.LENGTH_SHORT).show();
                        } else {
                            // A fresh adapter and layout manager for each successful search
                            // replace the previous ones entirely.
                            adapter_report = new AdapterSearch(Search.this, report);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(Search.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter_report);
                            recyclerView.setVisibility(View.VISIBLE);
                            lin_data.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(Search.this, Response, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached for a status outside 200–299 or a null body.
                    Toast.makeText(Search.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ModelSearch> call, Throwable t) {
                progressDialog.hideProgress();
                // Chooses the message by failure type: a socket timeout, a Volley ServerError, or
                // anything else.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(Search.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(Search.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Search.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });


    }


}
