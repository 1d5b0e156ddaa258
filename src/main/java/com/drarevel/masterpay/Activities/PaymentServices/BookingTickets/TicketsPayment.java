/*
 * Shows a ticket bill that an earlier enquiry screen passed in, sends its payment through a
 * Retrofit call, and on success prints a receipt before opening the Result screen. Startup runs
 * onCreate, then init, then assign, which loads the user data and intent extras into fields that
 * setData shows. The pay button calls pay, and its response handler picks a print path from the
 * stored printer type. The "wireless" path prints line by line in printMobiwire, while the
 * "bluetooth" path waits for PrinterUtils to call printImage, which draws the receipt onto a
 * bitmap in generateImage and sends it in printBluetooth on a background thread. Both receipts
 * read the same fields, including operationID taken from the payment response.
 */
package com.drarevel.masterpay.Activities.PaymentServices.BookingTickets;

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
 * Implements PrinterUtils.InterfacePrinter so that printerUtils, which is given this activity as
 * its listener, can call printImage to start the Bluetooth receipt.
 */
public class TicketsPayment extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private LinearLayout back , layoutName;
    private Button btnPay;
    private TextView textTitle, txtAmount , txtTotal , txtName , txtNumber , txtCommission ,
    txtService;
    private Progress progressDialog, progressPrint;
    private UserData userData;
    /**
     * ServiceID and ServiceName come from the intent, the amounts and Name come from the enquiry
     * parcel, and token, userID, centerName and printerType come from UserData; operationID stays
     * "" until a successful payment sets it.
     */
    private String ServiceID = "", token = "", ServiceName = "", Name, AmountInServiceProvider, serviceCost,
            EndUserPay, Commission, Number, userID, operationID = "" , centerName , printerType ;
    private UtilsFunctions utilsFunctions ;
    private CompanyData companyData ;
    private PrinterUtils printerUtils ;
    /**
     * balancePayable decides whether the pay button is shown, and checkIsPrint lets each activity
     * instance send at most one Bluetooth print.
     */
    private boolean balancePayable ,checkIsPrint = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_payment);
        // init must run before onClick, because the listeners are attached to views that init
        // looks up.
        init();
        onClick();
    }

    private void init() {

        textTitle = findViewById(R.id.titleToolbar);
        back =  findViewById(R.id.back);
        layoutName = findViewById(R.id.layoutName);
        txtAmount = findViewById(R.id.amount);
        txtTotal = findViewById(R.id.total);
        txtService = findViewById(R.id.serviceCost);
        txtName = findViewById(R.id.name);
        txtNumber = findViewById(R.id.number);
        btnPay =findViewById(R.id.pay_booking);
        txtCommission = findViewById(R.id.commision);

        // assign runs only after every view is found, because getData ends in setData, which
        // writes into those views.
        assign();
    }

    private void assign() {

        progressDialog = new Progress(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        // Registers this activity so that PrinterUtils calls back into printImage.
        printerUtils.setListner(this);

        Intent intent = getIntent();
        ServiceID = intent.getStringExtra("serviceID");
        ServiceName = intent.getStringExtra("serviceName");

        textTitle.setText(ServiceName);

        getUserData();
        getData();

    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going back reopens the enquiry screen with the same service extras, and the
                // clear-task flags drop this payment screen from the back stack.
                Intent intent = new Intent(TicketsPayment.this, TicketsEnquiry.class);
                intent.putExtra("serviceID", ServiceID);
                intent.putExtra("serviceName", ServiceName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is sent only when the device is online; otherwise a toast is shown
                // and the button stays usable.
                if (AppStatus.getInstance(getApplicationContext()).isOnline() == true) {

                    // Clicks are blocked while the request is in flight so the bill is not paid
                    // twice. Every error path turns clicking back on, but the success and logout
                    // paths do not.
                    btnPay.setClickable(false);
                    // A new Progress is made on each attempt so that the dialog being hidden in
                    // the callbacks is the one shown here.
                    progressDialog = new Progress(TicketsPayment.this);
                    progressDialog.showProgress(false);
                    pay();

                } else {

                    Toast.makeText(TicketsPayment.this, getResources().getText(R.string.notConnect_internet),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getUserName();
        printerType = userData.getPrinterType();
    }

    private void getData() {

        // If the "BillDetails" parcel is missing, the amount fields stay null and balancePayable
        // stays false, so the pay button is hidden.
        ModelEnquiry modelEnquiry = getIntent().getParcelableExtra("BillDetails");
        if (modelEnquiry != null) {

            AmountInServiceProvider = modelEnquiry.getAmountInServiceProvider();
            serviceCost = modelEnquiry.getServiceCost();
            Commission = modelEnquiry.getCommission();
            EndUserPay = modelEnquiry.getEndUserPay();
            Name = modelEnquiry.getCustomerName();
            balancePayable = modelEnquiry.getBalancePayable();
        }

        // The phone or account number arrives as its own extra, not inside the enquiry parcel.
        Number = getIntent().getStringExtra("Number");

        setData();

    }

    private void setData() {

        txtAmount.setText(AmountInServiceProvider);
        txtName.setText(Name);
        txtService.setText(serviceCost);
        txtTotal.setText( EndUserPay);
        txtCommission.setText(Commission);
        txtNumber.setText(Number);

        // A null customer name hides the whole name row instead of showing an empty value.
        if (Name == null) {
            layoutName.setVisibility(View.GONE);
        } else {
            txtName.setText(Name);
        }

        // The pay button appears only when the enquiry marked the bill as payable.
        if (balancePayable) {

            btnPay.setVisibility(View.VISIBLE);

        } else {

            btnPay.setVisibility(View.GONE);
        }
    }

    private void pay() {


        // The payment is built from the user's credentials, the service, the number and the
        // amounts as the enquiry returned them; three argument positions are sent as empty
        // strings.
        Call<PayBill> call = Service.getService().creatRetrofite().payBill(
                userID, token, ServiceID, Number,
                "",
                AmountInServiceProvider, EndUserPay,
                Commission, Name, "", "");

        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {

                // The progress dialog is hidden first, so it closes on every response branch
                // below.
                progressDialog.hideProgress();

                if (response.isSuccessful() && response.body() != null) {

                    String Response = response.body().getResponse();
                    String Message = response.body().getMessage();

                    // On "Success" the invoice id becomes operationID, which both receipt layouts
                    // print.
                    if (Response.equals("Success")) {

                        operationID = response.body().getInvoiceId();

                        Toast.makeText(TicketsPayment.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                        // The stored printer type picks the print path. Any other value prints
                        // nothing and leaves this screen open.
                        if (printerType.equals("wireless")) {

                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {

                            // The Bluetooth path goes on asynchronously: printing starts only when
                            // PrinterUtils calls printImage.
                            printerUtils.setBluetooth();
                        }

                    } else if ( Response.equals("Error") &&Message.equals("Invalied SecretKey ")) {

                        // This specific error message clears the session and sends the user to
                        // Login with a cleared task, so they cannot go back into a screen without
                        // a session.
                        userData.logout();

                        Intent i = new Intent(TicketsPayment.this, Login.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);

                    } else {

                        // Other server errors show the server's own message and allow another
                        // attempt.
                        Toast.makeText(TicketsPayment.this, Message, Toast.LENGTH_SHORT).show();

                        btnPay.setClickable(true);
                    }
                } else {

                    // This branch covers a non-2xx HTTP status or an empty body.
                    btnPay.setClickable(true);
                    Toast.makeText(TicketsPayment.this, getResources().getString(R.string.pleaseTryagain),
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {

                progressDialog.hideProgress();

                btnPay.setClickable(true);

                // The toast shown depends on the kind of exception: a socket timeout gets a
                // connection message, a ServerError gets an error message, and anything else gets
                // a generic retry message.
                if (t instanceof SocketTimeoutException) {

                    Toast.makeText(TicketsPayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG)
                            .show();

                } else if (t instanceof ServerError) {

                    Toast.makeText(TicketsPayment.this, getResources().getString(R.string.err_try),
                            Toast.LENGTH_LONG).show();

                } else {

                    Toast.makeText(TicketsPayment.this, getResources().getString(R.string.try_again),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void printMobiwire() {

        final Printer printer = Printer.getInstance();
        try {

            // Paper status 0 shows a toast but still prints, 1 prints silently, and 2 shows the
            // error dialog and skips printing. Any other value shows nothing and prints nothing.
            int paperStatus = printer.getPaperStatus();

            switch (paperStatus) {
                case 0:
                    Toast.makeText(TicketsPayment.this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT)
                            .show();
                    break;

                case 1:
                    break;

                case 2:

                    progressDialog.Diaolg_erro(TicketsPayment.this);

                    break;
            }

            /*PRINT ONLY FOR PAPER STATUS 0 OR 1*/
            if (paperStatus == 0 || paperStatus == 1) {

                // If voltageCheck returns false, nothing is printed and the error dialog is shown.
                boolean voltMobiWire = printer.voltageCheck();
                if (voltMobiWire) {

                    /*PRINT HERE*/
                    String timeStamp__ = utilsFunctions.getCurrentDate();
                    String currentTime = utilsFunctions.getCurrentTime();

                    /*PRINT LOGO*/
                    printer.printPhoto(R.drawable.logo_mobiwire, TicketsPayment.this);

                    /*PRINT DATA*/

                    printer.printTextCenter(ServiceName, false);

                    // A name that isProbablyArabic does not accept is passed through reverse and
                    // printed with the flag set to true; an Arabic name is printed as it is.
                    if (utilsFunctions.isProbablyArabic(Name))
                        printer.printTextCenter(Name, false);
                    else
                        printer.printTextCenter(utilsFunctions.reverse(Name), true);

                    printer.printText(" رقم التليفون : " + Number, true);
                    printer.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                    printer.printText(" اجمالي التكلفة : " + EndUserPay, true);
                    // The operation row is left out when the invoice id is the text "null".
                    if (!operationID.equals("null")) {
                        printer.printText(" رقم العملية : " + operationID, true);
                    }
                    printer.printText("-------------------------------", true);
                    printer.printText("الوقت : " + currentTime, true);
                    printer.printText("التاريخ : " + timeStamp__, true);
                    printer.printText("اسم المركز : " + centerName, true);
                    printer.printText("-------------------------------", true);
                    printer.printTextCenter("خدمة العملاء", false);
                    printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                    if (utilsFunctions.isProbablyArabic(companyData.getTextBelow()))
                        printer.printTextCenter(companyData.getTextBelow(), true);
                    else
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);

                    // Three blank lines end the receipt after the footer text.
                    printer.printText("", true);
                    printer.printText("", true);
                    printer.printText("", true);

                } else {
                    progressDialog.Diaolg_erro(TicketsPayment.this);
                }
            }
        } catch (Exception e) {
            // Any exception during printing shows the error dialog, and control still continues to
            // the Result screen.
            progressDialog.Diaolg_erro(TicketsPayment.this);
        }
        // Result opens whatever the print outcome, because the payment has already succeeded.
        Intent intent = new Intent(TicketsPayment.this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void generateImage() {

        // The bitmap takes its width from the newimage drawable and uses a fixed height of 580 px,
        // which the row positions below are laid out to fit.
        Bitmap imgac =BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int width=imgac.getWidth();
        int height=580;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        TextUtils utils = new TextUtils(canvas , this);
        utils.initCanvas(bitmap);

        utils.drawImage(bitmap.getWidth());

        String timeStamp__ = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();

        // The title sits at y 170, and the text rows step 30 px from 205 to 535, with the footer
        // at 565, so everything stays inside the 580 px height. Unlike the wireless receipt, this
        // one always draws the operation row.
        utils.setTextSize(22);
        utils.drawTextCenter(ServiceName, 170);
        utils.setTextSize(20);
        utils.drawTextRight("رقم التليفون : " + Number, 205);
        utils.drawTextRight("قيمة الشحن : " + AmountInServiceProvider, 235);
        utils.drawTextRight("اجمالي التكلفة : " + EndUserPay, 265);
        utils.drawTextRight("رقم العملية : " + operationID, 295);
        utils.drawTextCenter("-----------------------------------------", 325);
        utils.drawTextRight("الوقت : " + currentTime, 355);
        utils.drawTextRight("التاريخ : " + timeStamp__, 385);
        utils.drawTextRight("اسم المركز : " + centerName, 415);
        utils.drawTextCenter("-----------------------------------------", 445);
        utils.drawTextCenter("خدمة العملاء", 475);
        utils.drawTextCenter(companyData.getPhone(), 505);
        utils.drawTextCenter(Info.Website, 535);
        utils.setTextSize(18);
        utils.drawTextCenter(companyData.getTextBelow(), 565);

        // The colour bitmap is converted to grey before it is sent to the printer.
        Bitmap b = printerUtils.convertGreyImg(bitmap);
        printBluetooth(b);
    }

    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                // The flag is set before printing, so a repeated printImage callback skips
                // printing but still goes on to the Result screen.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // The background thread waits 12 seconds after sending, so the print
                        // progress stays on screen and Result opens only after that pause.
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
                // progressPrint is created in printImage before generateImage runs, and it is
                // closed here on the main thread.
                progressPrint.hideProgress();
                Intent intent = new Intent(TicketsPayment.this, Result.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void printImage() {
        // The PrinterUtils callback shows a print progress dialog and then draws the receipt and
        // sends it.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds the printer service connection held in PrinterUtils.conn. Exceptions are
            // swallowed, because unbindService throws when the connection was never bound.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregisters the PrinterUtils.myDevice receiver when the screen stops. The exception
            // thrown when it was never registered is caught and only logged.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
