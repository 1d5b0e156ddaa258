/*
 * Runs the commercial register extract purchase screen. The user fills seven fields, and an
 * enquiry for service 12 returns the charge, commission, service cost and total, which a dialog
 * shows. The dialog offers a send button only when the balance is payable, and pay() sends the
 * form values with the enquired commission and total, so it relies on a successful enquiry first.
 * After payment the stored printer type picks the receipt path: wireless prints directly,
 * bluetooth draws a bitmap when printImage is called back. Both paths end in Result, and an
 * invalid secret key reply logs the user out.
 */
package com.drarevel.masterpay.Fragments.AdministrativeServices;

import android.app.Dialog;
import android.content.DialogInterface;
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
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements PrinterUtils.InterfacePrinter so that the PrinterUtils instance built in assign(),
 * which gets this fragment as its listener, can call printImage back.
 */
public class FrgCommercialRegisterExtractor extends Fragment implements PrinterUtils.InterfacePrinter {

    /**
     * The seven form inputs; the enquiry click proceeds only when every one has text, and copies
     * that text into the String fields below at that moment.
     */
    private EditText comm_reg_no, office_reg, address_commerical, name_t, national_id, txt_activity, government;

    /**
     * Set by the host through setListener; the back button calls it directly, so the host has to
     * set it before the view can be clicked.
     */
    private Click_commerical_reg_extract itemClick;
    private LinearLayout back;
    private TextView textTitle;
    private UserData userData;
    /**
     * Created on each enquiry click and reused by the payment callbacks and the wireless print
     * step, so those steps depend on an enquiry having run in this screen.
     */
    private Progress progress;
    /**
     * Created in printImage and hidden by the bluetooth print subscriber once its wait ends.
     */
    private Progress progressPrint;
    private UtilsFunctions utilsFunctions;

    private Button btnEnquiry;

    /**
     * Filled only from a Success enquiry reply; all four are shown in the dialog, and Commision
     * and TotalAmount are also sent by pay() and printed on both receipts.
     */
    private String valueCharge, ServiceCost, Commision, TotalAmount;
    /**
     * False hides the dialog's send button, so no payment can start from that quote.
     */
    private boolean BalancePayable;
    private CompanyData companyData;
    private Button sendRequest;

    /**
     * Snapshot of the form taken on the enquiry click; pay() sends these values, so edits made in
     * the fields after that click are not sent.
     */
    private String CommercialRegistrationNumber, TheOffice, Address, CustomerName, NationalNumber, Activity, Gov;


    private String token;
    private String userID;
    /**
     * Sent with the enquiry request and passed to Result under the key keyR after a wireless
     * print.
     */
    private String ServiceID = "12";

    /**
     * Read from UserData; after payment only the exact values wireless and bluetooth start
     * printing, and any other value prints nothing.
     */
    private String printerType = "";

    private PrinterUtils printerUtils;

    //////// print-mobiwire//
    private String operationID = "";
    /**
     * Device printer singleton used by the wireless path, obtained when the fragment is
     * constructed; operationID above holds the invoice id that this path prints.
     */
    private Printer printer = Printer.getInstance();


    /**
     * init binds the views and user data before onClick wires listeners, because the listeners use
     * those bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_commerical_reg_extract, container, false);

        init(view);
        onClick();
        return view;
    }

    private void init(View v) {
        comm_reg_no = v.findViewById(R.id.comm_reg_no);
        office_reg = v.findViewById(R.id.office_registry);
        address_commerical = v.findViewById(R.id.address_commerical);
        name_t = v.findViewById(R.id.name_reg);
        national_id = v.findViewById(R.id.national_id_reg);
        txt_activity = v.findViewById(R.id.activity_reg);
        government = v.findViewById(R.id.gov_reg);
        back = v.findViewById(R.id.back);
        textTitle = v.findViewById(R.id.titleToolbar);
        btnEnquiry = v.findViewById(R.id.done_commerical);
        companyData = new CompanyData(getActivity());

        assign();
    }

    /**
     * Registers this fragment as the printer listener and loads token, user id and printer type,
     * which every request and the print choice read later.
     */
    private void assign() {
        textTitle.setText(getResources().getString(R.string.Commercial_Register_Extractor));
        printerUtils = new PrinterUtils(getActivity());
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        getUserData();
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.clickBack_commerical_reg_extract();
            }
        });

        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the form is read; an offline tap only shows a
                // message and leaves the button clickable.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    CommercialRegistrationNumber = comm_reg_no.getText().toString();
                    TheOffice = office_reg.getText().toString();
                    Address = address_commerical.getText().toString();
                    CustomerName = name_t.getText().toString();
                    NationalNumber = national_id.getText().toString();
                    Activity = txt_activity.getText().toString();
                    Gov = government.getText().toString();

                    // Only emptiness is tested, so a field holding just spaces passes.
                    if (!CommercialRegistrationNumber.isEmpty() &&
                            !TheOffice.isEmpty() &&
                            !Address.isEmpty() &&
                            !CustomerName.isEmpty() &&
                            !NationalNumber.isEmpty() &&
                            !Activity.isEmpty() &&
                            !Gov.isEmpty()) {

                        // The button stays disabled until a failure branch re-enables it. After a
                        // successful enquiry it stays off, and the dialog takes over until it closes.
                        btnEnquiry.setClickable(false);
                        progress = new Progress(getActivity());
                        progress.showProgress(true);
                        enquiry();

                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getUserData() {
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        printerType = userData.getPrinterType();
    }

    /**
     * Requests the fee breakdown for ServiceID with the user id and token; none of the form values
     * go with this request, they are sent only by pay().
     */
    private void enquiry() {
        Service.getService().creatRetrofite().enquiry("v2", "", userID, token, ServiceID, "", "").enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                // A reply that comes after the user left finds this fragment detached: dropped.
                if (!isAdded()) {
                    return;
                }
                progress.hideProgress();
                // A non-successful status or an empty body is handled like a connection problem:
                // the button is re-enabled and a message is shown.
                if (response.isSuccessful() && response.body() != null) {
                    String response_ = response.body().getResponse();
                    String message_ = response.body().getMessage();

                    // The reply text picks the branch: exactly Success opens the quote dialog, and
                    // Error with this exact message, trailing space included, logs out. Anything
                    // else shows the server's message and re-enables the button.
                    if (response_.equals("Success")) {

                        valueCharge = response.body().getAmountInServiceProvider();
                        ServiceCost = response.body().getServiceCost();
                        Commision = response.body().getCommission();
                        TotalAmount = response.body().getEndUserPay();
                        BalancePayable = response.body().getBalancePayable();

                        showDialogEnquiry();

                    } else if (response_.equals("Error") && message_.equals("Invalied SecretKey ")) {
                        // The flags start Login with the current task cleared, so Back does not
                        // return to this screen.
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        btnEnquiry.setClickable(true);
                        Toast.makeText(getActivity(), message_, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btnEnquiry.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                // A reply that comes after the user left finds this fragment detached: dropped.
                if (!isAdded()) {
                    return;
                }
                progress.hideProgress();
                btnEnquiry.setClickable(true);

                // Timeouts, server errors and other failures each get their own message; the
                // button was already re-enabled just above.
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
     * Builds the quote dialog from the values stored by the enquiry; the send button's listener
     * inside it is the only way to reach pay().
     */
    private void showDialogEnquiry() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);

        final TextView valueCharge_ = dialog.findViewById(R.id.passport_bill);
        final TextView Commision_ = dialog.findViewById(R.id.passport_commision);
        final TextView ServiceCost_ = dialog.findViewById(R.id.passport_serviceCost);
        final TextView TotalAmount_ = dialog.findViewById(R.id.passport_totalCost);

        sendRequest = dialog.findViewById(R.id.passport_send);

        // The amounts are shown exactly as the server sent them, with no formatting.
        valueCharge_.setText(valueCharge);
        Commision_.setText(Commision);
        ServiceCost_.setText(ServiceCost);
        TotalAmount_.setText(TotalAmount);

        // However the dialog closes, paid, cancelled or not payable, the enquiry can run again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                btnEnquiry.setClickable(true);
            }
        });
        dialog.show();


        // Only a payable balance shows the send button; otherwise the dialog is a read-only quote
        // that can only be dismissed.
        if (BalancePayable == false) {
            sendRequest.setVisibility(View.GONE);
        } else {
            sendRequest.setVisibility(View.VISIBLE);
        }

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing the dialog here fires its dismiss listener, so the enquiry button
                // becomes clickable again while the payment request is still running.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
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

    /**
     * The argument order must match the service method's parameters, where the customer name comes
     * before the address, unlike the order of the fields above.
     */
    private void pay() {

        Service.getService().creatRetrofite().payCommercialRegisterExtractor(userID, token,
                CommercialRegistrationNumber,
                TheOffice,
                CustomerName,
                Address,
                NationalNumber,
                Activity,
                Gov,
                Commision,
                TotalAmount).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {

                    String response_ = response.body().getResponse();
                    String message_ = response.body().getMessage();

                    if (response_.equals("Success")) {

                        // Kept for the operation number line on the wireless receipt.
                        operationID = response.body().getInvoiceId();

                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();

                        // Case-sensitive match on the stored printer type. Wireless prints now and
                        // then opens Result. Bluetooth starts PrinterUtils' Bluetooth handling,
                        // and the receipt itself is drawn later in printImage.
                        if (printerType.equals("wireless")) {
                            printMobiwire();

                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }

                    } else if (response_.equals("Error") && message_.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        sendRequest.setClickable(true);
                        Toast.makeText(getActivity(), message_, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    sendRequest.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progress.hideProgress();
                sendRequest.setClickable(true);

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
     * Stores the host callback that the back button uses.
     */
    public void setListener(Click_commerical_reg_extract itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Implemented by the host to handle this screen's back button.
     */
    public interface Click_commerical_reg_extract {
        void clickBack_commerical_reg_extract();
    }

    /**
     * Opens Result whatever happens while printing, because the intent is started after the try
     * block; printing problems only add the error dialog on top.
     */
    private void printMobiwire() {


        try {

            // Status 0 shows a message and still prints, status 1 prints silently, and status 2
            // shows the error dialog and skips printing. Any other value skips printing with no
            // message.
            int paperStatus = printer.getPaperStatus();

            switch (paperStatus) {

                case 0x000:

                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                    break;

                case 0x001:

                    break;

                case 0x002:

                    progress.Diaolg_erro(getActivity());
                    break;


            }

            // Only statuses 0 and 1 go on to printing
            if (paperStatus == 0x000 || paperStatus == 0x001) {

                // Printing also needs a passing voltage check; a failed check shows the same error
                // dialog as a paper problem.
                if (printer.voltageCheck()) {

                    String currentDate_ = utilsFunctions.getCurrentDate();
                    String currentTime_ = utilsFunctions.getCurrentTime();

                    // The receipt runs: logo, title, total cost, then the operation number, time
                    // and date between two rules, then the customer service phone and website.
                    printPhoto(R.drawable.logo_mobiwire);
                    printer.printText("  " + "مستخرج السجل التجارى", true);
                    printer.printText(" تكلفة الخدمة : " + TotalAmount, true);

                    // The operation line is left out when the invoice id is the literal text null.
                    if (!operationID.equals("null")) {
                        printer.printText("رقم العملية : " + operationID, true);
                    }

                    printer.printText("--------------------------------", true);
                    printer.printText("الوقت                       " + currentTime_, true);
                    printer.printText("التاريخ                 " + currentDate_, true);
                    printer.printText("--------------------------------", true);
                    printer.printText("             خدمة العملاء", true);
                    // Phone and website pass through utilsFunctions.reverse on this printer, while
                    // the bluetooth receipt draws them as stored.
                    printer.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                    printer.printText("         " + utilsFunctions.reverse(Info.Website), true);
                    printer.printText("", true);
                    printer.printText("", true);
                    printer.printText("", true);


                } else {

                    progress.Diaolg_erro(getActivity());

                }
            }

        } catch (Exception e) {
            // Any exception from the printer calls lands here, shows the error dialog, and the
            // flow still reaches Result below.
            progress.Diaolg_erro(getActivity());
        }


        // The cleared task means this screen is not left on the back stack once Result opens.
        Intent intent = new Intent(getActivity(), Result.class);
        intent.putExtra("keyR", ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);


    }

    /**
     * Sends the logo at the bitmap's own width and height after Utils.decodeBitmap converts it. A
     * failed decode or any exception is only logged, so the receipt then prints without a logo.
     */
    public void printPhoto(int img) {

        try {
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
                    img);

            if (mBitmap != null) {

                byte[] data = Utils.decodeBitmap(mBitmap);
                int w = mBitmap.getWidth();
                int h = mBitmap.getHeight();
                printer.printImage(data, w, h);

            } else {

                Log.e("Print Photo error",
                        "the file isn't exists");

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /////////////////////////////////  BluetoothPrinter ///////////////////////////////////////

    public void generateImage() {

        // The canvas takes its width from the newimage drawable and a fixed height of 490 pixels,
        // in ARGB_4444.
        Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);

        Bitmap bitmap = Bitmap.createBitmap(b2.getWidth(), 490, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        TextUtils textUtils = new TextUtils(canvas, getActivity());
        textUtils.initCanvas(bitmap);
        textUtils.drawImage(bitmap.getWidth());

        String currentDate_ = utilsFunctions.getCurrentDate();
        String currentTime_ = utilsFunctions.getCurrentTime();


        // The title is size 22, centred at y 170. The rest is size 20 at y 205, then in steps of
        // 20 from 225 to 345, so any added line must stay under the 490 pixel height.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("مستخرج السجل التجارى", 170);

        textUtils.setTextSize(20);
        textUtils.drawTextRight("تكلفة الخدمة : " + TotalAmount, 205);


        textUtils.drawTextCenter("-----------------------------------------", 225);
        textUtils.drawTextRight("الوقت : " + currentTime_, 245);
        textUtils.drawTextRight("التاريخ : " + currentDate_, 265);
        textUtils.drawTextCenter("-----------------------------------------", 285);
        textUtils.drawTextCenter("خدمة العملاء", 305);
        textUtils.drawTextCenter(companyData.getPhone(), 325);
        textUtils.drawTextCenter(Info.Website, 345);

        // The drawn receipt is converted to grey by PrinterUtils before it is handed to the print
        // task.
        Bitmap data = printerUtils.convertGreyImg(bitmap);
        printBluetooth(data);
    }

    /**
     * Set by the first bluetooth print and never reset here, so a second printBluetooth call skips
     * both printing and the wait and goes straight to Result.
     */
    private boolean checkIsPrint = false;
    /**
     * Kept so that onDestroy can unsubscribe a print that is still waiting.
     */
    private Subscription printSubscription;

    private void printBluetooth(final Bitmap b) {

        // Printing and a 12 second sleep run on an io thread, so the progress stays up and Result
        // opens about 12 seconds after printing starts. The subscriber runs on the main thread
        // because it hides a dialog and starts an activity.
        printSubscription = Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                if (checkIsPrint == false) {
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
                    public void call(Void aByte) {
                        // This Result intent carries no keyR extra; only the wireless path passes
                        // ServiceID.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(getActivity(), Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });


    }

    /**
     * The print progress is created before generateImage, because the bluetooth subscriber hides
     * progressPrint when the print wait ends.
     */
    @Override
    public void printImage() {

        progressPrint = new Progress(getActivity());
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving during the print wait must not open Result from a detached fragment.
        if (printSubscription != null) {
            printSubscription.unsubscribe();
        }
        try {
            // Unbinds PrinterUtils.conn through the activity; if it was never bound, the exception
            // is printed and ignored.
            getActivity().unbindService(PrinterUtils.conn);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unregisters PrinterUtils.myDevice on every stop; if it is not registered, the
            // exception is printed and ignored.
            getActivity().unregisterReceiver(PrinterUtils.myDevice);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
        /////////////////////////////////  BluetoothPrinter ///////////////////////////////////////
}
