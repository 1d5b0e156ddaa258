/*
 * Runs a mobile bill payment screen: the user enters an 11-digit phone number, the server is
 * queried for the bill, and a dialog shows the amount, service cost and total with a pay button.
 * For some services with a pending invoice, the dialog also lets the user enter a new value, which
 * is re-costed on the server and written back into the same dialog fields and shared amount
 * strings. Paying sends those shared strings to the server, then prints a receipt on either a
 * built-in printer or a Bluetooth printer chosen by the stored printer type. After printing, the
 * Result screen opens with the task cleared. The flow must run in order: enquiry fills the fields
 * and creates the progress indicator, and the dialog, pay, re-costing and printing all read them.
 */
package com.drarevel.masterpay.Activities.PaymentServices.MobileBills;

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
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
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
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Activity for one mobile bill service, chosen by the ServiceID intent extra; it is registered as
 * the PrinterUtils listener so Bluetooth printing can call back into printImage.
 */
public class MobileBills extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private TextView textTitle;
    private LinearLayout back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bills);
        init();
        onClick();
    }

    /**
     * Text field holding the subscriber number; its text is copied into txt_phone_num only when
     * enquiry is pressed and the length check passes.
     */
    private EditText phone_num;
    /**
     * Views inside the enquiry dialog; they are only set after showDialogInquiry runs, so the
     * re-costing callback depends on that dialog having been shown first.
     */
    private TextView txt_bill, txt_serviceCost, txt_totalCost, txt_phone, txt_space, txt_sure;
    private Api apiService;
    private Progress progress, progressNewValue;
    private UserData userData;
    private String token, userID;
    private String ServiceID;
    private String ServiceName;
    private Dialog dialogEnquiry, dialog;
    private Button enquiry, updateBill, cancel, pay;
    /**
     * Bill amount as a string. The enquiry response sets it, and getServiceCost replaces it with
     * the user's new value; payBill and both receipt layouts read whichever was set last.
     */
    private String amount;
    /**
     * Invoice id from a successful payment; it stays empty until then, and the built-in printer
     * skips it when the server sent the text "null".
     */
    private String operationID = "";
    private String amountDialog = "";
    /**
     * ServiceCost, Commission and totalAmount follow the same rule as amount: enquiry sets them,
     * re-costing overwrites them with numbers turned into text, and payBill sends them unchanged.
     */
    private String ServiceCost;
    private String Commission;
    private String totalAmount;
    private String txt_phone_num;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private String printerType;
    private PrinterUtils printerUtils;
    private Progress progressPrint;
    /**
     * Set once the first Bluetooth print starts and never reset, so a later printImage callback on
     * the same activity navigates away without printing again.
     */
    private boolean checkIsPrint = false;
    private String centerName;
    /**
     * Boxed values from the enquiry response; showDialogInquiry unboxes both, so the response must
     * supply them.
     */
    private Boolean BalancePayable, InvoiceIsPending;
    private String NewServiceId;
    private double cost ;
    private double returns ;
    /**
     * Stored user credit as text; re-costing parses it as a double to decide whether the new total
     * can be paid.
     */
    private String credit ;

    /**
     * Binds the toolbar and form views before assign(), because getService() writes the title into
     * textTitle.
     */
    private void init() {
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        phone_num = findViewById(R.id.phone_num);
        enquiry = findViewById(R.id.enquiry);
        assign();
    }

    /**
     * Builds the Retrofit API client and the printer helpers, then loads the service name and user
     * session; every later request reads the token and userID stored here.
     */
    private void assign() {
        apiService = Service.getService().creatRetrofite();
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);
        getService();
        getUserData();
    }


    /**
     * Maps the ServiceID extra to a title string resource; an ID not listed leaves ServiceName
     * null, and since Java cannot switch on a null String, the extra must be present or onCreate
     * throws.
     */
    private void getService() {
        ServiceID = getIntent().getStringExtra("ServiceID");
        switch (ServiceID) {
            case "4":
                ServiceName = getResources().getString(R.string.Vodafone_mobile_bill);
                break;
            case "71":
                ServiceName = getResources().getString(R.string.etislat_mobile_bill);
                break;
            case "5":
                ServiceName = getResources().getString(R.string.orange_mobile_bill);
                break;
            case "6":
                ServiceName = getResources().getString(R.string.etislat_mobile_bill);
                break;
            case "109":
                ServiceName = getResources().getString(R.string.we_mobile_bill);
                break;

        }
        textTitle.setText(ServiceName);
    }

    /**
     * Caches the session token, user ID, centre name, printer type and credit from UserData; these
     * are read once at creation and not refreshed during the screen's life.
     */
    private void getUserData() {

        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
        credit = userData.getCredit();
    }

    private void onClick() {
        // Back returns to MobileBillsCategory with the task cleared, so this screen is not left on
        // the back stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileBills.this, MobileBillsCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks connectivity first, then requires exactly 11 characters; "0123456789" (10
                // characters) shows the num_11 toast and sends no request.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    txt_phone_num = phone_num.getText().toString();
                    if (txt_phone_num.length() != 11) {
                        Toast.makeText(MobileBills.this, getResources().getString(R.string.num_11), Toast.LENGTH_SHORT).show();
                    } else {
                        // Disables the button so a second tap cannot start a parallel enquiry.
                        // Only the error paths enable it again, so after a successful enquiry the
                        // user continues through the dialog.
                        enquiry.setClickable(false);
                        // Creates the shared progress indicator here; the pay button and
                        // printMobiwire reuse this same object, so those steps can only happen
                        // after an enquiry.
                        progress = new Progress(MobileBills.this);
                        progress.showProgress(false);
                        enquiryBill();
                    }
                } else {
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Sends the enquiry for the current service and phone number with the session credentials;
     * results come back asynchronously on the main thread through the Retrofit callback.
     */
    private void enquiryBill() {
        Call<ModelEnquiry> call = apiService.enquiry("v2", "", userID, token, ServiceID, txt_phone_num, "");
        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {

                progress.hideProgress();
                // Reads the body only when the HTTP call succeeded and a body was parsed; anything
                // else is treated as a generic retry case.
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry modelEnquiry = response.body();
                    String Response = modelEnquiry.getResponse();
                    String Message = modelEnquiry.getMessage();

                    // On "Success" the amounts and flags are stored in fields before
                    // showDialogInquiry reads them, so this order of assignments must come first.
                    if (Response.equals("Success")) {
                        amount = modelEnquiry.getAmountInServiceProvider();
                        ServiceCost = modelEnquiry.getServiceCost();
                        Commission = modelEnquiry.getCommission();
                        totalAmount = modelEnquiry.getEndUserPay();
                        BalancePayable = modelEnquiry.getBalancePayable();
                        InvoiceIsPending = modelEnquiry.getInvoiceIsPending();
                        NewServiceId = modelEnquiry.getNewServiceId();
                        showDialogInquiry();
                    } else if (Response.equals("Error") && Message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(MobileBills.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        enquiry.setClickable(true);
                        Toast.makeText(MobileBills.this, Message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    enquiry.setClickable(true);
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progress.hideProgress();
                enquiry.setClickable(true);
                // Failures are sorted by type: a socket timeout gets the not-connected message, a
                // Volley ServerError gets err_try, and every other throwable gets try_again.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Builds the confirmation dialog from the stored enquiry fields and wires its buttons; the
     * view fields it sets are later reused by the re-costing callback.
     */
    private void showDialogInquiry() {
        dialogEnquiry = new Dialog(this);
        dialogEnquiry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEnquiry.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogEnquiry.setContentView(R.layout.diaolg_aircharge);

        txt_bill = dialogEnquiry.findViewById(R.id.passport_bill);
        txt_serviceCost = dialogEnquiry.findViewById(R.id.passport_serviceCost);
        txt_totalCost = dialogEnquiry.findViewById(R.id.passport_totalCost);
        txt_phone = dialogEnquiry.findViewById(R.id.phone_number_air);
        txt_space = dialogEnquiry.findViewById(R.id.textSpace);
        txt_sure = dialogEnquiry.findViewById(R.id.textSure);


        LinearLayout lin_phone = dialogEnquiry.findViewById(R.id.lin_phone);
        cancel = dialogEnquiry.findViewById(R.id.no);
        pay = dialogEnquiry.findViewById(R.id.yes);
        updateBill = dialogEnquiry.findViewById(R.id.updateBill);


        txt_bill.setText(amount);
        txt_totalCost.setText(totalAmount);
        txt_serviceCost.setText(ServiceCost);
        txt_phone.setVisibility(View.VISIBLE);
        txt_phone.setText(txt_phone_num);
        lin_phone.setVisibility(View.VISIBLE);

        dialogEnquiry.show();

        // An unpayable balance hides the pay button and its prompt, and the cancel button shows
        // the not-enough-credit text instead.
        if (!BalancePayable) {

            pay.setVisibility(View.GONE);
            txt_space.setVisibility(View.GONE);
            txt_sure.setVisibility(View.GONE);
            cancel.setText(getResources().getString(R.string.notenough_credit));

        }

        // A zero bill ("0" or "0.00" both parse to 0.0) hides pay and updateBill and shows the
        // zero-bill text; amount must parse as a number or this throws.
        if (Double.parseDouble(amount) == 0) {
            pay.setVisibility(View.GONE);
            txt_space.setVisibility(View.GONE);
            txt_sure.setVisibility(View.GONE);
            cancel.setText(getResources().getString(R.string.billIsZero));
            updateBill.setVisibility(View.GONE);
        }

        // This check runs last, so it alone decides updateBill's visibility: only IDs "5" and "4"
        // with a pending invoice show it, even after the zero-bill branch hid it.
        if (InvoiceIsPending && (ServiceID.equals("5") || ServiceID.equals("4"))) {
            updateBill.setVisibility(View.VISIBLE);
        } else {
            updateBill.setVisibility(View.GONE);
        }


        updateBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    showDialogEdit();
                } else {
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Pay is disabled before the request so a double tap cannot submit twice; only
                    // the failure paths in payBill enable it again.
                    pay.setClickable(false);
                    progress.showProgress(false);
                    payBill();
                } else {
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEnquiry.dismiss();
            }
        });


    }

    /**
     * Asks the server to cost newValue under NewServiceId and, on success, rewrites the dialog and
     * shared amount fields with the result; progressNewValue must already exist because both
     * callbacks hide it.
     */
    private void getServiceCost(final String newValue) {
        Call<ModelServiceCost> call = apiService.getServiceCost(token, userID, NewServiceId, newValue);
        call.enqueue(new Callback<ModelServiceCost>() {
            @Override
            public void onResponse(Call<ModelServiceCost> call, Response<ModelServiceCost> response) {
                progressNewValue.hideProgress();

                if (response.isSuccessful() && response.body() != null) {

                    try {
                        // A status equal to the token-missing text logs out and goes to Login; any
                        // other non-null status does nothing, so the dialog keeps its old values.
                        if (response.body().getStatus().equals("tookeen not found")) {
                            userData.logout();
                            Intent intent = new Intent(MobileBills.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // A body without a status carries the recalculated cost
                        cost = response.body().getCost();
                        returns = response.body().getReturns();
                        double bill;
                        try {
                            // The new value must be a whole number. For example, "150.5" fails to
                            // parse, shows a toast and returns, leaving the edit dialog open and
                            // the old amounts in place.
                            bill = Integer.parseInt(newValue);
                        } catch (NumberFormatException nfe) {
                            Toast.makeText(MobileBills.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Worked example: newValue "150" and cost 5.0 give totalCost 155.0, so
                        // totalAmount becomes "155.0" and ServiceCost becomes "5.0".
                        double totalCost = bill + cost;
                        dialog.dismiss();
                        amount = newValue;
                        ServiceCost = cost + "";
                        Commission = returns + "";
                        totalAmount = totalCost + "";
                        txt_bill.setText(amount);
                        txt_serviceCost.setText(ServiceCost);
                        txt_totalCost.setText(totalAmount);
                        updateBill.setVisibility(View.VISIBLE);
                        // Compares the new total with the cached credit: with credit "100" and
                        // total 155.0, pay is hidden; with credit "200", pay and its prompt come
                        // back and cancel shows the plain "no" text.
                        if (totalCost > Double.parseDouble(credit)) {
                            pay.setVisibility(View.GONE);
                            txt_space.setVisibility(View.GONE);
                            txt_sure.setVisibility(View.GONE);
                            cancel.setText(getResources().getString(R.string.notenough_credit));
                        } else {
                            pay.setVisibility(View.VISIBLE);
                            txt_space.setVisibility(View.VISIBLE);
                            txt_sure.setVisibility(View.VISIBLE);
                            cancel.setText(getResources().getString(R.string.no));
                        }
                    }
                } else {
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ModelServiceCost> call, Throwable t) {
                progressNewValue.hideProgress();

                if (t instanceof SocketTimeoutException)
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();            }
        });




    }

    /**
     * Shows a small dialog for entering a replacement bill value; each accept press creates a new
     * progress indicator and sends another re-costing request.
     */
    private void showDialogEdit() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_editvalue);
        dialog.show();

        Button btnAcceptvalue = (Button) dialog.findViewById(R.id.btnNewValue_orange);
        final EditText edit_newValue = (EditText) dialog.findViewById(R.id.editNewValue_orange);
        btnAcceptvalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is sent as is; checking that it is a whole number happens only
                // after the server replies.
                amountDialog = edit_newValue.getText().toString();
                progressNewValue = new Progress(MobileBills.this);
                progressNewValue.showProgress(false);
                getServiceCost(amountDialog);

            }
        });
    }

    /**
     * Submits the payment with the current amount, totalAmount and Commission fields, so after a
     * re-costing the recalculated values are the ones charged.
     */
    private void payBill() {
        Call<PayBill> call = apiService.payBill(userID, token, ServiceID, txt_phone_num, "", amount, totalAmount, Commission, "", "", "");
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {

                    String Responce = response.body().getResponse();
                    String Message = response.body().getMessage();
                    // On success the invoice id is stored before printing, because both receipt
                    // layouts include it. The printer type picks the path: "wireless" prints at
                    // once, "bluetooth" starts the Bluetooth flow, and any other value prints
                    // nothing and stays on this screen.
                    if (Responce.equals("Success")) {
                        operationID = response.body().getInvoiceId();
                        Toast.makeText(MobileBills.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        }else if (printerType.equals("bluetooth")){
                            printerUtils.setBluetooth();
                        }

                    } else if (Responce.equals("Error") && Message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(MobileBills.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MobileBills.this, Message, Toast.LENGTH_SHORT).show();
                        // A server-side refusal enables pay again so the user can retry from the
                        // same dialog.
                        pay.setClickable(true);
                    }
                } else {
                    pay.setClickable(true);
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progress.hideProgress();
                pay.setClickable(true);
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });


    }



    /**
     * Prints the receipt line by line on the built-in printer according to paper status, then
     * always opens the Result screen, even when printing failed or was skipped.
     */
    private void printMobiwire() {

        Printer printer = Printer.getInstance();
        try {
            int status = printer.getPaperStatus();
            // Status 0 falls through into the status 1 branch; status 2 shows the error dialog;
            // any other status prints nothing, and the method still navigates on.
            switch (status) {
                case 0:
                    // No paper: warn, then still try to print
                    Toast.makeText(MobileBills.this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:
                    // Printing goes ahead only when the voltage check passes; otherwise the shared
                    // progress object shows its error dialog.
                    if (printer.voltageCheck()) {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();
                        String mobileNumber = "رقم التليفون : " + txt_phone_num;
                        String serviceCost = "قيمة الشحن : " + amount;
                        String totalPrice = "اجمالي التكلفة : " + totalAmount;
                        String transactionID = " رقم العملية : " + operationID;
                        String center = "اسم المركز : " + centerName;


                        printer.printPhoto(R.drawable.logo_mobiwire, this);
                        printer.printTextCenter(ServiceName, false);
                        printer.printText(mobileNumber, true);
                        printer.printText(serviceCost, true);
                        printer.printText(totalPrice, true);
                        // Compares with the four-letter text "null" rather than a null reference,
                        // so an empty operationID would still print the label line.
                        if (!operationID.equals("null")) {
                            printer.printText(transactionID, true);

                        }
                        printer.printText("-------------------------------", true);
                        printer.printText("الوقت : " + time, true);
                        printer.printText("التاريخ : " + date, true);
                        printer.printText(center, true);
                        printer.printText("-------------------------------", true);
                        printer.printTextCenter("خدمة العملاء", false);

                        // Phone and website are passed through utilsFunctions.reverse before
                        // centring, and the footer text is reversed only when it is not detected
                        // as Arabic.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                        if (utilsFunctions.isProbablyArabic(companyData.getTextBelow())) {
                            printer.printTextCenter(companyData.getTextBelow(), true);
                        } else {
                            printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);
                        }
                        // Three empty lines feed paper past the last printed line.
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);

                    } else {
                        progress.Diaolg_erro(MobileBills.this);
                    }
                    break;
                case 2:
                    progress.Diaolg_erro(MobileBills.this);
                    break;
            }
        } catch (Exception e) {
            progress.Diaolg_erro(MobileBills.this);
        }

        Intent intent = new Intent(MobileBills.this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    /**
     * Draws the Bluetooth receipt onto a bitmap as wide as the newimage drawable and 550 pixels
     * high, then converts it to grey and hands it to printBluetooth.
     */
    public void generateImage() {
        Bitmap newImage = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int imageWidth = newImage.getWidth();
        Bitmap b = Bitmap.createBitmap(imageWidth, 550, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(b);
        TextUtils textUtils = new TextUtils(canvas, this);
        textUtils.initCanvas(b);
        textUtils.drawImage(imageWidth);

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String mobileNumber = "رقم التليفون : " + txt_phone_num;
        String serviceCost = "قيمة الشحن : " + amount;
        String totalPrice = "اجمالي التكلفة : " + totalAmount;
        String transactionID = "رقم العملية : " + operationID;
        String center = "اسم المركز : " + centerName;

        // Rows start at y = 170 for the title; the next row sits 35 pixels lower and later rows
        // step by 30, so for example the total line is drawn at 170 + 95 = 265.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter(ServiceName, 170);
        textUtils.setTextSize(20);
        textUtils.drawTextRight(mobileNumber, 170 + 35);
        textUtils.drawTextRight(serviceCost, 170 + 65);
        textUtils.drawTextRight(totalPrice, 170 + 95);
        textUtils.drawTextRight(transactionID, 170 + 125);
        textUtils.drawTextCenter("-----------------------------------------", 170 + 155);
        textUtils.drawTextRight("الوقت : " + time, 170 + 185);
        textUtils.drawTextRight("التاريخ : " + date, 170 + 215);
        textUtils.drawTextRight(center, 170 + 245);
        textUtils.drawTextCenter("-----------------------------------------", 170 + 275);
        textUtils.drawTextCenter("خدمة العملاء", 170 + 305);
        textUtils.drawTextCenter(companyData.getPhone(), 170 + 335);
        textUtils.drawTextCenter(Info.Website, 170 + 365);
        textUtils.setTextSize(18);
        // Unlike the built-in printer path, this footer and the phone and website lines are drawn
        // without reversing.
        textUtils.drawTextCenter(companyData.getTextBelow(), 170 + 395);
        printBluetooth(printerUtils.convertGreyImg(b));

    }

    /**
     * Runs the print on an IO thread and then returns to the main thread to hide progressPrint and
     * open Result; progressPrint must already be set by printImage.
     */
    private void printBluetooth(final Bitmap b) {

        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The flag means at most one picture print per activity instance; later calls skip
                // straight to navigation.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // Holds the background thread for 12 seconds after sending the picture, so
                        // the Result screen opens only after that pause.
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
                        progressPrint.hideProgress();
                        Intent intent = new Intent(MobileBills.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

    }


    /**
     * Listener callback from PrinterUtils; it creates progressPrint before building the image,
     * because printBluetooth hides it when it finishes.
     */
    @Override
    public void printImage() {
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }



    /**
     * Unbinds the shared printer service connection; an IllegalArgumentException for a service
     * that was never bound is caught and logged.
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
     * Unregisters the shared Bluetooth device receiver when the screen stops; unregisterReceiver
     * throws if the receiver was not registered, which is caught here.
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
