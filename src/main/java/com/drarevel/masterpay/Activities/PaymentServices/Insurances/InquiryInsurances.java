/*
 * Takes a policy number for the service chosen on CategoryInsurances, sends a bill enquiry and
 * passes the result to a payment screen. onCreate binds the views, reads ServiceID and ServiceName
 * from the launching intent and loads the user ID and token from UserData, all before the button
 * listener exists. A tap checks connectivity and non-empty input, then calls enquiry. enquiry
 * posts the request asynchronously and handles the reply in a Retrofit callback. The tap handler
 * and the callbacks share the entered number, the service ID and the progress dialog: the handler
 * creates the dialog and the callbacks dismiss it.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Insurances;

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

public class InquiryInsurances extends BaseActivity {

    private EditText editInsuranceNumber;
    private Progress progressDi;
    private Button btnInquiry;
    /**
     * getStringExtra returns null for an extra the caller did not put, so ServiceId and
     * ServiceName are null if the launching intent lacks them.
     */
    private String ServiceId, userID, token;
    private String InsuranceNumber, ServiceName;
    private UserData userData;
    private TextView textTitle;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_insurances);

        init();
        onClick();
    }

    private void init() {
        editInsuranceNumber = findViewById(R.id.insuranceNumber);
        btnInquiry = findViewById(R.id.show_details_inqInsurances);

        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);

        assign();
    }

    private void assign() {
        // The key names must match the ones CategoryInsurances puts on the intent.
        ServiceId = getIntent().getStringExtra("ServiceID");
        ServiceName = getIntent().getStringExtra("ServiceName");
        textTitle.setText(ServiceName);
        getUserData();
    }

    private void getUserData() {
        userData = new UserData(InquiryInsurances.this);
        // The token and user ID are read once in onCreate. A token stored later is not seen by
        // this screen until it is recreated.
        token = userData.getToken();
        userID = userData.getUserID();
    }


    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the category list again with clearing flags, rather than finishing
                // this screen.
                Intent intent = new Intent(InquiryInsurances.this, CategoryInsurances.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


        btnInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Kept in a field so the callback can pass the same number to the payment
                    // screen. The text is not trimmed, so input made only of spaces passes the
                    // empty check.
                    InsuranceNumber = editInsuranceNumber.getText().toString();
                    if (InsuranceNumber.isEmpty()) {
                        Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // Blocks repeat taps while the request is in flight. Every failure path
                        // and Success make the button clickable again. After a forced logout it
                        // stays disabled, because this screen navigates away.
                        btnInquiry.setClickable(false);
                        // A new Progress is made for each request. enquiry's callbacks hide this
                        // instance, so it must exist before enquiry is called.
                        progressDi = new Progress(InquiryInsurances.this);
                        progressDi.showProgress(false);
                        enquiry();
                    }
                } else {
                    Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void enquiry() {
        String password = "";
        String version = "v2";
        // On Android, Retrofit runs the request off the main thread and calls onResponse or
        // onFailure back on it, so the views can be touched in the callbacks. The version argument
        // and the trailing argument are fixed; only the service ID and the policy number change
        // per call.
        Service.getService().creatRetrofite().enquiry(version, password, userID, token, ServiceId, InsuranceNumber, "").enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                // The dialog is hidden first on every response path, including non-2xx replies.
                progressDi.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry modelEnquiry = response.body();
                    String respon = modelEnquiry.getResponse();
                    String message = modelEnquiry.getMessage();
                    String NewserviceId = modelEnquiry.getNewServiceId();

                    // Branches on the server's response text. "Success" continues to payment,
                    // "Error" with the exact secret-key message forces a logout, and anything else
                    // shows the server's message.
                    if (respon.equals("Success")) {
                        Intent intent;
                        // Example: ServiceId "419" with NewServiceId "420" opens
                        // PayMasrAlhayaInsurances. ServiceId "419" with any other new ID, or any
                        // other ServiceId, opens PayInsurances.
                        if (ServiceId.equals("419") && NewserviceId.equals("420")) {
                            intent = new Intent(InquiryInsurances.this, PayMasrAlhayaInsurances.class);
                        } else {
                            intent = new Intent(InquiryInsurances.this, PayInsurances.class);
                        }

                        // The whole enquiry model goes to the payment screen as BillDetails,
                        // together with the number, the service name and the original service ID.
                        intent.putExtra("BillDetails", modelEnquiry);
                        intent.putExtra("InsuranceNumber", InsuranceNumber);
                        intent.putExtra("ServiceName", ServiceName);
                        intent.putExtra("ServiceID", ServiceId);
                        btnInquiry.setClickable(true);
                        startActivity(intent);
                    } else if (respon.equals("Error") && message.equals("Invalied SecretKey ")) {

                        // Clears the stored session, then opens Login with clearing flags so the
                        // user starts again at sign-in.
                        userData.logout();
                        Intent intent = new Intent(InquiryInsurances.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        btnInquiry.setClickable(true);
                        Toast.makeText(InquiryInsurances.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached for a non-2xx status or an empty body; the user gets a generic retry
                    // message.
                    btnInquiry.setClickable(true);
                    Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                btnInquiry.setClickable(true);
                progressDi.hideProgress();
                // For transport failures, a timeout gets the notConnect message, a Volley
                // ServerError gets err_try and every other throwable gets try_again.
                if(t instanceof SocketTimeoutException){
                    Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }
                else if(t instanceof ServerError){
                    Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }


            }
        });
    }
}
