/*
 * Shows a bill that an earlier enquiry passed in through the intent, submits the payment through
 * Retrofit and then prints a receipt. The setup chain onCreate, init, assign, getUserData and
 * getBillDetails fills the fields that payBill and both receipt paths later read. On a "Success"
 * response the invoice id becomes operationID, and printerType picks the route. With "wireless",
 * printMobiwire prints text lines on the built-in printer and opens Result. With "bluetooth",
 * printerUtils.setBluetooth is called, and the printImage callback draws a receipt bitmap in
 * generateImage and prints it off the main thread in printBluetooth before opening Result.
 */
package com.drarevel.masterpay.Activities.PaymentServices.GeneralFacilities;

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
 * Implements PrinterUtils.InterfacePrinter so that the PrinterUtils instance built in assign can
 * hand control back through printImage once Bluetooth printing can go ahead.
 */
public class GeneralFacilitiesPay extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private LinearLayout back;
    private TextView textTitle,textView_serviceCost,textView_name,textView_endUBill,textView_Amount,textView_commisson;
    private TextView textview_num;
    private Button btn_pay;
    private Progress progressDialog,progressPrint;
    private UserData userData;
    /**
     * operationID stays empty until a successful payment stores the invoice id in it; userID and
     * token come from UserData, and the remaining strings come from intent extras.
     */
    private String userID,token,operationID="",billsID="",number,title,serviceId,billsName="";
    /**
     * MeterReading defaults to an empty string, and that empty value is what payBill sends for
     * every bill except billsID "232".
     */
    private String AmountInServiceProvider,Commission,CustomerName,EndUserPay,ServiceCost,MeterReading="";
    private UtilsFunctions utilsFunctions;
    private PrinterUtils printerUtils;
    private CompanyData companyData;
    private String centerName,printerType;
    /**
     * Set on the first printBluetooth run, so one activity instance prints the receipt picture at
     * most once, even if printImage fires again.
     */
    private boolean checkIsPrint = false;
    /**
     * Copied from the enquiry model; it alone decides whether the pay button is shown.
     */
    private boolean BalancePayable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_pay);
        init();
        onClick();
    }
    /**
     * Must run before assign, because assign ends in setData, which writes into the views looked
     * up here.
     */
    private void init(){
        textTitle = (TextView)findViewById(R.id.titleToolbar);
        back = (LinearLayout)findViewById(R.id.back);
        textView_serviceCost = (TextView)findViewById(R.id.serviceCost_elect);
        textView_name = (TextView)findViewById(R.id.name_elect);
        textView_endUBill = (TextView)findViewById(R.id.total_elect);
        textView_Amount = (TextView)findViewById(R.id.amount_elect);
        textView_commisson = (TextView) findViewById(R.id.commision_elect);
        btn_pay=(Button)findViewById(R.id.pay_elect);
        textview_num=(TextView)findViewById(R.id.phone_elect);
        assign();
    }

    private void assign(){
        printerUtils=new PrinterUtils(this);
        // Registers this activity as the callback target, so PrinterUtils can call printImage.
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData= new CompanyData(this);
        getUserData();
        getBillDetails();
    }
    private void getUserData(){
        userData = new UserData(this);
        token= userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();

    }


    private void getBillDetails(){
        // billsID must be present in the intent: the equals call below runs on it even when no
        // enquiry model was passed.
        ModelEnquiry modelEnquiry = getIntent().getParcelableExtra("BillDetails");
        title = getIntent().getStringExtra("title");
        serviceId = getIntent().getStringExtra("serviceId");
        number = getIntent().getStringExtra("number");
        billsID = getIntent().getStringExtra("billsID");
        billsName = getIntent().getStringExtra("billsName");
        // Only bill type "232" carries a meter reading; for any other bill the field keeps its
        // empty default.
        if (billsID.equals("232"))
            MeterReading = getIntent().getStringExtra("MeterReading");

        // Without an enquiry model the amount fields stay null and setData never runs, so the
        // views keep their layout text and the pay button keeps its layout visibility.
        if (modelEnquiry != null) {
            AmountInServiceProvider = modelEnquiry.getAmountInServiceProvider();
            Commission = modelEnquiry.getCommission();
            CustomerName = modelEnquiry.getCustomerName();
            EndUserPay = modelEnquiry.getEndUserPay();
            ServiceCost = modelEnquiry.getServiceCost();
            BalancePayable = modelEnquiry.getBalancePayable();
            setData();
        }
    }
    private void setData(){
        textView_Amount.setText(AmountInServiceProvider);
        textView_commisson.setText(Commission);
        textView_endUBill.setText(EndUserPay);
        textView_name.setText(CustomerName);
        textView_serviceCost.setText(ServiceCost);
        textview_num.setText(number);
        textTitle.setText(title);
        // A bill with no payable balance hides the pay button entirely, so payBill cannot be
        // started from this screen.
        if(BalancePayable){
            btn_pay.setVisibility(View.VISIBLE);
        }else{
            btn_pay.setVisibility(View.GONE);
        }
    }
    private void onClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the enquiry screen with the same title, service and bill extras,
                // clearing the task so the enquiry starts fresh.
                Intent i = new Intent(GeneralFacilitiesPay.this,GeneralFacilitiesEnquiry.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("title",title);
                i.putExtra("serviceID",serviceId);
                i.putExtra("billsID",billsID);
                i.putExtra("billsName",billsName);

                startActivity(i);
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is made unclickable before the request to block a second submission.
                // Only the failure and error branches of payBill make it clickable again, so after
                // a successful payment it stays disabled.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    btn_pay.setClickable(false);
                    progressDialog = new Progress(GeneralFacilitiesPay.this);
                    progressDialog.showProgress(false);
                    payBill();

                }else{
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void payBill(){
        // Posts every bill field to the payment endpoint. Retrofit on Android delivers enqueue
        // callbacks on the main thread, so the callbacks below can touch views and dialogs
        // directly.
        Service.getService().creatRetrofite().payElectricityBill(userID,token,billsID,number,MeterReading,AmountInServiceProvider,EndUserPay,
                Commission,CustomerName,title,serviceId).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progressDialog.hideProgress();
                if (response.isSuccessful()&&response.body()!=null) {
                    String res = response.body().getResponse();
                    String message = response.body().getMessage();
                    // Response texts are compared exactly, so a different case or spacing falls
                    // through to the generic error branch, which shows the server message.
                    if (res.equals("Success")) {
                        Toast.makeText(GeneralFacilitiesPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        operationID = response.body().getInvoiceId();
                        // Any printerType other than "wireless" or "bluetooth" prints nothing and
                        // opens no next screen, so the activity stays put after the success toast.
                        if (printerType.equals("wireless"))
                            printMobiwire();
                        else if (printerType.equals("bluetooth")){
                            printerUtils.setBluetooth();
                        }
                    } else if (res.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent i = new Intent(GeneralFacilitiesPay.this, Login.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        btn_pay.setClickable(true);
                        Toast.makeText(GeneralFacilitiesPay.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btn_pay.setClickable(true);
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                btn_pay.setClickable(true);
                // Failures are told apart by exception type: a socket timeout, a Volley
                // ServerError, and everything else each get their own message.
                if(t instanceof SocketTimeoutException)
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

            }
        });
    }
    /**
     * Runs on the main thread straight from the payment callback. Whatever the paper state or
     * print outcome, and even after an exception, it ends by opening Result.
     */
    private void printMobiwire(){
        Printer printer = Printer.getInstance();
        try {
            // Statuses 0 and 1 go on to print; 2 and any other status skip printing
            boolean paperOk = true;
            switch (printer.getPaperStatus()) {
                case 0:
                    progressDialog.Diaolg_erro(this);
                    break;
                case 1:
                    break;
                case 2:
                    progressDialog.Diaolg_erro(this);
                    paperOk = false;
                    break;
                default:
                    paperOk = false;
                    break;
            }
            // The voltage check runs only when the paper state allows printing; a failing voltage
            // with paper present shows the error dialog and skips the receipt.
            if (paperOk && printer.voltageCheck()) {
                String currentDate = utilsFunctions.getCurrentDate();
                String currentTime = utilsFunctions.getCurrentTime();
                String BillName = billsName;
                printer.printPhoto(R.drawable.logo_mobiwire,this);
                printer.printTextCenter(BillName,false);
                if(CustomerName!=null){
                    // Text judged to be Arabic is printed as it is; any other name is reversed
                    // first and printed with the second argument set to true.
                    if (utilsFunctions.isProbablyArabic(CustomerName)) {
                        printer.printTextCenter(CustomerName,false);
                    } else {
                        printer.printTextCenter(utilsFunctions.reverse(CustomerName),true);

                    }
                }
                printer.printText("الرقم  : "+number);
                printer.printText(" قيمة الفاتورة : " + AmountInServiceProvider,true);
                printer.printText(" اجمالي التكلفة : " + EndUserPay,true);
                // The operation number is left off when the invoice id is missing or the literal
                // text "null"; the Bluetooth receipt prints it regardless.
                if (operationID != null && !operationID.equals("null"))
                    printer.printText(" رقم العملية : "+operationID,true);
                printer.printText("-------------------------------",true);
                printer.printText("الوقت : " + currentTime,true);
                printer.printText("التاريخ : " + currentDate,true);
                printer.printText("اسم المركز : "+centerName,true);
                printer.printText("-------------------------------",true);
                printer.printTextCenter("خدمة العملاء",false);
                printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()),true);
                printer.printTextCenter(utilsFunctions.reverse(Info.Website),true);
                if (utilsFunctions.isProbablyArabic(companyData.getTextBelow())) {
                    printer.printTextCenter(companyData.getTextBelow(), true);
                } else {
                    printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);
                }
                // Three empty lines feed paper past the end of the receipt.
                printer.printText("",true);
                printer.printText("",true);
                printer.printText("",true);
            } else if (paperOk) {
                progressDialog.Diaolg_erro(this);
            }
        } catch (Exception e) {
            progressDialog.Diaolg_erro(this);
        }

        // Reached after every outcome above, so the flow moves on to Result whether or not a
        // receipt came out.
        Intent intent = new Intent(GeneralFacilitiesPay.this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    /**
     * Builds the Bluetooth receipt as one bitmap. Worked layout without a customer name: lines
     * start at y 205 and step 30 each time, so the last text line lands at 565 and the height is
     * 565 + 30 = 595. The name line shifts everything down by 30, giving 625.
     */
    public void generateImage() {
        Bitmap bitmap, bitmapMerged;
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int width = icon.getWidth();
        // The width follows the newimage resource. The height is the last line's y plus one
        // 30 px line step, and grows by 30 when the customer-name line is drawn.
        int height = 595;
        if (CustomerName != null)
            height += 30;

        // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, which keeps the receipt bitmap
        // smaller in memory.
        Bitmap.Config conf = Bitmap.Config.ARGB_4444;
        bitmap = Bitmap.createBitmap(width, height, conf);

        Canvas canvas = new Canvas(bitmap);
        TextUtils textUtils = new TextUtils(canvas,this);
        textUtils.initCanvas(bitmap);
        textUtils.drawImage(bitmap.getWidth());

        String currentDate = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();
        String BillName = billsName;
        textUtils.setTextSize(22);
        // The bill name sits at y 170, above the body lines that start at y 205.
        textUtils.drawTextCenter(BillName,170);
        int y = 205;
        if (CustomerName!=null) {
            textUtils.drawTextRight("اسم العميل : " + CustomerName, y);
            y += 30;
        }
        textUtils.setTextSize(20);
        textUtils.drawTextRight("الرقم : "+number, y);
        y += 30;
        textUtils.drawTextRight("قيمة الفاتورة : " + AmountInServiceProvider, y);
        y += 30;
        textUtils.drawTextRight("اجمالي التكلفة : " + EndUserPay, y);
        y += 30;
        // Unlike the wireless receipt, this line is always drawn, even when operationID is empty.
        textUtils.drawTextRight("رقم العملية : "+operationID,y);
        y += 30;
        textUtils.drawTextCenter("-----------------------------------------", y);
        y += 30;
        textUtils.drawTextRight("الوقت : " + currentTime, y);
        y += 30;
        textUtils.drawTextRight("التاريخ : " + currentDate, y);
        y += 30;
        textUtils.drawTextRight("اسم المركز : "+centerName, y);
        y += 30;
        textUtils.drawTextCenter("-----------------------------------------", y);
        y += 30;
        textUtils.drawTextCenter("خدمة العملاء", y);
        y += 30;
        textUtils.drawTextCenter(companyData.getPhone(), y);
        y += 30;
        textUtils.drawTextCenter(Info.Website, y);
        // The footer text is drawn at size 18 while the body uses 20 and the bill name 22.
        textUtils.setTextSize(18);
        y += 30;
        textUtils.drawTextCenter(companyData.getTextBelow(), y);
        bitmapMerged = bitmap;
        // The bitmap is turned to greyscale by PrinterUtils before it is sent to the printer.
        printBluetooth(printerUtils.convertGreyImg(bitmapMerged));
    }
    private void printBluetooth(final Bitmap b) {
        // The callable runs on an io thread. After sending the picture it holds that thread for 12
        // seconds, so the progress dialog stays up and Result opens no sooner than 12 seconds
        // after printing starts. A later call finds checkIsPrint already set and returns at once.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if(!checkIsPrint){
                    checkIsPrint=true;
                    printerUtils.printPicCode(b);
                    try {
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
                // progressPrint is created in printImage, which is the path in this file that
                // leads here through generateImage, so it is set by the time this main-thread
                // callback runs.
                progressPrint.hideProgress();

                Intent intent = new Intent(GeneralFacilitiesPay.this, Result.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
    @Override
    public void printImage() {
        // The progress dialog goes up before the bitmap is built, and printBluetooth closes it
        // when printing finishes.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds the shared static printer service connection; the exception thrown when
            // nothing was bound is caught and only logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregisters the shared static Bluetooth device receiver on every stop; the exception
            // thrown when it was not registered is caught and only logged.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
