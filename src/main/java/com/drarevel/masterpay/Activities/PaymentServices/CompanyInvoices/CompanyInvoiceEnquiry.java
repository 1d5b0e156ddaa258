/*
 * Lets the user enter a phone number, asks the server for the company invoice tied to it, and on
 * success opens CompanyInvoicesPay with the returned bill. onCreate inflates the layout, init
 * binds the views and loads the user ID and token from UserData, and onClick wires the buttons.
 * That order matters because the listeners use the bound views. A click with a network connection
 * and a non-empty number locks the button, shows a progress dialog and calls getInvoice. Its
 * Retrofit callback hides the dialog and branches on the server's response string.
 */
package com.drarevel.masterpay.Activities.PaymentServices.CompanyInvoices;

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
import com.drarevel.masterpay.Activities.Home;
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

/**
 * The phone number, credentials and progress dialog are kept in fields so the asynchronous
 * callback in getInvoice can still reach them after the click handler has returned.
 */
public class CompanyInvoiceEnquiry extends BaseActivity {

    private EditText phone;
    /**
     * Captured from the input on each valid click; getInvoice sends it and also forwards it to the
     * pay screen as the "Phone" extra.
     */
    private String PhoneNum;
    private Button enquiry;
    private UserData userData;
    private LinearLayout back;
    /**
     * token and userID are read once in getUserData during onCreate and sent with every enquiry
     * made from this instance.
     */
    private String token;
    private String userID;
    /**
     * Replaced by a new Progress on each accepted click; the callbacks hide whichever instance was
     * created last.
     */
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_invoice);
        init();
        onClick();
    }

    private void init() {
        phone = findViewById(R.id.phone_company);
        enquiry = findViewById(R.id.enquiry_invoice);
        back = findViewById(R.id.back);
        TextView textTitle = findViewById(R.id.titleToolbar);
        textTitle.setText(getResources().getString(R.string.companyInvoices));
        getUserData();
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
                Intent intent = new Intent(CompanyInvoiceEnquiry.this, Home.class);
                // CLEAR_TOP removes any activities stacked above an existing Home instance in the
                // task instead of piling a new screen on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before the input is read, so an offline tap only shows a
                // toast and leaves the button clickable.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    PhoneNum = phone.getText().toString();
                    // Only an empty string is rejected; a number made only of spaces, for example,
                    // passes and is sent as typed.
                    if (PhoneNum.isEmpty()) {
                        Toast.makeText(CompanyInvoiceEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // The button stays disabled while a request is in flight. Every error path
                        // and success re-enable it; logout leaves it disabled because the screen
                        // navigates away.
                        enquiry.setClickable(false);
                        progressDialog = new Progress(CompanyInvoiceEnquiry.this);
                        progressDialog.showProgress(false);
                        getInvoice();
                    }
                } else {
                    Toast.makeText(CompanyInvoiceEnquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    private void getInvoice() {
        // The request runs asynchronously, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the callbacks touch views and toasts directly.
        Service.getService().creatRetrofite().enquiryCompanyInvoices(userID, token, PhoneNum).enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progressDialog.hideProgress();
                // A non-2xx status and an empty body both fall through to the generic retry toast
                // below.
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry modelEnquiry = response.body();
                    String res = modelEnquiry.getResponse();
                    String message = modelEnquiry.getMessage();
                    if (res.equals("Success")) {
                        Intent intent = new Intent(CompanyInvoiceEnquiry.this, CompanyInvoicesPay.class);
                        // CompanyInvoicesPay reads these back under the same "BillDetails" and
                        // "Phone" keys, so renaming a key means changing both screens.
                        intent.putExtra("BillDetails", modelEnquiry);
                        intent.putExtra("Phone", PhoneNum);
                        enquiry.setClickable(true);
                        startActivity(intent);
                    }else if (res.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(CompanyInvoiceEnquiry.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        enquiry.setClickable(true);
                        // Any other result, such as "Error" with a different message, shows the
                        // server's own message text.
                        Toast.makeText(CompanyInvoiceEnquiry.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    enquiry.setClickable(true);
                    Toast.makeText(CompanyInvoiceEnquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progressDialog.hideProgress();
                enquiry.setClickable(true);
                // The failure type picks the toast: a socket timeout, a Volley ServerError, or
                // anything else.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(CompanyInvoiceEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(CompanyInvoiceEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CompanyInvoiceEnquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
    }
}
