/*
 * Runs a two-step top-up for the provider picked by the ServiceID extra. A phone number and value
 * are checked and sent as an enquiry, the returned cost figures are shown in a confirm dialog, and
 * confirming sends the payment. The enquiry results are kept in fields that the dialog, pay() and
 * both receipt builders read, and pay() stores the invoice id for the receipt. After a successful
 * payment the user may print on a wireless printer directly or on a bluetooth printer through
 * PrinterUtils and printImage(). Printing on either printer, and declining to print, ends on the
 * Result screen.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AirCharge;

import android.app.Dialog;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;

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
 * Implementing PrinterUtils.InterfacePrinter lets assign() register this activity as the listener
 * of its PrinterUtils, and obliges it to supply printImage().
 */
public class AirChargeTotal extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private EditText editTextPhone, editTextValue;
    private Button btnEnq, yes;
    /**
     * Boxed value set only by a successful enquiry, just before showDialogEnquiry() unboxes it, so
     * the dialog never opens before it has a value.
     */
    private Boolean BalancePayable;
    /**
     * The cost figures are copied from the enquiry response and passed unchanged to pay() and to
     * both receipts.
     */
    private String token, userID, ServiceCost, AmountInServiceProvider, TotalAmount, Commission, typeCompany, ServiceID;
    /**
     * Snapshots of the two inputs, taken when the enquiry button is pressed, so later edits to the
     * fields do not change what is paid or printed.
     */
    private String phone, amount;
    /**
     * progess is created on each enquiry press and reused by the confirm dialog, pay() and
     * printMobiwire(); progressPrint is used only on the bluetooth path.
     */
    private Progress progess, progressPrint;
    private TextView textTitle;
    private Dialog myDialog;
    /**
     * Starts empty and is replaced by the invoice id once a payment succeeds.
     */
    private String operationID = "";
    private LinearLayout back;
    private UserData userData;
    private UtilsFunctions utilsFunctions;
    private String centerName;
    private CompanyData companyData;
    private PrinterUtils printerUtils;
    /**
     * Read from UserData; print() acts only on the values "wireless" and "bluetooth".
     */
    private String printerType = "";
    /**
     * Once printBluetooth() sets this it stays true for the life of the activity, so any later
     * call skips sending the picture.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_charge_total);

        init();
        onClick();
    }

    /**
     * Views must be found before assign() runs, because setCompanyData() writes the title into
     * textTitle.
     */
    private void init() {
        editTextPhone = findViewById(R.id.airch_total);
        editTextValue = findViewById(R.id.val_total);
        btnEnq = findViewById(R.id.details_totalCharge);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        assign();

    }

    /**
     * The printer listener is registered here, before any payment can lead to print() and
     * printImage().
     */
    private void assign() {
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);
        setCompanyData();
        getUserData();
    }

    /**
     * token and userID go with both requests, and centerName and printerType are used only when
     * printing.
     */
    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();

    }

    /**
     * A switch on a String throws NullPointerException if the extra is missing. Each of the three
     * IDs that AirChargeTotalCategory sends picks a title string, and any other ID leaves
     * typeCompany null. typeCompany also heads both receipts.
     */
    private void setCompanyData() {
        ServiceID = getIntent().getStringExtra("ServiceID");
        switch (ServiceID) {
            case "26":
                typeCompany = (getResources().getString(R.string.airChageTotalVod));
                break;
            case "40":
                typeCompany = (getResources().getString(R.string.airChageTotalOrange));
                break;
            case "41":
                typeCompany = (getResources().getString(R.string.airChageTotalEtislat));
                break;
        }
        textTitle.setText(typeCompany);
    }

    private void onClick() {

        // Returns to the category screen and clears the task, so this screen is not left
        // underneath.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AirChargeTotal.this, AirChargeTotalCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btnEnq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before any field is validated, so offline taps only show
                // the toast.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    if (!editTextPhone.getText().toString().isEmpty() &&
                            !editTextValue.getText().toString().isEmpty()) {
                        // The phone must be exactly 11 characters; for example, a 10-digit entry
                        // shows the num_11 toast and nothing is sent. The value is only checked
                        // for being non-empty.
                        if (editTextPhone.getText().toString().length() != 11) {
                            Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                        } else {
                            // The button stays disabled until an enquiry fails or the confirm
                            // dialog is closed without paying, so a second request cannot start
                            // while one is pending.
                            btnEnq.setClickable(false);
                            progess = new Progress(AirChargeTotal.this);
                            progess.showProgress(false);
                            phone = editTextPhone.getText().toString();
                            amount = editTextValue.getText().toString();
                            enquiry();
                        }
                    } else {
                        Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    }

                } else
                    Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Sends "v2", the amount, userID, token, ServiceID and two empty strings; the phone number is
     * not part of the enquiry and is first sent by pay(). Retrofit delivers these callbacks on the
     * main thread, so they update views directly.
     */
    private void enquiry() {
        Service.getService().creatRetrofite().enquiry("v2", amount, userID, token, ServiceID, "", "").enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progess.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry modelEnquiry = response.body();
                    String response1 = modelEnquiry.getResponse();
                    String message = modelEnquiry.getMessage();
                    // On success the five figures are stored and the confirm dialog opens; btnEnq
                    // stays disabled until that dialog is closed.
                    if (response1.equals("Success")) {
                        AmountInServiceProvider = modelEnquiry.getAmountInServiceProvider();
                        ServiceCost = modelEnquiry.getServiceCost();
                        Commission = modelEnquiry.getCommission();
                        TotalAmount = modelEnquiry.getEndUserPay();
                        BalancePayable = modelEnquiry.getBalancePayable();
                        showDialogEnquiry();
                    } else if (response1.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(AirChargeTotal.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btnEnq.setClickable(true);
                        Toast.makeText(AirChargeTotal.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btnEnq.setClickable(true);
                    Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progess.hideProgress();
                btnEnq.setClickable(true);
                // Only the toast text depends on the failure type; the button is re-enabled in
                // every case.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();


            }
        });

    }

    /**
     * Builds the confirm dialog from the entered amount and phone plus the enquiry's total,
     * commission and service cost.
     */
    private void showDialogEnquiry() {
        myDialog = new Dialog(this);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_aircharge);
        TextView passport_bill = myDialog.findViewById(R.id.passport_bill);
        TextView commision = myDialog.findViewById(R.id.passport_commision);
        TextView serviceCost = myDialog.findViewById(R.id.passport_serviceCost);
        TextView totalCost = myDialog.findViewById(R.id.passport_totalCost);
        TextView phoneText = myDialog.findViewById(R.id.phone_number_air);
        TextView textSpace = myDialog.findViewById(R.id.textSpace);
        TextView textSure = myDialog.findViewById(R.id.textSure);
        LinearLayout linear_phone = myDialog.findViewById(R.id.lin_phone);
        linear_phone.setVisibility(View.VISIBLE);
        yes = myDialog.findViewById(R.id.yes);
        Button no = myDialog.findViewById(R.id.no);
        passport_bill.setText(amount);
        totalCost.setText(TotalAmount);
        commision.setText(Commission);
        serviceCost.setText(ServiceCost);
        phoneText.setVisibility(View.VISIBLE);
        phoneText.setText(phone);
        myDialog.show();

        // When the balance cannot cover the cost, the confirm button is hidden and the cancel
        // button is relabelled, so the dialog can only be closed.
        if (!BalancePayable) {
            textSpace.setVisibility(View.GONE);
            textSure.setVisibility(View.GONE);
            yes.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The dialog is closed with dismiss(), which does not fire the
                    // OnCancelListener, so btnEnq stays disabled while the payment runs. progess
                    // still holds the instance the enquiry press created.
                    yes.setClickable(false);
                    progess.showProgress(false);
                    myDialog.dismiss();
                    pay();
                } else
                    Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
        // dismiss() does not call the cancel listener, so this button has to re-enable btnEnq
        // itself.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnEnq.setClickable(true);
                myDialog.dismiss();
            }
        });
        // Runs when the dialog is cancelled by the back key or an outside touch, which the no
        // button does not cover.
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                btnEnq.setClickable(true);
            }
        });

    }

    /**
     * Sends the phone together with AmountInServiceProvider, TotalAmount and Commission exactly as
     * the enquiry returned them; the empty strings fill the remaining parameters.
     */
    private void pay() {
        Service.getService().creatRetrofite().payBill(userID, token, ServiceID, phone, "",
                AmountInServiceProvider, TotalAmount, Commission, "", "", "")
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        progess.hideProgress();

                        if (response.isSuccessful() && response.body() != null) {
                            String response1 = response.body().getResponse();
                            String message = response.body().getMessage();
                            // The invoice id is stored before print(), because both receipts read
                            // operationID.
                            if (response1.equals("Success")) {
                                operationID = response.body().getInvoiceId();
                                Toast.makeText(AirChargeTotal.this, message, Toast.LENGTH_LONG).show();
                                print();
                            } else if (response1.equals("Error") && message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent i = new Intent(AirChargeTotal.this, Login.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {
                                // Only the confirm button is re-enabled here, and its dialog has
                                // already been dismissed.
                                yes.setClickable(true);
                                Toast.makeText(AirChargeTotal.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            yes.setClickable(true);
                            Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        progess.hideProgress();
                        yes.setClickable(true);
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(AirChargeTotal.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Asks whether to print; the yes choice branches on printerType and the no choice goes
     * straight to Result.
     */
    private void print() {

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.donePrint))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Any other printerType does nothing except close the dialog, and the user
                        // stays on this screen.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            // On the bluetooth path the receipt itself is built later, in
                            // printImage() and generateImage().
                            printerUtils.setBluetooth();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(AirChargeTotal.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Only this path puts the keyR extra, with value "50", on the Result
                        // intent.
                        intent.putExtra("keyR", "50");
                        startActivity(intent);
                    }
                })
                .show();

        // getButton() returns null until an AlertDialog is shown, so all button styling has to
        // come after show().
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.appColor));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appColor));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels: 10 on the left and right, none above or below.
        layoutParams.setMargins(10, 0, 10, 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setLayoutParams(layoutParams);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(layoutParams);

    }

    /**
     * Prints the receipt line by line on the Printer singleton. Whatever the paper status, voltage
     * or exceptions, it then opens Result.
     */
    public void printMobiwire() {
        Printer mPrinter = Printer.getInstance();
        try {
            // paper status 0 and 1 go on to printing; 0 and 2 show the error dialog
            boolean canPrint = false;
            // Any status other than 0, 1 or 2 prints nothing and shows no dialog.
            switch (mPrinter.getPaperStatus()) {
                case 0:
                    progess.Diaolg_erro(this);
                    canPrint = true;
                    break;
                case 1:
                    canPrint = true;
                    break;
                case 2:
                    progess.Diaolg_erro(this);
                    break;
            }

            if (canPrint) {
                // A failed voltage check shows the error dialog and prints nothing.
                if (mPrinter.voltageCheck()) {
                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();
                    String name_company = typeCompany;
                    mPrinter.printPhoto(R.drawable.logo_mobiwire, this);
                    mPrinter.printTextCenter(name_company, false);
                    mPrinter.printText("رقم التليفون : " + phone, true);
                    mPrinter.printText("قيمة الشحن : " + amount, true);
                    mPrinter.printText("اجمالي التكلفة : " + TotalAmount, true);
                    // The line is skipped only when the id is the four-letter text "null". If
                    // operationID were a Java null, equals() would throw, the catch below would
                    // show the error dialog, and the rest of the receipt would not print.
                    if (!operationID.equals("null"))
                        mPrinter.printText("رقم العملية : " + operationID, true);
                    mPrinter.printText("--------------------------------", true);
                    mPrinter.printText("الوقت : " + time, true);
                    mPrinter.printText("التاريخ : " + date, true);
                    mPrinter.printText("اسم المركز : " + centerName, true);
                    mPrinter.printText("--------------------------------", true);
                    mPrinter.printTextCenter("خدمة العملاء", false);
                    // The phone and website are reversed here but drawn as they are on the
                    // bluetooth image.
                    mPrinter.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    mPrinter.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                    // Three empty lines end the receipt.
                    mPrinter.printText("", true);
                    mPrinter.printText("", true);
                    mPrinter.printText("", true);

                } else progess.Diaolg_erro(this);
            }
        } catch (Exception ex) {
            // Any exception from the printer calls ends printing here with the error dialog, and
            // the activity still moves on to Result.
            progess.Diaolg_erro(this);
        }
        // Runs after success and failure alike.
        Intent intent = new Intent(this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /**
     * progressPrint is created before generateImage(), because printBluetooth() hides it when it
     * finishes.
     */
    @Override
    public void printImage() {
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    /**
     * Draws the receipt onto a bitmap as wide as the newimage drawable and 550 px tall. The title
     * sits at y 170 and the rows run from 205 to 535 in 30 px steps, so the last row leaves 15 px
     * and any new row needs a taller bitmap.
     */
    public void generateImage() {

        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.newimage);
        // ARGB_4444 uses 2 bytes per pixel, half of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(tempBitmap.getWidth(), 550, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        TextUtils textUtils = new TextUtils(canvas, this);
        textUtils.initCanvas(bitmap);
        textUtils.drawImage(bitmap.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String name_company = typeCompany;

        textUtils.setTextSize(22);
        textUtils.drawTextCenter(name_company, 170);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("رقم التليفون : " + phone, 205);
        textUtils.drawTextRight("قيمة الشحن : " + amount, 235);
        textUtils.drawTextRight("اجمالي التكلفة : " + TotalAmount, 265);
        // Unlike the wireless receipt, the invoice line is always drawn.
        textUtils.drawTextRight("رقم العملية : " + operationID, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);
        textUtils.drawTextRight("الوقت : " + time, 355);
        textUtils.drawTextRight("التاريخ : " + date, 385);
        textUtils.drawTextRight("اسم المركز : " + centerName, 415);
        textUtils.drawTextCenter("-----------------------------------------", 445);
        textUtils.drawTextCenter("خدمة العملاء", 475);
        textUtils.drawTextCenter(companyData.getPhone(), 505);
        textUtils.drawTextCenter(Info.Website, 535);

        // The picture is converted to grey before it is sent to the printer.
        Bitmap endBitmap = printerUtils.convertGreyImg(bitmap);
        printBluetooth(endBitmap);
    }

    /**
     * The send and the wait run on the io scheduler, and the completion runs on the main thread,
     * where views and startActivity can be used.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // Waits 12000 ms after sending, which keeps the progress shown and delays
                        // Result by that long.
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
                        // Runs whether or not this call actually sent the picture.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(AirChargeTotal.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

    }

    /**
     * unbindService throws if the connection was never bound, so the exception is caught and
     * logged and teardown continues.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered; this runs on every stop, so the
     * receiver is gone even if the screen comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
