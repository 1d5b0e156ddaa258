/*
 * Runs a screen that renews a mobile package: it loads the packages offered for one service, asks
 * the server to price the chosen package for a phone number, confirms the price in a dialog, pays,
 * and then offers to print a receipt. Control passes through a chain of asynchronous Retrofit
 * callbacks: assign calls getCardsList, which fills the spinner; the enquiry button calls enquiry;
 * a successful quote opens showDialogEnquiry; its yes button calls pay; and a successful payment
 * calls print. Each step writes fields such as amount, cType, valueCharge, TotalAmount, Commision
 * and operationID that the next step reads, so the steps must run in this order. Receipts go
 * either to the built-in printer through printMobiwire or, through the PrinterUtils callback
 * printImage, to a Bluetooth printer as a drawn bitmap sent off the main thread.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka;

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

/**
 * Implements PrinterUtils.InterfacePrinter so that PrinterUtils, which gets this activity through
 * setListner in assign, can call printImage back.
 */
public class RenewFlex extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private LinearLayout back, layoutProgress;
    private TextView textTitle;
    private EditText txtPhone;
    private Spinner spinnerType;
    private Button btnEnquiry, yes;
    private String centerName, phoneNum;
    /**
     * Both receipt layouts print this after the service-code label. Nothing in this class assigns
     * it, so the label is printed with an empty value.
     */
    private String ServiceCodePrint = "";
    private UserData userData;
    private CardView layoutCharge;
    private CompanyData companyData;
    private Api apiService;
    private String token, operationID, typeService, userID, ServiceName, ServiceID, printerType, typeCompany;
    /**
     * Quote and payment values, all kept as the server's strings. amount and cType come from the
     * chosen spinner entry, and the rest come from the enquiry reply. pay sends them back
     * unchanged.
     */
    private String amount, Commision, TotalAmount, valueCharge, ServiceCost, cType;
    /**
     * Set from the enquiry reply. When it is false, showDialogEnquiry hides the confirm button, so
     * pay cannot be started from that dialog.
     */
    private boolean BalancePayable;

    private ImageView contact;
    private ArrayList<String> listTypes;
    /**
     * Package list in the same order as the spinner labels built by setListTypes. The enquiry
     * button indexes it by the spinner selection, and it stays null until getCardsList succeeds.
     */
    private ArrayList<ServiceList> serviceListTypes;
    /**
     * Request code for the contact picker. permission_showContact and onRequestPermissionsResult
     * pass the literal 0, which equals this value, so onActivityResult handles their results.
     */
    private final int PICK_CONTACT = 0;
    /**
     * Kept in a field so the number-choice dialog's click listener can read the chosen entry by
     * its index.
     */
    private String[] Numbers;

    private UtilsFunctions utilsFunctions;
    private PrinterUtils printerUtils;
    private Bitmap b2;
    /**
     * progess covers the enquiry, confirmation and payment steps. progressPrint is created in
     * printImage and hidden by printBluetooth when the Bluetooth job completes.
     */
    private Progress progess, progressPrint;
    private Dialog myDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_flex);
        init();
        // Must run after init, because the listeners attach to views that init looks up.
        onClick();
    }

    private void init() {
        txtPhone = (EditText) findViewById(R.id.airch_phnum);
        spinnerType = (Spinner) findViewById(R.id.spinnerCardType);
        btnEnquiry = (Button) findViewById(R.id.enquiryCharge);
        layoutProgress = (LinearLayout)findViewById(R.id.layoutProgress);
        layoutCharge = (CardView)findViewById(R.id.layoutCharge);

        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout)findViewById(R.id.back);
        contact=(ImageView)findViewById(R.id.contact);


        // Runs last because assign writes to textTitle and layoutProgress, which are found above.
        assign();


    }

    private void assign() {
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        // Registers this activity as the receiver of PrinterUtils callbacks; this is how
        // printImage gets called.
        printerUtils.setListner(this);

        getUserData();

        // The screen depends on the ServiceID and ServiceName extras from the starting intent; the
        // ID selects the request parameters below.
        ServiceID = getIntent().getStringExtra("ServiceID");
        ServiceName = getIntent().getStringExtra("ServiceName");
        textTitle.setText(ServiceName);

        // Only two service IDs are mapped to a company and type pair for renewFlex. For any other
        // ID, typeCompany and typeService stay null.
        if (ServiceID.equals("550")){
            typeCompany= "Vodafone";
            typeService="Flex";
        }else if(ServiceID.equals("526")){
            typeCompany= "etisalat";
            typeService="Package";
        }

        // The package list is requested only when online; otherwise the user sees only a toast.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            layoutProgress.setVisibility(View.VISIBLE);
            getCardsList();
        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the session token, user ID, center name and printer type. Every request and the
     * printing route depend on these values.
     */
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
                // Returns to the category screen and clears the task, so Back cannot lead to this
                // screen again.
                startActivity(new Intent(RenewFlex.this,AirChargeCategory.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Empty input is checked first, then an exact length of 11. For example, a
                    // 10-digit entry gets the num_11 message and no request is sent.
                    if (txtPhone.getText().toString().isEmpty()) {
                        Toast.makeText(RenewFlex.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else if (txtPhone.getText().toString().length() != 11) {
                        Toast.makeText(RenewFlex.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                    } else {
                        // The button stays disabled until enquiry's callback turns it back on,
                        // which blocks duplicate quote requests while one is in flight.
                        btnEnquiry.setClickable(false);
                        progess = new Progress(RenewFlex.this);
                        progess.showProgress(false);
                        phoneNum = txtPhone.getText().toString();
                        // The spinner's selected item id is turned into a string, parsed back to
                        // an int and used as an index into serviceListTypes. This relies on the
                        // ids matching the list positions that setListTypes used; for example, the
                        // third label picks serviceListTypes.get(2).
                        amount = serviceListTypes.get(Integer.parseInt(spinnerType.getSelectedItemId() + "")).getAmount();
                        cType = serviceListTypes.get(Integer.parseInt(spinnerType.getSelectedItemId() + "")).getValue();
                        enquiry();
                    }
                } else {
                Toast.makeText(RenewFlex.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    private void getCardsList() {

        // apiService is created only here. enquiry and pay reuse it, so they depend on
        // getCardsList having run.
        apiService = Service.getService().creatRetrofite();

        apiService.renewFlex(typeCompany,typeService).enqueue(new Callback<ModelMardCard>() {
            @Override
            public void onResponse(Call<ModelMardCard> call, Response<ModelMardCard> response) {
                // A non-success status and an empty body both lead to the retry toast, and the
                // spinner is not filled.
                if (response.isSuccessful() && response.body() != null) {
                    layoutProgress.setVisibility(View.GONE);
                    serviceListTypes = response.body().getServiceList();
                    setListTypes();
                } else {
                    layoutProgress.setVisibility(View.GONE);
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ModelMardCard> call, Throwable t) {
                layoutProgress.setVisibility(View.GONE);
                // Failures are sorted by type: a timeout, a ServerError and anything else each get
                // their own message.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setListTypes() {
        listTypes = new ArrayList<>();
        // Each label is the entry's key, added in list order, so spinner position i matches
        // serviceListTypes.get(i).
        for (int i = 0; i < serviceListTypes.size(); i++) {
            listTypes.add(serviceListTypes.get(i).getKey());
        }
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(this, listTypes);
        spinnerType.setAdapter(customSpinnerAdapter);
        // The charge card is shown only once the spinner has its labels.
        layoutCharge.setVisibility(View.VISIBLE);

    }

    private void enquiry() {
        // The quote request sends the version tag "v2", the package amount, the user's ID and
        // token, and the service ID, with the last two arguments empty.
        apiService.enquiry(
                "v2",
                amount,
                userID,
                token,
                ServiceID,
                "",
                ""
        ).enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                // The button and progress are reset before anything is checked, so every outcome
                // below leaves the button usable.
                btnEnquiry.setClickable(true);
                progess.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry modelEnquiry = response.body();
                    String result = modelEnquiry.getResponse();
                    String msg = modelEnquiry.getMessage();

                    // Compares exact strings. A "Success" reply stores the quote fields that
                    // showDialogEnquiry displays and pay sends.
                    if (result.equals("Success")) {
                        valueCharge = modelEnquiry.getAmountInServiceProvider();
                        ServiceCost = modelEnquiry.getServiceCost();
                        Commision = modelEnquiry.getCommission();
                        TotalAmount = modelEnquiry.getEndUserPay();
                        BalancePayable = modelEnquiry.getBalancePayable();
                        showDialogEnquiry();
                    } else if (result.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        startActivity(new Intent(RenewFlex.this, Login.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        btnEnquiry.setClickable(true);
                        Toast.makeText(RenewFlex.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btnEnquiry.setClickable(true);
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                // On failure the progress is hidden and the button re-enabled first, so the user
                // can retry the quote.
                progess.hideProgress();
                btnEnquiry.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showDialogEnquiry() {

        myDialog = new Dialog(this);
        // A transparent window background leaves only the dialog layout's own shape visible.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must come before setContentView, because the platform throws if a window feature is
        // requested after content has been added.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_aircharge);
        TextView title = (TextView) myDialog.findViewById(R.id.passport_bill);
        TextView passport_commision = (TextView) myDialog.findViewById(R.id.passport_commision);
        TextView servicecost = (TextView) myDialog.findViewById(R.id.passport_serviceCost);
        TextView totalCost = (TextView) myDialog.findViewById(R.id.passport_totalCost);
        TextView typecard = (TextView) myDialog.findViewById(R.id.phone_number_air);
        TextView sure = (TextView) myDialog.findViewById(R.id.textSpace);
        TextView msgSure = (TextView) myDialog.findViewById(R.id.textSure);


        LinearLayout layout_phone = (LinearLayout) myDialog.findViewById(R.id.lin_phone);
        layout_phone.setVisibility(View.VISIBLE);

        // yes is a field because its click handler, pay's callbacks and the guard around it all
        // set its clickable state.
        yes = (Button) myDialog.findViewById(R.id.yes);
        Button no = (Button) myDialog.findViewById(R.id.no);
        title.setText(valueCharge);
        totalCost.setText(TotalAmount);
        passport_commision.setText(Commision);
        servicecost.setText(ServiceCost);
        typecard.setVisibility(View.VISIBLE);
        typecard.setText(phoneNum);
        myDialog.show();

        // When the balance cannot cover the cost, the prompt texts and yes are hidden, and no is
        // relabelled with the not-enough-credit notice, so the user can only close the dialog.
        if (!BalancePayable) {
            sure.setVisibility(View.GONE);
            msgSure.setVisibility(View.GONE);
            yes.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Disabling yes and reusing the enquiry's progess keeps one progress indicator
                    // running until pay's callbacks hide it.
                    yes.setClickable(false);
                    progess.showProgress(false);
                    // The dialog closes before pay starts, so after a failed payment the user is
                    // back at the form and needs a new enquiry to retry.
                    myDialog.dismiss();
                    pay();
                } else {
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // No only closes the dialog; the quote fields stay set until the next enquiry overwrites
        // them.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // Hides the progress that the enquiry button showed, now that the dialog is on screen.
        progess.hideProgress();
    }

    private void pay() {

        // The payment sends the phone number, the package's cType and the enquiry's valueCharge,
        // TotalAmount and Commision unchanged, with three arguments left empty.
        apiService.payBill(
                userID,
                token,
                ServiceID,
                phoneNum,
                "",
                valueCharge,
                TotalAmount,
                Commision,
                "",
                "",
                cType
        ).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progess.hideProgress();
                yes.setClickable(true);
                if (response.isSuccessful() && response.body() != null) {
                    String result = response.body().getResponse();
                    String msg = response.body().getMessage();

                    // On success, the invoice ID is kept as operationID for the receipt, and then
                    // printing is offered.
                    if (result.equals("Success")) {
                        operationID = response.body().getInvoiceId();
                        Toast.makeText(RenewFlex.this, msg, Toast.LENGTH_LONG).show();
                        print();
                    } else if (result.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        startActivity(new Intent(RenewFlex.this, Login.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        yes.setClickable(true);
                        Toast.makeText(RenewFlex.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    yes.setClickable(true);
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progess.hideProgress();
                yes.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Asks whether to print. Yes picks a route from printerType: "wireless" prints right away on
     * the built-in printer, "bluetooth" hands over to PrinterUtils, and any other value does
     * nothing more. No opens Result with the typeR extra.
     */
    private void print() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.donePrint))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(RenewFlex.this, Result.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .putExtra("typeR", "292"));
                    }
                })
                .show();
        // Styling comes after show, because AlertDialog.getButton returns the buttons only once
        // the dialog has been created.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.appColor));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appColor));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins are in pixels, 10 on the left and right of each button, so the two adjacent
        // buttons sit 20 px apart.
        params.setMargins(10, 0, 10, 0);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(params);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(params);

    }


    public void printMobiwire() {

        // Prints the receipt line by line on the built-in printer, then opens Result whether or
        // not printing worked.
        Printer printer = Printer.getInstance();

        try {

            // 0: out of paper (warns, then still tries to print), 1: paper present, 2: printer error
            switch (printer.getPaperStatus()) {

                case 0:
                    progess.Diaolg_erro(this);
                    Toast.makeText(RenewFlex.this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:

                    // Prints only when voltageCheck passes; otherwise the error dialog is shown
                    // and nothing is printed.
                    if (printer.voltageCheck()) {
                        String dat = utilsFunctions.getCurrentDate();
                        String tim = utilsFunctions.getCurrentTime();
                        String NameService = ServiceName;

                        printer.printPhoto(R.drawable.logo_mobiwire, this);
                        printer.printTextCenter(NameService, false);
                        printer.printText("رقم التليفون : " + phoneNum, true);
                        printer.printText("قيمة الشحن : " + valueCharge, true);
                        printer.printText("اجمالي التكلفة : " + TotalAmount, true);
                        // Compares against the text "null", so the operation line is left out when
                        // the invoice ID came back as that string.
                        if (!operationID.equals("null")) {
                            printer.printText("رقم العملية : " + operationID, true);
                        }
                        printer.printText("--------------------------------", true);
                        printer.printText("الوقت : " + tim, true);
                        printer.printText("التاريخ : " + dat, true);
                        printer.printText("كود الخدمه : " + ServiceCodePrint, true);
                        printer.printText("رقم الحساب : " + userID, true);
                        printer.printText("--------------------------------", true);
                        printer.printTextCenter("خدمة العملاء", false);
                        // The phone number and website are passed through reverse before printing.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                        String textBelow = companyData.getTextBelow();
                        // Footer text is reversed only when isProbablyArabic judges it not Arabic.
                        // Arabic footers are printed unchanged with the flag false.
                        if (utilsFunctions.isProbablyArabic(textBelow)) {
                            printer.printTextCenter(textBelow, false);
                        } else {
                            printer.printTextCenter(utilsFunctions.reverse(textBelow), true);
                        }
                        // Three empty lines leave blank space below the footer.
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);

                    } else {
                        progess.Diaolg_erro(this);
                    }
                    break;
                case 2:
                    progess.Diaolg_erro(this);
                    break;
            }
        } catch (Exception e) {
            progess.Diaolg_erro(this);
        }

        // Clears the task, so Back cannot return to a receipt that has already been paid.
        startActivity(new Intent(RenewFlex.this, Result.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }


    /**
     * Set by the first Bluetooth print job and never reset, so printPicCode runs at most once per
     * activity instance. Later jobs skip printing but still open Result.
     */
    private boolean checkIsPrint = false;

    public void generateImage() {

        // The background drawable is decoded only to take its width. The receipt bitmap uses that
        // width and a fixed height of 900 px.
        Bitmap bckground = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int width = bckground.getWidth();
        int height = 900;
        Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap1);
        TextUtils textUtils = new TextUtils(canvas, this);

        textUtils.initCanvas(bitmap1);
        textUtils.drawImage(bitmap1.getWidth());
        String dat = utilsFunctions.getCurrentDate();
        String tim = utilsFunctions.getCurrentTime();
        String NameService = ServiceName;

        // Text sits at fixed y positions: the title at 170 in size 30; detail lines in size 25
        // from 220 to 580, in steps of 50 and then 40; and the footer in size 18 at 780. This
        // leaves about 120 px below the last line of the 900 px bitmap.
        textUtils.setTextSize(30);
        textUtils.drawTextCenter(NameService, 170);
        textUtils.setTextSize(25);
        textUtils.drawTextRight("رقم التليفون : " + phoneNum, 220);
        textUtils.drawTextRight("قيمة الشحن : " + valueCharge, 270);
        textUtils.drawTextRight("اجمالي التكلفة : " + TotalAmount, 320);
        // Unlike printMobiwire, this layout draws the operation line even when operationID is the
        // text "null".
        textUtils.drawTextRight("رقم العملية : " + operationID, 370);
        textUtils.drawTextCenter("-----------------------------------------", 420);
        textUtils.drawTextRight("الوقت : " + tim, 460);
        textUtils.drawTextRight("التاريخ : " + dat, 500);
        textUtils.drawTextRight("كود الخدمه :  " + ServiceCodePrint, 540);
        textUtils.drawTextRight("رقم الحساب : " + userID, 580);
        textUtils.drawTextCenter("-----------------------------------------", 620);

        textUtils.drawTextCenter("خدمة العملاء", 660);
        // Phone, website and footer are drawn here without reverse.
        textUtils.drawTextCenter(companyData.getPhone(), 700);
        textUtils.drawTextCenter(Info.Website, 740);
        textUtils.setTextSize(18);
        textUtils.drawTextCenter(companyData.getTextBelow(), 780);

        // PrinterUtils converts the drawn receipt to greyscale before it is sent.
        Bitmap b = printerUtils.convertGreyImg(bitmap1);
        printBluetooth(b);

    }

    private void printBluetooth(final Bitmap b) {

        // The print job runs on an io thread, and its completion is delivered on the main thread,
        // where views and activities may be touched.
        Observable
                .fromCallable(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (!checkIsPrint) {
                            checkIsPrint = true;
                            printerUtils.printPicCode(b);
                            try {
                                // Holds the io thread for 12000 ms after sending, so the print
                                // progress and this screen stay up about 12 s before Result opens.
                                Thread.sleep(12000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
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
                        // progressPrint must already exist, which holds because printImage creates
                        // it before generateImage calls printBluetooth.
                        progressPrint.hideProgress();
                        startActivity(new Intent(RenewFlex.this, Result.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                });


    }


    @Override
    public void printImage() {
        // The print progress is shown before the bitmap is built, and generateImage draws on the
        // calling thread.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // unbindService throws if the connection is not bound. The exception is caught and
            // logged so onDestroy still completes.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws if the receiver was not registered. The exception is
            // caught and logged so onStop still completes.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    // Reads only the first row of the picked contact to get its ID and its
                    // has-phone flag.
                    if (c.moveToFirst()) {

                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // A flag of "1" means the contact has at least one number; all of its
                        // numbers are then queried by contact ID.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + " = " + id, null, null);
                            ArrayList<String> phonesarray = new ArrayList<>();
                            while (phones.moveToNext()) {
                                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                phonesarray.add(number);
                            }
                            phones.close();

                            // Two or more numbers open a choice dialog, exactly one is filled in
                            // directly, and zero leaves the field unchanged. Spaces are removed in
                            // both cases, so a number written in spaced groups becomes one run of
                            // digits.
                            if (phonesarray.size() >= 2) {
                                Numbers = new String[phonesarray.size()];
                                for (int i = 0; i < phonesarray.size(); i++) {
                                    Numbers[i] = phonesarray.get(i);
                                }
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                                builder.setTitle("Pick a Number");
                                builder.setItems(Numbers, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int item) {
                                        String number = Numbers[item].replace(" ", "");
                                        txtPhone.setText(number);
                                    }
                                });
                                builder.show();
                            } else if (phonesarray.size() == 1) {
                                String number = phonesarray.get(0).toString().replace(" ", "");
                                txtPhone.setText(number);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void permission_showContact() {

        // Without READ_CONTACTS, the permission is requested with code 500 and the picker opens
        // from onRequestPermissionsResult. With the permission, the picker opens right away.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_CONTACTS}, 500);

        } else {
            Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(i, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 500: {
                // Only a grant opens the picker. A denial, or an empty result from a cancelled
                // request, is only logged.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(i, 0);
                } else {
                    Log.e("** permision", "can't take it");
                }
            }
        }
    }


}
