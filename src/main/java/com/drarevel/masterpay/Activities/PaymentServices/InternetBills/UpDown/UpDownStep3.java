/*
 * Collects speed, limitation and duration choices for the promotion picked in the previous step
 * and asks the GetStep3 endpoint for invoice details. Each of the three JSON array strings from
 * the intent is parsed into two parallel lists: Promotion objects with Key and Value, and the bare
 * Key strings shown by a spinner. When the details button is pressed, each spinner's selection
 * indexes its Promotion list to get a Value, and a "-1" Value stops the request with a toast.
 * Otherwise the three Values, the promotion value and the customer phone are posted with the agent
 * credentials. A "200" state passes dates, invoice figures and every chosen value to PayUpDown,
 * and a "503" state logs out.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.drarevel.masterpay.Activities.PaymentServices.InternetBills.InternetBillsCategories;
import com.drarevel.masterpay.Adapter.CustomSpinnerAdapter;
import com.drarevel.masterpay.Model.Promotion;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDownStep3 extends BaseActivity {

    private LinearLayout back;
    private TextView textTitle;
    private Spinner spinnerDuration, spinnerLimitation, spinnerSpeed;


    /**
     * Copied from the intent and passed unchanged to PayUpDown.
     */
    private String CustomerName, CustomerPhone, AccountNumber;


    private UserData userData;
    private String token, userID;
    private Progress progressDialog;
    private Button btnDetails;
    private TextView textViewPromotion;
    /**
     * Created on the first request and stopped in onDestroy.
     */
    private RequestQueue queue;

    /**
     * The Promotion lists keep both Key and Value for each option, while the String lists hold
     * only Keys for the spinner labels. Each pair is filled in the same loop, so index n refers to
     * the same option in both.
     */
    private ArrayList<Promotion> arrayListSpeed, arrayListLimit, arrayListDuration;
    private ArrayList<String> arraySpeed, arrayLimit, arraytDuration;
    /**
     * keyPromotion is only displayed; valuePromotion is what is sent to the server and forwarded
     * to PayUpDown.
     */
    private String valuePromotion, keyPromotion;
    /**
     * Set in the details click handler and then read by getStep3 and its success listener, so they
     * must be assigned before getStep3 runs.
     */
    private String selectedSpeed, selectedLimit, selectedDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_up_down_step3);
        init();
        onClick();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers so waiting requests are not run after the
        // activity is gone.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    private void init() {
        back = findViewById(R.id.back);
        textTitle = findViewById(R.id.titleToolbar);
        spinnerDuration = findViewById(R.id.spiner_duration);
        spinnerLimitation = findViewById(R.id.spiner_limit);
        spinnerSpeed = findViewById(R.id.spiner_speed);
        btnDetails = findViewById(R.id.details_step);
        textViewPromotion = findViewById(R.id.valuePromotion);
        assign();

    }

    private void assign() {
        textTitle.setText(getResources().getText(R.string.upgradeDown));
        progressDialog = new Progress(this);
        getUserData();
        getIntentData();
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void getIntentData() {
        CustomerPhone = getIntent().getStringExtra("CustomerPhone");
        CustomerName = getIntent().getStringExtra("CustomerName");
        keyPromotion = getIntent().getStringExtra("keyPromotion");
        valuePromotion = getIntent().getStringExtra("valuePromotion");
        AccountNumber = getIntent().getStringExtra("AccountNumber");
        // Shows the promotion key, the label the user picked in UpDownStep2, not the value sent to
        // the server.
        textViewPromotion.setText(keyPromotion);

        setSpinnerData();
    }

    /**
     * The speed, limitation and duration blocks repeat the same parse. Each catches its own
     * JSONException, so one malformed array does not stop the other two from loading.
     */
    private void setSpinnerData() {
        try {
            JSONArray array = new JSONArray(getIntent().getStringExtra("Adsl_Speed"));
            Log.e("** Adsl_Speed", array.toString());
            arrayListSpeed = new ArrayList<>(array.length());
            arraySpeed = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                Promotion promotion = new Promotion();
                JSONObject ItemObject = (JSONObject) array.get(i);

                promotion.setKey(ItemObject.getString("Key"));
                promotion.setValue(ItemObject.getString("Value"));
                arrayListSpeed.add(promotion);
                arraySpeed.add(ItemObject.getString("Key"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err", e.toString());
        }

        // The Key strings become the visible spinner entries, so position n shows arraySpeed[n]
        // and matches arrayListSpeed[n].
        CustomSpinnerAdapter adapterSpeed = new CustomSpinnerAdapter(this, arraySpeed);
        spinnerSpeed.setAdapter(adapterSpeed);

        // Limit
        try {
            JSONArray array = new JSONArray(getIntent().getStringExtra("Adsl_Limitation"));
            arrayListLimit = new ArrayList<>(array.length());
            arrayLimit = new ArrayList<>(array.length());

            for (int i = 0; i < array.length(); i++) {
                Promotion promotion = new Promotion();
                JSONObject ItemObject = (JSONObject) array.get(i);

                promotion.setKey(ItemObject.getString("Key"));
                promotion.setValue(ItemObject.getString("Value"));

                arrayListLimit.add(promotion);
                arrayLimit.add(ItemObject.getString("Key"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same pairing as speed: arrayLimit[n] is shown and arrayListLimit[n] holds its Value.
        CustomSpinnerAdapter adapterLimit = new CustomSpinnerAdapter(this, arrayLimit);
        spinnerLimitation.setAdapter(adapterLimit);

        //Duration
        try {
            JSONArray array = new JSONArray(getIntent().getStringExtra("Adsl_Duration"));
            arrayListDuration = new ArrayList<>(array.length());
            arraytDuration = new ArrayList<>(array.length());

            for (int i = 0; i < array.length(); i++) {
                Promotion promotion = new Promotion();
                JSONObject DurationObject = (JSONObject) array.get(i);

                promotion.setKey(DurationObject.getString("Key"));
                promotion.setValue(DurationObject.getString("Value"));

                arrayListDuration.add(promotion);
                arraytDuration.add(DurationObject.getString("Key"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same pairing: arraytDuration[n] is shown and arrayListDuration[n] holds its Value.
        CustomSpinnerAdapter adapterDuration = new CustomSpinnerAdapter(this, arraytDuration);
        spinnerDuration.setAdapter(adapterDuration);
    }

    private void onClick() {
        // Back goes to InternetBillsCategories rather than UpDownStep2, with CLEAR_TOP so the
        // screens above an existing instance are removed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpDownStep3.this, InternetBillsCategories.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The selected item id is made into a string, parsed back to an int and used
                    // as a position in the matching Promotion list. For example, choosing the
                    // third speed entry gives id 2, and the request later sends
                    // arrayListSpeed.get(2).getValue().
                    selectedDuration = arrayListDuration.get(Integer.parseInt("" + spinnerDuration.getSelectedItemId())).getValue();
                    selectedLimit = arrayListLimit.get(Integer.parseInt("" + spinnerLimitation.getSelectedItemId())).getValue();
                    selectedSpeed = arrayListSpeed.get(Integer.parseInt("" + spinnerSpeed.getSelectedItemId())).getValue();

                    // "-1" marks the placeholder entry, meaning nothing was chosen
                    if (selectedDuration.equals("-1")) {
                        Toast.makeText(UpDownStep3.this, getResources().getString(R.string.NoSelectedDuration), Toast.LENGTH_LONG).show();

                    } else if (selectedLimit.equals("-1")) {
                        Toast.makeText(UpDownStep3.this, getResources().getString(R.string.NoSelectedLimit), Toast.LENGTH_LONG).show();

                    } else if (selectedSpeed.equals("-1")) {
                        Toast.makeText(UpDownStep3.this, getResources().getString(R.string.NoSelectedSpeed), Toast.LENGTH_LONG).show();

                    } else {
                        progressDialog.showProgress(false);

                        getStep3();
                    }
                } else {
                    Toast.makeText(UpDownStep3.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Posts the step 2 promotion value together with the three chosen Values, so the server gets
     * the identifiers, not the Keys shown in the spinners.
     */
    private void getStep3() {

        String url = "https://pay.example//api/UpgradDowngrad/GetStep3";
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("CustomerPhone", CustomerPhone);
            object.put("AgentId", userID);
            object.put("Secretkey", token);
            object.put("PromotionValue", valuePromotion);
            object.put("Adsl_Duration", selectedDuration);
            object.put("Adsl_Limitation", selectedLimit);
            object.put("Adsl_Speed", selectedSpeed);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // As in step 2, RequestState inside the nested Response object decides the
                    // outcome, and Message is read before the check, so it must be present even on
                    // success.
                    JSONObject object = response.getJSONObject("Response");
                    String requestState = object.getString("RequestState");
                    String message = object.getString("Message");
                    if (requestState.equals("200")) {

                        // StartDate and EndDate are top-level fields, while the cost figures sit
                        // in the nested InvoiceDetails object; all are read as strings except
                        // BalancePayable.
                        String StartDate = response.getString("StartDate");
                        String EndDate = response.getString("EndDate");
                        JSONObject InvoiceDetails = response.getJSONObject("InvoiceDetails");
                        String ServiceCost = InvoiceDetails.getString("ServiceCost");
                        String Commission = InvoiceDetails.getString("Commission");
                        String EndUserPay = InvoiceDetails.getString("EndUserPay");
                        String AmountInServiceProvider = InvoiceDetails.getString("AmountInServiceProvider");
                        Boolean BalancePayable = InvoiceDetails.getBoolean("BalancePayable");

                        Intent intent = new Intent(UpDownStep3.this, PayUpDown.class);
                        intent.putExtra("StartDate", StartDate);
                        intent.putExtra("EndDate", EndDate);
                        intent.putExtra("ServiceCost", ServiceCost);
                        intent.putExtra("Commission", Commission);
                        intent.putExtra("EndUserPay", EndUserPay);
                        intent.putExtra("AmountInServiceProvider", AmountInServiceProvider);
                        intent.putExtra("BalancePayable", BalancePayable);
                        intent.putExtra("CustomerName", CustomerName);
                        intent.putExtra("CustomerPhone", CustomerPhone);
                        intent.putExtra("AccountNumber", AccountNumber);

                        // The Values, not the Keys, are forwarded, so PayUpDown gets the same
                        // identifiers that were just sent to the server.
                        intent.putExtra("valuePromotion", valuePromotion);
                        intent.putExtra("valueSpeed", selectedSpeed);
                        intent.putExtra("valueDuration", selectedDuration);
                        intent.putExtra("valueLimit", selectedLimit);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else if (requestState.equals("503")) {

                        // logout is called on UserData before the login screen is started with the
                        // back stack cleared.
                        userData.logout();
                        Intent intent = new Intent(UpDownStep3.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {

                        // Any other state shows the server's own Message and hides progress so the
                        // user can change the selection and try again.
                        Toast.makeText(UpDownStep3.this, message, Toast.LENGTH_SHORT).show();
                        progressDialog.hideProgress();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hideProgress();

                // Only exact TimeoutError and ServerError classes get their own messages; every
                // other error type, including subclasses, gets the generic one.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(UpDownStep3.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(UpDownStep3.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(UpDownStep3.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Each attempt waits up to 50000 ms, longer than step 2; a retry count of -1 means no
        // retries, and the 0.0 multiplier keeps the timeout fixed.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                -1,
                0.0F));
        queue.add(jsonObjectRequest);
    }
}
