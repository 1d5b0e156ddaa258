/*
 * Collects ten form fields for a broker advertisement, asks the server for a quote, and on
 * approval submits the payment. The service ID comes from the launching intent and selects the
 * title; the user ID and token are read once at creation. Tapping the enquiry button copies every
 * field into value* strings and calls enquiry(). A "Success" reply stores the quoted amounts and
 * opens a dialog, whose send button calls pay() with those copies and amounts. Payment success
 * returns to Home, a rejected secret key logs out to Login, and other outcomes show a toast and
 * re-enable the button involved.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Advertisment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class BrokerAdvertisements extends BaseActivity {

    private TextView textTitle;
    private LinearLayout back;
    /**
     * The enquiry button goes ahead only when all ten of these fields are non-empty.
     */
    private EditText phoneNum,value,name_t,nationalID,number,notes,
            typeLine,subject,format,t_address;
    /**
     * sendRequest is rebound to the send button of each new quote dialog, so it always refers to
     * the latest dialog's button.
     */
    private Button btnEnquiry,sendRequest;
    private Progress progress;

    /**
     * shippingValue is the typed amount sent to enquiry; userID and token come from UserData and
     * go with both requests.
     */
    private String shippingValue,userID,token;
    private UserData userData;
    private String ServiceName,ServiceID;
    /**
     * Amounts from the last successful enquiry, shown in the quote dialog and later used by pay().
     */
    private String valueCharge,ServiceCost,Commision,TotalAmount;
    /**
     * Copies of the form taken when enquiry is tapped; pay() sends these, so edits made after the
     * quote are not submitted.
     */
    private String valuePhone,valueName,valueNationalID,valueNumber,valueLineType,valueNotes,
            valueNameOfDeclartion,valueAdText,valueAddress;
    /**
     * Set from the quote; false hides the dialog's send button, so the quote can only be viewed.
     */
    private boolean BalancePayable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker_announcement);

        init();
        onClick();

    }


    private void init(){
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        name_t = findViewById(R.id.name_in_broker_announcments);
        nationalID = findViewById(R.id.national_id_broker_announcements);
        typeLine = findViewById(R.id.linetype_broker_announcment);
        number = findViewById(R.id.number_broker_announcment);
        notes = findViewById(R.id.notes_broker_announcment);
        subject = findViewById(R.id.subject_broker_announcment);
        format = findViewById(R.id.advertisingformat_broker_announcment);
        phoneNum = findViewById(R.id.mob_num_broker_announcment);
        value = findViewById(R.id.value_broker_announcment);
        btnEnquiry = findViewById(R.id.pay_broker_announcment);
        t_address = findViewById(R.id.address_broker_announcements);

        assign();
    }

    private void assign(){
        // Broker passes "23" or "24"; only those two values set a title, and the same string is
        // sent with enquiry and pay.
        ServiceID = getIntent().getStringExtra("ServiceID");
        if (ServiceID.equals("23")){
            ServiceName = "الوسيط لمراكز الاسكندريه فقط";
        }else if (ServiceID.equals("24")){
            ServiceName = "اعلانات الوسيط";
        }

        textTitle.setText(ServiceName);
        // The credentials are read once here and kept in fields for the life of this screen.
        getUserData();
    }

    private void onClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting the Broker menu again rather than finishing this screen.
                Intent intent = new Intent(BrokerAdvertisements.this, Broker.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so an offline tap shows the connection toast even
                // when fields are empty.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    if ((!name_t.getText().toString().isEmpty()) && (!nationalID.getText().toString().isEmpty()) &&
                            (!typeLine.getText().toString().isEmpty()) && (!number.getText().toString().isEmpty()) &&
                            (!notes.getText().toString().isEmpty()) && (!subject.getText().toString().isEmpty()) &&
                            (!format.getText().toString().isEmpty()) && (!phoneNum.getText().toString().isEmpty()) &&
                            (!value.getText().toString().isEmpty()) && (!t_address.getText().toString().isEmpty())){
                        // This blocks repeated enquiries while one is in flight. The error and
                        // failure paths re-enable it, and after a successful enquiry it is
                        // re-enabled when the dialog closes; a logout leaves it unclickable.
                        btnEnquiry.setClickable(false);
                        // progress is created here and reused by the dialog's send handler and by
                        // pay(), so pay() depends on an enquiry having run first.
                        progress = new Progress(BrokerAdvertisements.this);
                        progress.showProgress(false);

                        shippingValue = value.getText().toString();
                        valueName = name_t.getText().toString();
                        valueNationalID = nationalID.getText().toString();
                        valuePhone = phoneNum.getText().toString();
                        valueNumber = number.getText().toString();
                        valueLineType = typeLine.getText().toString();
                        valueAdText = format.getText().toString();
                        valueNameOfDeclartion = subject.getText().toString();
                        valueNotes = notes.getText().toString();
                        valueAddress = t_address.getText().toString();
                        // enquiry reads the copied values and the credential fields, so they must
                        // all be assigned before this call.
                        enquiry();

                    }else {
                        Toast.makeText(BrokerAdvertisements.this, getResources().getString(R.string.fill_all_f),Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(BrokerAdvertisements.this, getResources().getString(R.string.notConnect), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void getUserData(){
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void enquiry(){
        // Only the amount, user ID, token and service ID vary here; the other form values are not
        // sent until pay(). The call is asynchronous, so the click handler returns before either
        // callback runs.
        Service.getService().creatRetrofite().enquiry("v2",shippingValue,userID,token,ServiceID,"","")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        // The spinner is hidden before any branch, so every response clears it,
                        // whatever its content.
                        progress.hideProgress();
                        if (response.isSuccessful() && response.body() != null){
                            ModelEnquiry model = response.body();
                            String status = model.getResponse();
                            String message = model.getMessage();
                            if (status.equals("Success")){
                                // The quoted amounts are kept for the dialog and for pay(). pay()
                                // resends valueCharge, Commision and TotalAmount exactly as
                                // returned, while ServiceCost is only displayed.
                                valueCharge = model.getAmountInServiceProvider();
                                ServiceCost = model.getServiceCost();
                                Commision = model.getCommission();
                                TotalAmount = model.getEndUserPay();
                                BalancePayable = model.getBalancePayable();
                                showDialogEnquiry();

                            }else if (status.equals("Error") && message.equals("Invalied SecretKey ")){
                                // The message comparison is exact, trailing space included; any
                                // other error text falls through to the toast branch.
                                userData.logout();
                                Intent intent = new Intent(BrokerAdvertisements.this, Login.class);
                                startActivity(intent);

                            }else {
                                btnEnquiry.setClickable(true);
                                Toast.makeText(BrokerAdvertisements.this, message,Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            // A non-success HTTP status or an empty body ends here with a generic
                            // retry toast.
                            btnEnquiry.setClickable(true);
                            Toast.makeText(BrokerAdvertisements.this, getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        // A network failure clears the spinner and re-enables enquiry. The toast
                        // depends on the exception type, and a timeout is reported as a connection
                        // problem.
                        progress.hideProgress();
                        btnEnquiry.setClickable(true);
                        if(t instanceof SocketTimeoutException){
                            Toast.makeText(BrokerAdvertisements.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                        }else if (t instanceof ServerError){
                            Toast.makeText(BrokerAdvertisements.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                        }else
                            Toast.makeText(BrokerAdvertisements.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }

    private void showDialogEnquiry(){
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This layout's view IDs are used for the four amounts and the send button.
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);

        TextView bill = dialog.findViewById(R.id.passport_bill);
        TextView commision = dialog.findViewById(R.id.passport_commision);
        TextView serviceCost = dialog.findViewById(R.id.passport_serviceCost);
        TextView totalCost = dialog.findViewById(R.id.passport_totalCost);
        sendRequest = dialog.findViewById(R.id.passport_send);

        bill.setText(valueCharge);
        commision.setText(Commision);
        serviceCost.setText(ServiceCost);
        totalCost.setText(TotalAmount);

        // Any dismissal re-enables the enquiry button, including the one triggered by the send
        // handler.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                btnEnquiry.setClickable(true);
            }
        });

        dialog.show();

        // When the server marks the balance as not payable, the dialog only shows the quote, and
        // the user closes it to enquire again.
        if (!BalancePayable){
            sendRequest.setVisibility(View.GONE);
        }else {
            sendRequest.setVisibility(View.VISIBLE);
        }

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    // Send is disabled before the dialog closes, so a second tap cannot start
                    // another pay(). The dismiss then fires the listener that makes the enquiry
                    // button clickable while pay() is still running. An offline tap leaves the
                    // dialog open.
                    sendRequest.setClickable(false);
                    progress.showProgress(false);
                    dialog.dismiss();

                    pay();
                }else {
                    Toast.makeText(BrokerAdvertisements.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void pay(){
        // Arguments are positional and must follow the order that payAdvertisements declares; the
        // form values come from the copies taken at enquiry time.
        Service.getService().creatRetrofite().payAdvertisements(userID,token,valueName,valueNationalID,valueAddress,valueLineType,
                valueNumber,valueNotes,valueNameOfDeclartion,valueAdText,valueCharge,Commision,TotalAmount,valuePhone,ServiceID)
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        progress.hideProgress();
                        if (response.isSuccessful() && response.body() != null){
                            String status = response.body().getResponse();
                            String message = response.body().getMessage();
                            if(status.equals("Success")){
                                Toast.makeText(BrokerAdvertisements.this, R.string.paiddone,Toast.LENGTH_LONG).show();

                                // On success the task is cleared back to Home, which ends this
                                // flow.
                                Intent intent = new Intent(BrokerAdvertisements.this, Home.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }else if (status.equals("Error") && message.equals("Invalied SecretKey ")){
                                userData.logout();
                                Intent intent = new Intent(BrokerAdvertisements.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }else {
                                // The dialog holding this button has already been dismissed, so a
                                // retry goes through a new enquiry, which builds a new dialog and
                                // button.
                                sendRequest.setClickable(true);
                                Toast.makeText(BrokerAdvertisements.this, message,Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            sendRequest.setClickable(true);
                            Toast.makeText(BrokerAdvertisements.this, getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        // Failures are handled as in enquiry, except that the send button is
                        // re-enabled here.
                        progress.hideProgress();
                        sendRequest.setClickable(true);
                        if(t instanceof SocketTimeoutException){
                            Toast.makeText(BrokerAdvertisements.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                        }else if (t instanceof ServerError){
                            Toast.makeText(BrokerAdvertisements.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                        }else
                            Toast.makeText(BrokerAdvertisements.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }
}
