/*
 * Shows a bill that an earlier enquiry produced, pays it through the Retrofit API and then prints
 * a receipt before moving on to the Result screen. The flow is onCreate, then init to bind the
 * views, then assign, which builds the helpers and reads the user data and the Intent extras that
 * setData draws on screen. A tap on pay calls payBill, and a successful response stores the
 * invoice ID in operationID. printerType then chooses between printMobiwire for the built-in
 * printer and printerUtils.setBluetooth for the Bluetooth path. The Bluetooth path comes back
 * through the printImage callback into generateImage and printBluetooth. Both print paths read the
 * same bill fields and operationID, so those must be set before either one runs.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetBills;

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
import com.drarevel.masterpay.Network.Api;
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
 * Implements PrinterUtils.InterfacePrinter so that the PrinterUtils instance registered in assign
 * can call printImage back when a Bluetooth print is wanted.
 */
public class InternetBillsPay extends BaseActivity implements com.drarevel.masterpay.Printer.PrinterBluetooth.PrinterUtils.InterfacePrinter{

    /**
     * Filled once in getUserData and getBillDetails, then reused unchanged for display, for the
     * payment request and for both receipt layouts.
     */
    private String token, userID,ServiceID,CustomerName,Phone,centerName;
    private String To,From,Amount,ServiceCost,Commission,TotalAmount,NoteTheDateOfPayment,Title;
    /**
     * Kept as a Boolean object, so it is null when no bill data came in, and setData treats that
     * null as payable.
     */
    private Boolean BalancePayable;

    private TextView name_t,amount,bill_start,bill_end,bill_duration;
    private TextView Serv_cost, Total_Amount, Comm_Cost,textTitle;
    private Api apiService;
    private LinearLayout lin_end, lin_start,lin_duration,lin_clientName;
    private Button pay;
    private Progress progress,progressPrint;
    private CompanyData companyData;
    private UserData userData;
    private PrinterUtils printerUtils;
    private UtilsFunctions utilsFunctions;
    /**
     * operationID starts empty and only gets the server's invoice ID after a successful payment.
     * printerType must be "wireless" or "bluetooth" for any receipt to print.
     */
    private String operationID = "",printerType;
    private LinearLayout back;
    /**
     * Guards printBluetooth so that only its first run sends the image to the printer.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_bills_pay);
        init();
        onClick();

    }
    /**
     * Must finish before assign runs, because getBillDetails calls setData, which writes into
     * these views.
     */
    private void init(){
        lin_clientName= (LinearLayout) findViewById(R.id.lin_clientName);
        lin_end= (LinearLayout) findViewById(R.id.lin_bill_end);
        lin_start= (LinearLayout) findViewById(R.id.lin_billstart);
        pay= (Button) findViewById(R.id.paybill);
        lin_duration= (LinearLayout) findViewById(R.id.lin_duration);
        bill_duration= (TextView) findViewById(R.id.bill_duration);
        amount= (TextView) findViewById(R.id.bill_amount);
        name_t= (TextView) findViewById(R.id.client_name);
        bill_start= (TextView) findViewById(R.id.bill_start);
        bill_end= (TextView) findViewById(R.id.bill_end);
        Serv_cost= (TextView) findViewById(R.id.serv_cost);
        Comm_Cost= (TextView) findViewById(R.id.comm_cost);
        Total_Amount= (TextView) findViewById(R.id.total_amount);
        textTitle= (TextView) findViewById(R.id.titleToolbar);
        back=(LinearLayout) findViewById(R.id.back);
        assign();
    }

    /**
     * The order matters: the listener is registered before any print can start, and user data is
     * read before setData shows the bill. apiService is created last, since it is only used once
     * pay is tapped.
     */
    private void assign() {
        printerUtils=new PrinterUtils(this);
        printerUtils.setListner(this);
        utilsFunctions= new UtilsFunctions();
        companyData=new CompanyData(this);
        getUserData();
        getBillDetails();
        apiService = Service.getService().creatRetrofite();

    }

    private void getUserData() {
        userData = new UserData(this);
        token=userData.getToken();
        userID=userData.getUserID();
        centerName=userData.getName();
        printerType=userData.getPrinterType();
    }
    /**
     * When the "BillDetails" extra is missing, every amount and date field stays null and setData
     * shows them that way.
     */
    private void getBillDetails(){
        ModelEnquiry billData=getIntent().getParcelableExtra("BillDetails");
        ServiceID = getIntent().getStringExtra("ServiceID");
        Phone = getIntent().getStringExtra("Phone");
        Title = getIntent().getStringExtra("Title");

        if (billData!=null) {
            Amount = billData.getAmountInServiceProvider();
            ServiceCost = billData.getServiceCost();
            Commission = billData.getCommission();
            TotalAmount = billData.getEndUserPay();
            NoteTheDateOfPayment = billData.getNoteTheDateOfPayment();
            BalancePayable = billData.getBalancePayable();
            CustomerName = billData.getCustomerName();
            To = billData.getTo();
            From = billData.getFrom();
        }
        setData();
    }

    /**
     * Only service IDs 125, 126 and 3 change which rows are visible. Any other ID keeps the
     * layout's default visibility and still fills the amount rows below.
     */
    private void setData() {
        switch (ServiceID){
            case  "125":
            case  "126":
                lin_clientName.setVisibility(View.VISIBLE);
                name_t.setText(CustomerName);
                break;
            case  "3":
                if (CustomerName == null || CustomerName.isEmpty()) {
                    lin_clientName.setVisibility(View.GONE);
                }else {
                    lin_clientName.setVisibility(View.VISIBLE);
                    name_t.setText(CustomerName);
                }
                // With a payment-date note the single duration row replaces both start and end
                // rows. Without one, each row shows on its own: for example, To set and From null
                // shows the end row and hides the start row.
                if (NoteTheDateOfPayment == null){
                    if (To == null){
                        lin_end.setVisibility(View.GONE);
                    }else {
                        lin_end.setVisibility(View.VISIBLE);
                        bill_end.setText(To);
                    }
                    if (From == null){
                        lin_start.setVisibility(View.GONE);
                    }else {
                        lin_start.setVisibility(View.VISIBLE);
                        bill_start.setText(From);
                    }

                }else {
                    lin_duration.setVisibility(View.VISIBLE);
                    bill_duration.setText(NoteTheDateOfPayment);
                    lin_end.setVisibility(View.GONE);
                    lin_start.setVisibility(View.GONE);

                }
                break;

        }
        amount.setText(Amount);
        Serv_cost.setText(ServiceCost);
        Comm_Cost.setText(Commission);
        Total_Amount.setText(TotalAmount);
        textTitle.setText(Title);

            // Only an explicit FALSE hides the pay button. TRUE and null both leave it visible.
            if (Boolean.FALSE.equals(BalancePayable))
            {
                pay.setVisibility(View.GONE);

            } else {
                pay.setVisibility(View.VISIBLE);
            }

    }

    private void onClick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InternetBillsPay.this,InternetBillsCategories.class);
                // Clears the task so the categories screen becomes the only one on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is made unclickable before the request goes out so a second tap
                // cannot send a second payment. Only a failed or rejected response turns it back
                // on.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    pay.setClickable(false);
                    // A new Progress is created on each tap, and the payBill callbacks hide this
                    // same instance.
                    progress = new Progress(InternetBillsPay.this);
                    progress.showProgress(false);
                    payBill();

                }else {
                    Toast.makeText(InternetBillsPay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void payBill(){
        // Only service 3 sends a date: the payment-date note wins, then To. For example, a null
        // note with To set sends To, and any other service sends an empty string.
        String payDate = "";
        if (ServiceID.equals("3")){
            if (NoteTheDateOfPayment != null){
                payDate=NoteTheDateOfPayment;
            }else if (To != null){
                payDate = To;
            }
        }

        // The empty-string arguments are sent as-is. The amounts and names go exactly as the
        // enquiry returned them.
        Call<PayBill> call= apiService.payBill(userID,token,ServiceID,Phone,"",Amount,TotalAmount,Commission,CustomerName,payDate,"");
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful()&&response.body()!=null){
                    String res=response.body().getResponse();
                    String message=response.body().getMessage();
                    // On success the button stays unclickable, so the same bill cannot be paid
                    // again from this screen.
                    if (res.equals("Success")){
                        operationID = response.body().getInvoiceId();
                        Toast.makeText(InternetBillsPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        // A printerType other than these two prints nothing and stays on this
                        // screen.
                        if (printerType.equals("wireless")){
                            printMobiwire();
                        }else if (printerType.equals("bluetooth")){
                            printerUtils.setBluetooth();
                        }
                    }else if (res.equals("Error") && message.equals("Invalied SecretKey ")){
                        userData.logout();
                        Intent in=new Intent(InternetBillsPay.this,Login.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                    }else {
                        pay.setClickable(true);
                        Toast.makeText(InternetBillsPay.this, message, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    pay.setClickable(true);
                    Toast.makeText(InternetBillsPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                // Every failure re-enables pay. The toast depends on the exception type: a socket
                // timeout, a Volley ServerError, or anything else.
                pay.setClickable(true);

                progress.hideProgress();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(InternetBillsPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(InternetBillsPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(InternetBillsPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Paper status 1 prints when the voltage check passes. Status 2 or a failed voltage check
     * shows the error dialog, and unknown statuses do nothing. Any exception also shows the
     * dialog, and in every case the method ends by opening Result.
     */
    private void printMobiwire(){
        final Printer printer= Printer.getInstance();
        try {
            switch (printer.getPaperStatus()){
                case 0:
                    progress.Diaolg_erro(InternetBillsPay.this);
                    // status 0 shows the error but still goes on to print
                case 1:
                    if (printer.voltageCheck()) {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();
                        String title = Title;
                        printer.printPhoto(R.drawable.logo_mobiwire,InternetBillsPay.this);
                        printer.printTextCenter(title,false);
                        // Names detected as Arabic are printed as given with the flag false. Other
                        // names are reversed first and printed with the flag true.
                        if (CustomerName != null) {
                            if (utilsFunctions.isProbablyArabic(CustomerName)) {
                                printer.printTextCenter(CustomerName,false);
                            } else {
                                printer.printTextCenter(utilsFunctions.reverse(CustomerName),true);
                            }
                        }
                        printer.printText(" رقم التليفون : " + Phone,true);
                        printer.printText(" قيمة الفاتورة : " + Amount,true);
                        printer.printText(" اجمالي التكلفة : " + TotalAmount,true);
                        // Skips the operation line when the invoice ID is the literal text "null".
                        if (!operationID.equals("null")) {
                            printer.printText(" رقم العملية : " + operationID,true);
                        }
                        printer.printText("-------------------------------",true);
                        printer.printText("الوقت : " + time,true);
                        printer.printText("التاريخ : " + date,true);
                        printer.printText("اسم المركز : " + centerName,true);
                        printer.printText("-------------------------------",true);
                        printer.printTextCenter("خدمة العملاء",false);
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()),true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website),true);
                        // The three empty lines add blank space after the footer.
                        printer.printText("",true);
                        printer.printText("",true);
                        printer.printText("",true);


                    }else {
                        progress.Diaolg_erro(InternetBillsPay.this);
                    }
                    break;
                case 2:
                    progress.Diaolg_erro(InternetBillsPay.this);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            progress.Diaolg_erro(InternetBillsPay.this);
        }

        // Always reached, even after an error dialog, so the screen moves to Result whether or not
        // the receipt printed.
        Intent intent = new Intent(InternetBillsPay.this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /**
     * Builds the Bluetooth receipt as one bitmap: it takes its width from the newimage resource
     * and is 550 pixels high. Text rows sit 30 pixels apart from y=205 to y=535, so the last row
     * still fits inside the 550-pixel height. The bitmap is converted to grey before printing.
     */
    public void generateImage() {

        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        final Bitmap bitm = Bitmap.createBitmap(bitmap.getWidth(), 550, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitm);
        TextUtils textUtils = new TextUtils(canvas, InternetBillsPay.this);
        textUtils.initCanvas(bitm);
        textUtils.drawImage(bitm.getWidth());
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String ship = Title;
        textUtils.setTextSize(22);
        textUtils.drawTextCenter(ship, 170);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("رقم التليفون : " + Phone, 205);
        textUtils.drawTextRight("قيمة الشحن : " + Amount, 235);
        textUtils.drawTextRight("اجمالي التكلفة : " + TotalAmount, 265);
        // Unlike printMobiwire, this layout always prints the operation line, even when the ID is
        // still empty.
        textUtils.drawTextRight("رقم العملية : " + operationID, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);
        textUtils.drawTextRight("الوقت : " + time, 355);
        textUtils.drawTextRight("التاريخ : " + date, 385);
        textUtils.drawTextRight("اسم المركز : " + centerName, 415);
        textUtils.drawTextCenter("-----------------------------------------", 445);
        textUtils.drawTextCenter("خدمة العملاء", 475);
        // The phone number and website are drawn as given here, while printMobiwire reverses them
        // first.
        textUtils.drawTextCenter(companyData.getPhone(), 505);
        textUtils.drawTextCenter(Info.Website, 535);
        printBluetooth(printerUtils.convertGreyImg(bitm));

    }

    /**
     * The print and a 12-second wait run on an io scheduler thread, which keeps the UI thread
     * free. The subscriber then runs on the main thread to close the dialog and open Result. Once
     * checkIsPrint is true, later calls skip printing but still navigate.
     */
    private void  printBluetooth(final Bitmap b) {

        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint){
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    // give the printer time to finish before leaving the screen
                    try {
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // progressPrint is created in printImage, which is the path that reaches
                        // generateImage and then this method.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(InternetBillsPay.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });


    }

    @Override
    public void printImage() {
        // Called back by PrinterUtils through the listener set in assign. The dialog opens before
        // the bitmap is drawn so it covers the whole print.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);

        generateImage();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when the connection was never bound, for example when no
            // Bluetooth print happened, so the exception is caught and logged.
            unbindService(printerUtils.conn);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws when the receiver is not registered, so this is wrapped
            // and the exception only logged.
            unregisterReceiver(printerUtils.myDevice);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
