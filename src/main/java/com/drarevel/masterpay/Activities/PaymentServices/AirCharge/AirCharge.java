/*
 * Runs a mobile airtime top-up for one of four networks, chosen by the integer "key" intent extra.
 * The user types or picks from contacts an 11-digit number and a value from 5 to 200. The enquiry
 * button sends an enquiry request, and a success reply fills the amount, cost, commission and
 * total fields and opens a confirmation dialog. Its confirm button sends the payment request with
 * those same fields. On a paid reply the invoice id is kept and the user may print on the wireless
 * printer directly, or on a bluetooth printer through PrinterUtils calling back printImage.
 * Because these fields are shared across callbacks, enquiry must succeed before pay, and pay
 * before any printing.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AirCharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements PrinterUtils.InterfacePrinter and registers itself through setListner in assign, so
 * that PrinterUtils can call printImage here once bluetooth printing has been started from print.
 */
public class AirCharge extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private ImageView contact;
    /**
     * Inputs for the target number and the charge value. Both are read as text and checked by the
     * enquiry button before any request is made.
     */
    private EditText Phone_number, Charging_value;
    /**
     * valueCharge first holds the typed value and is then replaced by the amount in the enquiry
     * reply, so the dialog, payment and receipts use the server figure. ServiceID stays empty if
     * key is outside 1 to 4, and operationID stays empty until a payment succeeds.
     */
    private String valueCharge, numberPhone, title,
            TotalAmount, ServiceCost, Commision, token, userID, printerType, centerName, ServiceID = "", operationID = "";
    private Button btnEnquiry, yes;
    private Progress progess, progressPrint;
    private UserData userData;
    /**
     * checkIsPrint makes printBluetooth send the bitmap at most once for this activity instance.
     * Nothing shown sets it back to false.
     */
    private boolean BalancePayable, checkIsPrint = false;
    private Dialog myDialog;
    private UtilsFunctions utilsFunctions;
    private TextView textTitle;
    private LinearLayout back;
    private PrinterUtils printerUtils;
    /**
     * Read from the "key" extra, defaulting to 0. It picks the title, the service id, the expected
     * number prefix and the extra passed to Result.
     */
    private int key;

    private CompanyData companyData;
    /**
     * Mirrors key. The click handler assigns it again with the same value before the prefix check.
     */
    private int network_code;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private final int PICK_CONTACT = 0;
    /**
     * Kept as a field so the list dialog's click lambda can index the number that was tapped.
     */
    private String[] Numbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_charge);
        // init looks up views, so it has to follow setContentView. onClick attaches listeners to
        // those views, so it has to follow init.
        init();
        onClick();
    }

    public void init() {
        contact = findViewById(R.id.contact);
        Phone_number = findViewById(R.id.airch_phnum);
        Charging_value = findViewById(R.id.airch_val);
        btnEnquiry = findViewById(R.id.show_details_airCharging);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);

        // assign sets the toolbar text, so it runs only after textTitle has been found.
        assign();
    }

    private void assign() {
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils=new PrinterUtils(this);
        printerUtils.setListner(this);
        getUserData();
        // getCompanyData sets title, so it must run before the setText on the next line or the
        // toolbar would show no title.
        getCompanyData();
        textTitle.setText(title);
    }

    /**
     * These values are read once at creation. Later changes to the stored user data are not seen
     * by this screen until it is created again.
     */
    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    private void getCompanyData() {

        // Example: key 2 takes the second title string and ServiceID "37". Any value other than 1
        // to 4, including the default 0, leaves title null and ServiceID empty.
        key = getIntent().getIntExtra("key", 0);
        network_code = key;
        if (key == 1) {
            title = getResources().getString(R.string.charge_vod);
            ServiceID = "7";
        } else if (key == 2) {
            title = getResources().getString(R.string.charge_orange);
            ServiceID = "37";
        } else if (key == 3) {
            title = getResources().getString(R.string.charge_etisalt);
            ServiceID = "39";
        } else if (key == 4) {
            title = getResources().getString(R.string.charge_we);
            ServiceID = "38";
        }

    }

    private void onClick() {
        contact.setOnClickListener(v -> {
            permission_showContact();

        });
        btnEnquiry.setOnClickListener(v -> {
            if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                // Checks run in this order: both fields filled, then exactly 11 characters, then a
                // value from 5 to 200 inclusive. For example, "0101234567" fails the length check,
                // a value of 4 fails the range, and 200 passes.
                if (!Phone_number.getText().toString().equals("") &&
                        !Charging_value.getText().toString().equals("")) {
                    if (Phone_number.getText().toString().length() != 11) {
                        Toast.makeText(AirCharge.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                    } else if (Integer.parseInt(Charging_value.getText().toString()) < 5 ||
                            Integer.parseInt(Charging_value.getText().toString()) > 200) {
                        Toast.makeText(AirCharge.this, getResources().getString(R.string.check_valueCharge), Toast.LENGTH_LONG).show();
                    } else {
                        valueCharge = Charging_value.getText().toString();
                        numberPhone = Phone_number.getText().toString();
                        network_code = key;

                        // Example: key 1 with "01212345678" does not start with "010", so
                        // dialogAttention asks whether to continue. A key outside 1 to 4 never
                        // matches any clause, so it always goes straight to the enquiry.
                        if ((network_code == 1 && !numberPhone.startsWith("010"))
                                || (network_code == 2 && !numberPhone.startsWith("012"))
                                || (network_code == 3 && !numberPhone.startsWith("011"))
                                || (network_code == 4 && !numberPhone.startsWith("015"))) {

                            dialogAttention();
                        } else {
                            // The button stays unclickable until one of the enquiry callbacks
                            // enables it again, which stops a second request while one is in
                            // flight.
                            btnEnquiry.setClickable(false);
                            // The enquiry callbacks call progess.hideProgress. Both callers of
                            // enquiry, here and dialogAttention, create progess first.
                            progess = new Progress(AirCharge.this);
                            progess.showProgress(false);
                            enquiry(valueCharge);
                        }
                    }
                } else {
                    Toast.makeText(AirCharge.this,
                            "" + getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();

                }
            } else
                Toast.makeText(AirCharge.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();


        });
        back.setOnClickListener(v -> {
            Intent intent = new Intent(AirCharge.this, AirChargeCategory.class);
            // Clearing the task means going back does not leave this screen on the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }

    /**
     * Sends the value with userID, token and ServiceID under "v2". The parameter hides the field
     * of the same name. A "Success" reply copies the cost fields and opens the confirmation
     * dialog. An "Error" whose message is exactly "Invalied SecretKey ", trailing space included,
     * logs out and opens Login. Any other reply toasts the server message.
     */
    private void enquiry(final String valueCharge) {
        Service.getService().creatRetrofite().
                enquiry("v2", valueCharge, userID, token, ServiceID, "", "")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        progess.hideProgress();
                        btnEnquiry.setClickable(true);
                        if (response.isSuccessful() && response.body() != null) {
                            ModelEnquiry enquiry = response.body();
                            String status = enquiry.getResponse();
                            String message = enquiry.getMessage();
                            if (status.equals("Success")) {
                                // Written through AirCharge.this because the parameter hides the
                                // field. From here on the server amount replaces the typed one.
                                AirCharge.this.valueCharge = enquiry.getAmountInServiceProvider();

                                ServiceCost = enquiry.getServiceCost();
                                Commision = enquiry.getCommission();
                                Commision = enquiry.getCommission();
                                TotalAmount = enquiry.getEndUserPay();
                                // Decides in showDialogInquiry whether the confirm button is
                                // offered at all.
                                BalancePayable = enquiry.getBalancePayable();
                                showDialogInquiry();
                            } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent = new Intent(AirCharge.this, Login.class);
                                startActivity(intent);
                            } else {
                                btnEnquiry.setClickable(true);
                                Toast.makeText(AirCharge.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            btnEnquiry.setClickable(true);
                            Toast.makeText(AirCharge.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        progess.hideProgress();
                        btnEnquiry.setClickable(true);
                        // Timeouts, ServerError and any other failure each get their own message,
                        // and the button has already been enabled again above.
                        if (t instanceof SocketTimeoutException)
                            Toast.makeText(AirCharge.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        else if (t instanceof ServerError)
                            Toast.makeText(AirCharge.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(AirCharge.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Builds a title-less dialog with a transparent background that shows the figures from the
     * last enquiry and the target number. Its confirm button starts pay, and its other button only
     * dismisses.
     */
    private void showDialogInquiry() {
        myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.diaolg_aircharge);

        TextView price = myDialog.findViewById(R.id.passport_bill);
        TextView commission = myDialog.findViewById(R.id.passport_commision);
        TextView serviceCost = myDialog.findViewById(R.id.passport_serviceCost);
        TextView totalCost = myDialog.findViewById(R.id.passport_totalCost);
        TextView num = myDialog.findViewById(R.id.phone_number_air);
        TextView textSpace = myDialog.findViewById(R.id.textSpace);
        TextView textSure = myDialog.findViewById(R.id.textSure);
        LinearLayout bill_payable = myDialog.findViewById(R.id.lin_phone);
        bill_payable.setVisibility(View.VISIBLE);
        yes = myDialog.findViewById(R.id.yes);
        Button no = myDialog.findViewById(R.id.no);

        // The server strings are shown as received, with no formatting or arithmetic.
        price.setText(valueCharge);
        totalCost.setText(TotalAmount);
        commission.setText(Commision);
        serviceCost.setText(ServiceCost);
        num.setVisibility(View.VISIBLE);
        num.setText(numberPhone);
        myDialog.show();

        // Without enough balance the confirm button and its prompts are hidden, and the other
        // button is relabelled with the not-enough-credit text, so the only action left is to
        // dismiss.
        if (!BalancePayable) {
            yes.setVisibility(View.GONE);
            textSpace.setVisibility(View.GONE);
            textSure.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
        }

        yes.setOnClickListener(v -> {
            if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                // Disabled until pay's non-success branches enable it again.
                yes.setClickable(false);
                // Reuses the progess created before the enquiry. pay's callbacks hide it.
                progess.showProgress(false);
                myDialog.dismiss();
                pay();
            } else {
                Toast.makeText(AirCharge.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
        no.setOnClickListener(v -> myDialog.dismiss());
    }

    /**
     * Sends numberPhone as the account, together with the valueCharge, TotalAmount and Commision
     * set by the last enquiry. Empty strings fill the unused positional arguments. On "Success"
     * the invoice id is stored, the message is toasted and print asks about a receipt.
     */
    private void pay() {
        Service.getService()
                .creatRetrofite()
                .payBill(userID, token, ServiceID, numberPhone, "",
                        valueCharge, TotalAmount, Commision, "", "", "")
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        progess.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {

                            String status = response.body().getResponse();
                            String message = response.body().getMessage();
                            if (status.equals("Success")) {
                                // printMobiwire leaves out the operation row when this equals the
                                // text "null". The bluetooth receipt prints it in every case.
                                operationID = response.body().getInvoiceId();
                                Toast.makeText(AirCharge.this, message, Toast.LENGTH_LONG).show();
                                print();
                            } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent = new Intent(AirCharge.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                yes.setClickable(true);
                                Toast.makeText(AirCharge.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            yes.setClickable(true);
                            Toast.makeText(AirCharge.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        progess.hideProgress();
                        if (t instanceof SocketTimeoutException)
                            Toast.makeText(AirCharge.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        else if (t instanceof ServerError)
                            Toast.makeText(AirCharge.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(AirCharge.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Asks whether to print. Yes with printerType "wireless" prints at once, and with "bluetooth"
     * calls setBluetooth, which later leads to printImage. Any other type closes the dialog and
     * does nothing more. No opens Result with typeR set to key and keyR set to "1".
     */
    private void print() {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.donePrint))
                .setPositiveButton(getResources().getString(R.string.yes), (dialog1, which) ->
                {
                    if (printerType.equals("wireless"))
                        printMobiwire();
                    else if (printerType.equals("bluetooth")) {
                        printerUtils.setBluetooth();
                    }

                })
                .setNegativeButton(getResources().getString(R.string.no), (dialogInterface, i) -> {
                    Intent intent = new Intent(AirCharge.this, Result.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("typeR", key);
                    intent.putExtra("keyR", "1");
                    startActivity(intent);
                })
                .show();
        // The styling happens after show() because AlertDialog only returns its buttons once the
        // dialog has been shown.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.appColor));
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appColor));
        dialog.getButton(Dialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each button gets a 10 px side margin. The same params object is set on both buttons.
        params.setMargins(10, 0, 10, 0);
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setLayoutParams(params);
        dialog.getButton(Dialog.BUTTON_POSITIVE).setLayoutParams(params);
    }

    /**
     * Shown when the number's prefix does not fit the chosen network. Continue runs the enquiry
     * with the valueCharge and numberPhone already stored by the click handler. Cancel returns to
     * the category screen with a cleared task.
     */
    private void dialogAttention() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_attention);

        dialog.show();

        // This local yes hides the field of the same name, which belongs to the confirmation
        // dialog.
        final Button yes = dialog.findViewById(R.id.yesContinue);
        Button no = dialog.findViewById(R.id.noContinue);

        yes.setOnClickListener(view -> {
            dialog.dismiss();
            progess = new Progress(AirCharge.this);
            progess.showProgress(false);
            enquiry(valueCharge);
        });

        no.setOnClickListener(view -> {
            Intent intent = new Intent(AirCharge.this, AirChargeCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

    }

    /**
     * Prints on the built-in printer according to the paper status. A status of 1, or 0 after its
     * warning, prints only if voltageCheck passes. A status of 2 shows the error dialog, and other
     * values print nothing. Any exception also shows the error dialog. Result opens afterwards in
     * every case, without the typeR and keyR extras.
     */
    private void printMobiwire() {
        String date, time;
        Printer printer = Printer.getInstance();
        try {
            switch (printer.getPaperStatus()) {
                case 0:
                    progess.Diaolg_erro(AirCharge.this);
                    Toast.makeText(AirCharge.this, getResources().getText(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    // falls through and still attempts to print
                case 1:
                    if (printer.voltageCheck()) {


                        date = utilsFunctions.getCurrentDate();
                        time = utilsFunctions.getCurrentTime();

                        printer.printPhoto(R.drawable.logo_mobiwire, AirCharge.this);
                        // Uses the title from resources, whereas the bluetooth receipt picks its
                        // own literal title from network_code.
                        printer.printTextCenter(title, false);
                        printer.printText("رقم التليفون : " + numberPhone, true);
                        printer.printText("قيمة الشحن : " + valueCharge, true);
                        printer.printText("اجمالي التكلفة : " + TotalAmount, true);
                        if (! operationID.equals("null"))
                            printer.printText("رقم العملية : " + operationID, true);
                        printer.printText("--------------------------------", true);
                        printer.printText("الوقت : " + time, true);
                        printer.printText("التاريخ : " + date, true);
                        printer.printText("اسم المركز : " + centerName, true);
                        printer.printText("--------------------------------", true);
                        printer.printTextCenter("خدمة العملاء", false);
                        // The phone and website go through reverse here. The footer is reversed
                        // only when it does not look Arabic. The bluetooth receipt draws all three
                        // unchanged.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                        if (utilsFunctions.isProbablyArabic(companyData.getTextBelow()))
                            printer.printTextCenter(companyData.getTextBelow(), true);
                        else printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()),
                                true);
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);

                    } else {
                        progess.Diaolg_erro(AirCharge.this);
                    }
                    break;
                case 2:
                    progess.Diaolg_erro(AirCharge.this);
                    break;
            }

        } catch (Exception e) {
            progess.Diaolg_erro(AirCharge.this);
        }

        // This runs after every branch, errors included, so the user leaves the screen whether or
        // not anything was printed.
        Intent intent = new Intent(AirCharge.this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Draws the bluetooth receipt on a bitmap as wide as the newimage resource and a fixed 580 px
     * high.
     */
    public void generateImage() {

        // The decoded resource is used only for its width, so the receipt matches that image's
        // width.
        Bitmap newImage = BitmapFactory.decodeResource(getResources(),
                R.drawable.newimage);
        int numbersLines = 580;
        int width = newImage.getWidth();
        // ARGB_4444 uses 2 bytes per pixel. The bitmap is turned grey by convertGreyImg before it
        // is sent.
        Bitmap image = Bitmap.createBitmap(width, numbersLines, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(image);
        TextUtils utils = new TextUtils(canvas, this);
        utils.initCanvas(image);
        utils.drawImage(image.getWidth());
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String title_operation;
        // A network_code outside 1 to 4 leaves the title row blank.
        if (network_code == 1)
            title_operation = "شحن هوا فودافون";
        else if (network_code == 2)
            title_operation = "شحن هوا أورنج";
        else if (network_code == 3)
            title_operation = "شحن هوا اتصالات";
        else if (network_code == 4)
            title_operation = "شحن هوا وي";
        else
            title_operation = "";

        // The title and the rows use size 22. Only the footer drops to 18.
        utils.setTextSize(22);
        utils.drawTextCenter(title_operation, 170);
        utils.setTextSize(22);
        // The title is at 170, rows start at 205, and each row adds 30. For example, the operation
        // row is at 295 and the website row at 535. Adding a row pushes everything below it down
        // 30, and the 580 px canvas height does not grow with it.
        int x = 205;
        utils.drawTextRight("رقم التليفون : " + numberPhone, x);
        x += 30;
        utils.drawTextRight("قيمة الشحن : " + valueCharge, x);
        x += 30;
        utils.drawTextRight("اجمالي التكلفة : " + TotalAmount, x);
        x += 30;
        // Unlike the wireless receipt, this row is drawn even when operationID is the text "null"
        // or empty.
        utils.drawTextRight("رقم العملية : " + operationID, x);
        x += 30;
        utils.drawTextCenter("-----------------------------------------", x);
        x += 30;
        utils.drawTextRight("الوقت : " + time, x);
        x += 30;
        utils.drawTextRight("التاريخ : " + date, x);
        x += 30;
        utils.drawTextRight("اسم المركز : " + centerName, x);
        x += 30;
        utils.drawTextCenter("-----------------------------------------", x);
        x += 30;
        utils.drawTextCenter("خدمة العملاء", x);
        x += 30;
        utils.drawTextCenter(companyData.getPhone(), x);
        x += 30;
        utils.drawTextCenter(Info.Website, x);
        x += 30;
        // Following the 30 px step, the footer sits at 565, only 15 px above the bottom of the 580
        // px canvas.
        utils.setTextSize(18);
        utils.drawTextCenter(companyData.getTextBelow(), x);

        // The grey version is what gets sent. The colour bitmap is not used after this.
        Bitmap b = printerUtils.convertGreyImg(image);
        printBluetooth(b);
    }

    /**
     * Sends the bitmap on an io thread and then sleeps 12 seconds, so Result opens only after that
     * pause. The subscriber runs on the main thread, hides progressPrint and opens Result. If
     * checkIsPrint is already true, the callable returns at once and Result opens without printing
     * again.
     */
    private void printBluetooth(final Bitmap b) {


        Observable.fromCallable(() -> {

            if (!checkIsPrint) {
                checkIsPrint = true;
                printerUtils.printPicCode(b);
                try {
                    Thread.sleep(12000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // progressPrint is created in printImage before generateImage runs. printImage
                    // is the path into this method that the code shows.
                    progressPrint.hideProgress();
                    Intent intent = new Intent(AirCharge.this, Result.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                });
    }

    /**
     * Called by PrinterUtils through the listener set in assign. It shows a progress indicator,
     * then draws and sends the receipt.
     */
    @Override
    public void printImage() {
        progressPrint = new Progress(AirCharge.this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The connection is a static field on PrinterUtils. Any exception, for example when
            // nothing was bound, is only logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The receiver is static on PrinterUtils. Unregistering one that is not registered
            // throws, and that exception is caught and logged.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the contact picker. A picked contact with numbers is looked up by id in the phone
     * table. Two or more numbers open a chooser, one is filled in directly, and none leaves the
     * field unchanged. Only spaces are stripped: "010 1234 5678" becomes "01012345678", while
     * other characters stay and may then fail the 11-character check.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // The activity manages this cursor, so it is not closed here, unlike the
                    // phones cursor below.
                    Cursor c = managedQuery(contactData, null, null, null, null);

                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        // The contacts provider stores this flag as "1" when the contact has at
                        // least one number.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Selects every phone row whose contact id equals the id read above.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                            ArrayList<String> nums = new ArrayList<>();
                            while (phones.moveToNext()) {
                                nums.add(phones.getString(phones.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER)));
                            }
                            // Closed before the chooser is built, since the numbers have already
                            // been copied into nums.
                            phones.close();
                            if (nums.size() >= 2) {
                                Numbers = new String[nums.size()];
                                for (int i = 0; i < nums.size(); i++)
                                    Numbers[i] = nums.get(i);

                                android.app.AlertDialog.Builder builder =
                                        new android.app.AlertDialog.Builder(this);
                                builder.setTitle("Pick a Number");
                                builder.setItems(Numbers, (dialog, which) -> {
                                    String tele = Numbers[which].replace(" ", "");
                                    Phone_number.setText(tele);
                                });
                                builder.show();

                            } else if (nums.size() == 1) {
                                String tele = nums.get(0).toString().replace(" ", "");
                                Phone_number.setText(tele);
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * When the permission is missing it asks for it with request code 500, and
     * onRequestPermissionsResult opens the picker if it is granted. Otherwise the picker opens at
     * once with PICK_CONTACT.
     */
    private void permission_showContact() {
        //check permissions is granted or not
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // A request is made whether or not a rationale is called for.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 500);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
        }
    }



    /**
     * Only code 500 is handled. When the permission is refused, only a log line is written and the
     * picker does not open. Tapping the contact icon asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 500: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
                } else {
                    Log.e("** permision", "can't take it");
                }
            }
        }
    }

}
