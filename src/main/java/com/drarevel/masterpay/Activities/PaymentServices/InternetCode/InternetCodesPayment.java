/*
 * Shows the quoted amounts for an internet-code purchase, submits the payment, and prints a
 * receipt with the returned card code. onCreate binds views, reads the service extras and the
 * "BillDetails" enquiry, and fills the amount fields. Tapping pay calls payBill through Retrofit.
 * On success the response's code, serial and invoice id are stored in fields, then read by
 * whichever receipt path the saved printer type picks: direct text on the wireless printer, or a
 * drawn bitmap sent over Bluetooth. Each path ends by clearing the task and opening the Result
 * screen.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetCode;

import android.content.Intent;
import android.content.res.Resources;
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

public class InternetCodesPayment extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private TextView textTitle;
    private LinearLayout back;
    private TextView txtAmount, txtTotal,txtService, txtCommission;
    private Button btnPay;
    /**
     * Amount strings come unchanged from the enquiry model and are sent to payBill and printed
     * exactly as received, without parsing. They stay null when the intent carries no
     * "BillDetails" extra.
     */
    private String AmountInServiceProvider, serviceCost, Commission, EndUserPay;
    private boolean balancePayable;
    /**
     * ServiceID and ServiceValue are read from intent extras in assign; ChargeCode and CardSerial
     * are filled only by a successful payBill response.
     */
    private String ServiceID,ServiceValue,ChargeCode, CardSerial;
    private String token, userID, centerName;
    private Progress progressDialog;
    private UtilsFunctions utilsFunctions;
    private PrinterUtils printerUtils;
    private CompanyData companyData;
    /**
     * Starts as an empty string and is replaced by the response's invoice id after a successful
     * payment.
     */
    private String operationID = "";
    private UserData userData;
    private String printerType;
    private Progress progressPrint;
    /**
     * Set to true by the first Bluetooth print, so any later printBluetooth call in this activity
     * instance skips printing.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_code_payment);
        init();
        onClick();

    }

    private void init() {
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        txtAmount = (TextView) findViewById(R.id.amount);
        txtTotal =  (TextView) findViewById(R.id.total);
        txtService = (TextView) findViewById(R.id.serviceCost);
        btnPay = (Button) findViewById(R.id.pay);
        txtCommission = (TextView) findViewById(R.id.commision);

        assign();
    }

    private void assign() {
        progressDialog = new Progress(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        // Registers this activity for the PrinterUtils listener callbacks; printImage below is the
        // callback this class implements.
        printerUtils.setListner(this);

        ServiceID = getIntent().getStringExtra("serviceID");
        ServiceValue = getIntent().getStringExtra("serviceValue");
        // ServiceValue is logged here and later passed as the last payBill argument.
        Log.e("** ServiceValue", ServiceValue);


        textTitle.setText(getResources().getString(R.string.internetCodes));

        // User data must load before getData, because pay and both receipts read token, userID,
        // centerName and printerType.
        getUserData();
        getData();

    }
    private void getUserData(){
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getUserName();
        printerType = userData.getPrinterType();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(InternetCodesPayment.this, InternetCodesEnquiry.class);
                i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay is disabled before the request to block repeat submissions. The failure
                // branches in pay() make it clickable again; the success and logout branches leave
                // it disabled because the activity moves on.
                if(AppStatus.getInstance(getApplicationContext()).isOnline()){
                    btnPay.setClickable(false);
                    // Each tap creates a new Progress, and pay() hides whichever instance this
                    // field holds when the response arrives.
                    progressDialog = new Progress(InternetCodesPayment.this);
                    progressDialog.showProgress(false);
                    pay();
                }else {
                    Toast.makeText(InternetCodesPayment.this,getResources().getText(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void getData() {
        Intent intent = getIntent();
        ModelEnquiry pay = intent.getParcelableExtra("BillDetails");

        // When the extra is missing, the fields keep their defaults: null amounts and
        // balancePayable false.
        if (pay != null) {
            AmountInServiceProvider = pay.getAmountInServiceProvider();
            serviceCost = pay.getServiceCost();
            Commission = pay.getCommission();
            EndUserPay = pay.getEndUserPay();
            balancePayable = pay.getBalancePayable();

        }
        setData();
    }

    private void setData() {

        txtAmount.setText(AmountInServiceProvider);
        txtService.setText(serviceCost);
        txtTotal.setText(EndUserPay);
        txtCommission.setText( Commission);
        // Pay is shown only when the enquiry marked the balance payable, so with no enquiry data
        // the button stays hidden.
        if (balancePayable) {
            btnPay.setVisibility(View.VISIBLE);
        } else {
            btnPay.setVisibility(View.GONE);
        }

    }

    private void pay() {

        // userID and token come from UserData and ServiceID and ServiceValue from the intent. The
        // amounts come from the enquiry, and the empty-string arguments are passed as they stand.
        // The callback runs on the main thread, so it can touch views and show toasts directly.
        Service.getService().creatRetrofite().payBill(userID, token, ServiceID, "", "", AmountInServiceProvider, EndUserPay, Commission, "", "",ServiceValue).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String APIResponse = response.body().getResponse();
                    String Message = response.body().getMessage();

                    // Only the exact text "Success" counts as paid; any other value falls through
                    // to the branches below.
                    if (APIResponse.equals("Success")) {
                        ChargeCode = response.body().getChargeCode();
                        CardSerial = response.body().getCardSerial();

                        operationID = response.body().getInvoiceId();

                        Toast.makeText(InternetCodesPayment.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        // Printer choice follows the saved printer type. "wireless" prints at
                        // once, and "bluetooth" hands off to PrinterUtils, with the receipt drawn
                        // later in printImage. Any other value prints nothing and stays on this
                        // screen.
                        if(printerType.equals("wireless")){
                            printMobiwire();
                        }else if(printerType.equals("bluetooth")){
                            printerUtils.setBluetooth();
                        }

                    } else if (APIResponse.equals("Error") && Message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(InternetCodesPayment.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(InternetCodesPayment.this, Message, Toast.LENGTH_SHORT).show();
                        btnPay.setClickable(true);
                    }

                } else {
                    btnPay.setClickable(true);
                    Toast.makeText(InternetCodesPayment.this,getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                btnPay.setClickable(true);

                // Failures are sorted into a timeout message, a server-error message, or a generic
                // one for every other throwable.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(InternetCodesPayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(InternetCodesPayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(InternetCodesPayment.this,  getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void printMobiwire(){
        Printer printer = Printer.getInstance();
        try {
            // printing goes on only for paper status 0 or 1
            boolean canPrint = true;
            switch (printer.getPaperStatus()) {

                case 0:

                    Toast.makeText(InternetCodesPayment.this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();

                    break;
                case 1:
                    break;
                // Status 2 shows the error dialog and stops printing.
                case 2:
                    progressDialog.Diaolg_erro(this);
                    canPrint = false;
                    break;
                // Any status other than 0, 1 or 2 also skips printing, but without a dialog.
                default:
                    canPrint = false;
                    break;
            }
            if (canPrint) {
                // The voltage check is made only after the paper check passes. A false result
                // shows the error dialog and prints nothing.
                boolean voltage = printer.voltageCheck();
                if (voltage) {

                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();

                    printer.printPhoto(R.drawable.logo_mobiwire,InternetCodesPayment.this);
                    printer.printTextCenter(getResources().getString(R.string.internetCodes), false);

                    printer.printText("رقم الكارت",true);
                    // The card code uses the int overload, while other lines pass a boolean.
                    printer.printText(ChargeCode, 2);

                    printer.printText( "رقم المسلسل : "+CardSerial, true);
                    printer.printText( " قيمة الفاتورة : " + AmountInServiceProvider, true);
                    printer.printText( " اجمالي التكلفة : " + EndUserPay, true);
                    // The operation line is left out when the invoice id is the literal text
                    // "null".
                    if (!operationID.equals("null")) {
                        printer.printText( " رقم العملية : " + operationID, true);
                    }

                    printer.printText( "-------------------------------", true);
                    printer.printText( "الوقت : " + time, true);
                    printer.printText( "التاريخ : " + date,true);
                    printer.printText( "اسم المركز : " + centerName, true);
                    printer.printText( "-------------------------------", true);

                    printer.printTextCenter("خدمة العملاء", false);
                    // Phone and website are passed through reverse before printing; the Bluetooth
                    // bitmap draws them unreversed.
                    printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                    // Three empty lines feed paper past the last printed text.
                    printer.printText("", true);
                    printer.printText("", true);
                    printer.printText("", true);


                } else {
                    progressDialog.Diaolg_erro(this);
                }
            }
        }catch (Exception e){
            progressDialog.Diaolg_erro(this);
        }

        // Reached after every branch, including a caught exception, so the Result screen opens
        // whether or not the receipt printed.
        Intent resultIntent = new Intent(InternetCodesPayment.this, Result.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(resultIntent);

    }

    /**
     * Draws the receipt onto a bitmap as wide as the newimage drawable and 700 pixels tall. Text
     * rows begin at 150, leaving the top band for drawImage. Most rows then step down by 30, so
     * the website row at 640 still fits inside the height. The finished bitmap goes through
     * convertGreyImg, then printBluetooth.
     */
    public void generateImage(){

        Resources resources = getResources();
        Bitmap creditBit = BitmapFactory.decodeResource(resources,
                R.drawable.newimage);
        Bitmap b = Bitmap.createBitmap(creditBit.getWidth(), 700,
                Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        TextUtils utils = new TextUtils(c, this);
        utils.initCanvas(b);

        utils.drawImage(b.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        /***************** start print body ***************/

        String title = resources.getString(R.string.internetCodes);

        utils.setTextSize(22);
        utils.drawTextCenter(title, 150);
        utils.drawTextCenter("-----------------------------------------", 185);
        utils.setTextSize(20);

        utils.drawTextCenter("رقم الكارت", 215);

        utils.setTextSize(22);
        utils.drawTextCenter(ChargeCode, 245);
        utils.drawTextCenter("-----------------------------------------", 280);
        utils.setTextSize(20);

        utils.drawTextRight("رقم المسلسل : "+ CardSerial, 310);
        utils.drawTextRight("قيمة الشحن : " + AmountInServiceProvider, 340);
        utils.drawTextRight("اجمالي التكلفة : " + EndUserPay, 370);

        // Unlike the wireless receipt, the operation line is always drawn, even when the id is
        // empty or "null".
        utils.drawTextRight("رقم العملية : " + operationID, 400);
        utils.drawTextCenter("-----------------------------------------", 430);

        utils.drawTextRight("الوقت : " + time, 460);
        utils.drawTextRight("التاريخ : " + date, 490);
        utils.drawTextRight("اسم المركز : " + centerName , 520);

        utils.drawTextCenter("-----------------------------------------", 550);

        utils.drawTextCenter("خدمة العملاء", 580);
        utils.drawTextCenter(companyData.getPhone(), 610);
        utils.drawTextCenter( Info.Website, 640);


        b = printerUtils.convertGreyImg(b);
        printBluetooth(b);

    }

    /**
     * The print runs on an RxJava io thread, then sleeps 12000 ms before the main-thread
     * subscriber hides progressPrint and opens Result. That gives the printer time to finish
     * before the activity is replaced. progressPrint must already exist, and printImage creates it
     * before generateImage reaches here.
     */
    private void printBluetooth(final Bitmap b){
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // The sleep also runs the delay on the background thread. An interruption
                        // only logs and ends the wait early.
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                // when done, update your view
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        progressPrint.hideProgress();
                        Intent i=new Intent(InternetCodesPayment.this, com.drarevel.masterpay.Activities.Result.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | (Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        startActivity(i);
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
            // unbindService throws when the connection was never bound, for example on the
            // wireless path, so the exception is caught and logged.
            this.unbindService(PrinterUtils.conn);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws if the receiver was not registered, so the failure is
            // caught and only logged, letting onStop finish.
            unregisterReceiver(PrinterUtils.myDevice);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
