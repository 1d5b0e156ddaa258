/*
 * An activity for buying a mobile charge card. On start it fetches the card types from the server
 * and fills a spinner. The user enters an 11-character phone number and picks a card, and an
 * enquiry call returns the charge value, fees and total, which a confirmation dialog shows.
 * Confirming sends the payment with those same enquiry values and keeps the returned invoice id.
 * After a successful payment the user can print a receipt on a wireless or a Bluetooth printer,
 * and every print path ends on the Result screen. A contact picker can fill the phone field,
 * asking for the contacts permission first if it is not yet granted.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.AirChargeCategory;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Adapter.CustomSpinnerAdapter;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
import com.drarevel.masterpay.Model.MardCards.ModelMardCard;
import com.drarevel.masterpay.Model.MardCards.ServiceList;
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

public class ChargeEtisalatMard extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private Spinner spinnerType;
    private UserData userData;
    /**
     * Filled from the input fields and the chosen card: phoneNum and amount are taken when the
     * enquiry button is pressed, and the user and printer settings come from UserData in
     * getUserData.
     */
    private String centerName, token, phoneNum, userID, amount;
    private TextView textTitle;
    private LinearLayout back, layoutProgress;
    /**
     * ServiceID is sent unchanged to both the enquiry and payment calls and passed as the "typeR"
     * extra to Result. The other strings are set by enquiry(), except operationID, which pay()
     * sets, and cType, which comes from the chosen card. pay() and both receipt builders read them
     * back, so they must not be changed between the dialog and the payment.
     */
    private String ServiceID = "292", valueCharge, TotalAmount, Commision, ServiceCost, operationID, cType;
    private boolean BalancePayable;
    private EditText txtPhone;
    private Button btnEnquiry, yes;
    private ImageView contact;
    private CardView layoutCharge;
    private Dialog myDialog;
    private Api apiService;
    private CompanyData companyData;
    private UtilsFunctions utilsFunctions;
    private PrinterUtils printerUtils;
    private Bitmap b2;
    /**
     * Guards printBluetooth so that a picture is sent to the Bluetooth printer at most once during
     * this activity's lifetime.
     */
    private boolean checkIsPrint = false;
    /**
     * progess is created by the enquiry button and reused by the confirm dialog and pay(), so the
     * dialog must only be reached through an enquiry. progressPrint is created by printImage for
     * the Bluetooth path.
     */
    private Progress progess, progressPrint;
    private String printerType;
    private ArrayList<String> listTypes;
    /**
     * Card types in server order; the spinner labels are built from it in the same order, so a
     * spinner index picks the matching entry here.
     */
    private ArrayList<ServiceList> serviceListTypes;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private final int PICK_CONTACT = 0;
    /**
     * Phone numbers of the picked contact, kept as a field so the chooser dialog's click handler
     * can index into it.
     */
    private String[] Numbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_etisalat_mard);
        init();
        onClick();
    }

    private void init() {
        txtPhone = findViewById(R.id.airch_phnum);
        spinnerType = findViewById(R.id.spinnerCardType);
        btnEnquiry = findViewById(R.id.enquiryCharge);
        layoutProgress = findViewById(R.id.layoutProgress);
        layoutCharge = findViewById(R.id.layoutCharge);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        contact = findViewById(R.id.contact);
        assign();
    }

    /**
     * Builds helpers, registers this activity as the printer listener so printImage can be called
     * back, loads the saved user data, and loads the card list only when online; offline, only a
     * toast is shown and the charge layout stays hidden.
     */
    private void assign() {
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);
        getUserData();
        textTitle.setText(getResources().getString(R.string.chargeMardEtisalat));
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            layoutProgress.setVisibility(View.VISIBLE);
            getCardsList();
        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeEtisalatMard.this, AirChargeCategory.class);
                // Clearing the task means the category screen becomes the new root rather than
                // returning to an older copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission_showContact();
            }
        });
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(ChargeEtisalatMard.this.getApplicationContext()).isOnline()) {
                    // Checks run in order: online, then non-empty, then exactly 11 characters, for
                    // example "0123" is rejected with the length message before any network call.
                    if (txtPhone.getText().toString().isEmpty()) {
                        Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        if (txtPhone.getText().toString().length() != 11) {
                            Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                        } else {
                            // Disabled until the enquiry callback re-enables it on every outcome,
                            // so repeated taps cannot start parallel enquiries.
                            btnEnquiry.setClickable(false);
                            progess = new Progress(ChargeEtisalatMard.this);
                            progess.showProgress(false);
                            phoneNum = txtPhone.getText().toString();
                            // The selected item id is turned into a string and parsed back to an
                            // int, then used as an index into serviceListTypes; amount goes to the
                            // enquiry and cType (the entry's value) is later sent by pay().
                            amount = serviceListTypes.get(Integer.parseInt("" + spinnerType.getSelectedItemId())).getAmount();
                            cType = serviceListTypes.get(Integer.parseInt("" + spinnerType.getSelectedItemId())).getValue();
                            enquiry();
                        }
                    }
                } else {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getCardsList() {

        // The client created here is kept in apiService and reused by enquiry() and pay().
        apiService = Service.getService().creatRetrofite();
        Call<ModelMardCard> call = apiService.getServiceListMard("etisalat");
        call.enqueue(new Callback<ModelMardCard>() {
            @Override
            public void onResponse(Call<ModelMardCard> call, Response<ModelMardCard> response) {
                // A successful status alone is not enough; an empty body is treated like a failure
                // and shows the retry toast.
                if (response.isSuccessful() && response.body() != null) {

                    layoutProgress.setVisibility(View.GONE);
                    serviceListTypes = response.body().getServiceList();
                    setListTypes();

                } else {
                    layoutProgress.setVisibility(View.GONE);
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelMardCard> call, Throwable t) {
                layoutProgress.setVisibility(View.GONE);
                // Failures map to three messages: a socket timeout shows the no-connection text, a
                // Volley ServerError shows the error text, and anything else shows the generic
                // retry text. enquiry() and pay() use the same mapping.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void setListTypes() {
        listTypes = new ArrayList<>();

        // Labels are added in list order so that the spinner position equals the index into
        // serviceListTypes used by the enquiry button.
        for (int i = 0; i < serviceListTypes.size(); i++) {
            listTypes.add(serviceListTypes.get(i).getKey());
        }
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, listTypes);
        spinnerType.setAdapter(adapter);
        // The charge form stays hidden until this point, so the user cannot submit before a card
        // list exists.
        layoutCharge.setVisibility(View.VISIBLE);
    }

    private void enquiry() {
        // Sends the card amount with the user id, token and ServiceID; the two trailing empty
        // strings are passed as-is.
        Call<ModelEnquiry> call = apiService.enquiry("v2", amount, userID, token, ServiceID, "", "");
        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {

                // The progress is hidden and the button re-enabled before the body is checked, so
                // each branch below starts with the UI released.
                progess.hideProgress();
                btnEnquiry.setClickable(true);

                if (response.isSuccessful() && response.body() != null) {

                    ModelEnquiry mModel = response.body();
                    String response1 = mModel.getResponse();
                    String message = mModel.getMessage();
                    // Only the exact text "Success" counts as success. An "Error" whose message
                    // matches the secret-key text exactly, trailing space included, logs the user
                    // out and clears the task to show Login. Any other reply shows the server's
                    // message.
                    if (response1.equals("Success")) {

                        valueCharge = mModel.getAmountInServiceProvider();
                        ServiceCost = mModel.getServiceCost();
                        Commision = mModel.getCommission();
                        TotalAmount = mModel.getEndUserPay();
                        // Stored for showDialogEnquiry, which hides the confirm button when this
                        // is false.
                        BalancePayable = mModel.getBalancePayable();
                        showDialogEnquiry();

                    } else if (response1.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        startActivity(new Intent(ChargeEtisalatMard.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        Toast.makeText(ChargeEtisalatMard.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progess.hideProgress();
                btnEnquiry.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Builds the confirmation dialog from the values enquiry() just stored; confirming starts
     * pay(), and declining only dismisses it.
     */
    private void showDialogEnquiry() {

        myDialog = new Dialog(ChargeEtisalatMard.this);
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_aircharge);
        TextView textCharge = myDialog.findViewById(R.id.passport_bill);
        TextView textTotal = myDialog.findViewById(R.id.passport_totalCost);
        TextView Comission = myDialog.findViewById(R.id.passport_commision);
        TextView triningFees = myDialog.findViewById(R.id.passport_serviceCost);
        TextView textphone = myDialog.findViewById(R.id.phone_number_air);
        TextView textSpace = myDialog.findViewById(R.id.textSpace);
        TextView textSure = myDialog.findViewById(R.id.textSure);
        myDialog.findViewById(R.id.lin_phone).setVisibility(View.VISIBLE);

        yes = myDialog.findViewById(R.id.yes);
        Button no = myDialog.findViewById(R.id.no);

        //set data
        textCharge.setText(valueCharge);
        textTotal.setText(TotalAmount);
        Comission.setText(Commision);
        triningFees.setText(ServiceCost);
        textphone.setVisibility(View.VISIBLE);
        textphone.setText(phoneNum);

        myDialog.show();

        // With not enough balance the prompt and confirm button are hidden and the cancel button
        // carries the not-enough-credit text, so the user can only close the dialog.
        if (!BalancePayable) {
            textSpace.setVisibility(View.GONE);
            textSure.setVisibility(View.GONE);
            yes.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The confirm button is disabled before the call, and pay() re-enables it only
                    // on failure paths, so after a success it stays disabled.
                    yes.setClickable(false);
                    progess.showProgress(false);
                    myDialog.dismiss();
                    pay();
                } else {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // progess was still showing from the enquiry tap; it is hidden here once the dialog is up.
        progess.hideProgress();
    }

    private void pay() {

        // Sends the phone number plus the charge, total and commission values from the enquiry,
        // and cType from the chosen card; the empty strings are sent as they are.
        Call<PayBill> call = apiService.payBill(userID, //userID
                token,//Secretkey
                ServiceID,
                phoneNum,
                "",
                valueCharge,
                TotalAmount,
                Commision,
                "",
                "",
                cType);

        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progess.hideProgress();
                if (response.isSuccessful() && response.body() != null) {

                    String response2 = response.body().getResponse();
                    String message = response.body().getMessage();
                    // On success the invoice id is kept for the receipt and the print prompt
                    // follows. The secret-key error is handled as in enquiry(), and other errors
                    // re-enable confirm and show the message.
                    if (response2.equals("Success")) {
                        operationID = response.body().getInvoiceId();
                        Toast.makeText(ChargeEtisalatMard.this, message, Toast.LENGTH_LONG).show();
                        print();

                    } else if (response2.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        startActivity(new Intent(ChargeEtisalatMard.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        yes.setClickable(true);
                        Toast.makeText(ChargeEtisalatMard.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    yes.setClickable(true);
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progess.hideProgress();
                yes.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeEtisalatMard.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Asks whether to print. Yes prints on the wireless printer directly or hands over to
     * printerUtils for Bluetooth, depending on the saved printer type. No goes straight to Result
     * with the service id. If the type is neither value, Yes does nothing.
     */
    private void print() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.donePrint))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ChargeEtisalatMard.this, Result.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .putExtra("typeR", ServiceID));
                    }
                }).show();

        // getButton returns the buttons only after show(), so styling must come after the
        // builder's show call.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.appColor));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appColor));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);

        // Each button gets 10 pixels of margin left and right, so the two styled buttons do not
        // touch.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(params);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(params);

    }

    /**
     * Prints a text receipt line by line on the wireless printer, then always opens Result,
     * whether printing worked, failed or threw.
     */
    public void printMobiwire() {
        Printer printer = Printer.getInstance();
        try {
            int paperStatus = printer.getPaperStatus();
            // Status 0 shows the error dialog and the no-paper toast before the print attempt,
            // status 2 shows only the error dialog, and any other value prints nothing.
            switch (paperStatus) {
                case 0:
                    progess.Diaolg_erro(ChargeEtisalatMard.this);
                    Toast.makeText(this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    // falls through: printing is still attempted
                case 1:
                    // If the voltage check fails, nothing is printed and the error dialog is shown
                    // instead.
                    if (printer.voltageCheck()) {
                        String getCurrentDate = utilsFunctions.getCurrentDate();
                        String getCurrentTime = utilsFunctions.getCurrentTime();
                        printer.printPhoto(R.drawable.logo_mobiwire, this);
                        printer.printTextCenter("كارت مارد اتصالات", false);
                        printer.printText("رقم التليفون : " + phoneNum, true);
                        printer.printText("قيمة الشحن : " + valueCharge, true);
                        printer.printText("اجمالي التكلفة : " + TotalAmount, true);

                        // The invoice line is left out when the id is the text "null".
                        if (!operationID.equals("null"))
                            printer.printText("رقم العملية : " + operationID, true);
                        printer.printText("--------------------------------", true);
                        printer.printText("الوقت : " + getCurrentTime, true);
                        printer.printText("التاريخ : " + getCurrentDate, true);
                        printer.printText("اسم المركز : " + centerName, true);
                        printer.printText("--------------------------------", true);
                        printer.printTextCenter("خدمة العملاء", false);
                        // The phone number and website are reversed before printing; the footer
                        // text is printed as it is when it looks Arabic and reversed otherwise.
                        printer.printTextCenter( utilsFunctions.reverse( companyData.getPhone() ), true);
                        printer.printTextCenter( utilsFunctions.reverse( Info.Website ), true);
                        if (utilsFunctions.isProbablyArabic(companyData.getTextBelow()))
                            printer.printTextCenter(companyData.getTextBelow(), true);
                        else printer.printTextCenter(utilsFunctions.reverse( companyData.getTextBelow()), true);
                        // Three blank lines follow the footer so the last text is fed out of the
                        // printer.
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);
                    } else progess.Diaolg_erro(ChargeEtisalatMard.this);
                    break;
                case 2:
                    progess.Diaolg_erro(ChargeEtisalatMard.this);
                    break;
            }


        } catch (Exception e) {
            progess.Diaolg_erro(ChargeEtisalatMard.this);
        }
        startActivity(new Intent(this, Result.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

    }

    /**
     * Draws the receipt onto a bitmap as wide as the newimage drawable and 595 pixels tall, with
     * the header image first. Text rows go down in 30-pixel steps from 205 to 565, with the title
     * at 170, and the result is converted to grey and sent to the Bluetooth printer.
     */
    public void generateImage() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int width = b.getWidth();
        // The height of 595 leaves room below the last row, which is drawn at 565.
        Bitmap mutableBitmap = Bitmap.createBitmap(width, 595, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mutableBitmap);
        TextUtils textUtils = new TextUtils(canvas, this);
        textUtils.initCanvas(mutableBitmap);
        textUtils.drawImage(mutableBitmap.getWidth());
        String getCurrentDate = utilsFunctions.getCurrentDate();
        String getCurrentTime = utilsFunctions.getCurrentTime();
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("كارت مارد اتصالات", 170);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("رقم التليفون : " + phoneNum, 205);
        textUtils.drawTextRight("قيمة الشحن : " + valueCharge, 235);
        textUtils.drawTextRight("اجمالي التكلفة : " + TotalAmount, 265);
        // Unlike the wireless receipt, the invoice line is always drawn here, even when the id is
        // "null".
        textUtils.drawTextRight("رقم العملية : " + operationID, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);
        textUtils.drawTextRight("الوقت : " + getCurrentTime, 355);
        textUtils.drawTextRight("التاريخ : " + getCurrentDate, 385);
        textUtils.drawTextRight("اسم المركز : " + centerName, 415);
        textUtils.drawTextCenter("-----------------------------------------", 445);
        textUtils.drawTextCenter("خدمة العملاء", 475);
        // Here the phone, website and footer are drawn unreversed, unlike the wireless receipt.
        textUtils.drawTextCenter(companyData.getPhone(), 505);
        textUtils.drawTextCenter(Info.Website, 535);
        textUtils.setTextSize(18);
        textUtils.drawTextCenter(companyData.getTextBelow(), 565);
        printBluetooth(printerUtils.convertGreyImg(mutableBitmap));

    }

    private void printBluetooth(final Bitmap b) {
        // The print and a 12-second wait run on an I/O thread. The result comes back on the main
        // thread, which hides the progress and opens Result, so the screen stays busy for at least
        // that long.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // The flag is set before printing, so a second call skips the print but still
                // waits and then opens Result.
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
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        progressPrint.hideProgress();
                        startActivity(new Intent(ChargeEtisalatMard.this, Result.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                });


    }

    @Override
    public void printImage() {
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinding throws if the printer service was never bound here, so the exception is
            // caught and only logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Unregistering throws if the receiver was never registered, for example when
            // Bluetooth printing was not used, so it is caught.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the contact picker: it reads the picked contact's id and has-phone flag, then loads
     * all of that contact's numbers. No number leaves the field unchanged, one fills it directly,
     * and two or more open a chooser.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery leaves the cursor's lifecycle to the activity, unlike the phone
                    // cursor below, which is closed by hand.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String contactID = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // The contact id from the first cursor is put straight into the
                            // selection, limiting phone rows to that one contact.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactID, null, null);
                            ArrayList<String> list = new ArrayList<>();
                            while (phones.moveToNext()) {
                                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                list.add(phoneNumber);
                            }
                            phones.close();
                            if (list.size() >= 2) {
                                Numbers = new String[list.size()];
                                for (int i = 0; i < list.size(); i++) {
                                    Numbers[i] = list.get(i);
                                }
                                android.app.AlertDialog.Builder alertBuilderIceStatus = new android.app.AlertDialog.Builder(this);
                                alertBuilderIceStatus.setTitle("Pick a Number");
                                alertBuilderIceStatus.setItems(Numbers, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int item) {
                                        // Spaces are removed, so a number stored as "0 12 3" is
                                        // placed in the field as "0123", which matters for the
                                        // 11-character check.
                                        String str = Numbers[item].replace(" ", "");
                                        txtPhone.setText(str);
                                    }
                                });
                                alertBuilderIceStatus.show();
                            } else if (list.size() == 1) {
                                String str = list.get(0).toString().replace(" ", "");
                                txtPhone.setText(str);
                            }


                        }
                    }
                }
                break;
        }
    }

    /**
     * The picker opens only with contacts permission; otherwise a request with code 500 is made
     * and onRequestPermissionsResult opens the picker if it is granted.
     */
    private void permission_showContact() {
        if (ContextCompat.checkSelfPermission(ChargeEtisalatMard.this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ChargeEtisalatMard.this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    500);
        } else {
            Intent contactPickerIntent = new Intent(
                    Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(contactPickerIntent, PICK_CONTACT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 500 matches the request made in permission_showContact. A denial only writes a log
        // line, and the user must tap the contact icon again.
        switch (requestCode) {
            case 500: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent contactPickerIntent = new Intent(
                            Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, PICK_CONTACT);
                } else {
                    Log.e("** permision", "can't take it");
                }
                return;
            }

        }
    }


}
