/*
 * Takes a name, amount, mobile number and national ID, asks the server for the service cost, then
 * submits the payment and prints a receipt. A tap on pay reads the fields, disables the button and
 * calls getServiceCost. Its reply feeds pay with the total (amount plus cost) and the commission.
 * On a "Done" reply the saved printer type picks the print path: a wireless slip through
 * printMobiwire, or the Bluetooth route where printImage builds a bitmap in generateImage and
 * printBluetooth sends it on a background thread. The print paths end by opening Result with the
 * task cleared, while a token or secret-key rejection logs the user out to Login.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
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
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
import com.drarevel.masterpay.Model.SystemServices.ModelServiceCost;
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

public class PayEgyptBank extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private PrinterUtils printerUtils;
    /**
     * progressDialog covers the two network calls. progressPrint is created only in printImage and
     * is hidden when the Bluetooth print finishes.
     */
    private Progress progressDialog,progressPrint;

    private LinearLayout back;
    private TextView textTitle;
    private EditText edit_name, edit_amount, edit_phone, edit_national;
    private Button btn_pay;

    /**
     * These hold the field values captured at the moment pay is tapped, so later edits to the
     * fields don't change the values sent. operationID starts empty and takes the invoice ID from
     * a successful payment.
     */
    private String Name, Amount, Mobile, NationalID, operationID = "";

    private UserData userData;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private String token, userID, centerName, printerType;
    /**
     * serviceCost and comission come from the cost reply. totalAmount is their sum with the
     * entered amount, and it also appears on the wireless slip.
     */
    private Double serviceCost,comission,totalAmount;


    /**
     * Guards printBluetooth so the bitmap is sent to the printer at most once for this activity;
     * it is never reset.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_egypt_bank);
        init();
        onClick();
    }

    private void init() {
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        edit_name = (EditText) findViewById(R.id.name_egy);
        edit_amount = (EditText) findViewById(R.id.amount_egy);
        edit_phone = (EditText) findViewById(R.id.phone_egy);
        edit_national = (EditText) findViewById(R.id.nationalID_egy);
        btn_pay = (Button) findViewById(R.id.pay_egy);
        assign();
    }

    private void getUserData(){
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    /**
     * printerUtils is given this activity as its listener, so printImage is the callback it uses
     * for Bluetooth printing.
     */
    private void assign() {
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        textTitle.setText(getResources().getString(R.string.payEgyptBank));
        getUserData();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear flags drop this screen and its back stack, so returning goes to a
                // fresh Home rather than back here.
                Intent i = new Intent(PayEgyptBank.this, Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity first, so nothing is read or sent while offline.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    NationalID = edit_national.getText().toString();
                    Name = edit_name.getText().toString();
                    Amount = edit_amount.getText().toString();
                    Mobile = edit_phone.getText().toString();

                    // All four fields must be non-empty; their content isn't checked here, so a
                    // non-numeric amount is caught only later when getServiceCost parses it.
                    if (!Amount.isEmpty() && !Name.isEmpty() && !NationalID.isEmpty() && !Mobile.isEmpty()) {
                        // The button stays unclickable until an error path turns it back on, which
                        // blocks a second payment while one is in flight.
                        btn_pay.setClickable(false);
                        progressDialog = new Progress(PayEgyptBank.this);
                        progressDialog.showProgress(false);
                        getServiceCost();
                    } else
                        Toast.makeText(PayEgyptBank.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(PayEgyptBank.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getServiceCost(){
        // Asks for the cost of service "79" on the entered amount; the token and user ID identify
        // the caller.
        Service.getService().creatRetrofite().getServiceCost(token,userID,"79",Amount).enqueue(new Callback<ModelServiceCost>() {
            @Override
            public void onResponse(Call<ModelServiceCost> call, Response<ModelServiceCost> response) {
                if(response.isSuccessful() && response.body() != null){
                    try{
                        // A status equal to the token-missing marker means the session is
                        // rejected, so the user is logged out and sent to Login with the task
                        // cleared.
                        if(response.body().getStatus().equals("tookeen not found")){
                            userData.logout();
                            Intent intent=new Intent(PayEgyptBank.this,Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }catch (Exception e){
                        serviceCost = response.body().getCost();
                        comission = response.body().getReturns();
                        double amountDouble;
                        try {
                            // A parse failure restores the button, hides the progress and stops
                            // before any payment is sent.
                            amountDouble = Double.parseDouble(Amount);
                        } catch (NumberFormatException nfe) {
                            progressDialog.hideProgress();
                            btn_pay.setClickable(true);
                            Toast.makeText(PayEgyptBank.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Example: Amount "100" with a cost of 5.0 gives totalAmount 105.0, sent
                        // as "105.0"; a return of 2.0 goes as commission "2.0".
                        totalAmount = serviceCost+amountDouble;
                        pay(""+totalAmount,""+comission);
                    }
                }else{
                    // An unsuccessful HTTP code or an empty body re-enables the button so the user
                    // can retry.
                    progressDialog.hideProgress();
                    btn_pay.setClickable(true);
                    Toast.makeText(PayEgyptBank.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<ModelServiceCost> call, Throwable t) {
                // Transport failures also re-enable the button. A timeout gets its own message,
                // and other errors get a generic retry message.
                progressDialog.hideProgress();
                btn_pay.setClickable(true);
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(PayEgyptBank.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(PayEgyptBank.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(PayEgyptBank.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The original Amount is sent alongside the computed total, so the server receives both the
     * bill value and what the customer pays.
     */
    private void pay(String totalAmount,String commission) {

        Service.getService().creatRetrofite().payEgyptBank(Name, token, userID, Mobile, Amount,commission,NationalID,totalAmount).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                // The progress is hidden on every reply. The button is re-enabled only on the
                // failure branches, so after success it stays disabled while printing and
                // navigating.
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().getResponse();
                    String msg = response.body().getMessage();
                    if (status.equals("Done")) {
                        Toast.makeText(PayEgyptBank.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        // Stored before printing because the wireless slip prints it, unless it
                        // reads as the literal text "null".
                        operationID = response.body().getInvoiceId();

                        // Only "wireless" and "bluetooth" are handled. Any other printer type
                        // leaves this screen showing with the button still disabled.
                        if (printerType.equals("wireless"))
                            printMobiwire();
                        else if (printerType.equals("bluetooth"))
                            printerUtils.setBluetooth();
                    } else if (status.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent=new Intent(PayEgyptBank.this,Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Any other status shows the server's own message and allows another
                        // attempt.
                        btn_pay.setClickable(true);
                        Toast.makeText(PayEgyptBank.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btn_pay.setClickable(true);
                    Toast.makeText(PayEgyptBank.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                btn_pay.setClickable(true);
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(PayEgyptBank.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(PayEgyptBank.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(PayEgyptBank.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Whatever the printer reports, and even if printing throws, the method always ends by opening
     * Result.
     */
    private void printMobiwire() {
        Printer printer = Printer.getInstance();
        try {
            int paperStatus = printer.getPaperStatus();
            // A paper status of 2 shows the error dialog and prints nothing. Status 0 shows the
            // dialog but still goes on to print. Status 1 prints without the dialog, and any other
            // value skips printing silently.
            if (paperStatus == 2) {
                progressDialog.Diaolg_erro(this);
            } else if (paperStatus == 0 || paperStatus == 1) {
                if (paperStatus == 0)
                    progressDialog.Diaolg_erro(this);
                // Printing happens only when the voltage check passes; otherwise the error dialog
                // is shown.
                if (printer.voltageCheck()) {

                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();
                    String phone = edit_phone.getText().toString();
                    String amount = edit_amount.getText().toString();

                    printer.printPhoto(R.drawable.logo_mobiwire, this);
                    printer.printTextCenter("سداد أقساط بنك مصر", false);
                    printer.printText("الرقم  : " + phone);
                    printer.printText(" قيمة الفاتورة : " + amount, true);
                    // totalAmount is a Double, so it prints in Java's default form, such as
                    // "105.0".
                    printer.printText(" اجمالي التكلفة : " + totalAmount, true);
                    if (!operationID.equals("null")) {
                        printer.printText(" رقم العملية : " + operationID, true);
                    }
                    printer.printText("-------------------------------", true);
                    printer.printText("الوقت : " + time, true);
                    printer.printText("التاريخ : " + date, true);
                    printer.printText("اسم المركز : " + centerName, true);
                    printer.printText("-------------------------------", true);
                    printer.printTextCenter("خدمة العملاء", false);
                    // The phone number and website are passed through reverse only for this
                    // printer; the Bluetooth image draws them as they are.
                    printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                    // Three empty lines end the slip after the contact details.
                    printer.printText("", true);
                    printer.printText("", true);
                    printer.printText("", true);
                }else
                    progressDialog.Diaolg_erro(this);
            }

        } catch (Exception e) {
            progressDialog.Diaolg_erro(this);
        }
        Intent i = new Intent(this, Result.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Draws the Bluetooth receipt on a bitmap as wide as the newimage drawable and 490 pixels
     * tall. Unlike the wireless slip, it shows neither the total nor the operation ID.
     */
    public void generateImage() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        Bitmap b = Bitmap.createBitmap(bmp.getWidth(), 490, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(b);
        TextUtils textUtils = new TextUtils(canvas, this);
        textUtils.initCanvas(b);
        textUtils.drawImage(b.getWidth());
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        // Rows are laid out at fixed y positions 30 pixels apart, from 150 down to 455, which
        // keeps them inside the 490-pixel height. A new row needs a new position and possibly a
        // taller bitmap.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("سداد اقساط بنك مصر", 150);
        textUtils.setTextSize(20);
        String phone = edit_phone.getText().toString();
        String amount = edit_amount.getText().toString();
        textUtils.drawTextRight("الرقم : " + phone, 185);
        textUtils.drawTextRight("قيمة الفاتورة : " + amount, 215);
        textUtils.drawTextCenter("-----------------------------------------", 245);
        textUtils.drawTextRight("الوقت : " + time, 275);
        textUtils.drawTextRight("التاريخ : " + date, 305);
        textUtils.drawTextRight("اسم المركز : " + centerName, 335);
        textUtils.drawTextCenter("-----------------------------------------", 365);
        textUtils.drawTextCenter("خدمة العملاء", 395);
        textUtils.drawTextCenter(companyData.getPhone(), 425);
        textUtils.drawTextCenter(Info.Website, 455);
        // The bitmap is converted to grey by printerUtils before it is handed on for printing.
        printBluetooth(printerUtils.convertGreyImg(b));
    }

    /**
     * Precondition: progressPrint must already exist, because the subscriber hides it. It is
     * created by printImage, so calling generateImage directly would reach this with no progress
     * dialog.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Later calls skip printing but still wait for nothing and go on to Result.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // The 12-second wait runs on the io scheduler, so it delays the move to
                        // Result without blocking the UI thread.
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
                // Runs on the main thread after the callable returns, so dismissing the dialog and
                // starting Result happen where UI work is allowed.
                progressPrint.hideProgress();
                Intent i = new Intent(PayEgyptBank.this, Result.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }


    /**
     * Shows a non-cancellable-style progress (flag true) before drawing, so the user sees activity
     * during the bitmap build and the print wait.
     */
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
            // PrinterUtils.conn is shared, so unbinding can throw if this activity never bound it;
            // the exception is printed and ignored.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistering the shared receiver throws when it was never registered here, so the
            // error is printed and ignored rather than crashing onStop.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
