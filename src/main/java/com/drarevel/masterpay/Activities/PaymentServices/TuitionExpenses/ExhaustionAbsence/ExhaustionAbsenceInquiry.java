/*
 * Takes a national ID for the chosen service, sends an inquiry request and opens the payment
 * screen with the result. assign reads the "title" and "serviceID" extras set by
 * ExhaustionAbsenceCategory.moveEnquiry and loads the stored credentials. The inquiry button
 * checks connectivity and non-empty input, disables itself, shows a Progress dialog and calls
 * enquiry. The callback hides the dialog and takes one of three paths: Success forwards the
 * ModelEnquiry and the inputs to ExhaustionAbsencePayment, one specific Error message logs the
 * user out to Login, and anything else re-enables the button and shows a toast.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.ExhaustionAbsence;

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

public class ExhaustionAbsenceInquiry extends BaseActivity {

    private Button btnInquiry;
    private EditText txtNationalID;
    private TextView textTitle;
    private LinearLayout back;
    /**
     * NationalID is captured at click time and read later by enquiry and the success intent, so
     * the sent and forwarded value is the text as it was when the button was tapped.
     */
    private String NationalID, token, userID, serviceName;
    /**
     * Overwritten in assign; if the extra is missing, getStringExtra returns null, so the field
     * then holds null rather than this empty default.
     */
    private String serviceId = "";
    /**
     * A new instance is created on each click, and the callbacks hide the one created by the click
     * that started the request.
     */
    private Progress progress;
    /**
     * Kept as a field, unlike the token, because the logout branch in the callback needs it.
     */
    private UserData userData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhaustion_absence_inquiry);
        init();
        onClick();
    }

    private void init() {
        btnInquiry = findViewById(R.id.enquiry);
        txtNationalID = findViewById(R.id.nationalID);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        assign();
    }

    private void assign() {
        getUserData();
        // These keys must match the ones put in ExhaustionAbsenceCategory.moveEnquiry.
        serviceName = getIntent().getStringExtra("title");
        serviceId = getIntent().getStringExtra("serviceID");
        textTitle.setText(serviceName);
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the category screen, whose onCreate starts a new list request.
                Intent I = new Intent(ExhaustionAbsenceInquiry.this,ExhaustionAbsenceCategory.class);
                I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(I);
            }
        });

        btnInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    NationalID = txtNationalID.getText().toString();
                    // The only input check is emptiness; a field holding only spaces passes and is
                    // sent as is.
                    if (NationalID.isEmpty()) {Toast.makeText(ExhaustionAbsenceInquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();}
                    else {
                        // Blocks a second tap while a request is in flight; every callback path
                        // except the logout one sets it clickable again.
                        btnInquiry.setClickable(false);
                        progress = new Progress(ExhaustionAbsenceInquiry.this);
                        progress.showProgress(false);
                        enquiry();
                    }
                } else { Toast.makeText(ExhaustionAbsenceInquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show(); }
            }
        });
    }

    private void enquiry() {
        // The argument order differs from the list request: userID comes before token here,
        // followed by "322", the national ID and an empty string.
        Call<ModelEnquiry> call = Service.getService().creatRetrofite().enquiry("v2",serviceId,userID,token,"322",NationalID,"");
        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry modelEnquiry = response.body();
                    String status = modelEnquiry.getResponse();
                    String message = modelEnquiry.getMessage();
                    if (status.equals("Success")) {
                        Intent I = new Intent(ExhaustionAbsenceInquiry.this,ExhaustionAbsencePayment.class);
                        // putExtra with an object requires ModelEnquiry to be Serializable or
                        // Parcelable for the payment screen to receive it.
                        I.putExtra("BillDetails",modelEnquiry);
                        I.putExtra("NationalID",NationalID);
                        I.putExtra("ServiceID",serviceId);
                        I.putExtra("ServiceName",serviceName);
                        btnInquiry.setClickable(true);
                        startActivity(I);
                    }
                    else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent I = new Intent(ExhaustionAbsenceInquiry.this,Login.class);
                        I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(I);
                    }
                    else {
                        btnInquiry.setClickable(true);
                        Toast.makeText(ExhaustionAbsenceInquiry.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached on a non-2xx code or an empty body, with the same recovery as a
                    // server error message.
                    btnInquiry.setClickable(true);
                    Toast.makeText(ExhaustionAbsenceInquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                // Every failure clears the dialog and re-enables the button before showing one of
                // three toasts.
                progress.hideProgress();
                btnInquiry.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ExhaustionAbsenceInquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ExhaustionAbsenceInquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ExhaustionAbsenceInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
