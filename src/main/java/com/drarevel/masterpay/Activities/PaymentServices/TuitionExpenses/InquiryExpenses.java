/*
 * Takes a 14-character national ID for one tuition service, sends an inquiry request, and acts on
 * the reply. assign reads the service ID and name passed by the category screen, then the stored
 * token and user ID. The inquiry button checks connectivity and input, shows a progress dialog and
 * calls enquiry. The enquiry callback hides the dialog and then opens a payment screen with the
 * bill details, logs the user out on one specific error, or shows a message.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses;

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
import com.drarevel.masterpay.Model.ScholarityExpenses.ModelEnquiryExpenses;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InquiryExpenses extends BaseActivity {

    private TextView textTitle;
    private LinearLayout back;
    private Button btnInquiry;
    private EditText editNationalID;
    private UserData userData;
    /**
     * NationalID is captured on each valid click and is then read by enquiry and by the success
     * branch that forwards it.
     */
    private String token, userID, NationalID, ServiceId, ServiceName;
    /**
     * A new Progress is created for each request, and the enquiry callbacks hide it.
     */
    private Progress progressDi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_expenses);
        init();
        onClick();
    }

    private void init() {

        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        editNationalID = findViewById(R.id.nationalID);
        btnInquiry = findViewById(R.id.show_details_inqExpenses);
        assign();
    }

    private void assign() {

        // Both values come from the extras set by CategoryTuitionExpenses. The name is shown as
        // the title, and the ID is sent with the request.
        ServiceId = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");
        textTitle.setText(ServiceName);
        getUserData();
    }

    private void getUserData() {
        userData = new UserData(this);
        // The token and user ID are read once at startup and reused for every inquiry from this
        // screen.
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryExpenses.this, CategoryTuitionExpenses.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btnInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the input, so offline users get the connection
                // message even when the field is empty.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    NationalID = editNationalID.getText().toString();
                    if (NationalID.isEmpty()) {
                        Toast.makeText(InquiryExpenses.this, getResources().getText(R.string.fill_all_f), Toast.LENGTH_SHORT).show();

                    } else if (NationalID.length() < 14 || NationalID.length() > 14) {
                        Toast.makeText(InquiryExpenses.this, getResources().getText(R.string.num_14), Toast.LENGTH_SHORT).show();
                    } else {
                        // The button is disabled to stop duplicate requests while one is in
                        // flight. It is re-enabled on success, failures and error responses. The
                        // logout branch leaves it disabled.
                        btnInquiry.setClickable(false);
                        progressDi=new Progress(InquiryExpenses.this);
                        progressDi.showProgress(true);
                        enquiry();
                    }

                } else {
                    Toast.makeText(InquiryExpenses.this, getResources().getText(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void enquiry() {
        // The arguments go in this order: a fixed "v2", the national ID, the token, the service ID
        // and the user ID.
        Service.getService().creatRetrofite().enquiryTuitionExpenses("v2", NationalID, token, ServiceId, userID)
                .enqueue(new Callback<ModelEnquiryExpenses>() {
                    @Override
                    public void onResponse(Call<ModelEnquiryExpenses> call, Response<ModelEnquiryExpenses> response) {
                        // The dialog is hidden first, so it closes in every response branch.
                        progressDi.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {

                            ModelEnquiryExpenses billDetails = response.body();
                            String resMsg = billDetails.getResponse();
                            String errMsg = billDetails.getMessage();

                            // The comparison is case-sensitive, so "success" in any other case
                            // falls through to the message branch.
                            if (resMsg.equals("Success")) {

                                Intent intent;
                                // IDs "217" and "258" use PayExpenses, and any other ID, such as
                                // "360", "361" or "370", uses PayExpenses2.
                                if (ServiceId.equals("217") || ServiceId.equals("258")) {
                                    intent = new Intent(InquiryExpenses.this, PayExpenses.class);

                                }else{
                                    intent = new Intent(InquiryExpenses.this, PayExpenses2.class);
                                }
                                // The whole response model goes along as an extra, together with
                                // the ID and name, so the payment screen doesn't query again.
                                intent.putExtra("BillDetails", billDetails);
                                intent.putExtra("NationalID", NationalID);
                                intent.putExtra("serviceID", ServiceId);
                                intent.putExtra("serviceName", ServiceName);
                                btnInquiry.setClickable(true);
                                startActivity(intent);

                            } else if (resMsg.equals("Error") && errMsg.equals("Invalied SecretKey ")) {

                                // The stored session is cleared before Login opens, and the
                                // task-clearing flags stop the user from navigating back into this
                                // screen.
                                userData.logout();
                                Intent intent = new Intent(InquiryExpenses.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            } else {
                                btnInquiry.setClickable(true);
                                Toast.makeText(InquiryExpenses.this, errMsg, Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            // This covers non-2xx responses and responses with an empty body.
                            btnInquiry.setClickable(true);
                            Toast.makeText(InquiryExpenses.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<ModelEnquiryExpenses> call, Throwable t) {
                        progressDi.hideProgress();
                        btnInquiry.setClickable(true);
                        // The message is chosen by exception type: a socket timeout shows the
                        // connection message, and all other failures show a generic retry message.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(InquiryExpenses.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(InquiryExpenses.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(InquiryExpenses.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
