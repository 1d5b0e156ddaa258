/*
 * Lets a signed-in user submit a support ticket made of a title and a description. onCreate finds
 * the views, reads the stored user ID and token, then installs the click handlers. The add handler
 * checks connectivity and non-empty fields, disables the button, shows a progress dialog and calls
 * addTicket, which posts the four values asynchronously. The callback hides the dialog and,
 * depending on the server's status string, returns to Home, logs out and opens Login, or
 * re-enables the button with an error toast. The progress field is created in the click handler
 * before addTicket runs, and both callbacks depend on that order.
 */
package com.drarevel.masterpay.Activities.SystemServices.SellerService;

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
import com.drarevel.masterpay.Model.SystemServices.Tickets.ModelAddTicket;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddTicket extends BaseActivity {

    private TextView textTitle;
    private LinearLayout back;
    private EditText address,description;
    private Button add;
    /**
     * Title and Description hold the field text captured at click time; userID and token come from
     * UserData in getUserData and are sent with every request.
     */
    private String Title,Description,userID,token;
    /**
     * Created anew on each accepted add click and hidden by whichever callback fires.
     */
    private Progress progress;
    /**
     * Kept as a field so the invalid-session branch of the callback can call logout on it.
     */
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ticket);
        init();
        onClick();
    }

    private void init() {
        textTitle= findViewById(R.id.titleToolbar);
        back= findViewById(R.id.back);
        address= findViewById(R.id.title_ticket);
        description= findViewById(R.id.details_ticket);
        add= findViewById(R.id.addTicket);

        textTitle.setText(getResources().getString(R.string.Open_new_ticket));

        // Credentials are read once, at creation; a login change made after this screen opened is
        // not seen by later submissions.
        getUserData();
    }

    private void getUserData() {
        userData=new UserData(this);
        token=userData.getToken();
        userID=userData.getUserID();
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(AddTicket.this, Home.class);
                // Home is started with flags that clear the existing activities instead of just
                // finishing this one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    Title=address.getText().toString();
                    Description=description.getText().toString();

                    // Both texts must be non-empty; whitespace-only text still passes because only
                    // isEmpty is tested.
                    if (!Title.isEmpty()&!Description.isEmpty()){
                        // Disabling the button blocks a second submission while the request is in
                        // flight; the failure branches below re-enable it, except the
                        // invalid-session one, which leaves the screen.
                        add.setClickable(false);
                        progress=new Progress(AddTicket.this);
                        progress.showProgress(false);
                        addTicket();
                    }
                    else {
                        Toast.makeText(AddTicket.this,getResources().getString(R.string.fill_all_f),Toast.LENGTH_LONG).show();
                    }

                }else {
                    Toast.makeText(AddTicket.this,getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void addTicket() {

        // Retrofit on Android delivers these callbacks on the main thread, so the toasts and view
        // changes below run there directly.
        Service.getService().creatRetrofite().addTicket(userID,token,Title,Description)
                .enqueue(new Callback<ModelAddTicket>() {
                    @Override
                    public void onResponse(Call<ModelAddTicket> call, Response<ModelAddTicket> response) {
                        // Hidden first so that every branch below leaves the dialog closed.
                        progress.hideProgress();

                        if (response.isSuccessful()&&response.body()!=null){
                            String status=response.body().getStatus();

                            // Both capitalisations of "saved" count as success.
                            if (status.equals("saved")||status.equals("Saved")){
                                Toast.makeText(AddTicket.this,getResources().getString(R.string.addTicket),Toast.LENGTH_SHORT).show();

                                Intent i=new Intent(AddTicket.this, Home.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                            else if (status.equals("tookeen not found")){
                                userData.logout();
                                Intent i=new Intent(AddTicket.this, Login.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                            else {
                                add.setClickable(true);
                                Toast.makeText(AddTicket.this,getResources().getString(R.string.failAdd),Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            add.setClickable(true);
                            Toast.makeText(AddTicket.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                        }


                    }

                    @Override
                    public void onFailure(Call<ModelAddTicket> call, Throwable t) {
                        progress.hideProgress();
                        add.setClickable(true);
                        // Timeouts are shown as a connection problem, a Volley ServerError as a
                        // server error, and anything else as a generic retry message.
                        if (t instanceof SocketTimeoutException)
                            Toast.makeText(AddTicket.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        else if (t instanceof ServerError)
                            Toast.makeText(AddTicket.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(AddTicket.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }
}
