/*
 * Shows the fee details of a tuition-expenses bill passed in from the enquiry screen, submits the
 * payment and then prints a receipt. The intent extras and the stored user data fill the fields
 * once in onCreate, and the pay button starts a single Retrofit request. On success the stored
 * printer type picks the receipt path: "wireless" prints lines directly on the built-in printer,
 * while "bluetooth" hands off to PrinterUtils, which comes back through printImage to draw and
 * send a bitmap. Both paths end by opening Result with the task cleared.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses;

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
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
import com.drarevel.masterpay.Model.ScholarityExpenses.ModelEnquiryExpenses;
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

public class PayExpenses2 extends BaseActivity implements PrinterUtils.InterfacePrinter{

    private TextView nationalID;
    private TextView textAmount,textTotal,textService,textTitle;
    private LinearLayout back;
    /**
     * Starts empty and takes the invoice id from a successful payment response, so both receipt
     * paths print whatever the server returned.
     */
    private String operationID = "";

    private Button pay;
    private String NationalID;
    private String ServiceCost;
    private String token;
    private String userID;
    private String ServiceId;
    private String AmountInServiceProvider;
    private String Commission;
    private String EndUserPay;
    /**
     * When false, setData hides the pay button, so no payment can start from this screen.
     */
    private boolean BalancePayable;
    private Progress  progressDialog,progressPrint;
    private String ServiceName ;
    private String centerName;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private UserData userData;
    private String printerType;


    private PrinterUtils printerUtils;
    /**
     * Set once the Bluetooth receipt is first sent and never reset, so any later call to
     * printBluetooth skips printing but still leaves for Result.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_expenses2);

        init();

        onClick();
    }


    /**
     * The views must be found before assign runs, because assign ends in setData, which writes
     * into them.
     */
    private void init() {

        textTitle = (TextView)findViewById(R.id.titleToolbar);
        back = (LinearLayout)findViewById(R.id.back);
        textAmount = (TextView)findViewById(R.id.amount);
        textTotal = (TextView)findViewById(R.id.total);
        textService = (TextView)findViewById(R.id.serviceCost);
        nationalID = (TextView)findViewById(R.id.number);

        pay = (Button)findViewById(R.id.pay);
        assign();

    }

    private void assign() {
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);


        printerUtils = new PrinterUtils(this);
        // Registers this activity as the InterfacePrinter listener, whose printImage override
        // builds and sends the Bluetooth receipt.
        printerUtils.setListner(this);

        getUserData();
        getBillDetails();
    }


    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getUserName();
        // Only "wireless" and "bluetooth" lead to printing after payment; any other value prints
        // nothing and stays on this screen.
        printerType = userData.getPrinterType();
    }



    private void getBillDetails() {


        NationalID = getIntent().getStringExtra("NationalID");
        ServiceId = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");

        // If the BillDetails extra is missing, setData is skipped, so the labels stay as laid out
        // and the amount fields stay null.
        ModelEnquiryExpenses modelEnquiryExpenses  = getIntent().getParcelableExtra("BillDetails");


        if(modelEnquiryExpenses != null)
        {
            AmountInServiceProvider = modelEnquiryExpenses.getAmountInServiceProvider();
            ServiceCost = modelEnquiryExpenses.getServiceCost();
            Commission = modelEnquiryExpenses.getCommission();
            EndUserPay = modelEnquiryExpenses.getEndUserPay();
            BalancePayable = modelEnquiryExpenses.getBalancePayable();

            setData();
        }

    }

    private void setData() {

        nationalID.setText(NationalID);
        textService.setText(ServiceCost);
        textTotal.setText(EndUserPay);

        textAmount.setText(AmountInServiceProvider);
        textTitle.setText(ServiceName);

        if(!BalancePayable)
        {
            pay.setVisibility(View.GONE);
        }
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the enquiry screen with the same service id and name so it can
                // reopen for that service; the flags clear the back stack.
                Intent intent = new Intent(PayExpenses2.this, InquiryExpenses.class);
                intent.putExtra("serviceID", ServiceId);
                intent.putExtra("serviceName", ServiceName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    Toast.makeText(PayExpenses2.this, getResources().getText(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

                } else {

                    // Blocks repeat taps while the request is in flight. The failure paths turn it
                    // back on, but success and logout leave it off because the screen is left.
                    pay.setClickable(false);

                    progressDialog = new Progress(PayExpenses2.this);
                    progressDialog.showProgress(false);

                    payBill();
                }
            }
        });
    }

    private void payBill() {

        // Sends the user id, token, service id, national id and the three amounts from the
        // enquiry. The empty-string arguments fill parameters this service does not use.
        Service.getService().creatRetrofite().payElectricityBill(userID,token,ServiceId,NationalID,"",AmountInServiceProvider,EndUserPay,Commission,"","","")
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        // The dialog is hidden before the body is checked, so every outcome below
                        // runs with it closed.
                        progressDialog.hideProgress();

                        if(response.isSuccessful()  && response.body() != null)
                        {
                            String code_response = response.body().getResponse();
                            String message = response.body().getMessage();

                                // Only "Success" counts as paid; any other code, or a 2xx reply
                                // with no body, shows a message and lets the user try again.
                                if (code_response.equals("Success")) {

                                    Toast.makeText(PayExpenses2.this,R.string.paiddone,Toast.LENGTH_LONG).show();

                                    // The invoice id must be stored before printing, because both
                                    // receipt paths read operationID.
                                    operationID = response.body().getInvoiceId();

                                    if(printerType.equals("wireless")){
                                        printMobiwire();
                                    }else if(printerType.equals("bluetooth")){
                                        printerUtils.setBluetooth();
                                    }


                                }
                                else if(code_response.equals("Error") && message.equals("Invalied SecretKey "))
                                {
                                    // Only an "Error" code with this exact message clears the
                                    // session and sends the user to Login with the task cleared;
                                    // other errors just show the server message.
                                    userData.logout();

                                    Intent intent = new Intent(PayExpenses2.this, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                                else {

                                    pay.setClickable(true);

                                    Toast.makeText(PayExpenses2.this,message,Toast.LENGTH_SHORT).show();

                                }

                        }
                            else {

                                pay.setClickable(true);
                                Toast.makeText(PayExpenses2.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                             }
                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {

                        progressDialog.hideProgress();

                        pay.setClickable(true);

                        // A timeout gets its own connection message, and any other throwable falls
                        // through to the generic try-again text.
                        if (t instanceof SocketTimeoutException) {

                            Toast.makeText(PayExpenses2.this,getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();

                        } else if (t instanceof ServerError) {

                            Toast.makeText(PayExpenses2.this,getResources().getString(R.string.err_try),Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(PayExpenses2.this,getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();

                        }
                    }
                });
    }






    private void printMobiwire() {

        Printer printer = Printer.getInstance();
        try {
            // Printing only continues for paper status 0 and 1
            boolean paperReady = true;
            // Status 2 and any unlisted status stop printing, while 0 and 1 keep paperReady true.
            switch (printer.getPaperStatus()) {
                case 0:
                    progressDialog.Diaolg_erro(this);
                    break;
                case 1:
                    break;
                case 2:
                    progressDialog.Diaolg_erro(this);
                    paperReady = false;
                    break;
                default:
                    paperReady = false;
                    break;
            }
            // voltageCheck is only called when the paper is ready; a failed voltage check shows
            // the error dialog instead of printing.
            if (paperReady && printer.voltageCheck()) {

                String date = utilsFunctions.getCurrentDate();
                String time = utilsFunctions.getCurrentTime();

                String head = ServiceName;

                printer.printPhoto(R.drawable.logo_mobiwire,this);
                printer.printTextCenter(head,false);
                printer.printText("الرقم  : " + NationalID);
                printer.printText(" قيمة الفاتورة : " + AmountInServiceProvider,true);
                printer.printText(" اجمالي التكلفة : " + EndUserPay,true);

                // The operation line is skipped only when the id is the literal text "null"; an
                // empty id still prints a blank value.
                if(!operationID.equals("null"))
                    printer.printText(" رقم العملية : " + operationID,true);

                printer.printText("-------------------------------",true);

                printer.printText("الوقت : " + time,true);
                printer.printText("التاريخ : " + date,true);
                printer.printText("اسم المركز : " + centerName,true);

                printer.printText("-------------------------------",true);

                printer.printTextCenter("خدمة العملاء", false);
                // The phone and website go through reverse before printing here, while the
                // Bluetooth image draws them as they are.
                printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);

                printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);


                // Three empty lines feed paper past the last text line.
                printer.printText("", true);
                printer.printText("", true);
                printer.printText("", true);
            }else if (paperReady) {
                progressDialog.Diaolg_erro(this);
            }
        } catch (Exception ex) {
            progressDialog.Diaolg_erro(this);
        }

        // Reached after printing, after a paper or voltage error, and after an exception, so
        // Result always opens once the payment has succeeded.
        Intent intent = new Intent(this,Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }





    public void generateImage() {

        // Only the width of this drawable is used, together with a fixed height of 550. Text rows
        // sit 30 px apart from y=205 to y=535, so the last row leaves 15 px of margin.
        Bitmap bitmap  = BitmapFactory.decodeResource(getResources(),R.drawable.newimage);
        int h = 550 ;
        int w = bitmap.getWidth();

        // ARGB_4444 keeps the receipt bitmap at 2 bytes per pixel before convertGreyImg turns it
        // to grey for the printer.
        Bitmap bmp = Bitmap.createBitmap( w,h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        TextUtils textUtils = new TextUtils(canvas,this);
        textUtils.initCanvas(bmp);
        // Draws the header artwork across the full bitmap width above the title, which starts at
        // y=170.
        textUtils.drawImage(bmp.getWidth());


        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        String head = ServiceName;


        textUtils.setTextSize(22);
        textUtils.drawTextCenter(head,170);


        textUtils.setTextSize(20);
        textUtils.drawTextRight("الرقم : " + NationalID,205);
        textUtils.drawTextRight("قيمة الفاتورة : " + AmountInServiceProvider,235);
        textUtils.drawTextRight("اجمالي التكلفة : " + EndUserPay,265);
        // Unlike the built-in printer path, the operation line is always drawn, even when the id
        // is "null".
        textUtils.drawTextRight("رقم العملية : " +operationID,295);

        textUtils.drawTextCenter("-----------------------------------------",325);

        textUtils.drawTextRight("الوقت : " + time ,355);
        textUtils.drawTextRight("التاريخ : " + date ,385);
        textUtils.drawTextRight("اسم المركز : "+centerName,415);

        textUtils.drawTextCenter("-----------------------------------------",445);
        textUtils.drawTextCenter("خدمة العملاء",475);
        textUtils.drawTextCenter(companyData.getPhone(),505);
        textUtils.drawTextCenter(Info.Website,535);

        // The grey bitmap, not the colour one, is what printBluetooth sends.
        Bitmap grayBmp = printerUtils.convertGreyImg(bmp);
        printBluetooth(grayBmp);
    }


    private void printBluetooth(final Bitmap b) {

        // The print call and the wait run on an io thread so the UI thread is not blocked. The
        // result is observed on the main thread because it touches the dialog and starts an
        // activity.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                if(!checkIsPrint)
                {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);

                    try {
                        // Holds the worker for 12 seconds after sending, so the progress dialog
                        // stays up and Result opens only after the wait.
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

                // progressPrint is created in printImage, so this assumes printBluetooth was
                // reached through printImage.
                progressPrint.hideProgress();

                Intent intent = new Intent(PayExpenses2.this,Result.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }



    @Override
    public void printImage() {

        // Shows a dialog built with true, unlike the payment dialog built with false; it stays up
        // until printBluetooth's subscriber hides it.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);

        generateImage();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds the shared PrinterUtils connection. If this activity never bound it, the
            // thrown exception is caught and only logged.
            unbindService(PrinterUtils.conn);
        }catch (Exception ex){
            ex.printStackTrace();}
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught here so onStop still completes.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
