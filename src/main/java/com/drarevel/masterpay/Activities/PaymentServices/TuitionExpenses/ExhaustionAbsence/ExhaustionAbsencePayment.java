/*
 * Shows the result of a bill enquiry passed in the Intent, sends the payment through Retrofit and
 * prints a receipt. onCreate runs init, assign, getUserData and getDetails, which fill the shared
 * string fields and the views before any click is handled. A pay tap calls payBill. On success, a
 * wireless printer is driven directly by printMobiwire. A Bluetooth printer is set up through
 * PrinterUtils, which calls printImage back; printImage feeds generateImage and then
 * printBluetooth. Both printing paths read the same fields, plus operationID from the payment
 * response, and both end by opening Result.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.ExhaustionAbsence;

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
 * Implements PrinterUtils.InterfacePrinter so that PrinterUtils can hand Bluetooth printing back
 * to this activity through printImage.
 */
public class ExhaustionAbsencePayment extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private TextView txtNationalID, txtCustomerName, txtServiceCost, txtTotalAmount, textTitle;
    private LinearLayout layoutName;
    private TextView txtAmount;
    private Button pay;
    /**
     * Request and receipt values, filled once by getUserData and getDetails. setData turns a null
     * CustomerName into an empty string, so the printing code can compare it with "".
     */
    private String NationalID, CustomerName, ServiceCost, Amount, TotalAmount, Commission, ServiceName, token, userID, printerType, centerName;
    /**
     * operationID holds the invoice id of a successful payment, and both receipt paths read it.
     */
    private String serviceId, operationID;
    private LinearLayout back;
    private Progress progress, progressPrint;
    private PrinterUtils printerUtils;
    Printer p = Printer.getInstance();
    private CompanyData companyData;
    private UtilsFunctions utilsFunctions;
    private UserData userData;
    /**
     * checkIsPrint lets printBluetooth send the bitmap at most once per activity instance.
     * BalancePayable decides whether the pay button is shown.
     */
    private boolean checkIsPrint = false, BalancePayable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhaustion_absence_payment);
        // init must run before onClick because it finds the views and fills the fields that the
        // click handlers and payBill read.
        init();
        onClick();
    }

    private void init() {

        txtAmount = findViewById(R.id.amount);
        txtNationalID = findViewById(R.id.nationalID);
        txtServiceCost = findViewById(R.id.serviceCost);
        txtTotalAmount = findViewById(R.id.totalAmount);
        txtCustomerName = findViewById(R.id.name);
        layoutName = findViewById(R.id.layoutName);
        pay = findViewById(R.id.pay);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);

        assign();

    }

    private void assign() {

        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        // Registers this activity as the listener, so PrinterUtils can call printImage on it.
        printerUtils.setListner(this);

        getUserData();
        getDetails();
    }

    private void getUserData() {

        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getUserName();
        printerType = userData.getPrinterType();

    }


    private void getDetails() {

        // When the BillDetails extra is absent, only the three intent strings are set. The amounts
        // and the name stay null, setData is skipped, and the pay button keeps its layout
        // visibility.
        ModelEnquiry modelEnquiry = getIntent().getParcelableExtra("BillDetails");
        NationalID = getIntent().getStringExtra("NationalID");
        ServiceName = getIntent().getStringExtra("ServiceName");
        serviceId = getIntent().getStringExtra("ServiceID");

        if (modelEnquiry != null) {
            ServiceCost = modelEnquiry.getServiceCost();
            CustomerName = modelEnquiry.getCustomerName();
            Amount = modelEnquiry.getAmountInServiceProvider();
            TotalAmount = modelEnquiry.getEndUserPay();
            Commission = modelEnquiry.getCommission();
            BalancePayable = modelEnquiry.getBalancePayable();
            setData();
        }
    }

    private void setData() {

        txtCustomerName.setText(CustomerName);
        txtNationalID.setText(NationalID);
        txtAmount.setText(Amount);
        txtTotalAmount.setText(TotalAmount);
        txtServiceCost.setText(ServiceCost);
        textTitle.setText(ServiceName);

        // When BalancePayable is false, the pay button is hidden, so no payment can be sent for
        // this enquiry.
        if (BalancePayable) {
            pay.setVisibility(View.VISIBLE);

        } else {
            pay.setVisibility(View.GONE);
        }

        if (CustomerName == null) {
            // Both printing methods call CustomerName.equals(""), so a null name becomes "" here.
            // The empty value then means no name row on the receipt, which matches the hidden
            // layoutName.
            CustomerName = "";
            layoutName.setVisibility(View.GONE);
        } else {
            txtCustomerName.setText(CustomerName);

        }

    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the inquiry screen and passes the service name and id it needs.
                // CLEAR_TASK with CLEAR_TOP starts that screen in a fresh task instead of stacking
                // it on this one.
                Intent intent = new Intent(ExhaustionAbsencePayment.this, ExhaustionAbsenceInquiry.class);
                intent.putExtra("ServiceName", ServiceName);
                intent.putExtra("ServiceID", serviceId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The online check runs before any state changes, so an offline tap only shows a
                // toast and leaves the button usable.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Disabling the button before the request stops repeated taps from sending a
                    // second payment while this one is in flight; the callbacks enable it again.
                    pay.setClickable(false);
                    progress = new Progress(ExhaustionAbsencePayment.this);
                    progress.showProgress(false);
                    payBill();
                } else
                    Toast.makeText(ExhaustionAbsencePayment.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the payment with the fields read in getDetails. The CustomerName sent is null when the
     * enquiry carried no name and no BillDetails extra was given. Every path of both callbacks
     * hides the progress dialog; every path except a successful payment makes the pay button
     * clickable again.
     */
    private void payBill() {
        // "322" and the three empty strings are fixed values sent with every payment from this
        // screen. The other arguments are the fields set in getUserData and getDetails.
        Service.getService().creatRetrofite().payBill(userID, token, "322", NationalID,
                "", Amount, TotalAmount, Commission, CustomerName, "", "").enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                // The button is enabled first for every response. The success branch disables it
                // again, so a paid bill cannot be paid a second time from this screen.
                pay.setClickable(true);
                if (response.isSuccessful() && response.body() != null) {

                    String Response = response.body().getResponse();
                    String message = response.body().getMessage();
                    // The Response text is matched exactly. "Success" leads to the receipt, and
                    // "Error" with the session message leads to logout. Anything else shows the
                    // server's message.
                    if (Response.equals("Success")) {
                        operationID = response.body().getInvoiceId();
                        pay.setClickable(false);

                        Toast.makeText(ExhaustionAbsencePayment.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        // printerType comes from UserData. "wireless" prints at once and opens
                        // Result. "bluetooth" only starts the Bluetooth setup, and printing
                        // continues in printImage. Any other value prints nothing and stays on
                        // this screen.
                        if (printerType.equals("wireless")) {
                            printMobiwire();

                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();

                        }
                    } else if (Response.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(ExhaustionAbsencePayment.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        Toast.makeText(ExhaustionAbsencePayment.this, message, Toast.LENGTH_SHORT).show();
                        progress.hideProgress();
                        pay.setClickable(true);

                    }

                } else {
                    progress.hideProgress();
                    pay.setClickable(true);
                    Toast.makeText(ExhaustionAbsencePayment.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progress.hideProgress();
                pay.setClickable(true);
                // Failures are mapped to messages by exception type. A socket timeout shows the
                // connection message, ServerError shows the server message, and anything else
                // shows a generic retry message.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ExhaustionAbsencePayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ExhaustionAbsencePayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ExhaustionAbsencePayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Prints the receipt line by line on the built-in printer. It then opens Result whether
     * printing ran, was skipped for a paper or voltage problem, or threw.
     */
    private void printMobiwire() {
        Printer p = Printer.getInstance();
        try {
            // check paper status
            int paperStatus = p.getPaperStatus();
            // Status 2 shows the error dialog and skips printing. Status 0 shows the dialog and a
            // no-paper toast. Any status other than 0, 1 or 2 prints nothing and shows nothing.
            switch (paperStatus) {
                case 0: // not exist
                    progress.Diaolg_erro(this);
                    Toast.makeText(this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    break;
                case 1:// OK
                    break;
                case 2:
                    progress.Diaolg_erro(this);
                    break;
            }
            // only statuses 0 and 1 go on to printing
            if (paperStatus == 0 || paperStatus == 1) {
                // if voltage Checks
                if (p.voltageCheck()) {
                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();
                    String ServiceTypeRe = ServiceName;
                    p.printPhoto(R.drawable.logo_mobiwire, this);
                    p.printTextCenter(ServiceTypeRe, false);
                    // A name not detected as Arabic goes through reverse and the true flag, the
                    // same treatment the phone and website get below. An Arabic name is printed as
                    // it is.
                    if (!CustomerName.equals("")) {
                        if (utilsFunctions.isProbablyArabic(CustomerName))
                            p.printTextCenter(CustomerName, false);
                        else
                            p.printTextCenter(utilsFunctions.reverse(CustomerName), true);
                    }
                    p.printText("الرقم : " + NationalID, true);
                    p.printText("المبلغ : " + Amount, true);
                    p.printText("تكلفة الخدمة : " + ServiceCost, true);
                    p.printText("اجمالي التكلفة : " + TotalAmount, true);
                    // The invoice id is compared with the text "null", so an id that arrives as
                    // that word gets no operation-number line. The bitmap receipt draws the id
                    // regardless.
                    if (!operationID.equals("null"))
                        p.printText(" رقم العملية : " + operationID, true);
                    p.printText("-------------------------------", true);
                    p.printText("الوقت : " + time, true);
                    p.printText("التاريخ : " + date, true);
                    p.printText("اسم المركز : " + centerName, true);
                    p.printText("-------------------------------", true);
                    p.printTextCenter("خدمة العملاء", false);
                    p.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    p.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                    p.printText("", true);
                    p.printText("", true);
                    p.printText("", true);

                } else
                    progress.Diaolg_erro(this);
            }

        } catch (Exception e) {
            progress.Diaolg_erro(this);
        }
        // This runs after the try block on every path, so a wireless payment always ends on the
        // Result screen.
        Intent intent = new Intent(ExhaustionAbsencePayment.this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Draws the Bluetooth receipt onto a bitmap as wide as the newimage drawable, then hands a
     * grey copy to printBluetooth.
     */
    public void generateImage() {
        boolean isName;
        isName = !CustomerName.equals("");

        // this is the image width that we will set to canvas bitmap
        int bitmapWidth = BitmapFactory.decodeResource(getResources(), R.drawable.newimage).getWidth();

        // this is the image Height that we will set based on isName
        int bitmapHeight = 580;
        // The extra 30 pixels match the one extra 30-pixel row used by the name. Without a name
        // the height is 580; with one it is 610.
        if (isName)
            bitmapHeight = bitmapHeight + 30;

        Bitmap canvasBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(canvasBitmap);
        TextUtils textUtils = new TextUtils(canvas, this);
        // init canvas
        textUtils.initCanvas(canvasBitmap);

        textUtils.drawImage(canvasBitmap.getWidth());
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String ServiceTypeRe = ServiceName;

        // x_col starts at the first row after the title and grows by 30 per row. Without a name,
        // the rows fall at 205 (number), 235, 265, 295, 325, 355, 385, 415, 445, 475, 505 and 535,
        // with the website at 565, inside the height of 580. With a name, the name takes 205,
        // every later row moves down 30, and the website lands at 595, inside 610.
        int x_col = 205;
        textUtils.setTextSize(22);
        textUtils.drawTextCenter(ServiceTypeRe, 170);
        if (!CustomerName.equals("")) {
            textUtils.setTextSize(20);
            textUtils.drawTextCenter(CustomerName, 205);
            x_col += 30;
        }
        textUtils.drawTextRight("الرقم : " + NationalID, x_col);
        x_col += 30;
        textUtils.drawTextRight("قيمة الفاتورة : " + Amount, x_col);
        x_col += 30;
        textUtils.drawTextRight("تكلفة الخدمة : " + ServiceCost, x_col);
        x_col += 30;
        textUtils.drawTextRight("اجمالي التكلفة : " + TotalAmount, x_col);
        x_col += 30;
        textUtils.drawTextRight("رقم العملية : " + operationID, x_col);
        x_col += 30;

        textUtils.drawTextCenter("-----------------------------------------", x_col);
        x_col += 30;

        textUtils.drawTextRight("الوقت : " + time, x_col);
        x_col += 30;
        textUtils.drawTextRight("التاريخ : " + date, x_col);
        x_col += 30;
        textUtils.drawTextRight("اسم المركز : " + centerName, x_col);
        x_col += 30;
        textUtils.drawTextCenter("-----------------------------------------", x_col);
        x_col += 30;

        textUtils.drawTextCenter("خدمة العملاء", x_col);
        x_col += 30;
        textUtils.drawTextCenter(companyData.getPhone(), x_col);
        x_col += 30;
        textUtils.drawTextCenter(Info.Website, x_col);

        // The printer receives the output of convertGreyImg, not the colour bitmap.
        printBluetooth(printerUtils.convertGreyImg(canvasBitmap));

    }

    /**
     * Runs the print on an io thread, then opens Result on the main thread. When checkIsPrint is
     * already set, the print is skipped but the progress dialog is still hidden and Result still
     * opens. The 12-second sleep delays the subscriber, so the dialog stays up and Result opens no
     * sooner than 12000 ms after printPicCode returns.
     */
    private void printBluetooth(final Bitmap b) {

        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void empty) {
                        // In this activity, generateImage is called only from printImage, which
                        // creates progressPrint before this subscriber can run.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(ExhaustionAbsencePayment.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });


    }

    /**
     * Reached through the listener registered in assign. The progress dialog it shows stays up
     * until printBluetooth's subscriber hides it.
     */
    @Override public void printImage() {

        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Android's unbindService throws when the connection was never bound by this context,
            // as on the wireless path. Catching the exception lets the activity close either way.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException when myDevice was never
            // registered. The call is guarded so onStop still finishes normally.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
