/*
 * Loads the user's receipts from the server and lists them as soon as the screen opens. init binds
 * views and calls assign, which loads the stored credentials and, only when AppStatus reports a
 * connection, shows a progress dialog and calls viewReceipts. viewReceipts wraps the id and token
 * in a one-element list as the request body and enqueues the call; the callback hides the dialog
 * and either fills the RecyclerView through AdapterReceipts or shows a toast. Unlike the other
 * results screens, no date range or intent extra is used.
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
import com.drarevel.masterpay.Adapter.AdapterReceipts;
import com.drarevel.masterpay.Model.SystemServices.UploadReciept.ViewReceipt.ModelObjectReceipt;
import com.drarevel.masterpay.Model.SystemServices.UploadReciept.ViewReceipt.ModelReceipts;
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

public class ViewReceipts extends BaseActivity {
    /**
     * Set to the response body once a non-empty list arrives; AdapterReceipts is built on this
     * same list.
     */
    private ArrayList<ModelReceipts> listReceipts;
    private RecyclerView recyclerView;
    private TextView textTitle;
    private LinearLayout back;
    /**
     * Created only on the online path in assign, the same path that enqueues the request whose
     * callbacks hide it.
     */
    private Progress progressDialog;
    private String userID, token;
    private AdapterReceipts adapterReceipts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_receipts);

        init();
        // Runs after init, which binds the back view this method uses.
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recycle_receipts);

        assign();
    }


    private void getUserData() {
        UserData userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.view_receipts));
        // Must come before viewReceipts, which reads the user id and token from the fields this
        // sets.
        getUserData();
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            progressDialog = new Progress(ViewReceipts.this);
            progressDialog.showProgress(false);
            viewReceipts();
        } else {
            // When offline the list stays empty and this toast is the only feedback; nothing on
            // this screen retries.
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
        }


    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewReceipts.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void viewReceipts() {
        // The credentials travel inside an object instead of as separate call arguments: setId
        // takes the user id and setTooken the token.
        ModelObjectReceipt objectReceipt = new ModelObjectReceipt();
        objectReceipt.setId(userID);
        objectReceipt.setTooken(token);

        // The service method takes a list, so the single object is wrapped; the list sent always
        // holds exactly one element.
        ArrayList<ModelObjectReceipt> objectReceiptsList = new ArrayList<>();
        objectReceiptsList.add(objectReceipt);

        Service.getService().creatRetrofite().viewReceipts(objectReceiptsList).enqueue(new Callback<ArrayList<ModelReceipts>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelReceipts>> call, Response<ArrayList<ModelReceipts>> response) {
                // Each branch hides the dialog itself, so every response outcome closes it.
                if (response.isSuccessful() && response.body() != null) {
                    progressDialog.hideProgress();
                    // An empty list leaves the RecyclerView without an adapter; the toast is the
                    // only result shown.
                    if (response.body().size() == 0) {
                        Toast.makeText(ViewReceipts.this, getResources().getString(R.string.noReceipt), Toast.LENGTH_SHORT).show();
                    } else {
                        listReceipts = response.body();
                        adapterReceipts = new AdapterReceipts(ViewReceipts.this, listReceipts);
                        // A vertical, non-reversed layout lists receipts top to bottom in the
                        // order the server returned them.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(ViewReceipts.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapterReceipts);

                    }
                } else {
                    progressDialog.hideProgress();
                    // Reached for a status outside 200–299 or a null body.
                    Toast.makeText(ViewReceipts.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ModelReceipts>> call, Throwable t) {
                progressDialog.hideProgress();
                // Chooses the message by failure type: a socket timeout, a Volley ServerError, or
                // anything else.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ViewReceipts.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ViewReceipts.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ViewReceipts.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });


    }
}
