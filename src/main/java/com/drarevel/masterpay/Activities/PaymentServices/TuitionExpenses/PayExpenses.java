/*
 * Shows a school-fee bill passed in through intent extras, pays it through one of two Retrofit
 * endpoints chosen by the service id, and prints a receipt on the printer type saved in user data.
 * onCreate binds the views, reads the user and bill data, and fills the screen. Tapping pay sends
 * the request, and a "Success" reply stores the bill number in operationID and starts printing.
 * The Mobiwire path prints inline. The bluetooth path goes through printerUtils and then the
 * printImage callback, which draws a bitmap and prints it off the main thread. Both paths end by
 * opening Result.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Adapter.AdapterExpenses;
import com.drarevel.masterpay.Model.ScholarityExpenses.InvoiceDetails;
import com.drarevel.masterpay.Model.ScholarityExpenses.ModelEnquiryExpenses;
import com.drarevel.masterpay.Model.ScholarityExpenses.ModelPayExpenses;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.Printer.PrinterBluetooth.PrinterUtils;
import com.drarevel.masterpay.Printer.PrinterBluetooth.TextUtils;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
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

public class PayExpenses extends BaseActivity implements PrinterUtils.InterfacePrinter {

    /**
     * Filled from the intent extras and the BillDetails parcel in getBillDetails, and later read
     * by setData, the payment calls and both receipt builders.
     */
    private String token, userID, NationalID, ServiceId, ServiceName, EndUserPay, AmountInServiceProvider, ServiceCost;
    /**
     * When false, setData hides the pay button, so no payment request can be started from this
     * screen.
     */
    private boolean BalancePayable;
    private UtilsFunctions utilsFunctions;
    /**
     * Invoice lines of the bill, shown in the list and printed one "key : value" line each. Only
     * assigned when the BillDetails extra is present.
     */
    private ArrayList<InvoiceDetails> arrayListExp;

    private TextView textTitle, textAmount, textTotal, textService, nationalID;
    private LinearLayout back;
    private Button pay;
    private RecyclerView recycleDetails;
    private UserData userData;
    private Progress progressDialog;

    private PrinterUtils printerUtils;
    /**
     * Set on the first bluetooth print and never cleared, so each activity instance sends the
     * receipt picture to the printer at most once.
     */
    private boolean checkIsPrint = false;
    /**
     * Empty until a successful payment stores the bill number here. printMobiwire leaves out the
     * bill-number line while it is still empty.
     */
    private String printerType, operationID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_expenses);

        // init must run first, because onClick attaches listeners to the views that init looks up.
        init();
        onClick();
    }


    private void init() {

        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        pay = (Button) findViewById(R.id.payExpenses);

        textAmount = (TextView) findViewById(R.id.amountExp);
        textTotal = (TextView) findViewById(R.id.totalExp);
        textService = (TextView) findViewById(R.id.serviceExp);
        recycleDetails = (RecyclerView) findViewById(R.id.recycle_details);
        nationalID = (TextView) findViewById(R.id.nationalID);

        // Runs after the findViewById calls, because getBillDetails ends in setData, which writes
        // into those views.
        assign();

    }

    private void assign() {

        utilsFunctions = new UtilsFunctions();

        printerUtils = new PrinterUtils(this);
        // Registers this activity as the printer listener. Its printImage override is what builds
        // and sends the bluetooth receipt.
        printerUtils.setListner(this);

        getUserData();

        getBillDetails();

    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        // Checked after a successful payment: "wireless" prints on the Mobiwire device,
        // "bluetooth" goes through printerUtils, and any other value prints nothing.
        printerType = userData.getPrinterType();
    }

    private void getBillDetails() {

        NationalID = getIntent().getStringExtra("NationalID");
        ServiceId = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");


        // If the parcel is missing, none of the bill fields or views are filled and the list gets
        // no adapter.
        ModelEnquiryExpenses details = getIntent().getParcelableExtra("BillDetails");
        if (details != null) {

            AmountInServiceProvider = details.getAmountInServiceProvider();
            ServiceCost = details.getServiceCost();
            EndUserPay = details.getEndUserPay();
            BalancePayable = details.getBalancePayable();
            arrayListExp = details.getInvoiceDetails();

            setData();

        }
    }

    private void setData() {
        nationalID.setText(NationalID);
        textService.setText(ServiceCost);
        textTotal.setText(EndUserPay);
        textAmount.setText(AmountInServiceProvider);
        textTitle.setText(ServiceName);

        if (!BalancePayable)
            pay.setVisibility(View.GONE);

        //Set Adapter
        AdapterExpenses adapterExpenses = new AdapterExpenses(this, arrayListExp);
        // One vertical row per invoice line, rendered by AdapterExpenses.
        recycleDetails.setLayoutManager(new LinearLayoutManager(this));
        recycleDetails.setAdapter(adapterExpenses);

    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the enquiry screen with the same service id and name. The clear flags
                // drop this activity and the rest of the task.
                Intent intent = new Intent(PayExpenses.this, InquiryExpenses.class);
                intent.putExtra("serviceID", ServiceId);
                intent.putExtra("serviceName", ServiceName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection, only a toast is shown, and the button and dialog are left
                // untouched.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    // The button is disabled while the request is in flight. Every error branch
                    // re-enables it, but success and forced logout leave it disabled, so a paid
                    // bill cannot be sent twice.
                    pay.setClickable(false);

                    progressDialog = new Progress(PayExpenses.this);
                    progressDialog.showProgress(false);

                    // Service id "217" posts to the expenses endpoint and "258" to the fees
                    // endpoint. Both handle the reply in the same way.
                    if (ServiceId.equals("217"))
                        payExpenses();
                    else if (ServiceId.equals("258"))
                        payFees();

                } else
                    Toast.makeText(PayExpenses.this, getResources().getText(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void payExpenses() {
        // Sends the national id, session token, service id and user id. Retrofit delivers these
        // callbacks on the Android main thread, so the views can be touched directly.
        Service.getService().creatRetrofite().payExpenses(NationalID, token, ServiceId, userID)
                .enqueue(new Callback<ModelPayExpenses>() {
                    @Override
                    public void onResponse(Call<ModelPayExpenses> call, Response<ModelPayExpenses> response) {

                        // Hidden before any branch, so the spinner goes away whatever the reply
                        // contains.
                        progressDialog.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {

                            String result = response.body().getResponse();
                            String message = response.body().getMessage();

                            // On "Success", the bill number is kept for the receipt and printing
                            // starts according to printerType.
                            if (result.equals("Success")) {

                                operationID = response.body().getBillNumber();

                                Toast.makeText(PayExpenses.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                                if (printerType.equals("wireless"))
                                    printMobiwire();
                                else if (printerType.equals("bluetooth"))
                                    printerUtils.setBluetooth();

                            } else if (result.equals("Error") && message.equals("Invalied SecretKey ")) {
                                // The exact message "Invalied SecretKey ", trailing space
                                // included, marks a rejected token. The user is logged out and
                                // sent to Login in a fresh task.
                                userData.logout();
                                Intent intent = new Intent(PayExpenses.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // Any other server error is shown as the server worded it, and the
                                // user may try again.
                                pay.setClickable(true);
                                Toast.makeText(PayExpenses.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A non-2xx status or an empty body lands here with the same
                            // connection message.
                            pay.setClickable(true);
                            Toast.makeText(PayExpenses.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ModelPayExpenses> call, Throwable t) {

                        pay.setClickable(true);
                        progressDialog.hideProgress();
                        // A timeout, a Volley ServerError and anything else each map to a
                        // different message.
                        if (t instanceof SocketTimeoutException)
                            Toast.makeText(PayExpenses.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        else if (t instanceof ServerError)
                            Toast.makeText(PayExpenses.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(PayExpenses.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }

    private void payFees() {
        // Same parameters and reply handling as payExpenses, only a different endpoint. A change
        // to one callback usually has to be copied to the other.
        Service.getService().creatRetrofite().payFees(NationalID, token, ServiceId, userID)
                .enqueue(new Callback<ModelPayExpenses>() {
                    @Override
                    public void onResponse(Call<ModelPayExpenses> call, Response<ModelPayExpenses> response) {

                        progressDialog.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {

                            String result = response.body().getResponse();
                            String message = response.body().getMessage();

                            if (result.equals("Success")) {

                                operationID = response.body().getBillNumber();

                                Toast.makeText(PayExpenses.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                                if (printerType.equals("wireless"))
                                    printMobiwire();
                                else if (printerType.equals("bluetooth"))
                                    printerUtils.setBluetooth();

                            } else if (result.equals("Error") && message.equals("Invalied SecretKey ")) {

                                userData.logout();
                                Intent intent = new Intent(PayExpenses.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                pay.setClickable(true);
                                Toast.makeText(PayExpenses.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            pay.setClickable(true);
                            Toast.makeText(PayExpenses.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ModelPayExpenses> call, Throwable t) {
                        progressDialog.hideProgress();
                        pay.setClickable(true);
                        if (t instanceof SocketTimeoutException)
                            Toast.makeText(PayExpenses.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        else if (t instanceof ServerError)
                            Toast.makeText(PayExpenses.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(PayExpenses.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }

    private void printMobiwire() {

        Printer printer = Printer.getInstance();
        try {
            // only paper states 0 and 1 go on to printing
            boolean paperReady = false;
            // Status 0 also opens the error dialog, yet still prints. Status 2 only shows the
            // dialog, and any other value skips printing without a message.
            switch (printer.getPaperStatus()) {
                case 0:
                    progressDialog.Diaolg_erro(PayExpenses.this);
                    paperReady = true;
                    break;

                case 1:
                    paperReady = true;
                    break;

                case 2:
                    progressDialog.Diaolg_erro(PayExpenses.this);

                    break;

            }

            if (paperReady) {
                // When the voltage check fails, the error dialog is shown instead of a receipt.
                boolean check = printer.voltageCheck();

                if (check) {
                    String currentDate = utilsFunctions.getCurrentDate();
                    String currentTime = utilsFunctions.getCurrentTime();

                    // Slip order is logo, ministry header, service name, national id, each invoice
                    // line, amount, amount paid with service fee, bill number if known, then
                    // payment time. Three blank lines close it.
                    printer.printPhoto(R.drawable.logo_mobiwire, this);
                    printer.printText("", true);
                    printer.printTextCenter("وزارة التربية والتعليم", false);
                    printer.printTextCenter(ServiceName, false);

                    printer.printText("الرقم القومي : " + NationalID, true);

                    for (int i = 0; i < arrayListExp.size(); i++) {
                        printer.printText(arrayListExp.get(i).getKey() + " : " + arrayListExp.get(i).getValue(), true);
                    }

                    printer.printText("القيمة : " + AmountInServiceProvider, true);
                    printer.printText("المدفوع : " + EndUserPay + " بزيادة " + ServiceCost + " ج فقط رسوم خدمة ", true);

                    if (!operationID.equals(""))
                        printer.printText("عملية دفع فورية ناجحة برقم " + operationID, true);

                    printer.printText("توقيت السداد  " + currentTime + "  " + currentDate, true);

                    printer.printText("", true);
                    printer.printText("", true);
                    printer.printText("", true);

                } else
                    progressDialog.Diaolg_erro(PayExpenses.this);
            }

        } catch (Exception e) {

            // Any exception thrown by the printer calls is turned into the error dialog, so the
            // flow still reaches Result below.
            progressDialog.Diaolg_erro(PayExpenses.this);
        }
        // Runs whatever happened with the printer, passing the service id as keyR.
        Intent i = new Intent(PayExpenses.this, Result.class);
        i.putExtra("keyR", ServiceId);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

    /**
     * generate image for print bluetooth
     */
    public void generateImage() {

        // The drawable is decoded only for its width. The canvas height is fixed at 900 px.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);

        int width = bitmap.getWidth(), height = 900;
        Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap1);
        TextUtils textUtils = new TextUtils(canvas, PayExpenses.this);
        textUtils.initCanvas(bitmap1);
        textUtils.drawImage(bitmap1.getWidth());
        // Text baselines step down from 170. For example, with 3 invoice lines the headers sit at
        // 170 and 205, the id at 240, the invoice lines at 275, 305 and 335, then the amount at
        // 365, the fee at 395, the bill number at 425 and the time at 455. The time line lands at
        // 365 + 30n, so up to 17 invoice lines fit inside the 900 px canvas.
        int y = 170;
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("وزارة التربية والتعليم", y);

        y += 35;
        textUtils.drawTextCenter("الدفع الفوري للمصاريف الدراسية", y);

        textUtils.setTextSize(20);

        y += 35;
        textUtils.drawTextRight("الرقم القومي : " + NationalID, y);

        y += 35;

        for (int i = 0; i < arrayListExp.size(); i++) {
            textUtils.drawTextRight(arrayListExp.get(i).getKey() + " : " + arrayListExp.get(i).getValue(), y);
            y += 30;
        }

        textUtils.drawTextRight(" القيمة : " + AmountInServiceProvider, y);

        y += 30;
        textUtils.drawTextRight("المدفوع بزيادة " + ServiceCost + " ج فقط رسوم", y);

        y += 30;
        // Unlike the Mobiwire slip, this line is drawn even while operationID is still empty.
        textUtils.drawTextRight("عملية دفع فورية ناجحة برقم " + operationID, y);

        y += 30;
        textUtils.drawTextRight("توقيت السداد : " + utilsFunctions.getCurrentDate() + "  " + utilsFunctions.getCurrentTime(), y);

        // The canvas is converted to grey before printPicCode sends it.
        Bitmap bit = printerUtils.convertGreyImg(bitmap1);
        printBluetooth(bit);
    }

    /**
     * print image in bluetooth
     */
    private void printBluetooth(final Bitmap bit) {

        // The print and the 12 s sleep run on an io thread, keeping the UI responsive while
        // progressPrint stays visible. The subscriber then moves to Result on the main thread.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // On a repeat call, the print and the wait are both skipped and the flow goes
                // straight to Result.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(bit);

                    try {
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
                        // progressPrint is created in printImage, which is the caller that leads
                        // here in the flow shown.
                        progressPrint.hideProgress();
                        // Unlike the Mobiwire path, no keyR extra is passed to Result here.
                        Intent i = new Intent(PayExpenses.this, Result.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                });
    }

    /**
     * Kept apart from progressDialog, so the print spinner and the payment spinner are handled
     * separately.
     */
    private Progress progressPrint;

    @Override
    public void printImage() {
        // The spinner is shown before generateImage, and printBluetooth's subscriber hides it once
        // printing and the wait are done.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // unbindService throws IllegalArgumentException when nothing was bound, so the catch
            // lets activities that never connected a printer close normally.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Runs on every stop, so the receiver is dropped whenever the screen leaves the
            // foreground. The catch covers the case where it was never registered.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
