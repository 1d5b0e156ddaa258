/*
 * Collects the gov and phone inputs, checks connectivity and that neither is empty, then sends
 * them with the stored token and user ID to the performa inquiry endpoint through an asynchronous
 * Retrofit call. A "Done" reply opens PerformaPay with the parsed response and both inputs as
 * extras. An "Error" reply carrying the secret-key message logs the user out and restarts at
 * Login. Any other reply shows a toast. The enquiry button is disabled while a request is in
 * flight and re-enabled on every outcome except logout.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Performa;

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
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Model.Performa.ModelPerforma;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerformaInquiry extends BaseActivity {
    private LinearLayout back ;
    private TextView textTitle ;
    /**
     * Read once in init from UserData and reused for every request this screen sends.
     */
    private  String token,userID ;
    private Button btn_enq ;
    private EditText edit_gov,edit_tele ;
    /**
     * Snapshot of the inputs taken at click time, so edits made during the request change neither
     * what is sent nor what is forwarded to PerformaPay.
     */
    private String txt_gov,txt_tele ;
    /**
     * A new instance is created on each accepted click and hidden in both callbacks.
     */
    private Progress progressDialog ;
    private UserData userData ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performa_inquiry);
        // init must run first because onClick attaches listeners to the views that init looks up;
        // reversed, back and btn_enq would still be null.
        init();
        onClick();
    }

    private void init(){
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        edit_gov = findViewById(R.id.gov_performa);
        edit_tele = findViewById(R.id.tele_performa);
        btn_enq = findViewById(R.id.enq_performa);
        assign();
    }
    private void assign(){
        textTitle.setText(getResources().getString(R.string.performa));
        getUserData();
    }

    private void getUserData(){
        userData = new UserData(PerformaInquiry.this);
        token = userData.getToken();
        userID =userData.getUserID();
    }


    private void onClick(){

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PerformaInquiry.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btn_enq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    // Only emptiness is checked, so an input of a single space passes and is sent
                    // as is.
                    if (edit_gov.getText().toString().isEmpty() || edit_tele.getText().toString().isEmpty()){
                        Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Blocks a second tap from sending a duplicate request while the first is
                        // pending.
                        btn_enq.setClickable(false);
                        progressDialog = new Progress(PerformaInquiry.this);
                        progressDialog.showProgress(false);
                        txt_gov = edit_gov.getText().toString() ;
                        txt_tele = edit_tele.getText().toString() ;
                        enquiry();
                    }
                }
                else {
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void enquiry(){
        // Argument order is phone, gov, token, user ID and must match the declaration of
        // enquiryPerforma in the Service interface.
        Call<ModelPerforma> modelPerformaCall = Service.getService().creatRetrofite().enquiryPerforma(txt_tele,txt_gov,token,userID);
        modelPerformaCall.enqueue(new Callback<ModelPerforma>() {
            @Override
            public void onResponse(Call<ModelPerforma> call, Response<ModelPerforma> response) {
                progressDialog.hideProgress();
                // Non-2xx replies and empty bodies both fall through to the generic retry toast.
                if (response.isSuccessful() && response.body() != null){
                    String responses = response.body().getResponse() ;
                    String message = response.body().getMessage();
                    if (responses.equals("Done")){
                        Intent intent = new Intent(PerformaInquiry.this, PerformaPay.class);
                        // The whole response is passed on, and PerformaPay reads it back with
                        // getParcelableExtra under the same "BillDetails" key, so the keys in both
                        // screens must stay identical.
                        intent.putExtra("BillDetails",response.body());
                        intent.putExtra("gov",txt_gov);
                        intent.putExtra("phone",txt_tele);
                        btn_enq.setClickable(true);
                        startActivity(intent) ;
                    }else if (responses.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent1 = new Intent(PerformaInquiry.this, Login.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent1);
                    }
                    else {
                        btn_enq.setClickable(true);
                        Toast.makeText(PerformaInquiry.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    btn_enq.setClickable(true);
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelPerforma> call, Throwable t) {
                // Covers transport-level failures where no HTTP response arrived, and picks the
                // toast text by the exception type.
                progressDialog.hideProgress();
                btn_enq.setClickable(true);
                if (t instanceof SocketTimeoutException){
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }else if (t instanceof ServerError){
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
