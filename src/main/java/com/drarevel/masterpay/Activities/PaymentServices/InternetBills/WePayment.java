/*
 * Shows a bill enquiry passed in through the Intent, lets the user re-enter an amount and fetch
 * its service cost, pays the bill, and then prints a receipt on a wireless or Bluetooth printer
 * before opening the Result screen. onCreate runs init, which finds the views, then assign, which
 * builds helpers, reads user data and fills the screen from the enquiry model; onClick then wires
 * the buttons. The string fields Amount, Commission and TotalAmount carry the bill through the
 * flow: they are filled from the enquiry, replaced by getServiceCost, sent by payBillRetrofit and
 * printed on the receipt. The Bluetooth path goes through printImage, the listener callback this
 * activity registers on PrinterUtils, then generateImage and printBluetooth.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetBills;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Adapter.AdapterPackagesWe;
import com.drarevel.masterpay.Model.BillEnquiryWe.Cota;
import com.drarevel.masterpay.Model.BillEnquiryWe.ModelEnquiryWe;
import com.drarevel.masterpay.Model.BillEnquiryWe.Packages;
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
import com.drarevel.masterpay.Model.SystemServices.ModelServiceCost;
import com.drarevel.masterpay.Network.Api;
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
 * Implements PrinterUtils.InterfacePrinter so that its printImage can be called back by the
 * PrinterUtils instance created in assign, which has this activity set as its listener.
 */
public class WePayment extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private TextView textTitle, amount, name_t, Serv_cost, Comm_Cost, Total_Amount,creditPackage;
    private Button pay, inquiry, updateBill;
    private CompanyData companyData;
    /**
     * Amount, Commission and TotalAmount start as the enquiry model's values and are overwritten
     * after a service-cost inquiry; operationID starts empty and takes the invoice id from a
     * successful payment, and both receipt layouts print it.
     */
    private String token, userID, Amount, ServiceCost, Commission, TotalAmount, Title,
            Phone, CustomerName, NoteTheDateOfPayment, NewServiceId, operationID = "",
            centerName, Status, PreAmount, printerType;
    private LinearLayout back, linBill,layoutOffers,layoutDetailsNewWe,layoutPreAmount,layoutStatus;
    private Progress progress, progressPrint;
    private Api apiService;
    private UtilsFunctions utilsFunctions;
    private EditText textWeBill;
    /**
     * Taken from the enquiry model; setData shows the pay button only when it is true.
     */
    private boolean BalancePayable;
    private RecyclerView recyclePackages;
    private UserData userData;
    /**
     * setData calls size() on both lists; only the first package is ever shown, and the offers go
     * to the RecyclerView.
     */
    private ArrayList<String> listOffers;
    private ArrayList<Packages> listPackages;
    private TextView offerName,price,startBill,endBill,total,used,result,status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every findViewById there reads from it.
        setContentView(R.layout.activity_we_payemnt);
        init();
        onClick();
    }

    private void init() {

        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);

        pay = findViewById(R.id.paybill);
        amount = findViewById(R.id.bill_amount);
        name_t = findViewById(R.id.client_name);
        Serv_cost = findViewById(R.id.serv_cost);
        Comm_Cost = findViewById(R.id.comm_cost);
        Total_Amount = findViewById(R.id.total_amount);
        linBill = findViewById(R.id.linBill);

        textWeBill = findViewById(R.id.textWeBill);
        layoutOffers = findViewById(R.id.layoutOffers);
        recyclePackages = findViewById(R.id.recyclePackages);
        updateBill = findViewById(R.id.updateBill);
        inquiry = findViewById(R.id.inquiry);

        offerName = findViewById(R.id.offerName);
        price = findViewById(R.id.price);
        startBill = findViewById(R.id.startBill);
        endBill = findViewById(R.id.endBill);
        total = findViewById(R.id.total);
        used = findViewById(R.id.used);
        result = findViewById(R.id.result);
        creditPackage = findViewById(R.id.creditPackage);
        status = findViewById(R.id.status);

        layoutDetailsNewWe = findViewById(R.id.detailsNewWe);
        layoutPreAmount = findViewById(R.id.layoutPreAmount);
        layoutStatus = findViewById(R.id.layoutStatus);

        // Runs only after all views are found, because assign ends in setData, which writes into
        // them.
        assign();
    }

    private PrinterUtils printerUtils;
    /**
     * Set on the first Bluetooth print, so printBluetooth sends the image at most once per
     * activity instance; later calls skip printing but still open Result.
     */
    private boolean checkIsPrint = false;

    private void assign() {

        printerUtils = new PrinterUtils(this);
        // Registers this activity so PrinterUtils can call printImage back.
        printerUtils.setListner(this);

        utilsFunctions = new UtilsFunctions();
        progress = new Progress(this);
        companyData = new CompanyData(this);

        // Used by getServiceCost; payBillRetrofit builds its own Api instance instead.
        apiService = Service.getService().creatRetrofite();
        getUserData();
        // Comes last because it ends by filling the views found in init.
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
        // The enquiry arrives as the Serializable extra "BillDetails"; when it is absent, every
        // field it would fill stays null.
        final ModelEnquiryWe billDetailsModel = (ModelEnquiryWe) getIntent().getSerializableExtra("BillDetails");
        if (billDetailsModel != null) {
            Amount = billDetailsModel.getAmountInServiceProvider();
            ServiceCost = billDetailsModel.getServiceCost();
            Commission = billDetailsModel.getCommission();
            TotalAmount = billDetailsModel.getEndUserPay();
            BalancePayable = billDetailsModel.getBalancePayable();
            NoteTheDateOfPayment = billDetailsModel.getNoteTheDateOfPayment();
            CustomerName = billDetailsModel.getCustomerName();
            NewServiceId = billDetailsModel.getNewServiceId();

            Status = billDetailsModel.getStatus();
            PreAmount = billDetailsModel.getPrePayment();
            listOffers = billDetailsModel.getOffers();
            listPackages = billDetailsModel.getPackages();

        }

        // Phone and Title are read whether or not the model was present.
        Phone = getIntent().getStringExtra("Phone");
        Title = getIntent().getStringExtra("Title");

        setData();
    }

    private void setData() {

        // A null status or pre-payment hides its whole row instead of showing an empty value.
        if (Status != null) {
            status.setText(Status);
        }else {
            layoutStatus.setVisibility(View.GONE);
        }

        if (PreAmount != null) {
            creditPackage.setText(PreAmount);
        }else {
            layoutPreAmount.setVisibility(View.GONE);
        }

        if (listOffers.size() == 0){
            layoutOffers.setVisibility(View.GONE);
        }else {
            layoutOffers.setVisibility(View.VISIBLE);
            setOffers(listOffers);
        }

        if (listPackages.size() == 0) {
            layoutDetailsNewWe.setVisibility(View.GONE);
        } else {
            layoutDetailsNewWe.setVisibility(View.VISIBLE);
            // Only the first package is displayed, even when the list holds several.
            String amount = listPackages.get(0).getAmount();
            String offer = listPackages.get(0).getOfferName();
            String start = listPackages.get(0).getEffectiveTime();
            String end = listPackages.get(0).getExpireTime();

            Cota cota = listPackages.get(0).getCota();
            String totalInitialA = cota.getTotalInitialAmount();
            String resultA = cota.getResult();
            String unUseA = cota.getTotalUnusedAmount();

            total.setText(totalInitialA);
            result.setText(resultA);

            // Both cota amounts must parse as numbers; for example, total "100" and unused "35.5"
            // give used 64.5, shown as "64.5", while a whole result such as 100 minus 0 shows as
            // "100.0".
            double totalD = Double.parseDouble(totalInitialA);
            double unUseD = Double.parseDouble(unUseA);
            double usedD = totalD - unUseD;
            used.setText("" + usedD);

            price.setText(amount);
            offerName.setText(offer);
            startBill.setText(start);
            endBill.setText(end);
        }

        name_t.setText(CustomerName);
        amount.setText(Amount);
        Serv_cost.setText(ServiceCost);
        Comm_Cost.setText(Commission);
        Total_Amount.setText(TotalAmount);

        textTitle.setText(Title);

        // The update button always becomes visible, so the user can replace the enquired amount.
        updateBill.setVisibility(View.VISIBLE);

        // With no payable balance the pay button is hidden, and only the update and inquiry path
        // remains.
        if (!BalancePayable) {
            pay.setVisibility(View.GONE);
        } else {
            pay.setVisibility(View.VISIBLE);
        }
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WePayment.this, InternetBillsCategories.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay button is disabled once the request starts, so a second tap cannot send
                // another payment while the first one runs.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    progress.showProgress(false);
                    pay.setEnabled(false);
                    payBillRetrofit();
                } else {
                    Toast.makeText(WePayment.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast and sends nothing.
                if (!textWeBill.getText().toString().isEmpty()) {
                    double numA = Double.parseDouble(textWeBill.getText().toString());
                    // Amounts below 5 are rejected before any request; the text must parse as a
                    // number.
                    if (numA < 5) {
                        Toast.makeText(WePayment.this, getResources().getString(R.string.validate5), Toast.LENGTH_SHORT).show();
                    } else {
                        // The field and the button stay locked while the request runs; they are
                        // unlocked again only on failure or an unsuccessful response.
                        inquiry.setClickable(false);
                        textWeBill.setEnabled(false);
                        progress.showProgress(true);
                        getServiceCost(textWeBill.getText().toString());
                    }
                } else {
                    Toast.makeText(WePayment.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        updateBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to edit mode: the pay and amount views and the bill summary are hidden,
                // and the input is pre-filled with the current Amount for the user to change.
                updateBill.setVisibility(View.GONE);
                pay.setVisibility(View.GONE);

                inquiry.setVisibility(View.VISIBLE);
                textWeBill.setVisibility(View.VISIBLE);
                textWeBill.setText(Amount);
                amount.setVisibility(View.GONE);
                linBill.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks the server for the cost of paying amountWe on NewServiceId, then rebuilds the bill
     * summary from the reply and decides, using the user's stored credit, whether to offer the pay
     * button.
     */
    private void getServiceCost(final String amountWe) {

        retrofit2.Call<ModelServiceCost> call = apiService.getServiceCost(token, userID, NewServiceId, amountWe);
        call.enqueue(new Callback<ModelServiceCost>() {
            @Override
            public void onResponse(retrofit2.Call<ModelServiceCost> call, Response<ModelServiceCost> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // Cost fields are read unless the status is the token marker, which logs
                        // the user out instead.
                        String isTokenIn = response.body().getStatus();
                        // If getStatus returns null, equals throws; the empty catch swallows it,
                        // and execution goes on to read the cost fields.
                        if (isTokenIn.equals("tookeen not found")) {
                            userData.logout();
                            Intent intent = new Intent(WePayment.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                        double serviceCost = response.body().getCost();
                        double commission = response.body().getReturns();

                        // Only the service cost is added to the amount, and commission is not; for
                        // example, cost 2.5 on "50" gives TotalAmount "52.5".
                        double total = serviceCost + Double.parseDouble(amountWe);

                        TotalAmount = total + "";
                        // The typed text becomes the Amount that payBillRetrofit sends and the
                        // receipts print.
                        Amount = amountWe;
                        Commission = commission + "";

                        amount.setText(Amount);
                        Serv_cost.setText(serviceCost + "");
                        Comm_Cost.setText(Commission + "");
                        Total_Amount.setText(TotalAmount + "");

                        // The summary is shown again and the inquiry button is hidden; the input
                        // stays visible but disabled.
                        linBill.setVisibility(View.VISIBLE);
                        inquiry.setVisibility(View.GONE);

                        double mainCredit = Double.parseDouble(userData.getCredit());
                        // The text "0" hides pay. Otherwise credit must be strictly greater than
                        // the amount: credit 50 with amount "50" shows only the credit toast and
                        // leaves pay hidden.
                        if (Amount.equals("0")) {
                            pay.setVisibility(View.GONE);
                        } else {
                            if (mainCredit > Double.parseDouble(Amount)) {
                                pay.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(WePayment.this, getResources().getString(R.string.notenough_credit), Toast.LENGTH_SHORT).show();
                            }
                        }
                } else {
                    // On an unsuccessful or empty response, the inputs are unlocked so the user
                    // can try again.
                    inquiry.setClickable(true);
                    textWeBill.setEnabled(true);
                    Toast.makeText(WePayment.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ModelServiceCost> call, Throwable t) {
                progress.hideProgress();
                inquiry.setClickable(true);
                textWeBill.setEnabled(true);
                // The toast is chosen by the throwable's type: timeout, Volley ServerError, or
                // anything else.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(WePayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(WePayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(WePayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the current bill fields as a payment and, on success, stores the invoice id and starts
     * the printer path that matches the user's printer type.
     */
    private void payBillRetrofit() {
        Api apiService = Service.getService().creatRetrofite();
        // Phone comes from the Intent, and the remaining values come from the enquiry or from the
        // latest cost inquiry.
        retrofit2.Call<PayBill> call = apiService.payBill(userID, token, "195", Phone,
                "", Amount, TotalAmount, Commission, CustomerName, NoteTheDateOfPayment, "");
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String Response = response.body().getResponse();
                        // Only "Success" and "Error" are handled; any other response text does
                        // nothing beyond hiding the progress.
                        if (Response.equals("Success")) {

                            operationID = response.body().getInvoiceId();

                            progress.hideProgress();
                            Toast.makeText(WePayment.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                            // A wireless printer prints and then navigates inside printMobiwire.
                            // Bluetooth continues through the PrinterUtils listener, and any other
                            // printer type leaves the user on this screen.
                            if (printerType.equals("wireless")) {
                                printMobiwire();
                            } else if (printerType.equals("bluetooth")) {
                                printerUtils.setBluetooth();
                            }

                        } else if (Response.equals("Error")) {

                            String message = response.body().getMessage();

                            // The message must match exactly, including the trailing space, to log
                            // the user out; any other message is shown as a toast.
                            if (message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent = new Intent(WePayment.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(WePayment.this, message, Toast.LENGTH_SHORT).show();
                                progress.hideProgress();
                            }
                        }

                    } else {
                        progress.hideProgress();
                        Toast.makeText(WePayment.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                    }
                } else {
                    progress.hideProgress();
                    Toast.makeText(WePayment.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progress.hideProgress();
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(WePayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(WePayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(WePayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setOffers(ArrayList<String> list) {
        // A new adapter is created on each call, replacing any earlier one.
        AdapterPackagesWe adapter = new AdapterPackagesWe(list);
        recyclePackages.setLayoutManager(new LinearLayoutManager(this));
        recyclePackages.setAdapter(adapter);
    }

    /**
     * Prints a text receipt on the built-in printer when its paper status and voltage allow it,
     * then opens Result with keyR "4" whatever the outcome, including after an exception.
     */
    private void printMobiwire() {
        Printer printer = Printer.getInstance();

        try {
            // Paper status 0 warns and still prints, 1 prints, 2 warns and skips, anything else skips
            boolean canPrint = true;
            switch (printer.getPaperStatus()) {
                case 0: {
                    progress.Diaolg_erro(this);
                    break;
                }
                case 1: {
                    break;
                }
                case 2: {
                    progress.Diaolg_erro(this);
                    canPrint = false;
                    break;
                }
                default: {
                    canPrint = false;
                    break;
                }
            }

            if (canPrint) {
                // A failed voltage check shows the error dialog and prints nothing.
                if (printer.voltageCheck()) {

                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();
                    String type = Title;

                    printer.printPhoto(R.drawable.logo_mobiwire, this);

                    printer.printTextCenter(type, false);
                    // A name judged to be Arabic is printed as it is; any other name is reversed
                    // first and printed with the flag set to true.
                    if (utilsFunctions.isProbablyArabic(CustomerName))
                        printer.printTextCenter(CustomerName, false);
                    else
                        printer.printTextCenter(utilsFunctions.reverse(CustomerName), true);
                    printer.printText(" رقم التليفون : " + Phone, true);
                    printer.printText(" قيمة الفاتورة : " + Amount, true);
                    printer.printText(" اجمالي التكلفة : " + TotalAmount, true);

                    // The invoice line is skipped only when operationID is the text "null"; an
                    // empty id is still printed.
                    if (!operationID.equals("null"))
                        printer.printText(" رقم العملية : " + operationID, true);

                    printer.printText("-------------------------------", true);
                    printer.printText("الوقت : " + time, true);
                    printer.printText("التاريخ : " + date, true);
                    printer.printText("اسم المركز : " + centerName, true);
                    printer.printText("-------------------------------", true);

                    printer.printTextCenter("خدمة العملاء", false);
                    printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                    // Three empty lines close the receipt.
                    printer.printText("", true);
                    printer.printText("", true);
                    printer.printText("", true);
                } else {
                    progress.Diaolg_erro(this);
                }
            }

        } catch (Exception ex) {
            // Any printer exception shows the error dialog and is logged; the navigation below
            // still runs.
            progress.Diaolg_erro(this);
            Log.e("**err", ex.toString());
        }


        Intent intent = new Intent(this, Result.class);
        intent.putExtra("keyR", "4");
        intent.putExtra("typeR", Title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    public void generateImage() {
        // Get original image and only it's width because we will not read it's height anymore
        final Bitmap mutableBitmap = BitmapFactory.decodeResource(
                this.getResources(), R.drawable.newimage);


        // Create a bitmap that we can edit (same width as the original)
        Bitmap bitmap = Bitmap.createBitmap(mutableBitmap.getWidth(), 550, Bitmap.Config.ARGB_4444);

        // This is what we will draw into
        Canvas canvas = new Canvas(bitmap);

        // Our class that handles the drawing
        TextUtils draw = new TextUtils(canvas, this);

        // draw white bitmap
        draw.initCanvas(bitmap);

        // draw our photo
        draw.drawImage(bitmap.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String type = Title;

        //------------------------------------------------------------------------------------------
        draw.setTextSize(22);
        // The title uses size 22 and the rest of the lines use size 20.
        draw.drawTextCenter(type, 170);

        draw.setTextSize(20);
        draw.drawTextRight("رقم التليفون : " + Phone, 205);
        draw.drawTextRight("قيمة الشحن : " + Amount, 235);
        draw.drawTextRight("اجمالي التكلفة : " + TotalAmount, 265);

        // Unlike the wireless receipt, the invoice line is always drawn here.
        draw.drawTextRight("رقم العملية : " + operationID, 295);

        draw.drawTextCenter("-----------------------------------------", 325);

        draw.drawTextRight("الوقت : " + time, 355);
        draw.drawTextRight("التاريخ : " + date, 385);
        draw.drawTextRight("اسم المركز : " + centerName, 415);

        draw.drawTextCenter("-----------------------------------------", 445);

        draw.drawTextCenter("خدمة العملاء", 475);
        // The phone and website are drawn as they are here, while the wireless receipt reverses
        // them.
        draw.drawTextCenter(companyData.getPhone(), 505);
        draw.drawTextCenter(Info.Website, 535);
        //------------------------------------------------------------------------------------------

        final Bitmap b = printerUtils.convertGreyImg(bitmap);
        printBluetooth(b);

    }

    /**
     * Runs the print on an RxJava io thread, then switches to the main thread to hide the print
     * progress and open Result without extras.
     */
    private void printBluetooth(final Bitmap b) {
        // Observable with some operations (callable)
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // The io thread is held for 12 seconds after the image is sent, so Result
                        // opens only after that delay.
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
                        // progressPrint is created in printImage, which is the method that leads
                        // here.
                        progressPrint.hideProgress();

                        Intent intent = new Intent(WePayment.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                });
    }


    @Override
    public void printImage() {
        // A fresh progress dialog is created for each callback, then the receipt image is built
        // and sent.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when the connection was never bound; that exception is printed
            // and ignored.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The device receiver is unregistered on every stop; if it was not registered, the
            // exception is printed and ignored.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
