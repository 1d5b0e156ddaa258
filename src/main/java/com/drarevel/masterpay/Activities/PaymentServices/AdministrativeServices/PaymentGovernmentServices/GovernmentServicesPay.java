/*
 * Shows a government-service bill handed over by the enquiry screen, pays it through a Retrofit
 * call and prints a receipt before opening the Result screen. Intent extras fill the string
 * fields, and setData copies them into the views. payBill sends those same fields, and on success
 * stores the returned invoice id in operationID. The reply then goes one of two ways by
 * printerType: the built-in Mobiwire printer prints text lines directly, while the Bluetooth path
 * hands over to printerUtils. printImage, the InterfacePrinter callback registered in assign, then
 * draws a bitmap receipt and sends it on a background thread.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AdministrativeServices.PaymentGovernmentServices;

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
 * Activity that acts as PrinterUtils.InterfacePrinter, so printerUtils can call printImage on it
 * once assign has registered it as the listener.
 */
public class GovernmentServicesPay extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private TextView textTitle, textView_Amount, textview_num,
            textView_endUBill, textView_commisson, textView_serviceCost;
    private LinearLayout back;
    private Button btn_pay;

    private UserData userData;
    private Progress progressDialog, progressPrint;
    /**
     * Filled from UserData and intent extras. operationID starts empty and is set only from a
     * successful payment reply, so both receipts read it after payment.
     */
    private String token, userID, number,
            AmountInServiceProvider, EndUserPay, Commission, ServiceID, ServiceCost, centerName, printerType, operationID = "",
            ServiceName;
    /**
     * Copied from the bill details; setData shows the pay button only when it is true.
     */
    private boolean BalancePayable;
    private PrinterUtils printerUtils;
    private UtilsFunctions utilsFunctions;
    /**
     * Set on the first Bluetooth print so printBluetooth sends the bitmap at most once per
     * activity instance.
     */
    private boolean checkIsPrint = false;
    private CompanyData companyData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_government_services_pay);
        // init must run before onClick, because the listeners are attached to views that init
        // looks up.
        init();
        onClick();
    }

    private void init() {
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        textView_serviceCost = (TextView) findViewById(R.id.serviceCost);
        textView_endUBill = (TextView) findViewById(R.id.total);
        textView_Amount = (TextView) findViewById(R.id.amount);
        textView_commisson = (TextView) findViewById(R.id.commission);
        btn_pay = (Button) findViewById(R.id.pay);
        textview_num = (TextView) findViewById(R.id.number);
        // Runs last, after every view is found, because getData ends in setData, which writes into
        // those views.
        assign();
    }

    private void assign() {
        printerUtils = new PrinterUtils(this);
        // Registers this activity as the callback target, which links printerUtils to printImage.
        printerUtils.setListner(this);

        utilsFunctions = new UtilsFunctions();

        companyData=new CompanyData(this);
        //getting user data
        getUserData();
        //getting data from intent
        getData();
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        // printerType is compared with "wireless" and "bluetooth" after a successful payment to
        // pick the printing path.
        printerType = userData.getPrinterType();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the enquiry screen with the same service name and id. The clear flags
                // drop the current task, so this screen does not stay on the back stack.
                Intent intent = new Intent(GovernmentServicesPay.this, GovernmentServicesEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceName", ServiceName);
                intent.putExtra("ServiceID", ServiceID);
                startActivity(intent);
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment starts only when online. The button is disabled first so a second tap
                // cannot send another request while the first is pending.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    btn_pay.setClickable(false);
                    progressDialog = new Progress(GovernmentServicesPay.this);
                    progressDialog.showProgress(false);
                    payBill();
                } else
                    Toast.makeText(GovernmentServicesPay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getData() {
        // When BillDetails is missing, the amount fields stay null and setData is skipped, so the
        // views and the pay button keep their layout state.
        ModelEnquiry billDetails = getIntent().getParcelableExtra("BillDetails");
        number = getIntent().getStringExtra("number");
        ServiceName = getIntent().getStringExtra("ServiceName");
        ServiceID = getIntent().getStringExtra("ServiceID");

        if (billDetails != null) {
            AmountInServiceProvider = billDetails.getAmountInServiceProvider();
            Commission = billDetails.getCommission();
            EndUserPay = billDetails.getEndUserPay();
            ServiceCost = billDetails.getServiceCost();
            BalancePayable = billDetails.getBalancePayable();
            setData();
        }
    }

    private void setData() {
        textTitle.setText(ServiceName);
        textView_Amount.setText(AmountInServiceProvider);
        textView_commisson.setText(Commission);
        textView_endUBill.setText(EndUserPay);
        textView_serviceCost.setText(ServiceCost);
        textview_num.setText(number);
        // Hides the pay button entirely when the bill is not payable, so payBill cannot be reached
        // for it.
        if (BalancePayable)
            btn_pay.setVisibility(View.VISIBLE);
        else
            btn_pay.setVisibility(View.GONE);
    }

    private void payBill() {
        // Sends the user credentials and the bill values from getData in the order payBill
        // declares. The empty strings and the fixed code are passed as they stand.
        Service.getService().creatRetrofite().payBill(userID, token, "369", number, "", AmountInServiceProvider, EndUserPay,
                Commission, "", "", ServiceID)
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        // The progress dialog is hidden first, before any branch, so it closes
                        // whatever the outcome.
                        progressDialog.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            String responseStatus = response.body().getResponse();
                            String message = response.body().getMessage();
                            // On success the button is left disabled, so the same bill cannot be
                            // paid twice from this screen.
                            if (responseStatus.equals("Success")) {
                                Toast.makeText(GovernmentServicesPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                                // Saved before printing because both receipt layouts print
                                // operationID.
                                operationID = response.body().getInvoiceId();
                                // When printerType matches neither value, nothing is printed and
                                // the screen stays as it is, with the button still disabled.
                                if (printerType.equals("wireless")) {
                                    printMobiwire();
                                } else if (printerType.equals("bluetooth")) {
                                    printerUtils.setBluetooth();
                                }
                            } else if (responseStatus.equals("Error") && message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent = new Intent(GovernmentServicesPay.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                btn_pay.setClickable(true);
                                Toast.makeText(GovernmentServicesPay.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            btn_pay.setClickable(true);
                            Toast.makeText(GovernmentServicesPay.this,
                                    getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        progressDialog.hideProgress();
                        btn_pay.setClickable(true);
                        // Transport failures re-enable the button and pick a message by exception
                        // type: a timeout, a ServerError, or anything else.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(GovernmentServicesPay.this,
                                    getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(GovernmentServicesPay.this,
                                    getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(GovernmentServicesPay.this,
                                    getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Status 0 shows the no-paper toast and the error dialog. Status 1 prints only if voltageCheck
     * passes. Status 2 and any exception show the error dialog. In every case, exceptions
     * included, the method ends by opening Result.
     */
    private void printMobiwire() {
        Printer mPrinter = Printer.getInstance();
        try {
            switch (mPrinter.getPaperStatus()) {
                case 0:
                    Toast.makeText(this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    progressDialog.Diaolg_erro(this);
                case 1:
                    if (mPrinter.voltageCheck()) {
                        String currentDate = utilsFunctions.getCurrentDate();
                        String currentTime = utilsFunctions.getCurrentTime();
                        String name = ServiceName;

                        mPrinter.printPhoto(R.drawable.logo_mobiwire, this);
                        mPrinter.printTextCenter(name, true);
                        mPrinter.printText("الرقم  : " + number);
                        mPrinter.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                        mPrinter.printText(" اجمالي التكلفة : " + EndUserPay, true);
                        // The operation number line is left out when operationID holds the text
                        // "null".
                        if (!operationID.equals("null"))
                            mPrinter.printText(" رقم العملية : " + operationID, true);

                        mPrinter.printText("-------------------------------", true);
                        mPrinter.printText("الوقت : " + currentTime, true);
                        mPrinter.printText("التاريخ : " + currentDate, true);
                        mPrinter.printText("اسم المركز : " + centerName, true);
                        mPrinter.printText("-------------------------------", true);
                        mPrinter.printTextCenter("خدمة العملاء", true);
                        // The phone and the website pass through utilsFunctions.reverse on this
                        // printer; the Bluetooth bitmap draws them unreversed.
                        mPrinter.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        mPrinter.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                        // Three empty lines end the printout after the footer.
                        mPrinter.printText("", true);
                        mPrinter.printText("", true);
                        mPrinter.printText("", true);
                    } else {
                        progressDialog.Diaolg_erro(this);
                    }
                    break;
                case 2:
                    progressDialog.Diaolg_erro(this);
                    break;
            }
        } catch (Exception ex) {
            progressDialog.Diaolg_erro(this);
        }
        Intent intent = new Intent(this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /*
            ****************         Printing--bluetooth    ***************
     */

    @Override
    public void printImage() {
        // progressPrint stays visible until printBluetooth's subscriber hides it just before
        // opening Result.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    /**
     * Draws the receipt onto a canvas whose width comes from the newimage drawable and whose
     * height is fixed at 650 px. Text baselines step by 30 px from 205 to 535, so the last line,
     * at 535, sits about 115 px above the 650 px bottom. Adding more lines means raising that
     * height.
     */
    public void generateImage() {
        Bitmap bm = BitmapFactory.decodeResource(
                this.getResources(), R.drawable.newimage);
        int width = bm.getWidth();

        // ARGB_4444 is used for the working bitmap; convertGreyImg turns the finished bitmap into
        // the greyscale form that printPicCode receives.
        Bitmap myBitmap = Bitmap.createBitmap(width, 650, Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(myBitmap);
        TextUtils myPrintUtil = new TextUtils(mCanvas, this);
        myPrintUtil.initCanvas(myBitmap);
        myPrintUtil.drawImage(myBitmap.getWidth());

        String currentDate = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();
        String name = ServiceName;

        myPrintUtil.setTextSize(22);
        // The service name is centred at 22 px text size; every later line uses 20 px.
        myPrintUtil.drawTextCenter(name, 170);

        myPrintUtil.setTextSize(20);

        myPrintUtil.drawTextRight("الرقم : " + number, 205);
        myPrintUtil.drawTextRight("قيمة الفاتورة : " + AmountInServiceProvider, 235);
        myPrintUtil.drawTextRight("اجمالي التكلفة : " + EndUserPay, 265);
        // Unlike the Mobiwire receipt, this line is drawn even when operationID is empty or the
        // text "null".
        myPrintUtil.drawTextRight("رقم العملية : " + operationID, 295);

        myPrintUtil.drawTextCenter("-----------------------------------------", 325);

        myPrintUtil.drawTextRight("الوقت : " + currentTime, 355);
        myPrintUtil.drawTextRight("التاريخ : " + currentDate, 385);
        myPrintUtil.drawTextRight("اسم المركز : " + centerName, 415);

        myPrintUtil.drawTextCenter("-----------------------------------------", 445);
        myPrintUtil.drawTextCenter("خدمة العملاء", 475);
        myPrintUtil.drawTextCenter(companyData.getPhone(), 505);
        myPrintUtil.drawTextCenter(Info.Website, 535);

        // call the printBluetooth method to print the Bitmap Image
        printBluetooth(printerUtils.convertGreyImg(myBitmap));
    }

    /**
     * The print runs on an io thread. After sending, the thread sleeps 12 seconds, so Result opens
     * on the main thread only after that wait. A repeat call skips printing and the sleep, but
     * still hides progress and navigates right away.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    // Sends the bitmap passed in by generateImage, already turned to grey by
                    // convertGreyImg.
                    printerUtils.printPicCode(b);

                    try {
                        // An interrupt only cuts the wait short; the subscriber still runs and
                        // opens Result.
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
                        progressPrint.hideProgress();
                        Intent intent = new Intent(GovernmentServicesPay.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinding fails when the printer service was never bound, for example on the
            // Mobiwire path, so the exception is caught and only logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Runs on every onStop. If the Bluetooth receiver is not registered, the
            // IllegalArgumentException that Android throws is caught here instead of crashing the
            // activity.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
