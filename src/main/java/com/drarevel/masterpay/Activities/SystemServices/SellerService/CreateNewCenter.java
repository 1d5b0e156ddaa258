/*
 * Registers a new agent center, working in two modes chosen by the "typeOp" intent extra:
 * "outSystem" creates an account without a session, and any other value has a signed-in user add
 * an agent. onCreate finds the views, fills the language spinner, reads stored credentials and
 * sets the title by mode. The add handler calls getData to copy the form into fields, validates
 * them, then calls add to post them. In outSystem mode getData blanks the user ID and token and
 * clears the key flag, so no session is sent. Success navigates to Home or Login by mode; failures
 * re-enable the button and show a toast.
 */
package com.drarevel.masterpay.Activities.SystemServices.SellerService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Model.SystemServices.CreateNewCenter.ModelNewCenter;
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

public class CreateNewCenter extends BaseActivity {

    private TextView textTitle;
    private LinearLayout back;
    private EditText Agent_Name,Agent_Password,Agent_center_Name,Agent_full_Name,Agent_Mobile,Agent_NationalIdNumber,city,gov,village;
    private Button add;
    private Progress progressDialog;
    private Spinner lang_Spinner;
    /**
     * Snapshot of the form that getData takes on each add click; add reads these fields, not the
     * views.
     */
    private String AgentName,AgentPassword,AgentCenterName,AgentFullName,AgentEmail,AgentMobile,AgentNationalIDNumber,City,Governate,Village,Language,userID,token;
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * Set by getData: true in signed-in mode, false in outSystem mode; sent to the server as part
     * of the request.
     */
    private boolean IsUserHaveAscretKey;
    /**
     * Starts empty and is replaced from the intent in assign; the back button, getData and the
     * success branch all branch on it.
     */
    private String typeOp="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_center);
        init();
        onclick();
    }

    private void init() {
        textTitle=findViewById(R.id.titleToolbar);
        back=findViewById(R.id.back);
        Agent_Name=findViewById(R.id.Agent_Name);
        Agent_Password=findViewById(R.id.Agent_Password);
        Agent_center_Name=findViewById(R.id.Agent_center_Name);
        Agent_full_Name=findViewById(R.id.Agent_full_Name);
        Agent_Mobile=findViewById(R.id.Agent_Mobile);
        Agent_NationalIdNumber=findViewById(R.id.Agent_NationalIdNumber);
        city=findViewById(R.id.city);
        gov=findViewById(R.id.gov);
        village=findViewById(R.id.village);
        add=findViewById(R.id.Add_Agent_Button);
        lang_Spinner=findViewById(R.id.lang_Spinner);
        assign();
    }

    private void assign() {
        setLangList();
        getUserData();
        // Read during onCreate, before any click can happen, so every handler sees the mode.
        typeOp=getIntent().getStringExtra("typeOp");
        if (typeOp.equals("outSystem"))
            textTitle.setText(getResources().getString(R.string.createNewAcc));
        else
            textTitle.setText(getResources().getString(R.string.add_agent));
    }

    /**
     * getData turns the selected name into "en" or "ar" by comparing against these exact strings,
     * so renaming an entry here needs the same change there.
     */
    private void setLangList() {
        ArrayList<String> list=new ArrayList<>();
        list.add("English");
        list.add("Arabic");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lang_Spinner.setAdapter(arrayAdapter);
    }

    private void getUserData() {
        // Values read here are replaced with empty strings by getData in outSystem mode.
        UserData userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onclick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;

                // Back goes to the screen that matches the mode: Login for outSystem, Home
                // otherwise.
                if (typeOp.equals("outSystem"))
                    i=new Intent(CreateNewCenter.this, Login.class);
                else
                    i=new Intent(CreateNewCenter.this, Home.class);

                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){

                    // getData must run first so the String fields hold the current text; before
                    // the first call they are null.
                    getData();
                    // Every field must be non-empty before the length and format checks are tried.
                    if (!AgentName.equals("")&!AgentPassword.equals("")&!AgentCenterName.equals("")&!AgentFullName.equals("")&!AgentEmail.equals("")
                            &!AgentMobile.equals("")&!AgentNationalIDNumber.equals("")&!City.equals("")&!Governate.equals("")&!Village.equals("")){
                        // Checks run in order and stop at the first failure, so only one toast
                        // appears: the mobile must be exactly 11 characters, the national ID
                        // exactly 14, and the email must match emailPattern. Length counts
                        // characters of any kind.
                        if (AgentMobile.length()!=11){
                            Toast.makeText(CreateNewCenter.this,getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                        }
                        else if (AgentNationalIDNumber.length()!=14){
                            Toast.makeText(CreateNewCenter.this,getResources().getString(R.string.num_14), Toast.LENGTH_LONG).show();
                        }
                        else if (!AgentEmail.matches(emailPattern)){
                            Toast.makeText(CreateNewCenter.this,getResources().getString(R.string.invalidemail), Toast.LENGTH_LONG).show();
                        }
                        else {
                            // The button stays disabled until a failure branch in add re-enables
                            // it; the success branch leaves it disabled and navigates away.
                            add.setClickable(false);
                            progressDialog = new Progress(CreateNewCenter.this);
                            progressDialog.showProgress(false);
                            add();
                        }

                    }
                    else {
                        Toast.makeText(CreateNewCenter.this,getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }

                }

                else {
                    Toast.makeText(CreateNewCenter.this,getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();


                }
            }
        });
    }

    private void getData() {

        AgentName=Agent_Name.getText().toString();
        AgentPassword=Agent_Password.getText().toString();
        AgentCenterName=Agent_center_Name.getText().toString();
        AgentFullName=Agent_full_Name.getText().toString();
        AgentEmail="agent@center.example";
        AgentMobile=Agent_Mobile.getText().toString();
        AgentNationalIDNumber=Agent_NationalIdNumber.getText().toString();
        City=city.getText().toString();
        Governate=gov.getText().toString();
        Village=village.getText().toString();

        // English maps to "en" and Arabic to "ar"; if neither matches, Language keeps its previous
        // value.
        if (lang_Spinner.getSelectedItem().toString().equals("English"))
            Language="en";
        else if (lang_Spinner.getSelectedItem().toString().equals("Arabic"))
            Language="ar";

        // Signed-in mode sends the stored credentials with the flag set. outSystem mode overwrites
        // userID and token with empty strings, so this and later submissions carry no session.
        if (!typeOp.equals("outSystem"))
            IsUserHaveAscretKey=true;
        else {
            IsUserHaveAscretKey=false;
            userID="";
            token="";
        }

    }

    private void add() {

        // Arguments must follow the service method's parameter order; Language comes before
        // userID, token and the flag, and the three location fields come last.
        Service.getService().creatRetrofite().createNewCenter(AgentName,AgentPassword,AgentCenterName,AgentFullName,AgentEmail,
                AgentMobile,AgentNationalIDNumber,Language,userID,token,IsUserHaveAscretKey,City,Governate,Village)
                .enqueue(new Callback<ModelNewCenter>() {
                    @Override
                    public void onResponse(Call<ModelNewCenter> call, Response<ModelNewCenter> response) {
                        // Here the dialog is hidden inside each branch rather than once at the top
                        // of onResponse.
                        if (response.isSuccessful()&&response.body()!=null){
                            progressDialog.hideProgress();
                            String respo = response.body().getResponse();
                            String message = response.body().getMessage();
                            // The response field picks the outcome: "Success" navigates by mode,
                            // "Error" maps two known duplicate messages to local strings and shows
                            // any other message as is, and any other value is shown as the toast
                            // text.
                            if (respo.equals("Success")){
                                Toast.makeText(CreateNewCenter.this,getResources().getString(R.string.doneReqSuccess),Toast.LENGTH_SHORT).show();

                                Intent i;
                                if (!typeOp.equals("outSystem"))
                                    i=new Intent(CreateNewCenter.this, Home.class);
                                else
                                    i=new Intent(CreateNewCenter.this, Login.class);
                                // No clearing flags are added here, unlike the back button.
                                startActivity(i);
                            }
                            else if (respo.equals("Error")){
                                add.setClickable(true);

                                // Both duplicate checks compare the server message exactly,
                                // including case and spacing.
                                if (message.equals("Duplicate Phone Number"))
                                    Toast.makeText(CreateNewCenter.this,getResources().getString(R.string.phoneExist),Toast.LENGTH_SHORT).show();

                                else if (message.equals("Duplicate NationalId Number"))
                                    Toast.makeText(CreateNewCenter.this,getResources().getString(R.string.nationalidExist),Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(CreateNewCenter.this,message,Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                add.setClickable(true);
                                Toast.makeText(CreateNewCenter.this,respo,Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            progressDialog.hideProgress();
                            add.setClickable(true);
                            Toast.makeText(CreateNewCenter.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ModelNewCenter> call, Throwable t) {
                        // Hides the dialog and re-enables the button so the user can retry after
                        // any transport failure.
                        progressDialog.hideProgress();
                        add.setClickable(true);
                        if (t instanceof SocketTimeoutException)
                            Toast.makeText(CreateNewCenter.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        else if (t instanceof ServerError)
                            Toast.makeText(CreateNewCenter.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(CreateNewCenter.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                });

    }


}
