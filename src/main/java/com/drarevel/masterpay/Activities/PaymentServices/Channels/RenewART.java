/*
 * Runs one bill-payment screen: the user types a subscription number, the app asks the server what
 * is due, shows a confirmation dialog with the costs, and on confirmation pays and prints a
 * receipt. The inquiry result lives in instance fields (amounts, commission, credit, customer
 * name) that the dialog, the value edit, the pay request and both receipt paths read, so an edit
 * through getServiceCost changes what payBill later sends. Calls must come in order: the inquiry
 * click creates progressDialog, which the pay button, payBill and printMobiwire reuse. After
 * payment the printer type picks a direct print followed by the Result screen, or a Bluetooth path
 * that renders a bitmap, prints it and returns to Home.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Channels;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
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
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RenewART extends BaseActivity implements PrinterUtils.InterfacePrinter {
    /**
     * Filled from a successful inquiry and overwritten by a value edit; payBill sends
     * AmountInServiceProvider, EndUserPay and Commission, and Credit is the balance an edited
     * total is checked against.
     */
    private String AmountInServiceProvider, ServiceCost, Commission, EndUserPay, Credit;
    /**
     * Controls whether the confirmation dialog offers the pay button; it is unboxed in
     * showDialogInquiry, so an inquiry or edit must have set it first.
     */
    private Boolean BalancePayable;
    private EditText textNumber;
    private Button btn_inquiry, pay;
    private TextView textTitle;

    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private String token, userID, Number, centerName;
    private UserData userData;
    private LinearLayout back;
    /**
     * Starts empty and becomes the invoice id of a successful payment, which the direct receipt
     * prints.
     */
    private String serviceName, operationID = "";
    /**
     * Created by the inquiry click and reused by the pay button, payBill and printMobiwire's error
     * dialogs, so none of those may run before an inquiry.
     */
    private Progress progressDialog;
    private Api apiService;
    /**
     * Shown by printImage and hidden by printBluetooth's subscriber once the Bluetooth print
     * finishes.
     */
    private Progress progressPrint;
    /**
     * Set on the first Bluetooth print and not reset anywhere here, so one activity instance
     * prints the image at most once.
     */
    private boolean checkIsPrint = false;

    private PrinterUtils printerUtils;
    /**
     * Greyscale receipt image built by generateImage and read by printBluetooth on a background
     * thread.
     */
    private Bitmap b2;


    /**
     * Shared printer instance used only by printMobiwire.
     */
    private final Printer p = Printer.getInstance();
    private String printerType;
    /**
     * Fixed service identifier sent with the inquiry and the payment and passed to the Result
     * screen; cost lookups use NewServiceId instead.
     */
    private final String serviceID = "545";
    /**
     * Both come from the inquiry; NewServiceId keys the getServiceCost request, and CustomerName
     * is shown in the dialog when present.
     */
    private String NewServiceId,CustomerName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_a_r_t);

        init();
        onClick();
    }


    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        textNumber = findViewById(R.id.subscriptionNumber);
        btn_inquiry = findViewById(R.id.enquiry);

        // Wiring of services and user data happens after the views are found, because assign
        // writes the title into textTitle.
        assign();
    }

    private void assign() {
        apiService = Service.getService().creatRetrofite();
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);

        serviceName = getResources().getString(R.string.renewART);
        textTitle.setText(serviceName);

        printerUtils = new PrinterUtils(this);
        // Registers this activity as the printer callback, so the Bluetooth path calls back into
        // printImage.
        printerUtils.setListner(this);



        //get userData
        getUserData();

    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        // Read once at creation; payBill compares printerType with "wireless" and "bluetooth" to
        // pick the receipt path.
        printerType = userData.getPrinterType();

    }


    private void onClick() {
        btn_inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity first, then requires a non-empty number; either failure
                // shows a short message and sends nothing.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (textNumber.getText().toString().isEmpty()) {
                        Toast.makeText(RenewART.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // Blocks repeat inquiries while one is in flight; both callbacks of
                        // enquiryBill make the button clickable again.
                        btn_inquiry.setClickable(false);
                        progressDialog = new Progress(RenewART.this);
                        progressDialog.showProgress(true);

                        // Number is captured here and reused by the dialog, the payment request
                        // and both receipts, so later edits to the text field do not affect a
                        // confirmed inquiry.
                        Number = textNumber.getText().toString();
                        enquiryBill();
                    }

                } else
                    Toast.makeText(RenewART.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RenewART.this, ChannelCategory.class);
                // Clearing the task makes the category screen the only activity left, so back does
                // not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


    }

    private void enquiryBill() {
        // Sends the user id, token, the fixed serviceID and the typed Number; the other arguments
        // are fixed strings.
        Call<ModelEnquiry> call = apiService.enquiry("v2","", userID, token, serviceID, Number, "");
        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                // The progress and button are reset first so every outcome below, including a
                // failed parse of the body, leaves the screen usable.
                progressDialog.hideProgress();
                btn_inquiry.setClickable(true);

                if (response.isSuccessful() && response.body() != null) {

                    ModelEnquiry modelEnquire = response.body();
                    String responseStatus = modelEnquire.getResponse();
                    String message = modelEnquire.getMessage();

                    // Only the exact status "Success" stores the inquiry fields and opens the
                    // dialog; matching is case-sensitive.
                    if (responseStatus.equals("Success")) {
                        AmountInServiceProvider = modelEnquire.getAmountInServiceProvider();
                        ServiceCost = modelEnquire.getServiceCost();
                        Commission = modelEnquire.getCommission();
                        EndUserPay = modelEnquire.getEndUserPay();
                        BalancePayable = modelEnquire.getBalancePayable();
                        Credit = modelEnquire.getLasttCredit();
                        NewServiceId=modelEnquire.getNewServiceId();
                        CustomerName=modelEnquire.getCustomerName();

                        showDialogInquiry();

                    } else if (responseStatus.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(RenewART.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        Toast.makeText(RenewART.this, message, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(RenewART.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progressDialog.hideProgress();
                btn_inquiry.setClickable(true);

                // Timeouts, Volley server errors and anything else each map to a different long
                // message; nothing is retried.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(RenewART.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(RenewART.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RenewART.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Builds the confirmation dialog from the current inquiry fields; it is called after an
     * inquiry and again after each successful value edit, so it always shows the latest amounts.
     */
    private void showDialogInquiry() {
        final Dialog dialogEnquiry = new Dialog(this);
        dialogEnquiry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        dialogEnquiry.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogEnquiry.setContentView(R.layout.diaolg_aircharge);

        TextView passportBill = dialogEnquiry.findViewById(R.id.passport_bill);
        TextView passportCost = dialogEnquiry.findViewById(R.id.passport_serviceCost);
        TextView passportTotal = dialogEnquiry.findViewById(R.id.passport_totalCost);
        TextView passportNumber = dialogEnquiry.findViewById(R.id.phone_number_air);
        TextView clientName=dialogEnquiry.findViewById(R.id.clientName);
        TextView text_Space = dialogEnquiry.findViewById(R.id.textSpace);
        TextView textSure = dialogEnquiry.findViewById(R.id.textSure);
        LinearLayout lin_phone=dialogEnquiry.findViewById(R.id.lin_phone);
        Button no = dialogEnquiry.findViewById(R.id.no);
        // pay is a field, not a local, because payBill's callbacks re-enable it after a failure.
        pay = dialogEnquiry.findViewById(R.id.yes);
        Button btnEdit=dialogEnquiry.findViewById(R.id.updateBill);

        // Shows the provider amount, the total the customer pays and the service cost, as the
        // unchanged strings stored from the server or the edit.
        passportBill.setText(AmountInServiceProvider);
        passportTotal.setText(EndUserPay);
        passportCost.setText(ServiceCost);


        //update visibility
        passportNumber.setVisibility(View.VISIBLE);
        passportNumber.setText(Number);

        //clientName
        if (CustomerName !=null){
            clientName.setVisibility(View.VISIBLE);
            clientName.setText(CustomerName);
        }else{
            clientName.setVisibility(View.GONE);
            CustomerName="";
        }


        lin_phone.setVisibility(View.VISIBLE);


        // Keeps only one confirmation dialog open: the previous one is dismissed before the new
        // one becomes dialogConfirm.
        if (dialogConfirm != null) dialogConfirm.dismiss();
        dialogConfirm = dialogEnquiry;
        dialogEnquiry.show();


        // When the balance cannot cover the total, the pay button and its prompt texts are hidden
        // and the cancel button is relabelled to say credit is insufficient.
        if (!BalancePayable) {
            pay.setVisibility(View.GONE);
            text_Space.setVisibility(View.GONE);
            textSure.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
        }


        btnEdit.setVisibility(View.VISIBLE);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit option also requires connectivity because a new value triggers a server
                // cost lookup.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    showDialogEdit();
                }else
                    Toast.makeText(RenewART.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Disabled to stop a second payment while one is pending; it stays disabled
                    // after success and is re-enabled only on failure.
                    pay.setClickable(false);
                    // Reuses the inquiry's progressDialog, which payBill's callbacks hide.
                    progressDialog.showProgress(false);

                    payBill();

                } else
                    Toast.makeText(RenewART.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEnquiry.dismiss();

            }
        });

    }

    /**
     * dialog is the value-edit dialog that getServiceCost dismisses; dialogConfirm is the open
     * confirmation dialog; progressNewValue covers the cost lookup.
     */
    private Dialog dialog;
    private Dialog dialogConfirm;
    private Progress progressNewValue;

    /**
     * Asks the server for the cost of paying newValue under NewServiceId and, when the new total
     * is computed, rebuilds the confirmation dialog with the updated amounts.
     */
    private void getServiceCost(final String newValue) {
        Call<ModelServiceCost> call = apiService.getServiceCost(token, userID, NewServiceId, newValue);
        call.enqueue(new Callback<ModelServiceCost>() {
            @Override
            public void onResponse(Call<ModelServiceCost> call, Response<ModelServiceCost> response) {
                progressNewValue.hideProgress();
                if (response.isSuccessful() && response.body() != null) {

                    try {

                        String Status = response.body().getStatus();
                        // A status of exactly "tookeen not found" logs the user out and opens
                        // Login with a cleared task.
                        if (Status.equals("tookeen not found")) {
                            userData.logout();
                            Intent intent = new Intent(RenewART.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                        // Only this branch recalculates the amounts, reading cost and returns from
                        // the same response body.
                        double cost = response.body().getCost();
                        double returns = response.body().getReturns();
                        // newValue must be a number, whole or decimal such as "50.5". Input that
                        // does not parse shows a message and changes nothing.
                        double enteredValue;
                        try {
                            enteredValue = Double.parseDouble(newValue);
                        } catch (NumberFormatException nfe) {
                            Toast.makeText(RenewART.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Total to pay is the service cost plus the entered value; for example
                        // cost 5.0 and entry "50.5" give 55.5.
                        double pay =cost+ enteredValue;

                        progressNewValue.hideProgress();
                        dialog.dismiss();

                        // The raw entry becomes the provider amount, while the doubles are turned
                        // into strings, so cost 5.0 becomes "5.0" and the total becomes "55.5".
                        AmountInServiceProvider=newValue;
                        ServiceCost=""+cost;
                        Commission=""+returns;
                        EndUserPay=""+pay;
                        // Credit from the inquiry is parsed as a double; with Credit "100" and a
                        // total of 55.5 the result is true, so the pay button is shown again.
                        BalancePayable=pay<=Double.parseDouble(Credit);

                        // The edit dialog is dismissed here, and the earlier confirm dialog is
                        // dismissed as a fresh one is built, so pay now refers to its button.
                        showDialogInquiry();


                    }

                } else {
                    Toast.makeText(RenewART.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelServiceCost> call, Throwable t) {
                // Hides the lookup progress and maps timeouts, Volley server errors and other
                // failures to distinct messages; the edit dialog stays open so the user can try
                // another value.
                progressNewValue.hideProgress();

                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(RenewART.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(RenewART.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RenewART.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showDialogEdit() {
        // Stored in the field so the cost callback can dismiss it once new amounts are ready.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_editvalue);

        dialog.show();
        Button btnNewValue = dialog.findViewById(R.id.btnNewValue_orange);
        final EditText edit_newValue = dialog.findViewById(R.id.editNewValue_orange);

        btnNewValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String str_newValue = edit_newValue.getText().toString();
                // A fresh progress is created per press, and getServiceCost's callbacks hide this
                // instance.
                progressNewValue = new Progress(RenewART.this);
                progressNewValue.showProgress(false);
                getServiceCost(str_newValue);

            }
        });
    }


    /**
     * Pays using whichever amounts the latest inquiry or edit left in the fields, with the fixed
     * serviceID and the typed Number.
     */
    private void payBill() {
        Call<PayBill> call = apiService.payBill( userID, token,  serviceID, Number,"", AmountInServiceProvider,EndUserPay, Commission,"","","");
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progressDialog.hideProgress();

                if (response.isSuccessful() && response.body() != null) {
                    String Response = response.body().getResponse();
                    String message = response.body().getMessage();

                    // On "Success" the invoice id is stored before printing, since the direct
                    // receipt prints operationID.
                    if (Response.equals("Success")) {
                        operationID = response.body().getInvoiceId();

                        Toast.makeText(RenewART.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        // "wireless" prints directly and then opens Result; "bluetooth" hands over
                        // to printerUtils, which can call back into printImage; any other type
                        // prints nothing and stays on this screen.
                        if (printerType.equals("wireless"))
                            printMobiwire();

                        else if (printerType.equals("bluetooth"))
                            printerUtils.setBluetooth();

                    } else if (Response.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(RenewART.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(RenewART.this, message, Toast.LENGTH_SHORT).show();
                        // Re-enabling the pay button lets the user retry after a server-side
                        // refusal.
                        pay.setClickable(true);
                    }

                } else {
                    pay.setClickable(true);
                    Toast.makeText(RenewART.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                // Failures re-enable the pay button and map timeouts, Volley server errors and
                // others to distinct messages.
                progressDialog.hideProgress();
                pay.setClickable(true);

                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(RenewART.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(RenewART.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RenewART.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Prints the receipt on the built-in printer and then always opens the Result screen, whether
     * printing worked, was skipped or threw.
     */
    @SuppressLint("NewApi")
    private void printMobiwire() {

        try {


            // Status 0 shows the error dialog and still prints; 1 prints with no dialog; 2 shows
            // the error dialog and does not print; other values do neither.
            int paperStatus = p.getPaperStatus();
            switch (paperStatus) {
                case 0:
                    progressDialog.Diaolg_erro(this);
                    break;
                case 2:
                    progressDialog.Diaolg_erro(this);
                    break;
            }



            // the receipt is printed only for paper status 0 or 1
            if (paperStatus == 0 || paperStatus == 1) {
                // Printing also needs a passing voltageCheck; otherwise only the error dialog is
                // shown.
                if (p.voltageCheck()) {
                    String currentDate = utilsFunctions.getCurrentDate();
                    String currentTime = utilsFunctions.getCurrentTime();

                    String  serviceName=this.serviceName;

                    p.printPhoto(R.drawable.logo_mobiwire, this);

                    p.printTextCenter(serviceName, true);

                    p.printText("رقم الاشتراك : " +Number);
                    p.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                    p.printText(" اجمالي التكلفة : " + EndUserPay, true);

                    // The operation line is skipped when the invoice id is the literal text
                    // "null".
                    if (!operationID.equals("null"))
                        p.printText(" رقم العملية : " + operationID, true);


                    p.printText("-------------------------------", true);

                    p.printText("الوقت : " + currentTime, true);
                    p.printText("التاريخ : " + currentDate, true);
                    p.printText("اسم المركز : " + centerName, true);
                    p.printText("-------------------------------", true);

                    p.printTextCenter("خدمة العملاء", false);

                    // Phone and website go through reverse before printing; the text below is
                    // reversed only when isProbablyArabic returns false.
                    p.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    p.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                    if (utilsFunctions.isProbablyArabic(companyData.getTextBelow()))
                        p.printTextCenter(companyData.getTextBelow(), true);
                    else
                        p.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);


                    // Three empty lines follow the footer text.
                    p.printText("", true);
                    p.printText("", true);
                    p.printText("", true);

                } else {
                    progressDialog.Diaolg_erro(this);
                }
            }
        } catch (Exception e) {
            // Any exception from the printer calls shows the error dialog, and navigation to
            // Result still happens below.
            progressDialog.Diaolg_erro(this);
        }

        Intent intent = new Intent(RenewART.this, Result.class);
        // Result receives the fixed serviceID and the screen title as its extras.
        intent.putExtra("keyR", serviceID);
        intent.putExtra("typeR", serviceName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    @SuppressLint("SetTextI18n")
    public void generateImage() {

        Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        // create a mutable bitmap
        Bitmap mutableBitmap = Bitmap.createBitmap(source.getWidth(), 900, Bitmap.Config.ARGB_4444);
        // set image to canvas
        Canvas c = new Canvas(mutableBitmap);

        //TextUtils
        TextUtils textUtils = new TextUtils(c, this);
        textUtils.initCanvas(mutableBitmap);
        // Draws the header image across the full bitmap width before any text, so text is drawn
        // over it starting at y 190.
        textUtils.drawImage(mutableBitmap.getWidth());


        String currentDate = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();

        String serviceName =this.serviceName;


        // Title at size 30, detail lines at 25 from y 240 to 390 in 50-pixel steps, footer lines
        // every 40 pixels down to y 760, all inside the 900-pixel height; unlike the direct
        // receipt this one includes the service cost and omits the operation number.
        textUtils.setTextSize(30);
        textUtils.drawTextCenter(serviceName, 190);
        textUtils.setTextSize(25);

        textUtils.drawTextRight("رقم الاشتراك : " + Number, 240);
        textUtils.drawTextRight("قيمة الفاتورة : " + AmountInServiceProvider, 290);
        textUtils.drawTextRight("تكلفة الخدمة : " + ServiceCost, 340);

        textUtils.drawTextRight("اجمالي التكلفة : " + EndUserPay, 390);
        textUtils.drawTextCenter("-----------------------------------------", 440);



        textUtils.drawTextRight("الوقت : " + currentTime, 480);
        textUtils.drawTextRight("التاريخ : " + currentDate, 520);
        textUtils.drawTextRight("اسم المركز : " + centerName, 560);

        textUtils.drawTextCenter("-----------------------------------------", 600);
        textUtils.drawTextCenter("خدمة العملاء", 640);
        textUtils.drawTextCenter(companyData.getPhone(), 680);
        textUtils.drawTextCenter(Info.Website, 720);



        textUtils.setTextSize(18);
        // The footer text is drawn unreversed here, unlike the direct receipt.
        textUtils.drawTextCenter(companyData.getTextBelow(), 760);

        //getPIC
        b2 = printerUtils.convertGreyImg(mutableBitmap);

        //print over Bluetooth
        printBluetooth();
    }


    /**
     * Prints b2 on an io thread, waits 12 seconds there, then on the main thread hides
     * progressPrint and opens Home with a cleared task.
     */
    private void printBluetooth() {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Because checkIsPrint is only ever set, a second call skips both the print and
                // the wait but still navigates to Home.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b2);
                    try {
                        // Stop the thread for specific time
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Returns null as the Callable's result, and the main-thread subscriber below
                // ignores the value.
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void x) {
                        // progressPrint was created in printImage; this path relies on that
                        // callback having run first.
                        progressPrint.hideProgress();

                        Intent intent1 = new Intent(RenewART.this, Home.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent1);
                    }
                });
    }

    @Override
    public void printImage() {
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);

        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // unbindService throws when the connection is not bound, which happens when no
            // Bluetooth print was set up, so the exception is caught and only logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // unregisterReceiver throws when the receiver was never registered, so the exception
            // is caught and logged instead of crashing on stop.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
