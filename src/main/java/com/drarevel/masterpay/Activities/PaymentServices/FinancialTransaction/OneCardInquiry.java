/*
 * Lets the user pick a OneCard package from a fixed list, type an account number and a phone
 * number, and send a bill enquiry for service 27 through the Retrofit service. On success it opens
 * OneCardPay with the returned enquiry model and the typed values. onCreate inflates the layout,
 * init binds the views, and assign fills the spinner and loads the stored user ID and token.
 * onClick then wires the back and inquiry buttons. The inquiry button is disabled while a request
 * runs, and a secret-key error logs the user out and opens Login.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.CustomSpinnerAdapter;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views, the chosen amount and the user's credentials are kept in fields so the click listener and
 * the asynchronous network callbacks can share them.
 */
public class OneCardInquiry extends BaseActivity {
    private Spinner spinner_amount;
    private EditText edit_num,edit_phone;
    private Button inq;
    private TextView textTitle;
    private LinearLayout back;
    private Progress progressDialog;
    private String userID , token  ;
    /**
     * ServiceID is fixed at 27 and sent with every enquiry. amount, AccountNum and PhoneNum are
     * filled on each inquiry click before enquiry() reads them.
     */
    private String ServiceID = "27", amount,AccountNum, PhoneNum;
    private UserData userData ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_card_inquiry);
        // init must run before onClick because the listeners are attached to views that init looks
        // up.
        init();
        onClick();
    }

    private void init() {
        spinner_amount = findViewById(R.id.spinner_amount);
        edit_num = findViewById(R.id.edit_num);
        edit_phone = findViewById(R.id.edit_phone);
        inq=findViewById(R.id.inq_oneCard);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        // assign uses textTitle and spinner_amount, so it is called only after those views are
        // bound.
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.OneCard));
        setAmount();
        // Credentials are read once at creation into fields; later requests reuse these copies.
        getUserData();

    }

    private void onClick() {
        // check click on button back
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneCardInquiry.this, Home.class);
                // With CLEAR_TOP, if Home is already in the back stack, the activities above it,
                // this one included, are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
//check click on button inquiry
        inq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Connectivity is checked first; when offline nothing is read from the fields and
              // only a toast is shown.
              if(AppStatus.getInstance(getApplicationContext()).isOnline()) {
                  PhoneNum = edit_phone.getText().toString();
                  AccountNum = edit_num.getText().toString();
                  // Both fields must be non-empty; whitespace-only input passes because the text
                  // is not trimmed.
                  if (AccountNum.isEmpty() || PhoneNum.isEmpty()) {
                      Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                  } else {
                      progressDialog = new Progress(OneCardInquiry.this);
                      progressDialog.showProgress(false);
                      // Disabling the button stops a second tap from sending a duplicate enquiry
                      // while the first is pending; the failure branches in enquiry turn it back
                      // on.
                      inq.setClickable(false);
                      // The branches below map item IDs 0 to 4 to prices in the same order as the
                      // labels added in setAmount; for example, ID 2 gives 550, matching the third
                      // label, "440 Points - 550 LE".
                      long pos = spinner_amount.getSelectedItemId();
                      // The long ID is turned into an int through its decimal string, so
                      // Integer.parseInt would throw if the value were outside int range.
                      String le = pos+"";
                      int pos2 = Integer.parseInt(le);
                      if (pos2 == 0) {
                          amount = "90";
                      } else if (pos2 == 1) {
                          amount = "175";
                      } else if (pos2 == 2) {
                          amount = "550";
                      } else if (pos2 == 3) {
                          amount = "875";
                      } else if (pos2 == 4) {
                          amount = "1200";
                      }

                      // enquiry relies on amount, userID and token having been set before this
                      // call.
                      enquiry();
                  }
              }
              else
                  Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void getUserData(){
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void enquiry(){
        // Sends API version v2, the chosen amount, the stored user ID and token, service 27, and
        // two empty strings for the remaining parameters.
        Call<ModelEnquiry> myCall = Service.getService().creatRetrofite().enquiry("v2",amount,userID,
                token,ServiceID,"","");
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the callback
        // on the main thread, so the callbacks can update views directly.
        myCall.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progressDialog.hideProgress();
                // Non-2xx responses and empty bodies both fall through to the generic try-again
                // toast.
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry modelEnquiry = response.body();
                    String req = modelEnquiry.getResponse();
                    String msg = modelEnquiry.getMessage();

                    // On Success the button stays disabled. The whole ModelEnquiry goes to
                    // OneCardPay as BillDetails, together with the typed phone and account number.
                    if (req.equals("Success") ) {
                        startActivity(new Intent(OneCardInquiry.this, OneCardPay.class).
                                putExtra("BillDetails",modelEnquiry).
                                putExtra("Phone",PhoneNum).
                                putExtra("AccountNum",AccountNum));
                    }else if(req.equals("Error") && msg.equals("Invalied SecretKey ")){
                        // Reached only when Response is Error and the message equals that exact
                        // string, trailing space included. It clears the stored session and sends
                        // the user to Login.
                        userData.logout();
                        Intent intent = new Intent(OneCardInquiry.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else {
                        // Any other server outcome re-enables the button and shows the server's
                        // own message.
                        inq.setClickable(true);
                        Toast.makeText(OneCardInquiry.this, msg, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    inq.setClickable(true);
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {

                // Transport failures hide the dialog, re-enable the button and choose a message by
                // exception type: a socket timeout gets the no-connection text, a Volley
                // ServerError gets the server-error text, and anything else gets the generic text.
                progressDialog.hideProgress();
                inq.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts the agent ID, token and service 236 as JSON with Volley, with the shipping value in
     * the query string. On Success it forwards each cost field from the response to OneCardPay as
     * a separate extra.
     */
    private void inquiry_OneCard( final String phone,final String num_acc,String value) {
        // A new queue is created for each call and stopped in both listeners once its single
        // request completes.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AgentId",  userID);
            jsonBody.put("SecretKey", token);
            jsonBody.put("ServiceId",  "236");
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.hideProgress();
        }

        String url = "https://payments.example//api/v2/InqueryMobServices/GetInvoce?shhipping_val="+value;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();
                        try {
                            // getString throws JSONException when a key is absent, which lands in
                            // the catch below and re-enables the button.
                            String Response = response.getString("Response");
                            String messageFromServer = response.getString("Message");
                            if (Response.equals("Success")) {
                                String amountInServiceProvider = response.getString("AmountInServiceProvider");
                                String serviceCost = response.getString("ServiceCost");
                                String Commission = response.getString("Commission");
                                String EndUserPay = response.getString("EndUserPay");
                                // org.json's getBoolean accepts a JSON boolean or the strings
                                // "true" and "false", and throws otherwise.
                                Boolean BalancePayable = response.getBoolean("BalancePayable");

                                Intent i = new Intent(OneCardInquiry.this, OneCardPay.class);
                                i.putExtra("Amount", amountInServiceProvider);
                                i.putExtra("ServiceCost", serviceCost);
                                i.putExtra("Commission", Commission);
                                i.putExtra("EndUserPay", EndUserPay);
                                i.putExtra("AmountInServiceProvider", amountInServiceProvider);
                                i.putExtra("phone", phone);
                                i.putExtra("serviceID", "236");
                                i.putExtra("BalancePayable", BalancePayable);
                                i.putExtra("num_acc", num_acc);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                startActivity(i);

                            } else if (Response.equals("Error")) {
                                // Here the message is compared without a trailing space, unlike
                                // the check in enquiry.
                                if (messageFromServer.equals("Invalied SecretKey")) {
                                    userData.logout();
                                    Intent intent = new Intent(OneCardInquiry.this, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(OneCardInquiry.this, messageFromServer, Toast.LENGTH_LONG).show();
                                }
                                // The button and dialog are reset only in the Error branch; on
                                // Success the new activity takes over.
                                inq.setClickable(true);
                                progressDialog.hideProgress();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            inq.setClickable(true);
                            progressDialog.hideProgress();
                            Log.e("** err Json",e.toString());

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                inq.setClickable(true);
                progressDialog.hideProgress();
                Log.e("** err inquiry",error.toString());
                // The exact class is compared, so subclasses of TimeoutError or ServerError fall
                // to the generic message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }

                else {
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();


                }

            }
        });
        // Each attempt waits up to 30 seconds. A retry count of -1 means the first failure is
        // reported without retrying, and a multiplier of 0 keeps the timeout from growing.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                -1,
                0.0f));
        requestQueue.add(request);
    }

    private void setAmount() {
        //Here we create Our data to Spin//
        ArrayList<String> StringFruits = new ArrayList<>();
        // The order of these labels must stay in step with the ID-to-price branches in the inquiry
        // click handler.
        StringFruits.add("OneCard-70 Points - 90 LE");
        StringFruits.add("OneCard-140 Points - 175 LE");
        StringFruits.add("OneCard-440 Points - 550 LE");
        StringFruits.add("OneCard-700 Points - 875 LE");
        StringFruits.add("OneCard-950 Points - 1200 LE");



        // The adapter's item IDs are what the inquiry click reads to choose a price.
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(this, StringFruits);
        spinner_amount.setAdapter(customSpinnerAdapter);
    }

}
