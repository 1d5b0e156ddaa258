/*
 * Charges a Vodafone Mard card to a phone number and then prints a receipt. getTransactionsValue
 * loads the card values into spinnerValues and then calls getCardTypes, which fills spinnerType
 * for the selected value. The enquiry button checks the phone number and calls enquiry, which
 * stores the costs in fields and opens the confirmation dialog. The dialog's confirm button calls
 * pay, and a successful pay calls print. Print either prints on the Mobiwire device or starts the
 * Bluetooth path (printImage, generateImage, printBluetooth), and each path ends on the Result
 * screen. The amounts, phone number and invoice id pass between these steps only through the
 * activity's fields, so the calls must run in this order.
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
import android.widget.AdapterView;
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
 * Implements PrinterUtils.InterfacePrinter so the PrinterUtils instance, which gets this activity
 * as its listener in assign, can hand control back through printImage.
 */
public class ChargeVodafoneMard extends BaseActivity implements PrinterUtils.InterfacePrinter {


    private TextView textTitle;
    private Button btnEnquiry, yes;
    private EditText txtPhone;
    /**
     * phoneNum, amount and cType are set when the enquiry button is clicked. valueCharge,
     * ServiceCost, Commision and TotalAmount are set by a successful enquiry, and operationID by a
     * successful pay. The dialog, the pay request and both receipts read these fields.
     */
    private String phoneNum, centerName, printerType, operationID, token, userID, cType, valueCharge, TotalAmount,
            Commision, ServiceCost, amount;
    /**
     * Set from the enquiry response; when false, showDialogEnquiry hides the confirm button so pay
     * cannot be reached.
     */
    boolean BalancePayable;
    private ImageView contact;
    private Spinner spinnerType, spinnerValues;
    private CardView layoutCharge;
    private UserData userData;
    private Api apiService;
    /**
     * Each list runs parallel to the key list that fills its spinner (listValues, listTypes). The
     * spinner shows the key, and the value at the same index is what gets sent to the server.
     */
    private ArrayList<ServiceList> serviceListTypes, serviceListValues;
    private ArrayList<String> listTypes, listValues;
    /**
     * progess is the dialog for network calls. progressPrint is created in printImage and hidden
     * once Bluetooth printing finishes.
     */
    private Progress progess, progressPrint;
    private Dialog myDialog;
    private LinearLayout layoutProgress, back;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private PrinterUtils printerUtils;
    /**
     * Sent as the service id with both the enquiry and the pay request.
     */
    private String ServiceID = "291";
    /**
     * Once set, later calls to printBluetooth skip printing and only open the Result screen.
     */
    private boolean checkIsPrint = false;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private final int PICK_CONTACT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_vodafone_mard);
        // init ends by calling assign, which may already start the first network request. onClick
        // runs afterwards, so every listener is attached to views that init has already looked up.
        init();
        onClick();
    }

    // initialize views
    private void init() {
        txtPhone = findViewById(R.id.airch_phnum);
        spinnerType = findViewById(R.id.spinnerCardType);
        btnEnquiry = findViewById(R.id.enquiryCharge);
        layoutProgress = findViewById(R.id.layoutProgress);
        layoutCharge = findViewById(R.id.layoutCharge);
        contact = findViewById(R.id.contact);
        spinnerValues = findViewById(R.id.spinnerValues);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        assign();
    }

    // set up helpers and load the card values
    private void assign() {
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        // Registers this activity so the printer helper can call printImage once a Bluetooth
        // printer is ready.
        printerUtils.setListner(this);
        getUserData();
        textTitle.setText(getResources().getString(R.string.chargeMardVod));
        // When offline, no request is sent, so both spinners stay empty and the user only sees the
        // toast.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            layoutProgress.setVisibility(View.VISIBLE);
            getTransactionsValue();
        } else {
            Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }
    }

    // get user data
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
            public void onClick(View view) {
                Intent intent = new Intent(ChargeVodafoneMard.this, AirChargeCategory.class);
                // Clears the task so that going back to the category screen does not leave this
                // screen on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permission_showContact();
            }
        });
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Validation order: an empty field gets the fill-all message first; any other
                    // length than exactly 11 characters, for example a 10-digit number, gets the
                    // 11-digit message; only then is the enquiry sent.
                    if (txtPhone.getText().toString().isEmpty()) {
                        Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else if (txtPhone.getText().toString().length() != 11) {
                        Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                    } else {
                        // Blocks a second enquiry while this one is in flight; both enquiry
                        // callbacks make the button clickable again.
                        btnEnquiry.setClickable(false);
                        // progess is assigned only in the spinnerValues selection listener, so
                        // this call relies on that listener having run at least once before the
                        // button is pressed.
                        progess.showProgress(false);
                        phoneNum = txtPhone.getText().toString();
                        // The selected item id is converted to an int through a string and used as
                        // an index into serviceListTypes; amount goes to the enquiry and the
                        // entry's value (cType) goes to pay.
                        amount = serviceListTypes.get(Integer.parseInt(spinnerType.getSelectedItemId() + "")).getAmount();
                        cType = serviceListTypes.get(Integer.parseInt(spinnerType.getSelectedItemId() + "")).getValue();
                        enquiry();
                    }
                } else {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        spinnerValues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new Progress dialog is made for each selection, and getCardTypes is called
                // with true so that its callbacks hide this dialog.
                progess = new Progress(ChargeVodafoneMard.this);
                progess.showProgress(false);
                // Takes the value stored at the same index as the chosen key and reloads the card
                // types for it.
                String value = serviceListValues.get(Integer.parseInt(spinnerValues.getSelectedItemId() + "")).getValue();
                getCardTypes(value, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    // 1 get types mard vodafone
    private void getTransactionsValue() {
        // The only place apiService is assigned; getCardTypes, enquiry and pay reuse this
        // instance, so this request has to come first.
        apiService = Service.getService().creatRetrofite();
        Call<ModelMardCard> call = apiService.getServiceListMard("Vodafone");
        call.enqueue(new Callback<ModelMardCard>() {
            @Override
            public void onResponse(Call<ModelMardCard> call, Response<ModelMardCard> response) {
                if (response.isSuccessful() && response.body() != null) {
                    serviceListValues = response.body().getServiceList();
                    listValues = new ArrayList<>();
                    // Builds the display list from the keys only; the values stay in
                    // serviceListValues for lookup by index.
                    for (int i = 0; i < serviceListValues.size(); i++) {
                        listValues.add(serviceListValues.get(i).getKey());
                    }
                    CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(ChargeVodafoneMard.this, listValues);
                    spinnerValues.setAdapter(adapter);
                    // Loads types for the initially selected value with statusProgress false,
                    // because the full-screen layoutProgress panel, not progess, is showing at
                    // this point; getCardTypes hides that panel in both callbacks.
                    String value = serviceListValues.get(Integer.parseInt(spinnerValues.getSelectedItemId() + "")).getValue();
                    getCardTypes(value, false);
                } else {
                    // A non-success or empty response hides the loading panel and leaves the
                    // spinners empty.
                    layoutProgress.setVisibility(View.GONE);
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelMardCard> call, Throwable t) {
                layoutProgress.setVisibility(View.GONE);
                // Failures map to three messages: a socket timeout gets notConnect, a Volley
                // ServerError gets err_try, and anything else gets try_again. The same mapping is
                // repeated in the other three request callbacks.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // 2 get types card
    private void getCardTypes(String key, final boolean statusProgress) {
        // Requests the card types for the chosen value key and replaces serviceListTypes and
        // spinnerType with the new list.
        Call<ModelMardCard> call = apiService.getCardsMardVod(key);
        call.enqueue(new Callback<ModelMardCard>() {
            @Override
            public void onResponse(Call<ModelMardCard> call, Response<ModelMardCard> response) {
                layoutProgress.setVisibility(View.GONE);
                // Hides progess only when the caller showed it; the first load passes false and
                // uses layoutProgress instead.
                if (statusProgress) {
                    progess.hideProgress();
                }
                if (response.isSuccessful() && response.body() != null) {
                    serviceListTypes = response.body().getServiceList();
                    listTypes = new ArrayList<>();
                    for (int i = 0; i < serviceListTypes.size(); i++) {
                        listTypes.add(serviceListTypes.get(i).getKey());
                    }
                    CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(ChargeVodafoneMard.this, listTypes);
                    spinnerType.setAdapter(adapter);
                    // The charge form becomes visible only after at least one card-type list has
                    // loaded.
                    layoutCharge.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelMardCard> call, Throwable t) {
                layoutProgress.setVisibility(View.GONE);
                if (statusProgress) {
                    progess.hideProgress();
                }
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // 1 Enquiry
    private void enquiry() {
        // Sends the chosen card's amount with the stored user id, token and ServiceID; the first
        // argument is the literal "v2" and the last two are empty strings.
        Call<ModelEnquiry> call = apiService.enquiry("v2", amount, userID, token, ServiceID, "", "");
        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                // Both outcomes hide the progress dialog and make the enquiry button clickable
                // again before the response is examined.
                progess.hideProgress();
                btnEnquiry.setClickable(true);
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry myResponse = response.body();
                    String responseStatus = myResponse.getResponse();
                    String message = myResponse.getMessage();
                    // Only a response text of exactly "Success" stores the costs and opens the
                    // confirmation dialog; pay later sends these same stored values.
                    if (responseStatus.equals("Success")) {
                        valueCharge = myResponse.getAmountInServiceProvider();
                        ServiceCost = myResponse.getServiceCost();
                        Commision = myResponse.getCommission();
                        TotalAmount = myResponse.getEndUserPay();
                        BalancePayable = myResponse.getBalancePayable();
                        showDialogEnquiry();
                    } else if (responseStatus.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(ChargeVodafoneMard.this, Login.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ChargeVodafoneMard.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progess.hideProgress();
                btnEnquiry.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // 1 show Dialog Enquiry
    private void showDialogEnquiry() {
        // Each enquiry builds a new dialog and keeps it in myDialog so the confirm handler can
        // dismiss it.
        myDialog = new Dialog(this);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_aircharge);
        TextView textBill = myDialog.findViewById(R.id.passport_bill);
        TextView textCommission = myDialog.findViewById(R.id.passport_commision);
        TextView textServiceCost = myDialog.findViewById(R.id.passport_serviceCost);
        TextView textTotalCost = myDialog.findViewById(R.id.passport_totalCost);
        TextView textNum = myDialog.findViewById(R.id.phone_number_air);
        TextView textSpace = myDialog.findViewById(R.id.textSpace);
        TextView textSure = myDialog.findViewById(R.id.textSure);
        LinearLayout linPhone = myDialog.findViewById(R.id.lin_phone);
        linPhone.setVisibility(View.VISIBLE);
        yes = myDialog.findViewById(R.id.yes);
        Button no = myDialog.findViewById(R.id.no);
        textBill.setText(valueCharge);
        textTotalCost.setText(TotalAmount);
        textCommission.setText(Commision);
        textServiceCost.setText(ServiceCost);
        textNum.setVisibility(View.VISIBLE);
        textNum.setText(phoneNum);
        myDialog.show();
        // Runs after show(). When the balance is not payable, the confirm button and its prompt
        // are hidden and the No button is relabelled with the not-enough-credit text, so it is the
        // only way to close the dialog.
        if (!BalancePayable) {
            textSpace.setVisibility(View.GONE);
            textSure.setVisibility(View.GONE);
            yes.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Disabled to stop a double payment; only the error and failure branches of
                    // pay make it clickable again, because success moves on to printing.
                    yes.setClickable(false);
                    progess.showProgress(false);
                    myDialog.dismiss();
                    pay();
                } else {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

    }

    // 2 Pay
    private void pay() {
        // Sends the phone number and the amounts stored by the last successful enquiry, with cType
        // as the final argument; the empty strings fill the parameters this service does not use.
        Call<PayBill> call = apiService.payBill(userID, token, ServiceID, phoneNum, "", valueCharge, TotalAmount
                , Commision, "", "", cType);
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progess.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    PayBill myResponse = response.body();
                    String responseStatus = myResponse.getResponse();
                    String message = myResponse.getMessage();
                    if (responseStatus.equals("Success")) {
                        // The invoice id is kept for the receipts; the Mobiwire receipt leaves out
                        // the operation line when the id is the text "null".
                        operationID = response.body().getInvoiceId();
                        Toast.makeText(ChargeVodafoneMard.this, message, Toast.LENGTH_LONG).show();
                        print();
                    } else if (responseStatus.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(ChargeVodafoneMard.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Re-enables the confirm button of the dialog that was already dismissed,
                        // so a later enquiry dialog is not affected by this flag.
                        yes.setClickable(true);
                        Toast.makeText(ChargeVodafoneMard.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    yes.setClickable(true);
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progess.hideProgress();
                yes.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeVodafoneMard.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    // print
    private void print() {
        // Asks whether to print. Yes uses the stored printer type; No opens the Result screen with
        // the typeR extra and clears the task.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.donePrint))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "wireless" prints at once on the Mobiwire device. "bluetooth" hands off
                        // to PrinterUtils, which continues through printImage. Any other value
                        // closes the dialog without printing or leaving the screen.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ChargeVodafoneMard.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("typeR", "292");
                        startActivity(intent);
                    }
                }).show();
        // The buttons are styled after show() because AlertDialog only creates its buttons when it
        // is shown; before that getButton returns null.
        Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b.setTextColor(getResources().getColor(R.color.appColor));
        Button b2 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b2.setTextColor(getResources().getColor(R.color.appColor));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives each button 10 px of horizontal margin so the two drawable backgrounds do not
        // touch.
        params.setMargins(10, 0, 10, 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setLayoutParams(params);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(params);
    }

    public void printMobiwire() {
        // Uses the device printer singleton; every step inside try is guarded, and any exception
        // shows the error dialog instead of stopping the activity.
        Printer printer = Printer.getInstance();
        try {
            // The paper status picks the branch: case 0 shows the error dialog and the nopaper
            // toast, case 1 checks the voltage and prints, and case 2 only shows the error dialog.
            int status = printer.getPaperStatus();
            switch (status) {
                case 0:
                    progess.Diaolg_erro(this);
                    Toast.makeText(this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:
                    // Prints only when the voltage check passes; otherwise the error dialog is
                    // shown and nothing is printed.
                    if (printer.voltageCheck()) {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();
                        printer.printPhoto(R.drawable.logo_mobiwire, ChargeVodafoneMard.this);
                        printer.printTextCenter("كارت مارد فودافون", false);
                        printer.printText("رقم التليفون : " + phoneNum, true);
                        printer.printText("قيمة الشحن : " + valueCharge, true);
                        printer.printText("اجمالي التكلفة : " + TotalAmount, true);
                        if (!operationID.equals("null")) {
                            printer.printText("رقم العملية : " + operationID, true);
                        }
                        printer.printText("--------------------------------", true);
                        printer.printText("الوقت : " + time, true);
                        printer.printText("التاريخ : " + date, true);
                        printer.printText("اسم المركز : " + centerName, true);
                        printer.printText("--------------------------------", true);
                        printer.printTextCenter("خدمة العملاء", false);
                        // The company phone and the website are passed through
                        // utilsFunctions.reverse before printing, unlike the Arabic labels above,
                        // which are printed as written.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                        // The footer text is printed unchanged when isProbablyArabic says it is
                        // Arabic and reversed otherwise, so mixed footers follow whichever way
                        // that check decides.
                        if (utilsFunctions.isProbablyArabic(companyData.getTextBelow())) {
                            printer.printTextCenter(companyData.getTextBelow(), true);
                        } else {
                            printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);
                        }
                        // Three empty lines end the receipt after the footer.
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
        // Runs after every branch, including caught exceptions, so the Result screen opens whether
        // or not anything was printed.
        Intent intent = new Intent(this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void generateImage() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int width = icon.getWidth();
        // Fixed canvas height. The lowest text baseline is 565, so any new line must stay under
        // 580 or this value must grow. The decoded resource only supplies the width; it is
        // replaced by a blank bitmap of that width.
        int height = 580;
        icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(icon);
        TextUtils textUtils = new TextUtils(c, this);
        textUtils.initCanvas(icon);
        textUtils.drawImage(icon.getWidth());
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("كارت مارد فودافون", 170);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("رقم التليفون : " + phoneNum, 205);
        textUtils.drawTextRight("قيمة الشحن : " + valueCharge, 235);
        textUtils.drawTextRight("اجمالي التكلفة : " + TotalAmount, 265);
        textUtils.drawTextRight("رقم العملية : " + operationID, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);
        textUtils.drawTextRight("الوقت : " + time, 355);
        textUtils.drawTextRight("التاريخ : " + date, 385);
        textUtils.drawTextRight("اسم المركز : " + centerName, 415);
        textUtils.drawTextCenter("-----------------------------------------", 445);
        textUtils.drawTextCenter("خدمة العملاء", 475);
        textUtils.drawTextCenter(companyData.getPhone(), 505);
        textUtils.setTextSize(18);
        textUtils.drawTextCenter(companyData.getTextBelow(), 535);
        textUtils.drawTextCenter(Info.Website, 565);
        // convert to grey for the bluetooth printer
        Bitmap bitmap = printerUtils.convertGreyImg(icon);
        printBluetooth(bitmap);
    }

    // print Bluetooth
    private void printBluetooth(final Bitmap bitmap) {
        // fromCallable runs the print on the io scheduler, and the subscriber runs on the main
        // thread, where it can hide the dialog and start an activity.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // runs in background
                if (!checkIsPrint) {
                    // The flag is set before printing, so repeated calls during the same activity
                    // print only once but still reach the Result screen.
                    checkIsPrint = true;
                    printerUtils.printPicCode(bitmap);
                    try {
                        // Holds the background thread for 12 seconds after sending the picture, so
                        // the progress dialog stays up and the Result screen opens only
                        // afterwards; an interruption just ends the wait early.
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // progressPrint was created in printImage, the only caller path that reaches
                // printBluetooth.
                progressPrint.hideProgress();
                Intent intent = new Intent(ChargeVodafoneMard.this, Result.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void printImage() {
        // Shows the print progress dialog before the receipt bitmap is drawn and sent, so it
        // covers the whole 12-second wait in printBluetooth.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds the printer service connection held in PrinterUtils; the exception thrown
            // when nothing was bound is printed and ignored.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregisters the printer receiver on every stop; if it was never registered the
            // exception is printed and ignored.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // numbers of the picked contact
    private String[] Numbers;

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    // Only a picker result with RESULT_OK is handled; a cancelled pick leaves the
                    // phone field unchanged.
                    Uri contactData = data.getData();
                    // managedQuery returns a cursor whose lifetime the activity manages, so it is
                    // not closed here, unlike the phones cursor below.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // Contacts without the phone flag set to "1" are skipped, and the field
                        // stays as it was.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Selects every phone row whose CONTACT_ID equals the picked contact's
                            // _ID; the id is placed directly into the selection string.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            ArrayList<String> nums = new ArrayList<>();
                            while (phones.moveToNext()) {
                                nums.add(phones.getString
                                        (phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                            }
                            // Zero numbers change nothing, one number is filled in directly, and
                            // two or more open a picker built from the Numbers array.
                            phones.close();
                            //---Show dialog to select number--
                            if (nums.size() >= 2) {
                                Numbers = new String[nums.size()];
                                for (int i = 0; i < nums.size(); i++) {
                                    Numbers[i] = nums.get(i);
                                }

                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ChargeVodafoneMard.this);
                                builder.setTitle("Pick a Number");
                                builder.setItems(Numbers, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String selectedNumber = Numbers[which];
                                        // Spaces are removed, so "0100 123 4567" becomes the
                                        // 11-character "01001234567" that the enquiry check
                                        // accepts; other separators such as dashes are kept.
                                        String selected = selectedNumber.replace(" ", "");
                                        txtPhone.setText(selected);
                                    }
                                });
                                builder.show();
                            } else if (nums.size() == 1) {
                                // Single-number case, filled in the same way without asking.
                                String selectedNumber = nums.get(0).toString();
                                String selected = selectedNumber.replace(" ", "");
                                txtPhone.setText(selected);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void permission_showContact() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Uses request code 500, which onRequestPermissionsResult matches to open the picker
            // once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 500);
        } else {

            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, PICK_CONTACT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Contacts
            case 500: {
                // Opens the picker only when the first result is granted; an empty result array or
                // a denial just logs and does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, PICK_CONTACT);

                } else {
                    Log.e("** permision", "can't take it");
                }
                return;
            }
        }
    }

}
