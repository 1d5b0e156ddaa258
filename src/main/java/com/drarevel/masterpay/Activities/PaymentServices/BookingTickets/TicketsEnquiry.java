/*
 * Takes a booking number for one ticket service, sends an enquiry over the network, and on success
 * forwards the returned bill to TicketsPayment. The service ID and name arrive as intent extras,
 * while getUserData supplies the user ID and token; all four are stored in fields during onCreate,
 * before the button can be pressed. The button click checks connectivity and input, disables
 * itself and shows a progress dialog, then getInvoice queues the request. Every response path
 * hides the dialog and then either opens another screen or makes the button clickable again.
 */
package com.drarevel.masterpay.Activities.PaymentServices.BookingTickets;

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

public class TicketsEnquiry extends BaseActivity {
    private LinearLayout back;
    private EditText txtBookingNum;
    private Button enquiry;
    private TextView textTitle;
    /**
     * Captured at click time, so the value sent in the request matches the one forwarded to
     * TicketsPayment even if the field is edited while the call is pending.
     */
    private String BookingNumber;
    private String ServiceID;
    private String ServiceName;
    private String userID;
    /**
     * token and userID are read once, in getUserData during onCreate, and are not refreshed
     * afterwards within this activity.
     */
    private String token;
    private UserData userData;
    /**
     * A new Progress is created on each valid click and used again in both callbacks to hide it,
     * so it must be assigned before getInvoice runs.
     */
    private Progress progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_enquiry);
        init();
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        txtBookingNum = findViewById(R.id.txtNum);
        enquiry = findViewById(R.id.show_res);
        assign();
    }

    private void assign() {
        // getStringExtra returns null when an extra is absent, and ServiceID is passed to the
        // request without any check.
        ServiceID = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");
        textTitle.setText(ServiceName);
        getUserData();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketsEnquiry.this , TicketsCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first, then an empty booking number, and either failure
                // only shows a toast and leaves the button clickable. isEmpty rejects only
                // zero-length text, so input made of spaces passes and is sent.
                if(AppStatus.getInstance(getApplicationContext()).isOnline()){

                    if(txtBookingNum.getText().toString().isEmpty()){
                        Toast.makeText(TicketsEnquiry.this,getResources().getString(R.string.fill_all_f),Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Making the button unclickable before the request blocks a second enquiry
                        // while the first is pending. Every callback path except the two that open
                        // another screen makes it clickable again.
                        enquiry.setClickable(false);
                        progressDialog = new Progress(TicketsEnquiry.this);
                        progressDialog.showProgress(false);
                        BookingNumber = txtBookingNum.getText().toString();
                        getInvoice();
                    }
                }
                else{
                    Toast.makeText(TicketsEnquiry.this,getResources().getString(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getInvoice() {
        // Sends "v2" and two empty strings at fixed positions along with the user ID, token,
        // service ID and booking number, so the argument order must follow the parameter order of
        // Service's enquiry method.
        Service.getService()
                .creatRetrofite()
                .enquiry("v2",
                        "",
                        userID,
                        token,
                        ServiceID,
                        BookingNumber,
                        "")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        // The dialog is hidden before any branch, so it is dismissed on every
                        // response, successful or not.
                        progressDialog.hideProgress();
                        if(response.isSuccessful() && response.body() != null){
                            ModelEnquiry modelEnquiry = response.body();
                            String res = modelEnquiry.getResponse();
                            String msg = modelEnquiry.getMessage();
                            if (res.equals("Success")){
                                // The whole ModelEnquiry goes in as "BillDetails", which requires
                                // it to be Serializable or Parcelable. The booking number, service
                                // ID and name go with it, and the button stays unclickable on this
                                // path.
                                Intent intent2 = new Intent(TicketsEnquiry.this, TicketsPayment.class);
                                intent2.putExtra("BillDetails", modelEnquiry);
                                intent2.putExtra("Number", BookingNumber);
                                intent2.putExtra("serviceID",ServiceID);
                                intent2.putExtra("serviceName",ServiceName);
                                startActivity(intent2);
                            }
                            else if(res.equals("Error") && msg.equals("Invalied SecretKey ")){
                                userData.logout();
                                Intent intent = new Intent(TicketsEnquiry.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            else {
                                // Any other body, such as "Error" with a different message, shows
                                // the server's own message and lets the user retry.
                                enquiry.setClickable(true);
                                Toast.makeText(TicketsEnquiry.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            // A non-successful status or a null body lands here with a generic
                            // retry toast.
                            enquiry.setClickable(true);
                            Toast.makeText(TicketsEnquiry.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        // Failures also hide the dialog and re-enable the button before the
                        // message is chosen, so the user can always retry afterwards.
                        progressDialog.hideProgress();
                        enquiry.setClickable(true);
                        // The toast is chosen by exception type: a socket timeout gets the
                        // connection message, a Volley ServerError gets the error message, and
                        // anything else gets a generic retry message.
                        if(t instanceof SocketTimeoutException){
                            Toast.makeText(TicketsEnquiry.this,getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();
                        }
                        else if(t instanceof ServerError){
                            Toast.makeText(TicketsEnquiry.this,getResources().getString(R.string.err_try),Toast.LENGTH_LONG).show();
                        }
                        else{
                            Toast.makeText(TicketsEnquiry.this,getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    // Get user data :
    private void getUserData() {
        // userData is kept in a field because the response handler later calls logout on it.
        userData = new UserData(TicketsEnquiry.this);
        token = userData.getToken();
        userID = userData.getUserID();
    }
}
