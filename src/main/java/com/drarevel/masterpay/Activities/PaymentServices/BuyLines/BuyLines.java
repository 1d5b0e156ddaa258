/*
 * Lets the user buy a new phone line from the carrier chosen on the category screen. On creation
 * it loads the stored user id and token, sets the toolbar title from the carrier key passed in the
 * intent, and, if online, fetches the available numbers and their pricing. The numbers fill the
 * spinner and the pricing fields are kept for the confirmation dialog. The request button checks
 * the three text fields, saves the chosen number id and the entered details, then opens that
 * dialog. Confirming sends the purchase with the saved values; a server message about the secret
 * key logs the user out.
 */
package com.drarevel.masterpay.Activities.PaymentServices.BuyLines;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.CustomSpinnerAdapter;
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
import com.drarevel.masterpay.Model.BuyLines.Data;
import com.drarevel.masterpay.Model.BuyLines.ModelLines;
import com.drarevel.masterpay.Network.Api;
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

public class BuyLines extends BaseActivity {

    private LinearLayout back,linProgress;
    private TextView textTitle;
    private EditText editClientName,editNationalNum,editSerial;
    private Spinner spinnerLines;
    /**
     * Price, Commission, EndUserPay and ServiceCost are filled by getLines and only read by
     * detailsDialog; selectedNumberID, SerialNumber, ClientName and NationalID are captured when
     * the request button is pressed and only read by requestLine.
     */
    private String token,userID,Commission,EndUserPay,ServiceCost,selectedNumberID = "",SerialNumber,ClientName,NationalID,Price;
    private Button btnReqLine,btnDone;
    private Api apiService;
    private Dialog dialog;
    private Progress progressDialog;
    private UserData userData;
    private String company,companyName;
    private CardView cardLines;
    /**
     * Set from the lines response; it decides whether the request button is shown at all.
     */
    private Boolean BalancePayable;
    /**
     * Built in the same order as arrListLineData, so a spinner position maps straight back to the
     * matching Data entry and its id.
     */
    private ArrayList<String> arrayStingLineData;
    private ArrayList<Data> arrListLineData;
    private CustomSpinnerAdapter customSpinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_lines);

        // init must run before onClick because the listeners attach to views that init looks up;
        // init also starts the data load through assign.
        init();
        onClick();
    }

    private void init() {
        editClientName = findViewById(R.id.clientName);
        editNationalNum = findViewById(R.id.nationalID);
        editSerial = findViewById(R.id.serial);
        spinnerLines = findViewById(R.id.spinnerLines);
        btnReqLine = findViewById(R.id.btnReqLine);
        linProgress = findViewById(R.id.linProgress);
        cardLines = findViewById(R.id.cardLines);
        back = findViewById(R.id.back);
        textTitle = findViewById(R.id.titleToolbar);


        assign();
    }

    private void assign() {
        // The API client must exist before getLines runs, so this comes first in assign.
        apiService = Service.getService().creatRetrofite();
        // getLines sends userID and token, so the stored credentials are read before the request.
        getUserData();

        setCompanyData();

        // When offline no request is made, so arrListLineData stays null and no pricing is loaded
        // for this screen instance.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            getLines();
        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
        }


    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void setCompanyData() {
        // The key comes from CategoryBuyLines and is also sent to getLines as the company
        // parameter; a key outside the four cases leaves companyName unset.
        company = getIntent().getStringExtra("key_card");
        switch (company) {
            case "vodafone":
                companyName = getResources().getString(R.string.lineVod);
                break;

            case "orange":
                companyName = getResources().getString(R.string.lineOrange);
                break;

            case "etisalat":
                companyName = getResources().getString(R.string.lineEtislat);
                break;

            case "we":
                companyName = getResources().getString(R.string.lineWe);
                break;
        }

        textTitle.setText(companyName);
    }

    private void onClick() {

        btnReqLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isEmpty does not trim, so a field holding only spaces passes this check.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (!editClientName.getText().toString().isEmpty() &&
                            !editNationalNum.getText().toString().isEmpty() &&
                            !editSerial.getText().toString().isEmpty()) {
                        // The selected item id is turned into an int through string concatenation
                        // and used as an index into arrListLineData; this relies on the spinner
                        // being filled from that list in order.
                        selectedNumberID = arrListLineData.get(Integer.parseInt(spinnerLines.getSelectedItemId() + "")).getId();
                        SerialNumber = editSerial.getText().toString();
                        ClientName = editClientName.getText().toString();
                        NationalID = editNationalNum.getText().toString();
                        // The dialog's confirm button sends the values captured here, so edits
                        // made after the dialog opens are not sent.
                        detailsDialog();
                    } else {
                        Toast.makeText(BuyLines.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not simply finish; it clears the task and restarts the category
                // screen.
                Intent intent = new Intent(BuyLines.this, CategoryBuyLines.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void getLines() {

        apiService.getLines(userID, token, company).enqueue(new Callback<ModelLines>() {
            @Override
            public void onResponse(Call<ModelLines> call, Response<ModelLines> response) {
                // A non-2xx status or an empty body both fall through to the generic retry
                // message.
                if (response.isSuccessful() && response.body() != null) {
                    ModelLines modelLines = response.body();

                    String resp = modelLines.getResponse();
                    String msg = modelLines.getMessage();

                    // Only the exact text "Success" counts; any other response value is handled
                    // through the message.
                    if (resp.equals("Success")) {
                        Price = modelLines.getPrice();
                        Commission = modelLines.getCommission();
                        EndUserPay = modelLines.getEndUserPay();
                        BalancePayable = modelLines.getBalancePayable();
                        ServiceCost = modelLines.getServiceCost();

                        arrListLineData = modelLines.getData();

                        // if no lines are returned from the api
                        if (arrListLineData.size() == 0) {
                            cardLines.setVisibility(View.GONE);
                            linProgress.setVisibility(View.GONE);
                            Toast.makeText(BuyLines.this, getResources().getString(R.string.noLines), Toast.LENGTH_LONG).show();
                        } else {
                            // adding the numbers to the arraylist to show in spinner
                            arrayStingLineData = new ArrayList<>();
                            for (int cnt = 0; cnt < arrListLineData.size(); cnt++) {
                                arrayStingLineData.add(arrListLineData.get(cnt).getNumber());
                            }

                            customSpinnerAdapter = new CustomSpinnerAdapter(BuyLines.this, arrayStingLineData);
                            spinnerLines.setAdapter(customSpinnerAdapter);

                            linProgress.setVisibility(View.GONE);
                            // The request button is shown only when the server marks the balance
                            // as payable.
                            if (BalancePayable) {
                                btnReqLine.setVisibility(View.VISIBLE);
                            } else {
                                btnReqLine.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Unlike requestLine, this path logs out without opening the login screen.
                        if (msg.contains("Invalied SecretKey")) {
                            linProgress.setVisibility(View.GONE);
                            userData.logout();
                        } else {
                            linProgress.setVisibility(View.GONE);
                            Toast.makeText(BuyLines.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    linProgress.setVisibility(View.GONE);
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelLines> call, Throwable t) {
                // The progress area is hidden on every failure; the message depends only on the
                // exception class.
                linProgress.setVisibility(View.GONE);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void detailsDialog() {
        // A new dialog is built on each request press and stored in the field so the cancel
        // listener can reach it.
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaolg_aircharge);

        TextView textPrice = dialog.findViewById(R.id.passport_totalCost);
        TextView textPayable = dialog.findViewById(R.id.passport_bill);
        TextView textCommission = dialog.findViewById(R.id.passport_commision);
        TextView textServiceCost = dialog.findViewById(R.id.passport_serviceCost);
        btnDone = dialog.findViewById(R.id.yes);
        Button btnCancel =  dialog.findViewById(R.id.no);

        // Price goes into the passport_bill view and EndUserPay into passport_totalCost.
        textPayable.setText(Price);
        textPrice.setText(EndUserPay);
        textServiceCost.setText(ServiceCost);
        textCommission.setText(Commission);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Blocking the button stops a second purchase while one is in flight;
                    // requestLine turns it back on after any failure except the logout case.
                    btnDone.setClickable(false);
                    // requestLine's callbacks hide this progress dialog, so it must be created
                    // before the call is made.
                    progressDialog = new Progress(BuyLines.this);
                    progressDialog.showProgress(false);

                    requestLine();
                } else {
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });


        dialog.show();
    }

    private void requestLine() {

        // The chosen number id, credentials and client details are sent in this order; all were
        // set in the request button listener.
        apiService.buyLines(selectedNumberID,userID, token, ClientName, NationalID, SerialNumber).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                // The progress dialog is hidden first on every response, whatever its outcome.
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {

                    String resp = response.body().getResponse();
                    String msg = response.body().getMessage();

                    if (resp.equals("Success")) {
                        // On success the back stack is cleared and Home is opened; the
                        // confirmation dialog is not dismissed by hand.
                        Toast.makeText(BuyLines.this, getResources().getString(R.string.paiddone), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(BuyLines.this, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // A secret-key message logs out and clears the task to the login screen.
                        if (msg.contains("Invalied SecretKey")) {
                            userData.logout();
                            Intent intent = new Intent(BuyLines.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            // Re-enabling lets the user retry from the same dialog.
                            btnDone.setClickable(true);
                            Toast.makeText(BuyLines.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    btnDone.setClickable(true);
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                // Network failures hide progress and re-enable the confirm button before the
                // message is chosen by exception class.
                progressDialog.hideProgress();
                btnDone.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
