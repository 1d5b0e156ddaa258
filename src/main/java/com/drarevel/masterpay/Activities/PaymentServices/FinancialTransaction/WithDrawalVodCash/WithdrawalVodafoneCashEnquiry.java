/*
 * Collects a phone number and an amount for a cash withdrawal, sends them to the server as an
 * enquiry and, on success, opens the payment screen with the returned bill details. onCreate
 * inflates the layout, init binds the views and loads the stored token and user ID, and onClick
 * wires the two buttons. The enquiry button checks the input, shows a progress dialog and disables
 * itself before enquiry runs asynchronously. Both callbacks hide that dialog and re-enable the
 * button, then route to the payment screen, the login screen or a toast.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.WithDrawalVodCash;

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
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionsCategory;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawalVodafoneCashEnquiry extends BaseActivity {
    private LinearLayout back;
    private TextView textTitle;
    private EditText phoneNumber, depositValue;
    private Button enquiryBtn;
    private String userID, token;
    private UserData userData;
    /**
     * ServiceID is fixed; it is sent with the enquiry and forwarded to the payment screen as
     * "serviceId", while PhoneNumber holds the text read on the latest click.
     */
    private String PhoneNumber, ServiceID = "821";
    private String withdrawalValue;
    /**
     * A new Progress is created on each valid click, and the callbacks hide the one from the most
     * recent click.
     */
    private Progress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_vodafone_cash_enquiry);
        // init must follow setContentView so findViewById finds views in this layout, and onClick
        // must follow init because the listeners use the bound views.
        init();
        onClick();
    }

    private void init()
    {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        phoneNumber = findViewById(R.id.phoneNumber);
        depositValue = findViewById(R.id.depositValue);
        enquiryBtn = findViewById(R.id.enquiry);

        // assign sets the toolbar title, so textTitle must already be bound here.
        assign();
    }

    private void assign()
    {
        getUserData();
        textTitle.setText(getResources().getText(R.string.vodafone_cash_withdraw));
    }

    private void getUserData()
    {
        userData =new UserData(this);
        // Token and user ID are cached in fields once at creation and reused for every enquiry
        // from this screen.
        token =userData.getToken();
        userID =userData.getUserID();
        Log.e("userID",userID);
    }

    private void onClick()
    {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawalVodafoneCashEnquiry.this , FinancialTransactionsCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        enquiryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                withdrawalValue=depositValue.getText().toString();
                PhoneNumber=phoneNumber.getText().toString();
                // Only emptiness is checked, so any non-empty text passes; for example, an empty
                // amount with a filled phone number shows the fill-all-fields toast and sends
                // nothing.
                if (!withdrawalValue.isEmpty() && !PhoneNumber.isEmpty())
                {
                    progress=new Progress(WithdrawalVodafoneCashEnquiry.this);
                    progress.showProgress(false);
                    // Disabling the button keeps a second enquiry from starting while one is in
                    // flight; each callback path makes it clickable again.
                    enquiryBtn.setClickable(false);
                    enquiry();
                }
                else {
                    Toast.makeText(WithdrawalVodafoneCashEnquiry.this,getResources().getString(R.string.fill_all_f),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void enquiry()
    {
        // Arguments go in the order version tag, amount, user ID, token, service ID, phone number,
        // then an empty string; on Android, Retrofit delivers these callbacks on the main thread,
        // so they can touch views directly.
        Service.getService().creatRetrofite().enquiry("v2",withdrawalValue,userID,token,ServiceID,PhoneNumber,"")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        progress.hideProgress();
                        enquiryBtn.setClickable(true);
                        if (response.isSuccessful() && response.body()!=null)
                        {
                            ModelEnquiry billDetails=response.body();
                            String responseStatus=billDetails.getResponse();
                            String message=billDetails.getMessage();
                            // The status is compared as an exact string, and only "Success" leads
                            // to the payment screen.
                            if (responseStatus.equals("Success"))
                            {
                                Intent intent = new Intent(WithdrawalVodafoneCashEnquiry.this , WithdrawalVodafoneCashPayment.class);
                                // The whole response model travels as an extra, which requires
                                // ModelEnquiry to be Serializable or Parcelable.
                                intent.putExtra("BillDetails",billDetails);
                                intent.putExtra("number",PhoneNumber);
                                intent.putExtra("title",getResources().getText(R.string.vodafone_cash_withdraw));
                                intent.putExtra("serviceId",ServiceID);
                                // The CPRID from the enquiry response is passed on so the payment
                                // step can refer to this enquiry.
                                intent.putExtra("CPRID",billDetails.getCPRID());
                                startActivity(intent);
                            }
                            else if (responseStatus.equals("Error") && message.equals("Invalied SecretKey "))
                            {
                                // Session key rejected by the server: log out and go back to login
                                userData.logout();
                                // This path runs only for an "Error" status whose message exactly
                                // matches the literal, trailing space included; any other error
                                // falls to the toast below.
                                Intent intent = new Intent(WithdrawalVodafoneCashEnquiry.this, Login.class);
                                startActivity(intent);
                            }
                            else {
                                enquiryBtn.setClickable(true);
                                // Any other status shows the server's own message to the user.
                                Toast.makeText(WithdrawalVodafoneCashEnquiry.this, message, Toast.LENGTH_SHORT).show();
                            }

                        }
                        else {
                            enquiryBtn.setClickable(true);
                            // A non-2xx response or an empty body gets a generic try-again
                            // message.
                            Toast.makeText(WithdrawalVodafoneCashEnquiry.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        progress.hideProgress();
                        enquiryBtn.setClickable(true);
                        // A timeout gets the connection message; any other throwable gets a
                        // general retry message.
                        if (t instanceof SocketTimeoutException)
                        {
                            Toast.makeText(WithdrawalVodafoneCashEnquiry.this,getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();
                        }
                        else if (t instanceof ServerError)
                        {
                            Toast.makeText(WithdrawalVodafoneCashEnquiry.this,getResources().getString(R.string.err_try),Toast.LENGTH_LONG).show();

                        }
                        else {
                            Toast.makeText(WithdrawalVodafoneCashEnquiry.this,getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
