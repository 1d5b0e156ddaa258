/*
 * Runs a two-stage credit transfer from the logged-in seller to an agent. The confirm button sends
 * the typed center ID to getAgentName; a "Success" reply stores the agent's name and id, hides the
 * lookup field and button, and reveals layoutValue. The pay button then calls checkCredit with the
 * typed amount, and only a "Done" body chains into convertCredit, which submits the transfer to
 * the stored agent id and returns to Home on "Done Transformation". A "tookeen not found" reply
 * from any of the three calls logs the user out and clears the task to Login. The token and user
 * ID are read once from UserData during init and reused by every request.
 */
package com.drarevel.masterpay.Activities.SystemServices.SellerService;

import android.app.ProgressDialog;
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
import com.drarevel.masterpay.Model.SystemServices.TransferCredit.AgentName.ModelAgentName;
import com.drarevel.masterpay.Model.SystemServices.TransferCredit.ModelConvertCredit;
import com.drarevel.masterpay.Network.Api;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditTransfer extends BaseActivity {
    private LinearLayout back;
    private TextView agentName, enter, status, textTitle;
    private EditText value, txt_centerName, notes;
    private Button pay, confirm;
    private ProgressDialog progressPay, progressConfirm;
    private UserData userData;
    private LinearLayout layoutValue;
    /**
     * resselerid is filled only by a successful getAgentName reply, and convertCredit sends it as
     * the recipient; before that it is null.
     */
    private String token, userID, CenterID, resselerid;
    /**
     * amount is captured once when pay is pressed, so checkCredit and convertCredit both send the
     * same value even though convertCredit runs later.
     */
    private String name, amount;
    private Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_transfer);
        // init must run before onclick: the listeners use views found in init, and the requests
        // need the api, token and userID set up in assign.
        init();
        onclick();
    }

    private void init() {
        value = (EditText) findViewById(R.id.value_agent);
        pay = (Button) findViewById(R.id.pay_transfer);
        status = (TextView) findViewById(R.id.status_transfer);
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        notes = (EditText) findViewById(R.id.notes_agent);
        agentName = (TextView) findViewById(R.id.agentName);
        txt_centerName = (EditText) findViewById(R.id.centerNum);
        confirm = (Button) findViewById(R.id.confirm);
        enter = (TextView) findViewById(R.id.enter);
        layoutValue = (LinearLayout) findViewById(R.id.layoutValue);
        assign();
    }

    private void assign() {
        // This instance serves getAgentName and checkCredit; convertCredit builds its own local
        // one.
        api = Service.getService().creatRetrofite();
        textTitle.setText(getResources().getString(R.string.Credit_transfer));
        getUserData();
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent back = new Intent(CreditTransfer.this, Home.class);
                back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(back);
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Only emptiness is checked: the amount text goes to the server unparsed, and
                    // a note is required here (unlike RequestCredit).
                    if (!value.getText().toString().isEmpty() && !notes.getText().toString().isEmpty()) {
                        // pay stays unclickable while a request is in flight, so a second tap
                        // cannot start another transfer; only retryable outcomes re-enable it.
                        pay.setClickable(false);
                        amount = value.getText().toString();
                        progressPay = new ProgressDialog(CreditTransfer.this);
                        progressPay.setMessage(getResources().getString(R.string.wait));
                        progressPay.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // The dialog cannot be cancelled by the user, so the screen stays blocked
                        // until a callback dismisses it, possibly after convertCredit has also
                        // finished.
                        progressPay.setCancelable(false);
                        progressPay.setCanceledOnTouchOutside(false);
                        progressPay.show();
                        checkCredit();
                    } else {
                        Toast.makeText(CreditTransfer.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The agent lookup is only attempted with a non-empty center ID; any other
                    // text is sent unchanged.
                    if (txt_centerName.getText().toString().equals("")) {
                        Toast.makeText(CreditTransfer.this, getResources().getString(R.string.enter_centerName), Toast.LENGTH_SHORT).show();
                    } else {
                        // On success confirm is hidden rather than re-enabled; on errors the
                        // callbacks make it clickable again for another try.
                        confirm.setClickable(false);
                        CenterID = txt_centerName.getText().toString();
                        progressConfirm = new ProgressDialog(CreditTransfer.this);
                        progressConfirm.setMessage(getResources().getString(R.string.wait));
                        progressConfirm.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // Unlike progressPay, this dialog keeps the default cancel behaviour, so
                        // the user can dismiss it while the lookup is running.
                        progressConfirm.show();
                        getAgentName();
                    }
                } else {
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void getAgentName() {
        // Arguments are positional and must follow the Api method's parameter order, which differs
        // between the calls in this file (center ID, token, user ID here; user ID, amount, token
        // in checkCredit).
        api.getAgentName(CenterID, token, userID).enqueue(new Callback<ModelAgentName>() {
            @Override
            public void onResponse(Call<ModelAgentName> call, Response<ModelAgentName> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A "tookeen not found" response is handled as a lost session: the user is
                    // logged out and the task is cleared to Login. Other replies are shown.
                    if (response.body().getResponse().equals("Success")) {
                        // The agent's id is kept in resselerid for convertCredit; the name is only
                        // displayed.
                        name = response.body().getAgentData().getFullName();
                        resselerid = response.body().getAgentData().getId();
                        agentName.setText(name);
                        // The label is a fixed string, not a string resource.
                        enter.setText("الوكيل : ");
                        // These three calls switch the screen from lookup mode to payment mode;
                        // nothing in this class shows the lookup field again, so choosing another
                        // agent means leaving the activity.
                        txt_centerName.setVisibility(View.GONE);
                        confirm.setVisibility(View.GONE);
                        layoutValue.setVisibility(View.VISIBLE);
                        progressConfirm.dismiss();
                    } else if (!response.body().getResponse().equals("tookeen not found")) {
                        progressConfirm.dismiss();
                        confirm.setClickable(true);
                        // The server's reply text is shown to the user as it is.
                        Toast.makeText(CreditTransfer.this, response.body().getResponse(), Toast.LENGTH_LONG).show();
                    } else {
                        progressConfirm.dismiss();
                        userData.logout();
                        Intent intentLogin = new Intent(CreditTransfer.this, Login.class);
                        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentLogin);
                    }
                } else {
                    // An HTTP error or an empty body is treated as retryable: the dialog closes
                    // and confirm works again.
                    progressConfirm.dismiss();
                    confirm.setClickable(true);
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelAgentName> call, Throwable t) {
                progressConfirm.dismiss();
                confirm.setClickable(true);
                // The throwable type picks the message: a timeout gives notConnect, a ServerError
                // gives err_try, and anything else gives try_again.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void checkCredit() {
        // The reply is a plain string compared exactly against "Done" and "tookeen not found".
        api.checkCredit(userID, amount, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // On "Done" the pay dialog stays open and pay stays unclickable;
                    // convertCredit's callbacks close or reset them.
                    if (response.body().equals("Done"))
                        convertCredit();
                    else if (response.body().equals("tookeen not found")) {
                        userData.logout();
                        Intent intentLogin = new Intent(CreditTransfer.this, Login.class);
                        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentLogin);
                        progressPay.dismiss();
                    } else {
                        // Every other body is treated as insufficient credit, whatever its text.
                        // Pay is hidden and left unclickable, so this screen offers no retry after
                        // this branch.
                        Toast.makeText(CreditTransfer.this, R.string.no_enough_credit, Toast.LENGTH_SHORT).show();
                        status.setVisibility(View.VISIBLE);
                        pay.setVisibility(View.GONE);
                        status.setText(getResources().getString(R.string.no_enough_credit));
                        progressPay.dismiss();
                    }
                } else {
                    // Only HTTP errors or an empty body re-enable pay for a retry.
                    progressPay.dismiss();
                    pay.setClickable(true);
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressPay.dismiss();
                pay.setClickable(true);
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void convertCredit() {
        // This local api shadows the field, so the transfer goes through a freshly created
        // service.
        Api api;
        api = Service.getService().creatRetrofite();
        // The "" + prefixes make string arguments. If no agent lookup succeeded, resselerid is
        // null and is sent as the text "null". The note is read from the field at send time, not
        // when pay was pressed.
        api.convertCredit(userID, token, "" + amount, notes.getText().toString(), "" + resselerid).enqueue(new Callback<ModelConvertCredit>() {
            @Override
            public void onResponse(Call<ModelConvertCredit> call, Response<ModelConvertCredit> response) {
                // The dialog opened by the pay button is closed here for every response outcome,
                // before the branches run.
                progressPay.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // This local status shadows the status TextView field inside this method.
                    String status = response.body().getStatus();
                    // Only this exact text counts as a completed transfer; the server text is
                    // toasted and the user is sent back to Home.
                    if (status.equals("Done Transformation")) {
                        Toast.makeText(CreditTransfer.this, status, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(CreditTransfer.this, Home.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else if (status.equals("tookeen not found")) {
                        userData.logout();
                        Intent intentlogin = new Intent(CreditTransfer.this, Login.class);
                        intentlogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentlogin);
                    } else {
                        // Any other status is shown verbatim, and pay is re-enabled so the user
                        // can try again.
                        pay.setClickable(true);
                        Toast.makeText(CreditTransfer.this, status, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pay.setClickable(true);
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelConvertCredit> call, Throwable t) {
                progressPay.dismiss();
                pay.setClickable(true);
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(CreditTransfer.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }
}
