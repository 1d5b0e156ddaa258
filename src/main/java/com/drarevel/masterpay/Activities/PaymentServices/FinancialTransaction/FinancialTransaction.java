/*
 * Runs one mobile-wallet or account top-up for the service chosen by the "serviceID" intent extra,
 * from entering the number and amount through to a printed receipt. A pay click checks
 * connectivity and input and calls getServiceCost, whose reply fills the cost fields and opens
 * showDialogEnquiry; its confirm button calls pay, and a "Done" reply hands off to printing
 * according to the stored printer type. Fields such as phoneNum, amount, serviceCost, comission,
 * totalAmount and operationID carry values from one step to the next, so the steps must run in
 * that order. The wireless path prints text lines through the Printer singleton and then opens
 * Result, while the Bluetooth path renders a bitmap in printImage and generateImage and opens
 * Result from printBluetooth.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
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

/**
 * Implements PrinterUtils.InterfacePrinter so that assign can register this activity with
 * setListner, which makes printImage the entry point for the Bluetooth receipt.
 */
public class FinancialTransaction extends BaseActivity implements PrinterUtils.InterfacePrinter{
    private LinearLayout back;
    private TextView num, v_amount,textTitle,txtNum;
    private Button pay;
    /**
     * serviceCost and comission come from the cost reply, and totalAmount is serviceCost plus the
     * typed amount, so the commission is shown and sent but never added to the total.
     */
    private Double serviceCost, comission, totalAmount;
    private Progress progress, progressPrint;

    private Button done_dialog;
    /**
     * phoneNum and amount hold the raw text of the input fields, read at the moment of the pay
     * click.
     */
    private String phoneNum, amount, ServiceID,  CompanyName;
    private Dialog dialog;
    private UserData userData;
    private String token, userID, centerName;
    private String printerType;
    /**
     * Starts as an empty string and is replaced by the invoice id after a "Done" payment; an empty
     * string still passes the print check in printMobiwire.
     */
    private String operationID = "";
    private CompanyData companyData;
    private PrinterUtils printerUtils;
    private UtilsFunctions utilsFunctions;
    /**
     * Set on the first Bluetooth print, so each activity instance sends its bitmap to the printer
     * at most once.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_transaction);
        // init must come before onClick, because the listeners are attached to views that init
        // looks up.
        init();
        onClick();

    }

    private void init() {
        num = (TextView) findViewById(R.id.mobile_fin);
        v_amount = (TextView) findViewById(R.id.amount_fin);
        pay = (Button) findViewById(R.id.pay_fin);
        back = (LinearLayout) findViewById(R.id.back);
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        txtNum = (TextView) findViewById(R.id.txtNum);
        // Runs after the views are found, because setCompanyData writes into textTitle and txtNum.
        assign();
    }

    private void assign() {
        ServiceID=getIntent().getStringExtra("serviceID");

        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);

        //assign printer
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);

        setCompanyData();
        getUserData();
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();

        // call center name
        centerName = userData.getName();

        //get type of printer ("bluetooth" or "wireless")
        printerType = userData.getPrinterType();

    }

    private void setCompanyData() {
        ServiceID=getIntent().getStringExtra("serviceID");
        // The extra must be present, because a switch on a null String throws
        // NullPointerException; for an ID not listed here CompanyName stays null.
        switch (ServiceID)
        {
            case "74" : CompanyName =getResources().getString(R.string.vodafone_cash);
                break;
            case "75" : CompanyName =getResources().getString(R.string.etisalt_cash);
                break;
            case "340" : CompanyName =getResources().getString(R.string.chargeMomkn);
                break;
            case "73" : CompanyName =getResources().getString(R.string.orange_mone);
                break;
            case "341" : CompanyName =getResources().getString(R.string.chargeMassary);
                // Only IDs 341, 362 and 363 change the number label, and these are the same three
                // IDs that skip the 11-digit check in the pay handler.
                txtNum.setText( getResources().getString(R.string.num_account));
                break;

            case "362" : CompanyName =getResources().getString(R.string.chargeKhatmaty);
                txtNum.setText( getResources().getString(R.string.num_elect));
                break;
            case "363" : CompanyName =getResources().getString(R.string.chargeCashMasr);
                txtNum.setText( getResources().getString(R.string.num_elect));
                break;

        }
        textTitle.setText(CompanyName);
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FinancialTransaction.this, FinancialTransactionsCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before any input is read, so when offline only a toast
                // is shown.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    phoneNum = num.getText().toString();
                    amount = v_amount.getText().toString();
                    // Only emptiness is checked here; the amount text is later parsed with
                    // Double.parseDouble in getServiceCost.
                    if (!phoneNum.isEmpty() && !amount.isEmpty()) {
                        // For every other service the number must be exactly 11 characters, so a
                        // 10-character entry stops here with a toast and no request.
                        if(!ServiceID.equals("341")&&!ServiceID.equals("363")&&!ServiceID.equals("362")) {
                            if (phoneNum.length() != 11) {
                                Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG)
                                        .show();
                                return;
                            }
                        }
                            // Disabled to block a second cost request; only the failure paths of
                            // getServiceCost enable it again, and cancelling the dialog does not.
                            pay.setClickable(false);
                            progress = new Progress(FinancialTransaction.this);
                            progress.showProgress(false);
                            getServiceCost();


                    } else {
                        Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG)
                                .show();
                    }

                } else {
                    Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT)
                            .show();

                }
            }
        });
    }

    private void getServiceCost() {
        // The amount goes to the server as the raw typed string, together with the session token
        // and user id read in getUserData.
        retrofit2.Call<ModelServiceCost> modelInqueryOnBillCall = Service.getService().creatRetrofite().getServiceCost(token, userID, ServiceID,amount);
        modelInqueryOnBillCall.enqueue(new Callback<ModelServiceCost>() {
            @Override
            public void onResponse(retrofit2.Call<ModelServiceCost> call, Response<ModelServiceCost> response) {
                // The spinner is hidden first so that it closes on every outcome, including the
                // logout branch.
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String status = response.body().getStatus();
                        // The status text is compared exactly; on this value the stored session is
                        // cleared and Login starts, and no dialog opens.
                        if (status.equals("tookeen not found")) {
                            userData.logout();
                            Intent intent = new Intent(FinancialTransaction.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else {
                            serviceCost=response.body().getCost();
                            comission=response.body().getReturns();
                            // Example: a cost of 3.0 and an amount of "50" give totalAmount 53.0.
                            totalAmount=serviceCost+Double.parseDouble(amount);
                            showDialogEnquiry();
                        }
                    } catch (Exception e) {
                        // The cost and commission are also read inside this catch block, so the
                        // confirmation dialog opens as well when reading or comparing the status
                        // throws, for example when the status is null. The amount must parse as a
                        // double, otherwise parseDouble throws from here.
                        serviceCost=response.body().getCost();
                        comission=response.body().getReturns();
                        Double val=Double.parseDouble(amount);

                        totalAmount=serviceCost+val;
                        showDialogEnquiry();
                    }
                } else {
                    // A non-2xx reply or an empty body enables the pay button again and asks the
                    // user to retry.
                    pay.setClickable(true);
                    Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ModelServiceCost> call, Throwable t) {
                progress.hideProgress();
                pay.setClickable(true);
                // Chooses the toast by failure type: a socket timeout shows notConnect, a
                // ServerError shows err_try and anything else shows try_again.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void showDialogEnquiry() {
        // A new Dialog is built for every cost reply; the dialog and done_dialog fields then point
        // to it, so pay's callbacks act on the latest one.
        dialog = new Dialog(FinancialTransaction.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_financial_transaction);
        done_dialog = (Button) dialog.findViewById(R.id.yes_fin);
        Button cancel_dialog = (Button) dialog.findViewById(R.id.no_fin);
        TextView fin_amount = (TextView) dialog.findViewById(R.id.fin_amount);
        TextView fin_commision = (TextView) dialog.findViewById(R.id.fin_commision);
        TextView fin_service = (TextView) dialog.findViewById(R.id.fin_service);
        TextView fin_total = (TextView) dialog.findViewById(R.id.total_fin);

        // The values are shown through Double.toString, so a total of 102 shows as "102.0", while
        // the amount shows exactly as typed.
        fin_commision.setText(comission.toString());
        fin_service.setText(serviceCost.toString());
        fin_total.setText(totalAmount.toString());
        fin_amount.setText(amount);

        progress.hideProgress();
        dialog.show();
        done_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button is disabled before the request to stop a double payment; a
                // "Done" reply never enables it again.
                done_dialog.setClickable(false);
                progress.showProgress(false);
                pay();
            }
        });
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog; the fields keep their values and the pay button stays
                // unclickable.
                dialog.dismiss();
            }
        });

    }

    private void pay() {
        // totalAmount and comission are sent as Double.toString text, so a total of 102.5 is sent
        // as "102.5", next to the raw amount string.
        Call<PayBill> payBillCall = Service.getService().creatRetrofite().payFinancialTransaction(token, userID,phoneNum,totalAmount.toString(),comission.toString(), ServiceID,amount);
        payBillCall.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String response_ = response.body().getResponse();
                    String message = response.body().getMessage();
                    // The response text is matched exactly against "Done" and "Error"; any other
                    // value closes the dialog and shows the server message.
                    if (response_.equals("Done")) {
                        Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.paiddone), Toast.LENGTH_LONG).show();
                        //get the operation id
                        operationID  = response.body().getInvoiceId();
                        if (printerType.equals("wireless")){
                            printMobiwire();
                        }else if (printerType.equals("bluetooth")){
                            // The dialog is left open here; the move to Result happens later in
                            // printBluetooth's subscriber.
                            printerUtils.setBluetooth();
                        }

                    } else if (response_.equals("Error")) {

                        // These server messages are matched exactly as written; other messages
                        // under "Error" enable the confirm button, close the dialog and show the message.
                        if (message.equals("Invalied SecretKey")) {

                            userData.logout();
                            Intent intent = new Intent(FinancialTransaction.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else if (message.equals("NotEnoughtCreditMsg")) {
                            // The dialog stays open, so the user can confirm again or cancel after
                            // topping up credit.
                            done_dialog.setClickable(true);
                            Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.notenough_credit), Toast.LENGTH_LONG).show();
                        } else {
                            done_dialog.setClickable(true);
                            dialog.dismiss();
                            Toast.makeText(FinancialTransaction.this, message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        done_dialog.setClickable(true);
                        dialog.dismiss();
                        Toast.makeText(FinancialTransaction.this, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    done_dialog.setClickable(true);
                    dialog.dismiss();
                    Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                // Any transport failure closes the dialog, so a new attempt starts again from the
                // pay button.
                done_dialog.setClickable(true);
                dialog.dismiss();
                progress.hideProgress();

                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FinancialTransaction.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Prints the receipt as text lines on the wireless printer and then opens Result. Status code
     * 0 shows the error dialog and still prints, code 2 shows it and skips printing, and any other
     * code except 1 skips printing without a dialog.
     */
    public void printMobiwire(){
        // printer mobiwire
        Printer printer = Printer.getInstance();
        try {
            int code = printer.getPaperStatus();
            // only paper status 0 and 1 go on to printing
            boolean canPrint = true;
            switch (code) {
                case 0:
                    progress.Diaolg_erro(this);
                    break;
                case 1:
                    break;
                case 2:
                    progress.Diaolg_erro(this);
                    canPrint = false;
                    break;
                default:
                    canPrint = false;
                    break;
            }
            if (canPrint) {
                // A false voltage check shows the error dialog and prints nothing.
                boolean ok = printer.voltageCheck();
                if (ok) {
                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();

                    // logo
                    printer.printPhoto(R.drawable.logo_mobiwire, this);
                    // The lines print in the order shown: service name, number, amount, service
                    // cost, total, optional operation id, time, date, then the footer.
                    printer.printTextCenter(CompanyName, false);
                    printer.printText("رقم التليفون :            " + phoneNum, true);
                    printer.printText("قيمة المبلغ : " + amount, true);
                    printer.printText("تكلفة الخدمة : " + serviceCost, true);
                    printer.printText("اجمالي التكلفة :" + totalAmount, true);
                    // The id is skipped when it is the literal text "null" or a Java null.
                    if (operationID != null && !operationID.equals("null")) {
                        printer.printText(" رقم العملية : " + operationID, true);
                    }
                    printer.printText("--------------------------------", true);
                    printer.printText("الوقت : " + time, true);
                    printer.printText("التاريخ : " + date, true);
                    printer.printText("--------------------------------", true);
                    printer.printTextCenter("خدمة العملاء", false);
                    // The phone and website are passed through reverse before printing, and the
                    // bottom text is reversed only when isProbablyArabic returns false; the
                    // Bluetooth image draws all three unreversed.
                    printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                    if (utilsFunctions.isProbablyArabic(companyData.getTextBelow()))
                        printer.printTextCenter(companyData.getTextBelow(), true);
                    else
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);

                    // Three empty lines are printed after the footer.
                    printer.printText("", true);
                    printer.printText("", true);
                    printer.printText("", true);
                } else {
                    progress.Diaolg_erro(this);
                }
            }

        } catch (Exception e) {
            progress.Diaolg_erro(this);
        }
        // Result starts in every case, even when the paper or voltage check stopped printing or an
        // exception was caught.
        Intent intent = new Intent(FinancialTransaction.this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }


    /**
     * Renders the Bluetooth receipt as a bitmap as wide as the newimage resource and 550 pixels
     * high, using ARGB_4444.
     */
    public void generateImage() {
        // initialize canvas
        Bitmap imageRes = BitmapFactory.decodeResource(getResources(),R.drawable.newimage);
        Bitmap b = Bitmap.createBitmap(imageRes.getWidth(), 550, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(b);

        TextUtils txt = new TextUtils(canvas, this);

        // initCanvas and drawImage run before any text is drawn, so the text is painted after
        // them.
        txt.initCanvas(b);
        txt.drawImage(b.getWidth());

        //get current date and time
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        // receipt details
        String textTitle =CompanyName;
        // Text rows are placed at fixed y offsets, 30 pixels apart from 205 to 535; the last row
        // at 535 still fits inside the 550-pixel height, so any new row needs a larger height.
        txt.setTextSize(22);
        txt.drawTextCenter(textTitle, 170);
        txt.setTextSize(20);
        txt.drawTextRight("رقم التليفون : " + phoneNum, 205);
        txt.drawTextRight("قيمة المبلغ : " + amount, 235);
        txt.drawTextRight("اجمالي التكلفة : "+totalAmount, 265);
        txt.drawTextCenter("-----------------------------------------", 295);
        txt.drawTextRight("الوقت : " + time, 325);
        txt.drawTextRight("التاريخ : " + date, 355);
        // This layout prints the center name from getUserData but leaves out the service cost and
        // the operation id.
        txt.drawTextRight("اسم المركز : " + centerName, 385);

        txt.drawTextCenter("-----------------------------------------", 415);
        txt.drawTextCenter("خدمة العملاء", 445);
        txt.drawTextCenter(companyData.getPhone(),475 );
        txt.drawTextCenter(Info.Website, 505);
        txt.setTextSize(18);
        //Note Important Draw the informations bottom of page
        txt.drawTextCenter(companyData.getTextBelow(), 535);

        // The bitmap is converted with convertGreyImg before it is sent, and printBluetooth then
        // finishes the flow.
        printBluetooth(printerUtils.convertGreyImg(b));

    }

    @Override
    public void printImage() {
        // progressPrint is created here and hidden in printBluetooth's subscriber, so it must
        // exist before generateImage reaches printBluetooth.
        progressPrint = new Progress(FinancialTransaction.this);
        progressPrint.showProgress(true);

        // generate the image confirm the payment
        generateImage();

    }


    /**
     * The callable runs on an io thread and the subscriber runs on the main thread, where it hides
     * progressPrint and starts Result. If checkIsPrint is already true, the callable returns at
     * once, so Result is started again without printing.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // first check if the image never printed
                if (!checkIsPrint) {
                    // The flag is set before printPicCode is called, so a later call skips
                    // printing even if this attempt fails.
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // The io thread waits 12 seconds after handing the picture to
                        // printPicCode, so the progress dialog stays up that long before Result
                        // opens; an interrupt only prints its stack trace.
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
                Intent intent = new Intent(FinancialTransaction.this, Result.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws IllegalArgumentException when the connection was never bound,
            // so the catch lets the activity close whichever printer type is in use.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        try{
            // Runs on every onStop; unregisterReceiver throws IllegalArgumentException for a
            // receiver that is not registered, and the catch only logs it.
            unregisterReceiver(PrinterUtils.myDevice);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
