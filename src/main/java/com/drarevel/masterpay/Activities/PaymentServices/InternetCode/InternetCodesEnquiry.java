/*
 * An Android screen that lists internet-code services from the network in a spinner, sends an
 * enquiry for the chosen code, and routes the user by the result. onCreate finds the views, reads
 * the stored token and user id, and starts getInternetCodes when online. Its callback keeps the
 * returned list and fills the spinner through setLayout. A button press maps the spinner selection
 * to an entry's value and calls getInvoice. That callback opens InternetCodesPayment, logs out to
 * Login, or shows a toast, and it makes the button clickable again.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.CustomSpinnerAdapter;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Model.OnlinePayment.OnlinePaymentList.OnlinePaymentModel;
import com.drarevel.masterpay.Model.OnlinePayment.OnlinePaymentList.ServiceList;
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

public class InternetCodesEnquiry extends BaseActivity {
    private Spinner spinnerInternetCode;
    private  Progress progress;
    /**
     * Null until getInternetCodes succeeds, and it stays null when offline or when the fetch
     * fails. Its order matches the spinner entries, because setLayout builds the labels from this
     * list in the same order.
     */
    private ArrayList<ServiceList>arrayListInternetCode;
    private Button btnEnquiry;
    private TextView textTitle;
    private LinearLayout back;
    private  String userID;
    private  String token;
    /**
     * A fixed id sent with every enquiry and passed on to the payment screen as "serviceID".
     */
    private  String ServiceID="527";
    /**
     * Set by the click handler just before getInvoice reads it. It is also passed on to the
     * payment screen.
     */
    private  String ServiceValue;
    private  UserData userData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_codes_enquiry);
        init();
        // Listeners are attached after init, because they use the views that init looks up.
        onClick();
    }
    private void init() {
        back = (LinearLayout) findViewById(R.id.back);
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        btnEnquiry=(Button) findViewById(R.id.showResult);
        spinnerInternetCode=(Spinner)findViewById(R.id.spinnerInternetCode);
        // Runs last in init, because setCompanyData writes into textTitle, which is looked up
        // above.
        assign();
    }

    private void assign() {
        // The token and userID loaded here are not used by the code list request. They are sent
        // later by getInvoice.
        getUserData();
        setCompanyData();
        // Created here so that both the online branch below and the enquiry click handler share
        // one progress instance.
        progress = new Progress(this);
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

            progress.showProgress(false);
            getInternetCodes();
        } else {
            // No fetch is made here, so the list stays null and a later enquiry click shows the
            // try-again toast.
            Toast.makeText(this,getResources().getString(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
        }

    }
    private void getUserData() {
        userData=new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }
    private void setCompanyData() {
        textTitle.setText(getResources().getString(R.string.internetCodes));

    }
    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(InternetCodesEnquiry.this,Home.class);
                // Clearing the task makes Home the only screen left, so going back does not return
                // here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // codes list may not have been loaded yet
                    if (arrayListInternetCode == null || arrayListInternetCode.isEmpty()) {
                        Toast.makeText(InternetCodesEnquiry.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Further clicks are blocked until a getInvoice callback sets the
                    // button clickable again, so only one enquiry is in flight at a time.
                    btnEnquiry.setClickable(false);
                    progress.showProgress(false);
                    // The selected item id is used as a position in the code list. Choosing the
                    // third spinner entry gives id 2, so the value comes from
                    // arrayListInternetCode.get(2).
                    ServiceValue=arrayListInternetCode.get(Integer.parseInt(String.valueOf(spinnerInternetCode.getSelectedItemId()))).getValue();
                    getInvoice();
                } else {
                    Toast.makeText(InternetCodesEnquiry.this,getResources().getString(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    private void getInternetCodes() {
        Service.getService().creatRetrofite().getInternetCodes().enqueue(new Callback<OnlinePaymentModel>() {
            @Override
            public void onResponse(Call<OnlinePaymentModel> call, Response<OnlinePaymentModel> response) {
                // Hidden before either branch, so the spinner of the progress view never stays up
                // after a reply.
                progress.hideProgress();
                if (response.isSuccessful()&&(response.body()!=null))
                {
                    // Kept in the field so the click handler can map a spinner position back to an
                    // entry and read its value.
                    arrayListInternetCode=response.body().getServiceList();
                    setLayout(arrayListInternetCode);
                }
                else
                {
                    Toast.makeText(InternetCodesEnquiry.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<OnlinePaymentModel> call, Throwable t) {
                progress.hideProgress();
                // The failure toast depends on the kind of error: a timeout, a ServerError, or
                // anything else.
                if (t instanceof SocketTimeoutException)
                {
                    Toast.makeText(InternetCodesEnquiry.this, getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();
                }
                else if (t instanceof ServerError)
                {
                    Toast.makeText(InternetCodesEnquiry.this, getResources().getString(R.string.err_try),Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(InternetCodesEnquiry.this, getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Each entry's key becomes the label at the same position, so spinner position i always refers
     * to entry i of the list.
     */
    private void setLayout(ArrayList<ServiceList>arrayListInternetCode) {
        ArrayList<String>arrayListsList1=new ArrayList<String>();
        for (int i=0;i<arrayListInternetCode.size();i++)
        {
            arrayListsList1.add(arrayListInternetCode.get(i).getKey());
        }
        CustomSpinnerAdapter arrayAdapter=new CustomSpinnerAdapter(this,arrayListsList1);
        spinnerInternetCode.setAdapter(arrayAdapter);
    }
    private void getInvoice() {

        // Sends "v2", the selected value, the user id, the token, ServiceID and two empty strings.
        // The reply is handled on the callback below.
        Service.getService().creatRetrofite().enquiry("v2",ServiceValue,userID,token,ServiceID,"","").enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progress.hideProgress();
                if (response.isSuccessful()&&(response.body()!=null))
                {
                    ModelEnquiry modelInternetCodesEnquiry=response.body();
                    String responseValue=modelInternetCodesEnquiry.getResponse();
                    String message=modelInternetCodesEnquiry.getMessage();
                    // Re-enabled before branching, so the button works again when the user comes
                    // back from the payment or error path.
                    btnEnquiry.setClickable(true);
                    // On "Success", the whole enquiry model plus the service id and value are
                    // handed to InternetCodesPayment.
                    if (responseValue.equals("Success"))
                    {
                        Activity activity = InternetCodesEnquiry.this;
                        Intent intent=new Intent(InternetCodesEnquiry.this, InternetCodesPayment.class);
                        intent.putExtra("BillDetails",modelInternetCodesEnquiry);
                        intent.putExtra("serviceID",ServiceID);
                        intent.putExtra("serviceValue",ServiceValue);
                        activity.startActivity(intent);
                    }
                    else if (responseValue.equals("Error")&& message.equals("Invalied SecretKey "))
                    {
                        // The exact "Error" response with this message clears the stored user
                        // data. The user is then sent to Login with the task cleared, so going
                        // back cannot reach this screen.
                        userData.logout();
                        Activity activity = InternetCodesEnquiry.this;
                        Intent intent=new Intent(InternetCodesEnquiry.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                    else
                    {
                        // Any other response shows the server's own message to the user.
                        btnEnquiry.setClickable(true);
                        Toast.makeText(InternetCodesEnquiry.this,message,Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // This branch covers a non-successful HTTP status or an empty body. The button
                    // is enabled again so the user can retry.
                    btnEnquiry.setClickable(true);
                    Toast.makeText(InternetCodesEnquiry.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progress.hideProgress();
                // No response arrives on failure, so the progress view is hidden and the button is
                // enabled again here. Otherwise the screen would stay locked.
                btnEnquiry.setClickable(true);
                if (t instanceof SocketTimeoutException)
                {
                    Toast.makeText(InternetCodesEnquiry.this, getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();
                }
                else if (t instanceof ServerError)
                {
                    Toast.makeText(InternetCodesEnquiry.this, getResources().getString(R.string.err_try),Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(InternetCodesEnquiry.this, getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
