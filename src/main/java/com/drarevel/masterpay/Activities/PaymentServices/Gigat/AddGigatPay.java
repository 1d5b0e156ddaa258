/*
 * Shows the details of a Gigat top-up enquiry handed over by the previous screen, then pays it and
 * prints a receipt. onCreate binds the views, reads the user session and the enquiry extras, and
 * fills the labels. The pay button sends one Retrofit payBill request. On success, the invoice id
 * goes into operationID and the receipt path is chosen by printerType. On the wireless path the
 * receipt is printed line by line through the Printer singleton. On the bluetooth path
 * printerUtils.setBluetooth is called, and printImage, the PrinterUtils.InterfacePrinter callback,
 * draws a bitmap receipt and prints it on an io thread. Each printing route ends by opening Result
 * with the task cleared.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Gigat;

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

/**
 * Implements PrinterUtils.InterfacePrinter so that the PrinterUtils instance, which gets this
 * activity as its listener in assign, can call printImage.
 */
public class AddGigatPay extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private TextView txt_amount, txt_commision, txt_phone, txt_serviceCost, txt_totalAmount, textTitle;
    private LinearLayout back;
    private Button pay;

    /**
     * Data
     */
    private String  phoneNum, AmountInServiceProvider, Commission, ServiceCost, operationID = "", EndUserPay,
            centerName, token, userID, printerType;

    /**
     * Util
     */
    private Progress progressDialog, progressPrint;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private UserData userData;

    /**
     * Print blutooth
     */
    private PrinterUtils printerUtils;
    /**
     * Set on the first printBluetooth run and never cleared, so this activity instance sends the
     * picture to the printer at most once.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gigat_pay);
        // init must run before onClick, because the listeners are attached to the button and back
        // views that init looks up.
        init();
        onClick();
    }


    private void init() {
        txt_phone = findViewById(R.id.phone_addGigat);
        txt_amount = findViewById(R.id.amount_addGigat);
        txt_commision = findViewById(R.id.commision_addGigat);
        txt_serviceCost = findViewById(R.id.serviceCost_addGigat);
        txt_totalAmount = findViewById(R.id.total_addGigat);
        pay = findViewById(R.id.pay_addGigat);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);

        // Called only after every view is found, because assign sets the toolbar title and
        // getBillDetails writes into the text views.
        assign();
    }

    private void assign() {
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);

        /*print*/
        printerUtils = new PrinterUtils(this);
        // Registers this activity so PrinterUtils can call back into printImage.
        printerUtils.setListner(this);
        textTitle.setText(getResources().getString(R.string.add_gigat));
        getUserData();
        getBillDetails();
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    private void getBillDetails() {
        // If the "BillDetails" extra is missing, the phone and amount fields stay null and the
        // labels keep their layout text. The pay button is still wired.
        ModelEnquiry modelEnquiry = getIntent().getParcelableExtra("BillDetails");
        if (modelEnquiry != null) {
            phoneNum = getIntent().getStringExtra("Phone");
            AmountInServiceProvider = modelEnquiry.getAmountInServiceProvider();
            ServiceCost = modelEnquiry.getServiceCost();
            EndUserPay = modelEnquiry.getEndUserPay();
            Commission = modelEnquiry.getCommission();

            setData();
        }
    }

    private void setData() {
        txt_totalAmount.setText(EndUserPay);
        txt_commision.setText(Commission);
        txt_amount.setText(AmountInServiceProvider);
        txt_phone.setText(phoneNum);
        txt_serviceCost.setText(ServiceCost);
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddGigatPay.this, AddGigatEnquiry.class);
                // Clearing the top and the task drops this payment screen, so going back starts a
                // fresh enquiry.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Disabled so a second tap cannot send a second payment while one is pending.
                    // It is enabled again only on error or failure, and stays disabled after a
                    // success or a logout.
                    pay.setClickable(false);
                    progressDialog = new Progress(AddGigatPay.this);
                    progressDialog.showProgress(false);
                    pay();                } else
                    Toast.makeText(AddGigatPay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pay Gigat
     */
    private void pay() {
        // The arguments are positional. The fixed "35" and the empty strings are sent as they
        // stand, next to the phone number and the three amounts taken from the enquiry.
        Service.getService()
                .creatRetrofite()
                .payBill(userID, token, "35", phoneNum, "", AmountInServiceProvider, EndUserPay, Commission, "", "", "")
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        // The progress dialog is hidden first, so every response branch below
                        // leaves it closed.
                        progressDialog.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            String res = response.body().getResponse();
                            String msg = response.body().getMessage();
                            if (res.equals("Success")) {
                                Toast.makeText(AddGigatPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                                operationID = response.body().getInvoiceId();
                                // When printerType is neither "wireless" nor "bluetooth", nothing
                                // is printed, no screen change happens, and the button stays
                                // disabled.
                                if (printerType.equals("wireless")) {
                                    printMobiwire();
                                } else if (printerType.equals("bluetooth")) {
                                    printerUtils.setBluetooth();
                                }
                            } else if (res.equals("Error") && msg.equals("Invalied SecretKey ")) {
                                // Matches the server's exact message text, including its trailing
                                // space. The session is cleared and Login replaces the whole task.
                                userData.logout();
                                startActivity(new Intent(AddGigatPay.this, Login.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            } else {
                                pay.setClickable(true);
                                Toast.makeText(AddGigatPay.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            pay.setClickable(true);
                            Toast.makeText(AddGigatPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        pay.setClickable(true);
                        progressDialog.hideProgress();
                        // Maps the failure type to a message. A timeout, a ServerError and
                        // anything else each show a different string.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(AddGigatPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError)                            Toast.makeText(AddGigatPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(AddGigatPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Print for Mobiwire
     */
    private void printMobiwire() {
        Printer pr = Printer.getInstance();
        try {
            // Status 0 and status 2 both show the error dialog. Because of the check below, status
            // 0 still prints, status 1 prints with no dialog, and status 2 or any other value
            // prints nothing.
            int paperStatus = pr.getPaperStatus();
            switch (paperStatus) {
                case 0:
                    progressDialog.Diaolg_erro(AddGigatPay.this);
                    break;
                case 2:
                    progressDialog.Diaolg_erro(AddGigatPay.this);
                    break;
            }
            // printing only goes on for paper status 0 or 1
            if (paperStatus == 0 || paperStatus == 1) {
                // If the voltage check fails, the error dialog is shown and no line is printed,
                // but the method still goes on to Result.
                if (!pr.voltageCheck()) {
                    progressDialog.Diaolg_erro(AddGigatPay.this);
                } else {
                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();

                    pr.printPhoto(R.drawable.logo_mobiwire, this);
                    pr.printTextCenter("شحن جيجات", false);
                    pr.printText("رقم التليفون : "  + phoneNum);
                    pr.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                    pr.printText(" اجمالي التكلفة : " + EndUserPay, true);
                    // Skips the operation line only when the invoice id is the literal text
                    // "null". The initial empty value would print an empty number.
                    if (!operationID.equals("null")) {
                        pr.printText(" رقم العملية : " + operationID, true);
                    }
                    pr.printText("-------------------------------", true);
                    pr.printText("الوقت : " + time, true);
                    pr.printText("التاريخ : " + date, true);
                    pr.printText("اسم المركز : " + centerName, true);
                    pr.printText("-------------------------------", true);
                    pr.printTextCenter("خدمة العملاء", false);
                    // The phone and the website are printed reversed. The text below is printed
                    // unchanged when it looks Arabic and reversed otherwise.
                    pr.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    pr.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                    if (utilsFunctions.isProbablyArabic(companyData.getTextBelow())) {
                        pr.printTextCenter(companyData.getTextBelow(), true);
                    } else {
                        pr.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);
                    }
                    // Four empty lines advance the paper after the last receipt line.
                    pr.printText("", true);
                    pr.printText("", true);
                    pr.printText("", true);
                    pr.printText("", true);
                }
            }
        } catch (Exception e) {
            // Any exception from the printer calls shows the error dialog and then falls through
            // to Result like a normal print.
            progressDialog.Diaolg_erro(AddGigatPay.this);
        }
        // Reached on every path, printed or not, so the user always lands on Result with the back
        // stack cleared.
        Intent intent = new Intent(AddGigatPay.this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * print for bluetooth
     */
    public void generateImage() {
        // The drawable is decoded only to take its width, so the receipt bitmap is exactly as wide
        // as that image.
        int PIC_WIDTH = BitmapFactory.decodeResource(getResources(), R.drawable.newimage).getWidth();

        // Total height is 595 pixels. The last text row is drawn at 170 + 35 + 360 = 565, which
        // leaves 30 pixels below it.
        int PIC_HEIGHT = 170 + 35 + 360 + 30;
        Bitmap b = Bitmap.createBitmap(PIC_WIDTH, PIC_HEIGHT, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        // Y position of the title. Each later row adds 35 and then steps of 30, so for example the
        // phone row sits at 205 and the amount row at 235.
        final int mYPos = 170;
        TextUtils textUtils = new TextUtils(c, this);
        textUtils.initCanvas(b);
        textUtils.drawImage(b.getWidth());
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        textUtils.setTextSize(22);
        textUtils.drawTextCenter("شحن جيجات", mYPos);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("رقم التليفون : " + phoneNum, mYPos + 35);
        textUtils.drawTextRight("قيمة الشحن : " + AmountInServiceProvider, mYPos + 35 + 30);
        textUtils.drawTextRight("اجمالي التكلفة : " + EndUserPay, mYPos + 35 + 60);
        // Unlike the Mobiwire receipt, the operation number is always drawn here, even when it is
        // "null" or empty.
        textUtils.drawTextRight("رقم العملية : " + operationID, mYPos + 35 + 90);
        textUtils.drawTextCenter("-----------------------------------------", mYPos + 35 + 120);
        textUtils.drawTextRight("الوقت : " + time, mYPos + 35 + 150);
        textUtils.drawTextRight("التاريخ : " + date, mYPos + 35 + 180);
        textUtils.drawTextRight("اسم المركز : " + centerName, mYPos + 35 + 210);
        textUtils.drawTextCenter("-----------------------------------------", mYPos + 35 + 240);
        textUtils.drawTextCenter("خدمة العملاء", mYPos + 35 + 270);
        // The phone and the website are drawn as they stand here, without the reversal used on the
        // Mobiwire path.
        textUtils.drawTextCenter(companyData.getPhone(), mYPos + 35 + 300);
        textUtils.drawTextCenter(Info.Website, mYPos + 35 + 330);
        textUtils.setTextSize(18);
        textUtils.drawTextCenter(companyData.getTextBelow(), mYPos + 35 + 360);
        // The coloured bitmap is converted with convertGreyImg before it is handed to the printer.
        printBluetooth(printerUtils.convertGreyImg(b));
    }

    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only the first run prints and then sleeps. A repeated call skips both and
                // returns at once, but it still hides the progress and opens Result.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // Holds the io thread for 12 seconds, so the progress dialog stays up and
                        // Result opens only after that delay.
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // progressPrint is created in printImage before generateImage runs, so it
                        // exists by the time this main-thread step hides it.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(AddGigatPay.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void printImage() {
        // showProgress(true) is used here, while the payment dialog uses showProgress(false).
        progressPrint = new Progress(AddGigatPay.this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when this context holds no binding for that connection. The
            // catch only logs it, so destroy still finishes.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws if this receiver was never registered from this context.
            // The exception is only logged, so onStop is never interrupted.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
