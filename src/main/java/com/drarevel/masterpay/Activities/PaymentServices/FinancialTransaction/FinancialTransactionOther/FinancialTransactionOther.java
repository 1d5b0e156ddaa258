/*
 * Runs a bill or account enquiry for one payment service and, on success, opens
 * FinancialTransactionOtherPay with the returned ModelEnquiry. onCreate binds the views, reads the
 * service from the launching intent, adapts the form to it, and loads the session token and user
 * id. The inquiry button checks connectivity and required fields, then sends the request through
 * one of three Retrofit calls chosen by ServiceID. The three calls share the progress dialog, the
 * button's clickable state and the session fields. Each call handles its response the same way:
 * "Success" opens the pay screen, a matching secret-key error logs the user out and opens Login,
 * and anything else shows a toast.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionOther;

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
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionsCategory;
import com.drarevel.masterpay.Model.AlexBank.Input_Param_Alex;
import com.drarevel.masterpay.Model.AlexBank.RequestEnquiry_Alex;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Model.HousingBank.Input_Param;
import com.drarevel.masterpay.Model.HousingBank.RequestEnquiry;
import com.drarevel.masterpay.Network.Api;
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
 * Single screen that serves several services, so which inputs are read and which endpoint is
 * called depend on ServiceID rather than on separate activities.
 */
public class FinancialTransactionOther extends BaseActivity {

    private LinearLayout back;
    private TextView textTitle;
    private Button btn_inquiry;
    /**
     * numberText is the main number required by every service; textNationalID and
     * textInstallmentsNumber matter only for 638, and identificationNumber, mobileNumber and
     * nationalIDNumber only for 642.
     */
    private EditText numberText,textNationalID,textInstallmentsNumber,identificationNumber,mobileNumber,nationalIDNumber;
    private TextView txtNum;
    private UserData userData;
    /**
     * token and userID come from getUserData and go into every request; Number is captured on
     * click just before dispatch, so the request and the pay-screen extras carry the same value.
     */
    private String token ,ServiceID,ServiceName,userID,Number,InstallmentsNumber;
    Api apiService;
    private Progress progressDialog;
    /**
     * Never assigned after this, so the generic enquiry always sends and forwards an empty
     * customer phone.
     */
    private String CustomerPhone="";
    private String paymentAmout="";
    private String paymentNumber="";
    private String amount="0";
    private LinearLayout layoutHousingBank;
    private Boolean InvoiceIsPending;
    private String AmountInServiceProvider;
    private String Commission;
    private String totalAmount;
    private String EndUserPay;
    private Boolean BalancePayable;
    private String ServiceCost;
    private String CustomerName="";
    /**
     * Filled from textNationalID for the housing bank on every click; not the same field as
     * NationalId below.
     */
    private String NationalID="";
    private String operationID="";
    /**
     * Identification, Mobile and NationalId are set only in enquiryAlexBank, right before the
     * request is built, and are then forwarded to the pay screen.
     */
    private String Identification="";
    private String Mobile="";
    private String NationalId="";
    private LinearLayout AlexLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because findViewById finds nothing until it is
        // inflated; init must also run before onClick, which attaches listeners to views init
        // assigns.
        setContentView(R.layout.activity_financial_transaction_other);
        init();
        onClick();
    }

    private void init() {
        numberText = (EditText) findViewById(R.id.number);
        btn_inquiry = (Button) findViewById(R.id.enquiry);
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        txtNum = (TextView) findViewById(R.id.txtNum);
        back = (LinearLayout) findViewById(R.id.back);
        layoutHousingBank = (LinearLayout) findViewById(R.id.layoutHousingDevelopment);
        textNationalID = (EditText) findViewById(R.id.nationalID);
        textInstallmentsNumber = (EditText) findViewById(R.id.installmentsNumber);
        AlexLayout = (LinearLayout) findViewById(R.id.AlexLayout);
        identificationNumber = (EditText)findViewById(R.id.identificationNumber);
        mobileNumber = (EditText) findViewById(R.id.mobileNumber);
        nationalIDNumber = (EditText) findViewById(R.id.nationalIDNumber);
        // Called last so that every view it changes (title, label, both optional layouts) is
        // already bound.
        assign();

    }

    private void assign() {
         // ServiceID must be present in the launching intent, because equals is called on it here
         // and on every click. Any ID other than the ones below keeps the default label and leaves
         // both optional layouts as the layout file defines them.
         ServiceID = getIntent().getStringExtra("ServiceID");
         ServiceName = getIntent().getStringExtra("ServiceName");
        textTitle.setText(ServiceName);
        // 638: housing bank, 642: Alex bank, 645/649: mobile number based services
        if (ServiceID.equals("638")){
            txtNum.setText(getResources().getString(R.string.num_account));
            layoutHousingBank.setVisibility(View.VISIBLE);
        }else if (ServiceID.equals("642")){
            txtNum.setText(getResources().getString(R.string.verificationNumber));
            AlexLayout.setVisibility(View.VISIBLE);

        }else if (ServiceID.equals("645")||ServiceID.equals("649")){
            // These two IDs change only the label; like every ID other than 638 and 642, they use
            // the generic enquiry path.
            txtNum.setText(getResources().getString(R.string.mob_num));
        }

        // Loads the session now so that token and userID are set before the first click can send a
        // request.
        getUserData();
    }

    private void onClick() {
        btn_inquiry.setOnClickListener(view -> {

            // Both fields are read on every click, whatever the service, but they are checked for
            // emptiness only when ServiceID is 638.
            NationalID = textNationalID.getText().toString();
            InstallmentsNumber = textInstallmentsNumber.getText().toString();

            // Checks run in order: connectivity, then the main number, then the service-specific
            // fields. For example, with ServiceID 642, a filled number and an empty mobile field,
            // the second branch shows the toast and no request is sent.
            if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                if (numberText.getText().toString().isEmpty()) {
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                } else if (ServiceID.equals("642")&&(
                        numberText.getText().toString().isEmpty()||
                                identificationNumber.getText().toString().isEmpty()||
                                mobileNumber.getText().toString().isEmpty()||
                                nationalIDNumber.getText().toString().isEmpty())){
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                } else if (ServiceID.equals("638") && (
                        NationalID.isEmpty() ||
                                InstallmentsNumber.isEmpty())) {
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                }else {
                    // Disabling the button blocks a second enquiry while one is in flight. Only
                    // the success, error and failure paths make it clickable again, so after a
                    // logout redirect it stays disabled.
                    btn_inquiry.setClickable(false);
                    // A new Progress is made for each dispatch, and the callbacks hide this
                    // instance, so the field must not be replaced while a request is pending.
                    progressDialog = new Progress(this);
                    progressDialog.showProgress(true);
                    Number = numberText.getText().toString();
                    if (ServiceID.equals("638")){
                        enquiryHousingBank();
                    }else if (ServiceID.equals("642")){
                        enquiryAlexBank();
                    }else{
                        enquiry();
                    }
                }

            } else {
                Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });

        // Opens the category screen with clear-top and clear-task flags; this activity does not
        // call finish itself.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialTransactionOther.this, FinancialTransactionsCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void getUserData() {
        // Reads the stored session; the generic call sends token and userID as separate arguments,
        // and the bank calls place them inside the request body.
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void enquiry() {
        apiService = Service.getService().creatRetrofite();
        // Sends the service ID and number as separate arguments, with a fixed "v2" first argument
        // and an empty second one. The call is asynchronous, and Retrofit on Android delivers the
        // callbacks on the main thread, so they may touch views directly.
        apiService.enquiry("v2","",userID,token,ServiceID,Number,CustomerPhone).enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progressDialog.hideProgress();
                // A non-2xx reply or an empty body gets the generic retry toast; only a parsed
                // body is checked for its status string.
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry model = response.body();
                    String status = model.getResponse();
                    String message = model.getMessage();
                    // Status is matched as an exact, case-sensitive string. On success, the whole
                    // model goes to the next screen as the "BillDetails" extra, which requires
                    // ModelEnquiry to be Serializable or Parcelable.
                    if (status.equals("Success")) {
                        Intent i = new Intent(FinancialTransactionOther.this, FinancialTransactionOtherPay.class);
                        i.putExtra("BillDetails",model);
                        i.putExtra("Number",Number);
                        i.putExtra("CustomerPhone",CustomerPhone);
                        btn_inquiry.setClickable(true);
                        i.putExtra("serviceID",ServiceID);
                        i.putExtra("serviceName",ServiceName);
                        startActivity(i);
                    } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {

                        userData.logout();
                        Intent intent = new Intent(FinancialTransactionOther.this, Login.class);
                        startActivity(intent);
                    } else {
                        btn_inquiry.setClickable(true);
                        Toast.makeText(FinancialTransactionOther.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btn_inquiry.setClickable(true);
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                // Transport failures: a timeout shows notConnect, a ServerError instance shows
                // err_try, and any other throwable shows try_again.
                progressDialog.hideProgress();
                btn_inquiry.setClickable(true);

                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();
                } else
                    if (t instanceof ServerError) {
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Housing bank enquiry: the national ID and installments number are wrapped in Input_Param and
     * sent in a single request body together with token, Number, userID and ServiceID, in the
     * argument order the constructor takes.
     */
    private void enquiryHousingBank() {
        Input_Param input_param = new Input_Param(NationalID,InstallmentsNumber);
        RequestEnquiry requestEnquiry = new RequestEnquiry("",token,Number,input_param,userID,ServiceID);
        apiService = Service.getService().creatRetrofite();
        apiService.enquiryHousingBank("v2",requestEnquiry).enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry enquiry = response.body();
                    String status = enquiry.getResponse();
                    String message = enquiry.getMessage();
                    if (status.equals("Success")) {
                        // The pricing and customer fields are copied into activity state before
                        // navigating, while the full model still goes to the pay screen as
                        // "BillDetails".
                        AmountInServiceProvider = enquiry.getAmountInServiceProvider();
                        ServiceCost = enquiry.getServiceCost();
                        Commission = enquiry.getCommission();
                        EndUserPay = enquiry.getEndUserPay();
                        BalancePayable = enquiry.getBalancePayable();
                        CustomerName = enquiry.getCustomerName();

                        Intent i = new Intent(FinancialTransactionOther.this, FinancialTransactionOtherPay.class);
                        i.putExtra("BillDetails",enquiry);
                        i.putExtra("Number",Number);
                        // Unlike the generic path, this one forwards NationalID and
                        // InstallmentsNumber and sends no CustomerPhone extra.
                        i.putExtra("NationalID",NationalID);
                        i.putExtra("InstallmentsNumber",InstallmentsNumber);
                        btn_inquiry.setClickable(true);
                        i.putExtra("serviceID",ServiceID);
                        i.putExtra("serviceName",ServiceName);
                        startActivity(i);
                    } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(FinancialTransactionOther.this, Login.class);
                        startActivity(intent);
                    } else {
                        btn_inquiry.setClickable(true);
                        Toast.makeText(FinancialTransactionOther.this, message,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btn_inquiry.setClickable(true);
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progressDialog.hideProgress();
                // Same error mapping as the generic enquiry; a change to the messages has to be
                // made in all three callbacks.
                btn_inquiry.setClickable(true);

                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();
                } else
                if (t instanceof ServerError) {
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }

        });
    }


    private void enquiryAlexBank(){

        // The three Alex fields are read here, at send time, and not in the click listener; the
        // listener has already rejected empty values for ServiceID 642.
        Identification = identificationNumber.getText().toString();
        Mobile = mobileNumber.getText().toString();
        NationalId = nationalIDNumber.getText().toString();
        Input_Param_Alex input_param_alex = new Input_Param_Alex(Identification,Mobile,NationalId);

        // Same request shape as the housing bank, but the extra inputs are carried by
        // Input_Param_Alex (identification, mobile, national ID) instead.
        RequestEnquiry_Alex requestEnquiry = new RequestEnquiry_Alex("",token,Number,input_param_alex,userID,ServiceID);
        apiService = Service.getService().creatRetrofite();
        apiService.enquiryAlexBank("v2",requestEnquiry).enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry enquiry = response.body();
                    String status = enquiry.getResponse();
                    String message = enquiry.getMessage();
                    if (status.equals("Success")) {
                        // As on the housing path, the pricing fields are kept in activity state
                        // while the whole model goes with the intent.
                        AmountInServiceProvider = enquiry.getAmountInServiceProvider();
                        ServiceCost = enquiry.getServiceCost();
                        Commission = enquiry.getCommission();
                        EndUserPay = enquiry.getEndUserPay();
                        BalancePayable = enquiry.getBalancePayable();
                        CustomerName = enquiry.getCustomerName();

                        Intent i = new Intent(FinancialTransactionOther.this, FinancialTransactionOtherPay.class);
                        i.putExtra("BillDetails",enquiry);
                        i.putExtra("Number",Number);
                        // The Alex pay screen receives Identification, Mobile and NationalId as
                        // extras under these exact keys, alongside the common Number, serviceID
                        // and serviceName.
                        i.putExtra("Identification",Identification);
                        i.putExtra("Mobile",Mobile);
                        i.putExtra("serviceID",ServiceID);
                        i.putExtra("NationalId",NationalId);
                        btn_inquiry.setClickable(true);
                        i.putExtra("serviceName",ServiceName);
                        startActivity(i);
                    } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                        // Session expiry is handled exactly as in the other two enquiries: logout,
                        // open Login, and leave the button unclickable.
                        userData.logout();
                        Intent intent = new Intent(FinancialTransactionOther.this, Login.class);
                        startActivity(intent);
                    } else {
                        btn_inquiry.setClickable(true);
                        Toast.makeText(FinancialTransactionOther.this, message,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btn_inquiry.setClickable(true);
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progressDialog.hideProgress();
                // Clickability is restored before the failure toast, so the user can retry right
                // away after any transport error.
                btn_inquiry.setClickable(true);

                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();
                } else
                if (t instanceof ServerError) {
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FinancialTransactionOther.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }

        });
    }

}
