/*
 * Shows the details of a One Card bill taken from the launching Intent, pays it on request, and
 * prints a receipt. onCreate binds the views and reads the logged-in user's token, name and
 * printer type. It then fills the screen from the "BillDetails" extra and shows the pay button
 * only when the bill is payable. A pay click, made while online, disables the button and sends the
 * payment asynchronously. On a "Success" status the invoice id is kept and the receipt goes either
 * to the built-in printer or to Bluetooth setup, whose printImage callback draws a bitmap and
 * prints it on a background thread; both print paths finish by opening the Result screen with the
 * task cleared.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction;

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
 * PrinterUtils reaches this activity through the InterfacePrinter listener registered in assign,
 * which is how printImage gets called for Bluetooth printing.
 */
public class OneCardPay extends BaseActivity implements PrinterUtils.InterfacePrinter {

    /**
     * These bill fields are copied as strings from the enquiry model, shown on screen, sent
     * unchanged in the pay request and printed on the receipt.
     */
    private String Phone;
    private String AmountInServiceProvider;
    private String EndUserPay;
    private String ServiceCost;
    private String Commission;
    private String AccountNum;
    private LinearLayout back;
    private Button btn_pay;
    private TextView textTitle, textView_amount, textView_totalAmount, textView_commission, textView_phone, textView_serviceCost, textView_numAcc;
    private String userID;
    private String token;
    private String centerName = "";
    private String printerType = "";
    /**
     * Starts empty and is replaced by the server's invoice id on a successful payment; the
     * Mobiwire receipt leaves it out only when it equals the text "null".
     */
    private String operationID = "";

    private UserData userData;
    private PrinterUtils printerUtils;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private Progress progressDialog;
    /**
     * Decides in setData whether the pay button is visible at all.
     */
    private boolean balancePayable;
    /**
     * Created only in printImage, and the result handler in printBluetooth hides it, so that path
     * relies on printImage having run first.
     */
    private Progress progressPrint;
    /**
     * Set once in printBluetooth and never reset, so each activity instance sends at most one
     * Bluetooth print job.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_card_pay);
        // Views must be bound in init before onClick attaches listeners to them.
        init();
        onClick();
    }

    private void init() {

        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        textView_amount = findViewById(R.id.amount_oneCard);
        textView_totalAmount = findViewById(R.id.total_oneCard);
        textView_commission = findViewById(R.id.commision_oneCard);
        textView_phone = findViewById(R.id.phone_oneCard);
        textView_serviceCost = findViewById(R.id.serviceCost_onecard);
        textView_numAcc = findViewById(R.id.numAcc_oneCard);
        btn_pay = findViewById(R.id.pay_oneCard);


        // Runs after every view lookup, because assign ends in setData, which writes into these
        // text views and the pay button.
        assign();
    }

    private void assign() {

        printerUtils = new PrinterUtils(this);
        // Registers this activity for the PrinterUtils callbacks, including printImage.
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        textTitle.setText(getResources().getString(R.string.OneCard));

        getUserData();
        getBillDetails();

    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the inquiry screen with a cleared task instead of finishing this
                // activity.
                Intent i = new Intent(OneCardPay.this, OneCardInquiry.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Blocks repeat taps while the request is in flight; only the failure and
                    // error branches of pay make the button clickable again.
                    btn_pay.setClickable(false);
                    // progressDialog is created only here, and printMobiwire also uses it for its
                    // error dialogs, so printing relies on a pay click having happened first.
                    progressDialog = new Progress(OneCardPay.this);
                    progressDialog.showProgress(false);
                    pay();

                } else {
                    Toast.makeText(OneCardPay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    //get data of the logged-in user
    private void getUserData() {

        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();

    }

    private void getBillDetails() {

        // When the "BillDetails" extra is missing, setData is skipped, the bill fields stay null
        // and the views and button keep their layout defaults.
        ModelEnquiry item = getIntent().getParcelableExtra("BillDetails");
        Phone = getIntent().getStringExtra("Phone");
        AccountNum = getIntent().getStringExtra("AccountNum");
        if (item != null) {

            AmountInServiceProvider = item.getAmountInServiceProvider();
            EndUserPay = item.getEndUserPay();
            ServiceCost = item.getServiceCost();
            Commission = item.getCommission();
            balancePayable = item.getBalancePayable();


            setData();
        }

    }

    private void setData() {

        textView_amount.setText(AmountInServiceProvider);
        textView_numAcc.setText(AccountNum);
        textView_phone.setText(Phone);
        textView_commission.setText(Commission);
        textView_totalAmount.setText(EndUserPay);
        textView_serviceCost.setText(ServiceCost);
        // With balancePayable false the button is removed from the layout, so this bill cannot be
        // paid from this screen.
        if (balancePayable) {
            btn_pay.setVisibility(View.VISIBLE);

        } else {
            btn_pay.setVisibility(View.GONE);
        }

    }

    //pay
    private void pay() {

        Service service = Service.getService();
        // The literal "27" and the empty-string arguments are sent as fixed values; everything
        // else comes from the session or from the enquiry extras.
        Call<PayBill> call = service.creatRetrofite().payBill(userID, token, "27", Phone, "", AmountInServiceProvider, EndUserPay, Commission, "", "", AccountNum);
        // enqueue runs the request asynchronously, and Retrofit on Android delivers these
        // callbacks on the main thread, so they may touch views and show toasts directly.
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, final Response<PayBill> response) {
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {

                    String status = response.body().getResponse();
                    String msg = response.body().getMessage();
                    if (status.equals("Success")) {
                        Toast.makeText(OneCardPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        // The invoice id is stored before printing so that the Mobiwire receipt
                        // can include it.
                        operationID = response.body().getInvoiceId();
                        // Any other printer type does nothing after success, so the button stays
                        // disabled and no navigation happens.
                        if (printerType.equals("wireless")) {
                            printMobiwire();

                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }

                    } else if (status.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent i = new Intent(OneCardPay.this, Login.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        btn_pay.setClickable(true);
                        Toast.makeText(OneCardPay.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    btn_pay.setClickable(true);
                    Toast.makeText(OneCardPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                btn_pay.setClickable(true);
                // The network error is mapped to one of three messages: socket timeout, Volley
                // ServerError, or anything else.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(OneCardPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(OneCardPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OneCardPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void printMobiwire() {

        Printer printer = Printer.getInstance();
        try {

            int paper = printer.getPaperStatus();

            // only statuses 0 and 1 go on to printing
            boolean canPrint = true;
            switch (paper) {
                // Status 0 shows the error dialog but keeps canPrint true, so the receipt is still
                // printed.
                case 0:
                    progressDialog.Diaolg_erro(this);
                    break;

                case 1:
                    break;

                case 2:
                    progressDialog.Diaolg_erro(this);
                    canPrint = false;
                    break;

                // Any other status stops printing without showing a dialog.
                default:
                    canPrint = false;
                    break;
            }

            //begin printing
            if (canPrint) {
                // If voltageCheck returns false, nothing is printed and only the error dialog
                // appears.
                if (printer.voltageCheck()) {
                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();

                    printer.printPhoto(R.drawable.logo_mobiwire, OneCardPay.this);

                    printer.printTextCenter("شحن وان كارد", false);

                    //-------------------------------
                    printer.printText("الرقم  : " + Phone);
                    printer.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                    printer.printText(" اجمالي التكلفة : " + EndUserPay, true);
                    // The literal text "null" is compared rather than a null reference, so a null
                    // operationID would throw here and be caught below.
                    if (!operationID.equals("null")) {
                        printer.printText(" رقم العملية : " + operationID, true);
                    }

                    //-------------------------------
                    printer.printText("-------------------------------", true);
                    printer.printText("الوقت : " + time, true);
                    printer.printText("التاريخ : " + date, true);
                    printer.printText("اسم المركز : " + centerName, true);
                    //-------------------------------

                    printer.printText("-------------------------------", true);

                    printer.printTextCenter("خدمة العملاء", false);
                    // The Latin-script phone number and website are passed through reverse with
                    // the flag true, while the Arabic lines go out unchanged with false. The
                    // footer follows the same rule based on isProbablyArabic.
                    printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                    String textBelow = companyData.getTextBelow();
                    if (utilsFunctions.isProbablyArabic(textBelow)) {
                        printer.printTextCenter(textBelow, false);
                    } else {
                        printer.printTextCenter(utilsFunctions.reverse(textBelow), true);

                    }
                    // Three blank lines are printed at the end of the receipt.
                    printer.printText("", true);
                    printer.printText("", true);
                    printer.printText("", true);


                } else {
                    progressDialog.Diaolg_erro(this);

                }
            }

        } catch (Exception e) {
            progressDialog.Diaolg_erro(this);
        }
        // The Result screen opens whether printing succeeded, failed or was skipped.
        Intent intent = new Intent(this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }


    /////////////////////////////////// GENERATE IMAGE BITMAP /////////////////////////

    public void generateImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        // Width comes from the newimage drawable and height is fixed at 520 pixels; the last
        // footer line, drawn at y=515, sits just inside that height.
        Bitmap mutBitmap = Bitmap.createBitmap(bitmap.getWidth(), 520, Bitmap.Config.ARGB_4444);
        Canvas cv = new Canvas(mutBitmap);
        TextUtils txtUtil = new TextUtils(cv, this);
        txtUtil.initCanvas(mutBitmap);
        txtUtil.drawImage(mutBitmap.getWidth());
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        txtUtil.setTextSize(22);
        // Text rows start at y=150 and step by 30 pixels: 185, 215 and 245 for the details,
        // through 485 for the website.
        txtUtil.drawTextCenter("شحن الوان كارد", 150);
        txtUtil.setTextSize(20);
        txtUtil.drawTextRight("رقم التليفون : " + Phone, 185);
        txtUtil.drawTextRight("قيمة الفاتورة : " + AmountInServiceProvider, 215);
        txtUtil.drawTextRight("اجمالي الفاتورة : " + EndUserPay, 245);

        txtUtil.drawTextCenter("-----------------------------------------", 275);

        txtUtil.drawTextRight("الوقت : " + time, 305);
        txtUtil.drawTextRight("التاريخ : " + date, 335);
        txtUtil.drawTextRight("اسم المركز : " + centerName, 365);
        txtUtil.drawTextCenter("-----------------------------------------", 395);
        txtUtil.drawTextCenter("خدمة العملاء", 425);
        // Unlike the Mobiwire receipt, the phone number and website are drawn without reverse, and
        // no operation id is drawn.
        txtUtil.drawTextCenter(companyData.getPhone(), 455);
        txtUtil.drawTextCenter(Info.Website, 485);
        txtUtil.setTextSize(18);
        String textBelow = companyData.getTextBelow();
        txtUtil.drawTextCenter(textBelow, 515);
        // The drawn bitmap is converted to grey before it is sent to the Bluetooth printer.
        Bitmap convertedImg = printerUtils.convertGreyImg(mutBitmap);
        printBluetooth(convertedImg);


    }



    private void printBluetooth(final Bitmap b) {

        // The callable runs on an io thread and the subscriber runs on the main thread, so the
        // blocking print and sleep stay off the UI thread.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // A second call within the same activity skips printing but still emits, so the
                // Result screen still opens.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // Holds the background thread for 12 seconds after printPicCode returns,
                        // so the progress dialog stays up and Result opens only after that delay.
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
                    public void call(Void o) {
                        progressPrint.hideProgress();
                        Intent intent = new Intent(OneCardPay.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }


    @Override
    public void printImage() {
        // The progress dialog is shown before generateImage, which draws the receipt on the
        // calling thread and then hands off to printBluetooth.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);

        generateImage();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when the connection is not bound; the exception is caught and
            // only logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Runs on every stop, and unregisterReceiver throws when the receiver is not
            // registered; that exception is caught and logged.
            unregisterReceiver(PrinterUtils.myDevice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
