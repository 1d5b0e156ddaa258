/*
 * Handles sign-in and the screens around it. A login click checks connectivity, blocks a launch
 * already flagged for update, and requires all three fields to be filled. It then shows a progress
 * dialog and asks the server for the current version before any credentials are sent. checkVersion
 * calls login only when that version is 1, so the two requests run in that order and share the
 * progressDialog field, which their callbacks hide. A successful login stores data in UserData,
 * and onResume reads it back to route to Home or SendCode.
 */
package com.drarevel.masterpay.Activities.Authorization;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.SystemServices.SellerService.CreateNewCenter;
import com.drarevel.masterpay.Model.Authorization.ModelLogin;
import com.drarevel.masterpay.Model.Authorization.ModelVersion;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.Utils.UtilsFunctions;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends BaseActivity {

    private Button login_but, update, createAccount;
    private EditText name, pass, id;
    private TextView androidID, terms_and_conditions_label;
    /**
     * Android ID read once in assign; it is sent with the login request and copied into the
     * androidID label only when the showID row is tapped.
     */
    private String DeviceID;
    private LinearLayout technicalSupport, showAndroidID;

    private UserData userData;
    /**
     * Only assigned in the login click handler, right before checkVersion, so both network
     * callbacks rely on that click having created it first.
     */
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // init must run before onClick: the listeners are attached to the views it looks up, and
        // its assign step fills DeviceID and userData, which the listeners and onResume read.
        init();
        onClick();
    }

    private void init() {
        login_but = findViewById(R.id.btn_login);
        update = findViewById(R.id.btn_update);
        name = findViewById(R.id.userName);
        pass = findViewById(R.id.password);
        id = findViewById(R.id.centerID);


        technicalSupport = findViewById(R.id.technicalSupport);
        createAccount = findViewById(R.id.createAcc);
        showAndroidID = findViewById(R.id.showID);
        androidID = findViewById(R.id.androidID);
        terms_and_conditions_label = findViewById(R.id.terms_and_conditions_label);
        assign();
    }

    private void assign() {
        // Secure.ANDROID_ID is a hex string kept by the platform for this device and app signing
        // key, so it stays the same across launches.
        DeviceID = Settings.Secure.getString(Login.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        userData = new UserData(Login.this);

        // The null check comes first so equals is never called on a missing extra; a keyVersion of
        // "update" marks a launch already known to be outdated, and the same test later stops the
        // login click.
        if (getIntent().getStringExtra("keyVersion") != null && getIntent().getStringExtra("keyVersion").equals("update")) {
            update.setVisibility(View.VISIBLE);
        }
    }

    private void onClick() {
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Downloading the new build needs a connection, so an offline tap only shows a
                // toast and never reaches the permission request.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    upgradeNewVersion();
                } else {
                    Toast.makeText(Login.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Login.this, CreateNewCenter.class);
                i.putExtra("typeOp", "outSystem");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        technicalSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTechnicalSupport();
            }
        });

        login_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Even when online, an update-flagged launch never reaches the network and
                    // only repeats the update prompt.
                    if (getIntent().getStringExtra("keyVersion") != null && getIntent().getStringExtra("keyVersion").equals("update")) {
                        Toast.makeText(Login.this, getResources().getString(R.string.update_now), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only exact emptiness is rejected; a field holding spaces passes and is
                        // sent as typed.
                        if (name.getText().toString().equals("") || pass.getText().toString().equals("") || id.getText().toString().equals("")
                        ) {
                            Toast.makeText(Login.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                        } else {
                            // A fresh Progress is made for each attempt and shown before the
                            // version request; the callbacks of checkVersion and login hide it
                            // when their flow ends.
                            progressDialog = new Progress(Login.this);
                            progressDialog.showProgress(false);
                            checkVersion();
                        }
                    }
                } else {
                    Toast.makeText(Login.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        showAndroidID.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                androidID.setText(DeviceID);
                androidID.setVisibility(View.VISIBLE);
            }
        });

        SpannableString ss = new SpannableString(getResources().getString(R.string.agreeToTermsAndConditions));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Login.this, PrivacyPolicy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        };
        // Character range of the "terms and conditions" link inside the label text
        ss.setSpan(clickableSpan, 58, 72, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span is applied to the string before it is set on the label, so the label receives
        // the text with the link already in place.
        terms_and_conditions_label.setText(ss);
        // Without LinkMovementMethod the ClickableSpan never receives taps and the label is plain
        // text.
        terms_and_conditions_label.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Asynchronous version gate run before each login attempt. A "Done" reply compares the server
     * version with 1 and then either shows the update button or continues to login. An "Error"
     * reply shows the server's own message. A failed or empty response shows a retry toast.
     */
    private void checkVersion() {
        Service.getService().creatRetrofite().checkVersion().enqueue(new Callback<ModelVersion>() {
            @Override
            public void onResponse(@NonNull Call<ModelVersion> call, @NonNull Response<ModelVersion> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String Response = response.body().getResponse();
                    if (Response.equals("Done")) {
                        // The version arrives as a string and is parsed here; for example "1"
                        // leads to login and "2" to the update prompt and button.
                        int versionCode = Integer.parseInt(response.body().getVersion());
                        // Any server version other than 1 means this build is outdated
                        if (versionCode != 1) {
                            progressDialog.hideProgress();
                            Toast.makeText(Login.this, getResources().getString(R.string.update_now), Toast.LENGTH_SHORT).show();
                            update.setVisibility(View.VISIBLE);
                        } else {
                            // The confirm code and Firebase token come from stored UserData rather
                            // than the form; they are read at this moment and passed through to
                            // the login request.
                            String confirmCode = userData.getConfirmCode();
                            String fireBaseToken = userData.getFireBaseToken();
                            login(name.getText().toString(),
                                    pass.getText().toString(),
                                    id.getText().toString(),
                                    confirmCode,
                                    fireBaseToken);
                        }
                    } else if (Response.equals("Error")) {
                        progressDialog.hideProgress();
                        Toast.makeText(Login.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.hideProgress();
                    Toast.makeText(Login.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelVersion> call, @NonNull Throwable t) {
                // The dialog is hidden before the cause is checked; a timeout maps to notConnect,
                // a ServerError to err_try, and any other throwable to try_again.
                progressDialog.hideProgress();
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(Login.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError) {
                    Toast.makeText(Login.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Login.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Parameter order differs from the request order: userID is passed first, then userName and
     * password, followed by DeviceID and a literal 0 after the token.
     */
    private void login(String userName, String password, String userID, String confirmCode, String FireBaseToken) {
        Service.getService().creatRetrofite()
                .login(userID, userName, password, confirmCode, FireBaseToken, DeviceID, 0)
                .enqueue(new Callback<ModelLogin>() {
                    @Override
                    public void onResponse(@NonNull Call<ModelLogin> call, @NonNull Response<ModelLogin> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Hidden once for any parsed body, so the Success and Error branches
                            // below don't hide it again.
                            progressDialog.hideProgress();
                            ModelLogin model = response.body();
                            String status = model.getStatus();
                            if (status.equals("Success")) {
                                // The server chooses the path: direct login stores a session right
                                // away, otherwise the user must confirm a code on SendCode first.
                                if (model.getIsDirectLogin()) {
                                    String centerId = model.getCenterId();
                                    String apiKey = model.getSecretKey();
                                    String name = model.getName();
                                    // Saves the secret key, center id and name that later screens
                                    // read through UserData.
                                    userData.createUserData(apiKey, centerId, name, "NoNeed");

                                    // Relaunches this activity rather than opening Home directly;
                                    // its onResume then checks userData.isLogin() and forwards to
                                    // Home.
                                    Intent intent = new Intent(Login.this, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    String ipRecord = model.getIpRecord();
                                    String centerId = model.getCenterId();
                                    // Setting ReceivedMessage to "No" is what makes onResume send
                                    // the user back to SendCode whenever they return here before
                                    // that step is finished.
                                    userData.setReceivedMessage("No");
                                    userData.setIpRecord(ipRecord);
                                    userData.setCenterId(centerId);

                                    Intent intent = new Intent(Login.this, SendCode.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            } else if (status.equals("Error")) {
                                String message = model.getMessage();
                                // Two known server messages are mapped to localized strings; any
                                // other message text is shown to the user verbatim.
                                if (message.equals("Account Not Found"))
                                    Toast.makeText(Login.this, R.string.usernotfound, Toast.LENGTH_LONG).show();
                                else if (message.equals("Suspended Account"))
                                    Toast.makeText(Login.this, R.string.user_bloked, Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.hideProgress();
                                Toast.makeText(Login.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            progressDialog.hideProgress();
                            Toast.makeText(Login.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ModelLogin> call, @NonNull Throwable t) {
                        // Same failure mapping as in checkVersion: timeout, ServerError, then any
                        // other throwable, each after hiding the dialog.
                        progressDialog.hideProgress();
                        if (t instanceof SocketTimeoutException)
                            Toast.makeText(Login.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        else if (t instanceof ServerError) {
                            Toast.makeText(Login.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(Login.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void upgradeNewVersion() {
        // Storage write permission must be granted before the download starts; when it is missing,
        // the download instead starts from onRequestPermissionsResult after the user grants it.
        if (ContextCompat.checkSelfPermission(Login.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 600 is only the request code that onRequestPermissionsResult matches to recognise
            // this request.
            ActivityCompat.requestPermissions(Login.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 600);
        } else {
            UtilsFunctions.startDownloader(Login.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 600) {
            // One permission is requested, so only the first result is checked; an empty array
            // (cancelled request) or a denial just logs, and the user has to tap update again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilsFunctions.startDownloader(Login.this);
            } else {
                Log.e("** permision", "can't take it");
            }
        }
    }

    /**
     * Builds a support dialog whose three icons open external chat and social links; the icons are
     * looked up after setContentView and show, once the layout is inflated.
     */
    private void dialogTechnicalSupport() {
        final Dialog dialog = new Dialog(Login.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape replace the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_technical_support);
        dialog.show();

        ImageView whatsApp = dialog.findViewById(R.id.whatsapp);
        ImageView facebook = dialog.findViewById(R.id.facebook);
        ImageView telegram = dialog.findViewById(R.id.telegram);

        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The catch swallows the error when no installed app can handle the link, so
                    // the tap silently does nothing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.whatsapp.com/ExampleInviteCode"));
                        startActivity(intent);
                    } catch (Exception e) {
                        // No app can open the link; ignore
                    }
                } else {
                    Toast.makeText(Login.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the messaging app's own package first; when no activity matches,
                // startActivity throws and the catch opens the same link without a package,
                // letting any handler such as a browser take it.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://t.me/exampleservice"));
                    intent.setPackage("org.telegram.messenger");
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://t.me/exampleservice")));
                }
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the page through any app that handles the link; unlike the other two icons
                // there is no catch around startActivity here.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/Example-Page-000000000000000"));
                    startActivity(browserIntent);
                } else {
                    Toast.makeText(Login.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Runs on every return to this screen, including after the direct-login relaunch. A stored
     * session goes to Home; otherwise a pending code check ("No") goes to SendCode. Neither branch
     * finishes this activity, so it stays beneath the new screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String ReceivedMessage = userData.getReceivedMessage();
        if (userData.isLogin()) {
            startActivity(new Intent(Login.this, Home.class));
        } else if (ReceivedMessage.equals("No"))
            startActivity(new Intent(Login.this, SendCode.class));
    }
}
