/*
 * Fetches a list of service providers from the server and shows it in a RecyclerView, then hands a
 * tapped entry on to the inquiry screen. onCreate inflates the layout, then init binds the views
 * and calls assign, which sets the title and loads the token and user id from UserData. Only when
 * AppStatus reports the device online does assign show the progress layout and enqueue the list
 * request. The callback hides the progress and either fills the list through setLayout or shows a
 * toast. AdapterElect reports taps through the clickItem interface to moveEnquiry, which starts
 * ExhaustionAbsenceInquiry with "title" and "serviceID" extras.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.ExhaustionAbsence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.CategoryTuitionExpenses;
import com.drarevel.masterpay.Adapter.AdapterElect;
import com.drarevel.masterpay.Model.GeneralServices.GeneralServicesList;
import com.drarevel.masterpay.Model.GeneralServices.List;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExhaustionAbsenceCategory extends BaseActivity implements AdapterElect.clickItem {

    /**
     * Null until a response with status "Success" arrives; setLayout runs only after this is
     * assigned, so the adapter never gets the unset value.
     */
    private ArrayList<List> arrayList;
    private RelativeLayout layoutProgress;
    private RecyclerView recyclerView;
    private TextView textTitle;
    private LinearLayout back;
    /**
     * Filled by getUserData and sent with the list request, so they must be set before
     * getGeneralServicesList runs.
     */
    private String token,userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhaustion_absence_list);
        init();
        onClick();
    }

    /**
     * Must run after setContentView because findViewById searches the inflated layout; it ends in
     * assign, so the request starts during onCreate.
     */
    private void init() {
        layoutProgress = findViewById(R.id.layoutProgress);
        recyclerView = findViewById(R.id.recycleView);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.ExhaustionAbsence));
        // Runs before the request because getGeneralServicesList reads the token and userID
        // fields.
        getUserData();
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            layoutProgress.setVisibility(View.VISIBLE);
            getGeneralServicesList();
        } else {
            // Offline: no request is made, the progress stays hidden and the list stays empty,
            // with no retry from this screen.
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
                // Back opens the parent category screen with clear flags instead of calling
                // finish.
                Intent I = new Intent(ExhaustionAbsenceCategory.this, CategoryTuitionExpenses.class);
                I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(I);
            }
        });
    }

    private void getGeneralServicesList() {
        // Sends the literal "322" with the stored credentials; enqueue runs asynchronously and
        // Retrofit delivers the callbacks on the Android main thread, so views can be touched
        // inside them.
        Call<GeneralServicesList> call = Service.getService().creatRetrofite().getGeneralCompanies("322",token,userID);
        call.enqueue(new Callback<GeneralServicesList>() {
            @Override
            public void onResponse(Call<GeneralServicesList> call, Response<GeneralServicesList> response) {
                // Hidden first, so every response outcome clears the loading indicator.
                layoutProgress.setVisibility(View.GONE);
                // Needs both an HTTP success code and a non-null body; otherwise a generic retry
                // toast is shown.
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().getResponse();
                    String message = response.body().getResponse();
                    // Only the exact text "Success" fills the list; any other status is shown to
                    // the user as a toast.
                    if (status.equals("Success")) {
                        arrayList = response.body().getList();
                        setLayout();
                    }
                    else { Toast.makeText(ExhaustionAbsenceCategory.this, message, Toast.LENGTH_SHORT).show(); }
                } else { Toast.makeText(ExhaustionAbsenceCategory.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show(); }
            }
            @Override
            public void onFailure(Call<GeneralServicesList> call, Throwable t) {
                layoutProgress.setVisibility(View.GONE);
                // Failures map to three messages: timeout, ServerError, and everything else.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ExhaustionAbsenceCategory.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ExhaustionAbsenceCategory.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else { Toast.makeText(ExhaustionAbsenceCategory.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show(); }
            }
        });
    }

    private void setLayout() {
        // Passes this activity, which implements AdapterElect.clickItem, so taps on rows come back
        // to moveEnquiry.
        AdapterElect adapter = new AdapterElect(this,arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter calls this with nameServ, which becomes the "serviceID" extra, and
     * ServiceProviderName, which becomes the "title" extra; ExhaustionAbsenceInquiry reads both
     * keys.
     */
    @Override
    public void moveEnquiry(String nameServ, String ServiceProviderName) {
        Intent I = new Intent(this, ExhaustionAbsenceInquiry.class);
        I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        I.putExtra("title", ServiceProviderName);
        I.putExtra("serviceID", nameServ);
        startActivity(I);
    }
}
