/*
 * Collects the details for a marriage certificate request, checks that all eight form fields are
 * filled, then asks the server for the service's costs and shows them in a dialog. From the dialog
 * the user can pay, and a successful payment prints a receipt. The receipt goes either to the
 * built-in Mobiwire printer as text or to a Bluetooth printer as a rendered bitmap, and then the
 * Result screen opens with the task cleared. The form values and the enquiry amounts are kept in
 * fields between steps: the values read when the enquiry button is clicked, and the commission and
 * total from the enquiry, make up the payment request. The Bluetooth path runs through the
 * InterfacePrinter callback printImage, which this fragment registers in assign.
 */
package com.drarevel.masterpay.Fragments.AdministrativeServices;

import android.app.DatePickerDialog;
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Fragment screen for the marriage certificate service. It also acts as the PrinterUtils callback,
 * so the Bluetooth printer helper can ask it to render and print the receipt.
 */
public class FrgMechanicalMarriage extends Fragment implements PrinterUtils.InterfacePrinter {
    private LinearLayout back;
    /**
     * Set only through setListener; the back button dereferences it, so the host must call
     * setListener before the user can tap back.
     */
    private Click_MechnicalMarriagr itemClick;
    private UserData userData;
    /**
     * Read once from UserData when the view is created and sent with both the enquiry and the
     * payment request.
     */
    private String token, userID;
    private Progress progress, progressPrint;
    private TextView textTitle;
    private EditText husbandName, husbandMother, wifeName, wifeMother, nationalID_wife, nationalID_husband, clientNum, date;
    /**
     * Snapshot of the form taken when the enquiry button is clicked; pay() sends these values, so
     * edits made after the click are not sent.
     */
    private String valueHusbandName, valueHusbandMother, valueWifeName, valueWifeMother, valueNationalIDWife, valueNationalIDHusband, valueClientNum, valueDate;
    private Button btnEnquiry, sendRequest;
    /**
     * Filled from a successful enquiry. The dialog displays all four, pay() sends Commision and
     * TotalAmount, and both receipts print TotalAmount.
     */
    private String valueCharge, ServiceCost, Commision, TotalAmount;
    /**
     * Taken from the enquiry response; when false the dialog shows the costs but hides its pay
     * button.
     */
    private boolean BalancePayable;
    private DatePickerDialog datePickerDialog;
    private PrinterUtils printerUtils;
    private String printerType;
    /**
     * Sent as the service id in the enquiry and passed to Result under the extra key "keyR" after
     * a Mobiwire print.
     */
    private String ServiceID = "19";
    private Printer p = Printer.getInstance();
    private CompanyData companyData;
    private UtilsFunctions utilsFunctions;
    /**
     * Set the first time printBluetooth's callable runs and never reset, so this fragment instance
     * sends at most one Bluetooth print job.
     */
    private boolean checkIsPrint = false;
    /**
     * Kept so onDestroy can cancel the pending print wait and its navigation.
     */
    private Subscription printSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs before onClick because the click listeners use the views that init looks up.
        View view = inflater.inflate(R.layout.frg_mechnical_marriage, container, false);
        init(view);
        onClick();
        return view;
    }

    private void init(View v) {
        back = (LinearLayout) v.findViewById(R.id.back);
        textTitle = (TextView) v.findViewById(R.id.titleToolbar);
        husbandMother = (EditText) v.findViewById(R.id.husbandMother);
        wifeMother = (EditText) v.findViewById(R.id.wifeMother);
        husbandName = (EditText) v.findViewById(R.id.husband_name_mar);
        wifeName = (EditText) v.findViewById(R.id.wife_name_mar);
        nationalID_wife = (EditText) v.findViewById(R.id.nationa_id_wife);
        nationalID_husband = (EditText) v.findViewById(R.id.national_id_husband);
        clientNum = (EditText) v.findViewById(R.id.clientNum_marr);
        date = (EditText) v.findViewById(R.id.date_marriage);
        btnEnquiry = (Button) v.findViewById(R.id.pay_marriage);
        // assign needs an attached activity for resources, the printer helper, CompanyData and
        // UserData.
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.mechanical_marriage_certificate));
        printerUtils = new PrinterUtils(getActivity());
        // Registers this fragment as the callback, which lets PrinterUtils trigger printImage().
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());

        getUserData();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.clickBack_mechnicalMarriage();

            }
        });
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                final Calendar calendar = Calendar.getInstance();

                int myear = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.MONTH);
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added: month 11 and day 31
                        // give "12/31/" followed by the year.
                        date.setText(month + 1 + "/" + dayOfMonth + "/" + year);
                        date.setHint("");
                    }
                }, myear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valueHusbandName = husbandName.getText().toString();
                valueNationalIDHusband = nationalID_husband.getText().toString();

                valueWifeName = wifeName.getText().toString();
                valueNationalIDWife = nationalID_wife.getText().toString();
                valueDate = date.getText().toString();
                valueWifeMother = wifeMother.getText().toString();
                valueHusbandMother = husbandMother.getText().toString();
                valueClientNum = clientNum.getText().toString();
                // isEmpty does not trim, so a field holding only spaces counts as filled.
                if (!valueHusbandName.isEmpty() && !valueHusbandMother.isEmpty()
                        && !valueDate.isEmpty() && !valueNationalIDHusband.isEmpty() && !valueClientNum.isEmpty()
                        && !valueWifeMother.isEmpty() && !valueWifeName.isEmpty() && !valueNationalIDWife.isEmpty()) {
                    // The button stays disabled while the request runs. Every failure branch of
                    // enquiry() re-enables it; after a success the dialog takes over until it
                    // closes.
                    btnEnquiry.setClickable(false);
                    // This Progress instance is also reused by the pay button and by
                    // printMobiwire, so those steps depend on an enquiry having run first.
                    progress = new Progress(getActivity());
                    progress.showProgress(false);
                        enquiry();

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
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

    private void enquiry() {
        // Only the fixed version string, the user id, the token and ServiceID are sent; the form
        // values are not part of the enquiry.
        Service.getService().creatRetrofite().enquiry("v2", "", userID, token, ServiceID, "", "").enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progress.hideProgress();
                // A non-2xx status or an empty body is reported to the user as a connection
                // problem.
                if (response.isSuccessful() && response.body() != null) {
                    String res = response.body().getResponse();
                    String message = response.body().getMessage();
                    if (res.equals("Success")) {
                        // These five values are consumed later by showDialogEnquiry and pay().
                        valueCharge = response.body().getAmountInServiceProvider();
                        ServiceCost = response.body().getServiceCost();
                        Commision = response.body().getCommission();
                        TotalAmount = response.body().getEndUserPay();
                        BalancePayable = response.body().getBalancePayable();

                        showDialogEnquiry();
                    } else if (res.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent login = new Intent(getActivity(), Login.class);
                        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(login);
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
                progress.hideProgress();
                btnEnquiry.setClickable(true);
                // Timeouts get the connection message, and every other throwable gets one of the
                // generic retry messages.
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
        // A new dialog is built on every successful enquiry, and sendRequest is repointed at that
        // dialog's button.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);
        TextView tvBillsPrice = (TextView) dialog.findViewById(R.id.passport_bill);
        TextView tvCommision = (TextView) dialog.findViewById(R.id.passport_commision);
        TextView tvServiceCost = (TextView) dialog.findViewById(R.id.passport_serviceCost);
        TextView tvTotalCost = (TextView) dialog.findViewById(R.id.passport_totalCost);
        sendRequest = (Button) dialog.findViewById(R.id.passport_send);
        tvBillsPrice.setText(valueCharge);
        tvCommision.setText(Commision);
        tvServiceCost.setText(ServiceCost);
        tvTotalCost.setText(TotalAmount);
        // However the dialog closes, paid, cancelled or not payable, the enquiry can run again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                btnEnquiry.setClickable(true);
            }
        });
        dialog.show();
        // Visibility is applied after show(), but the listener below is attached either way, so
        // only the button's visibility controls whether payment is possible.
        if (!BalancePayable) {
            sendRequest.setVisibility(View.GONE);
        } else {
            sendRequest.setVisibility(View.VISIBLE);
        }
        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the dialog stays open and the pay button stays usable, so the user
                // can retry.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // Disabling the button blocks a second payment from a double tap before the
                    // dialog closes.
                    sendRequest.setClickable(false);
                    progress.showProgress(false);
                    // The dialog is dismissed before the request, so a failed payment re-enables a
                    // button on a dialog that is no longer shown. The dismissal re-enables the
                    // enquiry, so the user can enquire again.
                    dialog.dismiss();
                    pay();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    private void pay() {
        // Sends the form snapshot plus the commission and total from the enquiry; the date and the
        // two mothers' names are only checked for presence.
        Service.getService().creatRetrofite().payMechanicalMarriage(userID, token, valueHusbandName, valueNationalIDHusband, valueWifeName, valueNationalIDWife,
                valueClientNum, Commision, TotalAmount).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String res = response.body().getResponse();
                    String message = response.body().getMessage();
                    if (res.equals("Success")) {
                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();

                        // The printer type stored for the user chooses the receipt path. Any value
                        // other than "wireless" or "bluetooth" prints nothing and leaves the user
                        // on this screen after the success toast.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            // From here PrinterUtils takes over the Bluetooth connection; this
                            // fragment's part resumes when it calls printImage().
                            printerUtils.setBluetooth();
                        }
                    } else if (res.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent login = new Intent(getActivity(), Login.class);
                        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(login);
                    } else {
                        // The dialog that owns sendRequest was already dismissed, so only the
                        // toast is visible to the user.
                        sendRequest.setClickable(true);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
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
     * Implemented by the host to handle the toolbar back button.
     */
    public interface Click_MechnicalMarriagr {

        void clickBack_mechnicalMarriage();
    }

    /**
     * Must be called by the host before the back button is used; otherwise itemClick is null.
     */
    public void setListener(Click_MechnicalMarriagr listener) {
        itemClick = listener;
    }

    /**
     * Paper status 2 shows the error dialog without printing. Status 0 shows a no-paper toast and
     * falls into the status 1 branch, which prints only if the voltage check passes. Any other
     * status prints nothing. In every case, including an exception from the printer, Result opens
     * afterwards.
     */
    private void printMobiwire() {
        try {
            int retStatus = p.getPaperStatus();
            switch (retStatus) {
                case 2:
                    progress.Diaolg_erro(getActivity());
                    break;
                case 0:
                    // warn about missing paper, then still attempt to print
                    Toast.makeText(getActivity(), getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:
                    boolean voltageStatus = p.voltageCheck();
                    if (voltageStatus) {
                        String currentDate = utilsFunctions.getCurrentDate();
                        String currentTime = utilsFunctions.getCurrentTime();
                        // The logo is printed first so that it sits above the text lines.
                        printPhoto(R.drawable.logo_mobiwire);
                        p.printText("  " + "قيد زواج ممكن", true);

                        p.printText(" تكلفة الخدمة : " + TotalAmount, true);
                        p.printText("--------------------------------", true);
                        p.printText("الوقت                       " + currentTime, true);
                        p.printText("التاريخ                 " + currentDate, true);
                        p.printText("--------------------------------", true);
                        p.printText("             خدمة العملاء", true);
                        // The phone number and website go through reverse() before printing; the
                        // Bluetooth receipt draws them unchanged.
                        p.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                        p.printText("         " + utilsFunctions.reverse(Info.Website), true);
                        // These empty lines leave blank paper below the last printed line.
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);

                    } else {
                        progress.Diaolg_erro(getActivity());
                    }

                    break;
            }
        } catch (Exception e) {
            progress.Diaolg_erro(getActivity());
        }
        // Reached whatever the printer did, with ServiceID attached under "keyR"; the clear flags
        // remove this screen from the back stack.
        Intent i = new Intent(getActivity(), Result.class);
        i.putExtra("keyR", ServiceID);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Decodes the drawable, converts it with Utils.decodeBitmap to the byte form the printer
     * takes, and sends it with its pixel size. A missing resource or any exception is only logged,
     * so printing carries on without the image.
     */
    public void printPhoto(int img) {
        try {
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), img);
            if (mBitmap != null) {
                byte[] data = Utils.decodeBitmap(mBitmap);
                int height = mBitmap.getHeight();
                int width = mBitmap.getWidth();
                p.printImage(data, width, height);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Builds the Bluetooth receipt bitmap using the width of the newimage resource and a fixed 490
     * pixel height. The text is drawn at fixed vertical positions from 170 to 415, mostly 30
     * pixels apart, which leaves 75 pixels below the website line. The bitmap is converted to grey
     * before it is printed.
     */
    public void generateImage() {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        // ARGB_4444 uses two bytes per pixel, which halves memory compared with ARGB_8888 before
        // the grey conversion.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), 490, Bitmap.Config
                .ARGB_4444);
        Canvas cas = new Canvas(newBitmap);
        TextUtils textUtils = new TextUtils(cas, getActivity());
        textUtils.initCanvas(newBitmap);
        textUtils.drawImage(newBitmap.getWidth());
        String currentDate = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();
        // The title is drawn at size 22 and every later line at size 20.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("قيد زواج ممكن", 170);
        textUtils.setTextSize(20);

        textUtils.drawTextRight("تكلفة الخدمة : " + TotalAmount, 205);
        textUtils.drawTextCenter("-----------------------------------------", 235);
        textUtils.drawTextRight("الوقت : " + currentTime, 265);
        textUtils.drawTextRight("التاريخ : " + currentDate, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);
        textUtils.drawTextCenter("خدمة العملاء", 355);
        textUtils.drawTextCenter(companyData.getPhone(), 385);
        textUtils.drawTextCenter(Info.Website, 415);
        printBluetooth(printerUtils.convertGreyImg(newBitmap));
    }

    private void printBluetooth(final Bitmap b) {
        // The print job and a 12 second wait run on the io scheduler, so the main thread stays
        // free while the progress dialog is showing.
        printSubscription = Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // A repeated call skips both the print and the wait but still emits, so the
                // subscriber navigates to Result straight away.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    // give the printer time to finish before leaving the screen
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
                // progressPrint exists only if printImage() ran; in this file, generateImage, and
                // through it this method, is called only from printImage().
                progressPrint.hideProgress();
                // Unlike the Mobiwire path, no "keyR" extra is added here.
                Intent intent = new Intent(getActivity(), Result.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    @Override
    public void printImage() {
        // The progress dialog is shown before the bitmap is built and hidden only when the print
        // subscriber runs on the main thread.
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
            // PrinterUtils.conn is static; if it was never bound, the exception Android throws is
            // caught and only logged.
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Runs on every stop; unregistering a receiver that was not registered throws, and
            // that exception is caught and only logged.
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
