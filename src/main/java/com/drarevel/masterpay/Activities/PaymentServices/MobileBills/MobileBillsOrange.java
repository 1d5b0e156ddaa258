/*
 * Runs one mobile-bill payment from the user's input through to a printed receipt. The inquiry
 * button sends the phone and amount to the enquiry API, and a confirmation dialog then shows the
 * returned amounts. From that dialog the user can either re-quote a different amount through the
 * service-cost API or pay through the pay-bill API. A successful payment prints on the wireless
 * printer directly, or through the Bluetooth helper, which leads to a drawn receipt image. The
 * amounts, IDs, credit and customer name are kept in shared fields that each network callback
 * overwrites before the next step reads them.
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
import com.drarevel.masterpay.Activities.Home;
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
 * Registers itself as the printer helper's listener in assign, so printImage is the entry point
 * for the Bluetooth receipt path.
 */
public class MobileBillsOrange extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private LinearLayout back;
    private TextView textTitle;
    private Api apiService;
    private EditText textPhone, textValue;
    private String serviceName;
    private String Commission;
    private String token, centerName;
    /**
     * progressDialog is created by the inquiry click and later reused by the pay click and by the
     * wireless-print error dialogs, so those paths depend on an inquiry having run first.
     */
    private Progress progressPrint, progressDialog, progressNewValue;
    private UtilsFunctions utilsFunctions;
    /**
     * These hold the latest quote: Phone and Value come from the form, and the rest are filled by
     * enquiryBill and may be replaced by getServiceCost before payBill sends them.
     */
    private String Phone, Value, AmountInServiceProvider, ServiceCost, serviceID, EndUserPay;
    private String NewServiceId, userID;
    private Button pay, btn_inquiry;
    private PrinterUtils printerUtils;
    private Bitmap greyBitmap;
    private CompanyData companyData;
    /**
     * Decides whether the confirmation dialog offers the pay button; it comes from the server on
     * inquiry and is recomputed locally when a new amount is quoted.
     */
    private Boolean BalancePayable;
    /**
     * Holds the edit-value dialog so that the service-cost callback can dismiss it once a new
     * quote arrives.
     */
    private Dialog dialog;
    private UserData userData;
    /**
     * Set once the first Bluetooth print starts, so later printBluetooth calls skip printing and
     * only navigate home.
     */
    private boolean checkIsPrint = false;
    private String printerType;
    /**
     * Invoice id from a successful payment; the empty default means the wireless receipt prints an
     * empty operation line if the response never sets it.
     */
    private String operationID = "";
    private final Printer printer = Printer.getInstance();
    private String Credit;
    private String CustomerName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bills_orange);

        // init must run before onClick, because the listeners are attached to views and use fields
        // that init and assign look up.
        init();

        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);

        back = findViewById(R.id.back);

        textPhone = findViewById(R.id.phone_num);

        btn_inquiry = findViewById(R.id.enquiry);

        textValue = findViewById(R.id.value);


        // assign reads the intent extras and user data that every later API call needs, so it must
        // run after the views exist (it sets the toolbar title).
        assign();
    }

    private void assign() {
        apiService = Service.getService().creatRetrofite();
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);

        // The service id and name come from the launching activity; the id is sent with the
        // inquiry and payment and passed on to the result screen.
        serviceID = getIntent().getStringExtra("ServiceID");
        serviceName = getIntent().getStringExtra("ServiceName");
        textTitle.setText(serviceName);

        printerUtils = new PrinterUtils(this);
        // Registers this activity for printer callbacks; see printImage.
        printerUtils.setListner(this);
        getUserData();
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }


    /**
     * Wires the inquiry and back buttons; the other buttons belong to dialogs and are wired when
     * those dialogs are built.
     */
    private void onClick() {
        btn_inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(MobileBillsOrange.this.getApplicationContext()).isOnline()) {
                    // Both the phone and value fields must be non-empty; the value is not checked
                    // as a number here, unlike in the edit dialog.
                    if (!textPhone.getText().toString().isEmpty() && !textValue.getText().toString().isEmpty()) {
                        // Disabling the button until a response or failure arrives keeps a second
                        // tap from sending a duplicate inquiry.
                        btn_inquiry.setClickable(false);
                        progressDialog = new Progress(MobileBillsOrange.this);
                        progressDialog.showProgress(true);

                        Phone = textPhone.getText().toString();
                        Value = textValue.getText().toString();

                        enquiryBill();


                    } else {
                        Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileBillsOrange.this, MobileBillsCategory.class);
                // Clearing the task makes the category screen the new root, so the back stack
                // holds nothing behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void enquiryBill() {
        // Sends the API version tag, the entered value, the credentials, the service id and the
        // phone, with an empty final argument.
        Call<ModelEnquiry> call_enquiry = apiService.enquiry("v2", Value, userID, token, serviceID, Phone, "");
        call_enquiry.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> enquiryResponse) {
                // The spinner is hidden and the button re-enabled before the body is checked, so
                // every outcome leaves the form usable again.
                progressDialog.hideProgress();
                btn_inquiry.setClickable(true);
                if (enquiryResponse.isSuccessful() && enquiryResponse.body() != null) {

                    ModelEnquiry enquiry = enquiryResponse.body();
                    String status = enquiry.getResponse();
                    String message = enquiry.getMessage();
                    // On success, each quote field is replaced from the server response before the
                    // dialog reads them.
                    if (status.equals("Success")) {
                        AmountInServiceProvider = enquiry.getAmountInServiceProvider();
                        ServiceCost = enquiry.getServiceCost();
                        Commission = enquiry.getCommission();
                        EndUserPay = enquiry.getEndUserPay();
                        BalancePayable = enquiry.getBalancePayable();
                        // The remaining credit is kept so that getServiceCost can recompute
                        // BalancePayable without another inquiry.
                        Credit = enquiry.getLasttCredit();
                        // A separate service id returned by the inquiry; the service-cost lookup
                        // uses it instead of serviceID.
                        NewServiceId = enquiry.getNewServiceId();
                        CustomerName = enquiry.getCustomerName();

                        showDialogInquiry();
                    } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        startActivity(new Intent(MobileBillsOrange.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    } else {
                        Toast.makeText(MobileBillsOrange.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progressDialog.hideProgress();

                btn_inquiry.setClickable(true);
                // Timeouts, server errors and everything else each get their own toast, and the
                // same three-way split appears in the other two callbacks.
                if (t instanceof SocketTimeoutException)

                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();


                else if (t instanceof ServerError)
                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();


                else
                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Builds a new confirmation dialog from the current quote fields each time it is called; it
     * shows amount, cost, total, phone and, when one exists, the customer name.
     */
    private void showDialogInquiry() {


        final Dialog dialog_enquiry;
        TextView textBill, textPhoneC, cost, total, clientName, space, sure;
        LinearLayout lin_phone;
        Button no, updateBill;


        dialog_enquiry = new Dialog(this);
        dialog_enquiry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_enquiry.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_enquiry.setContentView(R.layout.diaolg_aircharge);
        textBill = dialog_enquiry.findViewById(R.id.passport_bill);
        cost = dialog_enquiry.findViewById(R.id.passport_serviceCost);
        total = dialog_enquiry.findViewById(R.id.passport_totalCost);
        textPhoneC = dialog_enquiry.findViewById(R.id.phone_number_air);
        clientName = dialog_enquiry.findViewById(R.id.clientName);
        space = dialog_enquiry.findViewById(R.id.textSpace);
        sure = dialog_enquiry.findViewById(R.id.textSure);
        lin_phone = dialog_enquiry.findViewById(R.id.lin_phone);
        no = dialog_enquiry.findViewById(R.id.no);
        // pay is a field, not a local, so payBill's callbacks can re-enable the button of the
        // dialog most recently shown.
        pay = dialog_enquiry.findViewById(R.id.yes);
        updateBill = dialog_enquiry.findViewById(R.id.updateBill);

        textBill.setText(AmountInServiceProvider);
        total.setText(EndUserPay);
        cost.setText(ServiceCost);
        textPhoneC.setVisibility(View.VISIBLE);
        textPhoneC.setText(Phone);
        if (CustomerName != null) {
            clientName.setVisibility(View.VISIBLE);
            clientName.setText(CustomerName);

        } else {
            clientName.setVisibility(View.GONE);
            // A missing customer name becomes an empty string, so later reads of CustomerName
            // never see null.
            CustomerName = "";

        }
        lin_phone.setVisibility(View.VISIBLE);
        dialog_enquiry.show();


        // Without enough balance the pay button and its prompt are hidden, and the cancel button's
        // text is changed to the insufficient-credit message.
        if (!BalancePayable) {
            pay.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
            sure.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
        }

        updateBill.setVisibility(View.VISIBLE);


        updateBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(MobileBillsOrange.this.getApplicationContext()).isOnline()) {
                    // Opens the edit-value dialog; a valid new amount there leads to
                    // getServiceCost, which rebuilds this confirmation with the new numbers.
                    showDialogEdit();
                } else {
                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(MobileBillsOrange.this.getApplicationContext()).isOnline()) {
                    // Blocks repeat taps while the payment is in flight; payBill re-enables it on
                    // any outcome other than success or the login redirect.
                    pay.setClickable(false);
                    // Reuses the Progress created on inquiry, passing false instead of the true
                    // used there.
                    progressDialog.showProgress(false);
                    payBill();

                } else {
                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }


            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_enquiry.dismiss();

            }
        });

    }

    /**
     * Re-quotes an amount the user edited. On the recompute path it overwrites the quote fields
     * and sets BalancePayable to total <= Credit, then re-shows the confirmation dialog. For
     * example, newValue "100" with cost 2.5 gives EndUserPay "102.5", which is payable when Credit
     * is "150".
     */
    private void getServiceCost(final String newValue) {


        // Uses NewServiceId from the last inquiry, not serviceID.
        Call<ModelServiceCost> call_getServiceCost = apiService.getServiceCost(token, userID, NewServiceId, newValue);
        call_getServiceCost.enqueue(new Callback<ModelServiceCost>() {
            @Override
            public void onResponse(Call<ModelServiceCost> call, Response<ModelServiceCost> serviceCostResponse) {
                progressNewValue.hideProgress();
                if (serviceCostResponse.isSuccessful() && serviceCostResponse.body() != null) {
                    // The recompute lives in the catch block, so it runs only when reading or
                    // comparing the status throws, for example when getStatus returns null. A
                    // non-null status other than the token message leaves everything unchanged.
                    try {
                        String status = serviceCostResponse.body().getStatus();
                        if (status.equals("tookeen not found")) {
                            userData.logout();
                            startActivity(new Intent(MobileBillsOrange.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }
                    } catch (Exception e) {

                        // Cost and returns arrive as doubles and are stored back as strings, so
                        // they print in Java's double form, such as "2.5" or "3.0".
                        double service_cost = serviceCostResponse.body().getCost();
                        double commission = serviceCostResponse.body().getReturns();
                        // newValue already parsed in showDialogEdit, so this parse succeeds for
                        // the same text.
                        double total = Double.parseDouble(newValue) + service_cost;
                        progressNewValue.hideProgress();

                        // Closes the edit dialog before the new confirmation dialog is built.
                        dialog.dismiss();
                        AmountInServiceProvider = newValue;
                        ServiceCost = service_cost + "";
                        Commission = commission + "";
                        EndUserPay = total + "";
                        // Credit comes from the last inquiry; the payable flag is worked out here
                        // on the client, not returned by this endpoint.
                        BalancePayable = total <= Double.parseDouble(Credit);
                        showDialogInquiry();
                    }
                } else {

                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<ModelServiceCost> call, Throwable t) {
                progressNewValue.hideProgress();
                if (t instanceof SocketTimeoutException)

                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();


                else if (t instanceof ServerError)
                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();


                else
                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();


            }
        });
    }

    /**
     * Shows a dialog for a replacement amount; only text that Double.parseDouble accepts is passed
     * to getServiceCost, and anything else shows the fill-all-fields toast and stays open.
     */
    private void showDialogEdit() {


        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_editvalue);
        dialog.show();

        Button button = dialog.findViewById(R.id.btnNewValue_orange);

        final EditText edit_newValue = dialog.findViewById(R.id.editNewValue_orange);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newValue = edit_newValue.getText().toString();
                try {
                    // The parse is used only as a check; its result is thrown away and the raw
                    // text is sent on.
                    Double.parseDouble(newValue);
                } catch (NumberFormatException e) {
                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A fresh Progress is used for the re-quote, separate from progressDialog, and
                // getServiceCost's callbacks hide it.
                progressNewValue = new Progress(MobileBillsOrange.this);
                progressNewValue.showProgress(false);
                getServiceCost(newValue);
            }
        });
    }


    /**
     * Submits the current quote fields. On success, it hands off to the wireless or Bluetooth
     * printing path chosen by the stored printer type.
     */
    private void payBill() {

        // Sends the quote as it stands after any re-quote: provider amount, end-user total and
        // commission, with the unused fields left as empty strings.
        Call<PayBill> call_payBill = apiService.payBill(userID, token, serviceID, Phone, "", AmountInServiceProvider, EndUserPay, Commission, "", "", "");
        call_payBill.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> payBillResponse) {
                progressDialog.hideProgress();
                if (payBillResponse.isSuccessful() && payBillResponse.body() != null) {
                    String status = payBillResponse.body().getResponse();
                    String message = payBillResponse.body().getMessage();
                    if (status.equals("Success")) {

                        // The invoice id is stored before printing, because printMobiwire reads
                        // operationID.
                        operationID = payBillResponse.body().getInvoiceId();
                        Toast.makeText(MobileBillsOrange.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                        // Printer types other than "wireless" or "bluetooth" print nothing and
                        // leave the user on this screen after the toast.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            // Starts the Bluetooth path; the drawn receipt is produced in
                            // printImage, this activity's listener method.
                            printerUtils.setBluetooth();
                        }

                    } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        startActivity(new Intent(MobileBillsOrange.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    } else {
                        Toast.makeText(MobileBillsOrange.this, message, Toast.LENGTH_SHORT).show();
                        // On a declined payment the pay button is enabled again so the user can
                        // retry from the same dialog.
                        pay.setClickable(true);

                    }
                } else {
                    pay.setClickable(true);
                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                pay.setClickable(true);
                if (t instanceof SocketTimeoutException)

                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();


                else if (t instanceof ServerError)
                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();


                else
                    Toast.makeText(MobileBillsOrange.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();


            }
        });
    }

    /**
     * Checks the paper status and prints a text receipt on the built-in printer, showing an error
     * dialog for status 0 or 2, a failed voltage check or any exception. It then opens the result
     * screen whatever the outcome.
     */
    private void printMobiwire() {
        try {
            // Only the values 0, 1 and 2 are handled; any other status prints nothing and falls
            // through to the result screen.
            int i = printer.getPaperStatus();
            switch (i) {
                case 0: {
                    progressDialog.Diaolg_erro(MobileBillsOrange.this);
                }
                case 1: {

                    //if Voltage is ok
                    if (printer.voltageCheck()) {

                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();

                        String name = serviceName;

                        // Prints the logo first and then the service name as a centred heading.
                        printer.printPhoto(R.drawable.logo_mobiwire, this);
                        printer.printTextCenter(name, true);


                        printer.printText("رقم التليفون : " + Phone);
                        printer.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                        printer.printText(" اجمالي التكلفة : " + EndUserPay, true);
                        // Skips the operation line when the invoice id is the literal text "null".
                        if (!operationID.equals("null"))
                            printer.printText(" رقم العملية : " + operationID, true);
                        printer.printText("-------------------------------", true);


                        printer.printText("الوقت : " + time, true);
                        printer.printText("التاريخ : " + date, true);
                        printer.printText("اسم المركز : " + centerName, true);

                        printer.printText("-------------------------------", true);
                        printer.printTextCenter("خدمة العملاء", false);
                        // The phone and website are passed through utilsFunctions.reverse before
                        // printing here; the Bluetooth image draws them as stored.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                        // Three blank lines feed the paper so the receipt clears the tear edge.
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);

                    } else
                        progressDialog.Diaolg_erro(MobileBillsOrange.this);
                    break;
                }
                case 2: {
                    progressDialog.Diaolg_erro(MobileBillsOrange.this);
                    break;
                }
            }
        } catch (Exception e) {
            progressDialog.Diaolg_erro(MobileBillsOrange.this);
        }

        // The result screen receives the service id and name and becomes the only activity in the
        // task.
        Intent GoResult = new Intent(MobileBillsOrange.this, Result.class);
        GoResult.putExtra("keyR", serviceID);
        GoResult.putExtra("typeR", serviceName);
        GoResult.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(GoResult);

    }

    /**
     * Draws the Bluetooth receipt onto a bitmap as wide as the background drawable and 900 pixels
     * high, converts it to grey and starts the print. It also draws the service cost, which the
     * wireless receipt leaves out.
     */
    public void generateImage() {

        int heightBitmap = 900;
        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        // ARGB_4444 uses two bytes per pixel; the fixed 900-pixel height has to fit the last drawn
        // line, which lands at 720.
        Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), heightBitmap, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        TextUtils textUtils = new TextUtils(canvas, this);
        textUtils.initCanvas(bitmap);
        textUtils.drawImage(bitmap.getWidth());

        String date, time, name;
        date = utilsFunctions.getCurrentDate();
        time = utilsFunctions.getCurrentTime();

        name = serviceName;

        // Rows sit at vertical + n * dis, so with 140 and 50 the title is at 190, and the phone,
        // bill, cost and total follow at 240, 290, 340 and 390, with the separator at 440.
        int dis = 50;
        int vertical = 140;

        textUtils.setTextSize(30);
        textUtils.drawTextCenter(name, vertical + dis);
        textUtils.setTextSize(25);
        textUtils.drawTextRight("رقم التليفون : " + Phone, vertical + 2 * dis);
        textUtils.drawTextRight("قيمة الفاتورة : " + AmountInServiceProvider, vertical + 3 * dis);

        textUtils.drawTextRight("تكلفة الخدمة : " + ServiceCost, vertical + 4 * dis);
        textUtils.drawTextRight("اجمالي التكلفة : " + EndUserPay, vertical + 5 * dis);
        textUtils.drawTextCenter("-----------------------------------------", vertical + 6 * dis);

        // lines below the separator are spaced more tightly
        vertical = vertical + 6 * dis;
        // With vertical now 440 and a step of 40, time, date and centre name land at 480, 520 and
        // 560, then the separator at 600, and the footer at 640, 680 and 720.
        dis = 40;

        textUtils.drawTextRight("الوقت : " + time, vertical + dis);
        textUtils.drawTextRight("التاريخ : " + date, vertical + 2 * dis);
        textUtils.drawTextRight("اسم المركز : " + centerName, vertical + 3 * dis);
        textUtils.drawTextCenter("-----------------------------------------", vertical + 4 * dis);

        textUtils.drawTextCenter("خدمة العملاء", vertical + 5 * dis);
        textUtils.drawTextCenter(companyData.getPhone(), vertical + 6 * dis);
        textUtils.drawTextCenter(Info.Website, vertical + 7 * dis);


        // greyBitmap is a field because printBluetooth's background task reads it.
        greyBitmap = printerUtils.convertGreyImg(bitmap);
        printBluetooth();


    }


    /**
     * Prints greyBitmap on an IO thread, waits twelve seconds, then on the main thread hides the
     * print spinner and goes to Home with the task cleared.
     */
    private void printBluetooth() {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only the first call prints; because checkIsPrint is never reset, later calls in
                // this activity skip straight to navigation.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(greyBitmap);
                    try {
                        // The sleep keeps the background task busy while the printer works, so
                        // navigation to Home happens twelve seconds after printing starts.
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // progressPrint is created in printImage, which calls generateImage and so leads
                // here; that ordering guarantees it is set.
                progressPrint.hideProgress();
                Intent intent = new Intent(MobileBillsOrange.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Listener callback from the printer helper: shows the print spinner, then draws and prints
     * the receipt.
     */
    @Override
    public void printImage() {
        progressPrint = new Progress(MobileBillsOrange.this);
        progressPrint.showProgress(true);
        generateImage();
    }

    /**
     * Unbinding the helper's static connection can throw if it was never bound; the exception is
     * caught and logged so teardown still completes.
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
     * Unregisters the helper's static receiver on every stop; when it was not registered, the
     * exception is caught and only logged.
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
