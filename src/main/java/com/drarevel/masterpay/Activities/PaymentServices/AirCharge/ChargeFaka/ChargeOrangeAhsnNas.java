/*
 * Runs a purchase screen for one mobile-charge service. It loads the operator's package list,
 * validates an 11-digit phone number and the chosen package, and asks the server for the fees. It
 * shows a confirmation dialog, submits the payment, and then offers a receipt on either the
 * built-in wireless printer or a bluetooth printer before moving to the Result screen. The calls
 * must run in that order. getCardsList creates apiService and fills serviceListTypes, which
 * enquiry needs. The enquiry response fields feed pay, and the invoice id from pay feeds both
 * receipt builders.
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

import androidx.annotation.NonNull;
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
 * Implements the printer interface so the PrinterUtils instance registered in assign can call
 * printImage, which is where the bluetooth receipt path starts.
 */
public class ChargeOrangeAhsnNas extends BaseActivity implements PrinterUtils.InterfacePrinter {

    private PrinterUtils printerUtils;
    private Api apiService;
    private UserData userData;
    /**
     * Token and userID come from UserData in getUserData and are sent with every enquiry and
     * payment. printerType picks the receipt route in print, and centerName is printed on each
     * receipt.
     */
    private String token, userID, operationID, centerName, printerType , amount;
    private Dialog myDialog;
    private EditText txtPhone;
    private CompanyData companyData;
    private LinearLayout back , layoutProgress;
    private ImageView contact;
    private Spinner spinnerType;
    private Progress progessPrint;
    private Button btnEnquiry;
    private CardView layoutCharge;
    private TextView textTitle ;
    private Button yes;
    private UtilsFunctions utilsFunctions;
    private Progress progess;
    /**
     * These values are copied from the enquiry response and reused unchanged by pay, the
     * confirmation dialog and both receipts. cType is the selected package's value and goes only
     * to payBill.
     */
    private String valueCharge, TotalAmount, ServiceCost, Commision , cType;
    /**
     * Fixed service id sent with both the enquiry and the payment request.
     */
    private String ServiceID = "376";
    /**
     * BalancePayable comes from the enquiry and decides whether the dialog offers a confirm
     * button. checkIsPrint is set once the bluetooth print runs and is never reset, so this
     * activity prints at most one bluetooth receipt.
     */
    private boolean BalancePayable, checkIsPrint = false;
    /**
     * Stays null until getCardsList succeeds. listTypes holds the keys of these entries in the
     * same order, so spinner position i corresponds to entry i here.
     */
    private ArrayList<ServiceList> serviceListTypes;
    private ArrayList<String> listTypes;
    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private final int PICK_CONTACT = 0;
    /**
     * Numbers is kept as a field because the picker dialog's click listener reads it by index
     * after the builder is shown.
     */
    private String phoneNum, Numbers[];


    /**
     * Sets the layout, binds views and starts loading packages in init, then attaches listeners in
     * onClick. onClick runs after init because the listeners are set on the views that init binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_orange_ahsn_nas);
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
        // assign needs textTitle and layoutProgress, which are bound above, and it also starts the
        // network load of the package list.
        assign();
    }

    private void assign() {
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);
        // Credentials and printer type must be loaded before any request or print reads token,
        // userID or printerType.
        getUserData();
        textTitle.setText(getResources().getString(R.string.orangeAhsnNas));

        // When offline, no load is attempted and layoutCharge stays hidden, because only
        // setListTypes shows it. The screen has no retry, so the user has to reopen it.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            layoutProgress.setVisibility(View.VISIBLE);
            getCardsList();
        } else
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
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
                Intent intent = new Intent(ChargeOrangeAhsnNas.this, AirChargeCategory.class);
                // Clears the back stack so the category screen becomes the only task entry.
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
                // Checks in order: connectivity, then a non-empty phone, then a length of exactly
                // 11. For example "0101234567" has 10 characters and gets the num_11 toast, while
                // "01012345678" passes.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (txtPhone.getText().toString().isEmpty())
                        Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.fill_all_f),Toast.LENGTH_SHORT).show();
                    else if (txtPhone.getText().toString().length() != 11)
                        Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                    else {
                        // The button stays unclickable until the enquiry callback re-enables it,
                        // which blocks duplicate enquiries while one is in flight.
                        btnEnquiry.setClickable(false);
                        progess = new Progress(ChargeOrangeAhsnNas.this);
                        progess.showProgress(false);
                        phoneNum = txtPhone.getText().toString(); // phone number
                        // Amount and cType are read from serviceListTypes at the spinner's
                        // selected item id, so that id must match a valid index in the list.
                        amount = serviceListTypes.get(Integer.parseInt(""+spinnerType.getSelectedItemId())).getAmount(); // value
                        cType = serviceListTypes.get(Integer.parseInt(""+spinnerType.getSelectedItemId())).getValue(); // type of service
                        enquiry();
                    }
                } else
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * apiService is only assigned here, and enquiry and pay reuse it. A payment flow therefore
     * depends on this call having run first.
     */
    private void getCardsList() {
        apiService = Service.getService().creatRetrofite();
        apiService.getServiceListMard("Orange").enqueue(new Callback<ModelMardCard>() {
            @Override
            public void onResponse(Call<ModelMardCard> call, Response<ModelMardCard> response) {
                // Requires both an HTTP success and a non-null body. The progress layout is hidden
                // in every branch, so it never stays visible after the call finishes.
                if (response.isSuccessful() && response.body() != null) {
                    layoutProgress.setVisibility(View.GONE);
                    serviceListTypes = response.body().getServiceList();
                    setListTypes();
                } else {
                    layoutProgress.setVisibility(View.GONE);
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelMardCard> call, Throwable t) {
                layoutProgress.setVisibility(View.GONE);
                // Failures are mapped to messages by exception type: a socket timeout shows
                // notConnect, a ServerError shows err_try, and anything else shows try_again.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Uses each entry's key as its spinner label, keeping the list order so the selection index
     * maps straight back to serviceListTypes. The charge form is revealed only after this
     * succeeds.
     */
    private void setListTypes(){
        listTypes = new ArrayList<>();
        for (int i = 0 ; i < serviceListTypes.size() ; i++)
            listTypes.add(serviceListTypes.get(i).getKey());
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(ChargeOrangeAhsnNas.this, listTypes);
        spinnerType.setAdapter(adapter);
        layoutCharge.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the version tag "v2", the package amount, the credentials, ServiceID and two empty
     * fields. "Success" stores the fee breakdown and opens the confirmation dialog. "Error" with
     * the exact message "Invalied SecretKey ", trailing space included, logs the user out and
     * restarts at Login. Any other reply shows the server's message.
     */
    private void enquiry() {
        apiService.enquiry("v2", amount, userID, token, ServiceID, "", "").enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                // The progress is hidden and the button re-enabled before the body is inspected,
                // so every outcome unlocks the enquiry button again.
                progess.hideProgress();
                btnEnquiry.setClickable(true);
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry enquiry = response.body();
                    String response1 = enquiry.getResponse();
                    String msg = enquiry.getMessage();
                    if (response1.equals("Success")) {
                        valueCharge = enquiry.getAmountInServiceProvider();
                        ServiceCost = enquiry.getServiceCost();
                        Commision = enquiry.getCommission();
                        TotalAmount = enquiry.getEndUserPay();
                        BalancePayable = enquiry.getBalancePayable();
                        showDialogEnquiry();
                    }
                    else if(response1.equals("Error") && msg.equals("Invalied SecretKey ")){
                        userData.logout();
                        Intent intent = new Intent(ChargeOrangeAhsnNas.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    else
                        Toast.makeText(ChargeOrangeAhsnNas.this, msg, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progess.hideProgress();
                btnEnquiry.setClickable(true);
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the confirmation dialog from the fields that enquiry stored: charge value, total,
     * commission, service cost and phone number.
     */
    private void showDialogEnquiry() {
        myDialog = new Dialog(this);
        // The transparent window background lets the custom layout's own shape show.
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is added.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_aircharge);

        TextView PassportValue = myDialog.findViewById(R.id.passport_bill);
        TextView PassportCommision = myDialog.findViewById(R.id.passport_commision);
        TextView PassportserviceCost = myDialog.findViewById(R.id.passport_serviceCost);
        TextView TotalAmountText = myDialog.findViewById(R.id.passport_totalCost);
        TextView phone = myDialog.findViewById(R.id.phone_number_air);
        TextView textSpace = myDialog.findViewById(R.id.textSpace);
        TextView are = myDialog.findViewById(R.id.textSure);
        LinearLayout linearLayout_phone = myDialog.findViewById(R.id.lin_phone);
        linearLayout_phone.setVisibility(View.VISIBLE);
        yes = myDialog.findViewById(R.id.yes);
        Button no = myDialog.findViewById(R.id.no);

        PassportValue.setText(valueCharge);
        TotalAmountText.setText(TotalAmount);
        PassportCommision.setText(Commision);
        PassportserviceCost.setText(ServiceCost);
        phone.setVisibility(View.VISIBLE);
        phone.setText(phoneNum);

        myDialog.show();

        // When the balance cannot cover the payment, the prompt and the confirm button are hidden
        // and the cancel button's text changes to the not-enough-credit message. Dismissing is
        // then the only action left.
        if (!BalancePayable) {
            textSpace.setVisibility(View.GONE);
            are.setVisibility(View.GONE);
            yes.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
        }

        // Confirm checks connectivity, disables itself, reuses the progess instance created for
        // the enquiry, closes the dialog and submits pay. When offline the dialog stays open with
        // a toast.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    yes.setClickable(false);
                    progess.showProgress(false);
                    myDialog.dismiss();
                    pay();
                } else
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        progess.hideProgress();
    }

    /**
     * Sends the credentials, ServiceID, phone number, valueCharge, TotalAmount, Commision and
     * cType, with empty strings in the unused slots. On "Success" the invoice id is saved as
     * operationID for the receipts and the print prompt opens. The invalid-key reply logs out as
     * in enquiry. Every other outcome re-enables the confirm button.
     */
    private void pay() {
        apiService.payBill(userID, token, ServiceID, phoneNum, "", valueCharge, TotalAmount,Commision, "", "", cType).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progess.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String success = response.body().getResponse();
                    String msg = response.body().getMessage();
                    if (success.equals("Success")) {
                        operationID = response.body().getInvoiceId();
                        Toast.makeText(ChargeOrangeAhsnNas.this, msg, Toast.LENGTH_LONG).show();
                        print();
                    } else if (success.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(ChargeOrangeAhsnNas.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        yes.setClickable(true);
                        Toast.makeText(ChargeOrangeAhsnNas.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    yes.setClickable(true);
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progess.hideProgress();
                yes.setClickable(true);
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks whether to print. "yes" routes by printerType: "wireless" prints directly, and
     * "bluetooth" hands over to printerUtils, whose callback is printImage. Any other printerType
     * value does nothing and leaves the user here. "no" goes straight to Result with the typeR
     * extra.
     */
    private void print() {
        AlertDialog diaa = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.donePrint))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (printerType.equals("wireless"))
                            printMobiwire();
                        else if (printerType.equals("bluetooth"))
                            printerUtils.setBluetooth();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ChargeOrangeAhsnNas.this, Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("typeR", "292");
                        startActivity(intent);
                    }
                })
                .show();

        (diaa.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(getResources().getColor(R.color.appColor));
        (diaa.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(getResources().getColor(R.color.appColor));
        (diaa.getButton(DialogInterface.BUTTON_POSITIVE)).setBackgroundResource(R.drawable.button);
        (diaa.getButton(DialogInterface.BUTTON_NEGATIVE)).setBackgroundResource(R.drawable.button);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons share one params object with 10-pixel left and right margins and
        // wrap_content size.
        layoutParams.setMargins(10, 0, 10, 0);
        (diaa.getButton(DialogInterface.BUTTON_NEGATIVE)).setLayoutParams(layoutParams);
        (diaa.getButton(DialogInterface.BUTTON_POSITIVE)).setLayoutParams(layoutParams);
    }

    /**
     * Uses the built-in printer singleton and switches on its paper status. For status 1 it checks
     * the voltage and then prints the logo, the charge details and the company footer. Status 2, a
     * failed voltage check or any exception shows the error dialog instead. Whatever the outcome,
     * the method ends by opening Result.
     */
    public void printMobiwire() {
        Printer printer;
        printer = Printer.getInstance();
        try {
            switch (printer.getPaperStatus()) {
                case 0:
                    progess.Diaolg_erro(this);
                    Toast.makeText(ChargeOrangeAhsnNas.this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:
                    if (printer.voltageCheck()) {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();

                        printer.printPhoto(R.drawable.logo_mobiwire, this);
                        printer.printTextCenter("اورانج احسن ناس", false);
                        printer.printText("رقم التليفون : " + phoneNum, true);
                        printer.printText("قيمة الشحن : " + valueCharge, true);
                        printer.printText("اجمالي التكلفة : " + TotalAmount, true);
                        // The operation-number line is left out when the server's invoice id is
                        // the literal string "null".
                        if (!operationID.equals("null"))
                            printer.printText("رقم العملية : " + operationID, true);

                        printer.printText("--------------------------------", true);
                        printer.printText("الوقت : " + time, true);
                        printer.printText("التاريخ : " + date, true);
                        printer.printText("اسم المركز : " + centerName, true);
                        printer.printText("--------------------------------", true);
                        printer.printTextCenter("خدمة العملاء", false);
                        // The company phone and website are passed through reverse before
                        // printing. The footer text is printed as-is when isProbablyArabic accepts
                        // it and reversed otherwise.
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                        if (utilsFunctions.isProbablyArabic(companyData.getTextBelow()))
                            printer.printTextCenter(companyData.getTextBelow(), true);
                        else
                            printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);
                        // Three empty lines advance the paper after the last text line.
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);
                    } else
                        progess.Diaolg_erro(this);
                    break;
                case 2:
                    progess.Diaolg_erro(this);
                    break;
            }
        } catch (Exception e) {
            progess.Diaolg_erro(this);
        }

        Intent intent = new Intent(ChargeOrangeAhsnNas.this, Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /**
     * Renders the bluetooth receipt onto a bitmap that is as wide as the newimage resource and 550
     * pixels high. The header image comes first, then text lines at fixed y positions starting at
     * 170 and stepping by 30. The result is converted to grey by printerUtils and sent to
     * printBluetooth. Unlike the wireless receipt, the operation id is always drawn and the footer
     * text is never reversed.
     */
    public void generateImage() {
        Bitmap bitmap0 = BitmapFactory.decodeResource(this.getResources(), R.drawable.newimage);
        Bitmap bitmap = Bitmap.createBitmap(bitmap0.getWidth(), 550, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        TextUtils textUtils = new TextUtils(canvas, ChargeOrangeAhsnNas.this);
        textUtils.initCanvas(bitmap);
        textUtils.drawImage(bitmap.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        textUtils.setTextSize(22);
        textUtils.drawTextCenter("اورانج احسن ناس", 170);

        textUtils.setTextSize(20);
        textUtils.drawTextRight("رقم التليفون : " + phoneNum, 200);

        textUtils.drawTextRight("قيمة الشحن : " + valueCharge, 230);

        textUtils.drawTextRight("اجمالي التكلفة : " + TotalAmount, 260);
        textUtils.drawTextRight("رقم العملية : " + operationID, 290);

        textUtils.drawTextCenter("-----------------------------------------", 320);

        textUtils.drawTextRight("الوقت : " + time, 350);
        textUtils.drawTextRight("التاريخ : " + date, 380);
        textUtils.drawTextRight("اسم المركز : " + centerName, 410);

        textUtils.drawTextCenter("-----------------------------------------", 440);
        textUtils.drawTextCenter("خدمة العملاء", 470);
        textUtils.drawTextCenter(companyData.getPhone(), 500);
        textUtils.drawTextCenter(Info.Website, 530);
        textUtils.setTextSize(18);

        textUtils.drawTextCenter(companyData.getTextBelow(), 560);

        Bitmap printBmp = printerUtils.convertGreyImg(bitmap);

        printBluetooth(printBmp);
    }

    /**
     * Runs the print on an io thread and waits 12 seconds after sending the bitmap before
     * emitting. It then hides progessPrint and opens Result on the main thread. Once checkIsPrint
     * is set, a second call skips printing but still waits for nothing and navigates.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                progessPrint.hideProgress();
                Intent intent = new Intent(ChargeOrangeAhsnNas.this, Result.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Callback from PrinterUtils. It creates the progress first, because printBluetooth later
     * hides this same progessPrint instance when it finishes.
     */
    @Override
    public void printImage() {
        progessPrint = new Progress(this);
        progessPrint.showProgress(true);
        generateImage();
    }

    /**
     * Unbinds the shared printer service connection. The catch absorbs the
     * IllegalArgumentException that unbindService throws when this activity never bound it, as
     * happens with wireless printing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the shared bluetooth receiver. The catch covers the case where it was never
     * registered, since unregisterReceiver throws for an unknown receiver.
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

    /**
     * Handles the contact picker. It reads the picked contact's id and has-phone flag from the
     * first row, and only when the flag is "1" it loads every phone number for that id. Two or
     * more numbers open a chooser, one number is filled in directly, and none leaves the field
     * unchanged. Spaces are stripped in both cases, so "010 1234 5678" becomes "01012345678",
     * which passes the 11-digit check.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery leaves this cursor's lifecycle to the activity, while the phone
                    // cursor below is closed by hand.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            ArrayList<String> nummm = new ArrayList<>();
                            while (phones.moveToNext()) {
                                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                nummm.add(phoneNumber);
                            }
                            phones.close();

                            if (nummm.size() >= 2) {
                                Numbers = new String[nummm.size()];
                                for (int i = 0; i < nummm.size(); i++)
                                    Numbers[i] = nummm.get(i);

                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ChargeOrangeAhsnNas.this);
                                builder.setTitle("Pick a Number");
                                builder.setItems(Numbers, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String num = Numbers[which].replace(" ", "");
                                        txtPhone.setText(num);
                                    }
                                });
                                builder.show();
                            } else if (nummm.size() == 1) {
                                String num = nummm.get(0).toString().replace(" ", "");
                                txtPhone.setText(num);
                            }
                        }
                    }
                }
        }
    }

    /**
     * Without the contacts permission it requests it with code 500 and returns. The picker then
     * opens from onRequestPermissionsResult, and only if the user grants the permission.
     */
    private void permission_showContact() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 500);
        } else {
            Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(i, PICK_CONTACT);
        }
    }

    /**
     * Code 500 matches the request in permission_showContact. A grant opens the contact picker,
     * and a denial is only logged, so the phone field stays as the user left it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 500:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(i, PICK_CONTACT);

                } else {
                    Log.e("** permision", "can't take it");
                }
                return;
        }
    }

}
