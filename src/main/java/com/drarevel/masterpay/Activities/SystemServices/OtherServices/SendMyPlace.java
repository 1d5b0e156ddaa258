/*
 * Sends the device's last known coordinates to the server when the user taps the send card.
 * onClick asks for fine location right away and prepares the fused location client. A tap then
 * reads the last location, stores it in the longitude and latitude fields, shows a progress dialog
 * and calls sendMyLocation. That method posts the token, user ID and coordinates through the
 * Retrofit service. The reply's status decides the outcome: a rejected token logs the user out to
 * Login, "done" returns to Home, and any other status is shown as a toast.
 */
package com.drarevel.masterpay.Activities.SystemServices.OtherServices;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.android.volley.ServerError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Model.SystemServices.Location.ModelSendLocation;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendMyPlace extends BaseActivity {

    private CardView sendMyPlace;
    private TextView textTitle;
    private LinearLayout back;
    private FusedLocationProviderClient client;
    /**
     * The coordinates are kept as decimal strings, for example 30.0444 becomes "30.0444". token
     * and userID are read once in getUserData, so they reflect UserData at the time the screen was
     * created.
     */
    private String longitude,latitude,token,userID;
    /**
     * Created anew on each tap that has a location, and hidden by whichever Retrofit callback
     * runs.
     */
    private Progress progressDialog;
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_my_place);
        init();
        onClick();
    }

    private void requestPermission() {
        // Asked every time the screen is created. If the user denies it, a later tap stops at the
        // permission check and reads no location.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    private void init() {
        sendMyPlace = findViewById(R.id.send_myPlace);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        sendMyPlace = findViewById(R.id.send_myPlace);
        getUserData();
        textTitle.setText(getResources().getString(R.string.send_myPlace));
    }

    private void getUserData(){

        userData = new UserData(this);
        token       = userData.getToken();
        userID       = userData.getUserID();
    }

    private void onClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SendMyPlace.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


        requestPermission();

        client = LocationServices.getFusedLocationProviderClient(SendMyPlace.this);
        sendMyPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without fine location the tap does nothing, with no toast or new request.
                if (ActivityCompat.checkSelfPermission(SendMyPlace.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                client.getLastLocation().addOnSuccessListener(SendMyPlace.this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {

                        // A null last location, as when GPS is off or there is no recent fix,
                        // shows the open-GPS hint and sends nothing.
                        if (location != null){
                            longitude = String.valueOf(location.getLongitude());
                            latitude = String.valueOf(location.getLatitude());
                            //call api
                            progressDialog = new Progress(SendMyPlace.this);
                            // The dialog must exist before sendMyLocation runs, because both
                            // callbacks call hideProgress on this field.
                            progressDialog.showProgress(false);
                            sendMyLocation();
                        }else {
                            Toast.makeText(SendMyPlace.this, getResources().getString(R.string.opengps)
                                    , Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    private void sendMyLocation() {

        // Arguments are passed by position, so the order token, userID, longitude, latitude must
        // match the service's sendMyLocation declaration.
        Call<ModelSendLocation> modelSendLocationCall = Service.getService().creatRetrofite()
                .sendMyLocation(token,userID,longitude,latitude);

        modelSendLocationCall.enqueue(new Callback<ModelSendLocation>() {

            @Override
            public void onResponse(Call<ModelSendLocation> call, Response<ModelSendLocation> response) {

                progressDialog.hideProgress();
                // A non-success HTTP code or an empty body shows the generic please-try-again
                // text. Otherwise the status is compared exactly: "done" goes to Home, but "Done"
                // would fall to the last branch and be shown as it is.
                if (response.isSuccessful() && response.body() != null){

                    String msg = response.body().getStatus();

                    if (msg.equals("tookeen not found")){
                        // The stored session is cleared before Login opens with the task reset, so
                        // the old token is not sent again.
                        userData.logout();
                        Intent intent = new Intent(SendMyPlace.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else if (msg.equals("done")){
                        Toast.makeText(SendMyPlace.this, getResources().getString(R.string.doneSendPlace)
                                , Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(SendMyPlace.this, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else {
                        Toast.makeText(SendMyPlace.this, msg, Toast.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(SendMyPlace.this,getResources().getString(R.string.pleaseTryagain)
                            , Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelSendLocation> call, Throwable t) {

                progressDialog.hideProgress();
                // A SocketTimeoutException shows the not-connected text. The remaining failures
                // get one of the two generic retry messages.
                if(t instanceof SocketTimeoutException){

                    Toast.makeText(SendMyPlace.this, getResources().getString(R.string.notConnect)
                            , Toast.LENGTH_LONG).show();
                }else if(t instanceof ServerError){
                    Toast.makeText(SendMyPlace.this, getResources().getString(R.string.err_try)
                            , Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(SendMyPlace.this, getResources().getString(R.string.try_again)
                            , Toast.LENGTH_LONG).show();
                }
            }
        });

    }


}
