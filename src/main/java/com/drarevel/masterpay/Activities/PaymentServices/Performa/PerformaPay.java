/*
 * Shows the bill found by the performa inquiry, lets the user pay it, and prints a receipt. Bill
 * fields come from the intent extras set by PerformaInquiry and are shown by setData, which also
 * decides whether the pay button appears. Paying sends those fields with the session token to the
 * pay endpoint. On "Done", the printer type stored in UserData picks the path: wireless prints
 * directly through the Printer from getInstance, while bluetooth goes through PrinterUtils, which
 * calls printImage to render a bitmap receipt and print it on a background thread. Both print
 * paths end by opening Result with a cleared task.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Performa;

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
import com.drarevel.masterpay.Model.Performa.ModelPerforma;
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
 * Implements InterfacePrinter so that PrinterUtils can call printImage on this activity; the
 * listener is registered in assign.
 */
public class PerformaPay extends BaseActivity implements PrinterUtils.InterfacePrinter{
    private LinearLayout back ;
    private TextView textTitle ,txt_phone,txt_amount,txt_commision,txt_serviceCost,txt_totalAmount,txt_package;
    private Button pay ;
    /**
     * The bill values from here to AmountInServiceProvider are kept as the strings received, shown
     * in setData, sent back unchanged in pay and printed on the receipt.
     */
    private String EndUserPay ;
    private String Commission ;
    private boolean BalancePayable ;
    private String ServiceCost ;
    private String  packagenetamount ;
    private String  packadgename ;
    private String  packadgeid ;
    private String proformanumber;
    private String proformadate;
    private String AmountInServiceProvider;
    /**
     * progressDialog covers the pay request and wireless printing; progressPrint is created in
     * printImage and hidden only when bluetooth printing finishes.
     */
    private Progress progressDialog,progressPrint ;
    private String gov,phoneNum,token,userID,printerType,centerName;
    private UserData userData;
    private CompanyData companyData ;
    private UtilsFunctions utilsFunctions ;
    private PrinterUtils printerUtils;
    /**
     * Set once the bluetooth print starts and never reset here, so at most one bluetooth print
     * runs per activity instance.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performa_pay);
        init();
        onClick();
    }
    private void init(){
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        txt_phone = findViewById(R.id.phone_perform);
        txt_amount = findViewById(R.id.amount_perform);
        txt_commision = findViewById(R.id.commision_perform);
        txt_serviceCost = findViewById(R.id.serviceCost_perform);
        txt_totalAmount = findViewById(R.id.total_perform);
        txt_package= findViewById(R.id.package_perform);
        pay= findViewById(R.id.pay_perform);
        assign();
    }
    private void assign(){
        utilsFunctions = new UtilsFunctions();
        progressDialog = new Progress(PerformaPay.this);
        companyData = new CompanyData(PerformaPay.this);
        printerUtils = new PrinterUtils(this);
        // Registers this activity as the callback that PerformaPay relies on after calling
        // setBluetooth in the pay success path.
        printerUtils.setListner(this);

        textTitle.setText(getResources().getString(R.string.performa));
        getUserData();
        getBillDetails();
    }

    private void getUserData(){
        userData = new UserData(PerformaPay.this);
        token = userData.getToken();
        userID =userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    private void getBillDetails(){

         phoneNum = getIntent().getStringExtra("phone");
         gov = getIntent().getStringExtra("gov");

        // If the extra is missing, obj is null, the bill fields stay null and setData is skipped,
        // so the views keep their layout defaults.
        ModelPerforma obj = getIntent().getParcelableExtra("BillDetails");

        if (obj != null){
            AmountInServiceProvider = obj.getInvoiceDetails().getAmountInServiceProvider() ;
            EndUserPay = obj.getInvoiceDetails().getEndUserPay();
            Commission = obj.getInvoiceDetails().getCommission() ;
            BalancePayable = obj.getInvoiceDetails().getBalancePayable() ;
            ServiceCost =  obj.getInvoiceDetails().getServiceCost();
            // Only the first customer-detail entry is used, so the list must hold at least one
            // element.
            packagenetamount = obj.getCustomerDetails().get(0).getPackagenetamount();
            packadgename = obj.getCustomerDetails().get(0).getPackadgename() ;
            packadgeid = obj.getCustomerDetails().get(0).getPackadgeid();
            proformanumber = obj.getCustomerDetails().get(0).getProformanumber() ;
            proformadate = obj.getCustomerDetails().get(0).getProformadate() ;

            setData();
        }

    }
    private void setData(){

        txt_totalAmount.setText(EndUserPay);
        txt_commision.setText(Commission);
        txt_amount.setText(AmountInServiceProvider );
        txt_phone.setText( phoneNum );
        txt_serviceCost.setText( ServiceCost);
        txt_package.setText(packagenetamount) ;


        // The pay button shows only when the balance is payable and the provider amount is not the
        // exact string "0". For example, payable true with amount "0" hides it, while amount "0.0"
        // would still show it.
        if(BalancePayable){
            pay.setVisibility(View.VISIBLE) ;
        }else {
            pay.setVisibility(View.GONE) ;
        }

        if (AmountInServiceProvider.equals("0")){
            pay.setVisibility(View.GONE) ;
        }


    }

    private void onClick(){

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh PerformaInquiry with empty inputs instead of returning to the
                // previous one.
                Intent intent = new Intent(PerformaPay.this, PerformaInquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Disables the button before the request so that a second tap cannot submit
                    // the same bill again while the first is pending.
                    pay.setClickable(false);
                    // Replaces the dialog created in assign, so hideProgress in the callbacks acts
                    // on this new one.
                    progressDialog = new Progress(PerformaPay.this);
                    progressDialog.showProgress(false);
                    pay();
                }else {
                    Toast.makeText(PerformaPay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }


        });
    }

    private void pay (){
        // The ten arguments are positional and must follow the order declared for payPerforma in
        // the Service interface.
        Call<PayBill> modelPerformaCall = Service.getService().creatRetrofite().payPerforma(packadgename,packadgeid,proformadate,proformanumber,EndUserPay,phoneNum,gov,Commission,token,userID);
        modelPerformaCall.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {

                if (response.isSuccessful() && response.body() != null){
                    String responses = response.body().getResponse() ;
                    String message = response.body().getMessage();
                    // On success the pay button stays disabled, so the bill cannot be paid twice
                    // from this screen.
                    if (responses.equals("Done")){
                        Toast.makeText(PerformaPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        // Exact, case-sensitive match against the printer type saved in UserData.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        } else {
                            // With no recognised printer type, the progress is hidden and the user
                            // stays on this screen with pay disabled.
                            progressDialog.hideProgress();
                        }
                    }else if (responses.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(PerformaPay.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(PerformaPay.this, message, Toast.LENGTH_SHORT).show();
                        progressDialog.hideProgress();
                        pay.setClickable(true);
                    }
                }
                else {
                    progressDialog.hideProgress();
                    pay.setClickable(true);
                    Toast.makeText(PerformaPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                // Re-enables pay because no reply arrived, then chooses the toast text by the
                // exception type.
                pay.setClickable(true);
                progressDialog.hideProgress();
                if (t instanceof SocketTimeoutException){
                    Toast.makeText(PerformaPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }else if (t instanceof ServerError){
                    Toast.makeText(PerformaPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(PerformaPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

/**
 * Prints the receipt as text lines on the wireless printer. It then opens Result whatever the
 * print outcome, so a printer fault never blocks leaving the screen after a successful payment.
 */
private void printMobiwire(){

    Printer printer=  Printer.getInstance();

    try {

        // Status 0 shows the error dialog and then continues into the printing branch, status 2
        // only shows the error dialog, and any other value prints nothing.
        switch (printer.getPaperStatus()) {
            case 0:
                progressDialog.Diaolg_erro(PerformaPay.this);
                // fall through: still try to print
            case 1:
                // Printing happens only when voltageCheck passes; otherwise only the error dialog
                // is shown.
                if (printer.voltageCheck()) {
                    String datCurrent, timeCurrent;

                    datCurrent = utilsFunctions.getCurrentDate();
                    timeCurrent = utilsFunctions.getCurrentTime();


                    printer.printPhoto(R.drawable.logo_mobiwire, PerformaPay.this);
                    printer.printTextCenter("برفورما", false);
                    printer.printText("رقم التليفون : " +phoneNum);
                    printer.printText(" قيمة الفاتورة : " +AmountInServiceProvider, true);
                    printer.printText(" اجمالي التكلفة : " +EndUserPay, true);
                    printer.printText("-------------------------------", true);
                    printer.printText("الوقت" + "                       " + timeCurrent, true);
                    printer.printText("التاريخ" + "                 " + datCurrent, true);
                    printer.printText("اسم المركز : " +centerName, true);
                    printer.printText("-------------------------------", true);
                    printer.printText("             خدمة العملاء", true);
                    // The phone and website are passed through reverse before printing, unlike the
                    // bluetooth receipt, which draws them unchanged.
                    printer.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                    printer.printText("         " + utilsFunctions.reverse(Info.Website), true);
                    printer.printText("", true);
                    printer.printText("", true);
                    printer.printText("", true);

                } else {
                    progressDialog.Diaolg_erro(PerformaPay.this);
                }
                break;
            case 2:
                progressDialog.Diaolg_erro(PerformaPay.this);
                break;
        }


    } catch (Exception i) {
        // Any exception from the printer shows the error dialog and still falls through to the
        // navigation below.
        progressDialog.Diaolg_erro(PerformaPay.this);
    }
    Intent intent = new Intent(PerformaPay.this, Result.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
}

    /**
     * Draws the bluetooth receipt onto a bitmap. The width comes from the newimage resource and
     * the height is fixed, then the bitmap is converted to grey and sent to printBluetooth.
     */
    public void generateImage() {
        Bitmap newimage = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int w =  newimage.getWidth();
        // Fixed at 520 pixels: the last text row sits at y 505, which leaves 15 pixels below it.
        int h= 520;
        // ARGB_4444 uses 2 bytes per pixel, half the memory of ARGB_8888, before the bitmap is
        // greyed for printing.
        Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        TextUtils textUtils = new TextUtils(canvas,this);
        textUtils.initCanvas(bitmap);
        textUtils.drawImage(bitmap.getWidth());

        String datCurrent, timeCurrent;
        datCurrent = utilsFunctions.getCurrentDate();
        timeCurrent = utilsFunctions.getCurrentTime();

        textUtils.setTextSize(22);
        // Rows are laid out at fixed y positions 30 pixels apart, from 205 to 505 below the title
        // at 170, so adding a line means shifting the later rows and possibly the height.
        textUtils.drawTextCenter("برفورما",170);

        textUtils.setTextSize(20);
        textUtils.drawTextRight("رقم التليفون : " +phoneNum,205);
        textUtils.drawTextRight ("قيمة الشحن : " + AmountInServiceProvider,235);
        textUtils.drawTextRight ("اجمالي التكلفة : " +  EndUserPay,265);
        textUtils.drawTextCenter("-----------------------------------------",295);
        textUtils.drawTextRight ("الوقت : " +timeCurrent,325);
        textUtils.drawTextRight ("التاريخ : " +datCurrent,355);
        textUtils.drawTextRight ("اسم المركز : " +centerName,385);
        textUtils.drawTextCenter("-----------------------------------------",415);
        textUtils.drawTextCenter("خدمة العملاء",445);
        textUtils.drawTextCenter(companyData.getPhone(),475);
        textUtils.drawTextCenter(Info.Website,505);

        // convertGreyImg returns the bitmap that is actually printed; the colour bitmap is not
        // used after this.
        printBluetooth(printerUtils.convertGreyImg(bitmap));
    }

    /**
     * Runs the blocking print on an io thread, then returns to the main thread to hide
     * progressPrint and open Result.
     */
    private void printBluetooth(final Bitmap b){
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The flag turns repeated calls into no-ops that skip straight to navigation.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // Waits 12 seconds after sending the picture before the subscriber
                        // navigates away, which keeps the activity and its bound printer service
                        // alive while the print runs.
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
                        // progressPrint is always set at this point, because printBluetooth is
                        // reached only through printImage, which creates it first.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(PerformaPay.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Callback from PrinterUtils that starts the bluetooth print: it shows a progress dialog and
     * then builds and sends the receipt image.
     */
    @Override
    public void printImage() {
        progressPrint = new Progress(PerformaPay.this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // unbindService throws if the connection was never bound, as on the wireless path, so
            // the exception is caught and only logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try{
            // unregisterReceiver throws if the receiver was never registered here, so the
            // exception is caught and only logged.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
