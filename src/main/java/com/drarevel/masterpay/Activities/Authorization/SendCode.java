/*
 * Runs the verification-code screen: the user types a code, and on Send the activity checks
 * connectivity and non-empty input, locks the button, shows a progress dialog and posts the code
 * with the stored center id and IP record through the Retrofit service. A "Success" reply saves
 * the returned secret key, center id, name and the code into UserData and opens Home. Any other
 * reply or failure shows a toast and unlocks the button. Resend asks the server for a new code for
 * the center id and stores the returned id. The login link clears the stored values and goes back
 * to Login.
 */
package com.drarevel.masterpay.Activities.Authorization;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Model.Authorization.ModelConfirmCode;
import com.drarevel.masterpay.Model.Authorization.ModelResendCode;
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
 * Code holds the last submitted input. CenterId and IpRecord are read from UserData once, in
 * assign, and are sent with every confirm request. A resend writes its new center id only to
 * UserData, so these fields keep their startup values.
 */
public class SendCode extends BaseActivity  {
    private Button btnSend , btnResend;
    private String Code, CenterId , IpRecord;
    private LinearLayout lin_login;
    private EditText editTextCode;
    private UserData userData;
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_code);
        // init has to run before onClick, because the listeners use the views, userData and
        // progressDialog that init and assign set.
        init();
        onClick();

    }
    // find View
    private void init() {
        btnSend = findViewById(R.id.send);
        btnResend = findViewById(R.id.resend);
        editTextCode = findViewById(R.id.code);
        lin_login = findViewById(R.id.login);
        // The id and IP record are cached here, so values written to UserData later are not picked
        // up until the activity is created again.
        assign();
    }
    private void assign(){
        progressDialog=new Progress(this);
        userData = new UserData(this);
        IpRecord = userData.getIpRecord();
        CenterId = userData.getCenterId();
    }
    // onClick
    private void onClick() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before the input, so with no network the user sees the
                // connection message even when the field is empty.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (editTextCode.getText().toString().isEmpty()) {
                        Toast.makeText(SendCode.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // Locking the button stops repeat submissions while the request runs.
                        // Every non-success path in confirmCode unlocks it again. The success path
                        // does not, because the activity finishes.
                        btnSend.setClickable(false);
                        progressDialog.showProgress(false);
                        Code = editTextCode.getText().toString();
                        confirmCode();
                    }
                } else {
                    Toast.makeText(SendCode.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // send again
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    btnResend.setClickable(false);
                    // A new Progress replaces the field, so the hideProgress calls in the resend
                    // callbacks and any later confirm act on this instance.
                    progressDialog = new Progress(SendCode.this);
                    progressDialog.showProgress(false);
                    reSendCode();
                } else {
                    Toast.makeText(SendCode.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

                }
            }
        });

        lin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cached center id, IP record and received-message value are blanked before
                // going to Login, so the next login does not reuse this pending verification.
                userData.setCenterId("");
                userData.setIpRecord("");
                userData.setReceivedMessage("");

                Intent intent=new Intent(SendCode.this,Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }
    // confirm code
    private void confirmCode() {
        Service.getService().creatRetrofite().confirmCode(Code, CenterId, IpRecord).enqueue(new Callback<ModelConfirmCode>() {
            @Override
            public void onResponse(Call<ModelConfirmCode> call, Response<ModelConfirmCode> response) {
                // The dialog is hidden before any branch, so every HTTP outcome, success or not,
                // clears it.
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String st = response.body().getStatus();
                    // Status matching is exact and case-sensitive. A value such as "success" falls
                    // through to the last branch and is shown raw in a toast.
                    if (st.equals("Success")) {
                        String centerIdd = response.body().getCenterId();
                        String secretKey = response.body().getSecretKey();
                        String userName = response.body().getName();
                        // The credentials are saved before Home starts, so Home can read them from
                        // UserData. The clear flags and finish keep this screen out of the back
                        // stack.
                        createShared(secretKey, centerIdd, userName, Code);
                        Intent intent = new Intent(SendCode.this, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (st.equals("Error")) {
                        btnSend.setClickable(true);
                        String msgError = response.body().getMessage();
                        // Only these two server messages are mapped to localized strings. Any
                        // other message text is shown exactly as received.
                        if (msgError.equals("Account Not Found")) {
                            Toast.makeText(SendCode.this, R.string.usernotfound, Toast.LENGTH_LONG).show();
                        }else if (msgError.equals("Suspended Account")) {
                            Toast.makeText(SendCode.this, R.string.user_bloked, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SendCode.this, msgError, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // An unrecognized status, neither Success nor Error, is shown to the user
                        // as is.
                        btnSend.setClickable(true);
                        Toast.makeText(SendCode.this, st, Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // This covers a non-2xx HTTP code or an empty body. In both cases the user
                    // gets a generic retry message.
                    btnSend.setClickable(true);
                    Toast.makeText(SendCode.this, (getResources().getString(R.string.pleaseTryagain)), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<ModelConfirmCode> call, Throwable t) {

                progressDialog.hideProgress();
                btnSend.setClickable(true);
                // Failures are sorted by exception type: a timeout gets the connection message, a
                // ServerError gets the error message, and anything else gets the generic retry
                // text.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(SendCode.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if (t instanceof ServerError) {
                    Toast.makeText(SendCode.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(SendCode.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                }

            }
        });

    }
    // resend code
    private void reSendCode() {
        // Resend sends only the center id. The IP record and the typed code are not part of this
        // request.
        Service.getService().creatRetrofite().resendCode(CenterId).enqueue(new Callback<ModelResendCode>() {
            @Override
            public void onResponse(Call<ModelResendCode> call, Response<ModelResendCode> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String st = response.body().getStatus();
                     // The button is unlocked and the dialog hidden before the status checks, so
                     // all three status branches leave the screen usable.
                     btnResend.setClickable(true);
                     progressDialog.hideProgress();
                    if (st.equals("Success")) {
                        String centerIdD = response.body().getCenterId();
                        // On success the new center id is stored, ReceivedMessage is set to "No",
                        // and the cached IpRecord is written back unchanged.
                        userData.setReceivedMessage("No");
                        userData.setIpRecord(IpRecord);
                        userData.setCenterId(centerIdD);
                        Toast.makeText(SendCode.this, getResources().getString(R.string.doneSend), Toast.LENGTH_LONG).show();

                    } else if (st.equals("Error")) {
                        String mess = response.body().getMessage();

                        if (mess.equals("Account Not Found")) {
                            Toast.makeText(SendCode.this, R.string.usernotfound, Toast.LENGTH_LONG).show();
                        }else if (mess.equals("Suspended Account")) {
                            Toast.makeText(SendCode.this, R.string.user_bloked, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SendCode.this, mess, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(SendCode.this, st, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    btnResend.setClickable(true);
                    progressDialog.hideProgress();
                    Toast.makeText(SendCode.this, (getResources().getString(R.string.pleaseTryagain)), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelResendCode> call, Throwable t) {
                progressDialog.hideProgress();
                btnResend.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(SendCode.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if (t instanceof ServerError) {
                    Toast.makeText(SendCode.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();


                } else {
                    Toast.makeText(SendCode.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                }

            }

        });
    }
    // Create Shared
    private void createShared(String key1, String key2, String key3, String key4) {
        // The arguments map in order: key1 is the secret key, key2 the center id and key3 the user
        // name, followed by the literal "Yes". The entered code is then stored on its own as the
        // confirm code.
        userData.createUserData(key1, key2, key3, "Yes");
        userData.setConfirmCode(key4);
    }
}
