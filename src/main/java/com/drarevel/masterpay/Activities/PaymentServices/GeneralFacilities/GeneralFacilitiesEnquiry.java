/*
 * Collects the account number, and for gas the meter reading, checks them, then sends an enquiry
 * and routes by the reply: a found bill goes to the payment screen with the bill and every input,
 * a rejected key logs out to Login, and anything else is shown as a toast. The button is disabled
 * from submit until a callback re-enables it, which keeps one request in flight. The extras
 * billsID and billsName are carried both ways so the back button can rebuild the providers list.
 */
package com.drarevel.masterpay.Activities.PaymentServices.GeneralFacilities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Looks up the bill of one provider ("serviceID") of a bill type ("billsID"); gas (232) also takes
 * the meter reading. A bill found opens GeneralFacilitiesPay, and on a rejected session it signs
 * out.
 */
public class GeneralFacilitiesEnquiry extends BaseActivity {
    private EditText edit_num, edit_meter;
    private Button btn_enquiry;
    private Progress progressDialog;
    private UserData userData;
    /**
     * Extras from the providers screen, plus number, which is fixed when the enquiry is submitted.
     */
    private String title, serviceID, billsID, billsName, number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_facilities_enquiry);

        TextView textTitle = findViewById(R.id.titleToolbar);
        LinearLayout back = findViewById(R.id.back);
        edit_num = findViewById(R.id.number);
        edit_meter = findViewById(R.id.meterReading);
        btn_enquiry = findViewById(R.id.enquiry);
        title = getIntent().getStringExtra("title");
        serviceID = getIntent().getStringExtra("serviceID");
        billsID = getIntent().getStringExtra("billsID");
        billsName = getIntent().getStringExtra("billsName");
        userData = new UserData(this);
        textTitle.setText(title);
        // Only gas shows the meter field; "232".equals stays false when billsID is null.
        edit_meter.setVisibility("232".equals(billsID) ? View.VISIBLE : View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back passes the bill type so the providers list can be fetched again.
                Intent intent = new Intent(GeneralFacilitiesEnquiry.this, GeneralFacilitiesCompanies.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("billsID", billsID);
                intent.putExtra("billsName", billsName);
                startActivity(intent);
            }
        });

        btn_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: connection first, then the number, then the meter only when
                // its field is shown.
                if (!AppStatus.getInstance(getApplicationContext()).isOnline())
                    Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                else if (edit_num.getText().toString().isEmpty()
                        || (edit_meter.getVisibility() == View.VISIBLE && edit_meter.getText().toString().isEmpty()))
                    Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                else {
                    // Disabled before the dialog and request so a second tap cannot send a
                    // duplicate enquiry.
                    btn_enquiry.setClickable(false);
                    // The number is copied at submit time, so the value sent and passed on is what
                    // was typed when the button was pressed.
                    number = edit_num.getText().toString();
                    progressDialog = new Progress(GeneralFacilitiesEnquiry.this);
                    progressDialog.showProgress(false);
                    enquiry();
                }
            }
        });
    }

    private void enquiry() {
        // The meter text is sent for every bill type, so other bills send whatever the hidden
        // field holds.
        Service.getService().creatRetrofite().enquiry("v2", serviceID, userData.getUserID(), userData.getToken(), billsID, number, edit_meter.getText().toString())
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        // Both callbacks hide the dialog and re-enable the button before anything
                        // else, so each outcome ends the busy state.
                        progressDialog.hideProgress();
                        btn_enquiry.setClickable(true);
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        } else if (response.body().getResponse().equals("Success")) {
                            Intent intent = new Intent(GeneralFacilitiesEnquiry.this, GeneralFacilitiesPay.class);
                            // The whole reply goes on as an extra, which putExtra accepts only
                            // because ModelEnquiry is Serializable or Parcelable.
                            intent.putExtra("BillDetails", response.body());
                            intent.putExtra("title", title);
                            intent.putExtra("serviceId", serviceID);
                            intent.putExtra("number", number);
                            intent.putExtra("billsID", billsID);
                            intent.putExtra("billsName", billsName);
                            intent.putExtra("MeterReading", edit_meter.getText().toString());
                            startActivity(intent);
                        } else if (response.body().getResponse().equals("Error") && "Invalied SecretKey ".equals(response.body().getMessage())) {
                            userData.logout();
                            Intent intent = new Intent(GeneralFacilitiesEnquiry.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else
                            Toast.makeText(GeneralFacilitiesEnquiry.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        progressDialog.hideProgress();
                        btn_enquiry.setClickable(true);
                        // A timeout gets the connection message, any other failure the general
                        // retry message; the inputs stay filled so the user can press again.
                        Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(t instanceof SocketTimeoutException
                                ? R.string.notConnect : R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
