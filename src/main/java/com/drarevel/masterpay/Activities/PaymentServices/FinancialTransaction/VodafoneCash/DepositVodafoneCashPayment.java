/*
 * Shows the result of a deposit enquiry passed in by DepositVodafoneCashEnquiry, and lets the user
 * pay it and print a receipt. onCreate runs init, which binds the views, registers this activity
 * as the PrinterUtils listener and calls assign; assign loads the user data and then the bill
 * details from the intent. The stored enquiry values are sent back unchanged through payBill. When
 * the payment succeeds, the printer type saved in UserData picks the receipt path. The "wireless"
 * path prints text directly with printMobiwire. The "bluetooth" path calls setBluetooth, after
 * which the printImage callback draws a bitmap receipt and printBluetooth sends it. Both paths end
 * on the Result screen.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.VodafoneCash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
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

public class DepositVodafoneCashPayment extends BaseActivity implements PrinterUtils.InterfacePrinter{

    private TextView textTitle, textView_serviceCost, textView_endUBill , textView_Amount, textView_commisson, textview_num;
    private LinearLayout back;
    private RecyclerView recycleDetails;
    private ArrayList<DynamicListItem> listItems;
    /**
     * Set from the enquiry; setData uses it to show or hide the pay button.
     */
    private Boolean BalancePayable;

    private Progress progressDialog, progressPrint;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private final Printer p = Printer.getInstance();
    /**
     * These values come from the enquiry result, are sent back in payBill, and appear on both
     * receipt layouts.
     */
    private String EndUserPay, Commission, AmountInServiceProvider, PostBillInfo, ServiceCost;

    private LinearLayout btn_pay;
    private UserData userData;
    /**
     * operationID starts empty and holds the invoice ID after a successful payment; both receipts
     * print it.
     */
    private String token, userID, serviceId, number, centerName, printerType,title ,operationID = "";
    private PrinterUtils printerUtils;
    /**
     * checkIsPrint makes printBluetooth send the image only on its first call. Nothing resets it,
     * so later calls skip printing but still open Result.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_vodafone_cash_payment);
        init();
        onClick();
    }
    private void init(){
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        textView_serviceCost = findViewById(R.id.serviceCost);
        textView_endUBill = findViewById(R.id.total_amount);
        textView_Amount = findViewById(R.id.amount_value);
        textView_commisson = findViewById(R.id.commision_elect);
        btn_pay = findViewById(R.id.pay_deposit);
        textview_num = findViewById(R.id.phone_num);



        recycleDetails = findViewById(R.id.recycle_details);
        // Registering this activity as the listener is how PrinterUtils reaches printImage on the
        // Bluetooth path.
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);

        assign();
    }


    private void onClick(){

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DepositVodafoneCashPayment.this, DepositVodafoneCashEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // The button is made unclickable before the request to block a second payment while one is
        // in flight. It is made clickable again when the payment does not succeed.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // When offline, only a toast is shown and the button stays clickable.
                    if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                        btn_pay.setClickable(false);
                        progressDialog = new Progress(DepositVodafoneCashPayment.this);
                        progressDialog.showProgress(false);
                        btn_pay.setClickable(false);
                        pay();
                    } else {
                        Toast.makeText(DepositVodafoneCashPayment.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                    }
            }
        });
    }


    /**
     * printerType, read here in getUserData, decides later which print path pay takes.
     */
    private void assign(){
        progressDialog = new Progress(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        getUserData();
        getBillDetails();
    }

    private void getUserData(){
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();

    }

    private void getBillDetails(){
        // title, serviceId and number come from the extras set by the enquiry screen.
        ModelEnquiry resource = getIntent().getParcelableExtra("BillDetails");
        title = getIntent().getStringExtra("title");
        serviceId = getIntent().getStringExtra("serviceId");
        number = getIntent().getStringExtra("number");

        // If no ModelEnquiry arrived, the fields stay null, setData is skipped, and the views keep
        // their layout defaults, including the pay button's visibility.
        if(resource != null){

            AmountInServiceProvider = resource.getAmountInServiceProvider();
            Commission = resource.getCommission();
            EndUserPay = resource.getEndUserPay();
            ServiceCost = resource.getServiceCost();
            BalancePayable = resource.getBalancePayable();
            PostBillInfo = resource.getPostBillInfo();
            listItems = new ArrayList<>();
            // The empty list just created is replaced by the model's list. When that list is null,
            // the RecyclerView gets no adapter.
            listItems = resource.getDynamicList();

            if (listItems != null) {
                setLayoutDetails();
            }

            setData();
        }
        Log.e("** PostBillInfo", String.valueOf(resource));

    }

    private void setData() {

        textView_Amount.setText(AmountInServiceProvider);
        textView_commisson.setText(Commission);
        textView_endUBill.setText(EndUserPay);
        textView_serviceCost.setText(ServiceCost);
        textview_num.setText(number);
        textTitle.setText(title);
        // If BalancePayable is false, the pay button is hidden, so no payment can be started from
        // this screen.
        if (BalancePayable) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }

    private void setLayoutDetails() {
        AdapterDynamicList recycleAdapter = new AdapterDynamicList(this, listItems);
        recycleDetails.setLayoutManager(new LinearLayoutManager(this));
        recycleDetails.setAdapter(recycleAdapter);
    }

    private void pay(){
        // Sends the user ID, token, service ID, number and the stored enquiry values, followed by
        // three empty strings.
        Call<PayBill> req = Service.getService().creatRetrofite().payBill(userID, token, serviceId ,number, PostBillInfo,  AmountInServiceProvider, EndUserPay, Commission, "", "","");
        req.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {

                    String response_status = response.body().getResponse();
                    String msg = response.body().getMessage();

                    // On success the button is left unclickable so the same deposit cannot be paid
                    // twice. A printer type other than "wireless" or "bluetooth" prints nothing
                    // and leaves the activity open.
                    if (response_status.equals("Success")) {

                        operationID = response.body().getInvoiceId();

                        Toast.makeText(DepositVodafoneCashPayment.this, msg, Toast.LENGTH_LONG).show();
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }


                    } else if (response_status.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent2 = new Intent(DepositVodafoneCashPayment.this, Login.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent2);
                    } else {
                        btn_pay.setClickable(true);
                        Toast.makeText(DepositVodafoneCashPayment.this, msg, Toast.LENGTH_SHORT).show();
                    }

                }else{
                    btn_pay.setClickable(true);
                    Toast.makeText(DepositVodafoneCashPayment.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                // Any failure makes the button clickable again so the user can retry.
                btn_pay.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(DepositVodafoneCashPayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(DepositVodafoneCashPayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(DepositVodafoneCashPayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * For paper status 0, the error dialog is shown and the code falls through to print. Status 1
     * prints only if the voltage check passes. Status 2 shows only the error dialog. Whatever the
     * status, and even after an exception, Result is opened afterwards with serviceId as "keyR".
     */
    private void printMobiwire() {
        Printer myPrinter = Printer.getInstance();
        try {
            switch (myPrinter.getPaperStatus()) {
                case 0:
                    progressDialog.Diaolg_erro(this);
                    // falls through: printing is still attempted
                case 1:
                    if (myPrinter.voltageCheck()) {
                        String Date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();
                        String f = title;

                        myPrinter.printPhoto(R.drawable.logo_mobiwire, this);
                        myPrinter.printTextCenter( f, false);
                        myPrinter.printText("الرقم  : " + number );

                        myPrinter.printText("قيمة الايداع : " + AmountInServiceProvider, true);
                        myPrinter.printText(" اجمالي التكلفة : " + EndUserPay , true);
                        // The operation line is left out only when operationID is the text "null".
                        if (!operationID.equals("null")) {
                            myPrinter.printText(" رقم العملية : " + operationID , true);
                        }
                        myPrinter.printText("-------------------------------",true);
                        myPrinter.printText("الوقت : " + time,true);
                        myPrinter.printText("التاريخ : " + Date, true);
                        myPrinter.printText("اسم المركز : " + centerName, true);
                        myPrinter.printText("-------------------------------", true);
                        myPrinter.printTextCenter("خدمة العملاء", false);
                        // On this printer the phone number and website go through reverse first.
                        // The bitmap receipt in generateImage draws them as they are.
                        myPrinter.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        myPrinter.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                        myPrinter.printTextCenter(companyData.getTextBelow(), true);
                        // Three empty lines advance the paper after the footer.
                        myPrinter.printText("", true);
                        myPrinter.printText("", true);
                        myPrinter.printText("", true);

                    } else {
                        progressDialog.Diaolg_erro(this);
                    }
                    break;
                case 2:
                    progressDialog.Diaolg_erro(this);
                    break;
            }

        } catch (Exception e) {
            progressDialog.Diaolg_erro(this);
        }


        Intent intent = new Intent(this, Result.class);
        intent.putExtra("keyR", serviceId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }




    /**
     * Draws the receipt on a bitmap that takes its width from the newimage drawable and is 750
     * pixels high. Text lines sit at fixed y positions from 150 to 720, 40 to 50 pixels apart, so
     * adding a line means moving the later ones and possibly raising the height.
     */
    public void generateImage(){

        int height = 750;

        int widthCardName = BitmapFactory.decodeResource(getResources() ,
                R.drawable.newimage).getWidth();

        Bitmap mBitmap = Bitmap.createBitmap(widthCardName , height ,
                Bitmap.Config.ARGB_4444);

        Canvas mCanvas = new Canvas(mBitmap);

        TextUtils textUtils = new TextUtils(mCanvas, this);

        textUtils.initCanvas(mBitmap);

        textUtils.drawImage(mBitmap.getWidth());

        String Date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        String f = title;

        textUtils.setTextSize(30);
        textUtils.drawTextCenter( f,150);

        textUtils.setTextSize(25);

        textUtils.drawTextRight("الرقم : " + number, 200);
        textUtils.drawTextRight("قيمة الايداع : " + AmountInServiceProvider, 250);
        textUtils.drawTextRight("اجمالي التكلفة : " + EndUserPay , 300);
        // Unlike the wireless receipt, this line is drawn even when operationID is "null".
        textUtils.drawTextRight("رقم العملية : " + operationID, 350);

        textUtils.drawTextCenter("-----------------------------------------",400);

        textUtils.drawTextRight("الوقت : " + time,440);
        textUtils.drawTextRight("التاريخ : " + Date, 480);
        textUtils.drawTextRight("اسم المركز : " + centerName, 520);

        textUtils.drawTextCenter("-----------------------------------------",560);

        textUtils.drawTextCenter("خدمة العملاء", 600);
        textUtils.drawTextCenter(companyData.getPhone(), 640);
        textUtils.drawTextCenter(Info.Website, 680);
        textUtils.drawTextCenter(companyData.getTextBelow(), 720);


        // The bitmap is converted to grey by printerUtils before it is sent.
        printBluetooth(printerUtils.convertGreyImg(mBitmap));
    }
    private void printBluetooth(final Bitmap b) {


        // The print runs on an io thread and then sleeps 12000 ms, so the main-thread subscriber
        // hides the progress dialog and opens Result about 12 seconds later. This Result intent
        // carries no "keyR" extra.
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
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // progressPrint is created in printImage, which must run before this
                        // method is reached.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(DepositVodafoneCashPayment.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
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
            // unbindService throws if the connection is not bound; the exception is caught so
            // onDestroy still completes.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws when the receiver was never registered, so the call is
            // wrapped and the error only printed.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
