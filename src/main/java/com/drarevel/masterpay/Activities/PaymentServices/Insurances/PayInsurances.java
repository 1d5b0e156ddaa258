/*
 * Shows an insurance bill passed in from the inquiry screen, lets the user pay it, then prints a
 * receipt and opens the result screen. onCreate binds the views, reads the session from UserData
 * and the bill from the intent extras, and fills the labels. The pay button's listener picks one
 * of two Retrofit requests by service ID. A successful payment stores the invoice id and, by the
 * saved printer type, either prints line by line on the Printer singleton or asks PrinterUtils for
 * Bluetooth, which later calls printImage to draw a bitmap receipt and print it on a background
 * thread. The bill values live in fields shared by the labels, both requests and both receipt
 * builders, so getBillDetails must fill them before paying.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Insurances;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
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

/**
 * Implements PrinterUtils.InterfacePrinter so that PrinterUtils can call printImage on this
 * activity through the listener registered in assign.
 */
public class PayInsurances extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private TextView txtCustomerName, txtInsuranceNumber, textService, textTotal, textAmount, textTitle;
    private Button pay;

    /**
     * Bill and session values are kept as the strings received; both payment requests and both
     * receipt builders read them again. operationID stays null until a payment succeeds.
     */
    private String AmountInServiceProvider, ServiceCost, ServiceName, ServiceID, InsuranceNumber, CustomerName, EndUserPay, token, Commission,
            userID, centerName, printerType, operationID;
    /**
     * BalancePayable decides whether the pay button is shown. checkIsPrint lets the Bluetooth
     * print run at most once per activity instance.
     */
    private boolean BalancePayable, checkIsPrint = false;
    private LinearLayout back;
    /**
     * progressDialog covers the payment request and is created anew on each pay tap. progressPrint
     * covers Bluetooth printing and is created in printImage before the image is built.
     */
    private Progress progressDialog, progressPrint;
    private UserData userData;

    //...object for print
    private PrinterUtils printerUtils;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;

    /**
     * init must run before onClick, because the listeners are attached to the button and layout
     * that init finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_insurances);
        init();
        onClick();
    }

    private void init() {
        txtCustomerName = findViewById(R.id.insuranceCustomerName);
        txtInsuranceNumber = findViewById(R.id.numberInsurances);
        textService = findViewById(R.id.serviceInsur);
        textTotal = findViewById(R.id.totalInsur);
        textAmount = findViewById(R.id.amountInsur);
        pay = findViewById(R.id.payInsurance);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        // assign runs only after every view is found, because getBillDetails ends in setData,
        // which writes to these views.
        assign();
    }

    private void assign() {
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(PayInsurances.this);
        // Session values are read before the bill, so token, user ID and printer type are ready
        // before the first pay tap.
        getUserData();
        getBillDetails();
    }

    private void getUserData() {
        userData = new UserData(PayInsurances.this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    private void getBillDetails() {
        // get data from previous activity
        ModelEnquiry model = getIntent().getParcelableExtra("BillDetails");
        ServiceName = getIntent().getStringExtra("ServiceName");
        ServiceID = getIntent().getStringExtra("ServiceID");
        InsuranceNumber = getIntent().getStringExtra("InsuranceNumber");
        // With no BillDetails extra the bill fields stay null and setData is skipped, so the
        // labels and the pay button keep their layout defaults.
        if (model != null) {
            ServiceCost = model.getServiceCost();
            CustomerName = model.getCustomerName();
            AmountInServiceProvider = model.getAmountInServiceProvider();
            EndUserPay = model.getEndUserPay();
            BalancePayable = model.getBalancePayable();
            Commission = model.getCommission();
            setData();
        }

    }

    private void setData() {
        if (CustomerName != null) {
            txtCustomerName.setText(CustomerName);
        } else {
            // A null name becomes an empty string, so later null checks pass and the Bluetooth
            // receipt still draws the name label row, with nothing after it.
            CustomerName = "";
        }
        txtInsuranceNumber.setText(InsuranceNumber);
        textAmount.setText(AmountInServiceProvider);
        textTotal.setText(EndUserPay);
        textService.setText(ServiceCost);
        textTitle.setText(ServiceName);
        // show the pay button only when a balance is payable
        if (BalancePayable) {
            pay.setVisibility(View.VISIBLE);
        } else {
            pay.setVisibility(View.GONE);
        }
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayInsurances.this, InquiryInsurances.class);
                // send the service back to the inquiry screen
                intent.putExtra("ServiceName", ServiceName);
                intent.putExtra("ServiceID", ServiceID);
                // Clearing the task means going back does not pass through older screens. The
                // inquiry screen gets only the service, not the bill.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The button is disabled while a request is pending, so a second tap cannot
                    // send a second payment. Only the error paths enable it again, since success
                    // and logout both leave this screen.
                    pay.setClickable(false);

                    progressDialog = new Progress(PayInsurances.this);
                    progressDialog.showProgress(false);
                    // Service ID "419" goes to the request that carries the amounts and
                    // commission. Every other ID uses the shorter request keyed by the insurance
                    // number.
                    if (ServiceID.equals("419")) {
                        payMasrAlHayah();
                    } else {
                        pay();
                    }
                } else {
                    // An offline tap changes nothing else: no progress is shown and the button
                    // stays clickable.
                    Toast.makeText(PayInsurances.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // for service masr al hayah
    private void payMasrAlHayah() {
        // Sends the user, token, service, insurance number and the three values from the enquiry,
        // with empty strings in the remaining slots. Retrofit runs the call off the main thread
        // and delivers both callbacks on it.
        Service.getService().creatRetrofite().payBill(userID, token, ServiceID, InsuranceNumber, "", AmountInServiceProvider,
                EndUserPay, Commission, "", "", "").enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                // The progress is hidden first, so every outcome below, logout included, leaves no
                // dialog on screen.
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String res = response.body().getResponse();
                    String msg = response.body().getMessage();
                    // Only the exact response text Success counts as a payment. Its invoice id
                    // becomes operationID, which both receipts print.
                    if (res.equals("Success")) {
                        Toast.makeText(PayInsurances.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        operationID = response.body().getInvoiceId();
                        // The printer type saved for the user picks the receipt path. wireless
                        // prints at once and then opens Result. bluetooth starts the connection
                        // and waits for printImage to be called. Any other value prints nothing
                        // and stays on this screen.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }
                    } else if (res.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(PayInsurances.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Any other server answer shows the server's own message and lets the user
                        // try again.
                        pay.setClickable(true);
                        Toast.makeText(PayInsurances.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx status or an empty body gives a generic retry message.
                    pay.setClickable(true);
                    Toast.makeText(PayInsurances.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                pay.setClickable(true);
                // The failure type only picks the message. In every case the button has already
                // been enabled again.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(PayInsurances.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(PayInsurances.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PayInsurances.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void pay() {
        // This request sends only the insurance number, token, service ID and user ID; the amounts
        // shown on screen are not part of it. Its responses are handled the same way as for
        // service 419.
        Service.getService().creatRetrofite().payAllianzInsurance(InsuranceNumber, token, ServiceID, userID).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String res = response.body().getResponse();
                    String msg = response.body().getMessage();
                    if (res.equals("Success")) {
                        Toast.makeText(PayInsurances.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        operationID = response.body().getInvoiceId();
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }
                    } else if (res.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(PayInsurances.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        pay.setClickable(true);
                        Toast.makeText(PayInsurances.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pay.setClickable(true);
                    Toast.makeText(PayInsurances.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                pay.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(PayInsurances.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(PayInsurances.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PayInsurances.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Prints the receipt text line by line on the Printer singleton. Afterwards it always opens
     * Result, whether printing worked, failed or threw, because it is only reached after a
     * successful payment.
     */
    private void printMobiwire() {
        Printer printer = Printer.getInstance();
        try {
            // Paper status 0 shows the error dialog and still tries to print. 1 prints. 2 only
            // shows the dialog. Any other value skips printing without a dialog.
            int paperState = printer.getPaperStatus();
            switch (paperState) {
                case 0:
                    progressDialog.Diaolg_erro(this);
                    // falls through to the voltage check
                case 1:
                    // Printing happens only when voltageCheck passes; otherwise the same error
                    // dialog is shown.
                    if (printer.voltageCheck()) {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();
                        String titlePrint = ServiceName;

                        printer.printPhoto(R.drawable.logo_mobiwire, this);
                        printer.printTextCenter(titlePrint, false);

                        // A name that isProbablyArabic accepts is printed as is; any other name is
                        // passed through reverse first. The footer below follows the same test,
                        // while the phone and website are always reversed.
                        if (CustomerName != null) {
                            if (utilsFunctions.isProbablyArabic(CustomerName)) {
                                printer.printTextCenter(CustomerName, false);

                            } else {
                                printer.printTextCenter(utilsFunctions.reverse(CustomerName), true);

                            }
                        }
                        printer.printText("\u0631\u0642\u0645 \u0627\u0644\u0648\u062b\u064a\u0642\u0629 : " + InsuranceNumber);
                        printer.printText(" \u0642\u064a\u0645\u0629 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0629 : " + AmountInServiceProvider, true);
                        printer.printText(" \u0627\u062c\u0645\u0627\u0644\u064a \u0627\u0644\u062a\u0643\u0644\u0641\u0629 : " + EndUserPay, true);
                        // The invoice line is skipped when the id came back as the literal text
                        // null.
                        if (!operationID.equals("null")) {
                            printer.printText(" \u0631\u0642\u0645 \u0627\u0644\u0639\u0645\u0644\u064a\u0629 : " + operationID, true);
                        }
                        printer.printText("-------------------------------", true);
                        printer.printText("\u0627\u0644\u0648\u0642\u062a : " + time, true);
                        printer.printText("\u0627\u0644\u062a\u0627\u0631\u064a\u062e : " + date, true);
                        printer.printText("\u0627\u0633\u0645 \u0627\u0644\u0645\u0631\u0643\u0632 : " + centerName, true);
                        printer.printText("-------------------------------", true);
                        printer.printTextCenter("\u062e\u062f\u0645\u0629 \u0627\u0644\u0639\u0645\u0644\u0627\u0621", false);
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                        if (utilsFunctions.isProbablyArabic(companyData.getTextBelow())) {
                            printer.printTextCenter(companyData.getTextBelow(), true);
                        } else {
                            printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);
                        }
                        // Three empty lines leave blank paper after the footer.
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);

                    } else {
                        progressDialog.Diaolg_erro(this);
                    }
                    break;
                case 2:
                    progressDialog.Diaolg_erro(this);
                    break;
            }
        } catch (Exception e) {
            // Any exception from the printer shows the error dialog and is logged, and control
            // still falls through to open Result.
            progressDialog.Diaolg_erro(this);
            Log.e("**err", e.toString());
        }
        Intent intent = new Intent(PayInsurances.this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //************* Bluetooth //*************
    public void generateImage() {
        //..the image height
        int h = 550;
        // The decoded resource only supplies the width. The bitmap is then replaced by a blank one
        // of that width and a fixed 550-pixel height, using ARGB_4444 at two bytes per pixel.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.newimage);
        int w = bitmap.getWidth();
        //.. create new Bitmap
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

        Canvas c = new Canvas(bitmap);
        TextUtils textUtils = new TextUtils(c, this);
        textUtils.initCanvas(bitmap);
        textUtils.drawImage(bitmap.getWidth());
        // Rows are placed by a running y. The title sits at 170, and the first detail row 35
        // pixels lower at 205. Each later row is 30 pixels lower than the one before, so the
        // document number lands at 235 with a name row and at 205 without one.
        int y = 170;
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String titlePrint = ServiceName;
        textUtils.setTextSize(22);
        textUtils.drawTextCenter(titlePrint, y);
        textUtils.setTextSize(20);
        y += 35;
        // After setData has run, CustomerName is never null, so this row is drawn, empty when the
        // enquiry had no name.
        if (CustomerName != null) {
            textUtils.drawTextRight("\u0627\u0633\u0645 \u0627\u0644\u0639\u0645\u064a\u0644 : " + CustomerName, y);
            y += 30;
        }
        textUtils.drawTextRight("\u0631\u0642\u0645 \u0627\u0644\u0648\u062b\u064a\u0642\u0629 : " + InsuranceNumber, y);
        y += 30;
        textUtils.drawTextRight("\u0642\u064a\u0645\u0629 \u0627\u0644\u062a\u0623\u0645\u064a\u0646 : " + AmountInServiceProvider, y);
        y += 30;
        textUtils.drawTextRight("\u0627\u062c\u0645\u0627\u0644\u064a \u0627\u0644\u062a\u0643\u0644\u0641\u0629 : " + EndUserPay, y);
        y += 30;
        // Unlike the wireless receipt, the invoice row is always drawn here, even when operationID
        // is null or holds the text null.
        textUtils.drawTextRight("\u0631\u0642\u0645 \u0627\u0644\u0639\u0645\u0644\u064a\u0629 : " + operationID, y);
        y += 30;
        textUtils.drawTextCenter("-----------------------------------------", y);
        y += 30;
        textUtils.drawTextRight("\u0627\u0644\u0648\u0642\u062a : " + time, y);
        y += 30;
        textUtils.drawTextRight("\u0627\u0644\u062a\u0627\u0631\u064a\u062e : " + date, y);
        y += 30;
        textUtils.drawTextRight("\u0627\u0633\u0645 \u0627\u0644\u0645\u0631\u0643\u0632 : " + centerName, y);

        y += 30;
        textUtils.drawTextCenter("-----------------------------------------", y);
        y += 30;
        textUtils.drawTextCenter("\u062e\u062f\u0645\u0629 \u0627\u0644\u0639\u0645\u0644\u0627\u0621", y);
        y += 30;
        // Phone, website and footer are drawn as they are; only the wireless path passes them
        // through reverse.
        textUtils.drawTextCenter(companyData.getPhone(), y);
        y += 30;
        textUtils.drawTextCenter(Info.Website, y);
        y += 30;

        textUtils.setTextSize(18);
        textUtils.drawTextCenter(companyData.getTextBelow(), y);
        printBluetooth(printerUtils.convertGreyImg(bitmap));
    }

    /**
     * Runs the Bluetooth print on an io thread. Then, on the main thread, it hides the print
     * progress and opens Result.
     */
    private void printBluetooth( final Bitmap b) {
        Observable.fromCallable(new Callable< Void >() {
            @Override
            public Void call() throws Exception {
                // When checkIsPrint is already set, a later call skips printPicCode but still
                // returns and still opens Result.
                if (!checkIsPrint) {
                    checkIsPrint = true;

                    printerUtils.printPicCode( b);
                    try {
                        // The 12-second sleep holds the io thread, so the progress stays up and
                        // Result opens only about 12 seconds after printPicCode returns.
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).subscribeOn( Schedulers.io())
                .observeOn( AndroidSchedulers.mainThread())
                .subscribe(new Action1 < Void >() {
                    @Override
                    public void call(Void aVoid) {
                        // progressPrint is created in printImage before generateImage runs, so it
                        // exists here when the print started from printImage.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(PayInsurances.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }
    //for bluetooth print
    @Override
    public void printImage() {
        // The print progress must exist before generateImage is called, because the subscriber in
        // printBluetooth hides it.
        progressPrint = new Progress(PayInsurances.this);
        progressPrint.showProgress(true);
        generateImage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws IllegalArgumentException when the connection was never bound
            // from this activity, so the exception is caught and only printed.
            unbindService( PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so the error is caught and only printed.
            unregisterReceiver( PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
