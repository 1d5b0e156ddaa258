/*
 * Shows the bill received from CompanyInvoiceEnquiry, sends the payment request for the same phone
 * number, and on success prints a receipt before moving to Result. getBillDetails unpacks the
 * Parcelable extra into string fields, which setData, printMobiwire and generateImage all read.
 * pay stores the returned invoice ID in operationID for both receipt layouts. The printer type
 * from UserData picks the path: "wireless" prints line by line through the Printer singleton,
 * while "bluetooth" calls PrinterUtils.setBluetooth. This activity is registered as PrinterUtils'
 * listener, and its printImage callback renders a bitmap and prints it on a background thread.
 */
package com.drarevel.masterpay.Activities.PaymentServices.CompanyInvoices;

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
import com.drarevel.masterpay.Activities.Home;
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

public class CompanyInvoicesPay extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private String PhoneNum;
    private String Commission;
    private String AmountInServiceProvider;
    private String ServiceCost;
    private String EndUserPay;
    private String token;
    private String centerName;
    private String userID;
    private PrinterUtils printerUtils;
    /**
     * Guards printBluetooth so printPicCode runs at most once per activity instance; it is never
     * reset, so later print requests skip printing but still navigate to Result.
     */
    private boolean checkIsPrint = false;
    private TextView amount;
    private TextView totalAmount;
    private TextView commission;
    /**
     * Compared with the exact strings "wireless" and "bluetooth" after a successful payment; any
     * other value prints nothing, and the user stays on this screen with the pay button locked.
     */
    private String printerType;
    private TextView phone;
    private TextView serviceCost;
    private Button btn_pay;
    private LinearLayout back;
    private TextView textTitle;
    private UserData userData;
    private CompanyData companyData;
    /**
     * Starts empty and is filled from the pay response's invoice ID before either receipt is
     * built.
     */
    private String operationID = "";
    private UtilsFunctions utilsFunctions;
    private Progress progressDialog;
    /**
     * Kept separate from progressDialog: printImage creates it and the printBluetooth subscriber
     * hides it, so printImage must run before that subscriber fires.
     */
    private Progress progressPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_company_invoices);
        init();
        onClick();
    }

    private void init() {
        amount = findViewById(R.id.amount_companyInvoice);
        totalAmount = findViewById(R.id.total_companyInvoice);
        commission = findViewById(R.id.commision_companyInvoice);
        phone = findViewById(R.id.phone_companyInvoice);
        serviceCost = findViewById(R.id.serviceCost_companyInvoice);
        btn_pay = findViewById(R.id.pay_companyInvoice);
        back = findViewById(R.id.back);
        textTitle = findViewById(R.id.titleToolbar);
        assign();
    }

    private void assign() {
        // The listener is set before any payment so the InterfacePrinter callback can reach
        // printImage once Bluetooth printing is started.
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        textTitle.setText(getResources().getString(R.string.companyInvoices));
        getUserData();
        getBillDetails();
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    private void getBillDetails() {
        // The keys match those CompanyInvoiceEnquiry puts. Without the bill extra, setData is
        // skipped, the amount fields stay null and the views keep their layout text.
        ModelEnquiry modelEnquiry = this.getIntent().getParcelableExtra("BillDetails");
        PhoneNum = getIntent().getStringExtra("Phone");
        if (modelEnquiry != null) {
            AmountInServiceProvider = modelEnquiry.getAmountInServiceProvider();
            EndUserPay = modelEnquiry.getEndUserPay();
            ServiceCost = modelEnquiry.getServiceCost();
            Commission = modelEnquiry.getCommission();
            setData();
        }
    }

    private void setData() {
        phone.setText(PhoneNum);
        totalAmount.setText(EndUserPay);
        commission.setText(Commission);
        serviceCost.setText(ServiceCost);
        amount.setText(AmountInServiceProvider);
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompanyInvoicesPay.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The button stays locked until the response arrives and is unlocked only on
                    // the error paths, so a successful payment cannot be submitted again from this
                    // screen.
                    btn_pay.setClickable(false);
                    progressDialog = new Progress(CompanyInvoicesPay.this);
                    progressDialog.showProgress(false);
                    pay();
                } else {
                    Toast.makeText(CompanyInvoicesPay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void pay() {
        // Only the phone number is sent with the credentials; the amounts on screen come from the
        // enquiry and are not part of this request.
        Service.getService().creatRetrofite().payCompanyInvoices(userID, token, PhoneNum).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String res = response.body().getResponse();
                    String message = response.body().getMessage();
                    if (res.equals("Success")) {
                        progressDialog.hideProgress();
                        Toast.makeText(CompanyInvoicesPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        // Stored before printing starts because both receipt builders read it.
                        operationID = response.body().getInvoiceId();
                        // After a success the button stays locked; the only way on to Result is
                        // through the printing code.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }
                    } else if (res.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(CompanyInvoicesPay.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btn_pay.setClickable(true);
                        Toast.makeText(CompanyInvoicesPay.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btn_pay.setClickable(true);
                    Toast.makeText(CompanyInvoicesPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                btn_pay.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(CompanyInvoicesPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(CompanyInvoicesPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CompanyInvoicesPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });

    }



    /**
     * Prints the receipt on the built-in printer synchronously on the main thread. It then always
     * opens Result, whether printing succeeded, hit a paper-status or voltage problem, or threw.
     */
    private void printMobiwire() {
        Printer printer = Printer.getInstance();
        try {
            // Status 2 only shows the error dialog. A value outside 0 to 2 matches no case, so
            // nothing is printed, yet Result still opens below.
            switch (printer.getPaperStatus()) {
                case 0:
                    progressDialog.Diaolg_erro(this);
                    // falls through to the printing case
                case 1:
                    // A failed voltage check replaces the whole receipt with the error dialog.
                    if (printer.voltageCheck()) {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();
                        printer.printPhoto(R.drawable.logo_mobiwire, this);
                        printer.printTextCenter("\u0641\u0648\u0627\u062a\u064a\u0631 \u0627\u0644\u0634\u0631\u0643\u0627\u062a", false);
                        printer.printText("\u0631\u0642\u0645 \u0627\u0644\u062a\u0644\u064a\u0641\u0648\u0646 : " + PhoneNum);
                        printer.printText(" \u0642\u064a\u0645\u0629 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0629 : " + AmountInServiceProvider, true);
                        printer.printText(" \u0627\u062c\u0645\u0627\u0644\u064a \u0627\u0644\u062a\u0643\u0644\u0641\u0629 : " + EndUserPay, true);
                        // The comparison is with the text "null", so an empty operationID still
                        // prints this row, just with no value after the label.
                        if (!operationID.equals("null")) {
                            printer.printText(" \u0631\u0642\u0645 \u0627\u0644\u0639\u0645\u0644\u064a\u0629 : " + operationID, true);
                        }
                        printer.printText("-------------------------------", true);
                        printer.printText("\u0627\u0644\u0648\u0642\u062a : " + time, true);
                        printer.printText("\u0627\u0644\u062a\u0627\u0631\u064a\u062e : " + date, true);
                        printer.printText("\u0627\u0633\u0645 \u0627\u0644\u0645\u0631\u0643\u0632 : " + centerName, true);
                        printer.printText("-------------------------------", true);
                        printer.printTextCenter("\u062e\u062f\u0645\u0629 \u0627\u0644\u0639\u0645\u0644\u0627\u0621", false);
                        // The phone and website strings pass through reverse before printing. The
                        // footer text is reversed only when isProbablyArabic reports it is not
                        // Arabic.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                        if (utilsFunctions.isProbablyArabic(companyData.getTextBelow())) {
                            printer.printTextCenter(companyData.getTextBelow(), true);
                        } else {
                            printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);
                        }
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);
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
        // Reached after every switch outcome and after a caught exception. Only this wireless path
        // adds the keyR and typeR extras; the Bluetooth path opens Result without them.
        Intent intent = new Intent(this, Result.class);
        intent.putExtra("keyR", "76");
        intent.putExtra("typeR", "\u0641\u0648\u0627\u062a\u064a\u0631 \u0627\u0644\u0634\u0631\u0643\u0647");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Draws the receipt on a bitmap 580 px high, as wide as R.drawable.newimage. After the title
     * at y=170, rows sit 30 px apart (205, 235, … 535). Unlike the wireless receipt, the operation
     * ID line is always drawn.
     */
    public void generateImage() {
        // src is used only for its width; the text is drawn on the new bitmap b, not on the
        // decoded image.
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        Bitmap b = Bitmap.createBitmap(src.getWidth(), 580, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        TextUtils textUtils = new TextUtils(c, this);
        textUtils.initCanvas(b);
        textUtils.drawImage(b.getWidth());
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("\u0641\u0648\u0627\u062a\u064a\u0631 \u0627\u0644\u0634\u0631\u0643\u0627\u062a", 170);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("\u0627\u0644\u0631\u0642\u0645 : " + PhoneNum, 205);
        textUtils.drawTextRight("\u0642\u064a\u0645\u0629 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0629 : " + AmountInServiceProvider, 235);
        textUtils.drawTextRight("\u0627\u062c\u0645\u0627\u0644\u064a \u0627\u0644\u062a\u0643\u0644\u0641\u0629 : " + EndUserPay, 265);
        textUtils.drawTextRight("\u0631\u0642\u0645 \u0627\u0644\u0639\u0645\u0644\u064a\u0629 : " + operationID, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);
        textUtils.drawTextRight("\u0627\u0644\u0648\u0642\u062a : " + time, 355);
        textUtils.drawTextRight("\u0627\u0644\u062a\u0627\u0631\u064a\u062e : " + date, 385);
        textUtils.drawTextRight("\u0627\u0633\u0645 \u0627\u0644\u0645\u0631\u0643\u0632 : " + centerName, 415);
        textUtils.drawTextCenter("-----------------------------------------", 445);
        textUtils.drawTextCenter("\u062e\u062f\u0645\u0629 \u0627\u0644\u0639\u0645\u0644\u0627\u0621", 475);
        // Unlike the wireless receipt, no text here goes through reverse or isProbablyArabic
        // before being drawn.
        textUtils.drawTextCenter(companyData.getPhone(), 505);
        textUtils.drawTextCenter(Info.Website, 535);
        textUtils.setTextSize(18);
        textUtils.drawTextCenter(companyData.getTextBelow(), 565);
        // The drawn bitmap is converted with convertGreyImg, and only that grey copy is handed to
        // printBluetooth.
        Bitmap bitmap = printerUtils.convertGreyImg(b);
        printBluetooth(bitmap);
    }

    private void printBluetooth(final Bitmap b) {
        // fromCallable runs the print and a 12-second sleep on an io thread, keeping the main
        // thread free. The subscriber then hides progressPrint on the main thread and opens
        // Result.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The flag is set before printing, so any later call on this instance skips
                // printing and goes straight to the subscriber.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // The 12000 ms pause keeps the progress dialog up and delays Result; if
                        // the sleep is interrupted, the stack trace is printed and Result opens
                        // early.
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
                progressPrint.hideProgress();
                Intent intent = new Intent(CompanyInvoicesPay.this, Result.class);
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
            // unbindService throws IllegalArgumentException when the connection was never bound by
            // this activity, so the exception is caught and only logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver likewise throws if myDevice was never registered with this
            // activity, and the catch absorbs that case.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
