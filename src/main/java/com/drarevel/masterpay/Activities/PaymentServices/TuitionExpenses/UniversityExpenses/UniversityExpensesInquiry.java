/*
 * Takes a national ID for the chosen university service, sends a bill enquiry and, on success,
 * opens the payment screen. onCreate runs init (bind views), then assign (read the ServiceName and
 * ServiceID extras and load the token and user ID), then onClick. A click on the enquiry button
 * checks connectivity and non-empty input, disables the button, shows a progress dialog, stores
 * the ID and calls enquiry. Its callback routes the result. A "Success" response goes to
 * UniversityExpensesPay with the enquiry model and extras. An "Error" with the secret-key message
 * logs out and opens Login. Anything else re-enables the button and shows a toast.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.UniversityExpenses;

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

public class UniversityExpensesInquiry extends BaseActivity {

    private TextView textTitle;
    private EditText txtNationalID;
    private LinearLayout back;
    private Button enquiry;
    /**
     * token and userID are read once in getUserData during onCreate. Session data changed later is
     * not seen by this instance.
     */
    private String token, ServiceName, ServiceID, userID;
    /**
     * Captured at click time, so edits to the field while the request runs do not change what is
     * forwarded to the pay screen as "Number".
     */
    private String NationalID;
    private UserData userData;
    /**
     * Replaced on every accepted click. The callbacks hide whichever dialog this field holds at
     * that moment.
     */
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university_expenses_inquiry);
        init();
        // Listeners reference back, enquiry and txtNationalID, so init has to assign them first.
        onClick();
    }

    private void init() {

        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        enquiry = (Button) findViewById(R.id.enquiry);
        txtNationalID = (EditText) findViewById(R.id.nationalID);

        assign();

    }

    private void assign() {
        ServiceName = getIntent().getStringExtra("ServiceName");
        ServiceID = getIntent().getStringExtra("ServiceID");

        textTitle.setText(ServiceName);

        getUserData();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UniversityExpensesInquiry.this, UniversityExpensesCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Only emptiness is checked. For example, "  " is not empty, so it passes and
                    // is sent as the national ID.
                    if (txtNationalID.getText().toString().isEmpty()) {
                        Toast.makeText(UniversityExpensesInquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {

                        // Blocks repeat taps while the request is pending. Every callback branch
                        // that stays on this screen makes the button clickable again.
                        enquiry.setClickable(false);
                        progressDialog = new Progress(UniversityExpensesInquiry.this);
                        progressDialog.showProgress(false);
                        NationalID = txtNationalID.getText().toString();

                        enquiry();
                    }
                } else {
                    Toast.makeText(UniversityExpensesInquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    private void getUserData() {
        userData = new UserData(UniversityExpensesInquiry.this);
        token = userData.getToken();
        userID = userData.getUserID();
    }


    private void enquiry() {

        // ServiceID comes from the intent extras, userID and token from UserData, and NationalID
        // from the input; the remaining literals are sent as written.
        Service.getService().creatRetrofite().enquiry("v2", ServiceID, userID, token, "293", NationalID, ""
        ).enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {

                // Hidden first, so the dialog closes on every response whatever its content.
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {

                    ModelEnquiry modelEnquiry = response.body();
                    String response_ = modelEnquiry.getResponse();
                    String message = modelEnquiry.getMessage();
                    // An exact, case-sensitive match, so for example "success" falls to the last
                    // branch and shows the server message.
                    if (response_.equals("Success")) {
                        Intent intent = new Intent(UniversityExpensesInquiry.this, UniversityExpensesPay.class);
                        // Passing the model as an extra compiles only because ModelEnquiry is
                        // Serializable or Parcelable.
                        intent.putExtra("BillDetails", modelEnquiry);
                        intent.putExtra("Number", NationalID);
                        intent.putExtra("ServiceID", ServiceID);
                        intent.putExtra("ServiceName", ServiceName);
                        startActivity(intent);
                    } else if (response_.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(UniversityExpensesInquiry.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        enquiry.setClickable(true);
                        // The server's own message is shown as is.
                        Toast.makeText(UniversityExpensesInquiry.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    enquiry.setClickable(true);
                    Toast.makeText(UniversityExpensesInquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                // Both steps happen before the message is chosen, so any network failure leaves
                // the screen ready for another attempt.
                progressDialog.hideProgress();
                enquiry.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(UniversityExpensesInquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(UniversityExpensesInquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UniversityExpensesInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

}
