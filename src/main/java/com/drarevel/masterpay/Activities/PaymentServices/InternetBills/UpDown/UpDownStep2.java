/*
 * Shows the promotions passed in from the previous step as a list and, when one is tapped, posts
 * its value with the customer phone and the agent's stored credentials to the GetStep2 endpoint.
 * onCreate runs init, which finds views and calls assign, which creates the progress dialog, sets
 * the title, loads user data and then the intent data that fills the list. On a "200" request
 * state the returned speed, limitation and duration arrays go to UpDownStep3 as JSON strings,
 * together with the customer fields and the chosen promotion. A "503" state sends the user to
 * login. The request queue is created on the first tap and stopped in onDestroy.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Adapter.AdapterPromotion;
import com.drarevel.masterpay.Model.Promotion;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterPromotion.clickPromotion so the adapter can report a tapped row back through
 * clikPromo.
 */
public class UpDownStep2 extends BaseActivity implements AdapterPromotion.clickPromotion {
    private LinearLayout back;
    private TextView textTitle;
    private RecyclerView recyclePremotion;

    private UserData userData;
    /**
     * token and userID come from UserData and are sent as Secretkey and AgentId; the three
     * customer fields come from the launching intent and are passed on unchanged to UpDownStep3.
     */
    private String token, CustomerName, CustomerPhone, AccountNumber, userID;
    private Progress progressDialog;
    /**
     * Created only when the first request is made, reused for later taps, and stopped in
     * onDestroy.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_down_step2);

        init();
        onClick();
    }

    @Override
    protected void onDestroy() {
        // The queue is still null if no promotion was tapped; stopping it halts its dispatchers so
        // waiting requests are not run after the activity is gone.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    private void init() {
        back = findViewById(R.id.back);
        textTitle = findViewById(R.id.titleToolbar);

        recyclePremotion = findViewById(R.id.recyclePremotion);
        assign();
    }

    /**
     * progressDialog must exist before the list is shown, because a tap on any row reaches
     * clikPromo, which uses it.
     */
    private void assign() {
        progressDialog = new Progress(this);

        textTitle.setText(getResources().getText(R.string.upgradeDown));

        getUserData();

        getIntentData();
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void getIntentData() {
        CustomerName = getIntent().getStringExtra("CustomerName");
        AccountNumber = getIntent().getStringExtra("AccountNumber");
        CustomerPhone = getIntent().getStringExtra("CustomerPhone");

        setPromotion();
    }

    /**
     * Reads the ArrayPromotions extra as a JSON array of objects with Key and Value strings. For
     * an array of three entries only indexes 1 and 2 become Promotion items, so the adapter gets
     * two rows. If the string is malformed or an item lacks Key or Value, the JSONException is
     * printed and no adapter is set, leaving the list empty.
     */
    private void setPromotion() {

        try {
            JSONArray arrayPromotion = new JSONArray(getIntent().getStringExtra("ArrayPromotions"));
            ArrayList<Promotion> arrayList = new ArrayList<>(arrayPromotion.length());

            // the first entry is skipped
            for (int i = 0; i < arrayPromotion.length(); i++) {
                JSONObject ItemObject = (JSONObject) arrayPromotion.get(i);

                if (i != 0) {
                    Promotion promotion = new Promotion();
                    promotion.setKey(ItemObject.getString("Key"));
                    promotion.setValue(ItemObject.getString("Value"));

                    arrayList.add(promotion);
                }

            }
            AdapterPromotion adapterPromotion = new AdapterPromotion(arrayList);
            adapterPromotion.setListener(this);
            recyclePremotion.setLayoutManager(new LinearLayoutManager(this));
            recyclePremotion.setAdapter(adapterPromotion);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onClick() {
        // Goes back by starting UpDownStep1 with CLEAR_TOP, so an existing UpDownStep1 in the task
        // is reused and the screens above it are removed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpDownStep2.this, UpDownStep1.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void clikPromo(String value, String key) {

        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            progressDialog.showProgress(true);
            getStep2(value, key);
        } else {
            Toast.makeText(UpDownStep2.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * value and key are final so the anonymous response listener can forward them to UpDownStep3.
     */
    private void getStep2(final String value, final String key) {

        String url = "https://pay.example//api/UpgradDowngrad/GetStep2";
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("CustomerPhone", CustomerPhone);
            object.put("AgentId", userID);
            object.put("Secretkey", token);
            object.put("PromotionValue", value);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Outcome is decided by RequestState inside the nested Response object, not by
                    // the HTTP status: "200" moves on, "503" logs out, and any other value shows
                    // the server's Message.
                    JSONObject object = response.getJSONObject("Response");
                    String requestState = object.getString("RequestState");
                    String message = object.getString("Message");
                    if (requestState.equals("200")) {
                        // The arrays are turned back into strings because they travel as string
                        // extras; UpDownStep3 parses them again to fill its spinners.
                        JSONArray Adsl_Speed = response.getJSONArray("Adsl_Speed");
                        JSONArray Adsl_Limitation = response.getJSONArray("Adsl_Limitation");
                        JSONArray Adsl_Duration = response.getJSONArray("Adsl_Duration");


                        Intent intent = new Intent(UpDownStep2.this, UpDownStep3.class);
                        intent.putExtra("Adsl_Speed", Adsl_Speed.toString());
                        intent.putExtra("Adsl_Limitation", Adsl_Limitation.toString());
                        intent.putExtra("Adsl_Duration", Adsl_Duration.toString());
                        intent.putExtra("CustomerName", CustomerName);
                        intent.putExtra("CustomerPhone", CustomerPhone);
                        intent.putExtra("AccountNumber", AccountNumber);
                        intent.putExtra("valuePromotion", value);
                        intent.putExtra("keyPromotion", key);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else if (requestState.equals("503")) {

                        // logout is called on UserData before the login screen is started with the
                        // back stack cleared.
                        userData.logout();
                        Intent intent = new Intent(UpDownStep2.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {

                        // Progress is hidden only in this branch and in the error paths; the
                        // success and logout branches start another activity instead.
                        Toast.makeText(UpDownStep2.this, message, Toast.LENGTH_SHORT).show();
                        progressDialog.hideProgress();
                    }

                } catch (JSONException e) {
                    // Any expected field missing from the response, including Message, ends here:
                    // progress is hidden and a generic retry toast is shown.
                    e.printStackTrace();
                    progressDialog.hideProgress();
                    Toast.makeText(UpDownStep2.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hideProgress();

                // Classes are compared for equality, so only exact TimeoutError and ServerError
                // get their own messages; every other error type gets the generic one.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(UpDownStep2.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(UpDownStep2.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(UpDownStep2.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Each attempt waits up to 40000 ms; a retry count of -1 means a timeout is final with no
        // second attempt, and the 0.0 multiplier keeps the timeout fixed.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                -1,
                0.0F));
        queue.add(jsonObjectRequest);
    }
}
