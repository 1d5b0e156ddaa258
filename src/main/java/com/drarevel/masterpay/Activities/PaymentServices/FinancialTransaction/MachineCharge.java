/*
 * Runs a machine-charge payment screen: it collects machine number, type, amount and notes, asks
 * the server for the service cost, shows a confirmation dialog with amount, commission, cost and
 * total, then submits the payment and prints a receipt. The launching intent's "typeMachine" extra
 * selects the service id and title before any request is made. Control flows from the enquiry
 * button to getServiceCost, showDialogEnquiry, the confirm button and pay. It then goes to
 * printMobiwire, or through PrinterUtils to printImage, generateImage and printBluetooth, and ends
 * on Result. Form values are copied into fields at enquiry time, and every later step reads those
 * copies.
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
import android.widget.EditText;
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

public class MachineCharge extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private Button done_dialog, btnEnquiry;
    private Dialog dialog;
    private Progress progressDialog, progressEnq, progressPay, progressPrint;
    /**
     * ServiceID starts empty and is set only by getData for the "fawry" or "aman" extra. token,
     * userID, centerName and printerType come from UserData: the first two go with every request
     * and the others control printing.
     */
    private String ServiceID = "", ServiceName, token, userID, centerName, printerType;
    private EditText editTextNotes, editTextNumMachine, editTextTypeMachine, editTextValue;

    /**
     * Filled from the cost response. totalAmount is the entered amount plus serviceCost; comission
     * is shown and sent with the payment but never added to the total.
     */
    private double comission, serviceCost, totalAmount;
    /**
     * Snapshot of the form taken when the enquiry passes validation. The dialog, the payment
     * request and both receipts read these copies, so edits made to the EditTexts after the
     * enquiry never reach the server. operationID receives the invoice id of a successful payment.
     */
    private String amount = "", machineNumber = "", machineType = "", notes = "", operationID = "";

    private UtilsFunctions utilsFunctions;
    private UserData userData;
    private LinearLayout back;
    private TextView textTitle;
    private PrinterUtils printerUtils;

    private CompanyData companyData;
    /**
     * Set by the first Bluetooth print, so later printBluetooth calls on this activity skip
     * printing and only navigate.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_charge);

        // init must run before onClick because the listeners are attached to views that init looks
        // up.
        init();
        onClick();

    }

    private void init() {
        editTextNotes = (EditText) findViewById(R.id.notesMachine);
        editTextNumMachine = (EditText) findViewById(R.id.numMachine);
        editTextTypeMachine = (EditText) findViewById(R.id.typeMachine);
        editTextValue = (EditText) findViewById(R.id.valueMachine);
        btnEnquiry = (Button) findViewById(R.id.enquiryFawry);

        back = (LinearLayout) findViewById(R.id.back);

        textTitle = (TextView) findViewById(R.id.titleToolbar);

        // assign runs after the views are found because getData writes the service title into
        // textTitle.
        assign();
    }


    private void assign() {
        progressDialog = new Progress(MachineCharge.this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);

        printerUtils = new PrinterUtils(MachineCharge.this);
        // Registering this activity as the listener lets PrinterUtils reach printImage once
        // Bluetooth printing is set up.
        printerUtils.setListner(this);

        getData();
        getUserData();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MachineCharge.this, FinancialTransactionsCategory.class);
                // CLEAR_TOP together with CLEAR_TASK starts the category screen in a fresh task,
                // so this screen is not left behind on the back stack.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
            }
        });

        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the form is read; an offline tap only shows a
                // toast and changes no state.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    amount = editTextValue.getText().toString();
                    machineNumber = editTextNumMachine.getText().toString();
                    machineType = editTextTypeMachine.getText().toString();
                    notes = editTextNotes.getText().toString();

                    // All four fields are required, notes included. If any is blank, the button
                    // stays enabled and nothing is sent.
                    if (!machineNumber.isEmpty() && !machineType.isEmpty() && !amount.isEmpty() && !notes.isEmpty()) {
                        // The button stays disabled until the cost request fails or returns an
                        // unsuccessful response, which stops duplicate enquiries.
                        btnEnquiry.setClickable(false);
                        progressEnq = new Progress(MachineCharge.this);
                        progressEnq.showProgress(true);
                        getServiceCost();
                    } else {
                        Toast.makeText(MachineCharge.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MachineCharge.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    private void getData() {
        // The "typeMachine" extra must be present because equals is called on it. Its value picks
        // the fixed service id and title; any other value leaves ServiceID empty and ServiceName
        // unset.
        String type=getIntent().getStringExtra("typeMachine");

        if(type.equals("fawry")){
            ServiceID= "164";
            ServiceName=getResources().getString(R.string.machineFawry);

        }else if(type.equals("aman")){
            ServiceID= "204";
            ServiceName=getResources().getString(R.string.machineAman);

        }

        textTitle.setText(ServiceName);
    }

    private void getServiceCost() {
        // Cost is requested for the selected service using the raw amount string. The enquiry
        // progress is hidden in both callbacks.
        Service.getService()
                .creatRetrofite()
                .getServiceCost(token, userID, ServiceID, amount)
                .enqueue(new Callback<ModelServiceCost>() {
                    @Override
                    public void onResponse(final Call<ModelServiceCost> call, final Response<ModelServiceCost> response) {
                        progressEnq.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            // Cost data is read only in the catch below, which runs when getStatus
                            // returns null and the equals call throws. A non-null status other
                            // than "tookeen not found" leads to neither branch.
                            try {
                                if (response.body().getStatus().equals("tookeen not found")) {
                                    // On that status, UserData.logout runs and Login replaces the
                                    // whole task.
                                    userData.logout();
                                    Intent intent1 = new Intent(MachineCharge.this, Login.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent1);
                                }
                            } catch (Exception e) {
                                // a successful cost response carries no status

                                serviceCost = response.body().getCost();

                                comission = response.body().getReturns();

                                // The amount is parsed only at this point. For example, amount
                                // "100" with a cost of 5.0 gives totalAmount 105.0, which the
                                // dialog shows as "105.0".
                                double am = Double.parseDouble(amount);

                                totalAmount = am + serviceCost;

                                showDialogEnquiry();
                            }
                        } else {
                            btnEnquiry.setClickable(true);
                            Toast.makeText(MachineCharge.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelServiceCost> call, Throwable t) {
                        progressEnq.hideProgress();
                        btnEnquiry.setClickable(true);
                        // The button is re-enabled first so the user can retry. Socket timeouts,
                        // Volley ServerError and all other failures each get their own message.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(MachineCharge.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(MachineCharge.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MachineCharge.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    private void showDialogEnquiry() {
        // A new dialog is built after each successful enquiry and kept in a field so that pay's
        // callbacks can cancel it.
        dialog = new Dialog(MachineCharge.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_financial_transaction);

        done_dialog = (Button) dialog.findViewById(R.id.yes_fin);
        Button no_dialog = (Button) dialog.findViewById(R.id.no_fin);
        TextView amountTV = (TextView) dialog.findViewById(R.id.fin_amount);
        TextView commisionTV = (TextView) dialog.findViewById(R.id.fin_commision);
        TextView serviceCostTV = (TextView) dialog.findViewById(R.id.fin_service);
        TextView totalAmountTV = (TextView) dialog.findViewById(R.id.total_fin);

        // The doubles are turned into text by concatenation, so a cost of 5 appears as "5.0".
        // amountTV shows the amount exactly as typed.
        commisionTV.setText(comission + "");
        serviceCostTV.setText(serviceCost + "");
        totalAmountTV.setText(totalAmount + "");

        amountTV.setText(amount);

        progressEnq.hideProgress();
        dialog.show();

        done_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Confirm is disabled while the payment is in flight and re-enabled only on
                    // failure, so repeated taps cannot send a second payment while one is pending.
                    done_dialog.setClickable(false);
                    progressPay = new Progress(MachineCharge.this);
                    progressPay.showProgress(false);
                    pay();
                } else {
                    Toast.makeText(MachineCharge.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }

            }
        });

        no_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();

            }
        });
    }

    private void pay() {
        Service.getService()
                .creatRetrofite()
                .payMachineCharge(token, userID, machineNumber, amount, comission + "", machineType, totalAmount + "", notes, ServiceID)
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        progressPay.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            String result = response.body().getResponse();
                            String message = response.body().getMessage();

                            // Only a "Success" result stores the invoice id and starts printing. A
                            // printerType of "wireless" prints on the built-in printer,
                            // "bluetooth" hands off to PrinterUtils, and any other value prints
                            // nothing.
                            if (result.equals("Success")) {
                                Toast.makeText(MachineCharge.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                                operationID = response.body().getInvoiceId();

                                if (printerType.equals("wireless")) {

                                    printMobiwire();
                                } else if (printerType.equals("bluetooth")) {
                                    printerUtils.setBluetooth();
                                }

                            } else if (result.equals("Error") && message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent1 = new Intent(MachineCharge.this, Login.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent1);
                            } else {
                                // Any other result re-enables confirm, cancels the dialog and
                                // shows the server's own message text.
                                done_dialog.setClickable(true);
                                dialog.cancel();
                                Toast.makeText(MachineCharge.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            done_dialog.setClickable(true);
                            dialog.cancel();
                            Toast.makeText(MachineCharge.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        // Mirrors the unsuccessful-response path: the progress is hidden, confirm
                        // is re-enabled and the dialog cancelled, then a toast is chosen by error
                        // type.
                        progressPay.hideProgress();
                        done_dialog.setClickable(true);
                        dialog.cancel();
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(MachineCharge.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(MachineCharge.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MachineCharge.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void printMobiwire() {
        // Printer is a shared singleton. Every call on it sits inside the try, so any printer
        // exception only shows the error dialog.
        Printer printer = Printer.getInstance();
        try {

            int paperStatus = printer.getPaperStatus();
            // only statuses 0 and 1 go on to printing
            boolean canPrint = true;
            // Status 2 shows the error dialog and blocks printing. Values other than 0, 1 and 2
            // block printing without showing anything.
            switch (paperStatus) {
                case 0:
                    progressDialog.Diaolg_erro(MachineCharge.this);

                    break;
                case 1:
                    break;
                case 2:
                    progressDialog.Diaolg_erro(MachineCharge.this);
                    canPrint = false;
                    break;
                default:
                    canPrint = false;
                    break;

            }


            if (canPrint) {
                // voltageCheck must pass before anything is printed; if it fails, the error dialog
                // is shown instead.
                if (printer.voltageCheck()) {
                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();
                    String serviceName = ServiceName;
                    printer.printPhoto(R.drawable.logo_mobiwire, MachineCharge.this);
                    printer.printTextCenter(serviceName, false);

                    printer.printText(" رقم الماكينة : " + machineNumber, true);
                    printer.printText(" المبلغ : " + amount, true);

                    // The operation line is left out when the invoice id is the literal text
                    // "null".
                    if (!operationID.equals("null"))
                        printer.printText(" رقم العملية : " + operationID, true);


                    printer.printText("-------------------------------", true);

                    printer.printText("الوقت : " + time, true);
                    printer.printText("التاريخ : " + date, true);
                    printer.printText("اسم المركز : " + centerName, true);

                    printer.printText("-------------------------------", true);
                    printer.printTextCenter("خدمة العملاء", false);

                    // Left-to-right text (phone, website and a non-Arabic footer) goes through
                    // reverse and is printed with the flag set to true. Arabic text is printed
                    // unreversed with the flag false.
                    printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);


                    printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                    String textBelow = companyData.getTextBelow();

                    if (utilsFunctions.isProbablyArabic(textBelow)) {
                        printer.printTextCenter(textBelow, false);
                    } else {
                        printer.printTextCenter(utilsFunctions.reverse(textBelow), true);
                    }

                    // Three empty lines feed extra paper after the last receipt line.
                    printer.printText("", true);
                    printer.printText("", true);
                    printer.printText("", true);

                } else {
                    progressDialog.Diaolg_erro(MachineCharge.this);

                }
            }
        } catch (Exception e) {
            progressDialog.Diaolg_erro(MachineCharge.this);

        }

        // Result is started after the try block, so the screen moves on whether printing
        // succeeded, was skipped or threw.
        Intent intent1 = new Intent(MachineCharge.this, Result.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent1);

    }

    public void generateImage() {

        // The decoded resource's width fixes the receipt width. The height is fixed at 550 pixels,
        // which just fits the last row drawn at 535.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int width = bitmap.getWidth();
        int height = 550;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        TextUtils textUtils = new TextUtils(canvas, MachineCharge.this);
        textUtils.initCanvas(result);

        textUtils.drawImage(result.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String serviceName = ServiceName;


        textUtils.setTextSize(22);
        // Rows use fixed y values that step by 30 pixels from 205 to 535. Adding a row means
        // moving every row below it and possibly raising the height.
        textUtils.drawTextCenter(serviceName, 170);


        textUtils.setTextSize(20);

        textUtils.drawTextRight("رقم الماكينة : " + machineNumber, 205);
        textUtils.drawTextRight("قيمة المبلغ : " + amount, 235);
        // Unlike the built-in printer's receipt, this one includes the total cost and leaves out
        // the operation id.
        textUtils.drawTextRight("اجمالي التكلفة : " + totalAmount, 265);

        textUtils.drawTextCenter("-----------------------------------------", 295);

        textUtils.drawTextRight("الوقت : " + time, 325);
        textUtils.drawTextRight("التاريخ : " + date, 355);
        textUtils.drawTextRight("اسم المركز : " + centerName, 385);

        textUtils.drawTextCenter("-----------------------------------------", 415);
        textUtils.drawTextCenter("خدمة العملاء", 445);

        // The phone, website and footer are drawn unreversed here, unlike on the built-in printer
        // path.
        textUtils.drawTextCenter(companyData.getPhone(), 475);

        textUtils.drawTextCenter(Info.Website, 505);

        textUtils.setTextSize(18);
        textUtils.drawTextCenter(companyData.getTextBelow(), 535);

        // The canvas is converted to grey before it is sent to the printer.
        Bitmap b = printerUtils.convertGreyImg(result);

        printBluetooth(b);
    }

    private void printBluetooth(final Bitmap b) {
        // The print and the wait run on the io scheduler and the navigation runs on the main
        // thread, so the UI thread never blocks on the printer or the sleep.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // A second call finds the flag set, skips both printing and the wait, and still
                // navigates to Result.
                if (!checkIsPrint) {
                    checkIsPrint = true;

                    printerUtils.printPicCode(b);


                    try {
                        // Holds back navigation to Result for 12 seconds after printPicCode
                        // returns, which also keeps the print progress on screen for that long.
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
                    public void call(Void nothing) {
                        // progressPrint is created in printImage, so this step relies on the
                        // Bluetooth path having started there.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(MachineCharge.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                });
    }

    @Override
    public void printImage() {
        // Shows the print progress before generateImage so that printBluetooth's subscriber can
        // hide it once printing is done.
        progressPrint = new Progress(MachineCharge.this);
        progressPrint.showProgress(true);
        generateImage();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when no connection is bound, for example when no Bluetooth
            // print took place; the catch lets destruction continue.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws if the receiver was never registered; the catch lets
            // onStop finish either way. It runs each time the screen stops.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
