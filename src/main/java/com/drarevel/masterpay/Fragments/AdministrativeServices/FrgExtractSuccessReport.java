/*
 * Runs a two-step paid request for a success-statement extract. The enquiry button checks seven
 * text fields and calls the enquiry endpoint for service "16", and the amounts it returns fill a
 * confirmation dialog whose send button calls payExtractSuccessReport. The form values captured on
 * the enquiry click and the amounts from the enquiry response are shared fields, read later by pay
 * and by both receipt builders, so pay can only follow a successful enquiry. After payment, the
 * stored printer type picks the receipt path: printMobiwire prints line by line to the Printer
 * singleton, while the bluetooth path goes through PrinterUtils and its printImage callback, which
 * draws a bitmap and prints it off the main thread. Both printing paths end by starting Result
 * with a cleared task, and an invalid-key answer from either call logs the user out to Login.
 */
package com.drarevel.masterpay.Fragments.AdministrativeServices;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered as the PrinterUtils.InterfacePrinter listener in assign, so printImage below is where
 * the bluetooth receipt gets drawn.
 */
public class FrgExtractSuccessReport extends Fragment implements PrinterUtils.InterfacePrinter {


    private LinearLayout back;
    /**
     * These seven inputs are read on each enquiry click, and all of them must be non-empty before
     * any request is sent.
     */
    private EditText studentName,
            qualifaction,
            schoolName,
            sittingNum,
            report,
            organization,
            userAddress;


    private Button btnEnquiry;
    /**
     * The first seven are filled from the form on each valid enquiry click and reused unchanged by
     * pay. The last four hold amount strings from the enquiry response, which are shown in the
     * dialog and printed on receipts.
     */
    private String key1, key2, key3,

    StatementRequiredToBeExtracted,
            NameOfOrganization,
            Address,
            Name,
            valueCharge,
            ServiceCost,
            Commision,
            TotalAmount;

    /**
     * ServiceID is fixed at "16" and goes to both endpoints, and to Result as keyR on the wireless
     * path. token, userID and printerType are loaded once in getUserData.
     */
    private String ServiceID = "16", token, userID, printerType;
    /**
     * Set from the enquiry response; false hides the dialog's send button, so payment cannot be
     * started.
     */
    private boolean BalancePayable;
    private Button sendRequest;
    private UserData userData;
    private TextView textTitle;
    private PrinterUtils printerUtils;
    private CompanyData companyData ;
    /**
     * Created only in printImage and hidden in printBluetooth's subscriber.
     */
    private Progress progressPrint ;
    private Printer printer = Printer.getInstance();
    /**
     * Latch that lets printBluetooth print only once per fragment instance; nothing sets it back
     * to false.
     */
    private boolean checkIsPrint = false;

    private UtilsFunctions utilsFunctions;
    /**
     * Created on each valid enquiry click and reused by the dialog's send button, so pay's
     * progress relies on an earlier enquiry.
     */
    private Progress progress;
    /**
     * Host callback for the toolbar back button. setListener must be called before back is tapped,
     * because the click calls itemClick without a null check.
     */
    public interface Click_extract {
        void clickBack_extract();
    }

    private Click_extract itemClick;

    public void setListener(Click_extract listener) {
        itemClick = listener;
    }

    public FrgExtractSuccessReport() {
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_extract_success_report, container, false);
        // init also runs assign and getUserData, so the printer helpers and credentials are ready
        // before onClick wires the listeners.
        init(view);
        onClick();
        return view;
    }

    private void init(View v) {
        back = v.findViewById(R.id.back);
        textTitle = v.findViewById(R.id.titleToolbar);
        studentName = v.findViewById(R.id.name_inextract);
        qualifaction = v.findViewById(R.id.qualifaction_in_extract);
        schoolName = v.findViewById(R.id.schoolName_in_extract);
        sittingNum = v.findViewById(R.id.sitting_in_extract);
        report = v.findViewById(R.id.report_in_extract);
        organization = v.findViewById(R.id.org_in_extrct);
        userAddress = v.findViewById(R.id.userAddress_in_extract);
        btnEnquiry = v.findViewById(R.id.done_extract);
        assign();

    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.extract_a_success_statement));
        printerUtils = new PrinterUtils(getActivity());
        // Routes the PrinterUtils printing callback to this fragment's printImage.
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());
        getUserData();
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                itemClick.clickBack_extract();
            }
        });
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The online check comes before the fields are read, so an offline tap only shows
                // a toast and changes no state.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {

                    key1 = qualifaction.getText().toString();
                    key2 = schoolName.getText().toString();
                    key3 = sittingNum.getText().toString();
                    Name = studentName.getText().toString();
                    StatementRequiredToBeExtracted = report.getText().toString();
                    NameOfOrganization = organization.getText().toString();
                    Address = userAddress.getText().toString();

                    // A request starts only when all seven fields are non-empty. The form values
                    // are sent later by pay, not by the enquiry.
                    if (!key1.isEmpty() && !key2.isEmpty() && !key3.isEmpty() &&
                            !Name.isEmpty() && !StatementRequiredToBeExtracted.isEmpty() &&
                            !NameOfOrganization.isEmpty() && !Address.isEmpty()) {

                        // Blocks repeat enquiries while one is in flight. Every response and
                        // failure path makes it clickable again.
                        btnEnquiry.setClickable(false);
                        progress = new Progress(getActivity());
                        progress.showProgress(false);
                        enquiry();

                    } else
                        Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();

                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void getUserData() {

        // Credentials and printer type are read once here, when the view is created.
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        printerType = userData.getPrinterType();

    }


    private void enquiry() {

        // The enquiry sends only the version "v2", userID, token and ServiceID, with empty strings
        // for the other three parameters.
        Service.getService().creatRetrofite().
                enquiry("v2", "", userID, token, ServiceID, "", "").enqueue(new retrofit2.Callback<ModelEnquiry>() {
            @Override
            public void onResponse(@NonNull Call<ModelEnquiry> call, @NonNull Response<ModelEnquiry> response) {

                progress.hideProgress();

                // A non-2xx code or an empty body is reported as a connection problem and
                // re-enables the button.
                if (response.isSuccessful() && response.body() != null) {
                    // get Value..........................................................

                    String getResponse = response.body().getResponse();
                    String getMsg = response.body().getMessage();

                    // On success the four amount strings and the payable flag are stored before
                    // the dialog opens, because showDialogEnquiry reads them from these fields.
                    if (getResponse.equals("Success")) {

                        valueCharge = response.body().getAmountInServiceProvider();
                        ServiceCost = response.body().getServiceCost();
                        Commision = response.body().getCommission();
                        TotalAmount = response.body().getEndUserPay();
                        BalancePayable = response.body().getBalancePayable();
                        btnEnquiry.setClickable(true);
                        showDialogEnquiry();

                    } else if (getResponse.equals("Error") && getMsg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btnEnquiry.setClickable(true);
                        Toast.makeText(getActivity(), getMsg, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    btnEnquiry.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelEnquiry> call, @NonNull Throwable t) {
                progress.hideProgress();
                btnEnquiry.setClickable(true);

                // Timeouts get the connection message, a ServerError gets its own message, and
                // every other failure gets the generic retry text.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showDialogEnquiry() {

        // A new dialog is built on each successful enquiry, and it shows the amount strings
        // exactly as the server returned them.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);

        TextView passportBill = dialog.findViewById(R.id.passport_bill);
        TextView passportCommision = dialog.findViewById(R.id.passport_commision);
        TextView passportServiceCost = dialog.findViewById(R.id.passport_serviceCost);
        TextView passportTotalCost = dialog.findViewById(R.id.passport_totalCost);
        // Kept in a field so pay's callbacks can make it clickable again after a failure.
        sendRequest = dialog.findViewById(R.id.passport_send);

        // set Texview ..........................................................

        passportBill.setText(valueCharge);
        passportCommision.setText(Commision);
        passportServiceCost.setText(ServiceCost);
        passportTotalCost.setText(TotalAmount);
        dialog.show();

        // set visiablity Button Send By key ............................................

        if (!BalancePayable)
            sendRequest.setVisibility(View.GONE);
        else
            sendRequest.setVisibility(View.VISIBLE);

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before pay starts, and the spinner shown is the progress
                // object created by the enquiry click.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {

                    sendRequest.setClickable(false);
                    progress.showProgress(false);
                    dialog.dismiss();
                    pay();
                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Sends TotalAmount and Commision from the enquiry together with the name, the three key
     * fields and the other form values captured at enquiry time.
     */
    private void pay() {
        Service.getService().creatRetrofite().payExtractSuccessReport(userID, token,
                ServiceID, TotalAmount, Commision, Name,
                key1, key2, key3, StatementRequiredToBeExtracted,
                NameOfOrganization, Address).enqueue(new retrofit2.Callback<PayBill>() {
            @Override
            public void onResponse(@NonNull Call<PayBill> call, @NonNull Response<PayBill> response) {

                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String getResponse = response.body().getResponse();
                    String getMsg = response.body().getMessage();

                    if (getResponse.equals("Success")) {

                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                        // printerType decides the receipt path: "wireless" prints directly,
                        // "bluetooth" hands off to PrinterUtils, and any other value prints
                        // nothing and stays on this screen.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }

                    } else if (getResponse.equals("Error") && getMsg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        sendRequest.setClickable(true);
                        Toast.makeText(getActivity(), getMsg, Toast.LENGTH_SHORT).show();

                    }

                } else {

                    // A non-2xx code or an empty body after payment shows a retry message.
                    sendRequest.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(@NonNull Call<PayBill> call, @NonNull Throwable t) {
                // Every transport failure hides the spinner and re-enables send before the message
                // toast.
                progress.hideProgress();
                sendRequest.setClickable(true);

                if (t instanceof SocketTimeoutException)
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();


            }
        });
    }

    private void printMobiwire() {
        try {

            // Only paper status 0 or 1 reaches the printing code, and any other status skips
            // printing. Printing also needs voltageCheck to return true.
            int status = printer.getPaperStatus();
            switch (status) {
                case 0:
                    // no paper: warn, then still try to print
                    Toast.makeText(getActivity(), getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:
                    boolean checkVoltage = printer.voltageCheck();
                    if (checkVoltage) {


                        // Date and time are taken when the receipt prints, not when the payment
                        // was made.
                        String date = utilsFunctions.getCurrentDate();
                        String times = utilsFunctions.getCurrentTime();


                        // The logo prints first, then fixed text lines with TotalAmount, time,
                        // date, the company phone and Info.Website. Phone and website pass through
                        // utilsFunctions.reverse here, while the bluetooth bitmap draws them as
                        // stored.
                        printPhoto(R.drawable.logo_mobiwire);
                        printer.printText("  " + "\u0627\u0633\u062a\u062e\u0631\u0627\u062c \u0628\u064a\u0627\u0646 \u0646\u062c\u0627\u062d", true);
                        printer.printText("  ", true);
                        printer.printText(" \u062a\u0643\u0644\u0641\u0629 \u0627\u0644\u062e\u062f\u0645\u0629 : " + TotalAmount, true);
                        printer.printText("--------------------------------", true);
                        printer.printText("\u0627\u0644\u0648\u0642\u062a                       " + times, true);
                        printer.printText("\u0627\u0644\u062a\u0627\u0631\u064a\u062e                 " + date, true);
                        printer.printText("--------------------------------", true);
                        printer.printText("             \u062e\u062f\u0645\u0629 \u0627\u0644\u0639\u0645\u0644\u0627\u0621", true);
                        printer.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                        printer.printText("         " + utilsFunctions.reverse(Info.Website), true);
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);
                    }
            }


        } catch (Exception e) {
            // A printer exception is only logged, so the user still moves on to Result below.
            Log.e("**err", e.toString());
        }

        // Runs whatever the paper or voltage state was, opening the result screen with ServiceID
        // under keyR and the back stack cleared.
        Intent intent = new Intent(getActivity(), Result.class);
        intent.putExtra("keyR", ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //logo
    public void printPhoto(int id) {
        try {
            // The drawable is converted by Utils.decodeBitmap into the printer's byte command,
            // which is sent with the bitmap's own width and height. A resource that fails to
            // decode is logged, and the receipt continues without the logo.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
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

    /**
     * Draws the bluetooth receipt on a new ARGB_4444 bitmap as wide as the newimage drawable and
     * 490 pixels tall. Text rows sit at fixed y positions from 150 to 395, the first gap 35 and
     * the rest 30, so adding a row means shifting the later ones and possibly raising the height.
     */
    public void generateImage() {

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        Bitmap b = Bitmap.createBitmap(bm.getWidth(), 490, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(b);

        TextUtils utils = new TextUtils(canvas,getActivity());
        utils.initCanvas(b);
        utils.drawImage(b.getWidth());
        String date = utilsFunctions.getCurrentDate();
        String times = utilsFunctions.getCurrentTime();
        utils.setTextSize(22);
        utils.drawTextCenter("\u0627\u0633\u062a\u062e\u0631\u0627\u062c \u0628\u064a\u0627\u0646 \u0646\u062c\u0627\u062d", 150);
        utils.setTextSize(20);

        utils.drawTextRight("\u062a\u0643\u0644\u0641\u0629 \u0627\u0644\u062e\u062f\u0645\u0629 : " + TotalAmount, 185);
        utils.drawTextCenter("-----------------------------------------", 215);
        utils.drawTextRight("\u0627\u0644\u0648\u0642\u062a : " + times, 245);
        utils.drawTextRight("\u0627\u0644\u062a\u0627\u0631\u064a\u062e : " + date, 275);
        utils.drawTextCenter("-----------------------------------------", 305);
        utils.drawTextCenter("\u062e\u062f\u0645\u0629 \u0627\u0644\u0639\u0645\u0644\u0627\u0621", 335);
        utils.drawTextCenter(companyData.getPhone(), 365);
        utils.drawTextCenter(Info.Website, 395);

        // The drawn bitmap is converted to grey by PrinterUtils before it is printed.
        printBluetooth(printerUtils.convertGreyImg(b));




    }

    /**
     * Prints on an io thread and then, on the main thread, hides the print progress and opens
     * Result with the task cleared. Unlike the wireless path, it sends no keyR extra.
     */
    private void printBluetooth(final Bitmap b) {

        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only the first call prints and then holds the io thread for 12000 ms, so Result
                // opens about 12 seconds after printing starts. Later calls skip both steps and
                // open Result at once.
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
                        Intent intent = new Intent(getActivity(), Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                });

    }

    /**
     * InterfacePrinter callback. It creates and shows progressPrint before drawing, and
     * generateImage relies on this order because printBluetooth's subscriber hides that same
     * object.
     */
    @Override
    public void printImage() {
        progressPrint = new Progress(getActivity());
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    public void onDestroy() {
        // PrinterUtils.conn is a static connection. unbindService throws when it is not bound to
        // this activity, and that exception is only printed, so destroy still completes.
        super.onDestroy();
        try {
            // Unbind Service
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Unregisters the static PrinterUtils.myDevice receiver on every stop. unregisterReceiver
        // throws when the receiver was not registered, which is caught here.
        super.onStop();
        try {
            // Unregister Receiver
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
