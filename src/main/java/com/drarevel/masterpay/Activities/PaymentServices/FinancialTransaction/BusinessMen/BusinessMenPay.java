/*
 * Shows a bill enquiry received from BusinessMenInquiry and offers payment only when the enquiry
 * marks the balance payable. After a successful payment it prints a receipt. onCreate binds the
 * views, and assign reads the service extras, the user data (including printer type) and the
 * parcelled enquiry before setData fills the screen. pay() sends the bill amounts to the server. A
 * "Success" reply stores the invoice id, then either prints straight away on the built-in printer
 * or hands over to PrinterUtils for Bluetooth, which calls back printImage to render a receipt
 * bitmap. Both print paths end by opening Result with the task cleared.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.BusinessMen;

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
 * assign() registers this activity as the PrinterUtils listener, and PrinterUtils reaches the
 * Bluetooth receipt flow through printImage().
 */
public class BusinessMenPay extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private TextView txtClientName, txtAmount, txtService, txtTotal, txtNumber, textTitle;
    /**
     * operationID starts as "" and takes the invoice id only after a successful payment. Both
     * receipt builders read it.
     */
    private String token, ServiceName, userID, Name, centerName, ServiceID, Code, AmountInServiceProvider, EndUserPay,
            serviceCost, Commission, operationID = "", printerType;
    private LinearLayout back;
    private UserData userData;
    private Button btnPay;
    private ArrayList<DynamicListItem> dataList;
    private RecyclerView recycleDetails;
    private Progress progressDialog, progressPrint;
    private boolean balancePayable;
    private PrinterUtils printerUtils;
    private CompanyData companyData;
    /**
     * Set on the first Bluetooth print, so a later call to printBluetooth on this instance skips
     * printing and the wait but still opens Result.
     */
    private boolean checkIsPrint = false;
    private UtilsFunctions utilsFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_men_pay);

        init();
        onClick();
    }


    private void init() {
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        txtAmount = (TextView) findViewById(R.id.amount);
        txtTotal = (TextView) findViewById(R.id.total);
        txtService = (TextView) findViewById(R.id.serviceCost);
        txtNumber = (TextView) findViewById(R.id.number);
        txtClientName = (TextView) findViewById(R.id.clientName);
        btnPay = (Button) findViewById(R.id.pay);
        recycleDetails = (RecyclerView) findViewById(R.id.recycleDetails);

        assign();
    }


    private void assign() {
        // Created here so progressDialog is never null, although each Pay tap replaces it with a
        // fresh instance.
        progressDialog = new Progress(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        // The listener must be registered before any Bluetooth print is started from pay().
        printerUtils.setListner(this);

        // Lowercase keys, matching what BusinessMenInquiry puts in the intent.
        ServiceID = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");

        textTitle.setText(ServiceName);

        getUserData();
        getData();
    }


    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        // printerType selects the receipt path in pay(); only "wireless" and "bluetooth" trigger
        // printing.
        printerType = userData.getPrinterType();
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessMenPay.this, BusinessMenInquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // BusinessMenInquiry reads these extras with capitalised keys
                intent.putExtra("ServiceID", ServiceID);
                intent.putExtra("ServiceName", ServiceName);
                startActivity(intent);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The button is disabled until the payment callback runs, which keeps repeated
                    // taps from sending the payment twice.
                    btnPay.setClickable(false);
                    progressDialog = new Progress(BusinessMenPay.this);
                    progressDialog.showProgress(false);
                    pay();
                } else {
                    Toast.makeText(BusinessMenPay.this, getResources().getText(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void getData() {
        // If there is no enquiry extra, the amount fields and dataList stay null and
        // balancePayable stays false, so setData hides the Pay button.
        ModelEnquiry enquiry = getIntent().getParcelableExtra("BillDetails");

        if (enquiry != null) {
            AmountInServiceProvider = enquiry.getAmountInServiceProvider();
            serviceCost = enquiry.getServiceCost();
            Commission = enquiry.getCommission();
            EndUserPay = enquiry.getEndUserPay();
            Name = enquiry.getCustomerName();
            balancePayable = enquiry.getBalancePayable();
            dataList = enquiry.getDynamicList();
        }

        Code = getIntent().getStringExtra("Code");

        setData();

    }

    private void setData() {

        txtAmount.setText(AmountInServiceProvider);
        txtService.setText(serviceCost);
        txtTotal.setText(EndUserPay);
        txtNumber.setText(Code);

        if (dataList != null) {
            AdapterDynamicList adapterDynamicList = new AdapterDynamicList(this, dataList);
            recycleDetails.setLayoutManager(new LinearLayoutManager(this));
            recycleDetails.setAdapter(adapterDynamicList);
        }

        // Name becomes "" when it is absent, so the equals checks in both print methods have a
        // non-null value; the client name view then keeps its layout text.
        if (Name == null) {
            Name = "";
        } else {
            txtClientName.setText(Name);
        }

        // Payment is offered only when the enquiry reports a payable balance.
        if (balancePayable) {
            btnPay.setVisibility(View.VISIBLE);
        } else {
            btnPay.setVisibility(View.GONE);
        }

    }

    private void pay() {


        Service service = Service.getService();
        // The amounts go to the server exactly as the strings received in the enquiry, and Name is
        // "" when the enquiry had no customer name.
        Call<PayBill> call = service.creatRetrofite().payBill(userID, token, ServiceID, Code, "", AmountInServiceProvider, EndUserPay, Commission, Name
                , "", "");
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progressDialog.hideProgress();
                btnPay.setClickable(true);
                if (response.isSuccessful() && response.body() != null) {

                    String resultStatus = response.body().getResponse();
                    String message = response.body().getMessage();

                    if (resultStatus.equals("Success")) {
                        // The invoice id is kept for the receipt; printMobiwire leaves out the
                        // operation line when it is the text "null".
                        operationID = response.body().getInvoiceId();
                        Toast.makeText(BusinessMenPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                        // For any other printerType, no receipt is printed and the screen stays
                        // open after the success toast.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            // The Bluetooth receipt continues later through the printImage()
                            // callback, and this screen stays open until printBluetooth finishes.
                            printerUtils.setBluetooth();
                        }

                    } else if (resultStatus.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(BusinessMenPay.this, Login.class);
                        // The back stack is cleared so that after logging in the user cannot
                        // return to this payment screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(BusinessMenPay.this, message, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(BusinessMenPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                btnPay.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(BusinessMenPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(BusinessMenPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BusinessMenPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });


    }


    /**
     * Prints the receipt line by line on the printer singleton, chosen by the value getPaperStatus
     * returns. Status 2, a failed voltage check or any exception shows the error dialog, and
     * Result opens afterwards in every case.
     */
    private void printMobiwire() {
        Printer printer = Printer.getInstance();
        try {
            switch (printer.getPaperStatus()) {
                case 0:
                    Toast.makeText(this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:
                    if (printer.voltageCheck()) {
                        String currentDate = utilsFunctions.getCurrentDate();
                        String currentTime = utilsFunctions.getCurrentTime();
                        printer.printPhoto(R.drawable.logo_mobiwire, this);
                        printer.printTextCenter(ServiceName, false);


                        if (!Name.equals("")) {

                            // Arabic text is printed as it is, while other text is reversed first
                            // and printed with the flag set to true.
                            if (utilsFunctions.isProbablyArabic(Name))
                                printer.printTextCenter(Name, false);
                            else
                                printer.printTextCenter(utilsFunctions.reverse(Name), true);

                        }


                        if (dataList != null) {
                            // Each dynamic item prints its name alone, centred, then a "name :
                            // value" line.
                            for (int i = 0; i < dataList.size(); i++) {
                                String Key = dataList.get(i).getName();

                                if (utilsFunctions.isProbablyArabic(Key))
                                    printer.printTextCenter(Key, false);
                                else
                                    printer.printTextCenter(utilsFunctions.reverse(Key), true);

                                printer.printText(Key + " : " + dataList.get(i).getValue(), true);
                            }

                        }

                        printer.printText(" كود العميل : " + Code, true);
                        printer.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                        printer.printText(" اجمالي التكلفة : " + EndUserPay, true);
                        // operationID is compared with the text "null", so a null invoice id that
                        // reached this point would throw and go to the catch block.
                        if (!operationID.equals("null")) {
                            printer.printText(" رقم العملية : " + operationID, true);
                        }
                        printer.printText("-------------------------------", true);
                        printer.printText("الوقت : " + currentTime, true);
                        printer.printText("التاريخ : " + currentDate, true);
                        printer.printText("اسم المركز : " + centerName, true);
                        printer.printText("-------------------------------", true);

                        printer.printTextCenter("خدمة العملاء", false);
                        // The phone number and website are reversed before printing, like
                        // non-Arabic names.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);

                    } else {
                        progressDialog.Diaolg_erro(this);
                    }
                    break;
                case 2:
                    progressDialog.Diaolg_erro(this);
            }
        } catch (Exception e) {
            progressDialog.Diaolg_erro(this);
        }
        // Reached after every outcome above, so the user always leaves this screen once a wireless
        // print has been tried.
        Intent intent = new Intent(this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    /**
     * Draws the Bluetooth receipt onto a bitmap as wide as the newimage drawable. It is 900 px tall,
     * plus 50 px for each dynamic item beyond two.
     * The bitmap is converted to grey and then sent to printBluetooth().
     */
    public void generateImage() {
        Bitmap Background = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int width = Background.getWidth();
        Bitmap bitmap;

        // The first two items fit in the base height, and each further item adds 50 px. For
        // example, 5 items give (5-2)*50 = 150, for a height of 1050; 0 or 1 items give 0, for a
        // height of 900.
        int extraHeight = dataList != null ? Math.max(0, dataList.size() - 2) * 50 : 0;
        bitmap = Bitmap.createBitmap(width, 900 + extraHeight, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        TextUtils textUtils = new TextUtils(canvas, BusinessMenPay.this);
        textUtils.initCanvas(bitmap);
        // y starts at 250 so the body begins below the service name drawn at 200.
        int y = 250;
        textUtils.drawImage(bitmap.getWidth());
        String currentDate = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();

        textUtils.setTextSize(30);
        textUtils.drawTextCenter(ServiceName, 200);

        textUtils.setTextSize(25);
        if (dataList != null) {
            // y moves down 50 px after each item, so the fixed lines below always follow the last
            // item.
            for (int i = 0; i < dataList.size(); i++, y += 50) {
                textUtils.drawTextRight(dataList.get(i).getName() + " : " + dataList.get(i).getValue(), y);
            }
        }
        // The name line is drawn only when Name is non-empty and, unlike the wireless receipt,
        // appears after the dynamic items.
        if (!Name.equals("")) {
            textUtils.drawTextRight("الاسم : " + Name, y);
            y += 50;
        }

        textUtils.drawTextRight("كود العميل : " + Code, y);
        y += 50;
        textUtils.drawTextRight("قيمة الشحن : " + AmountInServiceProvider, y);
        y += 50;
        textUtils.drawTextRight("اجمالي التكلفة : " + EndUserPay, y);
        y += 50;
        // Unlike printMobiwire, this line is always drawn, whatever operationID holds.
        textUtils.drawTextRight("رقم العملية : " + operationID, y);
        y += 50;
        textUtils.drawTextCenter("-----------------------------------------", y);
        y += 40;
        textUtils.drawTextRight("الوقت : " + currentTime, y);
        y += 40;
        textUtils.drawTextRight("التاريخ : " + currentDate, y);
        y += 40;
        textUtils.drawTextRight("اسم المركز : " + centerName, y);
        y += 40;
        textUtils.drawTextCenter("-----------------------------------------", y);

        y += 40;
        textUtils.drawTextCenter("خدمة العملاء", y);
        y += 40;
        textUtils.drawTextCenter(companyData.getPhone(), y);
        y += 40;
        textUtils.drawTextCenter(Info.Website, y);

        // The grey copy is what gets printed; the original ARGB_4444 bitmap is not used after
        // this.
        Bitmap b = printerUtils.convertGreyImg(bitmap);
        printBluetooth(b);


    }

    /**
     * The print and the wait run on an io-scheduler thread, and only the subscriber runs on the
     * main thread to hide progress and open Result.
     */
    private void printBluetooth(final Bitmap b) {

        Observable.fromCallable(new Callable<Void>() {

            @Override
            public Void call() throws Exception {

                // Only the first call on this instance prints. Later calls return at once, so
                // their subscriber fires without the wait.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);

                    try {
                        // The worker thread is held for 12 s after printing, so Result opens about
                        // 12 seconds after the bitmap is sent.
                        Thread.sleep(12 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                //Do all UI changes
                progressPrint.hideProgress();
                Intent intent = new Intent(BusinessMenPay.this, Result.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


    @Override
    public void printImage() {
        // The progress dialog is shown before the bitmap is drawn, and printBluetooth's subscriber
        // hides it after the print wait.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);

        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when the connection was never bound, for example after a
            // wireless print; the catch lets teardown continue.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws if the receiver was never registered; catching it keeps
            // onStop from crashing when no Bluetooth print was started.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
