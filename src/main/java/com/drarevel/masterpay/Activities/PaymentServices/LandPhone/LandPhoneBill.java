/*
 * Pays a land-line bill in two server round trips: an enquiry that returns the bill's amounts,
 * then a payment of those amounts. The enquiry button checks connectivity and input and joins the
 * government code and number with a dash. On success it stores the bill fields, which the
 * confirmation dialog shows and payBill sends back. A successful payment clears the inputs and
 * prints a receipt, either line by line on the built-in printer or as a drawn bitmap on a
 * Bluetooth printer, and then the Result screen opens. A rejected secret key at either step logs
 * the user out and opens Login.
 */
package com.drarevel.masterpay.Activities.PaymentServices.LandPhone;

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

/**
 * Implements PrinterUtils.InterfacePrinter and registers itself through setListner in assign, so
 * PrinterUtils can call printImage on this activity to produce the Bluetooth receipt.
 */
public class LandPhoneBill extends BaseActivity implements PrinterUtils.InterfacePrinter {

    /**
     * pay is looked up in the confirmation dialog each time the dialog is built, so it is only set
     * after a successful enquiry.
     */
    private Button btn_enquiry, pay;
    private EditText phone_num, government;
    private TextView textTitle;
    private LinearLayout back;
    private Dialog myDialog;
    /**
     * progress is created by the enquiry click and reused by the pay click and by both response
     * handlers. The payment path therefore relies on an enquiry having run first. progressPrint
     * belongs to the Bluetooth print only.
     */
    private Progress progress;
    private Progress progressPrint;
    /**
     * Whether the enquired bill can be paid. When false, the dialog hides the pay button and shows
     * the not-enough-credit text instead.
     */
    private Boolean BalancePayable;
    /**
     * Bill fields are copied from the enquiry response, sent back as they are by payBill and
     * printed on the receipt. operationID starts empty and is filled from the invoice id of a
     * successful payment.
     */
    private String phone, token, userID,centerName, EndUserPay, Commission, ServiceCost,
            AmountInServiceProvider, operationID = "", billerName;
    private UtilsFunctions utilsFunctions;
    private PrinterUtils printerUtils;
    /**
     * Set on the first Bluetooth print and never cleared here, so within one activity instance
     * only the first printBluetooth call sends the image to the printer.
     */
    private boolean checkIsPrint = false;
    private CompanyData companyData;
    /**
     * Compared with "wireless" and "bluetooth" after a payment to pick the receipt path. Any other
     * value prints nothing.
     */
    private String printerType;
    private UserData userData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_phone_bill);
       // initData chains into assign and then getUserData, so every helper, the token and the user
       // id are loaded before onClick wires the buttons.
       initData();
       onClick();
    }

    private void initData() {
        btn_enquiry = findViewById(R.id.enquiry_land_phone_bill);
        phone_num = findViewById(R.id.phone_land_bill);
        government = findViewById(R.id.code_gov_land_bill);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        assign();
    }

    private void assign() {
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);
        textTitle.setText(getResources().getString(R.string.land_Phone_Bill));
        getUserData();
    }
    // get user info from shared
    private void getUserData() {
        userData = new UserData(this);
        // The token and user id go with both server calls, and centerName goes on the receipt.
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LandPhoneBill.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        btn_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check internet
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    // Both fields must be non-empty, and the number may be at most eight
                    // characters. A nine-digit entry is rejected with a toast and no request is
                    // sent.
                    if(!phone_num.getText().toString().isEmpty() && !government.getText().toString().isEmpty()) {
                        if (phone_num.getText().toString().length() > 8){
                            Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.check_land_num), Toast.LENGTH_SHORT).show();
                        }else {
                            // Code "02" with number "12345678" gives "02-12345678", which is sent
                            // to the server, shown in the dialog and printed.
                            phone = government.getText().toString() + "-" + phone_num.getText().toString();
                            // Stays disabled until the enquiry ends. The response handler
                            // re-enables it on error, and on success it stays off until the
                            // confirmation dialog is dismissed.
                            btn_enquiry.setClickable(false);
                            progress = new Progress(LandPhoneBill.this);
                            progress.showProgress(false);
                            enquiry();
                        }
                    }
                    else {
                        Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void enquiry(){
        // Sends the user id, token, the constant "1" and the dashed number. Retrofit delivers the
        // callback on the main thread, so the handlers touch views directly.
        Service.getService().creatRetrofite().enquiry("v2", "",userID, token, "1", phone,"")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        // Progress is hidden first, so every branch below, logout included, leaves
                        // no spinner.
                        progress.hideProgress();
                        if(response.isSuccessful() && response.body() != null) {
                            ModelEnquiry modelEnquiry = response.body();
                            final String result = modelEnquiry.getResponse();
                            String message = modelEnquiry.getMessage();

                            // Only the exact text "Success" opens the dialog. An "Error" carrying
                            // the secret-key message logs the user out, and any other result
                            // re-enables the enquiry button and toasts the server message.
                            if (result.equals("Success")) {
                                AmountInServiceProvider = modelEnquiry.getAmountInServiceProvider();
                                ServiceCost = modelEnquiry.getServiceCost();
                                Commission = modelEnquiry.getCommission();
                                EndUserPay = modelEnquiry.getEndUserPay();
                                // showDialogInquiry and payBill read these fields, so they are
                                // assigned before the dialog is built.
                                BalancePayable = modelEnquiry.getBalancePayable();
                                billerName = modelEnquiry.getCustomerName();

                                showDialogInquiry();
                            } else if (result.equals("Error") && message.equals("Invalied SecretKey ")){
                                userData.logout();
                                Intent intent = new Intent(LandPhoneBill.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                btn_enquiry.setClickable(true);
                                Toast.makeText(LandPhoneBill.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            btn_enquiry.setClickable(true);
                            Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        // A transport failure never reaches onResponse, so the button is
                        // re-enabled here as well. The toast text depends on whether the cause was
                        // a timeout.
                        progress.hideProgress();
                        btn_enquiry.setClickable(true);
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Builds a fresh confirmation dialog from the stored enquiry fields after each successful
     * enquiry. Its pay button starts payBill, and closing it re-enables the enquiry button.
     */
    private void showDialogInquiry() {

        myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.diaolg_aircharge);

        TextView bill =  myDialog.findViewById(R.id.passport_bill);
        TextView serviceCost =  myDialog.findViewById(R.id.passport_serviceCost);
        TextView totalCost =  myDialog.findViewById(R.id.passport_totalCost);
        // Inside this method phone_num is the dialog's TextView, which hides the activity's
        // EditText field of the same name.
        TextView phone_num =  myDialog.findViewById(R.id.phone_number_air);
        TextView textCon =  myDialog.findViewById(R.id.textSpace);
        TextView textSure =  myDialog.findViewById(R.id.textSure);
        TextView clientName =  myDialog.findViewById(R.id.clientName);
        LinearLayout lin_phone =  myDialog.findViewById(R.id.lin_phone);
        Button no =  myDialog.findViewById(R.id.no);
        // The dialog's yes button is kept in the field so that payBill's handlers can enable and
        // disable it.
        pay =  myDialog.findViewById(R.id.yes);
        if(!BalancePayable) pay.setVisibility(View.GONE);
        else pay.setVisibility(View.VISIBLE);

        // The dialog shows the bill amount, total, service cost and customer name as the enquiry
        // returned them. Commission is not shown but is sent with the payment.
        bill.setText(AmountInServiceProvider);
        totalCost.setText(EndUserPay);
        serviceCost.setText(ServiceCost);
        clientName.setText(billerName);
        phone_num.setVisibility(View.VISIBLE);
        clientName.setVisibility(View.VISIBLE);
        phone_num.setText(phone);
        lin_phone.setVisibility(View.VISIBLE);

        myDialog.show();
        // When the bill is not payable, the confirmation texts are hidden as well and the cancel
        // button is relabelled with the not-enough-credit string, which leaves cancel as the only
        // action.
        if (!BalancePayable) {
            pay.setVisibility(View.GONE);
            textCon.setVisibility(View.GONE);
            textSure.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
        }
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check internet
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Blocks a second payment while the request runs. payBill's response handler
                    // turns it back on for every outcome except a successful payment.
                    pay.setClickable(false);
                    // Reuses the progress instance that the enquiry click created.
                    progress.showProgress(false);
                    payBill();
                } else {
                    Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // Any dismissal, whether by the cancel button, a touch outside or the back key, re-enables
        // the enquiry button so a new number can be looked up.
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                btn_enquiry.setClickable(true);
            }
        });
    }

    /**
     * Pays the bill with the values stored by the enquiry, so the amounts sent are the ones shown
     * in the dialog rather than values computed here.
     */
    private void payBill(){
        Service.getService().creatRetrofite().payBill(userID,token,"1", phone, "", AmountInServiceProvider, EndUserPay, Commission, billerName, "", "")
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        progress.hideProgress();
                        // Re-enabled before any branch. A successful payment turns it off again.
                        pay.setClickable(true);
                        if (response.isSuccessful() && response.body() != null) {
                            String result = response.body().getResponse();
                            String error = response.body().getMessage();
                            // On success pay stays disabled, so the same bill cannot be paid again
                            // from the dialog, which stays open. The inputs are then cleared and
                            // printerType chooses the receipt path.
                            if (result.equals("Success")) {
                                // The invoice id becomes the operation number printed on the
                                // receipt.
                                operationID = response.body().getInvoiceId();
                                pay.setClickable(false);
                                phone_num.setText("");
                                government.setText("");
                                Toast.makeText(LandPhoneBill.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                                // A wireless printer prints at once and then opens Result. For a
                                // Bluetooth printer, printerUtils.setBluetooth is called. Any
                                // other type leaves this screen open with nothing printed.
                                if(printerType.equals("wireless")){
                                    printMobiwire();
                                }else if (printerType.equals("bluetooth")){
                                    printerUtils.setBluetooth();
                                }
                            } else if (result.equals("Error") && error.equals("Invalied SecretKey ")){
                                userData.logout();
                                Intent intent = new Intent(LandPhoneBill.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(LandPhoneBill.this, error, Toast.LENGTH_SHORT).show();
                                progress.hideProgress();
                                pay.setClickable(true);
                            }
                        } else {
                            progress.hideProgress();
                            pay.setClickable(true);
                            Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        progress.hideProgress();
                        pay.setClickable(true);
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LandPhoneBill.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Prints the receipt line by line on the built-in printer and then opens Result whatever
     * happened, because it only runs after a payment has succeeded.
     */
    private void printMobiwire() {
        Printer instance = Printer.getInstance();
        try {
            // only paper status 0 or 1 goes on to printing
            boolean canPrint = false;
            // Status 0 shows the error dialog and the nopaper toast but still prints. Status 2
            // shows the error dialog only, and any other value skips printing with no message.
            switch (instance.getPaperStatus()) {
                case 0:
                    progress.Diaolg_erro(this);
                    Toast.makeText(this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    canPrint = true;
                    break;
                case 1:
                    canPrint = true;
                    break;
                case 2:
                    progress.Diaolg_erro(this);
                    break;
            }

            if (canPrint) {
                // Printing also needs voltageCheck to pass. Otherwise the error dialog is shown
                // and nothing is printed.
                if (instance.voltageCheck()) {
                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();

                    instance.printPhoto(R.drawable.logo_mobiwire, this);
                    instance.printTextCenter("فاتورة تليفون أرضي", false);

                    // The customer name is printed as it is when it looks Arabic and reversed
                    // otherwise. It is skipped when the enquiry returned none.
                    if (billerName != null) {
                        if (utilsFunctions.isProbablyArabic(billerName))
                            instance.printTextCenter(billerName, false);
                        else instance.printTextCenter(utilsFunctions.reverse(billerName), true);
                    }

                    instance.printText("رقم التليفون : " + phone, true);
                    instance.printText("قيمة الفاتورة : " + AmountInServiceProvider, true);
                    instance.printText("تكلفة الخدمة : " + ServiceCost, true);
                    instance.printText("اجمالي التكلفة : " + EndUserPay, true);
                    // The operation line is left out when the invoice id came back as the literal
                    // text "null".
                    if (!operationID.equals("null"))
                        instance.printText(" رقم العملية : " + operationID, true);

                    instance.printText("-------------------------------", true);

                    instance.printText("الوقت : " + time, true);
                    instance.printText("التاريخ : " + date, true);
                    instance.printText("اسم المركز : " + centerName, true);

                    instance.printText("-------------------------------", true);
                    instance.printTextCenter("خدمة العملاء", false);
                    // Like the customer name, non-Arabic footer values go through reverse, while
                    // Arabic footer text is printed directly.
                    instance.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    instance.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                    if (utilsFunctions.isProbablyArabic(companyData.getTextBelow())) {
                        instance.printTextCenter(companyData.getTextBelow(), true);
                    } else
                        instance.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);
                    // Three empty lines end the receipt with blank space.
                    instance.printText("", true);
                    instance.printText("", true);
                    instance.printText("", true);
                } else {
                    progress.Diaolg_erro(this);
                }
            }

        } catch (Exception e) {
            // Any exception from the printer is reported with the error dialog and does not stop
            // the move to Result below.
            progress.Diaolg_erro(this);
        }
        Intent intent = new Intent(this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /************************************************************************
     * start code print for bluetooth **
     ***********************************************************************/
    public void generateImage() {
        // The logo resource only supplies the width. The canvas is 655 pixels tall so the last
        // text line, drawn at y 625, fits.
        Bitmap imgLogo = BitmapFactory.decodeResource(this.getResources(), R.drawable.newimage);
        int width = imgLogo.getWidth();
        Bitmap ret = Bitmap.createBitmap(width, 655, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(ret);
        TextUtils textUtils = new TextUtils(canvas, this);
        textUtils.initCanvas(ret);
        textUtils.drawImage(ret.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        // Text starts at y 170 after the image is drawn. From 205 on, each line sits 30 pixels
        // below the one before, ending at 625.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("فاتورة تليفون أرضي", 170);
        textUtils.setTextSize(20);

        // The name, operation number and footer are drawn unchanged here. Only the built-in
        // printer path reverses non-Arabic text or skips a "null" operation number.
        textUtils.drawTextCenter(billerName, 205);
        textUtils.drawTextRight("رقم التليفون : " + phone, 235);
        textUtils.drawTextRight("قيمة الفاتورة : " + AmountInServiceProvider, 265);
        textUtils.drawTextRight("تكلفة الخدمة : " + ServiceCost, 295);
        textUtils.drawTextRight("اجمالي التكلفة : " + EndUserPay, 325);
        textUtils.drawTextRight("رقم العملية : " + operationID, 355);
        textUtils.drawTextCenter("-----------------------------------------", 385);

        textUtils.drawTextRight("الوقت : " + time, 415);
        textUtils.drawTextRight("التاريخ : " + date, 445);
        textUtils.drawTextRight("اسم المركز : " + centerName, 475);
        textUtils.drawTextCenter("-----------------------------------------", 505);
        textUtils.drawTextCenter("خدمة العملاء", 535);
        textUtils.drawTextCenter(companyData.getPhone(), 565);
        textUtils.drawTextCenter(Info.Website, 595);
        textUtils.setTextSize(18);
        textUtils.drawTextCenter(companyData.getTextBelow(), 625);
        // The bitmap is converted to grey by PrinterUtils, and printBluetooth then sends it off
        // the main thread.
        printBluetooth(printerUtils.convertGreyImg(ret));
    }

    /**
     * Sends the bitmap on an io thread and waits 12 seconds. Then, on the main thread, it hides
     * the print progress and opens Result.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // A second call skips both the print and the wait and goes straight to Result.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);

                    try {
                        // The fixed wait keeps the print progress showing, and Result unopened,
                        // while the printer works through the image.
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
                        // progressPrint is created by printImage, so this path expects the print
                        // to have been started through printImage rather than by calling
                        // generateImage directly.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(LandPhoneBill.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void printImage() {
        // The InterfacePrinter callback from PrinterUtils. It shows a separate progress for
        // printing, then builds and sends the receipt image.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    //*************** end print code for bluetooth **************//
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinding a connection that was never bound throws, so the exception is caught and
            // logged and destruction goes on.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws when the receiver is not registered, so the catch keeps
            // onStop from failing. The receiver is released at stop, while the service is only
            // unbound at destroy.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
