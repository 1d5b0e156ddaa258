/*
 * Collects a landline number for the chosen internet service, asks the server for the bill, and
 * opens the matching payment screen. The ServiceID and title come from the intent that started the
 * activity. The ServiceID decides whether the amount field shows, which request the button sends,
 * and which screen a success leads to. Both request methods share the Phone field set by the click
 * handler, and the user ID and token read once in assign. A server error matching the secret-key
 * message logs the user out and goes to Login.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetBills;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Model.BillEnquiryWe.ModelEnquiryWe;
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

public class InternetBillsInquiry extends BaseActivity {
    private LinearLayout back;
    private TextView textTitle;
    private EditText govern_code,tel_num,txt_amountWe;
    private Button showResults;
    private LinearLayout linNewWe;
    /**
     * Only amountWe is given a starting value; ServiceID and titles are set in assign and Phone in
     * the click handler, before any request reads them.
     */
    private String ServiceID,Phone,titles,amountWe = "";
    private Progress progress;
    private UserData userData;
    /**
     * Read once when the activity is created and sent with every inquiry.
     */
    private String userID,token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_bills_inquiry);

        init();
        onClick();
    }
    private void init(){
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        govern_code = findViewById(R.id.govern_code);
        tel_num = findViewById(R.id.tel_num);
        showResults = findViewById(R.id.show_res);
        txt_amountWe = findViewById(R.id.amountWe);
        linNewWe = findViewById(R.id.linNewWe);
        assign();
    }

    private void assign(){
        progress = new Progress(this);
        // Loads the credentials before anything else so both request methods can use them later.
        getUserData();
         titles = getIntent().getStringExtra("title");
        // Read here and reused by the button handler and the request methods, so it is expected to
        // be present on the launching intent.
        ServiceID = getIntent().getStringExtra("ServiceID");
        textTitle.setText(titles);
        // The amount field is only used by the manual WE service
        if (ServiceID.equals("196")){
            linNewWe.setVisibility(View.VISIBLE);
        }else {
            linNewWe.setVisibility(View.GONE);
        }

    }
    private void getUserData() {
        userData = new UserData(InternetBillsInquiry.this);
        token = userData.getToken();
        userID = userData.getUserID();
    }
    private void onClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentBack = new Intent(InternetBillsInquiry.this,InternetBillsCategories.class);
                intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentBack);
            }
        });

        showResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offline case shows a toast and sends nothing.
                boolean check = AppStatus.getInstance(getApplicationContext()).isOnline();
                if (check){
                    // Two-field services; 195 is in this list but is sent through enquiryBillWe
                    // below. An ID in neither this list nor the 196 branch, such as 31 or 129,
                    // falls through and the tap does nothing.
                    if (ServiceID.equals("8") || ServiceID.equals("2")
                            || ServiceID.equals("3") || ServiceID.equals("126")
                            || ServiceID.equals("125") || ServiceID.equals("195") ||
                            ServiceID.equals("211") || ServiceID.equals("36") || ServiceID.equals("33")) {
                        // Only empty text is rejected, so a field holding just spaces counts as
                        // filled.
                        if (!govern_code.getText().toString().equals("") &&
                                !tel_num.getText().toString().equals("")) {
                            // The code and number are joined with a dash, for example "02" and
                            // "12345678" give "02-12345678".
                            Phone = govern_code.getText().toString() + "-" + tel_num.getText().toString();
                            // The callbacks hide the progress indicator on both the response and
                            // failure paths.
                            progress.showProgress(false);
                            if (ServiceID.equals("195")) {
                                enquiryBillWe();
                            } else {
                                enquiryBills();
                            }

                        }else {
                            Toast.makeText(InternetBillsInquiry.this, R.string.fill_all_f, Toast.LENGTH_SHORT).show();
                        }
                    }else if (ServiceID.equals("196")){
                        if (!govern_code.getText().toString().equals("") &&
                                !tel_num.getText().toString().equals("") &&
                                !txt_amountWe.getText().toString().equals("")) {
                            Phone = govern_code.getText().toString() + "-" + tel_num.getText().toString();
                            // Kept in a field because enquiryBills reads it later rather than
                            // taking it as an argument.
                            amountWe = txt_amountWe.getText().toString();
                            progress.showProgress(false);
                            enquiryBills();
                        }else {
                            Toast.makeText(InternetBillsInquiry.this, R.string.fill_all_f, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(InternetBillsInquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void enquiryBills(){
        // Every ID except 196 sends an empty amount.
        String amountReq = "";
        if (ServiceID.equals("196")){
            amountReq = amountWe;
        }

        // Arguments in order: the fixed "v2", amount, user ID, token, service ID, joined phone
        // number, and an empty last value.
        Call<ModelEnquiry> endBillReq = Service.getService().creatRetrofite().enquiry("v2",amountReq ,userID,token,ServiceID,Phone,"");
        endBillReq.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(@NonNull Call<ModelEnquiry> call, @NonNull Response<ModelEnquiry> response) {
                progress.hideProgress();
                // A non-2xx status or an empty body gets the generic try-again toast, whatever the
                // server sent.
                if (response.isSuccessful() && response.body() != null ) {
                    ModelEnquiry modelEnquiryRes = response.body();
                    String status = modelEnquiryRes.getResponse();
                    String messages = modelEnquiryRes.getMessage();
                    if (status.equals("Success")){
                        // On success the whole response model goes to InternetBillsPay as
                        // "BillDetails", with the phone, ServiceID and title the payment screen
                        // shows.
                        Intent intPay = new Intent(InternetBillsInquiry.this,InternetBillsPay.class);
                            intPay.putExtra("BillDetails",modelEnquiryRes);
                            intPay.putExtra("Phone",Phone);
                        intPay.putExtra("ServiceID",ServiceID);
                        intPay.putExtra("Title",titles);
                        startActivity(intPay);

                    }else {
                       // The match is exact, including the spelling and the trailing space in the
                       // message; any other error message is shown to the user as-is.
                       if (status.equals("Error") && messages.equals("Invalied SecretKey ")){
                            userData.logout();
                            Intent intlogin = new Intent(InternetBillsInquiry.this, Login.class);
                            intlogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intlogin);

                        }else {
                            // Marks the button clickable again so the user can retry after an
                            // error message.
                            showResults.setClickable(true);
                           Toast.makeText(InternetBillsInquiry.this,messages, Toast.LENGTH_SHORT).show();
                        }

                    }

                }else {
                    showResults.setClickable(true);
                    Toast.makeText(InternetBillsInquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<ModelEnquiry> call, @NonNull Throwable t) {
                progress.hideProgress();
                showResults.setClickable(true);
                // Timeouts get the connection message, Volley's ServerError gets the server-error
                // message, and any other throwable gets the generic message.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(InternetBillsInquiry.this,getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(InternetBillsInquiry.this,getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else Toast.makeText(InternetBillsInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

            }
        });

    }

    private void enquiryBillWe(){
        // Same flow as enquiryBills but on the enquiryWe endpoint, which takes no amount argument.
        Call<ModelEnquiryWe> endBillReq = Service.getService().creatRetrofite().enquiryWe("v2",userID,token,ServiceID,Phone,"");
        endBillReq.enqueue(new Callback<ModelEnquiryWe>() {
            @Override
            public void onResponse(@NonNull Call<ModelEnquiryWe> call, @NonNull Response<ModelEnquiryWe> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null ) {
                    ModelEnquiryWe modelEnquiryRes = response.body();
                    String status = modelEnquiryRes.getResponse();
                    String messages = modelEnquiryRes.getMessage();
                    if (status.equals("Success")){
                        // Success leads to WePayment instead of InternetBillsPay; no ServiceID
                        // extra is added here.
                        Intent intPay = new Intent(InternetBillsInquiry.this,WePayment.class);
                        intPay.putExtra("BillDetails",modelEnquiryRes);
                        intPay.putExtra("Phone",Phone);
                        intPay.putExtra("Title",titles);
                        startActivity(intPay);

                    }else {
                        // Same logout rule as enquiryBills: an exact message match clears the user
                        // data and sends the user to Login.
                        if (status.equals("Error") && messages.equals("Invalied SecretKey ")){
                            userData.logout();
                            Intent intlogin = new Intent(InternetBillsInquiry.this, Login.class);
                            intlogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intlogin);

                        }else {
                            showResults.setClickable(true);
                            Toast.makeText(InternetBillsInquiry.this,messages, Toast.LENGTH_SHORT).show();
                        }

                    }

                }else {
                    showResults.setClickable(true);
                    Toast.makeText(InternetBillsInquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<ModelEnquiryWe> call, @NonNull Throwable t) {
                progress.hideProgress();
                showResults.setClickable(true);
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(InternetBillsInquiry.this,getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(InternetBillsInquiry.this,getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else Toast.makeText(InternetBillsInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

            }
        });

    }
}
