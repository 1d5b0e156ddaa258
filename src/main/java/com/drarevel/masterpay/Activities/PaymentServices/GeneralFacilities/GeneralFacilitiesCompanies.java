/*
 * Fetches the providers for the bill type passed in and lists them, or shows a toast when the
 * device is offline or the call fails. The server call runs only from onCreate, so a failure
 * leaves an empty list until the screen is opened again. The adapter calls back into moveEnquiry,
 * which carries the bill type on so later screens can come back here.
 */
package com.drarevel.masterpay.Activities.PaymentServices.GeneralFacilities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Adapter.AdapterElect;
import com.drarevel.masterpay.Model.GeneralServices.GeneralServicesList;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the providers of one bill type ("billsID", "billsName") from the server. Tapping one opens
 * GeneralFacilitiesEnquiry for that provider.
 */
public class GeneralFacilitiesCompanies extends BaseActivity implements AdapterElect.clickItem {
    private RecyclerView recyclerView;
    private LinearLayout layoutProgress;
    /**
     * Taken from the launching intent, null when absent; billsID selects the providers to fetch
     * and both are passed on to the enquiry screen.
     */
    private String billsID, billsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_government_services_category);

        TextView textTitle = findViewById(R.id.titleToolbar);
        LinearLayout back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recycleGovernmentServices);
        layoutProgress = findViewById(R.id.linProgress);
        billsID = getIntent().getStringExtra("billsID");
        billsName = getIntent().getStringExtra("billsName");
        textTitle.setText(billsName);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts the category screen, which needs no extras.
                Intent intent = new Intent(GeneralFacilitiesCompanies.this, GeneralFacilitesCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // The spinner is shown only when a request is sent; offline, only a toast appears and
        // nothing is fetched.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            layoutProgress.setVisibility(View.VISIBLE);
            getCompanies();
        } else
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
    }

    private void getCompanies() {
        UserData userData = new UserData(this);
        Service.getService().creatRetrofite().getGeneralCompanies(billsID, userData.getToken(), userData.getUserID())
                .enqueue(new Callback<GeneralServicesList>() {
                    @Override
                    public void onResponse(Call<GeneralServicesList> call, Response<GeneralServicesList> response) {
                        // Hidden first so it clears on every outcome below.
                        layoutProgress.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null) {
                            // The list is set up only when the body's response field reads
                            // "Success"; any other value is itself shown to the user as the toast
                            // text.
                            if (response.body().getResponse().equals("Success")) {
                                recyclerView.setLayoutManager(new LinearLayoutManager(GeneralFacilitiesCompanies.this));
                                recyclerView.setAdapter(new AdapterElect(GeneralFacilitiesCompanies.this, response.body().getList()));
                            } else
                                Toast.makeText(GeneralFacilitiesCompanies.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(GeneralFacilitiesCompanies.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<GeneralServicesList> call, Throwable t) {
                        layoutProgress.setVisibility(View.GONE);
                        // A timeout gets the connection message; any other failure gets the
                        // general retry one.
                        Toast.makeText(GeneralFacilitiesCompanies.this, getResources().getString(t instanceof SocketTimeoutException
                                ? R.string.notConnect : R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Called by AdapterElect with the tapped provider's id and name; billsID and billsName ride
     * along so the enquiry screen's back can rebuild this list.
     */
    @Override
    public void moveEnquiry(String id, String name) {
        Intent intent = new Intent(this, GeneralFacilitiesEnquiry.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("title", name);
        intent.putExtra("serviceID", id);
        intent.putExtra("billsID", billsID);
        intent.putExtra("billsName", billsName);
        startActivity(intent);
    }
}
