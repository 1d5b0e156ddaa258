/*
 * Looks up a bill for the service chosen on the previous screen, using a customer code the user
 * types in. It sends that code, with the stored user ID and token, as an enquiry request. On a
 * "Success" reply it passes the parsed enquiry result, the code and the service identifiers to
 * BusinessMenPay. onCreate binds the views, reads the intent extras and the credentials, and only
 * then wires the click listeners, so every request has ServiceID, userID and token already set. An
 * "Error" reply carrying the exact invalid-key message logs the user out and opens Login.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.BusinessMen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class BusinessMenInquiry extends BaseActivity {
    /**
     * Code is captured from the field when the button is tapped, so the forwarded value is the one
     * actually enquired, even if the field is edited later.
     */
    private String token, userID, Code ;
    private Button btn_inquiry ;
    private TextView textTitle ;
    private EditText textCode ;
    private UserData userData ;
    private LinearLayout back ;
    private String  ServiceID, ServiceName ;
    private Progress progressDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_men_inquiry);

        init();
        onClick();
    }


    /**
     * Views must be bound before assign(), because assign() writes the service name into
     * textTitle.
     */
    private void init(){
        textCode = (EditText)findViewById(R.id.clientCode);
        btn_inquiry = (Button)findViewById(R.id.enquiry);
        textTitle = (TextView)findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);

        assign();
    }


    /**
     * The extras are read with capitalised keys; if they are missing, both values are null and the
     * title is set to null text.
     */
    private void assign(){

        ServiceID = getIntent().getStringExtra("ServiceID");
        ServiceName = getIntent().getStringExtra("ServiceName");

        textTitle.setText(ServiceName);

        getUserData();

    }

    private void onClick(){
        btn_inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check runs before the empty-field check, so an offline user
                // sees only the connection message.
                if(AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (textCode.getText().toString().isEmpty()) {
                        Toast.makeText(BusinessMenInquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // The button stays unclickable until one of the callbacks runs, which
                        // stops repeated taps from sending duplicate enquiries.
                        btn_inquiry.setClickable(false);
                        // A new Progress is made for each request, and the callbacks hide
                        // whichever instance this field holds when they run.
                        progressDialog = new Progress(BusinessMenInquiry.this);
                        progressDialog.showProgress(true);
                        Code = textCode.getText().toString();
                        enquiry();
                    }
                }else{
                    Toast.makeText(BusinessMenInquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessMenInquiry.this ,FinancialTransactionsCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


    private void getUserData(){
        userData = new UserData(this);
        token = userData.getToken() ;
        userID = userData.getUserID();
    }


    private  void enquiry(){
        Service service = Service.getService() ;
        // ServiceID and Code are the values captured above, and userID and token come from
        // getUserData().
        Call<ModelEnquiry> call = service.creatRetrofite().enquiry("v2","",userID,token,ServiceID,Code,"");

        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                if (response.body() != null) {
                    Log.e("** res",response.body().toString());
                }
                // The button is re-enabled before the response is examined, so every reply path
                // leaves it usable.
                btn_inquiry.setClickable(true);
                progressDialog.hideProgress();
                if (response.isSuccessful()&& response.body()!=null){
                    ModelEnquiry enquiry = response.body();
                    String resultStatus =enquiry.getResponse();
                    String message =enquiry.getMessage();

                    if (resultStatus.equals("Success")){
                        Intent intent = new Intent(BusinessMenInquiry.this,BusinessMenPay.class);
                        // The whole enquiry object goes to BusinessMenPay, which reads it back
                        // under "BillDetails". The service extras are sent with lowercase keys,
                        // unlike the keys this screen reads.
                        intent.putExtra("BillDetails" , enquiry);
                        intent.putExtra("Code",Code);
                        intent.putExtra("serviceID",ServiceID);
                        intent.putExtra("serviceName",ServiceName);

                        startActivity(intent);
                    }else if (resultStatus.equals("Error")&&message.equals("Invalied SecretKey ")){
                        userData.logout();
                        Intent intent = new Intent(BusinessMenInquiry.this , Login.class);
                        startActivity(intent);
                    }else {
                        Toast.makeText(BusinessMenInquiry.this, message, Toast.LENGTH_SHORT).show();
                    }

                }else {
                    // Reached for a non-2xx status or an empty body.
                    Toast.makeText(BusinessMenInquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progressDialog.hideProgress();
                btn_inquiry.setClickable(true);
                // A timeout gets its own message; ServerError is a Volley type, and any other
                // throwable gets the generic retry text.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(BusinessMenInquiry.this,  getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(BusinessMenInquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BusinessMenInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });


    }




}
