/*
 * Asks the server for the bill of one syndicate service and, on success, opens SyndicatesPayment
 * with the returned details. The service ID and name arrive as intent extras from
 * SyndicatesCategory, and the credentials are read from UserData during setup. A tap on the
 * enquiry button checks connectivity and that a number was typed, locks the button, shows a
 * progress dialog and fires getInvoice, whose callbacks close the dialog and choose the next
 * screen or message.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Syndicates;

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

public class SyndicatesEnquiry extends BaseActivity {
    private TextView textTitle;
    private LinearLayout back ;
    private EditText txtNumber;
    private Button enquiry;
    private UserData userData;
    private Progress progressDialog;
    /**
     * ServiceID and ServiceName come from the launching intent and are passed on unchanged to the
     * payment screen; Number is captured only when an enquiry is sent.
     */
    private String ServiceID,token,ServiceName,Number,userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syndicates_enquiry);
        init();
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        txtNumber=findViewById(R.id.txtNum);
        enquiry=findViewById(R.id.show_res);
        assign();
    }

    private void assign() {
        // These keys must match the extras put by SyndicatesCategory.
        ServiceID=getIntent().getStringExtra("ServiceID");
        ServiceName=getIntent().getStringExtra("ServiceName");
        textTitle.setText(ServiceName);
        getUserData();

    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back leads to the category list rather than Home, with flags that clear the
                // activities above it.
                Intent intent = new Intent(SyndicatesEnquiry.this, SyndicatesCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Only a fully empty field is rejected; text made of spaces alone passes and
                    // is sent as the number.
                    if (txtNumber.getText().toString().isEmpty()) {
                        Toast.makeText(SyndicatesEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // The button stays disabled while a call is pending. It is re-enabled on
                        // failures, on success and on errors other than the session one.
                        enquiry.setClickable(false);
                        progressDialog = new Progress(SyndicatesEnquiry.this);
                        progressDialog.showProgress(false);
                        // The number is copied into a field here so the callback forwards the
                        // exact value that was queried, even if the text box is edited meanwhile.
                        Number = txtNumber.getText().toString();
                        getInvoice();

                    }
                } else
                    Toast.makeText(SyndicatesEnquiry.this,
                            getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getInvoice() {
        // Arguments are positional and userID comes before token in this call, so their order must
        // follow the enquiry interface.
        Service.getService().creatRetrofite().enquiry("v2","",userID,token,ServiceID,Number,"").enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                // The dialog opened by the click handler is closed on every reply before the
                // outcome is checked.
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry modelEnquiry = response.body();
                    String res = modelEnquiry.getResponse();
                    String msg = modelEnquiry.getMessage();
                    if (res.equals("Success")) {
                        // The whole ModelEnquiry goes into the intent, so it must stay Parcelable
                        // or Serializable.
                        Intent intent = new Intent(SyndicatesEnquiry.this, SyndicatesPayment.class);
                        intent.putExtra("BillDetails", modelEnquiry);
                        intent.putExtra("Number", Number);
                        intent.putExtra("ServiceID", ServiceID);
                        intent.putExtra("ServiceName", ServiceName);
                        enquiry.setClickable(true);
                        startActivity(intent);
                    }
                    else if (res.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        // This reply clears the stored user data and opens Login on a cleared
                        // stack.
                        userData.logout();
                        Intent intent = new Intent(SyndicatesEnquiry.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    else {
                        enquiry.setClickable(true);
                        Toast.makeText(SyndicatesEnquiry.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // An HTTP error or an empty body re-enables the button so the user can retry.
                    enquiry.setClickable(true);
                    Toast.makeText(SyndicatesEnquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progressDialog.hideProgress();
                enquiry.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(SyndicatesEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(SyndicatesEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SyndicatesEnquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void getUserData() {
        userData = new UserData(SyndicatesEnquiry.this);
        token = userData.getToken();
        userID=userData.getUserID();
    }

}
