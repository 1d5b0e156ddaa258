/*
 * Shows a university-expenses bill that was enquired earlier and passed in the launching Intent,
 * submits its payment when the bill is payable, and then prints a receipt. onCreate binds the
 * views, reads the bill from the Intent and the session from UserData, and fills in the summary.
 * The pay button calls pay(), whose success callback stores the invoice id and picks a print path
 * from the saved printer type. The wireless path writes text lines straight to the Printer
 * singleton. The bluetooth path asks PrinterUtils to connect and, through the printImage callback,
 * draws a receipt bitmap and prints it on a background thread. The print methods read fields
 * filled by getData, getUserData and the pay response, so printing only makes sense after a
 * successful payment.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.UniversityExpenses;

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

/**
 * Implements PrinterUtils.InterfacePrinter so that the PrinterUtils instance, given this activity
 * through setListner, can call printImage to start the bitmap receipt.
 */
public class UniversityExpensesPay extends BaseActivity implements PrinterUtils.InterfacePrinter {
    /**
     * progress covers the payment request, and progressPrint covers bluetooth printing.
     * progressPrint is only created in printImage, so printBluetooth relies on printImage having
     * run first.
     */
    private Progress progress, progressPrint;
    private Button pay;
    private LinearLayout back;
    private TextView textTitle, textService, textAmount, textTotal, txtNationalID;
    private RecyclerView recycleDetails;

    /**
     * Rows from the bill's dynamic list. They are shown in the RecyclerView and repeated on both
     * receipt layouts, where each row adds one printed line.
     */
    private ArrayList<DynamicListItem> listItems;

    /**
     * Bill amounts are kept as the server's strings and go unchanged into the pay request, the
     * text views and the receipts. operationID stays null until a successful pay response sets it.
     */
    private String ServiceCost, Commission, AmountInServiceProvider, EndUserPay,
            NationalID, token, centerName, operationID, userID, ServiceId, ServiceName, printerType;
    /**
     * Boxed flag from the bill. setData unboxes it to decide whether the pay button appears.
     */
    private Boolean BalancePayable;

    private UserData userData;

    private CompanyData companyData;

    private UtilsFunctions utilsFunctions;
    private PrinterUtils printerUtils;


    /**
     * Set once by the first bluetooth print, so any later printImage calls on this activity
     * instance skip sending the picture again.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university_expenses_pay);
        init();
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        pay = findViewById(R.id.payExpenses);

        textAmount = findViewById(R.id.amountExp);
        textTotal = findViewById(R.id.totalExp);
        textService = findViewById(R.id.serviceExp);
        recycleDetails = findViewById(R.id.recycleItems);
        txtNationalID = findViewById(R.id.nationalID);

        // assign reads the Intent and fills these views through setData, so every findViewById
        // above must run first.
        assign();
    }

    private void assign() {
        progress = new Progress(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);

        // Registers this activity as the PrinterUtils listener before any payment, so a bluetooth
        // connection started after paying can call back into printImage.
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);

        // ServiceID and ServiceName are kept so the back button can hand them back to the category
        // screen, and the pay request sends ServiceId.
        ServiceId = getIntent().getStringExtra("ServiceID");
        ServiceName = getIntent().getStringExtra("ServiceName");
        textTitle.setText(ServiceName);

        getData();
        getUserData();

    }

    /**
     * Loads the session values that pay() sends as credentials, plus the center name for receipts
     * and the printer type that picks the print path.
     */
    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getUserName();
        printerType = userData.getPrinterType();
    }


    /**
     * The bill arrives as the Parcelable extra BillDetails. When it is absent, the amount fields,
     * BalancePayable and listItems stay null.
     */
    private void getData() {
        ModelEnquiry billDetails = getIntent().getParcelableExtra("BillDetails");

        if (billDetails != null) {
            AmountInServiceProvider = billDetails.getAmountInServiceProvider();
            ServiceCost = billDetails.getServiceCost();
            Commission = billDetails.getCommission();
            EndUserPay = billDetails.getEndUserPay();
            BalancePayable = billDetails.getBalancePayable();
            listItems = new ArrayList<>();
            // Replaces the empty list created just above with the bill's own list, so listItems is
            // whatever getDynamicList returns.
            listItems = billDetails.getDynamicList();
        }

        // The extra Number is the national id shown on screen, sent as the bill reference in pay()
        // and printed on both receipts.
        NationalID = getIntent().getStringExtra("Number");

        setData();
    }

    /**
     * A payable bill shows only the pay button. A non-payable bill hides the button and lists the
     * dynamic rows instead.
     */
    private void setData() {
        textAmount.setText(AmountInServiceProvider);
        textService.setText(ServiceCost);
        textTotal.setText(EndUserPay);
        txtNationalID.setText(NationalID);

        if (BalancePayable) {
            pay.setVisibility(View.VISIBLE);
        } else {
            pay.setVisibility(View.GONE);
            setLayoutDetails();
        }

    }

    /**
     * Vertical list of the bill's dynamic name and value rows through AdapterDynamicList.
     */
    private void setLayoutDetails() {
        AdapterDynamicList list = new AdapterDynamicList(this,listItems);
        recycleDetails.setLayoutManager(new LinearLayoutManager(this));
        recycleDetails.setAdapter(list);
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to UniversityExpensesCategory with the same service id and name. The
                // flags clear the existing task, so the category screen is rebuilt rather than
                // resumed.
                Intent intent = new Intent(UniversityExpensesPay.this, UniversityExpensesCategory.class);
                intent.putExtra("ServiceID", ServiceId);
                intent.putExtra("ServiceName", ServiceName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only sent while AppStatus reports a connection. When offline, the
                // button stays clickable and only a toast is shown.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Disabling the button until the callback answers stops double taps from
                    // submitting the same payment twice. Each failure branch below turns it back
                    // on.
                    pay.setClickable(false);
                    progress.showProgress(false);

                    pay();
                } else {
                    Toast.makeText(UniversityExpensesPay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sends the payment with the session credentials, the fixed value "293", the national id, the
     * bill amounts and the service id, some fields passed as empty strings. The answer is handled
     * asynchronously in the callback.
     */
    private void pay() {
        Service.getService().creatRetrofite()
                .payBill(userID, token, "293", NationalID, "",
                        AmountInServiceProvider, EndUserPay, Commission, "", "", ServiceId)
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        progress.hideProgress();
                        // A success means an HTTP success with a body. Any other response
                        // re-enables the button and asks the user to try again.
                        if (response.isSuccessful() && response.body() != null) {
                            String status = response.body().getResponse();
                            String message = response.body().getMessage();

                            // Only the exact status Success counts as paid. Its invoice id becomes
                            // operationID for the receipts, and the button stays disabled, so the
                            // bill cannot be paid again from this screen.
                            if (status.equals("Success")) {
                                operationID = response.body().getInvoiceId();
                                Toast.makeText(UniversityExpensesPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                                // The saved printer type picks the receipt path. For any other
                                // value, no print or navigation follows the toast.
                                if (printerType.equals("wireless")) {
                                    printMobiwire();

                                } else if (printerType.equals("bluetooth")) {
                                    printerUtils.setBluetooth();
                                }

                            } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                                // An Error whose message exactly equals the invalid-key text,
                                // including the trailing space, ends the session and restarts the
                                // app at Login with a cleared task.
                                userData.logout();
                                Intent intent = new Intent(UniversityExpensesPay.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // Every other status shows the server message and lets the user
                                // try again.
                                Toast.makeText(UniversityExpensesPay.this, message, Toast.LENGTH_SHORT).show();
                                pay.setClickable(true);
                            }
                        } else {
                            pay.setClickable(true);
                            Toast.makeText(UniversityExpensesPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        // Transport failures always clear the spinner and re-enable the button.
                        // The toast text then depends on the failure type.
                        progress.hideProgress();
                        pay.setClickable(true);

                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(UniversityExpensesPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(UniversityExpensesPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(UniversityExpensesPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Prints a text receipt on the Printer singleton and then always opens Result with a cleared
     * task, whether printing worked, failed with a dialog or threw an exception.
     */
    private void printMobiwire() {
        Printer printer = Printer.getInstance();
        try {
            // Paper status 1 prints. Status 2 shows the error dialog. Any other value prints
            // nothing.
            int status = printer.getPaperStatus();
            switch (status) {
                case 0:
                    Toast.makeText(this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    // falls through to the voltage check and printing

                case 1:
                    // If the voltage check fails, no lines are printed and the error dialog is
                    // shown instead.
                    if (printer.voltageCheck()) {
                        String date = utilsFunctions.getCurrentDate(), time = utilsFunctions.getCurrentTime();

                        printer.printPhoto(R.drawable.logo_mobiwire, this);
                        printer.printTextCenter(ServiceName, true);
                        printer.printText("الرقم القومي : " + NationalID, true);
                        printer.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                        printer.printText(" اجمالي التكلفة : " + EndUserPay, true);

                        // One line per dynamic bill row, in list order, between the totals and the
                        // operation number.
                        for (int i = 0; i < listItems.size(); i++) {
                            printer.printText(listItems.get(i).getName() + " : " + listItems.get(i).getValue(), true);
                        }

                        // The operation number line is skipped when the invoice id is the literal
                        // text null.
                        if (!operationID.equals("null")) {
                            printer.printText(" رقم العملية : " + operationID, true);
                        }

                        printer.printText("-------------------------------", true);
                        printer.printText("الوقت : " + time, true);
                        printer.printText("التاريخ : " + date, true);
                        printer.printText("اسم المركز : " + centerName, true);
                        printer.printText("-------------------------------", true);
                        printer.printTextCenter("خدمة العملاء", false);
                        // The phone and website are passed through utilsFunctions.reverse before
                        // printing here, while generateImage draws them unreversed.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);

                    } else {
                        progress.Diaolg_erro(this);
                    }
                    break;

                case 2:
                    progress.Diaolg_erro(this);
                    break;

            }

        } catch (Exception e) {
            progress.Diaolg_erro(this);
        }
        Intent intent = new Intent(this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Draws the bluetooth receipt onto a bitmap the width of the newimage resource. The text is
     * drawn right-aligned or centred, with baselines stepping down by margin from 205, and the
     * bitmap is then greyed and sent to printBluetooth.
     */
    public void generateImage() {
        Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.newimage);

        // The canvas is 550 px high plus 30 px per list item. With no list items the last baseline,
        // the website, lands at 535. Each dynamic item pushes everything below it down 30 px, and
        // the canvas grows by the same amount, so every row stays inside the bitmap.
        Bitmap dest = Bitmap.createBitmap(sourceBitmap.getWidth(), 550 + listItems.size() * 30, Bitmap.Config.ARGB_4444);
        Canvas cs = new Canvas(dest);
        TextUtils textUtils = new TextUtils(cs, UniversityExpensesPay.this);

        // The canvas is prepared and the header image drawn before any text, so the title at 170
        // and the rows from 205 sit below it.
        textUtils.initCanvas(dest);
        textUtils.drawImage(dest.getWidth());

        String date = utilsFunctions.getCurrentDate(), time = utilsFunctions.getCurrentTime();

        int height = 170;
        String textToPrint = ServiceName;
        textUtils.setTextSize(22);
        textUtils.drawTextCenter(textToPrint, height);

        int h = 205, margin = 30;
        textUtils.setTextSize(20);
        textUtils.drawTextRight(" : الرقم القومي : " + NationalID, h);

        h += margin;

        // Dynamic rows start at 235, right after the national id. With two items they use 235 and
        // 265, and the charge amount moves to 295.
        for (int i = 0; i < listItems.size(); i++) {
            textUtils.drawTextRight(listItems.get(i).getName() + " : " + listItems.get(i).getValue(), h);
            h += margin;
        }



        textUtils.drawTextRight("قيمة الشحن : " + AmountInServiceProvider, h);
        h += margin;

        textUtils.drawTextRight("اجمالي التكلفة : " + EndUserPay, h);
        h += margin;

        textUtils.drawTextRight("رقم العملية : " + operationID, h);

        h += margin;

        textUtils.drawTextCenter("-----------------------------------------", h);
        h += margin;

        textUtils.drawTextRight("الوقت : " + time, h);
        h += margin;

        textUtils.drawTextRight("التاريخ : " + date, h);
        h += margin;

        textUtils.drawTextRight("اسم المركز : " + centerName, h);

        h += margin;

        textUtils.drawTextCenter("-----------------------------------------", h);
        h += margin;

        textUtils.drawTextCenter("خدمة العملاء", h);
        h += margin;

        textUtils.drawTextCenter(companyData.getPhone(), h);
        h += margin;

        textUtils.drawTextCenter(Info.Website, h);


        // The bitmap is converted to grey by PrinterUtils before being printed as a picture.
        Bitmap bitmap = printerUtils.convertGreyImg(dest);

        printBluetooth(bitmap);
    }

    /**
     * Runs the print call and a 12-second pause on an io thread. Then, on the main thread, it
     * hides progressPrint and opens Result with a cleared task.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only the first call on this activity sends the picture. A repeat call returns at
                // once but still leads to the Result screen.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // Keeps the worker busy for 12 seconds after sending the picture, so the
                        // Result screen opens only after that delay.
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
                        progressPrint.hideProgress();
                        Intent i = new Intent(UniversityExpensesPay.this, Result.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                });

    }

    @Override
    public void printImage() {
        // A new progress dialog is created on every call and kept in progressPrint, which is the
        // one printBluetooth later hides.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds the printer service connection held statically by PrinterUtils. The
            // exception is swallowed when nothing was bound.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregisters the PrinterUtils device receiver each time the activity stops. The
            // exception is caught and logged when it was not registered.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
