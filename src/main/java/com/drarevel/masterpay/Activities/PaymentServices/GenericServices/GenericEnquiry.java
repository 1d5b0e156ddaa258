/*
 * Runs a bill enquiry for a single payment service and, on success, hands the result to the
 * GenericPayment screen. onCreate loads the language and layout, binds every view in init, and
 * lets assign read the service ID, name and caller from the intent extras. assign then picks the
 * label of the main input and which extra input rows to show. The enquiry button checks
 * connectivity and the required fields, then calls inquiryTotal, which posts a JSON body through a
 * Volley queue. The response either opens GenericPayment with the returned figures and the typed
 * inputs, sends the user to Login, or shows a toast and unlocks the form.
 */
package com.drarevel.masterpay.Activities.PaymentServices.GenericServices;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.Installments.InstallmentsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.Insurances.CategoryInsurances;
import com.drarevel.masterpay.Activities.PaymentServices.OnlinePayment.CategoryOnlinePayment;
import com.drarevel.masterpay.Network.VolleyNetwork;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold the views found in init, session data read from the "userinfo" preferences, the
 * last enquiry's response values, and per-service flags that decide which extra input rows are
 * shown and required.
 */
public class GenericEnquiry extends BaseActivity {
    private LinearLayout back;
    private TextView textTitle , mPhoneLabel  , hintText  , mCustomerPhoneLabel , mShippingValueLabel;
    private TextView mParam1Label , mParam2Label ,mParam3Label ,mParam4Label;
    private EditText mEditPhone , mParam1Edit , mParam2Edit , mParam3Edit , mParam4Edit  , mCustomerPhoneEdit;
    private EditText mShippingValueEdit;
    private Button btnInquiry;
    private LinearLayout mCustomerPhoneLayout , mShippingValueLayout , mParam1Layout , mParam2Layout  , mParam3Layout , mParam4Layout  ;

    private Progress customProgressDialog;
    private RequestQueue requestQueue;
    private SharedPreferences preferences;
    private String token , userID;
    private String ServiceName , ServiceId ;
    private String AmountInServiceProvider , Commission , EndUserPay , ServiceCost ;
    /**
     * PaymentPostBillInfo and CPRID start as empty strings and are only replaced when a successful
     * response is parsed.
     */
    private String CustomerName , PaymentPostBillInfo = "" , CPRID = "" ;

    private String phoneString = "" , customerPhoneString = "" , shippingValueString = "" , param1String = "" , param2String = "" , param3String = "";
    private String  param4String = "";

    /**
     * Each flag starts false, and assign may set it, so a row is shown and validated only for
     * services that ask for it. The boxed Boolean type is unboxed wherever a flag is tested.
     */
    private Boolean BalancePayable = false , customerPhoneEnquiry = false  , shippingValueEnquiry = false  , param1Enquiry = false  , param2Enquiry = false;
    private Boolean param3Enquiry = false  , param4Enquiry = false;
    /**
     * labelName is filled in assign and later forwarded to GenericPayment, so the next screen can
     * show the same label for the main input.
     */
    private String fromWhere , labelName = "";

    /**
     * The language must be loaded before setContentView so the inflated layout picks up the chosen
     * locale's strings. init must run after the layout is set, because findViewById returns null
     * before then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_generic_enquiry);
        init();
        onClick();
    }

    /**
     * Stopping the queue halts its dispatcher threads. Setting it to null means a later
     * inquiryTotal call would build a new queue instead of reusing a stopped one.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Binds every view and then calls assign, which needs textTitle, the labels and the layouts to
     * be bound already.
     */
    private void init(){

        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        mPhoneLabel = findViewById(R.id.phoneLabel);
        btnInquiry = findViewById(R.id.enquiryGeneric);
        mCustomerPhoneEdit = findViewById(R.id.customerPhoneEdit);
        mEditPhone = findViewById(R.id.editPhone);
        mShippingValueEdit = findViewById(R.id.shippingValueEdit);

        mParam1Edit = findViewById(R.id.param1Edit);
        mParam2Edit = findViewById(R.id.param2Edit);
        mParam3Edit = findViewById(R.id.param3Edit);
        mParam4Edit = findViewById(R.id.param4Edit);

        mCustomerPhoneLabel = findViewById(R.id.customerPhoneLabel);
        mShippingValueLabel = findViewById(R.id.shippingValueLabel);
        mParam1Label = findViewById(R.id.param1Label);
        mParam2Label = findViewById(R.id.param2Label);
        mParam3Label = findViewById(R.id.param3Label);
        mParam4Label = findViewById(R.id.param4Label);

        mCustomerPhoneLayout = findViewById(R.id.customerPhoneLayout);
        mShippingValueLayout = findViewById(R.id.shippingValueLayout);
        mParam1Layout = findViewById(R.id.param1Layout);
        mParam2Layout = findViewById(R.id.param2Layout);
        mParam3Layout = findViewById(R.id.param3Layout);
        mParam4Layout = findViewById(R.id.param4Layout);

        hintText = findViewById(R.id.hintText);

        assign();
    }
    /**
     * Reads the intent extras and stored session values, then sets the title, the main label and
     * the visibility of the extra input rows.
     */
    private void assign(){

        customProgressDialog = new Progress(this);
        // ServiceId and fromWhere are later used in string switches, so both extras must be
        // present. A switch on a null String throws a NullPointerException.
        ServiceId = getIntent().getStringExtra("ServiceID");
        ServiceName = getIntent().getStringExtra("ServiceName");
        fromWhere = getIntent().getStringExtra("fromWhere");
        textTitle.setText(ServiceName);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // When no session is stored, the token and user ID fall back to "0". They are sent as they
        // are in the enquiry body.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        Log.e("userID: ", userID);

        // The main field's label and the extra inputs depend on the service
        switch (ServiceId) {
            // Only a few IDs (for example "677", "778" and "782") show the customer-phone row,
            // each with a different label text. The other listed IDs change only the main label.
            case "674":
                labelName = getResources().getString(R.string.loan_num);
                break;

            case "677":
                labelName = getResources().getString(R.string.deviceNumber);
                mCustomerPhoneLabel.setText(getResources().getString(R.string.amount));
                customerPhoneEnquiry = true;
                break;

            case "778":
                labelName = getResources().getString(R.string.National_ID);
                mCustomerPhoneLabel.setText(getResources().getString(R.string.mob_num));
                customerPhoneEnquiry = true;
                break;

            case "779":
                labelName = getResources().getString(R.string.num_account);
                break;

            case "782":
                labelName = getResources().getString(R.string.National_ID);
                mCustomerPhoneLabel.setText(getResources().getString(R.string.voucherNumber));
                customerPhoneEnquiry = true;
                break;

            case "798":
                labelName = getResources().getString(R.string.clientCode);
                break;

            case "890":
                labelName = getResources().getString(R.string.nationalIdNumber);
                break;

            case "891":
                labelName = getResources().getString(R.string.nationalIdNumber);
                break;

            case "892":
                labelName = getResources().getString(R.string.National_ID);
                break;

            case "893":
                labelName = getResources().getString(R.string.National_ID);
                break;

            case "894":
                labelName = getResources().getString(R.string.nationalIdNumber);
                break;

            case "895":
                labelName = getResources().getString(R.string.nationalIdNumber);
                break;

            case "896":
                labelName = getResources().getString(R.string.nationalIdNumber);
                break;

            case "897":
                labelName = getResources().getString(R.string.nationalIdNumber);
                break;

            case "898":
                labelName = getResources().getString(R.string.National_ID);
                break;

            case "899":
                labelName = getResources().getString(R.string.agentCode);
                break;

            case "900":
                labelName = getResources().getString(R.string.nationalIdNumber);
                break;

            // Any ID not listed here, including every ID without its own case, uses the num_elect
            // label with no extra rows.
            default:
                labelName = getResources().getString(R.string.num_elect);
                break;
        }
        // Rows are only made visible here and never hidden. Rows whose flag is false keep whatever
        // visibility the layout gives them.
        if (customerPhoneEnquiry){
            mCustomerPhoneLayout.setVisibility(View.VISIBLE);
        }
        if (shippingValueEnquiry){
            mShippingValueLayout.setVisibility(View.VISIBLE);
        }
        if (param1Enquiry){
            mParam1Layout.setVisibility(View.VISIBLE);
        }
        if (param2Enquiry){
            mParam2Layout.setVisibility(View.VISIBLE);
        }
        if (param3Enquiry){
            mParam3Layout.setVisibility(View.VISIBLE);
        }
        if (param4Enquiry){
            mParam4Layout.setVisibility(View.VISIBLE);
        }
        mPhoneLabel.setText(labelName);

    }
    /**
     * Wires the two buttons. Back returns to the category screen named by fromWhere, and enquiry
     * validates the form and starts the request.
     */
    private void onClick(){

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // fromWhere is the calling screen's name passed in the intent. An unknown value
                // falls back to Home.
                switch (fromWhere) {
                    case "CategoryOnlinePayment":
                        intent = new Intent(GenericEnquiry.this, CategoryOnlinePayment.class);
                        break;
                    case "CategoryInsurances":
                        intent = new Intent(GenericEnquiry.this, CategoryInsurances.class);
                        break;
                    case "InstallmentsCategory":
                        intent = new Intent(GenericEnquiry.this, InstallmentsCategory.class);
                        break;
                    case "FinancialTransactionsCategory":
                        intent = new Intent(GenericEnquiry.this, FinancialTransactionsCategory.class);
                        break;
                    default:
                        intent = new Intent(GenericEnquiry.this, Home.class);
                        break;
                }
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target screen and
                // removes the activities above it, including this one, instead of stacking a new
                // copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        btnInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offline check runs first, so no field is read or validated when there is no
                // connection.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Every input is read even when its row is hidden, so hidden rows send
                    // whatever text they hold, which is normally an empty string.
                    phoneString = mEditPhone.getText().toString();
                    customerPhoneString = mCustomerPhoneEdit.getText().toString();
                    shippingValueString = mShippingValueEdit.getText().toString();
                    param1String = mParam1Edit.getText().toString();
                    param2String = mParam2Edit.getText().toString();
                    param3String = mParam3Edit.getText().toString();
                    param4String = mParam4Edit.getText().toString();

                    // The main input is always required. Each extra field is required only when
                    // its flag is set. The first empty required field stops the chain with the
                    // same fill-all-fields toast.
                    if (phoneString.isEmpty()) {
                        Toast.makeText(GenericEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else if(customerPhoneEnquiry && customerPhoneString.isEmpty()) {
                        Toast.makeText(GenericEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else if(shippingValueEnquiry && shippingValueString.isEmpty()) {
                        Toast.makeText(GenericEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else if(param1Enquiry && param1String.isEmpty()) {
                        Toast.makeText(GenericEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }else if(param2Enquiry && param2String.isEmpty()) {
                        Toast.makeText(GenericEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }else if(param3Enquiry && param3String.isEmpty()) {
                        Toast.makeText(GenericEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else if(param4Enquiry && param4String.isEmpty()) {
                        Toast.makeText(GenericEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }else {
                        // Locks the button and the main input and shows the progress dialog until
                        // a listener runs. Every branch that ends the enquiry turns these back on,
                        // which blocks a second request while one is pending.
                        btnInquiry.setClickable(false);
                        mEditPhone.setEnabled(false);
                        customProgressDialog.showProgress(false);
                        inquiryTotal(phoneString , customerPhoneString , shippingValueString , param1String , param2String , param3String , param4String);
                    }
                } else {
                    Toast.makeText(GenericEnquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds and sends the enquiry POST. The parameters are final, so the listeners use the values
     * captured when the button was tapped, not whatever is in the fields later.
     */
    private void inquiryTotal(final String phone , final String customPhone , String shipping , final String Param1 , final String Param2 , final String param3
    ,final String param4){

        // The queue is built on the first enquiry and reused, and HTTPS connections use the socket
        // factory from VolleyNetwork.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this , new HurlStack(null, VolleyNetwork.createSslSocketFactory()));
        }
        // The shipping value goes in the query string rather than the body. Uri.encode escapes
        // characters such as spaces or '&' so they cannot split the query.
        String url = "https://payments.example//api/v2/InqueryMobServices/GetInvoce?shhipping_val=" + Uri.encode(shipping);

        // The body carries the session token, service ID, agent ID and both phone values at the
        // top level, and the four extra parameters nested under input_Param.
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("SecretKey", token);
            requestBody.put("ServiceId", ServiceId);
            requestBody.put("AgentId", userID);
            requestBody.put("Phone", phone);
            requestBody.put("CustomerPhone", customPhone);

            // The key case differs inside this object: the first two keys start with a capital
            // letter and the last two do not. The server receives them exactly as written.
            JSONObject params = new JSONObject();
            params.put("Param1", Param1);
            params.put("Param2", Param2);
            params.put("param3", param3);
            params.put("param4", param4);
            requestBody.put("input_Param", params);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("** res", response.toString());

                            // getString throws JSONException when a key is missing. That exception
                            // skips the rest of this block and lands in the catch below.
                            String res = response.getString("Response");
                            String msg = response.getString("Message");
                            if (res.equals("Success")) {

                                // The form is cleared before navigating away, so a return to this
                                // screen through SINGLE_TOP shows empty fields. The intent below
                                // uses the captured parameters, so clearing does not change what
                                // is forwarded.
                                clearForm((ViewGroup) getWindow().getDecorView().getRootView());

                                customProgressDialog.hideProgress();
                                btnInquiry.setClickable(true);
                                mEditPhone.setEnabled(true);

                                // Every one of these keys must be present in a success response. A
                                // single missing key throws before the intent is built, and
                                // GenericPayment is not opened.
                                AmountInServiceProvider = response.getString("AmountInServiceProvider");
                                Commission = response.getString("Commission");
                                EndUserPay = response.getString("EndUserPay");
                                ServiceCost = response.getString("ServiceCost");
                                BalancePayable = response.getBoolean("BalancePayable");
                                CustomerName = response.getString("CustomerName");
                                PaymentPostBillInfo = response.getString("PaymentPostBillInfo");
                                String lastCredit = response.getString("LasttCredit");
                                // NewServiceId arrives as an integer, and "" + newServiceId below
                                // turns it into a String extra. For example, 5 becomes "5".
                                int newServiceId = response.getInt("NewServiceId");
                                JSONArray jsonData = response.getJSONArray("DynamicList");
                                CPRID = response.getString("CPRID");

                                Intent intent = new Intent(GenericEnquiry.this, GenericPayment.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("AmountInServiceProvider", AmountInServiceProvider);
                                intent.putExtra("Commission", Commission);
                                intent.putExtra("EndUserPay", EndUserPay);
                                intent.putExtra("ServiceCost", ServiceCost);
                                intent.putExtra("BalancePayable", BalancePayable);
                                intent.putExtra("CustomerName", CustomerName);
                                intent.putExtra("ServiceName", ServiceName);
                                intent.putExtra("ServiceID", ServiceId);
                                intent.putExtra("PaymentPostBillInfo", PaymentPostBillInfo);
                                intent.putExtra("NewServiceId", "" + newServiceId);

                                intent.putExtra("Phone", phone);
                                intent.putExtra("CustomerPhone", customPhone);

                                intent.putExtra("Param1", Param1);
                                intent.putExtra("Param2", Param2);
                                intent.putExtra("Param3", param3);
                                intent.putExtra("Param4", param4);

                                intent.putExtra("CPRID", CPRID);

                                intent.putExtra("LastCredit", lastCredit);
                                intent.putExtra("labelName", labelName);
                                intent.putExtra("fromWhere", fromWhere);
                                // The DynamicList array is forwarded as its JSON text, because an
                                // intent extra cannot carry a JSONArray directly.
                                intent.putExtra("jsonData", jsonData.toString());

                                startActivity(intent);

                            } else if (res.equals("Error")) {
                                customProgressDialog.hideProgress();
                                btnInquiry.setClickable(true);
                                mEditPhone.setEnabled(true);
                                // The message must match this exact text, trailing space included,
                                // to count as an invalid token. Then the stored token, user ID and
                                // credit are overwritten and the login screen is opened. Any other
                                // error message is shown as a toast.
                                if (msg.equals("Invalied SecretKey ")) {
                                    preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                    preferences.edit().putString("usertoken", "x").apply();
                                    preferences.edit().putString("userid", "x").apply();
                                    preferences.edit().putString("credit","0").apply();
                                    Intent intent = new Intent(GenericEnquiry.this, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(GenericEnquiry.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Any response value other than "Success" or "Error" unlocks the
                                // form and shows the server's message.
                                customProgressDialog.hideProgress();
                                btnInquiry.setClickable(true);
                                mEditPhone.setEnabled(true);
                                Toast.makeText(GenericEnquiry.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Runs for network, timeout and HTTP failures. It always unlocks the form before
            // choosing a toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                customProgressDialog.hideProgress();
                btnInquiry.setClickable(true);
                mEditPhone.setEnabled(true);
                Log.e("** err inquiry", error.toString());
                // getClass().equals matches only these exact classes, so a subclass of
                // TimeoutError or ServerError falls through to the generic try-again toast.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(GenericEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(GenericEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GenericEnquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Each attempt times out after 10000 ms. With Volley's DefaultRetryPolicy, a retry count
        // of -1 and a backoff of 0 leave no retry, so the first timeout or failure goes straight
        // to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, -1, 0));
        requestQueue.add(request);

    }

    /**
     * Walks the view tree depth-first and blanks every EditText it finds, including those in
     * hidden rows. It is called with the window's root view, so every input on the screen is
     * cleared.
     */
    private void clearForm(ViewGroup group){
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            View view = group.getChildAt(i);

            if (view instanceof EditText) {
                ((EditText) view).setText("");
            }
            // Only ViewGroups with children are entered, so empty containers end the recursion at
            // once.
            if(view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))

                clearForm((ViewGroup) view);
        }
    }
}
