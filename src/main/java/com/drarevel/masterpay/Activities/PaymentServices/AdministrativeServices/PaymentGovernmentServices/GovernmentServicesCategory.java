/*
 * Fetches a services list from the server, shows it in a RecyclerView and opens the enquiry screen
 * for the entry the user picks. onCreate calls init, which binds views and then runs assign to set
 * the title, load the stored token and user ID and, when online, start the request; onClick then
 * wires the back button. The asynchronous callback hides the progress layout. On a "Success"
 * response it stores the returned list and builds the adapter in setLayout. The adapter reports a
 * choice through moveEnquiry, which passes the provider's ID and name on.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AdministrativeServices.PaymentGovernmentServices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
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

public class GovernmentServicesCategory extends BaseActivity implements AdapterElect.clickItem {
    private TextView textTitle;
    private LinearLayout back;
    private RecyclerView recyclerView;
    /**
     * Filled only by a successful response. Until then it is null and no adapter is attached, so
     * the list area stays empty.
     */
    private ArrayList<List> servicesList;
    private LinearLayout layoutProgress;
    private String userID,token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_government_services_category);
        init();
        onClick();
    }

    /**
     * Views must be bound before assign runs, because assign writes the title and shows
     * layoutProgress.
     */
    private void init(){

        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        recyclerView =findViewById(R.id.recycleGovernmentServices);
        layoutProgress = findViewById(R.id.linProgress);

        assign();
    }

    private void onClick(){

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GovernmentServicesCategory.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * getUserData runs before the request so token and userID are set when getServicesList reads
     * them. When offline, only a toast is shown, no request is made and the progress layout stays
     * hidden.
     */
    private void assign(){

        textTitle.setText(getResources().getString(R.string.PaymentGovernmentServices));
        getUserData();

        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            layoutProgress.setVisibility(View.VISIBLE);
            getServicesList();
        }
        else
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
    }

    private void getUserData(){

        UserData userData = new UserData(GovernmentServicesCategory.this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void getServicesList(){

        Service.getService().creatRetrofite().getGeneralCompanies("369",token,userID)
                .enqueue(new Callback<GeneralServicesList>() {
                    @Override
                    public void onResponse(Call<GeneralServicesList> call, Response<GeneralServicesList> response) {
                        layoutProgress.setVisibility(View.GONE);

                        // A non-2xx status or an empty body gets the generic retry message. A body
                        // whose response field is anything other than exactly "Success"
                        // (case-sensitive) shows that field's text as the toast.
                        if (response.isSuccessful() && response.body() != null){

                            String response1 = response.body().getResponse();
                            String message = response.body().getResponse();

                            if (response1.equals("Success")){

                                servicesList = response.body().getList();
                                setLayout();
                            }
                            else {
                                Toast.makeText(GovernmentServicesCategory.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(GovernmentServicesCategory.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralServicesList> call, Throwable t) {
                        layoutProgress.setVisibility(View.GONE);
                        // The progress layout is hidden first in every case. A timeout then gets
                        // the not-connected message, a ServerError gets the err_try message and
                        // any other failure gets the generic try_again message.
                        if (t instanceof SocketTimeoutException)
                            Toast.makeText(GovernmentServicesCategory.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        else if (t instanceof ServerError)
                            Toast.makeText(GovernmentServicesCategory.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(GovernmentServicesCategory.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Called after a successful response, it attaches a new adapter and layout manager, so a
     * repeat call replaces the shown list rather than appending to it.
     */
    private void setLayout(){


        AdapterElect adapterElect = new AdapterElect(this,servicesList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterElect);
    }

    /**
     * GovernmentServicesEnquiry reads both extras under these exact keys, ServiceID for the
     * provider ID and ServiceName for its title, so renaming a key here breaks that screen.
     */
    @Override
    public void moveEnquiry(String serviceProvider, String ServiceProviderName) {

        Intent intent = new Intent(this,GovernmentServicesEnquiry.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ServiceName",ServiceProviderName);
        intent.putExtra("ServiceID",serviceProvider);
        startActivity(intent);
    }
}
