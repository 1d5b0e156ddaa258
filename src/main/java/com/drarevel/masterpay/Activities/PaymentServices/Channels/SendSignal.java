/*
 * Runs a two-step payment for one fixed service: the user types a card number, an enquiry request
 * fetches the amounts, a dialog shows them, and confirming sends the payment. A click on the
 * inquiry button calls getInvoice, whose success callback stores the amounts in fields and opens
 * showDialogEnquiry. The dialog's confirm button then calls pay, which sends those same fields
 * plus CardNum, so pay relies on a successful enquiry having run first. The inquiry button stays
 * unclickable while a request or the dialog is pending, and error, cancel or dismiss paths make it
 * clickable again. Both callbacks log out and open Login when the server answers Error with the
 * exact secret-key message.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Channels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendSignal extends BaseActivity {

    private LinearLayout back;
    private Button btnInq, yes;
    /**
     * ServiceID is fixed and sent in both requests; CardNum is read on each inquiry click, and the
     * amount strings are filled only by a successful enquiry and passed back unchanged to payBill.
     */
    private String token, userID, ServiceID = "216", CardNum, ServiceCost, Commision, TotalAmount, valueCharge;;
    /**
     * Set from the enquiry response; false hides the confirm button in the dialog.
     */
    private boolean BalancePayable;
    /**
     * Created on the inquiry click and reused by both callbacks, the dialog and pay, so it exists
     * before any of them use it.
     */
    private Progress progressDialog;
    private EditText cardNumber;
    private UserData userData;
    /**
     * A new dialog is built for each successful enquiry.
     */
    private Dialog dialogEnquiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_signal);
        init();
        onClick();
    }
    /**
     * Runs after setContentView, because findViewById needs the inflated layout; it also loads the
     * credentials that both requests send.
     */
    private void init(){
        back = findViewById(R.id.back);
        btnInq = findViewById(R.id.enquirySend);
        cardNumber = findViewById(R.id.cardNumber);
        TextView titleToolbar = findViewById(R.id.titleToolbar);
        titleToolbar.setText(getResources().getString(R.string.sendSignal));

        getUserData();

    }
    private void onClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (SendSignal.this, ChannelCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        btnInq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check comes first; when offline only a toast is shown and the
                // button stays clickable.
                if(AppStatus.getInstance(getApplicationContext()).isOnline()){
                    CardNum = cardNumber.getText().toString();
                    if (CardNum.isEmpty()) {
                        Toast.makeText(SendSignal.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // Blocks a second enquiry while one is in flight; every failure path in
                        // getInvoice makes it clickable again.
                        btnInq.setClickable(false);
                        progressDialog = new Progress(SendSignal.this);
                        progressDialog.showProgress(true);
                        getInvoice();
                    }
                }else {
                    Toast.makeText(SendSignal.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }
    private void getInvoice() {
        // Sends "v2", the user id, token and ServiceID, with empty strings in the other slots, and
        // parses the reply as ModelEnquiry.
        Service.getService().creatRetrofite().enquiry("v2", "", userID, token, ServiceID, "", "")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        // Hidden before branching, so every outcome ends with no spinner.
                        progressDialog.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            ModelEnquiry model = response.body();
                            String Response = model.getResponse();
                            String message = model.getMessage();

                            // Only the exact string "Success" counts as success; the amounts are
                            // copied into fields for the dialog and for pay.
                            if (Response.equals("Success")) {
                                 valueCharge = model.getAmountInServiceProvider();
                                 ServiceCost = model.getServiceCost();
                                 Commision = model.getCommission();
                                 TotalAmount = model.getEndUserPay();
                                 BalancePayable = model.getBalancePayable();

                                showDialogEnquiry();
                            } else if (Response.equals("Error") && message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent = new Intent(SendSignal.this, Login.class);
                                startActivity(intent);
                            } else {
                                btnInq.setClickable(true);
                                Toast.makeText(SendSignal.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            btnInq.setClickable(true);
                            Toast.makeText(SendSignal.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        progressDialog.hideProgress();
                        btnInq.setClickable(true);
                        // Picks the toast by the throwable's type: a socket timeout gives
                        // notConnect, ServerError gives err_try, anything else gives try_again.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(SendSignal.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(SendSignal.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SendSignal.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                        }
                    }
                });
    }
    /**
     * Builds a fresh dialog from the diaolg_aircharge layout, hides its phone row and fills it
     * with the amounts stored by getInvoice.
     */
    private void showDialogEnquiry() {
        dialogEnquiry = new Dialog(SendSignal.this);
        dialogEnquiry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEnquiry.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogEnquiry.setContentView(R.layout.diaolg_aircharge);
        // Back or an outside touch cancels the dialog; without this listener the inquiry button
        // would stay unclickable after the earlier click.
        dialogEnquiry.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btnInq.setClickable(true);
            }
        });

        TextView passportBill = (TextView) dialogEnquiry.findViewById(R.id.passport_bill);
        TextView passportCommision = (TextView) dialogEnquiry.findViewById(R.id.passport_commision);
        TextView passportServiceCost = (TextView) dialogEnquiry.findViewById(R.id.passport_serviceCost);
        TextView passportTotalCost = (TextView) dialogEnquiry.findViewById(R.id.passport_totalCost);
        TextView bill = (TextView) dialogEnquiry.findViewById(R.id.phone_number_air);
        LinearLayout lin_phone = dialogEnquiry.findViewById(R.id.lin_phone);
        lin_phone.setVisibility(View.GONE);

        yes = (Button) dialogEnquiry.findViewById(R.id.yes);
        Button no = (Button) dialogEnquiry.findViewById(R.id.no);

        // The provider amount, commission, service cost and end-user total are shown as the raw
        // strings the server sent.
        passportBill.setText(valueCharge);
        passportCommision.setText(Commision);
        passportServiceCost.setText(ServiceCost);
        passportTotalCost.setText(TotalAmount);
        bill.setVisibility(View.VISIBLE);
        dialogEnquiry.show();

        // When the balance cannot cover the payment, the confirm button is hidden, the cancel
        // button shows the not-enough-credit text, and the inquiry button is made clickable again
        // at once, while the dialog stays open until the user closes it.
        if (!BalancePayable) {
            yes.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
            btnInq.setClickable(true);
            cardNumber.setEnabled(true);
            progressDialog.hideProgress();
        }

        // Disabling the confirm button before pay stops a double payment while the request is
        // pending.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppStatus.getInstance(getApplicationContext()).isOnline()){
                    yes.setClickable(false);
                    progressDialog.showProgress(false);
                    pay();
                }else {
                    Toast.makeText(SendSignal.this,getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

                }

            }
        });

        // Closing by hand makes the inquiry button clickable again, the same as cancelling.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEnquiry.dismiss();
                btnInq.setClickable(true);
            }
        });
    }

    /**
     * Sends the user id, token, ServiceID and CardNum plus valueCharge, TotalAmount and Commision
     * in that order, with empty strings elsewhere; ServiceCost is shown in the dialog but not
     * sent.
     */
    private void pay() {
        Service.getService().creatRetrofite().payBill(userID, token, ServiceID, CardNum, "",
                valueCharge, TotalAmount, Commision, "", "", "")
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        progressDialog.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            String Response = response.body().getResponse();
                            String message = response.body().getMessage();


                            // On success a toast is shown and Home opens with the clear-top and
                            // clear-task flags.
                            if (Response.equals("Success")) {

                                Toast.makeText(SendSignal.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(SendSignal.this, Home.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if (Response.equals("Error") && message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent = new Intent(SendSignal.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // Any other server answer makes the confirm button clickable
                                // again, so the user can retry from the same dialog.
                                yes.setClickable(true);
                                Toast.makeText(SendSignal.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            yes.setClickable(true);
                            Toast.makeText(SendSignal.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        // The toast is chosen the same way as in the enquiry failure callback.
                        progressDialog.hideProgress();
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(SendSignal.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(SendSignal.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SendSignal.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
