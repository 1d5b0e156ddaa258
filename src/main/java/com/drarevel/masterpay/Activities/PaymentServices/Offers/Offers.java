/*
 * Fetches the offer list for the logged-in user and shows it in a RecyclerView, and opens
 * OfferDetails for a tapped item. onCreate binds the views, loads the token and user ID from
 * UserData and, when the device is online, enqueues the Retrofit getOffers call. Its callback
 * hides the progress layout and then takes one of three routes: it fills the list through
 * setOffers, or it logs out and goes to Login when the server reports "Agent Not Found", or it
 * shows a toast. offersList is assigned only from a "Success" response and is shared by setOffers
 * and Click.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Offers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.AdapterOffers;
import com.drarevel.masterpay.Model.Offers.ModelOffers;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Offers extends BaseActivity implements AdapterOffers.ClickOffer {

    private RecyclerView recyclerOffers;
    private TextView textTitle;
    private LinearLayout back, linNoOffer, linProgress;

    /**
     * Click indexes this list by adapter position, and the positions match because the adapter is
     * built from this same list.
     */
    private ArrayList<com.drarevel.masterpay.Model.Offers.Offers> offersList;
    private UserData userData;
    private String token, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        init();
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        linProgress = findViewById(R.id.linProgress);
        recyclerOffers = findViewById(R.id.OffersRecycle);
        linNoOffer = findViewById(R.id.linNoOffer);

        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.offer));

        // This must run before getOffers, because the request sends token and userID.
        getUserData();
        // When offline, no request is made and only a toast appears; nothing in this class hides
        // linProgress in that case.
        if (AppStatus.getInstance(getApplicationContext()).isOnline())
            getOffers();
        else
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Close = new Intent(Offers.this, Home.class);
                Close.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(Close);
            }
        });
    }

    private void getOffers() {
        Service.getService().creatRetrofite().getOffers(token, userID)
                .enqueue(new Callback<ModelOffers>() {
                    @Override
                    public void onResponse(Call<ModelOffers> call, Response<ModelOffers> response) {
                        // The progress layout is hidden and the list shown on every response,
                        // including the error ones, before the body is examined.
                        linProgress.setVisibility(View.GONE);
                        recyclerOffers.setVisibility(View.VISIBLE);

                        // A non-2xx status or an empty body falls through to the generic try-again
                        // toast.
                        if (response.isSuccessful() && response.body() != null) {

                            String myResponse = response.body().getResponse();
                            String message = response.body().getMessage();

                            // The response field is compared with the exact strings "Success" and
                            // "Error"; any other value just shows the server's message.
                            if (myResponse.equals("Success")) {
                                offersList = response.body().getOffers();
                                setOffers();
                            } else if (myResponse.equals("Error") && message.equals("Agent Not Found")) {
                                // The server no longer recognizes this user, so the stored session
                                // is logged out and Login is started with the back stack cleared.
                                userData.logout();

                                Intent intent = new Intent(Offers.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else
                                Toast.makeText(Offers.this, message, Toast.LENGTH_SHORT).show();

                        } else
                            Toast.makeText(Offers.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();


                    }

                    @Override
                    public void onFailure(Call<ModelOffers> call, Throwable t) {
                        linProgress.setVisibility(View.GONE);
                        // Only linProgress is hidden here, so recyclerOffers keeps whatever
                        // visibility the layout gave it, and the throwable's type picks which
                        // string resource the toast shows.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(Offers.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(Offers.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(Offers.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void setOffers() {
        // An empty list shows linNoOffer and sets no adapter, while a non-empty one gets a new
        // vertical adapter each time this is called.
        if (offersList.size() == 0)
            linNoOffer.setVisibility(View.VISIBLE);
        else {
            AdapterOffers adapterOffers = new AdapterOffers(this, offersList);
            // Routes item taps back to Click on this activity.
            adapterOffers.setListener(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerOffers.setLayoutManager(linearLayoutManager);
            recyclerOffers.setAdapter(adapterOffers);

            // Hides the no-offer layout in case it was shown before.
            linNoOffer.setVisibility(View.GONE);
        }
    }

    @Override
    public void Click(int Position) {
        Intent Offers = new Intent(Offers.this, OfferDetails.class);
        // The image extra is a fixed base path with the item's image name appended, so a getImgUrl
        // of "a.png" yields that base path ending in "a.png". These three keys must match what
        // OfferDetails.assign reads.
        Offers.putExtra("ImageUrl", "https://offers-cdn.example//DepositsPhoto/" + offersList.get(Position).getImgUrl());
        Offers.putExtra("Title", offersList.get(Position).getTitle());
        Offers.putExtra("Details", offersList.get(Position).getDetails());
        startActivity(Offers);
    }
}
