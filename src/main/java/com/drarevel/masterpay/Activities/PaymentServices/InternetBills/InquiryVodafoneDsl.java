/*
 * Collects a mobile number and an amount for an internet bill inquiry, checks that the amount is a
 * whole multiple of five, sends both to the server under a fixed service ID, and routes the user
 * by the reply. onCreate calls init, which binds the views and then calls assign to load the
 * stored token, user ID and "title" extra; onclick then attaches the listeners. A valid press
 * disables the button and shows progress before enquiryBill enqueues an asynchronous Retrofit
 * call. Its callback hides progress and then opens the pay screen, logs out to the login screen,
 * or re-enables the button with a toast. Phone, Amount, titles and ServiceID are fields shared
 * between the click handler and the callback.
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

public class InquiryVodafoneDsl extends BaseActivity {
    /**find by id**/
    private EditText textView_phone, textView_amount;
    private TextView textTitle;

    private LinearLayout back;
    private Button btn_inquiry;
    /**variable**/
    private String token, userID, titles;
    private UserData userData;
    /**
     * ServiceID is fixed at "129", is sent with the inquiry and forwarded to the pay screen; Phone
     * and Amount hold the raw texts captured on the last valid press.
     */
    private String Phone, Amount, ServiceID = "129";
    private Progress progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_vodafone_dsl);
        init();
        onclick();

    }

    /**
     * assign runs last because it writes into textTitle, which is only bound by the findViewById
     * calls above it.
     */
    private void init() {
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);

        textView_amount = (EditText) findViewById(R.id.amountDsl);
        textView_phone = (EditText) findViewById(R.id.mobileNum);
        btn_inquiry = (Button) findViewById(R.id.show_res);
        assign();
    }

    private void assign() {
        progressDialog = new Progress(this);

        userData = new UserData(this);
        // Token and user ID are read once at creation, so later changes to the stored values are
        // not seen by this screen.
        getUserData();
        titles = getIntent().getStringExtra("title");
        textTitle.setText(titles);
    }

    private void getUserData() {
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onclick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the category list with clear-top and clear-task flags instead of
                // calling finish on this activity.
                Intent intent = new Intent(InquiryVodafoneDsl.this, InternetBillsCategories.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


        btn_inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first; an offline press only shows a toast and sends
                // nothing.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    if (!textView_amount.getText().toString().isEmpty() && !textView_phone.getText().toString().isEmpty()) {
                        // amounts must be multiples of 5
                        if (parseAmount(textView_amount.getText().toString()) % 5 != 0) {
                            // A rejected amount returns before the button is disabled or progress
                            // shown, so the user can correct it and press again.
                            Toast.makeText(InquiryVodafoneDsl.this, getResources().getString(R.string.enterValidAmount), Toast.LENGTH_LONG).show();
                        } else {
                            // The button stops taking clicks so repeated taps do not send
                            // duplicate inquiries; each non-navigating outcome in the callback
                            // makes it clickable again.
                            btn_inquiry.setClickable(false);
                            progressDialog.showProgress(false);
                            Phone = textView_phone.getText().toString();
                            // The raw text is sent, not the parsed number, so "0050" passes the
                            // check as 50 but is sent as "0050".
                            Amount = textView_amount.getText().toString();
                            enquiryBill();
                        }

                    } else {
                        Toast.makeText(InquiryVodafoneDsl.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(InquiryVodafoneDsl.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Converts the amount text for the multiple-of-five check only; text that is not a whole int,
     * e.g. "12.5" or a value past the int range, yields 1, and since 1 % 5 is 1 the caller rejects
     * it.
     */
    private int parseAmount(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * The request is asynchronous, so this method returns at once and all UI updates happen in the
     * callback; "v2" and the trailing empty string are passed unchanged on every call.
     */
    private void enquiryBill() {
        Service.getService().creatRetrofite()
                .enquiry("v2", Amount, userID, token, ServiceID, Phone, "")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        progressDialog.hideProgress();
                        // A non-2xx status or an empty body skips the status switch and shows the
                        // generic retry toast.
                        if (response.isSuccessful() && response.body() != null) {
                            ModelEnquiry modelEnquiry = response.body();
                            String responseStatus = modelEnquiry.getResponse();
                            String message = modelEnquiry.getMessage();
                            // The match is on the exact, case-sensitive status text; any value
                            // other than "Success" or "Error" falls to default and shows the
                            // server's message.
                            switch (responseStatus) {
                                case "Success":
                                    Intent intent = new Intent(InquiryVodafoneDsl.this, InternetBillsPay.class);
                                    // The whole enquiry model travels as "BillDetails", and Phone
                                    // is the number exactly as typed, with no governorate prefix.
                                    intent.putExtra("BillDetails", modelEnquiry);
                                    intent.putExtra("Phone", Phone);
                                    intent.putExtra("ServiceID", ServiceID);
                                    intent.putExtra("Title", titles);

                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    break;

                                case "Error":
                                    // Only this exact message, trailing space included, counts as
                                    // an invalid session: stored user data is cleared and the
                                    // login screen replaces the task.
                                    if (message.equals("Invalied SecretKey ")) {
                                        userData.logout();
                                        Intent intent2 = new Intent(InquiryVodafoneDsl.this, Login.class);
                                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent2);
                                    } else {
                                        btn_inquiry.setClickable(true);
                                        Toast.makeText(InquiryVodafoneDsl.this, message, Toast.LENGTH_SHORT).show();

                                    }

                                    break;

                                default:
                                    btn_inquiry.setClickable(true);
                                    Toast.makeText(InquiryVodafoneDsl.this, message, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } else {
                            btn_inquiry.setClickable(true);
                            Toast.makeText(InquiryVodafoneDsl.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        // Progress is hidden and the button re-enabled before the error toast, so
                        // every failure leaves the screen ready for another try.
                        progressDialog.hideProgress();
                        btn_inquiry.setClickable(true);

                        // The toast is chosen by failure type: a socket timeout, a ServerError, or
                        // anything else.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(InquiryVodafoneDsl.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        }
                        else if (t instanceof ServerError) {
                            Toast.makeText(InquiryVodafoneDsl.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(InquiryVodafoneDsl.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }

                    }
                });

    }



}
