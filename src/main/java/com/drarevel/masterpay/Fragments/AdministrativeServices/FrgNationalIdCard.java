/*
 * Runs a two-step purchase of a national ID card service. The user enters a name, a national ID
 * and a phone number, and picks an ordinary or urgent card. An enquiry call fetches the costs, a
 * dialog shows them, and a pay call settles the request. The enquiry results are kept in fields
 * and reused by the payment call and the receipt, so pay only runs after a successful enquiry. On
 * payment success a receipt is printed either directly on the built-in printer or, for Bluetooth,
 * as a bitmap sent from a background thread, and both paths open Result with a cleared task. A
 * server message about an invalid secret key logs the user out and returns to Login.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Adapter.CustomSpinnerAdapter;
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
 * Implements PrinterUtils.InterfacePrinter so the PrinterUtils instance created in assign can call
 * back into printImage for the Bluetooth receipt.
 */
public class FrgNationalIdCard extends Fragment implements PrinterUtils.InterfacePrinter {


    /**
     * Read from UserData. Only "wireless" and "bluetooth" lead to printing after a payment; any
     * other value skips printing and leaves this screen in place.
     */
    private String printerType;

    private LinearLayout back;
    private Spinner spinner_nationalID;
    /**
     * Host callback for the back button. It must be set through setListener before the back view
     * is tapped, since the click calls it without a null check.
     */
    private Click_NationalID itemClick;
    private TextView textTitle ;
    private EditText txt_nationalID , clientNum , name_t ;
    private Button btnEnquiry ;
    private Button sendRequest ;

    private Progress progress;
    private Progress progressPrint ;
    private UserData userData;
    private PrinterUtils printerUtils;

    private String token, userID;
    /**
     * Service identifier sent with the enquiry and passed as the "keyR" extra to Result after a
     * built-in print.
     */
    private String ServiceID = "21";

    private String NationalID, Phone, Name, chooseID;
    /**
     * Filled from a successful enquiry response and read later by the cost dialog, the payment
     * request and both receipts.
     */
    private String AmountInServiceProvider, ServiceCost, Commission, EndUserPay;
    /**
     * Whether the enquiry reports the amount as payable; decides whether the dialog's send button
     * is shown.
     */
    private Boolean BalancePayable;
    private Printer p = Printer.getInstance();
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData ;
    /**
     * Guards printBluetooth so the bitmap is sent to the printer at most once for this fragment
     * instance; it is set to true and never cleared.
     */
    private boolean checkIsPrint = false ;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_national_id_card, container, false);
        // init must run before onClick because the listeners are attached to views that init looks
        // up.
        init(view);
        onClick();
        return view;
    }

    private void init(View v) {

        spinner_nationalID = v.findViewById(R.id.spinner_nationalID);
        back = v.findViewById(R.id.back);
        textTitle = v.findViewById(R.id.titleToolbar);
        txt_nationalID = v.findViewById(R.id.nationalID_in_national);
        clientNum = v.findViewById(R.id.clientNum_in_national);
        name_t = v.findViewById(R.id.name_in_national);
        btnEnquiry = v.findViewById(R.id.done_national);
        assign();
    }

    private void assign() {

        textTitle.setText(getResources().getString(R.string.National_ID_card));

        // Registering this fragment as the listener lets PrinterUtils reach printImage for
        // Bluetooth receipts.
        printerUtils = new PrinterUtils(getActivity());
        printerUtils.setListner(this);


        utilsFunctions = new UtilsFunctions();

        companyData = new CompanyData(getActivity());

        // Token, user id and printer type are loaded once here and reused by every request and
        // print path in the fragment.
        getUserData();

        setTypesCard();
    }

    private void onClick() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.clickBack_NationalID();
            }
        });

        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the fields are read, so an offline tap only shows
                // a toast.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    Name = name_t.getText().toString();
                    NationalID = txt_nationalID.getText().toString();
                    Phone = clientNum.getText().toString();
                    // All three text fields must be non-empty. The card type needs no check
                    // because setTypesCard fills the spinner with two entries.
                    if (NationalID.isEmpty() || Name.isEmpty() || Phone.isEmpty()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    } else {

                        // The button stays unclickable until an enquiry failure path turns it back
                        // on. After a success it remains disabled, so no second enquiry can start
                        // from this screen.
                        btnEnquiry.setClickable(false);

                        // This Progress instance is reused by pay and by the error dialog in
                        // printMobiwire, so those rely on an enquiry having been started first.
                        progress = new Progress(getActivity());
                        progress.showProgress(true);
                        // The card type sent to the server is the id the adapter reports for the
                        // chosen spinner entry, converted to a string.
                        chooseID = String.valueOf(spinner_nationalID.getSelectedItemId());
                        enquiry();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void setTypesCard() {

        // Entry order sets what the spinner shows: the ordinary card first, the urgent card
        // second.
        ArrayList<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.nationalID_ordinary));
        list.add(getResources().getString(R.string.nationalID_urgent));

        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(), list);
        spinner_nationalID.setAdapter(adapter);

    }

    private void getUserData() {
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        printerType = userData.getPrinterType();
    }

    private void enquiry() {
        Service service = Service.getService();
        // Sends the customer phone, the selected card type, the service id and the saved
        // credentials. The national ID and name are not part of the enquiry and are only sent by
        // pay.
        Call<ModelEnquiry> call = service.creatRetrofite().enquiry("v2", chooseID, userID, token, ServiceID, Phone, "");
        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(@NonNull Call<ModelEnquiry> call, @NonNull Response<ModelEnquiry> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    // res selects the branch. "Success" stores the costs and opens the dialog,
                    // "Error" is checked for the invalid-key message, and anything else shows the
                    // server message.
                    String res = response.body().getResponse();
                    String message = response.body().getMessage();
                    switch (res) {
                        case "Success":
                            AmountInServiceProvider = response.body().getAmountInServiceProvider();
                            ServiceCost = response.body().getServiceCost();
                            Commission = response.body().getCommission();
                            EndUserPay = response.body().getEndUserPay();
                            BalancePayable = response.body().getBalancePayable();
                            showDialogEnquiry();

                            break;
                        case "Error":
                            // The message must match this exact text, trailing space included, for
                            // the logout path to run; any other error text is shown as a toast.
                            if (message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent = new Intent(getActivity(), Login.class);
                                // Clearing the task means back navigation can't return to this
                                // screen after logout.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                btnEnquiry.setClickable(true);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            btnEnquiry.setClickable(true);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            break;

                    }
                } else {
                    // A non-successful HTTP status or an empty body lands here and gets a
                    // connectivity toast.
                    btnEnquiry.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<ModelEnquiry> call, @NonNull Throwable t) {
                progress.hideProgress();
                btnEnquiry.setClickable(true);
                // A timeout and a Volley ServerError get their own messages; every other failure
                // falls to a generic retry message.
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

    private void showDialogEnquiry() {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);

        TextView amount = dialog.findViewById(R.id.passport_bill);
        TextView commision = dialog.findViewById(R.id.passport_commision);
        TextView serviceCost = dialog.findViewById(R.id.passport_serviceCost);
        TextView totalCost = dialog.findViewById(R.id.passport_totalCost);
        sendRequest = dialog.findViewById(R.id.passport_send);

        // The four values are shown exactly as the server returned them, without formatting or
        // arithmetic.
        amount.setText(AmountInServiceProvider);
        commision.setText(Commission);
        serviceCost.setText(ServiceCost);
        totalCost.setText(EndUserPay);

        dialog.show();

        // An unpayable enquiry hides the send button, leaving the dialog as a read-only cost
        // summary.
        if (!BalancePayable) {
            sendRequest.setVisibility(View.GONE);
        }
        else {
            sendRequest.setVisibility(View.VISIBLE);
        }

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // The button is disabled and the dialog dismissed before pay so a second tap
                    // can't send a duplicate payment. The failure paths in pay re-enable it.
                    sendRequest.setClickable(false);
                    // Reuses the Progress object created by the enquiry click.
                    progress.showProgress(false);
                    dialog.dismiss();
                    pay();
                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

            }


        });

    }



    private void pay() {
        Service service = Service.getService();
        // Carries the name and national ID with the commission and total from the enquiry, plus
        // the card type, so the payment uses the amounts the user saw in the dialog.
        Call<PayBill> call = service.creatRetrofite().payNationalIdCard(userID, token, Name, NationalID, Commission, EndUserPay, chooseID);
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(@NonNull Call<PayBill> call, @NonNull Response<PayBill> response) {
                progress.hideProgress();

                if (response.isSuccessful() && response.body() != null) {
                    String res = response.body().getResponse();
                    String message = response.body().getMessage();
                    switch (res) {
                        case "Success":
                            Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                            // Built-in printing runs here and opens Result itself. The Bluetooth
                            // branch hands off to PrinterUtils, which can call back printImage to
                            // build the receipt.
                            if (printerType.equals("wireless"))
                                printMobiwire();

                            else if (printerType.equals("bluetooth")) {
                                printerUtils.setBluetooth();
                            }

                            break;

                        case "Error":
                            if (message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent = new Intent(getActivity(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                sendRequest.setClickable(true);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            sendRequest.setClickable(true);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    // A non-successful HTTP status or an empty body re-enables the send button so
                    // the user can retry.
                    sendRequest.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PayBill> call, @NonNull Throwable t) {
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

    public void setListener(Click_NationalID aa) {
        itemClick = aa;
    }

    public interface Click_NationalID {
        void clickBack_NationalID();
    }


    /**
     * Prints a text receipt on the built-in printer. Every outcome, including an exception, ends
     * by starting Result with the service id.
     */
    private void printMobiwire() {
        try {
            // Status 2 and a failed voltage check show the error dialog. Values other than 0, 1
            // and 2 print nothing and show nothing, but still reach Result.
            switch (p.getPaperStatus()) {
                case 0:
                    Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    // status 0 goes on to print as well
                case 1:
                    if (p.voltageCheck()) {

                        // Date and time come from UtilsFunctions at print time, not from the
                        // payment response.
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();
                        printPhoto(R.drawable.logo_mobiwire);
                        p.printText("  " + "بطاقة الرقم القومى", true);
                        p.printText("  ", true);
                        p.printText(" تكلفة الخدمة : " + EndUserPay, true);
                        p.printText(" رقم التليفون : " + Phone, true);
                        p.printText("--------------------------------", true);
                        p.printText("الوقت                       " + time, true);
                        p.printText("التاريخ                 " + date, true);
                        p.printText("--------------------------------", true);
                        p.printText("             خدمة العملاء", true);
                        // The phone and website go through reverse before printing, unlike the
                        // Bluetooth receipt, which draws them as they are.
                        p.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                        p.printText("         " + utilsFunctions.reverse(Info.Website), true);
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);

                    } else {
                        progress.Diaolg_erro(getActivity());
                    }
                    break;
                case 2:
                    progress.Diaolg_erro(getActivity());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            progress.Diaolg_erro(getActivity());

        }
        // Runs after both the switch and the catch, so the user moves on to Result whether
        // printing succeeded or not.
        Intent intent = new Intent(getActivity(), Result.class);
        intent.putExtra("keyR", ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Decodes a drawable and sends its converted bytes, with its width and height, to the printer.
     * A missing image or any exception is only logged, so the text receipt still prints after it.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                int lenght = bmp.getHeight();
                int widht = bmp.getWidth();
                p.printImage(command, widht, lenght);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }


    /**
     * Draws the Bluetooth receipt into a bitmap, converts it to grey and passes it to
     * printBluetooth.
     */
    public void generateImage() {
        Bitmap b = BitmapFactory.decodeResource(getResources(),
                R.drawable.newimage);
        // The height is fixed while the width follows the newimage drawable. The text rows below
        // sit between y 170 and 415, about 30 pixels apart, so all of them fit inside the
        // 490-pixel height.
        int h = 490;
        int w = b.getWidth();

        // ARGB_4444 stores two bytes per pixel, so a bitmap w pixels wide and 490 tall takes w ×
        // 980 bytes.
        Bitmap myBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(myBitmap);

        TextUtils myPrinterCanvas = new TextUtils(myCanvas, getActivity());
        myPrinterCanvas.initCanvas(myBitmap);
        // The image is drawn first, so the text drawn afterwards paints on top of it.
        myPrinterCanvas.drawImage(myBitmap.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        myPrinterCanvas.setTextSize(22);
        myPrinterCanvas.drawTextCenter("بطاقة الرقم القومى", 170);

        myPrinterCanvas.setTextSize(20);
        myPrinterCanvas.drawTextRight("تكلفة الخدمة : " + EndUserPay, 205);

        myPrinterCanvas.drawTextCenter("-----------------------------------------", 235);

        myPrinterCanvas.drawTextRight("الوقت : " + time, 265);
        myPrinterCanvas.drawTextRight("التاريخ : " + date, 295);

        myPrinterCanvas.drawTextCenter("-----------------------------------------", 325);

        myPrinterCanvas.drawTextCenter("خدمة العملاء", 355);
        myPrinterCanvas.drawTextCenter(companyData.getPhone(), 385);
        myPrinterCanvas.drawTextCenter(Info.Website, 415);

        // Grey conversion happens on the calling thread; only the print and the wait run in the
        // background.
        Bitmap printer = printerUtils.convertGreyImg(myBitmap);
        printBluetooth(printer);

    }


    /**
     * Runs the print on an io thread, then switches back to the main thread to close the progress
     * dialog and open Result.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // Only the first call prints. A later call skips both the print and the wait, and
                // goes straight to Result.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);

                    try {
                        // Keeps the progress dialog up for 12 seconds after the job is sent before
                        // Result opens. An interrupt only cuts the wait short.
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
                        // progressPrint is created in printImage, so this path relies on
                        // printImage having run first.
                        progressPrint.hideProgress();
                        // Unlike the built-in print path, this Result intent carries no "keyR"
                        // extra.
                        Intent intent = new Intent(getActivity(), Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Callback from PrinterUtils. Shows a print progress dialog, then builds and sends the
     * Bluetooth receipt.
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
        try {
            // PrinterUtils.conn is a static field, not owned by this fragment. Unbinding a
            // connection that isn't bound throws IllegalArgumentException, so the exception is
            // caught and logged.
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver isn't
            // registered. This runs on every stop, not only after a Bluetooth print, so the
            // exception is caught here.
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
