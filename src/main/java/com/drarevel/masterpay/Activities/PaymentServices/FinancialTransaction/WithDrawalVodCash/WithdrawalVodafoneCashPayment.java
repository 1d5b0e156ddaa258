/*
 * Android screen that shows a withdrawal quote handed over by the enquiry screen, submits the
 * payment, and prints a receipt. onCreate runs init, which finds the views and then calls assign;
 * assign loads the user's session and the intent extras and fills the views. The pay button sends
 * those same amounts to the server. On success the stored printerType picks the printer: the
 * wireless path prints text lines and opens Result directly. The bluetooth path goes through
 * PrinterUtils, and this activity implements the printImage callback, which draws a bitmap receipt
 * and prints it on a background thread before opening Result.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.WithDrawalVodCash;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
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
import com.drarevel.masterpay.Model.BillsEnquiry.DynamicListItem;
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
 * Registers itself as the PrinterUtils.InterfacePrinter listener, so printImage is the entry point
 * for the Bluetooth receipt.
 */
public class WithdrawalVodafoneCashPayment extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private LinearLayout back, btn_pay;
    private UtilsFunctions utilsFunctions;
    private String token, userID, serviceId, centerName;
    private UserData userData;
    private CompanyData companyData;
    private TextView textTitle, textView_serviceCost, textView_endUBill, textView_Amount, textView_commisson;
    /**
     * Amount strings from the enquiry parcel; they are shown, sent unchanged in the pay request,
     * and printed on both receipt types.
     */
    private String AmountInServiceProvider, Commission, EndUserPay, ServiceCost;
    private Boolean BalancePayable;
    private Boolean StatusPrintCode = false;
    private final Printer p = Printer.getInstance();
    /**
     * operationID starts as an empty string and is set from the invoice id only on a successful
     * payment; both receipts compare it with "null".
     */
    private String operationID = "", title, ServiceID = "", ServiceName = "";
    /**
     * Set on the first Bluetooth print so any later call to printBluetooth skips printing but
     * still opens Result.
     */
    private boolean checkIsPrint = false;
    private String printerType = "";
    private PrinterUtils printerUtils;
    private final BluetoothDevice[] bD = new BluetoothDevice[10];
    private final String[] address = new String[10];
    private final String[] name = new String[10];
    private String number, CPRID;
    private TextView textview_num;
    private RecyclerView recycleDetails;
    private ArrayList<DynamicListItem> listItems;
    /**
     * progressDialog covers the network call; progressPrint is created in printImage and hidden by
     * printBluetooth's subscriber, so printImage must run before printBluetooth.
     */
    private Progress progressDialog, progressPrint;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_vodafone_cash_payment);
        init();
        onClick();

    }

    /**
     * Views must be found before assign runs, because assign ends in setData and setLayoutDetails,
     * which write into them.
     */
    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        textView_serviceCost = findViewById(R.id.serviceCost);
        textView_endUBill = findViewById(R.id.total_amount);
        textView_Amount = findViewById(R.id.amount_value);
        textView_commisson = findViewById(R.id.commision_elect);
        btn_pay = findViewById(R.id.pay_deposit);
        textview_num = findViewById(R.id.phone_num);
        recycleDetails = findViewById(R.id.recycle_details);
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);
        assign();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with CLEAR_TASK starts the enquiry screen as the only activity in the
                // task, so back does not return here.
                Intent intent = new Intent(WithdrawalVodafoneCashPayment.this, WithdrawalVodafoneCashEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast; the button stays enabled and nothing is sent.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Disabling the button keeps a second tap from sending a second payment while
                    // the request is in flight; every branch of both callbacks turns it back on.
                    btn_pay.setClickable(false);
                    // Replaces the Progress built in assign, so each tap gets its own dialog,
                    // which the callbacks hide.
                    progressDialog = new Progress(WithdrawalVodafoneCashPayment.this);
                    progressDialog.showProgress(false);
                    btn_pay.setClickable(false);
                    pay();
                } else {
                    Toast.makeText(WithdrawalVodafoneCashPayment.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void assign() {
        progressDialog = new Progress(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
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

    /**
     * All values come from the intent extras; without the BillDetails parcel the amounts stay null
     * and setData is never called, so the views keep their layout text.
     */
    private void getBillDetails() {
        ModelEnquiry billDetails = getIntent().getParcelableExtra("BillDetails");
        title = getIntent().getStringExtra("title");
        serviceId = getIntent().getStringExtra("serviceId");
        number = getIntent().getStringExtra("number");
        CPRID = getIntent().getStringExtra("CPRID");

        if (billDetails != null) {
            AmountInServiceProvider = billDetails.getAmountInServiceProvider();
            Commission = billDetails.getCommission();
            EndUserPay = billDetails.getEndUserPay();
            ServiceCost = billDetails.getServiceCost();
            BalancePayable = billDetails.getBalancePayable();
            listItems = new ArrayList<>();
            listItems = billDetails.getDynamicList();
            // The detail list is optional; the RecyclerView gets no adapter when the parcel has no
            // dynamic list.
            if (listItems != null) {
                setLayoutDetails();
            }
            setData();
        }
    }

    private void setData() {
        textView_Amount.setText(AmountInServiceProvider);
        textView_commisson.setText(Commission);
        textView_endUBill.setText(EndUserPay);
        textView_serviceCost.setText(ServiceCost);
        textview_num.setText(number);
        textTitle.setText(title);
    }

    private void setLayoutDetails() {
        AdapterDynamicList adapterDynamicList = new AdapterDynamicList(this, listItems);
        recycleDetails.setLayoutManager(new LinearLayoutManager(this));
        recycleDetails.setAdapter(adapterDynamicList);
    }

    private void pay() {
        // Sends the user id and token with the service id, phone number, amount, end-user total,
        // commission and CPRID; the empty strings fill the other parameters.
        Service.getService().creatRetrofite().payBillWithCPRID(userID, token, serviceId,
                number, "", AmountInServiceProvider, EndUserPay, Commission, "", "", "", CPRID
        ).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                // The dialog is hidden first so it closes whatever the outcome.
                progressDialog.hideProgress();
                btn_pay.setClickable(true);
                if (response.isSuccessful() && response.body() != null) {
                    String response1 = response.body().getResponse();
                    String message = response.body().getMessage();
                    if (response1.equals("Success")) {
                        // Stored before printing because both printMobiwire and generateImage read
                        // operationID.
                        operationID = response.body().getInvoiceId();
                        Toast.makeText(WithdrawalVodafoneCashPayment.this, message, Toast.LENGTH_LONG).show();
                        // Only "wireless" and "bluetooth" start a print; any other printerType
                        // leaves the user on this screen after the success toast.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }
                    } else if (response1.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent i = new Intent(WithdrawalVodafoneCashPayment.this,
                                Login.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        btn_pay.setClickable(true);
                        Toast.makeText(WithdrawalVodafoneCashPayment.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btn_pay.setClickable(true);
                    Toast.makeText(WithdrawalVodafoneCashPayment.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                btn_pay.setClickable(true);
                // The exception type picks the toast: a socket timeout gets notConnect, a Volley
                // ServerError gets err_try, and anything else gets try_again.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(WithdrawalVodafoneCashPayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(WithdrawalVodafoneCashPayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(WithdrawalVodafoneCashPayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Paper status 2 shows an error and prints nothing; 0 shows an error and then prints like 1; 1
     * prints only if the voltage check passes; other values print nothing. Every path, thrown
     * exceptions included, still ends by opening Result with serviceId as "keyR".
     */
    private void printMobiwire() {
        final Printer printerWireLess = Printer.getInstance();
        try {
            switch (printerWireLess.getPaperStatus()) {
                case 2:
                    progressDialog.Diaolg_erro(WithdrawalVodafoneCashPayment.this);
                    break;
                case 0:
                    progressDialog.Diaolg_erro(WithdrawalVodafoneCashPayment.this);
                    // status 0 still goes on to print, like status 1
                case 1: {
                    if (printerWireLess.voltageCheck()) {
                        String date = utilsFunctions.getCurrentDate();
                        String hour = utilsFunctions.getCurrentTime();

                        final String title0 = title;
                        printerWireLess.printPhoto(R.drawable.logo_mobiwire, WithdrawalVodafoneCashPayment.this);

                        printerWireLess.printTextCenter("طباعة أولي ", false);
                        printerWireLess.printTextCenter(title0, false);
                        printerWireLess.printText("الرقم  : " + number, true);
                        printerWireLess.printText("قيمة السحب : " + AmountInServiceProvider, true);
                        printerWireLess.printText(" اجمالي التكلفة : " + EndUserPay, true);
                        // The operation line is left out when the invoice id is the literal text
                        // "null".
                        if (!operationID.equals("null"))
                            printerWireLess.printText(" رقم العملية : " + operationID, true);
                        printerWireLess.printText("-------------------------------", true);
                        printerWireLess.printText("الوقت : " + hour, true);
                        printerWireLess.printText("التاريخ : " + date, true);
                        printerWireLess.printText("اسم المركز : " + centerName, true);
                        printerWireLess.printText("-------------------------------", true);
                        printerWireLess.printTextCenter("خدمة العملاء", false);
                        // Phone and website go through utilsFunctions.reverse here, while the
                        // Bluetooth image draws them as they are.
                        printerWireLess.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printerWireLess.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                        printerWireLess.printTextCenter(companyData.getTextBelow(), true);
                        // Three blank lines feed paper past the last text.
                        printerWireLess.printText("", true);
                        printerWireLess.printText("", true);
                        printerWireLess.printText("", true);

                    } else {
                        progressDialog.Diaolg_erro(WithdrawalVodafoneCashPayment.this);

                    }
                    break;
                }

            }


        } catch (Exception e) {
            progressDialog.Diaolg_erro(WithdrawalVodafoneCashPayment.this);
        }
        Intent intent = new Intent(WithdrawalVodafoneCashPayment.this, Result.class);
        intent.putExtra("keyR", serviceId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);


    }


    /**
     * Width comes from the newimage drawable and height is fixed at 580. Tracing y from 150: title
     * 185, number 220, amount 250, total 280, operation id 310, then dashes 340, time 370, date
     * 400, centre 430, dashes 460, customer service 490, phone 520, website 550 and the text below
     * at 580, equal to the bitmap height. Without the operation line every later line moves up by
     * 30.
     */
    public void generateImage() {
        Bitmap image = BitmapFactory.decodeResource(this.getResources(), R.drawable.newimage);
        int w = image.getWidth();
        int h = 580;
        Bitmap bitmap;

        // ARGB_4444 keeps 4 bits per channel, which is enough for a receipt that convertGreyImg
        // reduces to grey anyway.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        TextUtils printImage = new TextUtils(canvas, this);

        printImage.initCanvas(bitmap);


        // The header image is drawn first, which is why the first text line starts at y = 150.
        printImage.drawImage(bitmap.getWidth());
        String date = utilsFunctions.getCurrentDate();
        String hour = utilsFunctions.getCurrentTime();
        final String title0 = title;
        int y = 150;
        printImage.setTextSize(22);
        printImage.drawTextCenter("طباعة ثانية", y);
        printImage.setTextSize(22);
        printImage.drawTextCenter(title0, (y += 35));
        printImage.setTextSize(20);
        printImage.drawTextRight("الرقم : " + number, (y += 35));
        printImage.drawTextRight("قيمة السحب : " + AmountInServiceProvider, (y += 30));
        printImage.drawTextRight("اجمالي التكلفة : " + EndUserPay, (y += 30));
        if (!operationID.equals("null"))
            printImage.drawTextRight("رقم العملية : " + operationID, (y += 30));
        printImage.drawTextCenter("-----------------------------------------", (y += 30));
        printImage.drawTextRight("الوقت : " + hour, (y += 30));
        printImage.drawTextRight("التاريخ : " + date, (y += 30));
        printImage.drawTextRight("اسم المركز : " + centerName, (y += 30));
        printImage.drawTextCenter("-----------------------------------------", (y += 30));
        printImage.drawTextCenter("خدمة العملاء", (y += 30));
        printImage.drawTextCenter(companyData.getPhone(), (y += 30));
        printImage.drawTextCenter(Info.Website, (y += 30));
        printImage.drawTextCenter(companyData.getTextBelow(), (y += 30));
        // The greyscale copy, not the colour bitmap, is what gets sent to the Bluetooth printer.
        printBluetooth(printerUtils.convertGreyImg(bitmap));


    }

    /**
     * The print and a 12-second sleep run on an io thread so the UI stays responsive while the
     * printer works. The subscriber then runs on the main thread, hides progressPrint and opens
     * Result without the "keyR" extra that the wireless path sends.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // Holds back the move to Result for 12 seconds after the image is sent.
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
                    @Override
                    public void call(Void aVoid) {
                        progressPrint.hideProgress();
                        Intent intent = new Intent(WithdrawalVodafoneCashPayment.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                });
    }


    @Override
    public void printImage() {
        // progressPrint must exist before generateImage, because printBluetooth's subscriber hides
        // it.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions are caught and logged so onDestroy finishes even when the printer service
            // was never bound.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregister the receiver
        try {

            // Unregistering throws if the PrinterUtils receiver is not registered; the catch lets
            // onStop go on.
            unregisterReceiver(PrinterUtils.myDevice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
