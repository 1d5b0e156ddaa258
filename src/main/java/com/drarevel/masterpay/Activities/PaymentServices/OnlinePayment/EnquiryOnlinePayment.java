/*
 * Android screen that takes a customer number for one online-payment service, sends a bill enquiry
 * to the server, and on success opens the payment screen with the returned bill. onCreate binds
 * the views in init, which calls assign to read the intent extras and set up the form. When the
 * service has a sub-type list, that list is loaded asynchronously and fills the spinner through
 * setLayout before the form is shown. The enquiry button runs validation, which fills the shared
 * fields Phone, ServiceValue and ClientNum that getInvoice then sends and forwards. When
 * containList is true, the list must have loaded before validation reads from it.
 */
package com.drarevel.masterpay.Activities.PaymentServices.OnlinePayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Adapter.CustomSpinnerAdapter;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Model.OnlinePayment.OnlinePaymentList.OnlinePaymentModel;
import com.drarevel.masterpay.Model.OnlinePayment.OnlinePaymentList.ServiceList;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnquiryOnlinePayment extends BaseActivity {
    private EditText txtNum,txtClientNum;
    private Button enquiry;
    private Progress progressDialog;
    private LinearLayout back;
    private TextView textTitle, textName;
    /**
     * ClientNum and ServiceValue start empty, so services with no client number or no type list
     * send empty strings in the enquiry, not null.
     */
    private String Phone,ClientNum="",ServiceID;
    private String token, userID, ServiceName,ServiceValue="";
    private UserData userData;
    /**
     * Set from the "containList" extra; it decides whether a type list must load before the form
     * appears and whether validation reads the spinner.
     */
    private boolean containList;
    private LinearLayout layoutTypes,layoutProgress,layoutClientNumber;
    private CardView layoutView;
    /**
     * Stays null until the list request succeeds; its order matches the spinner entries that
     * setLayout builds from it.
     */
    private ArrayList<ServiceList> arrayListOnlinePayment;
    private Spinner spinnerTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_online_payment);
        // init must run before onClick, because the listeners are attached to views that init
        // looks up.
        init();
        onClick();
    }
    private void init(){
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        enquiry = findViewById(R.id.show_res);
        txtNum = findViewById(R.id.txtNum);
        textName = findViewById(R.id.textName);
        layoutProgress = findViewById(R.id.layoutProgress);
        layoutView = findViewById(R.id.layoutView);
        layoutTypes = findViewById(R.id.layoutTypes);
        layoutClientNumber = findViewById(R.id.layoutClientNum);
        spinnerTypes = findViewById(R.id.spinnerTypes);
        txtClientNum = findViewById(R.id.clientNumber);
        assign();
    }

    private void assign() {
        getUserData();
        // The caller must pass "serviceID", since the switch and the equals checks below use it
        // directly.
        ServiceID = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");
        containList= getIntent().getBooleanExtra("containList",false);
        textTitle.setText(ServiceName);
        // Label and input type of the number field depend on the service
        switch (ServiceID) {
            case "237":
                textName.setText(getResources().getString(R.string.mobile_num));
                txtNum.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case "238":
                textName.setText(getResources().getString(R.string.fawryCode));
                txtNum.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case "239":
                textName.setText(getResources().getString(R.string.registrationNumber));
                txtNum.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            // These three cases change only the label, so the field keeps the input type set in
            // the layout, and any ID not listed keeps the layout's default label.
            case "247":
                textName.setText(getResources().getString(R.string.orderNum));
                break;
            case "544":
                textName.setText(getResources().getString(R.string.National_ID));
                break;
            case "248":
                textName.setText(getResources().getString(R.string.payNum));
                break;
        }
        // Service 342 needs a second client number field; validation and getInvoice check the same
        // ID to require and send it.
        if (ServiceID.equals("342")){
            layoutClientNumber.setVisibility(View.VISIBLE);
        }
        // With a list, layoutView stays hidden until setLayout shows it, so if the device is
        // offline here the form never appears on this screen.
        if (containList){
            if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                layoutProgress.setVisibility(View.VISIBLE);
                getListOnlinePayment();
            }else {
                Toast.makeText(this,getResources().getString(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
            }
        }else {
            layoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The token and user ID read here are sent with every enquiry request in getInvoice.
     */
    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }
    private void onClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP returns to an existing category screen and removes the
                // activities above it, instead of stacking a new copy.
                Intent intent = new Intent(EnquiryOnlinePayment.this,CategoryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                        validation();
                    }else {
                        Toast.makeText(EnquiryOnlinePayment.this,getResources().getString(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
                    }
            }
        });
    }
    /**
     * Checks the inputs, then locks the button and starts the enquiry; if the main number is
     * empty, or the client number is empty for service 342, it only shows a toast.
     */
    private void validation(){
        Phone = txtNum.getText().toString();
        if (Phone.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
        }
        else if (ServiceID.equals("342") && txtClientNum.getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
        }
        else {
            // Disabling the button blocks repeat taps while the request is pending; getInvoice
            // enables it again on error paths but not when it moves to another screen.
            enquiry.setClickable(false);
            progressDialog = new Progress(this);
            progressDialog.showProgress(false);
            if (containList){
                // The spinner's selected item id is used as an index into the list, which only
                // works while the adapter's ids equal positions; for example, id 2 picks the value
                // of the third ServiceList entry.
                ServiceValue = arrayListOnlinePayment.get(Integer.parseInt(String.valueOf(spinnerTypes.getSelectedItemId()))).getValue();
            }
            if (ServiceID.equals("342")){
                ClientNum = txtClientNum.getText().toString();
            }
            getInvoice();
        }
    }
    /**
     * Loads the sub-types for this service; Retrofit delivers the callback on the main thread, so
     * the views can be changed directly, and the spinner of progress is hidden on every outcome.
     */
    private void getListOnlinePayment(){
        Service.getService().creatRetrofite().getOnlinePaymentList(ServiceID)
                .enqueue(new Callback<OnlinePaymentModel>() {
                    @Override
                    public void onResponse(Call<OnlinePaymentModel> call, Response<OnlinePaymentModel> response) {
                        layoutProgress.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body()!=null){
                            // The list is kept so validation can map the chosen key back to its
                            // value.
                            arrayListOnlinePayment = response.body().getServiceList();
                            setLayout(arrayListOnlinePayment);
                        }
                        else {
                            Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<OnlinePaymentModel> call, Throwable t) {
                        layoutProgress.setVisibility(View.GONE);
                        // Timeouts get a connection message, ServerError a server message, and any
                        // other failure a generic retry message.
                        if (t instanceof SocketTimeoutException){
                            Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        }
                        else if (t instanceof ServerError){
                            Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        }
                        else
                            Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Only the keys are shown in the spinner; the values stay in arrayList at the same positions,
     * which is what lets validation look them up by index.
     */
    private void setLayout(ArrayList<ServiceList> arrayList) {
        ArrayList<String> arrayKey = new ArrayList<>();
        for (int i=0;i<arrayList.size();i++){
            arrayKey.add(arrayList.get(i).getKey());
        }
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(EnquiryOnlinePayment.this, arrayKey);
        spinnerTypes.setAdapter(customSpinnerAdapter);
        layoutTypes.setVisibility(View.VISIBLE);
        layoutView.setVisibility(View.VISIBLE);
    }

    private void getInvoice() {
        // The enquiry sends the fixed "v2" marker, the chosen type value, credentials, service ID,
        // the entered number and the client number, in that order.
        Service.getService().creatRetrofite().enquiry("v2", ServiceValue, userID, token, ServiceID, Phone,ClientNum)
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        progressDialog.hideProgress();
                        if (response.isSuccessful() && response.body()!=null) {
                            ModelEnquiry modelEnquiry = response.body();
                            String res = modelEnquiry.getResponse();
                            String msg = modelEnquiry.getMessage();
                            // Only a response of exactly "Success" opens the payment screen; the
                            // bill and all entered context are passed along so the next screen can
                            // reuse them.
                            if (res.equals("Success")) {
                                Intent intent = new Intent(EnquiryOnlinePayment.this, PaymentOnlinePayment.class);
                                intent.putExtra("BillDetails", modelEnquiry);
                                intent.putExtra("Number", Phone);
                                intent.putExtra("serviceID",ServiceID);
                                intent.putExtra("serviceName",ServiceName);
                                intent.putExtra("serviceValue",ServiceValue);
                                intent.putExtra("containList",containList);
                                intent.putExtra("ClientNum",ClientNum);
                                EnquiryOnlinePayment.this.startActivity(intent);
                            }else {
                                // An "Error" whose message matches this exact string, trailing
                                // space included, is treated as an invalid session: local user
                                // data is cleared and the login screen opens.
                                if (res.equals("Error") && msg.equals("Invalied SecretKey ")){

                                    userData.logout();
                                    Intent intent = new Intent(EnquiryOnlinePayment.this, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    EnquiryOnlinePayment.this.startActivity(intent);
                                }else {
                                    enquiry.setClickable(true);
                                    Toast.makeText(EnquiryOnlinePayment.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            // A non-success HTTP code or an empty body lands here; the button is
                            // enabled again so the user can retry.
                            enquiry.setClickable(true);
                            Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        // On a network failure the progress dialog is dismissed and the button
                        // enabled before the matching message is shown.
                        progressDialog.hideProgress();
                        enquiry.setClickable(true);
                        if (t instanceof SocketTimeoutException){
                            Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        }
                        else if (t instanceof ServerError){
                            Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        }
                        else
                            Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                });
    }

}
