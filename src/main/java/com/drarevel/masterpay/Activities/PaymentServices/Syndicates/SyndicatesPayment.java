/*
 * Shows the bill found by an earlier enquiry, which arrives in the launching Intent, lets the user
 * pay it with a Retrofit call, and then prints a receipt. onCreate binds the views, reads the
 * session and bill details, fills the screen and wires the back and pay buttons. A successful
 * payment stores the returned invoice id in operationID. It then either prints straight to the
 * built-in Mobiwire printer or hands off to PrinterUtils for Bluetooth, whose InterfacePrinter
 * callback printImage draws the receipt as a bitmap. The print paths end by clearing the task and
 * opening Result, and onStop and onDestroy release the printer receiver and service connection.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Syndicates;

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
 * PrinterUtils gets this activity as its listener in assign, and printImage is the
 * InterfacePrinter method that starts the Bluetooth receipt.
 */
public class SyndicatesPayment extends BaseActivity implements PrinterUtils.InterfacePrinter {

    /**
     * Amounts are kept as the Strings received from ModelEnquiry and go unchanged into the payBill
     * request and onto the printed receipt.
     */
    private String AmountInServiceProvider;
    private UserData userData;
    private TextView textTitle;
    private TextView txtAmount;
    private TextView txtName;
    private TextView txtService;
    private TextView txtTotal;
    private TextView txtNumber;
    private TextView txtCommission;
    private LinearLayout back;
    private LinearLayout layoutName;
    private Button btnPay;
    private String ServiceID;
    private String ServiceName;
    private Progress progressDialog;
    private String userID;
    private String token;
    private String centerName;
    private String printerType;
    private String EndUserPay;
    private String Commission;
    private String serviceCost;
    private String Number;
    private String Name;
    /**
     * Decides whether the pay button is shown. It stays false when the BillDetails extra is
     * absent, so such a bill cannot be paid from here.
     */
    private boolean balancePayable;
    /**
     * Starts as "" and is replaced by the invoice id on a successful payment. printMobiwire drops
     * the operation line when the id is the text "null".
     */
    private String operationID = "";
    private PrinterUtils printerUtils;
    private Progress progressPrint;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    /**
     * Makes printBluetooth send the bitmap at most once per activity instance, even if printImage
     * runs again.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syndicates_payment);
        init();
        onClick();

    }

    /**
     * Views must be bound before assign runs, because assign sets the title and its getData call
     * ends in setData, which writes into these fields.
     */
    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        layoutName = findViewById(R.id.layoutName);
        txtAmount = findViewById(R.id.amount);
        txtTotal = findViewById(R.id.total);
        txtService = findViewById(R.id.serviceCost);
        txtName = findViewById(R.id.name);
        txtNumber = findViewById(R.id.number);
        btnPay = findViewById(R.id.pay);
        txtCommission = findViewById(R.id.commision);

        assign();
    }

    private void assign() {
        progressDialog = new Progress(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);

        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);

        // These extras serve both payBill and the back button, which passes them on to rebuild the
        // enquiry screen.
        ServiceID = getIntent().getStringExtra("ServiceID");
        ServiceName = getIntent().getStringExtra("ServiceName");
        textTitle.setText(ServiceName);

        getUserData();
        getData();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to SyndicatesEnquiry with the same service extras. The clear-task flags
                // keep this payment screen from staying on the back stack.
                Intent intent = new Intent(SyndicatesPayment.this, SyndicatesEnquiry.class);
                intent.putExtra("ServiceID", ServiceID);
                intent.putExtra("ServiceName", ServiceName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Clicks are disabled before the request so a second tap cannot send a second
                    // payment. Every failure branch of pay turns them back on, but success and the
                    // logout branch do not.
                    btnPay.setClickable(false);
                    progressDialog = new Progress(SyndicatesPayment.this);
                    progressDialog.showProgress(false);
                    pay();
                } else {
                    Toast.makeText(SyndicatesPayment.this, getResources().getText(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Read once per screen. token and userID go into payBill, centerName is printed on both
     * receipts, and printerType picks the print path after payment.
     */
    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getUserName();
        printerType = userData.getPrinterType();
    }


    private void getData() {
        // With no BillDetails extra, the amount fields stay null and balancePayable stays false,
        // so the pay button is hidden. Number is still read from its own extra.
        ModelEnquiry billEnquiry = getIntent().getParcelableExtra("BillDetails");
        if (billEnquiry != null) {

            AmountInServiceProvider = billEnquiry.getAmountInServiceProvider();
            serviceCost = billEnquiry.getServiceCost();
            Commission = billEnquiry.getCommission();
            EndUserPay = billEnquiry.getEndUserPay();
            Name = billEnquiry.getCustomerName();
            balancePayable = billEnquiry.getBalancePayable();
        }
        Number = getIntent().getStringExtra("Number");
        setData();
    }


    private void setData() {
        txtAmount.setText(AmountInServiceProvider);
        txtName.setText(Name);
        txtService.setText(serviceCost);
        txtTotal.setText(EndUserPay);
        txtCommission.setText(Commission);
        txtNumber.setText(Number);

        // A bill without a customer name has its name row removed entirely rather than shown
        // blank.
        if (Name == null) {
            layoutName.setVisibility(View.GONE);
        } else
            txtName.setText(Name);

        if (balancePayable) {
            btnPay.setVisibility(View.VISIBLE);
        } else {
            btnPay.setVisibility(View.GONE);
        }
    }


    private void pay() {
        // Sends the enquiry values back with three empty strings in the slots this service does
        // not use. Both callbacks start by hiding the progress dialog that the pay button opened.
        Service.getService().creatRetrofite().payBill(userID, token, ServiceID, Number,
                "", AmountInServiceProvider, EndUserPay, Commission, Name, "", ""
        ).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().getResponse();
                    String Message = response.body().getMessage();

                    // Only the exact status text "Success" counts as paid. Anything else falls to
                    // the checks below.
                    if (status.equals("Success")) {
                        operationID = response.body().getInvoiceId();

                        Toast.makeText(SyndicatesPayment.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                        // An unrecognised printer type gets the success toast but no printing and
                        // no move to Result.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            // Bluetooth printing is asynchronous. The receipt is drawn later, in
                            // printImage, once PrinterUtils calls back.
                            printerUtils.setBluetooth();

                        }

                    } else if (status.equals("Error") && Message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        startActivity(new Intent(SyndicatesPayment.this, Login.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        Toast.makeText(SyndicatesPayment.this, Message, Toast.LENGTH_SHORT).show();
                        btnPay.setClickable(true);
                    }
                } else {
                    btnPay.setClickable(true);
                    Toast.makeText(SyndicatesPayment.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                btnPay.setClickable(true);
                // Timeouts get the no-connection text. Volley ServerError gets a server-error
                // text, and anything else gets a generic retry text.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(SyndicatesPayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError) {
                    Toast.makeText(SyndicatesPayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(SyndicatesPayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Prints only when the paper status is 0 or 1 and the voltage check passes. Status 2, low
     * voltage or any exception shows the error dialog instead.
     */
    private void printMobiwire() {
        Printer printer = Printer.getInstance();
        try {
            switch (printer.getPaperStatus()) {
                case 0:
                    // warns about missing paper, then still tries to print
                    Toast.makeText(SyndicatesPayment.this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:
                    if (!printer.voltageCheck()) {
                        progressDialog.Diaolg_erro(SyndicatesPayment.this);
                    } else {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();

                        printer.printPhoto(R.drawable.logo_mobiwire, SyndicatesPayment.this);

                        printer.printTextCenter(ServiceName, false);

                        // Arabic names are printed as they are, while other names go through
                        // reverse first, the same treatment given below to the phone number and
                        // website.
                        if (utilsFunctions.isProbablyArabic(Name)) {
                            printer.printTextCenter(Name, false);
                        } else {
                            printer.printTextCenter(utilsFunctions.reverse(Name), true);
                        }

                        printer.printText(" رقم التليفون : " + Number, true);
                        printer.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                        printer.printText(" اجمالي التكلفة : " + EndUserPay, true);
                        // The invoice id is compared with the literal text "null", so an empty id
                        // still prints an operation line with no number.
                        if (!operationID.equals("null")) {
                            printer.printText(" رقم العملية : " + operationID, true);
                        }
                        printer.printText("-------------------------------",  true);
                        printer.printText("الوقت : " + time, true);
                        printer.printText("التاريخ : " + date, true);
                        printer.printText("اسم المركز : " + centerName, true);
                        printer.printText("-------------------------------",  true);
                        printer.printTextCenter("خدمة العملاء", false);
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                        // Three blank lines move the paper on past the last printed text.
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);

                    }
                    break;
                case 2:
                    progressDialog.Diaolg_erro(SyndicatesPayment.this);
            }
        } catch (Exception e) {
            progressDialog.Diaolg_erro(SyndicatesPayment.this);
        }
        // Result opens whether printing succeeded, was skipped or failed, so the payment flow
        // always leaves this screen.
        Intent intent = new Intent(this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Draws the Bluetooth receipt onto a bitmap as wide as the newimage drawable and a fixed 550
     * px tall, with text at fixed y positions. The bitmap is converted to grey before printing.
     */
    public void generateImage() {


        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);

        // Lines start at y=170 and step by 30 up to the website at 535, just inside the 550 px
        // height. Adding a line means raising this height or tightening the spacing.
        int heightbmp = 550;

        int textSize = 20;
        Bitmap largeBit = Bitmap.createBitmap(bmp.getWidth(), heightbmp,
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(largeBit);
        TextUtils textUtils = new TextUtils(canvas, SyndicatesPayment.this);
        textUtils.initCanvas(largeBit);
        textUtils.drawImage(largeBit.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String ServiceName = this.ServiceName;
        // The service title is drawn at size 22, and every later line uses textSize, which is 20.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter(ServiceName, 170);
        textUtils.setTextSize(textSize);
        textUtils.drawTextRight("رقم التليفون : " + Number, 205);
        textUtils.drawTextRight("قيمة الشحن : " + AmountInServiceProvider, 235);
        textUtils.drawTextRight("اجمالي التكلفة : " + EndUserPay, 265);
        // Unlike printMobiwire, this version prints the operation line even when operationID is
        // "null" or empty.
        textUtils.drawTextRight("رقم العملية : " + operationID, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);
        textUtils.drawTextRight("الوقت : " + time, 355);
        textUtils.drawTextRight("التاريخ : " + date, 385);
        textUtils.drawTextRight("اسم المركز : " + centerName, 415);
        textUtils.drawTextCenter("-----------------------------------------", 445);
        textUtils.drawTextCenter("خدمة العملاء", 475);
        textUtils.drawTextCenter(companyData.getPhone(), 505);
        textUtils.drawTextCenter(Info.Website, 535);
        Bitmap b = printerUtils.convertGreyImg(largeBit);
        printBluetooth(b);
    }

    private void printBluetooth(final Bitmap b) {
        // Printing and the 12 s wait run on an io thread so the UI stays responsive. The
        // subscriber then runs on the main thread to close the progress dialog and open Result.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If a print already started, the callable returns at once and the subscriber
                // still navigates to Result without printing again.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    // gives the printer time to finish before leaving the screen
                    try {
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // progressPrint is created in printImage before generateImage runs, so it
                        // is set by the time this subscriber fires.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(SyndicatesPayment.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

    }

    @Override
    public void printImage() {
        // The dialog is shown before drawing begins and is dismissed only by printBluetooth's
        // subscriber, after the print wait.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException when the connection was never bound, for
        // example after wireless printing or a failed payment. The catch lets the activity close
        // normally.
        try {
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The catch makes this safe to call on every stop, even when Bluetooth was never used.
        try {
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
