/*
 * First step of the upgrade/downgrade flow. It joins the governorate code and the phone number
 * that the agent enters and asks the server for the account, using the agent's stored id and
 * token. A 200 state forwards the customer name, the joined phone, the account number and the
 * promotions list to UpDownStep2 and clears the task. A 503 state logs the agent out and returns
 * to Login. Any other outcome shows a message and enables the button again. The request queue is
 * kept in a field so that onDestroy can stop it.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.PaymentServices.InternetBills.InternetBillsCategories;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDownStep1 extends BaseActivity {
    private LinearLayout back ;
    private Button btn_showRes ;
    private EditText editText_gov ,editText_tele;
    private TextView textTitle ;
    private String valueGov ,valueTele ,valuePhone ;

    // variables get from data base user
    private UserData userData;
    private String token ,userID ;
    private Progress progressDialog;
    /**
     * Created lazily on the first valid tap and reused by later taps. onDestroy stops it.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_down_step1);
        init();
        onClick();
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because the queue exists only after at least one request was
        // sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void init() {
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        editText_gov = (EditText) findViewById(R.id.govern_codeUp);
        editText_tele = (EditText) findViewById(R.id.tel_numUp);
        btn_showRes = (Button) findViewById(R.id.show_resUp);
        assign();
    }

    private void assign() {
        progressDialog = new Progress(this);
        textTitle.setText(getResources().getText(R.string.upgradeDown));
        getUserData ();
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick() {
        btn_showRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    valueGov =  editText_gov.getText().toString() ;
                    valueTele = editText_tele.getText().toString() ;

                    // Both fields must be non-empty. The text is not trimmed, so input made only
                    // of spaces still passes.
                    if (!valueGov.isEmpty() && !valueTele.isEmpty()){
                        btn_showRes.setClickable(false);
                        progressDialog.showProgress(false);
                        // For example, "02" and "12345678" become "02-12345678". This joined value
                        // is both sent and forwarded as CustomerPhone.
                        valuePhone = valueGov + "-" + valueTele;
                        getStep1();
                    }else {
                        Toast.makeText(com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown.UpDownStep1.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(UpDownStep1.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpDownStep1.this, InternetBillsCategories.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }
    private void getStep1() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        JSONObject body = new JSONObject();
        try {
            body.put("CustomerPhone", valuePhone);
            body.put("AgentId", userID);
            // These put calls use literal keys and String values, so the catch is only reached in
            // theory. A null token or id simply leaves its key out.
            body.put("Secretkey", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, "https://payments.example//api/UpgradDowngrad/GetStep1", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The status and message sit in a nested Response object, while the customer
                    // fields are read from the top level of the reply.
                    JSONObject responseObject = response.getJSONObject("Response");
                    String RequestState = responseObject.getString("RequestState");
                    String Message = responseObject.getString("Message");
                    // The states are compared as strings. org.json's getString also turns a
                    // numeric 200 into "200", so either form matches.
                    if (RequestState.equals("200")) {
                        String CustomerName = response.getString("CustomerName");
                        String AccountNumber = response.getString("AccountNumber");
                        // A JSONArray cannot be placed in an Intent directly, so it is passed as
                        // its JSON text, and UpDownStep2 has to parse it again.
                        JSONArray ArrayPromotions = response.getJSONArray("Promotions");

                        Intent intent = new Intent(UpDownStep1.this, UpDownStep2.class);
                        intent.putExtra("CustomerName", CustomerName);
                        intent.putExtra("CustomerPhone", valuePhone);
                        intent.putExtra("AccountNumber", AccountNumber);
                        intent.putExtra("ArrayPromotions", ArrayPromotions.toString());
                        // Clearing the task means that pressing back from step 2 does not return
                        // to this form.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        progressDialog.hideProgress();
                    } else if (RequestState.equals("503")) {
                        userData.logout();
                        Intent intent = new Intent(UpDownStep1.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        Toast.makeText(UpDownStep1.this, Message, Toast.LENGTH_SHORT).show();
                        progressDialog.hideProgress();
                        btn_showRes.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.hideProgress();
                    btn_showRes.setClickable(true);
                    Toast.makeText(UpDownStep1.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hideProgress();
                btn_showRes.setClickable(true);

                Log.e("** err inquiry", error.toString());
                // The error classes are compared exactly. Any other error class shows the generic
                // try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(UpDownStep1.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(UpDownStep1.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UpDownStep1.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Uses a 40000 ms timeout with max retries -1, so Volley sends the inquiry once and never
        // retries it.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(40000, -1, 0.0f));
        requestQueue.add(jsonObjectRequest);

    }
}
