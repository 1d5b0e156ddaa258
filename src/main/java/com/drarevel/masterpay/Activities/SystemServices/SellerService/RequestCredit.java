/*
 * Lets the seller request a credit top-up by sending the typed amount and note to requestCredit
 * along with the stored token and user ID. assign loads the token and user ID during init, before
 * the click listeners exist. The add button disables itself and shows a Progress dialog while the
 * request runs. A "Success" reply returns to Home; any other outcome re-enables the button and
 * shows a message.
 */
package com.drarevel.masterpay.Activities.SystemServices.SellerService;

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
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Model.SystemServices.RequestCredit.RequestCreditModel;
import com.drarevel.masterpay.Network.Api;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestCredit extends BaseActivity {
    private EditText AmountValue , NotesValue;
    private Button add ;
    private String token , userID , Amount , Note;
    private TextView textTitle;
    private LinearLayout back;
    /**
     * A new Progress is created for each request and hidden in both callbacks.
     */
    private Progress progressDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_credit);
        init();
        onClick();
    }

    /**
     * init finishes by calling assign, which sets the title and loads the token and user ID that
     * Request needs.
     */
    public void init(){

        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back=(LinearLayout)findViewById(R.id.back);
        AmountValue = (EditText)findViewById(R.id.amount);
        add = (Button)findViewById(R.id.requestCredit);
        NotesValue = (EditText)findViewById(R.id.notes);
        assign();

    }

    private void assign() {

        textTitle.setText(getResources().getString(R.string.requestCredit));
        getUserData();
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(RequestCredit.this , Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i)  ;
            }
        });


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    Amount = AmountValue.getText().toString();
                    Note = NotesValue.getText().toString();

                    // Only the amount is required; an empty note is sent as an empty string.
                    if (Amount.isEmpty()) {
                        Toast.makeText(RequestCredit.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // The button stays unclickable until a callback re-enables it, so repeated
                        // taps cannot queue duplicate requests.
                        add.setClickable(false);
                        progressDialog = new Progress(RequestCredit.this);
                        progressDialog.showProgress(false);

                        Request();
                    }

                }else{
                    Toast.makeText(RequestCredit.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

                }
            }

        });
    }
    private void getUserData() {
        UserData userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();

    }

    private void Request(){

        Api api = Service.getService().creatRetrofite();
        // Arguments are positional, in token, user ID, note, amount order, which must match the
        // Api method's parameters.
        api.requestCredit(token,userID,Note,Amount).enqueue(new Callback<RequestCreditModel>() {
            @Override
            public void onResponse(Call<RequestCreditModel> call, Response<RequestCreditModel> response) {
                // This runs before the body is checked; a null body is logged as the text "null".
                Log.e("** OrderCredit", String.valueOf(response.body()));
                progressDialog.hideProgress();
                // The button is re-enabled before the reply is inspected, so every response
                // outcome, success included, leaves it clickable.
                add.setClickable(true);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        progressDialog.hideProgress();
                        String success = response.body().getResponse();
                        // Success is judged from getResponse, while failures display getMessage
                        // from the same body.
                        if (success.equals("Success")) {
                            Toast.makeText(RequestCredit.this, getResources().getString(R.string.doneRequest), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(RequestCredit.this, Home.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(RequestCredit.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(RequestCredit.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(RequestCredit.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<RequestCreditModel> call, Throwable t) {
                // Same mapping as the response path: a timeout gives notConnect, a ServerError
                // gives err_try, anything else gives try_again; the button is usable again in each
                // case.
                progressDialog.hideProgress();
                add.setClickable(true);
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(RequestCredit.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(RequestCredit.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(RequestCredit.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

}
