/*
 * Takes a phone number, sends a bill enquiry for it and opens BeinSportPay with the result. The
 * tap handler checks connectivity and that the field is not empty. It then stores the number in
 * Phone, shows a progress dialog and disables the button before calling enquiryBill. enquiryBill
 * sends the enquiry with the stored user ID and token. Its callbacks read the same Phone and
 * progressDialog, hide the dialog, then navigate, log out or show a toast.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Channels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeinSportInquiry extends BaseActivity {

    private EditText textView_phone;
    private Button btn_inquiry;
    private LinearLayout back;

    /**
     * A new Progress is created on each accepted tap; enquiryBill's callbacks hide whichever
     * instance was assigned last.
     */
    private Progress progressDialog;

    private UserData userData;
    /**
     * token and userID are read once in init, so a login change while this screen is open is not
     * seen; Phone is captured at tap time and forwarded to the pay screen.
     */
    private String token, userID, Phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bein_sport_inquiry);
        // init must run before onClick, because the listeners are attached to views that init
        // looks up.
        init();
        onClick();
    }

    private void init() {
        textView_phone = findViewById(R.id.phoneNum_Bein);
        btn_inquiry = findViewById(R.id.show_res_Bein);
        back = findViewById(R.id.back);

        TextView titleTool = findViewById(R.id.titleToolbar);
        titleTool.setText(getResources().getString(R.string.beinSport));

        getUserData();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeinSportInquiry.this, ChannelCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btn_inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    // Only emptiness is checked, so text made of spaces passes and is sent as
                    // typed.
                    if (textView_phone.getText().toString().isEmpty()) {

                        Toast.makeText(BeinSportInquiry.this,
                                getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT)
                                .show();

                    } else {

                        Phone = textView_phone.getText().toString();

                        progressDialog = new Progress(BeinSportInquiry.this);
                        progressDialog.showProgress(false);

                        // Stays disabled until the call returns, so a second tap cannot start a
                        // parallel enquiry. The error and success paths turn it back on. After
                        // the forced logout it stays off.
                        btn_inquiry.setClickable(false);

                        enquiryBill();
                    }
                } else {
                    Toast.makeText(BeinSportInquiry.this,
                            getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    private void getUserData() {
        userData = new UserData(this);

        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void enquiryBill() {

        // Sends the same service ID "127" that BeinSportPay later pays with, plus the typed phone
        // number and the user's stored ID and token.
        Call<ModelEnquiry> call = Service.getService().creatRetrofite().enquiry(
                "v2", "", userID, token, "127", Phone, "");

        // Retrofit on Android delivers these callbacks on the main thread, which is why views and
        // toasts are touched directly.
        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {

                progressDialog.hideProgress();

                // A non-2xx status or an empty body both end in the generic "please try again"
                // toast with the button re-enabled.
                if (response.isSuccessful() && response.body() != null) {

                    ModelEnquiry responseDatum = response.body();
                    String responseStatus = responseDatum.getResponse();
                    String message = responseDatum.getMessage();

                    if (responseStatus.equals("Success")) {

                        // Re-enabled before leaving, so the button works again if the user comes
                        // back to this screen.
                        btn_inquiry.setClickable(true);
                        Intent intent = new Intent(BeinSportInquiry.this, BeinSportPay.class);
                        intent.putExtra("BillDetails", responseDatum);
                        intent.putExtra("Phone", Phone);
                        startActivity(intent);

                    } else if (responseStatus.equals("Error") && message.equals("Invalied SecretKey ")) {

                        // Reached only for status "Error" with exactly that message text, trailing
                        // space included. Any other error message is shown to the user as is.
                        userData.logout();
                        Intent intent = new Intent(BeinSportInquiry.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {

                        btn_inquiry.setClickable(true);
                        Toast.makeText(BeinSportInquiry.this, message, Toast.LENGTH_SHORT).show();

                    }
                } else {

                    btn_inquiry.setClickable(true);
                    Toast.makeText(BeinSportInquiry.this,
                            getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {

                progressDialog.hideProgress();

                btn_inquiry.setClickable(true);

                // A SocketTimeoutException maps to the notConnect text, a ServerError to err_try,
                // and any other throwable to try_again.
                if (t instanceof SocketTimeoutException) {

                    Toast.makeText(BeinSportInquiry.this,
                            getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if (t instanceof ServerError) {

                    Toast.makeText(BeinSportInquiry.this,
                            getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {

                    Toast.makeText(BeinSportInquiry.this,
                            getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
