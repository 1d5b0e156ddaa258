/*
 * Collects a phone number and a deposit amount, sends them as an enquiry for the fixed service ID
 * "594", and on a "Success" reply opens DepositVodafoneCashPayment with the returned ModelEnquiry
 * and the typed values. onCreate runs init first. init binds the views and calls assign, which
 * loads the token and user ID from UserData, and only then does onClick attach the listeners, so
 * the credentials are set before any request can be sent. The enquiry button checks the inputs,
 * shows a progress dialog and calls enquiry, and both Retrofit callbacks hide that dialog. An
 * error reply carrying the secret-key message logs the user out and opens Login.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.VodafoneCash;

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
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepositVodafoneCashEnquiry extends BaseActivity {

    private TextView textTitle;
    private LinearLayout back;
    private EditText phoneNumber, depositValue;
    private Button enquiryBtn;
    /**
     * ServiceID "594" is sent with the enquiry and passed on to the payment screen as "serviceId",
     * where it is used again for payBill and for the result screen.
     */
    private String PhoneNumber, DepositValue, ServiceID = "594", token, userID;
    private UserData userData;
    /**
     * A new Progress is created on each valid click, and the callbacks hide the one from the
     * latest click.
     */
    private Progress progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_vodafone_cash_enquiry);
        init();
        onClick();

    }

    private void init(){
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        phoneNumber = findViewById(R.id.phoneNumber);
        depositValue = findViewById(R.id.depositValue);
        enquiryBtn = findViewById(R.id.enquiry);
        assign();
    }

    private void assign(){
        getUserData();
        textTitle.setText(getResources().getText(R.string.depositVodafoneCash));

    }

    /**
     * The token and user ID are read only once, here, so a login change is not picked up until the
     * activity is created again.
     */
    private void getUserData(){
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DepositVodafoneCashEnquiry.this, FinancialTransactionsCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        enquiryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DepositValue = depositValue.getText().toString();
                PhoneNumber = phoneNumber.getText().toString();

                // Only emptiness is checked, so whitespace or a non-numeric amount is sent to the
                // server as typed.
                if (!DepositValue.isEmpty() && !PhoneNumber.isEmpty()){
                    progress = new Progress(DepositVodafoneCashEnquiry.this);
                    progress.showProgress(false);
                    enquiry();
                }else{
                    Toast.makeText(DepositVodafoneCashEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void enquiry(){

        // The argument order follows the Service interface: version "v2", amount, user ID, token,
        // service ID, phone number, then an empty string.
        Call<ModelEnquiry> req = Service.getService().creatRetrofite().enquiry("v2" , DepositValue, userID, token, ServiceID, PhoneNumber , "");
        req.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progress.hideProgress();
                enquiryBtn.setClickable(true);
                if (response.isSuccessful() && response.body() != null){
                    ModelEnquiry resource = response.body();
                    String response_status = resource.getResponse();
                    String msg = resource.getMessage();

                    // The status match is case-sensitive, and any value other than "Success" goes
                    // to the error branches below.
                    if(response_status.equals("Success")){
                        Intent intent = new Intent(DepositVodafoneCashEnquiry.this, DepositVodafoneCashPayment.class);

                        // The ModelEnquiry is passed as a Parcelable extra, which the payment
                        // screen reads back with getParcelableExtra under the same "BillDetails"
                        // key.
                        intent.putExtra("BillDetails", resource);
                        intent.putExtra("number" ,PhoneNumber);
                        intent.putExtra("title",getResources().getText(R.string.depositVodafoneCash));
                        intent.putExtra("serviceId" ,ServiceID);
                        startActivity(intent);

                    }else if(response_status.equals("Error") && msg.equals("Invalied SecretKey ")){
                        userData.logout();
                        Intent intent2 = new Intent(DepositVodafoneCashEnquiry.this, Login.class);
                        startActivity(intent2);

                    }else {
                        enquiryBtn.setClickable(true);
                        Toast.makeText(DepositVodafoneCashEnquiry.this, msg, Toast.LENGTH_SHORT).show();
                    }


                }else{
                    enquiryBtn.setClickable(true);
                    Toast.makeText(DepositVodafoneCashEnquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progress.hideProgress();
                enquiryBtn.setClickable(true);
                // The toast is chosen by exception type: a timeout shows notConnect, a ServerError
                // shows err_try, and anything else shows try_again.
                if (t instanceof SocketTimeoutException){
                    Toast.makeText(DepositVodafoneCashEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }else if (t instanceof ServerError){
                    Toast.makeText(DepositVodafoneCashEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(DepositVodafoneCashEnquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });


    }


}
