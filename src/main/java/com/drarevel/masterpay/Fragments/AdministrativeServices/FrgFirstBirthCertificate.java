/*
 * Collects the applicant's details for a first birth certificate, asks the server what the service
 * costs, and on confirmation pays for it and prints a receipt. Tapping the enquiry button copies
 * the form into the value fields and calls enquiry(). On success, showDialogEnquiry() shows the
 * amounts, and its send button calls pay(). After payment succeeds, the stored printer type picks
 * one of two print paths. The wireless path (printMobiwire) prints line by line and opens the
 * result screen. For the bluetooth path, PrinterUtils is handed to setBluetooth(), and printing
 * here runs in printImage(), this fragment's callback registered as PrinterUtils' listener: it
 * draws the receipt bitmap (generateImage) and prints it off the main thread (printBluetooth).
 */
package com.drarevel.masterpay.Fragments.AdministrativeServices;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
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
import com.drarevel.masterpay.Utils.Utils;
import com.drarevel.masterpay.Utils.UtilsFunctions;

import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Fragment state is shared across the asynchronous steps: the value fields hold the form as it was
 * when the enquiry was tapped, and the amount fields hold the enquiry response that pay() and both
 * receipts later read.
 */
public class FrgFirstBirthCertificate extends Fragment implements PrinterUtils.InterfacePrinter {
    private DatePickerDialog datePickerDialog;
    private EditText gov, birthDate, motherName, nationalID, name_t, clientNum;
    private Button btnEnquiry, sendRequest;
    private TextView textTitle;
    private String token, userID;
    private UserData userData;
    private Progress progress, progressPrint;
    private LinearLayout back;
    /**
     * ServiceID identifies this service to the enquiry call and is also passed to the result
     * screen under the key "keyR" by the wireless print path.
     */
    private String valueCharge, ServiceCost, Commision, TotalAmount, ServiceID = "18";
    private String valueName, valueNationaID, valueBirthDate, valueMotherName, valueGov, valueNum;
    private Boolean BalancePayable;
    private Click_MechnicalBirth itemClick;
    private PrinterUtils printerUtils;
    private String printerType;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private Printer printer = Printer.getInstance();
    /**
     * Guards printBluetooth so the bluetooth print job runs at most once per fragment instance;
     * nothing shown ever sets it back to false.
     */
    private boolean checkIsPrint = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_first_birth, container, false);
        // init() also runs assign() and getUserData(), so the token, user ID and printer type are
        // loaded before any click listener can fire.
        init(view);
        onClick();
        return view;
    }

    //init
    public void init(View v) {
        nationalID = (EditText) v.findViewById(R.id.nationalD_in_firstBirth);
        name_t = (EditText) v.findViewById(R.id.name_in_firstBirth);
        birthDate = (EditText) v.findViewById(R.id.date_in_firstBirth);
        gov = (EditText) v.findViewById(R.id.gov_in_firstBirth);
        btnEnquiry = (Button) v.findViewById(R.id.pay_in_firstBirth);
        motherName = (EditText) v.findViewById(R.id.mothername_In_firstBirth);
        clientNum = (EditText) v.findViewById(R.id.clientNum_in_firstBirth);
        back = (LinearLayout) v.findViewById(R.id.back);
        textTitle = (TextView) v.findViewById(R.id.titleToolbar);

        assign();
    }

    /**
     * Registers this fragment as the printer listener, so PrinterUtils can later call back into
     * printImage() for bluetooth printing.
     */
    private void assign() {
        textTitle.setText(getResources().getString(R.string.first_birth_certificate));
        printerUtils = new PrinterUtils(getActivity());
        printerUtils.setListner(this);

        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());

        getUserData();
    }

    private void onClick() {
        // The birth date is only ever set through a date picker that opens on today's date.
        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so the month gets 1 added: a month
                        // index of 2 and day 5 give text starting "3/5/". This month/day/year text
                        // is sent to the server unchanged by pay().
                        birthDate.setText((month + 1) + "/" + dayOfMonth + "/" + year);
                        birthDate.setHint("");
                    }
                }, year, month, day);

                datePickerDialog.show();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.clickBack_mechnicalBirth();
            }
        });

        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before anything else, so an offline tap leaves the form
                // values and button state as they were.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    valueName = name_t.getText().toString();
                    valueBirthDate = birthDate.getText().toString();
                    valueMotherName = motherName.getText().toString();
                    valueGov = gov.getText().toString();
                    valueNum = clientNum.getText().toString();
                    valueNationaID = nationalID.getText().toString();

                    // All six fields must be non-empty. Only emptiness is checked, so whitespace
                    // or a badly formed national ID passes through to the server.
                    if (!valueName.isEmpty() && !valueNationaID.isEmpty() && !valueGov.isEmpty()
                            && !valueBirthDate.isEmpty() && !valueMotherName.isEmpty() && !valueNum.isEmpty()) {
                        // Stays unclickable until the enquiry or payment fails or returns a non-success. On
                        // success it stays disabled while the cost dialog is shown.
                        btnEnquiry.setClickable(false);
                        // This Progress instance is reused later by the send button, pay() and the
                        // wireless error dialogs, so the enquiry has to run first.
                        progress = new Progress(getActivity());
                        progress.showProgress(false);
                        enquiry();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The token and user ID are read once, when the view is created, and are sent with both the
     * enquiry call and the payment call.
     */
    private void getUserData() {
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        printerType = userData.getPrinterType();
    }

    private void enquiry() {
        Service callAPI = Service.getService();
        // The enquiry sends only the user, token and ServiceID, not the form data, so the cost it
        // returns depends on the service alone.
        Call<ModelEnquiry> call = callAPI.creatRetrofite().enquiry("v2", "", userID, token, ServiceID, "", "");
        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progress.hideProgress();
                // An HTTP error or an empty body is treated like a connection problem: the button
                // is re-enabled and the no-internet message is shown.
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().getResponse();
                    String message = response.body().getMessage();

                    // The string comparisons are case-sensitive, and a null status or message from
                    // the server would throw here.
                    if (status.equals("Success")) {
                        // These four amounts are kept as the server's strings. They are shown
                        // as-is in the dialog, and Commision and TotalAmount are sent back
                        // unchanged by pay().
                        valueCharge = response.body().getAmountInServiceProvider();
                        ServiceCost = response.body().getServiceCost();
                        Commision = response.body().getCommission();
                        TotalAmount = response.body().getEndUserPay();
                        BalancePayable = response.body().getBalancePayable();

                        showDialogEnquiry();

                    } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btnEnquiry.setClickable(true);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btnEnquiry.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                // Every failure path re-enables the enquiry button. The exception type only
                // chooses which message to show.
                progress.hideProgress();
                btnEnquiry.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The dialog has no cancel handling of its own, so dismissing it without paying leaves
     * btnEnquiry unclickable.
     */
    private void showDialogEnquiry() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);


        TextView passportBill = (TextView) dialog.findViewById(R.id.passport_bill);
        TextView passportCommision = (TextView) dialog.findViewById(R.id.passport_commision);
        TextView passportServiceCost = (TextView) dialog.findViewById(R.id.passport_serviceCost);
        TextView passportTotalCost = (TextView) dialog.findViewById(R.id.passport_totalCost);
        // sendRequest is stored in a field so that pay()'s failure branches can re-enable it after
        // the dialog has closed.
        sendRequest = (Button) dialog.findViewById(R.id.passport_send);

        passportBill.setText(valueCharge);
        passportCommision.setText(Commision);
        passportServiceCost.setText(ServiceCost);
        passportTotalCost.setText(TotalAmount);


        dialog.show();

        // When the server reports the balance as not payable, the send button is hidden and the
        // dialog only shows the costs. BalancePayable is unboxed here, so it must have been set by
        // a successful enquiry.
        if (!BalancePayable) {
            sendRequest.setVisibility(View.GONE);
        } else {
            sendRequest.setVisibility(View.VISIBLE);
        }

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // The send button is made unclickable and the dialog is closed before pay()
                    // starts, so a second tap cannot send a duplicate payment.
                    sendRequest.setClickable(false);
                    progress.showProgress(false);
                    dialog.dismiss();
                    pay();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void pay() {
        Service callAPI = Service.getService();
        // The request combines the saved form values with the commission and total from the
        // enquiry, so an enquiry must have succeeded earlier in this fragment.
        Call<PayBill> call = callAPI.creatRetrofite().payFirstBirthCertificate(userID, token, valueName, valueNationaID, Commision, TotalAmount,
                valueBirthDate, valueMotherName, valueGov, valueNum);
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().getResponse();
                    String message = response.body().getMessage();

                    if (status.equals("Success")) {
                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                        // Printer types are compared exactly. For any other value nothing is
                        // printed, the result screen is not opened, and both buttons stay
                        // unclickable.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            // Bluetooth printing continues asynchronously through the listener set
                            // in assign(), which ends in printImage().
                            printerUtils.setBluetooth();
                        }
                    } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // On a failed payment both buttons are made clickable again, so the user
                        // can retry from the closed dialog's button or run a new enquiry.
                        sendRequest.setClickable(true);
                        btnEnquiry.setClickable(true);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    sendRequest.setClickable(true);
                    btnEnquiry.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progress.hideProgress();
                sendRequest.setClickable(true);
                btnEnquiry.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The host must call this before the back button is tapped, since itemClick is used without a
     * null check.
     */
    public void setListener(Click_MechnicalBirth listener) {
        this.itemClick = listener;
    }

    public interface Click_MechnicalBirth {
        void clickBack_mechnicalBirth();
    }

    /**
     * The result screen is opened after the switch whatever the printer reported, even after an
     * error dialog or a caught exception, so a failed print never blocks the flow. Any paper
     * status other than 0, 1 or 2 prints nothing.
     */
    private void printMobiwire() {
        try {
            switch (printer.getPaperStatus()) {
                case 0:
                    Toast.makeText(getActivity(), getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    // falls through to the voltage check and printing
                case 1:
                    // The receipt is printed only if the voltage check passes; otherwise the
                    // shared error dialog is shown instead.
                    if (printer.voltageCheck()) {
                        String currentDate = utilsFunctions.getCurrentDate();
                        String currentTime = utilsFunctions.getCurrentTime();

                        printPhoto(R.drawable.logo_mobiwire);

                        // Each printed line is a fixed Arabic label plus a value, padded with
                        // leading spaces to position it on the narrow paper. The dashed lines
                        // split the receipt into its cost, time and contact sections.
                        printer.printText("  " + "شهادة ميلاد أول مرة", true);
                        printer.printText(" تكلفة الخدمة : " + TotalAmount, true);
                        printer.printText(" رقم التليفون : " + valueNum, true);
                        printer.printText("--------------------------------", true);
                        printer.printText("الوقت                       " + currentTime, true);
                        printer.printText("التاريخ                 " + currentDate, true);
                        printer.printText("--------------------------------", true);
                        printer.printText("             " + "خدمة العملاء", true);
                        // The phone number and website are passed through reverse() for this
                        // printer only; the bluetooth receipt draws them unreversed.
                        printer.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printText("         " + utilsFunctions.reverse(Info.Website), true);
                        // The three empty lines feed the paper past the last text line.
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);
                    } else {
                        progress.Diaolg_erro(getActivity());
                    }
                    break;

                case 2:
                    progress.Diaolg_erro(getActivity());
                    break;
            }
        } catch (Exception e) {
            progress.Diaolg_erro(getActivity());
        }

        Intent intent = new Intent(getActivity(), Result.class);
        // ServiceID is passed under "keyR", and the flags clear the task, so back navigation
        // cannot return to this payment form.
        intent.putExtra("keyR", ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /**
     * Decodes a drawable resource into a bitmap, converts it to printer image bytes with
     * Utils.decodeBitmap, and sends them with the bitmap's pixel size. A resource that cannot be
     * decoded is only logged, so the text lines still print without the logo.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                int height = bmp.getHeight();
                int width = bmp.getWidth();
                printer.printImage(command, width, height);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    //////////////// Bluetooth /////////////////////

    public void generateImage() {
        // The receipt canvas takes the logo's width and a fixed height of 490 pixels. The last
        // text line is drawn at a y of 415, which leaves room inside that height.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);

        Bitmap bmp = Bitmap.createBitmap(logo.getWidth(), 490, Bitmap.Config.ARGB_4444);

        final Canvas canvas = new Canvas(bmp);

        TextUtils textPaint = new TextUtils(canvas, getActivity());
        textPaint.initCanvas(bmp);
        // The logo is drawn first, so the text starts at a y of 170, below it.
        textPaint.drawImage(bmp.getWidth());

        String currentDate = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();

        // The title is drawn at size 22 and the other lines at size 20. Each y value is about 30
        // pixels below the previous line, for example 265 and then 295 for the time and the date.
        textPaint.setTextSize(22);
        textPaint.drawTextCenter("شهادة ميلاد أول مرة", 170);

        textPaint.setTextSize(20);
        textPaint.drawTextRight("تكلفة الخدمة : " + TotalAmount, 200);
        textPaint.drawTextCenter("-----------------------------------------", 235);
        textPaint.drawTextRight("الوقت : " + currentTime, 265);
        textPaint.drawTextRight("التاريخ : " + currentDate, 295);
        textPaint.drawTextCenter("-----------------------------------------", 325);
        textPaint.drawTextCenter("خدمة العملاء", 355);
        textPaint.drawTextCenter(companyData.getPhone(), 385);
        textPaint.drawTextCenter(Info.Website, 415);

        // The drawn bitmap is converted to greyscale before it is sent to the printer.
        Bitmap bitmap = printerUtils.convertGreyImg(bmp);

        printBluetooth(bitmap);
    }

    /**
     * The print command and a 12-second sleep run on an IO thread, keeping the progress shown for
     * that time. Then the main thread hides progressPrint and opens the result screen. That screen
     * gets no "keyR" extra on this path.
     */
    private void printBluetooth(final Bitmap bitmap) {

        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // When checkIsPrint is already true, the callable returns at once, so later calls
                // only hide the progress and open the result screen again.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(bitmap);
                    try {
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

                        // progressPrint is only created in printImage(), so this path relies on
                        // printImage() having run first.
                        progressPrint.hideProgress();

                        Intent intent = new Intent(getActivity(), Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void printImage() {
        // Entry point for bluetooth printing: it shows a progress indicator that printBluetooth's
        // subscriber later hides, then builds and prints the receipt.
        progressPrint = new Progress(getActivity());
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // PrinterUtils.conn is a static connection, so unbinding is wrapped in a try; Android
            // throws if the service was never bound from this activity.
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // The receipt is unregistered on every stop. The try absorbs the exception Android
            // throws when the receiver was not registered or has already been removed.
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
