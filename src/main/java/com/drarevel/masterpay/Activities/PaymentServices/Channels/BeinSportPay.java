/*
 * Shows the bill from the enquiry screen, pays it, prints a receipt and then opens Result.
 * getDetailsBill copies the intent extras into fields, setData displays them, and payBill sends
 * the amounts back unchanged. A successful payment stores operationID, then printerType chooses
 * the receipt path. "wireless" prints text lines directly in printMobiwire. "bluetooth" goes
 * through PrinterUtils, and printImage, the InterfacePrinter callback, draws a receipt bitmap that
 * printBluetooth sends on a background thread. onStop unregisters the PrinterUtils receiver and
 * onDestroy unbinds its service.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Channels;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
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

public class BeinSportPay extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private TextView Serv_cost, Comm_Cost, Total_Amount,
            amount, textTitle, textView_serviceType, textView_desc, textviewProgramName;
    private Button pay;
    private Progress progress, progressPrint;
    private LinearLayout back, layoutServiceType;

    private CompanyData companyData;
    private UtilsFunctions utilsFunctions;

    /**
     * Amount, Commission and TotalAmount stay the strings from the enquiry and are sent back to
     * the server unchanged.
     */
    private String Amount, Commission, TotalAmount, Phone;

    private String userID, token, centerName, printerType;

    private PrinterUtils printerUtils;
    private UserData userData;

    /**
     * Set by the first bluetooth print; later printBluetooth calls skip printing but still open
     * Result.
     */
    private boolean checkIsPrint = false;
    private String ServiceID, ServiceType, ProgramName, Description, ServiceCost,
            operationID = "";
    private Boolean BalancePayable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bein_sport_pay);
        init();
        onClick();
    }

    private void init() {
        textView_serviceType = findViewById(R.id.serviceType);
        textviewProgramName = findViewById(R.id.programName);
        textView_desc = findViewById(R.id.bill_dis);
        pay = findViewById(R.id.paybill);
        amount = findViewById(R.id.bill_amount);
        Serv_cost = findViewById(R.id.serv_cost);
        Comm_Cost = findViewById(R.id.comm_cost);
        Total_Amount = findViewById(R.id.total_amount);
        back = findViewById(R.id.back);
        textTitle = findViewById(R.id.titleToolbar);
        layoutServiceType=findViewById(R.id.layoutType);

        assign();
    }

    private void assign() {

        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);

        printerUtils = new PrinterUtils(this);
        // The activity registers itself as the InterfacePrinter listener, the interface through
        // which printImage is exposed to PrinterUtils.
        printerUtils.setListner(this);

        textTitle.setText(getResources().getString(R.string.beinSport));

        // getUserData runs first because payBill and both print paths read token, userID,
        // centerName and printerType from the fields it fills.
        getUserData();

        getDetailsBill();
    }

    private void getUserData() {
        userData = new UserData(this);

        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    private void getDetailsBill() {

        // These are the extras BeinSportInquiry puts: the parsed enquiry result and the phone
        // number typed there.
        ModelEnquiry modelEnquiry = getIntent().getParcelableExtra("BillDetails");
        Phone= getIntent().getStringExtra("Phone");

        if (modelEnquiry != null) {

            Amount = modelEnquiry.getAmountInServiceProvider();
            Commission = modelEnquiry.getCommission();
            TotalAmount = modelEnquiry.getEndUserPay();
            ServiceType = modelEnquiry.getServiceType();
            ProgramName =modelEnquiry.getProgramName();
            Description = modelEnquiry.getDescription();
            ServiceCost = modelEnquiry.getServiceCost();
            BalancePayable=modelEnquiry.getBalancePayable();
        }

        // This is the same "127" the enquiry used; it goes into payBill and into the Result intent
        // of the wireless path.
        ServiceID="127";

        setData();
    }

    private void setData() {

        amount.setText(Amount);
        Serv_cost.setText(ServiceCost);
        Comm_Cost.setText(Commission);
        Total_Amount.setText(TotalAmount);
        textviewProgramName.setText(ProgramName);
        textView_desc.setText(Description);

        // A null service type hides the whole row rather than showing an empty value.
        if(ServiceType==null){
            layoutServiceType.setVisibility(View.GONE);
        }else{
            textView_serviceType.setText(ServiceType);
        }

        // The pay button is shown only when the enquiry reported the balance as payable.
        if(!BalancePayable){
            pay.setVisibility(View.GONE);
        }else{
            pay.setVisibility(View.VISIBLE);
        }
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeinSportPay.this, ChannelCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The button is disabled before the request so a double tap cannot send two
                    // payments. Failure paths re-enable it; success leaves it off because printing
                    // follows.
                    pay.setClickable(false);

                    progress = new Progress(BeinSportPay.this);
                    progress.showProgress(false);

                    payBill();
                } else {
                    Toast.makeText(BeinSportPay.this,
                            getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    private void payBill() {

        Call<PayBill> call = Service.getService().creatRetrofite().payBill(
                userID, token, ServiceID, Phone, "", Amount,
                TotalAmount, Commission, "", "", "");

        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {

                progress.hideProgress();

                if (response.isSuccessful() && response.body() != null) {

                    String response_s = response.body().getResponse();
                    String message = response.body().getMessage();

                    if (response_s.equals("Success")) {

                        operationID = response.body().getInvoiceId();

                        Toast.makeText(BeinSportPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                        // For any printerType other than these two, no receipt is printed and this
                        // screen does not navigate.
                        if (printerType.equals("wireless")) {

                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {

                            // For bluetooth, the receipt itself is built and printed in
                            // printImage.
                            printerUtils.setBluetooth();
                        }

                    } else if (response_s.equals("Error") && message.equals("Invalied SecretKey ")) {

                        // This is the same exact-message check as the enquiry screen: it clears
                        // the stored login and restarts at Login.
                        userData.logout();
                        Intent intent = new Intent(BeinSportPay.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {

                        pay.setClickable(true);
                        Toast.makeText(BeinSportPay.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {

                    pay.setClickable(true);
                    Toast.makeText(BeinSportPay.this,
                            getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {

                pay.setClickable(true);

                progress.hideProgress();

                if (t instanceof SocketTimeoutException) {

                    Toast.makeText(BeinSportPay.this,
                            getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if (t instanceof ServerError) {

                    Toast.makeText(BeinSportPay.this,
                            getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {

                    Toast.makeText(BeinSportPay.this,
                            getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Paper status 1 prints after a voltage check and 2 only shows the error. Any other value
     * prints nothing. Result opens afterwards in every case, with ServiceID under keyR.
     */
    private void printMobiwire() {

        Printer printer = Printer.getInstance();
        try {

            int statusPrinter = printer.getPaperStatus();

            switch (statusPrinter) {

                case 0:
                    // shows the error dialog, then still goes on to print
                    progress.Diaolg_erro(this);

                case 1:

                    if (printer.voltageCheck()) {

                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();

                        printer.printPhoto(R.drawable.logo_mobiwire, this);
                        printer.printTextCenter("فاتورة بن سبورت", false);
                        printer.printText(" الرقم : " + Phone, true);
                        printer.printText(" قيمة الفاتورة : " + Amount, true);
                        printer.printText(" اجمالي التكلفة : " + TotalAmount, true);
                        // The line is skipped only when operationID is the four-letter text
                        // "null"; an empty operationID still prints it.
                        if (!operationID.equals("null"))
                            printer.printText(" رقم العملية : " + operationID, true);
                        printer.printText("-------------------------------", true);
                        printer.printText("الوقت : " + time, true);
                        printer.printText("التاريخ : " + date, true);
                        printer.printText("اسم المركز : " + centerName, true);
                        printer.printText("-------------------------------", true);
                        printer.printTextCenter("خدمة العملاء", false);
                        // Phone and website go through reverse before printing, and so does the
                        // footer unless isProbablyArabic reports it as Arabic.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                        if (utilsFunctions.isProbablyArabic(companyData.getTextBelow()))
                            printer.printTextCenter(companyData.getTextBelow(), true);
                        else
                            printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);

                        // Three empty lines advance the paper after the footer.
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);

                    } else {

                        progress.Diaolg_erro(this);
                    }
                    break;

                case 2:
                    progress.Diaolg_erro(this);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            progress.Diaolg_erro(this);
        }

        // Reached after every switch branch and after a caught exception, so the flow ends on
        // Result even when nothing was printed.
        Intent i = new Intent(BeinSportPay.this, Result.class);
        i.putExtra("keyR", ServiceID);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Builds the bluetooth receipt as a bitmap: the header image, then the same fields as the text
     * receipt at fixed y positions, converted to grey. Unlike printMobiwire, it always draws the
     * operation line, reads the amount from the on-screen TextView and does not reverse any text.
     */
    public void generateImage() {

        Bitmap bitmap0 = BitmapFactory.decodeResource(this.getResources(), R.drawable.newimage);

        // Width follows the newimage resource and the height is fixed at 580 px. Text baselines
        // run from 170 downward, mostly 30 px apart: 205, 235, 265, and so on.
        Bitmap bitmap = Bitmap.createBitmap(bitmap0.getWidth(), 580, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        TextUtils textUtils = new TextUtils(canvas, this);
        textUtils.initCanvas(bitmap);

        textUtils.drawImage(bitmap.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        textUtils.setTextSize(22);
        textUtils.drawTextCenter("فاتورة بن سبورت", 170);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("الرقم : " + Phone, 205);
        textUtils.drawTextRight("قيمة الفاتورة : " + amount.getText(), 235);
        textUtils.drawTextRight("اجمالي التكلفة : " + TotalAmount, 265);
        textUtils.drawTextRight("رقم العملية : " + operationID, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);
        textUtils.drawTextRight("الوقت : " + time, 355);
        textUtils.drawTextRight("التاريخ : " + date, 385);
        textUtils.drawTextRight("اسم المركز : " + centerName, 415);
        textUtils.drawTextCenter("-----------------------------------------", 445);
        textUtils.drawTextCenter("خدمة العملاء", 475);
        textUtils.drawTextCenter(companyData.getPhone(), 505);
        textUtils.drawTextCenter(Info.Website, 535);
        textUtils.setTextSize(18);
        textUtils.drawTextCenter(companyData.getTextBelow(), 565);

        // Only the grey copy is printed; the colour bitmap is not used after this.
        Bitmap b = printerUtils.convertGreyImg(bitmap);

        printBluetooth(b);
    }

    private void printBluetooth(final Bitmap b) {

        final Observable<Void> printing = Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // The first call prints and sets the flag; any later call skips printing and
                // returns at once.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // Holds the io thread for 12 s after sending, so the progress dialog stays
                        // up and the move to Result waits that long.
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });

        // The callable runs on Schedulers.io(); the Action1 runs on the main thread, hiding
        // progressPrint and opening Result.
        printing.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        progressPrint.hideProgress();
                        Intent intent = new Intent(BeinSportPay.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void printImage() {
        // The dialog is shown before the bitmap is built and hidden in printBluetooth's
        // main-thread callback.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // unbindService throws IllegalArgumentException when this context holds no such
            // binding; the catch logs it so onDestroy completes.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught and logged here.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
