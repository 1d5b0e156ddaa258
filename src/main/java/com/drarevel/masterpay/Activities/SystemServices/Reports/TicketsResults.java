/*
 * Fetches the tickets between two dates and lists them. onCreate binds views through init, which
 * calls assign; assign reads the "datefrom" and "dateto" extras sent by Tickets, loads the stored
 * credentials and, only when AppStatus reports a connection, shows a progress dialog and enqueues
 * getTickets. The callback hides the dialog and fills the RecyclerView through AdapterTickets, or
 * shows a toast for an empty list, an unsuccessful response or a failure. The back control returns
 * to Home.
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
import com.drarevel.masterpay.Adapter.AdapterTickets;
import com.drarevel.masterpay.Model.SystemServices.Tickets.ModelTickets;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketsResults extends BaseActivity {

    private RecyclerView ticket_rec;
    private TextView textTitle;
    private LinearLayout back;
    private AdapterTickets ticket_adapter;
    /**
     * Set to the response body once a non-empty list arrives; the adapter is built on this same
     * list.
     */
    private ArrayList<ModelTickets> listTickets;
    private String userID, token;
    private UserData userData;
    /**
     * Created only on the online path in assign, the same path that enqueues the request whose
     * callbacks hide it.
     */
    private Progress progressDialog;
    private String dateTo
            , dateFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_results);
        init();
        // Runs after init, which binds the back view this method uses.
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        ticket_rec = findViewById(R.id.ticket_rec);

        assign();
    }

    private void assign(){
        textTitle.setText(getResources().getString(R.string.showTicket));
        // Month-day-year strings built by Tickets; null when the activity is started without these
        // extras.
        dateTo = getIntent().getStringExtra("dateto");
        dateFrom = getIntent().getStringExtra("datefrom");

        getUserData();
        // Passes getApplication() as the context, where the other report screens pass
        // getApplicationContext().
        if (AppStatus.getInstance(getApplication()).isOnline()) {
            progressDialog = new Progress(TicketsResults.this);
            progressDialog.showProgress(false);
            getTickets();
        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }



    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TicketsResults.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void getTickets() {
        // Argument order is from date, to date, user id, token, unlike the other report calls that
        // put the credentials first; the body is read straight into an ArrayList of ModelTickets.
        Service.getService().creatRetrofite().getTickets(dateFrom, dateTo, userID, token).enqueue(new Callback<ArrayList<ModelTickets>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelTickets>> call, Response<ArrayList<ModelTickets>> response) {
                // Hidden before any branch, so the dialog closes on every response outcome.
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    // An empty list leaves the RecyclerView without an adapter; the toast is the
                    // only result shown.
                    if (response.body().size() == 0) {
                        Toast.makeText(TicketsResults.this, getResources().getString(R.string.no_ticket), Toast.LENGTH_LONG).show();
                    } else {
                        listTickets = response.body();
                        ticket_adapter = new AdapterTickets(TicketsResults.this, listTickets);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(TicketsResults.this, LinearLayoutManager.VERTICAL, false);
                        ticket_rec.setLayoutManager(layoutManager);
                        ticket_rec.setItemAnimator(new DefaultItemAnimator());
                        ticket_rec.setAdapter(ticket_adapter);
                    }

                } else {
                    // Reached for a status outside 200–299 or a null body.
                    Toast.makeText(TicketsResults.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ModelTickets>> call, Throwable t) {
                progressDialog.hideProgress();
                // Chooses the message by failure type: a socket timeout, a Volley ServerError, or
                // anything else.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(TicketsResults.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(TicketsResults.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(TicketsResults.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }


}
