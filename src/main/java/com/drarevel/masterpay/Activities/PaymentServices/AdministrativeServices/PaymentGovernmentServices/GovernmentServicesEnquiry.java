/*
 * Sends an enquiry for one service provider and, on success, hands the result to the payment
 * screen. assign reads the provider ID and name that GovernmentServicesCategory put in the intent
 * and loads the stored token and user ID. The enquiry button checks connectivity and that a number
 * was typed, then shows a progress dialog and calls enquiry. On success the callback moves to
 * GovernmentServicesPay with the enquiry result. When the server rejects the session it logs out
 * and returns to Login; otherwise it shows a message and re-enables the button.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AdministrativeServices.PaymentGovernmentServices;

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

public class GovernmentServicesEnquiry extends BaseActivity {
    private TextView textTitle;
    private LinearLayout back;
    private EditText edit_num;
    private Button btn_enquiry;
    private Progress progressDialog;
    /**
     * ServiceID and ServiceName come from the launching intent and are null if it lacked those
     * extras. Number holds the text captured at the moment of the tap, so edits made while the
     * request runs change neither what is sent nor what is forwarded.
     */
    private String ServiceID, ServiceName, Number, token, userID;
    /**
     * Kept as a field so the session-error path in enquiry can call logout on the same object that
     * supplied the token.
     */
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_government_services_enquiry);
        init();
        onClick();
    }

    private void init() {

        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        edit_num = findViewById(R.id.number);
        btn_enquiry = findViewById(R.id.enquiry);

        assign();
    }

    /**
     * Runs from init after the views are bound, since it writes textTitle.
     */
    private void assign() {

        ServiceID = getIntent().getStringExtra("ServiceID");
        ServiceName = getIntent().getStringExtra("ServiceName");
        textTitle.setText(ServiceName);
        getUserData();
    }

    private void getUserData(){
        userData = new UserData(GovernmentServicesEnquiry.this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(GovernmentServicesEnquiry.this,GovernmentServicesCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btn_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(getApplicationContext()).isOnline()){

                    // Only an empty field is rejected; any other text, including spaces alone, is
                    // sent as typed.
                    if (edit_num.getText().toString().isEmpty())
                        Toast.makeText(GovernmentServicesEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    else {
                        // The button is disabled before the request so repeated taps cannot send
                        // duplicate enquiries. It is re-enabled on every outcome except the
                        // session error, which navigates away.
                        btn_enquiry.setClickable(false);
                        Number = edit_num.getText().toString();
                        // A new Progress is made on each tap and kept in the field, so the
                        // callbacks hide the same dialog that was shown for this request.
                        progressDialog = new Progress(GovernmentServicesEnquiry.this);
                        progressDialog.showProgress(false);
                        enquiry();
                    }
                }
                else
                    Toast.makeText(GovernmentServicesEnquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void enquiry(){

        Service.getService().creatRetrofite().enquiry("v2",ServiceID,userID,token,"369",Number,"")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {

                        // The dialog is hidden before any branch runs, so every outcome, including
                        // navigation away, leaves it closed.
                        progressDialog.hideProgress();

                        if (response.isSuccessful() && response.body() != null){

                            ModelEnquiry modelEnquiry = response.body();
                            String response1 = modelEnquiry.getResponse();
                            String message = modelEnquiry.getMessage();

                            // The whole ModelEnquiry is forwarded as an extra alongside the
                            // number, name and ID, so GovernmentServicesPay gets the enquiry
                            // result without a second request. putExtra accepts the model only as
                            // a Serializable or Parcelable. The button is re-enabled before
                            // leaving so it works if the user comes back to this screen.
                            if (response1.equals("Success")){

                                Intent intent = new Intent(GovernmentServicesEnquiry.this, GovernmentServicesPay.class);
                                intent.putExtra("BillDetails", modelEnquiry);
                                intent.putExtra("number", Number);
                                intent.putExtra("ServiceName", ServiceName);
                                intent.putExtra("ServiceID", ServiceID);
                                btn_enquiry.setClickable(true);
                                startActivity(intent);
                            }
                            else if (response1.equals("Error") && message.equals("Invalied SecretKey ")){

                                // Session token rejected by the server: sign out and return to login
                                userData.logout();
                                Intent intent = new Intent(GovernmentServicesEnquiry.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            else {
                                // Any other server reply, including an Error with a different
                                // message, shows the server's message text.
                                btn_enquiry.setClickable(true);
                                Toast.makeText(GovernmentServicesEnquiry.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            btn_enquiry.setClickable(true);
                            Toast.makeText(GovernmentServicesEnquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Transport failures re-enable the button and hide the dialog first. They then
                    // map the exception type to one of three messages, the same split the category
                    // screen uses.
                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        btn_enquiry.setClickable(true);
                        progressDialog.hideProgress();

                        if (t instanceof SocketTimeoutException) {

                            Toast.makeText(GovernmentServicesEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        }
                        else if (t instanceof ServerError){
                            Toast.makeText(GovernmentServicesEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(GovernmentServicesEnquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
