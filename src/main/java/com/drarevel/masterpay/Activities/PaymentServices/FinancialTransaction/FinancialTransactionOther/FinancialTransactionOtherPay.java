/*
 * Shows a bill from an earlier enquiry, lets the user ask for a recalculated cost for a different
 * amount, and submits the payment, then prints a receipt and opens the Result screen. onCreate
 * finds the views, reads the service, number and bill details from the launching Intent and the
 * stored login data, and fills the screen. The pay button sends one of three requests, chosen by
 * service ID: a body with NationalID and InstallmentsNumber for 638, a body with Identification,
 * Mobile and NationalId for 642, or the general bill call for any other ID. On success the
 * returned invoice id is kept and the receipt goes to the built-in printer line by line, or to a
 * Bluetooth printer as a drawn bitmap, depending on the stored printer type. The amount fields are
 * shared strings that the edit dialog can overwrite before paying, so each pay request sends
 * whatever values are on screen at that moment.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionOther;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Adapter.AdapterDynamicList;
import com.drarevel.masterpay.Model.AlexBank.Input_Param_Alex;
import com.drarevel.masterpay.Model.AlexBank.RequestPay_Alex;
import com.drarevel.masterpay.Model.BillsEnquiry.DynamicListItem;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
import com.drarevel.masterpay.Model.HousingBank.Input_Param;
import com.drarevel.masterpay.Model.HousingBank.RequestPay;
import com.drarevel.masterpay.Model.SystemServices.ModelServiceCost;
import com.drarevel.masterpay.Network.Api;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.Printer.PrinterBluetooth.PrinterUtils;
import com.drarevel.masterpay.Printer.PrinterBluetooth.TextUtils;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.CompanyData;
import com.drarevel.masterpay.Utils.Info;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.Utils.UtilsFunctions;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the PrinterUtils listener, so the Bluetooth printing path calls back into
 * printImage on this activity.
 */
public class FinancialTransactionOtherPay extends BaseActivity implements PrinterUtils.InterfacePrinter {


    private TextView textTitle ,txtAmount ,txtTotal ,txtService ,txtNumber ,txtClientName;
    private LinearLayout back , layoutClientName;
    private Button btnPay ,btnUpdate;
    private RecyclerView recycleDetails;

    /**
     * progressDialog covers the payment requests and is replaced on each pay tap. progressPrint
     * exists only after printImage has run, and the Bluetooth completion handler relies on it.
     */
    private Progress progressPrint,progressDialog;
    private CompanyData companyData ;

    private Dialog dialog ;
    /**
     * Label and value rows from the enquiry. When this list is present it replaces the single
     * client-name row on screen.
     */
    private ArrayList<DynamicListItem> dataList ;

    /**
     * Bill amounts are kept as the strings received and are sent to the server as they are.
     * getServiceCost replaces AmountInServiceProvider, serviceCost, Commission and EndUserPay with
     * newly computed text. Credit is parsed as a double only when a new value is checked against
     * it.
     */
    private String ServiceName ,AmountInServiceProvider ,serviceCost,Commission,EndUserPay,newService ,Number,Name,Credit,printerType;
    /**
     * Decides whether the pay button is shown at start. It stays false when the Intent carries no
     * bill details.
     */
    private boolean balancePayable;

    /**
     * Filled from the invoice id of a successful payment and read by both receipt builders. It
     * stays empty until a payment succeeds.
     */
    private String operationID = "";

    private int logoResource;
    private PrinterUtils printerUtils ;
    private UtilsFunctions utilsFunctions ;
    /**
     * Guard on the background print job: once set, later Bluetooth print calls in this activity
     * instance skip printing.
     */
    private boolean checkIsPrint = false;

    //Alex
    private String Identification="",Mobile="",NationalId="";
    //Housing
    private String NationalID="",InstallmentsNumber="";
    /**
     * CustomerPhone is never assigned after this, so the general pay request always sends it
     * empty.
     */
    private String  userID , token , centerName ,ServiceID , CustomerPhone = "";
    /**
     * Last text typed into the edit dialog, before any parsing.
     */
    private String amountDialog="";
    private UserData userData;
    private Progress progressNewValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init looks up views, otherwise every findViewById returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_transaction_other_pay);

        // init also runs assign, getUserData, getData and setData in turn, so the screen is filled
        // before any click listener can fire.
        init();onClick();
    }
    private void init (){
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        txtAmount = findViewById(R.id.amount);
        txtTotal = findViewById(R.id.total);
        txtService = findViewById(R.id.serviceCost);
        txtNumber = findViewById(R.id.number);
        txtClientName = findViewById(R.id.clientName);
        btnPay = findViewById(R.id.pay);
        recycleDetails = findViewById(R.id.recycleDetails);
        btnUpdate = findViewById(R.id.updateBill);
        layoutClientName = findViewById(R.id.layoutClientName);
        // assign sets the toolbar title from the Intent, so it has to run after textTitle is
        // found.
        assign();
    }


    private void assign(){
        progressDialog = new Progress(this);

        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);

        printerUtils =  new PrinterUtils(this);
        // Without this registration the Bluetooth path would never reach printImage and no
        // Bluetooth receipt would be produced.
        printerUtils.setListner(this);

        // ServiceID is compared with equals right below and again on each pay tap, so the
        // launching screen has to pass "serviceID" or this line leads to a NullPointerException.
        ServiceID = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");
        Number = getIntent().getStringExtra("Number");
        textTitle.setText(ServiceName);

        //Housing
        if (ServiceID.equals("638"))
        {
            // Extras for the 638 request are read only on that path. For other IDs these fields
            // keep their empty defaults.
            NationalID =  getIntent().getStringExtra("NationalID");
            InstallmentsNumber =  getIntent().getStringExtra("InstallmentsNumber");

            //Alex
        }   else if (ServiceID.equals("642"))
        {
            // The three extras used by the 642 request. Their key spellings differ from the 638
            // extras and must match what the sender puts in.
            Identification =  getIntent().getStringExtra("Identification");
            Mobile =  getIntent().getStringExtra("Mobile");
            NationalId =  getIntent().getStringExtra("NationalId");
        }

        // Login data comes first so that token, userID and printerType are set before any request
        // or print can use them.
        getUserData();getData();
    }

    private void getUserData()
    {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName() ;
        // Compared later with "wireless" and "bluetooth". Any other value makes a successful
        // payment print nothing and stay on this screen.
        printerType = userData.getPrinterType();
    }
    /**
     * Kept as a field for the two bank-specific pay methods. getServiceCost and pay build their
     * own local instance.
     */
    Api apiService;
    private void onClick (){


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clear flags drop the current task stack, so the list screen starts fresh
                // with the service passed back to it.
                Intent intent = new Intent(FinancialTransactionOtherPay.this, FinancialTransactionOther.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID",ServiceID);
                intent.putExtra("ServiceName",ServiceName);
                startActivity(intent);
            }
        });


        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The offline check runs before the button is locked, so an offline tap leaves the
                // button usable.
                if (AppStatus.getInstance(getApplicationContext()).isOnline())
                {
                    // The button is disabled while a payment request is in flight to block a
                    // duplicate payment. Each pay method re-enables it in both of its callbacks.
                    btnPay.setClickable(false);
                    // A fresh Progress is made for every tap. The callbacks of the request started
                    // here hide it through the field, so a second tap before they return would
                    // leave the first dialog showing.
                    progressDialog = new Progress(FinancialTransactionOtherPay.this);
                    progressDialog.showProgress(false);


                    //Housing bank
                    if (ServiceID.equals("638"))
                    {
                        payHousingBank();

                        //Alex
                    }else if (ServiceID.equals("642"))
                    {
                        payAlexgBank();
                        //Other
                    }else
                    pay();

                }else {
                    Toast.makeText(FinancialTransactionOtherPay.this, getResources().getText(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });



        // The edit button needs a connection only because the dialog immediately asks the server
        // for a new cost.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppStatus.getInstance(getApplicationContext()).isOnline())
                {
                    showDialogEdit();

                }else {
                    Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    private void getData (){

        // The enquiry result is passed as a Parcelable. When it is missing, every amount field
        // stays null and balancePayable stays false, which hides the pay button.
        ModelEnquiry data = getIntent().getParcelableExtra("BillDetails");
        if (data !=null){

            AmountInServiceProvider = data.getAmountInServiceProvider();
            serviceCost = data.getServiceCost();
            Commission = data.getCommission();
            EndUserPay = data.getEndUserPay();
            Name = data.getCustomerName();
            balancePayable = data.getBalancePayable();
            newService = data.getNewServiceId();
            Credit = data.getLasttCredit();
            dataList = data.getDynamicList();

        }

        // setData runs whether or not details arrived, so the views show null text fields as
        // empty.
        setData();

    }

    private void setData (){

        txtAmount.setText(AmountInServiceProvider);
        txtService.setText(serviceCost);
        txtTotal.setText(EndUserPay);
        txtNumber.setText(Number);

        // With a dynamic list, those rows carry the customer details and the separate client-name
        // row is hidden.
        if (dataList != null && dataList.size() >0){

            AdapterDynamicList adapter = new AdapterDynamicList(this,dataList);
            recycleDetails.setLayoutManager(new LinearLayoutManager(this));
            recycleDetails.setAdapter(adapter);

            layoutClientName.setVisibility(View.GONE);


        }else {
            // A missing name becomes an empty string so that pay() sends "" instead of null. The
            // label is left untouched in that case.
            if (Name == null)
            {
                Name = "";
            }else
                txtClientName.setText(Name);
        }

        // At start the pay button depends only on the server's payable flag. The credit comparison
        // is made only after a new value is entered.
        if (balancePayable){

            btnPay.setVisibility(View.VISIBLE);
        }else {
            btnPay.setVisibility(View.GONE);
        }

    }



    //=================================================== new value =====================================================\\

    private void showDialogEdit(){

        // A new Dialog is created on every edit tap and stored in the field, which getServiceCost
        // later dismisses on success.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_editvalue);

        dialog.show();

        final Button button = dialog.findViewById(R.id.btnNewValue_orange);
        final EditText edit_newValue = dialog.findViewById(R.id.editNewValue_orange);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw text is sent to the server unchanged. It is parsed as a number only
                // after the cost response arrives.
                amountDialog = edit_newValue.getText().toString();

                progressNewValue = new Progress(FinancialTransactionOtherPay.this);
                progressNewValue.showProgress(false);

                // The dialog stays open while the request runs and is dismissed only once the new
                // total has been computed.
                getServiceCost(amountDialog);

            }
        });

    }


    private void getServiceCost (final String newValue)
    {
        // Looks up the service cost for newService and the typed amount, then applies the result
        // to the shared amount fields and the screen.
        Api apiService = Service.getService().creatRetrofite();
        Call<ModelServiceCost> callResult = apiService.getServiceCost(token,userID,newService, newValue);
        callResult.enqueue(new Callback<ModelServiceCost>() {

            @Override
            public void onResponse(Call<ModelServiceCost> call, Response<ModelServiceCost> response) {

                // The progress created by the dialog button is hidden before the body is examined,
                // so every outcome clears it.
                progressNewValue.hideProgress();

                if (response.isSuccessful()&& response.body() != null){
                    try {
                        // This status text sends the user back to Login with the task cleared and
                        // their stored data removed.
                        if  (response.body().getStatus().equals("tookeen not found"))
                        {
                            userData.logout();
                            Intent intent = new Intent(FinancialTransactionOtherPay.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    }catch (Exception e){
                        // Cost becomes the new service cost and returns becomes the new
                        // commission, both kept as text after string concatenation.
                        double Amount = response.body().getCost();
                        double Commssion = response.body().getReturns();

                        // The new total is the returned cost plus the typed value, for example
                        // cost 5.0 and value "100" give 105.0. A typed value that is not a
                        // number shows the retry message and leaves the dialog open.
                        double EndUser;
                        try {
                            EndUser = Amount + Double.parseDouble(newValue);
                        } catch (NumberFormatException nfe) {
                            Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                            return;
                        }

                        dialog.dismiss();

                        AmountInServiceProvider = newValue;
                        // Concatenating a double yields text such as "5.0", so the service cost
                        // now has a decimal part even if the enquiry value had none.
                        serviceCost = Amount+"";
                        Commission = Commssion+"";
                        EndUserPay = EndUser+"";


                        txtAmount.setText(AmountInServiceProvider);
                        txtService.setText(serviceCost);
                        txtTotal.setText(EndUserPay);
                        txtNumber.setText(Number);

                        // The adapter is rebuilt from the unchanged list so that the rows are
                        // redrawn next to the updated totals.
                        if (dataList != null && dataList.size() >0){

                            AdapterDynamicList adapter = new AdapterDynamicList(FinancialTransactionOtherPay.this,dataList);
                            recycleDetails.setLayoutManager(new LinearLayoutManager(FinancialTransactionOtherPay.this));
                            recycleDetails.setAdapter(adapter);


                        }

                        btnUpdate.setVisibility(View.VISIBLE);
                        // Example: Credit "100" and a new total of 105.0 hide the pay button and
                        // show the not-enough-credit message, while a total of 100.0 keeps it
                        // visible.
                        if (EndUser > Double.parseDouble(Credit)){
                            btnPay.setVisibility(View.GONE);
                            Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.notenough_credit), Toast.LENGTH_SHORT).show();
                        }else {
                            btnPay.setVisibility(View.VISIBLE);
                        }
                    }
                }else
                    Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<ModelServiceCost> call, Throwable t) {
                progressNewValue.hideProgress();

                        // Errors are mapped to messages by exception type. The first match wins,
                        // and any other Throwable gets the generic retry text.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        }  else if (t instanceof ServerError){

                            Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
            }
        });

    }



    //=================================================== pay =====================================================\\

    private void pay(){


            // General bill payment: it sends the on-screen amounts, the customer name and three
            // empty extras, then handles the outcome of the invoice.
            Api apiService = Service.getService().creatRetrofite();
             // Argument order has to match the Api.payBill declaration. The amounts are sent as
             // the same strings shown in the amount views.
             Call<PayBill> call = apiService.payBill(userID, token, ServiceID, Number, CustomerPhone, AmountInServiceProvider, EndUserPay, Commission ,Name,"", "");

            call.enqueue(new Callback<PayBill>() {
                @Override
                public void onResponse(Call<PayBill> call, Response<PayBill> response) {

                    progressDialog.hideProgress();
                    // The button is unlocked before the body is read, so each outcome that follows
                    // leaves it clickable again.
                    btnPay.setClickable(true);

                    if (response.isSuccessful() && response.body() != null)
                    {

                        String isSuccess = response.body().getResponse();
                        String message = response.body().getMessage();

                        // getResponse is compared with literal texts. A body whose response is
                        // null would throw here before any branch runs.
                        if (isSuccess.equals("Success"))
                        {

                            // The invoice id has to be stored before printing, because both
                            // receipt builders read operationID.
                            operationID = response.body().getInvoiceId();

                            Toast.makeText(FinancialTransactionOtherPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                            // Only this general path plays the success sound. The two
                            // bank-specific paths show the toast without it.
                            voiceDonePay();
                            // printMobiwire prints synchronously and opens Result. The Bluetooth
                            // call hands over to PrinterUtils, and Result opens later from
                            // printBluetooth.
                            if (printerType.equals("wireless"))
                                printMobiwire();
                            else if (printerType.equals("bluetooth"))
                                printerUtils.setBluetooth();

                        }else if (isSuccess.equals("Error") && message.equals("Invalied SecretKey "))
                        {
                            userData.logout();
                            Intent intent = new Intent(FinancialTransactionOtherPay.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);



                        }else
                            Toast.makeText(FinancialTransactionOtherPay.this, message, Toast.LENGTH_SHORT).show();


                    }else {

                        Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                    }

                }

                @Override
                public void onFailure(Call<PayBill> call, Throwable t) {

                    progressDialog.hideProgress();
                    btnPay.setClickable(true);

                    if (t instanceof SocketTimeoutException) {
                        Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                    }  else if (t instanceof ServerError){

                        Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                    } else {

                        Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }

                }
            });



    }


    //=================================================== pay Housing =====================================================\\



    private void payHousingBank(){

        // The 638 request wraps NationalID and InstallmentsNumber in a parameter object, sends an
        // empty phone, and otherwise carries the same amounts as the general call.
        Input_Param input_param = new Input_Param(NationalID,InstallmentsNumber);

        RequestPay requestPay = new RequestPay(userID ,token ,ServiceID , Number ,"" , AmountInServiceProvider ,EndUserPay ,Commission , input_param);

        apiService = Service.getService().creatRetrofite();
        // Its outcome is handled the same way as in pay(), apart from the success sound.
        Call<PayBill> call = apiService.payHousingBank(requestPay);

        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progressDialog.hideProgress();
                progressDialog.hideProgress();
                btnPay.setClickable(true);

                if (response.isSuccessful() && response.body() != null)
                {

                    String isSuccess = response.body().getResponse();
                    String message = response.body().getMessage();

                    if (isSuccess.equals("Success"))
                    {

                        operationID = response.body().getInvoiceId();

                        Toast.makeText(FinancialTransactionOtherPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        if (printerType.equals("wireless"))
                            printMobiwire();
                        else if (printerType.equals("bluetooth"))
                            printerUtils.setBluetooth();


                    }else if (isSuccess.equals("Error") && message.equals("Invalied SecretKey "))
                    {
                        userData.logout();
                        Intent intent = new Intent(FinancialTransactionOtherPay.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);



                    }else
                        Toast.makeText(FinancialTransactionOtherPay.this, message, Toast.LENGTH_SHORT).show();


                }else {

                    Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {

                // On failure the button is unlocked after the message, not before it as in pay().
                // The end state is the same.
                progressDialog.hideProgress();

                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }  else if (t instanceof ServerError){

                    Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                btnPay.setClickable(true);

            }
        });

    }

    //=================================================== pay Alex =====================================================\\


    private void payAlexgBank(){

        // The 642 request carries Identification, Mobile and NationalId in its own parameter
        // object, and the rest of the body matches the 638 request.
        Input_Param_Alex alex = new Input_Param_Alex(Identification,Mobile,NationalId);

        RequestPay_Alex requestPay = new RequestPay_Alex(userID ,token ,ServiceID , Number ,"" , AmountInServiceProvider ,EndUserPay ,Commission , alex);

        apiService = Service.getService().creatRetrofite();
        // Success, logout and error handling here mirror the 638 path.
        Call<PayBill> call = apiService.payAlexBank(requestPay);

        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progressDialog.hideProgress();
                progressDialog.hideProgress();
                btnPay.setClickable(true);

                if (response.isSuccessful() && response.body() != null)
                {

                    String isSuccess = response.body().getResponse();
                    String message = response.body().getMessage();

                    if (isSuccess.equals("Success"))
                    {

                        operationID = response.body().getInvoiceId();

                        Toast.makeText(FinancialTransactionOtherPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        if (printerType.equals("wireless"))
                            printMobiwire();
                        else if (printerType.equals("bluetooth"))
                            printerUtils.setBluetooth();


                    }else if (isSuccess.equals("Error") && message.equals("Invalied SecretKey "))
                    {
                        userData.logout();
                        Intent intent = new Intent(FinancialTransactionOtherPay.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);



                    }else
                        Toast.makeText(FinancialTransactionOtherPay.this, message, Toast.LENGTH_SHORT).show();


                }else {

                    Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {

                progressDialog.hideProgress();

                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }  else if (t instanceof ServerError){

                    Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(FinancialTransactionOtherPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                btnPay.setClickable(true);

            }
        });
    }

    //=================================================== Print =====================================================\\


    private void printMobiwire()
    {

        // Prints the receipt on the built-in printer after checking paper and voltage, then opens
        // Result in every case, including when printing was skipped or failed.
        Printer printer = Printer.getInstance();
        try {

            // Status 2 shows the printer error dialog and goes on to the Result screen without
            // printing.
            int state = printer.getPaperStatus();
            if (state == 0)
                Toast.makeText(this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
            else if (state == 2)
                progressDialog.Diaolg_erro(this);

            // only paper statuses 0 and 1 go on to printing
            if (state == 0 || state == 1) {
                // A failed voltage check shows the same error dialog as a paper fault, and no
                // lines are printed.
                boolean ok= printer.voltageCheck();
                if(ok){

                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();


                    // Lines come out in call order, so the logo is printed first and followed by
                    // the service name, number, amounts and invoice id.
                    printer.printPhoto(R.drawable.logo_mobiwire,this);


                    printer.printTextCenter(ServiceName,false);
                    printer.printText(" الرقم : "+Number,true);
                    printer.printText(" قيمة الفاتورة : "+AmountInServiceProvider,true);
                    printer.printText(" اجمالي التكلفة : "+EndUserPay,true);

                    // The invoice line is skipped only when the id is the literal text "null". An
                    // empty id still prints the label.
                    if (!operationID.equals("null"))
                        printer.printText(" رقم العملية : "+operationID,true);


                    printer.printText("-------------------------------",true);

                    printer.printText("الوقت : "+time,true);
                    printer.printText("التاريخ : "+date,true);
                    printer.printText("اسم المركز : "+centerName,true);

                    printer.printText("-------------------------------",true);

                    //Contact company
                    printer.printTextCenter("خدمة العملاء",false);
                    // The phone and website are passed through reverse before printing.
                    // isProbablyArabic then decides whether the footer text prints as it is or
                    // reversed in the same way.
                    printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()),true);
                    printer.printTextCenter(utilsFunctions.reverse(Info.Website),true);
                    if(utilsFunctions.isProbablyArabic(companyData.getTextBelow()))
                        printer.printTextCenter(companyData.getTextBelow(),true);
                    else
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()),true);


                    // Three empty lines feed extra paper past the last line of text.
                    printer.printText("",true);
                    printer.printText("",true);
                    printer.printText("",true);


                }else {
                    progressDialog.Diaolg_erro(this);
                }
            }


        }catch (Exception e)
        {
            progressDialog.Diaolg_erro(this);
        }

        // Clearing the task after a receipt prevents going back to this bill with the pay button
        // available.
        Intent intent = new Intent(this, com.drarevel.masterpay.Activities.Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    //======================================= Print Bluetooth =======================================\\


    public void generateImage() {
        // The canvas takes the width of the newimage resource and a fixed height of 900 px. Each
        // text row below is placed at an absolute y between 200 and 780, so every row fits inside
        // that height.
        Bitmap bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.newimage).getWidth(), 900, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        com.drarevel.masterpay.Printer.PrinterBluetooth.TextUtils textUtils = new com.drarevel.masterpay.Printer.PrinterBluetooth.TextUtils(canvas,this);
        textUtils.initCanvas(bitmap);
        // The header image is drawn first, and the text rows start at y 200 below it.
        textUtils.drawImage(bitmap.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        String company = ServiceName;



        // The service name is drawn at size 30 and the detail rows at 25. Size 18 is set only
        // before the footer text.
        textUtils.setTextSize(30);
        textUtils.drawTextCenter(company ,200);



        textUtils.setTextSize(25);
        textUtils.drawTextRight("الرقم : "+Number,250);
        textUtils.drawTextRight("قيمة الشحن : "+AmountInServiceProvider,300);
        textUtils.drawTextRight("اجمالي التكلفة : "+EndUserPay,350);
        // Unlike the built-in printer receipt, this row is drawn even when the invoice id is empty
        // or "null".
        textUtils.drawTextRight("رقم العملية : "+operationID,400);

        textUtils.drawTextCenter("-----------------------------------------",450);

        textUtils.drawTextRight("الوقت : "+time,490);
        textUtils.drawTextRight("التاريخ : "+date,530);
        textUtils.drawTextRight("اسم المركز : "+centerName,570);

        textUtils.drawTextCenter("-----------------------------------------",610);

        //Contact company
        textUtils.drawTextCenter("خدمة العملاء",650);
        textUtils.drawTextCenter(companyData.getPhone(),690);
        textUtils.drawTextCenter(Info.Website,730);
        textUtils.setTextSize(18);
        textUtils.drawTextCenter(companyData.getTextBelow(),780);

        // The bitmap is converted to grey before it is handed to the background print job.
        printBluetooth(printerUtils.convertGreyImg(bitmap));
    }

    private void printBluetooth (final Bitmap b)
    {

        // The print call and a 12-second wait run on an io thread so the UI stays responsive. The
        // Result screen opens only after that wait, on the main thread.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // Only the first call in this activity instance prints. Later calls skip straight
                // to the completion handler.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);

                    try {
                        // The sleep holds back the Result screen for 12000 ms. An interruption
                        // only prints the stack trace, and the job still completes.
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                // progressPrint is set by printImage, so this handler relies on printImage having
                // started the job.
                progressPrint.hideProgress();
                Intent intent = new Intent(FinancialTransactionOtherPay.this, com.drarevel.masterpay.Activities.Result.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


    @Override
    public void printImage() {

        // The progress is shown before the image is drawn and stays up until the print job's
        // completion handler hides it.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);

        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when nothing is bound, so the catch lets the activity close
            // when no Bluetooth printing happened.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws when the receiver was never registered. The exception is
            // caught so that stopping the activity cannot crash it.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void voiceDonePay(){

        String musicName ="suceesprocess";

        // The raw sound resource is found by name at run time. The player releases itself when
        // playback ends, so nothing here has to keep a reference.
        MediaPlayer mp = MediaPlayer.create(this,getResources().getIdentifier(musicName,"raw",getPackageName()));
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();

    }

}
