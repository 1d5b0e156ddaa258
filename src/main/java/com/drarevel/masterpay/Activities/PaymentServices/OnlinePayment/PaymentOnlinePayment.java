/*
 * Shows a confirmed bill enquiry passed in through the launching Intent, submits the payment
 * through the Retrofit service, and prints a receipt. onCreate runs init, which binds views and
 * calls assign; assign reads the Intent extras and user data, and getData then fills the screen.
 * The pay button calls pay, whose success callback stores the invoice id and any card code in
 * fields, then prints either directly on the built-in Mobiwire printer or by asking PrinterUtils
 * to set up Bluetooth. For Bluetooth, the printImage callback draws the receipt onto a bitmap and
 * sends it from a background thread. Both print paths end by opening Result with the task cleared.
 */
package com.drarevel.masterpay.Activities.PaymentServices.OnlinePayment;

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

public class PaymentOnlinePayment extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private TextView textTitle, textName;
    private LinearLayout back;
    private LinearLayout layoutName;
    private TextView txtAmount, txtService, txtTotal, txtName, txtNumber, txtCommission;
    private Button btnPay;

    private UserData userData;
    private String token, userID;
    /**
     * Starts as an empty string so it is never null before a payment succeeds; pay overwrites it
     * with the invoice id returned by the server.
     */
    private String operationID = "";
    private Progress progressDialog, progressPrint;
    private UtilsFunctions utilsFunctions;

    private CompanyData companyData;
    private PrinterUtils printerUtils;
    private String printerType;
    /**
     * Guards printBluetooth so only the first call sends the bitmap; nothing shown here sets it
     * back to false, so later calls go straight to the Result screen.
     */
    private boolean checkIsPrint = false;
    private String centerName;

    private String ServiceID, ServiceValue, ServiceName;
    private boolean containList;
    private String AmountInServiceProvider, serviceCost, Commission, EndUserPay, Name, Number, ClientNum;
    private boolean balancePayable;
    /**
     * Set only by pay, for the service IDs it lists, and read by both printers to add the card
     * code and serial rows and, for Bluetooth, a taller bitmap.
     */
    private boolean StatusPrintCode = false;
    private String CardSerial, ChargeCode;
    private String PayType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_online_payment);

        init();

        onClick();
    }


    /**
     * Must run before onClick, since the listeners are attached to the back and pay views found
     * here.
     */
    private void init() {
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        layoutName = (LinearLayout) findViewById(R.id.layoutName);
        txtAmount = (TextView) findViewById(R.id.amount);
        txtTotal = (TextView) findViewById(R.id.total);
        txtService = (TextView) findViewById(R.id.serviceCost);
        txtName = (TextView) findViewById(R.id.name);
        txtNumber = (TextView) findViewById(R.id.number);
        btnPay = (Button) findViewById(R.id.pay_online);
        textName = (TextView) findViewById(R.id.textName);
        txtCommission = (TextView) findViewById(R.id.commision);

        assign();
    }

    private void assign() {
        progressDialog = new Progress(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        // Registers this activity as the PrinterUtils.InterfacePrinter listener, which gives
        // PrinterUtils access to printImage.
        printerUtils.setListner(PaymentOnlinePayment.this);

        ServiceID = getIntent().getStringExtra("serviceID");
        ServiceValue = getIntent().getStringExtra("serviceValue");
        ServiceName = getIntent().getStringExtra("serviceName");
        containList = getIntent().getBooleanExtra("containList", false);

        textTitle.setText(ServiceName);
        // Only picks the label of the number row; a service ID not listed keeps the label from the
        // layout.
        switch (ServiceID) {
            case "239":
                textName.setText(getResources().getString(R.string.registrationNumber));
                break;

            case "238":
                textName.setText(getResources().getString(R.string.fawryCode));
                break;

            case "544":
                textName.setText(getResources().getString(R.string.National_ID));
                break;

            case "237":
                textName.setText(getResources().getString(R.string.mobile_num));
                break;
        }

        getUserData();
        getData();
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getUserName();
        printerType = userData.getPrinterType();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the enquiry screen with a cleared task, passing serviceID,
                // serviceName and containList again but not serviceValue.
                Intent intent = new Intent(PaymentOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", ServiceID);
                intent.putExtra("serviceName", ServiceName);
                intent.putExtra("containList", containList);
                startActivity(intent);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection only a toast is shown, and the button stays clickable.
                if (AppStatus.getInstance(PaymentOnlinePayment.this.getApplicationContext()).isOnline()) {
                    // Disabled before the request so a second tap cannot send another payment; pay
                    // turns it back on in every error path but leaves it off after success.
                    btnPay.setClickable(false);
                    progressDialog = new Progress(PaymentOnlinePayment.this);
                    progressDialog.showProgress(false);
                    pay();
                } else {
                    Toast.makeText(PaymentOnlinePayment.this, getResources().getText(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void getData() {

        // If the BillDetails extra is missing, the amount fields stay null and balancePayable
        // stays false, so setData hides the pay button.
        ModelEnquiry model = getIntent().getParcelableExtra("BillDetails");
        if (model != null) {
            AmountInServiceProvider = model.getAmountInServiceProvider();
            serviceCost = model.getServiceCost();
            Commission = model.getCommission();
            EndUserPay = model.getEndUserPay();
            Name = model.getCustomerName();
            balancePayable = model.getBalancePayable();
        }
        // Number and ClientNum are read even without a model, because pay sends both to the
        // server.
        Number = getIntent().getStringExtra("Number");
        ClientNum = getIntent().getStringExtra("ClientNum");
        setData();
    }


    private void setData() {
        txtAmount.setText(AmountInServiceProvider);
        txtName.setText(Name);
        txtService.setText(serviceCost);
        txtTotal.setText(EndUserPay);
        txtCommission.setText(Commission);
        txtNumber.setText(Number);

        // A null customer name hides the whole name row, not just the text.
        if (Name == null) {
            layoutName.setVisibility(View.GONE);
        } else {
            txtName.setText(Name);
        }

        // The pay button is visible only when the enquiry reported a payable balance, so this flag
        // alone decides whether pay can ever run.
        if (balancePayable) {
            btnPay.setVisibility(View.VISIBLE);
        } else {
            btnPay.setVisibility(View.GONE);
        }
    }

    private void pay() {
        // The arguments are passed in the order the service method expects; the empty string fills
        // a slot this screen has no value for.
        retrofit2.Call<PayBill> call = Service.getService().creatRetrofite().payBill(
                userID, token,
                ServiceID,
                Number,
                ClientNum,
                AmountInServiceProvider,
                EndUserPay,
                Commission,
                Name,
                "",
                ServiceValue);

        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                // The progress shown by the click handler is hidden first in both onResponse and
                // onFailure, whatever the outcome.
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String Status = response.body().getResponse();
                    String Message = response.body().getMessage();
                    if (Status.equals("Success")) {

                        // For these three IDs the card code is stored only when the reply's pay
                        // type is Direct; the other ID groups below always store it.
                        if (ServiceID.equals("366") || ServiceID.equals("367") || ServiceID.equals("365")) {
                            PayType = response.body().getPaytype();
                            if (PayType.equals("Direct")) {
                                ChargeCode = response.body().getChargeCode();
                                CardSerial = response.body().getCardSerial();
                                StatusPrintCode = true;
                            }
                        }

                        if (ServiceID.equals("491")) {
                            ChargeCode = response.body().getChargeCode();
                            CardSerial = response.body().getCardSerial();
                            StatusPrintCode = true;
                        }

                        if (ServiceID.equals("250") || ServiceID.equals("251") || ServiceID.equals("252") || ServiceID.equals("257")
                                || ServiceID.equals("253") || ServiceID.equals("254") || ServiceID.equals("255") || ServiceID.equals("256")) {
                            ChargeCode = response.body().getChargeCode();
                            CardSerial = response.body().getCardSerial();
                            StatusPrintCode = true;
                        }

                        // Stored in a field so both printMobiwire and generateImage can add it to
                        // the receipt.
                        operationID = response.body().getInvoiceId();

                        Toast.makeText(PaymentOnlinePayment.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                        // Only these two printer types print; any other type shows the toast,
                        // prints nothing and does not open Result.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }
                    } else if (Status.equals("Error") && Message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        startActivity(new Intent(PaymentOnlinePayment.this, Login.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        Toast.makeText(PaymentOnlinePayment.this, Message, Toast.LENGTH_SHORT).show();
                        btnPay.setClickable(true);
                    }
                } else {
                    btnPay.setClickable(true);
                    Toast.makeText(PaymentOnlinePayment.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                btnPay.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(PaymentOnlinePayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(PaymentOnlinePayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PaymentOnlinePayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Prints the receipt line by line through the Printer singleton and then always opens Result,
     * whether printing worked, failed or threw.
     */
    private void printMobiwire() {
        final Printer printer = Printer.getInstance();

        try {
            // A status of 0 shows the no-paper toast and falls through to case 1, 2 shows the
            // error dialog, and any other value prints nothing.
            switch (printer.getPaperStatus()) {
                case 0:
                    // No paper: warn, then still attempt to print
                    Toast.makeText(PaymentOnlinePayment.this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:
                    // When voltageCheck fails nothing is printed and the error dialog is shown
                    // instead.
                    if (printer.voltageCheck()) {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();

                        printer.printPhoto(R.drawable.logo_mobiwire, this);
                        printer.printTextCenter(ServiceName, false);
                        // Text judged Arabic is printed as it is; other text is passed through
                        // reverse first and printed with the flag set to true.
                        if (utilsFunctions.isProbablyArabic(Name)) {
                            printer.printTextCenter(Name, false);
                        } else {
                            printer.printTextCenter(utilsFunctions.reverse(Name), true);

                        }

                        if (StatusPrintCode) {
                            printer.printText("رقم الكارت", true);
                            printer.printText(ChargeCode, 2);
                            printer.printText("رقم المسلسل" + " : " + CardSerial, true);
                        }
                        printer.printText(" رقم التليفون" + " : " + Number, true);
                        printer.printText(" قيمة الفاتورة" + " : " + AmountInServiceProvider, true);
                        printer.printText(" اجمالي التكلفة" + " : " + EndUserPay, true);


                        // Skips the operation row when the server returned the text "null" as the
                        // invoice id.
                        if (!operationID.equals("null")) {
                            printer.printText(" رقم العملية" + " : " + operationID, true);
                        }
                        printer.printText("-------------------------------", true);
                        printer.printText("الوقت" + " : " + time, true);
                        printer.printText("التاريخ" + " : " + date, true);
                        printer.printText("اسم المركز" + " : " + centerName, true);
                        printer.printText("-------------------------------", true);
                        printer.printTextCenter("خدمة العملاء", false);
                        // The phone and website are reversed the same way as a non-Arabic name
                        // before printing.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                        // Three empty lines feed paper past the printed text.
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
            progressDialog.Diaolg_erro(this);

        }
        // Runs after the try block, so Result opens even after the error dialog.
        startActivity(new Intent(PaymentOnlinePayment.this, Result.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Draws the Bluetooth receipt onto a bitmap whose width comes from the newimage resource, then
     * converts it to grey and passes it to printBluetooth.
     */
    public void generateImage() {

        Bitmap bitmap;
        Canvas canvas;
        TextUtils textUtils;
        // This decoded image is used only for its width, since the next step replaces it with a
        // blank bitmap of that width.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int hegaits = 550;
        // The taller bitmap leaves room for the three card rows added when StatusPrintCode is set.
        if (StatusPrintCode) {
            hegaits = 700;
        }
        bitmap = Bitmap.createBitmap(bitmap.getWidth(), hegaits, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        textUtils = new TextUtils(canvas, PaymentOnlinePayment.this);
        textUtils.initCanvas(bitmap);
        textUtils.drawImage(bitmap.getWidth());

        // Each row moves y down by textSpace, plus 5 after the title and card code; for example,
        // the title is drawn at 170, the separator at 205, and the phone row at 235 without card
        // rows or at 360 with them, since those rows add 30+35+30+30 = 125.
        int y = 170;
        int textSpace = 30;

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String sname = ServiceName;

        textUtils.setTextSize(22);
        textUtils.drawTextCenter(sname, y);
        y += textSpace + 5;
        textUtils.drawTextCenter("-----------------------------------------", y);
        y += textSpace;
        if (StatusPrintCode) {
            textUtils.setTextSize(20);
            textUtils.drawTextCenter("رقم الكارت", y);
            y += textSpace;

            textUtils.setTextSize(22);
            textUtils.drawTextCenter(ChargeCode, y);
            y += textSpace + 5;
            textUtils.drawTextCenter("-----------------------------------------", y);
            y += textSpace;

            textUtils.setTextSize(20);
            textUtils.drawTextRight("رقم المسلسل" + " : " + CardSerial, y);
            y += textSpace;
        }
        textUtils.setTextSize(20);
        textUtils.drawTextRight("رقم التليفون" + " : " + Number, y);
        y += textSpace;
        textUtils.drawTextRight("قيمة الشحن" + " : " + AmountInServiceProvider, y);
        y += textSpace;
        textUtils.drawTextRight("اجمالي التكلفة" + " : " + EndUserPay, y);
        y += textSpace;
        textUtils.drawTextRight("رقم العملية" + " : " + operationID, y);
        y += textSpace;
        textUtils.drawTextCenter("-----------------------------------------", y);
        y += textSpace;
        textUtils.drawTextRight("الوقت" + " : " + time, y);
        y += textSpace;
        textUtils.drawTextRight("التاريخ" + " : " + date, y);
        y += textSpace;
        textUtils.drawTextRight("اسم المركز" + " : " + centerName, y);
        y += textSpace;
        textUtils.drawTextCenter("-----------------------------------------", y);
        y += textSpace;
        textUtils.drawTextCenter("خدمة العملاء", y);
        y += textSpace;
        // Unlike printMobiwire, the phone and website are drawn without reverse.
        textUtils.drawTextCenter(companyData.getPhone(), y);
        y += textSpace;
        textUtils.drawTextCenter(Info.Website, y);
        // The grey copy returned by convertGreyImg is what gets printed, not the colour bitmap.
        bitmap = printerUtils.convertGreyImg(bitmap);
        printBluetooth(bitmap);
    }

    private void printBluetooth(final Bitmap bitmap) {
        final Bitmap finalBitmap = bitmap;
        // Sending the bitmap and the 12000 ms wait run on the io scheduler, so the main thread is
        // not blocked while the printer works.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(finalBitmap);
                    try {
                        // Holds the background thread for 12 seconds after sending, which delays
                        // the progress dialog and the move to Result by that time.
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    // Runs on the main thread after the callable returns, including when printing
                    // was skipped because checkIsPrint was already set.
                    @Override
                    public void call(Void aVoid) {
                        // progressPrint is created in printImage, which must run before this
                        // method for it to exist.
                        progressPrint.hideProgress();
                        startActivity(new Intent(PaymentOnlinePayment.this, Result.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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
            // Unbinding the PrinterUtils connection throws if it was never bound, for example when
            // the printer type is wireless, so the exception is caught and logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, so the call is wrapped in try/catch and the exception only logged.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
