/*
 * Lets the user pay a bill for service "236": they enter a customer code, an enquiry fetches the
 * amounts, a dialog shows them for confirmation, and a payment request follows before a receipt is
 * printed. The enquiry callback fills shared fields (Code, the amount strings, BalancePayable,
 * CustomerName). The cost dialog, pay() and both receipt builders all read those fields, so pay()
 * depends on a successful enquiry having run first. After payment, printerType picks the route:
 * "wireless" prints line by line through the Printer singleton in printMobiwire(), while
 * "bluetooth" hands off to PrinterUtils. On the Bluetooth route, the printImage() callback draws a
 * receipt bitmap and prints it off the main thread. Both routes end by opening Result with the
 * task cleared.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
 * Implements PrinterUtils.InterfacePrinter so that PrinterUtils, which gets this activity as its
 * listener in assign(), can call printImage() to start the Bluetooth receipt.
 */
public class BTechBill extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private EditText textCode;
    private UtilsFunctions utilsFunctions;
    /**
     * Code is the customer code captured when the enquiry button is tapped. The four amount
     * strings are copied from a successful enquiry, shown in the cost dialog, sent unchanged to
     * payBill and printed on both receipts.
     */
    private String token, userID, Code, ServiceCost, AmountInServiceProvider, Commission, EndUserPay;
    /**
     * Null until an enquiry succeeds. The cost dialog reads it only after that success has set it.
     */
    private Boolean BalancePayable;
    private Progress progressDialog;
    private TextView textTitle;
    private Button btn_inquiry;
    private Dialog dialog;
    private Button done_dialog;
    private LinearLayout back;
    private String CustomerName;
    /**
     * ServiceID is sent with both the enquiry and the payment, and is passed to Result as "keyR"
     * on the wireless route. operationID starts empty and takes the invoice id returned by a
     * successful payment.
     */
    private String ServiceID = "236", operationID = "", printerType, centerName;
    private UserData userData;
    private PrinterUtils printerUtils;
    /**
     * Set by the first printBluetooth run so that the bitmap reaches the printer at most once per
     * activity instance, even if printImage() fires again.
     */
    private boolean checkIsPrint = false;
    private CompanyData companyData;
    /**
     * progressPrint is created in printImage() and hidden by the printBluetooth subscriber.
     * progressPay wraps the payment request and is hidden in both pay() callbacks.
     */
    private Progress progressPrint, progressPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init(), because init() looks up views by id and onClick()
        // attaches listeners to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btech_bill);

        init();
        onClick();

    }

    private void init() {
        textCode = findViewById(R.id.codeBTeck);
        btn_inquiry = findViewById(R.id.enquiryBTech);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);


        assign();
    }

    /**
     * Registers this activity as the PrinterUtils listener and finishes by loading the session
     * values that both requests need.
     */
    private void assign() {
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);
        textTitle.setText(getResources().getString(R.string.bTech));

        getUserData();
    }

    private void onClick() {

        btn_inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the field, so offline taps show the no-internet
                // toast even when the code is empty.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    if (textCode.getText().toString().isEmpty()) {
                        Toast.makeText(BTechBill.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {

                        // The button is disabled while the enquiry is in flight so repeated taps
                        // cannot send duplicate requests. Every error and failure branch of
                        // enquiry() re-enables it.
                        btn_inquiry.setClickable(false);
                        progressDialog = new Progress(BTechBill.this);
                        progressDialog.showProgress(true);
                        // The code is captured at tap time, so later edits to the field change
                        // neither what is paid nor what is printed.
                        Code = textCode.getText().toString();
                        enquiry();
                    }

                } else {
                    Toast.makeText(BTechBill.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CLEAR_TOP with CLEAR_TASK opens the category screen as the only activity in a
                // new task.
                Intent intent = new Intent(BTechBill.this, FinancialTransactionsCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });

    }


    /**
     * Read once during setup. The token and userID go with every request, centerName goes on both
     * receipts, and printerType selects the print route.
     */
    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    /**
     * The enquiry sends "v2" plus empty strings in the unused slots. Retrofit delivers the
     * callbacks on the Android main thread, so they can touch views directly.
     */
    private void enquiry() {
        Service.getService()
                .creatRetrofite()
                .enquiry("v2", "", userID, token, ServiceID, Code, "")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        // The progress is hidden before any branch runs, so no outcome leaves the
                        // spinner showing.
                        progressDialog.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            ModelEnquiry enquiry = response.body();
                            String status = enquiry.getResponse();
                            String message = enquiry.getMessage();

                            // Only the exact status "Success" copies the six values and opens the
                            // cost dialog. Any other status falls through to the branches below.
                            if (status.equals("Success")) {
                                AmountInServiceProvider = enquiry.getAmountInServiceProvider();
                                ServiceCost = enquiry.getServiceCost();
                                Commission = enquiry.getCommission();
                                EndUserPay = enquiry.getEndUserPay();
                                BalancePayable = enquiry.getBalancePayable();
                                CustomerName = enquiry.getCustomerName();
                                dialogShowServiceCost();
                            } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent = new Intent(BTechBill.this, Login.class);
                                startActivity(intent);
                            } else {
                                btn_inquiry.setClickable(true);
                                Toast.makeText(BTechBill.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Covers non-2xx responses and empty bodies. The server message is not
                            // read here, so a generic retry text is shown.
                            btn_inquiry.setClickable(true);
                            Toast.makeText(BTechBill.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        progressDialog.hideProgress();
                        btn_inquiry.setClickable(true);

                        // A timeout gets its own message, ServerError gets a second message, and
                        // every other throwable gets a generic retry text.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(BTechBill.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(BTechBill.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(BTechBill.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * A new dialog is built for each successful enquiry. It is kept in the dialog field so that
     * the pay() callbacks can dismiss it on errors.
     */
    private void dialogShowServiceCost() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_financial_transaction);
        done_dialog = dialog.findViewById(R.id.yes_fin);
        Button no = dialog.findViewById(R.id.no_fin);
        TextView totalCost = dialog.findViewById(R.id.fin_amount);
        TextView commosion = dialog.findViewById(R.id.fin_commision);
        TextView serviceCost = dialog.findViewById(R.id.fin_service);
        TextView endUser = dialog.findViewById(R.id.total_fin);
        TextView customerName = dialog.findViewById(R.id.customerName);

        // Values are shown exactly as the server returned them, without any formatting or
        // arithmetic.
        commosion.setText(Commission);
        serviceCost.setText(ServiceCost);
        endUser.setText(EndUserPay);
        totalCost.setText(AmountInServiceProvider);
        customerName.setText(CustomerName);
        customerName.setVisibility(View.VISIBLE);

        dialog.show();

        // When the balance cannot cover the payment, the confirm button is hidden and the cancel
        // button is relabeled with the not-enough-credit text. Closing is then the only action
        // left.
        if (BalancePayable == true) {
            done_dialog.setVisibility(View.VISIBLE);
        } else {
            done_dialog.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
        }

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        done_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    // Confirm is disabled before sending so one tap sends one payment. progressPay
                    // must exist before pay() because both of its callbacks hide it.
                    done_dialog.setClickable(false);
                    progressPay = new Progress(BTechBill.this);
                    progressPay.showProgress(false);

                    pay();
                } else {
                    Toast.makeText(BTechBill.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The amounts sent are the enquiry's values, passed unchanged, with empty strings in the
     * unused positional slots.
     */
    private void pay() {
        Service.getService()
                .creatRetrofite()
                .payBill(userID, token, ServiceID,
                        Code, "", AmountInServiceProvider, EndUserPay, Commission,
                        "", "", "")
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        progressPay.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            String status = response.body().getResponse();
                            String message = response.body().getMessage();

                            // On success the invoice id is stored before printing so the wireless
                            // receipt can include it. A printerType other than "wireless" or
                            // "bluetooth" prints nothing, and the activity stays on this screen
                            // with the dialog open.
                            if (status.equals("Success")) {

                                Toast.makeText(BTechBill.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                                operationID = response.body().getInvoiceId();

                                if (printerType.equals("wireless")) {
                                    printMobiwire();

                                } else if (printerType.equals("bluetooth")) {
                                    printerUtils.setBluetooth();
                                }


                            } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                                // An invalid session during payment logs out and clears the task
                                // before opening Login.
                                userData.logout();
                                Intent intent = new Intent(BTechBill.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // A business error closes the dialog and re-enables the enquiry
                                // button so the user can run a new enquiry.
                                dialog.dismiss();
                                btn_inquiry.setClickable(true);
                                Toast.makeText(BTechBill.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            btn_inquiry.setClickable(true);
                            dialog.dismiss();
                            Toast.makeText(BTechBill.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }


                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        // Any transport failure closes the dialog and re-enables enquiry,
                        // whichever message is then chosen.
                        progressPay.hideProgress();
                        dialog.dismiss();
                        btn_inquiry.setClickable(true);
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(BTechBill.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(BTechBill.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(BTechBill.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * getPaperStatus() selects the outcome: 1 prints, 2 shows the error dialog, and 0 shows the
     * error dialog and then also prints. Any other status prints nothing and shows no error.
     * Exceptions from the printer show the error dialog instead of propagating.
     */
    private void printMobiwire() {
        Printer printer = Printer.getInstance();
        try {
            int status = printer.getPaperStatus();
            switch (status) {
                case 0:
                    // status 0 reports the error and still goes on to print
                    progressDialog.Diaolg_erro(this);
                case 1:
                    // Printing happens only when voltageCheck() passes; otherwise the error dialog
                    // is shown.
                    if (printer.voltageCheck()) {
                        String currentDate = utilsFunctions.getCurrentDate();
                        String currentTime = utilsFunctions.getCurrentTime();
                        printer.printPhoto(R.drawable.logo_mobiwire,this);
                        printer.printTextCenter("فاتورة بي تك", false);
                        printer.printText("الكود  : " + Code);
                        printer.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                        printer.printText(" اجمالي التكلفة : " + EndUserPay, true);
                        // The operation-number line is left out when the invoice id is the text
                        // "null".
                        if (!operationID.equals("null")) {
                            printer.printText(" رقم العملية : " + operationID, true);
                        }

                        printer.printText("-------------------------------", true);
                        printer.printText("الوقت : " + currentTime, true);
                        printer.printText("التاريخ : " + currentDate, true);
                        printer.printText("اسم المركز : " + centerName, true);
                        printer.printText("-------------------------------", true);
                        printer.printTextCenter("خدمة العملاء", false);
                        // The phone and website are always passed through reverse(). The footer
                        // text is reversed only when isProbablyArabic() says it is not Arabic.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                        if (utilsFunctions.isProbablyArabic(companyData.getTextBelow())) {
                            printer.printTextCenter(companyData.getTextBelow(), true);
                        } else {
                            printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);
                        }

                        // Three empty lines advance the paper past the footer.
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

        // Reached after every outcome, printed or not, so Result always opens. Here it receives
        // the service key and title as "keyR" and "typeR", extras that the Bluetooth route does
        // not set.
        Intent intent = new Intent(BTechBill.this, Result.class);
        intent.putExtra("keyR", "236");
        intent.putExtra("typeR", "فاتورة بي تك");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void generateImage() {
        // The canvas height is fixed at 550 and the width is taken from the newimage drawable.
        // Rows start below the logo: the title at y=170, the code at 205, then each row 30 lower
        // (235, 265, ...). Adding a row shifts every later row down by 30 within that fixed
        // height.
        int height = 550;
        Bitmap imgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        // Only the drawable's width is used, so the receipt's width follows the logo image while
        // its height stays fixed.
        int widthBitmap = imgBitmap.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(widthBitmap, height,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        TextUtils textPaint = new TextUtils(canvas, this);
        textPaint.initCanvas(bitmap);

        int w = bitmap.getWidth();

        // Passes the full bitmap width to TextUtils.drawImage before any text is drawn.
        textPaint.drawImage(w);

        String currentDate = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();

        // Unlike the wireless receipt, this one has no operation-number row.
        int y = 170;

        textPaint.setTextSize(22);
        textPaint.drawTextCenter("فاتورة بي تك", y);
        y += 35;
        textPaint.setTextSize(20);

        textPaint.drawTextRight("الكود : " + Code, y);
        y += 30;

        textPaint.drawTextRight("قيمة الفاتورة : " + AmountInServiceProvider, y);
        y += 30;


        textPaint.drawTextRight("اجمالي التكلفة : " + EndUserPay, y);
        y += 30;

        textPaint.drawTextCenter("-----------------------------------------", y);
        y += 30;

        textPaint.drawTextRight("الوقت : " + currentTime, y);
        y += 30;

        textPaint.drawTextRight("التاريخ : " + currentDate, y);
        y += 30;

        textPaint.drawTextRight("اسم المركز : " + centerName, y);
        y += 30;

        textPaint.drawTextCenter("-----------------------------------------", y);
        y += 30;

        textPaint.drawTextCenter("خدمة العملاء", y);
        y += 30;
        textPaint.drawTextCenter(companyData.getPhone(), y);
        y += 30;
        textPaint.drawTextCenter(Info.Website, y);
        y += 30;
        textPaint.setTextSize(18);
        textPaint.drawTextCenter(companyData.getTextBelow(), y);

        // The grey bitmap, not the colour one, is what goes to the printer.
        Bitmap grey = printerUtils.convertGreyImg(bitmap);

        printBluetooth(grey);
    }

    /**
     * Printing runs on an io scheduler because the call blocks, and the subscriber runs on the
     * main thread to update the UI. When checkIsPrint is already set, the callable returns at
     * once, and the progress is still hidden and Result still opened.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);

                    try {
                        // Holds the worker for 12 seconds after sending the picture. Result opens
                        // only after this wait, and the print progress stays visible until then.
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
                        // Hides the dialog created in printImage(), then opens Result with the
                        // task cleared and no extras.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(BTechBill.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

    /**
     * The progress is created before generateImage(), because printBluetooth's subscriber hides
     * progressPrint when printing completes.
     */
    @Override
    public void printImage() {
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException for a connection that is not bound.
        // Catching it lets the activity be destroyed whether or not a printer service was bound.
        try {
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch lets onStop finish when no printer receiver was registered.
        try {
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
