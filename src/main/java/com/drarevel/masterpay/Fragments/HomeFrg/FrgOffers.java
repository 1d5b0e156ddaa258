/*
 * Loads the signed-in user's offers from the server and shows them as a tappable list.
 * onCreateView binds the progress row, the list and the empty-state row, then assign reads the
 * token and user ID. Only when the device is online does it show progress and queue the request.
 * The reply hides progress and then does one of three things: fills the list through setOffers,
 * sends the user to Login on an "Agent Not Found" error, or shows a toast. offersList is written
 * by the reply and read by Click, so a tap opens details for the entry at the same adapter
 * position.
 */
package com.drarevel.masterpay.Fragments.HomeFrg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.PaymentServices.Offers.OfferDetails;
import com.drarevel.masterpay.Adapter.AdapterOffers;
import com.drarevel.masterpay.Model.Offers.ModelOffers;
import com.drarevel.masterpay.Model.Offers.Offers;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrgOffers extends Fragment implements AdapterOffers.ClickOffer {
    private RecyclerView recyclerOffers;
    private LinearLayout linProgress, linNoOffer;
    private String token, userID;
    /**
     * Filled only by a "Success" reply; Click reads it by position, so it must stay the same list
     * that was handed to the adapter.
     */
    private ArrayList<Offers> offersList;
    private UserData userData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_offers, container, false);
        init(view);
        return view;
    }


    private void init(View v) {
        linProgress = v.findViewById(R.id.linProgress);
        recyclerOffers = v.findViewById(R.id.OffersRecycle);
        linNoOffer = v.findViewById(R.id.linNoOffer);

        assign();
    }

    /**
     * getUserData runs first so that token and userID are set before getOffers builds the call.
     * When offline only a toast is shown: progress stays hidden, nothing is requested and nothing
     * retries here.
     */
    private void assign() {
        getUserData();
        if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
            linProgress.setVisibility(View.VISIBLE);
            getOffers();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
        }
    }


    private void getUserData() {
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
    }


    private void getOffers() {
        // The token and user ID are sent as read in getUserData; enqueue returns at once and the
        // reply is handled later in the callback below.
        Call<ModelOffers> call = Service.getService().creatRetrofite().getOffers(token, userID);
        call.enqueue(new Callback<ModelOffers>() {
            @Override
            public void onResponse(Call<ModelOffers> call, Response<ModelOffers> response) {
                // A reply that comes after the user left finds this fragment detached: dropped.
                if (!isAdded()) {
                    return;
                }
                linProgress.setVisibility(View.GONE);
                // The list is made visible on every reply, even a failed one, so an error leaves
                // an empty list in place of the spinner.
                recyclerOffers.setVisibility(View.VISIBLE);
                if (!response.isSuccessful() || response.body() == null) {
                    // An unsuccessful HTTP code or a missing body gets the generic try-again
                    // message without reading the server's status.
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                } else {
                    String status = response.body().getResponse();
                    String Message = response.body().getMessage();

                    // Matching is exact and case-sensitive: only "Success" loads offers.
                    if (status.equals("Success")) {
                        offersList = response.body().getOffers();
                        setOffers();
                    } else if (status.equals("Error") && Message.equals("Agent Not Found")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelOffers> call, Throwable t) {
                // A reply that comes after the user left finds this fragment detached: dropped.
                if (!isAdded()) {
                    return;
                }
                linProgress.setVisibility(View.GONE);
                // A timeout gets the connection message; every other failure gets one of two retry
                // messages.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void setOffers() {
        // For an empty list the no-offers row is shown and the list gets no adapter. Otherwise
        // each call attaches a new adapter and a vertical layout manager and hides the empty-state
        // row.
        if (offersList.size() == 0) linNoOffer.setVisibility(View.VISIBLE);
        else {
            AdapterOffers offersAdapter = new AdapterOffers(getActivity(), offersList);
            // Taps in the adapter come back to Click on this fragment.
            offersAdapter.setListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerOffers.setLayoutManager(layoutManager);
            recyclerOffers.setAdapter(offersAdapter);
            linNoOffer.setVisibility(View.GONE);
        }
    }


    @Override
    public void Click(int Position) {
        Intent intent = new Intent(getActivity(), OfferDetails.class);
        // Position indexes offersList directly, so a tap on the third row reads offersList.get(2).
        // The image extra is a fixed base address followed by the offer's image path.
        intent.putExtra("ImageUrl", "https://payments.example//DepositsPhoto/" + offersList.get(Position).getImgUrl());
        intent.putExtra("Title", offersList.get(Position).getTitle());
        intent.putExtra("Details", offersList.get(Position).getDetails());
        startActivity(intent);
    }
}
