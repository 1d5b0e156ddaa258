/*
 * Shows the signed-in user's profile and lets them change their password. onCreate binds the views
 * and reads the stored token, user id and name from UserData. If the device is online, it then
 * requests the profile through Retrofit and fills in name, phone and email. The change-password
 * button opens a dialog that checks its fields locally before changePassword sends the request.
 * The status "tookeen not found" from either request, or "updated" from the password change,
 * clears the stored session and starts Login; getUserData must run first because both requests
 * read its token and userID.
 */
package com.drarevel.masterpay.Activities.SystemServices.Setting;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Model.SystemServices.UserData.ModelChangePassword;
import com.drarevel.masterpay.Model.SystemServices.UserData.ModelUserData;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileUser extends BaseActivity {

    private TextView name, email, phone, textTitle;
    private Button changePass, doneChange;
    private UserData userData;
    /**
     * Set once by getUserData and sent with both the profile request and the password request.
     */
    private String token, userID;
    private ProgressBar progressBar;
    private String txt_phone, txt_email, tt_name;
    private String txt_name;
    /**
     * Rebuilt on every showDialogChangePass call, together with the three EditText fields and
     * doneChange, so changePassword always reads the dialog that is showing.
     */
    private Dialog myDialog;
    private EditText newPass, retryNewPass, oldPass;
    private Progress progressDialog;
    private RelativeLayout layoutProfile;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_user);
        // init must come before onClick, because the listeners are attached to views that init
        // looks up.
        init();
        onClick();
    }

    private void init(){
        name = findViewById(R.id.nameNav);
        email = findViewById(R.id.emailNav);
        phone = findViewById(R.id.phoneNav);
        changePass = findViewById(R.id.changePassword);
        progressBar = findViewById(R.id.progressProfile);
        layoutProfile = findViewById(R.id.layoutProfile);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        // Runs only after every view is bound, since assign writes text into them at once.
        assign();

    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.change_password));
        // Must come before getData, which sends the userID and token that this call loads.
        getUserData();
        // Shows the cached name straight away; getData replaces it with the server's name when the
        // profile response arrives.
        name.setText(txt_name);
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            // Offline, no request is made, so the progress bar is hidden here and fields other
            // than the cached name stay empty.
            getData();

        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.notConnect), Toast.LENGTH_SHORT).show();

        }

    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        txt_name = userData.getName();
    }


    private void onClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startAct = new Intent(ProfileUser.this, Home.class);
                // CLEAR_TOP makes an existing Home in the task come forward and finishes the
                // activities above it, this one included.
                startAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startAct);
            }
        });
        changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogChangePass();
            }
        });
    }

    private void getData() {
        Service.getService().creatRetrofite().getUserData(userID, token).enqueue(new Callback<ModelUserData>() {
            @Override
            public void onResponse(Call<ModelUserData> call, Response<ModelUserData> response) {
                // Needs both a 2xx code and a parsed body; anything else hides the progress bar
                // and asks the user to try again.
                if (response.isSuccessful() && response.body() != null) {

                    try {
                        // When the server reports this exact status, the stored session is cleared
                        // and the user goes to Login with the back stack cleared.
                        String check = response.body().getStatus();
                        if (check.equals("tookeen not found")) {
                            userData.logout();
                            startActivity(new Intent(ProfileUser.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }

                    } catch (Exception e) {
                        // a profile response carries no status, so the user data is filled in here

                        txt_phone = response.body().getMob();
                        // All three values come from the same body and are written to the views on
                        // the main thread, where Retrofit delivers the callback on Android.
                        txt_email = response.body().getEmail();
                        tt_name = response.body().getNamen();
                        name.setText(tt_name);
                        phone.setText(txt_phone);
                        email.setText(txt_email);

                        layoutProfile.setVisibility(View.GONE);
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ProfileUser.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<ModelUserData> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Only the exception type picks the message: a socket timeout shows the
                // not-connected text, a Volley ServerError shows err_try, and anything else shows
                // try_again.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ProfileUser.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ProfileUser.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ProfileUser.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    private void showDialogChangePass() {

        // A new Dialog with no title and a transparent window background is built on every tap, so
        // the layout's own background is the only one drawn.
        myDialog = new Dialog(ProfileUser.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.dialog_change_password);

        newPass = myDialog.findViewById(R.id.newPass);
        retryNewPass = myDialog.findViewById(R.id.retryNewPass);
        oldPass = myDialog.findViewById(R.id.oldPass);
        doneChange = myDialog.findViewById(R.id.doneChange);

        myDialog.show();

        doneChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // All three fields must be non-empty before the two new-password entries are
                    // compared. For example, "abc" and "abd" show valdPass and send nothing.
                    if (newPass.getText().toString().isEmpty() || retryNewPass.getText().toString().isEmpty() || oldPass.getText().toString().isEmpty()) {
                        Toast.makeText(ProfileUser.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!newPass.getText().toString().equals(retryNewPass.getText().toString())) {
                            Toast.makeText(ProfileUser.this, getResources().getString(R.string.valdPass), Toast.LENGTH_LONG).show();
                        } else {
                            // Blocks a second tap from sending another request; both callbacks of
                            // changePassword make the button clickable again.
                            doneChange.setClickable(false);
                            progressDialog = new Progress(ProfileUser.this);
                            progressDialog.showProgress(false);
                            changePassword();


                        }
                    }
                } else {
                    Toast.makeText(ProfileUser.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void changePassword() {
        // Sends userID, token, new password and old password in that order, read from the dialog
        // fields when the call is made.
        Service.getService().creatRetrofite().changePassword(userID, token, newPass.getText().toString(), oldPass.getText().toString()).enqueue(new Callback<ModelChangePassword>() {
            @Override
            public void onResponse(Call<ModelChangePassword> call, Response<ModelChangePassword> response) {
                // The progress indicator is hidden and the button re-enabled before the status is
                // checked, so every outcome leaves the dialog usable again.
                progressDialog.hideProgress();
                doneChange.setClickable(true);
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().getStatus();
                    if (status.equals("tookeen not found")) {
                        userData.logout();
                        startActivity(new Intent(ProfileUser.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    } else if (status.equals("updated")) {
                        Toast.makeText(ProfileUser.this, "Done change password", Toast.LENGTH_LONG).show();
                        myDialog.dismiss();
                        userData.logout();
                        startActivity(new Intent(ProfileUser.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        // Any other status text from the server is shown to the user unchanged.
                        Toast.makeText(ProfileUser.this, status, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ProfileUser.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelChangePassword> call, Throwable t) {
                // Same clean-up as onResponse, followed by the same mapping from exception type to
                // message that getData uses.
                progressDialog.hideProgress();
                doneChange.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ProfileUser.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ProfileUser.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ProfileUser.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

}
