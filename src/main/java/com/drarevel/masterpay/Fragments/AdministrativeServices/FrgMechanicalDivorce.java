/*
 * Runs a two-step paid request for a mechanical divorce certificate: the form is read and checked,
 * an enquiry call returns the charge, commission, service cost and total, and a confirm dialog
 * then sends a payment call with those amounts and the form fields. Form input and enquiry results
 * are kept in fields between steps, so pay only works after a successful enquiry in the same
 * fragment. After a successful payment, the stored printer type picks the receipt path: the
 * Mobiwire printer gets text lines directly, while the Bluetooth path runs through PrinterUtils
 * and the printImage callback, which draws the receipt on a bitmap and prints it on a background
 * thread. Both print paths end by opening the Result activity on a cleared task, and an
 * invalid-key error from either call logs the user out and opens Login.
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

public class FrgMechanicalDivorce extends Fragment implements PrinterUtils.InterfacePrinter {

    /**
     * Form values are captured when the enquiry button is clicked; the amount strings come from
     * the enquiry response and are shown in the dialog, and Commision and TotalAmount are sent
     * again to pay.
     */
    private String valueNationalHusband ,valueNationalWife ,valueDateDivorce ,valueHusbandName ,valueWifeName
            ,valuePhone ,valueCharge  , ServiceCost , Commision ,TotalAmount ;
    /**
     * Set from the enquiry response; decides whether the dialog's send button is shown at all.
     */
    private  boolean BalancePayable ;
    /**
     * Sent as the service id in the enquiry call and passed to Result as the "keyR" extra after a
     * Mobiwire print.
     */
    private String ServiceID="14";

    private LinearLayout back;
    private TextView textTitle;
    private EditText husbandName, wifeName, nationalID_husband, nationalID_wife, date, clientNum,gov;
    private Button btnEnquiry;
    private Progress progress;
    /**
     * Assigned through setListener; the back button calls it directly, so the host must set it
     * before the user can press back.
     */
    private Click_Mechnicaldivorce itemClick;
    private  String valueGov ;

    private DatePickerDialog datePickerDialog;

    private UserData userData;
    private String token, userID;
    private Button sendRequest;
    /**
     * Shared printer instance from getInstance, used by printMobiwire and printPhoto.
     */
    private Printer p = Printer.getInstance();
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    /**
     * Loaded once in getUserData and compared against "wireless" and "bluetooth" after a
     * successful payment.
     */
    private String printerType;
    private PrinterUtils printerUtils;
    /**
     * Set to true by the first Bluetooth print job and not reset anywhere in this class, so a
     * later job in the same fragment instance skips printPicCode.
     */
    private boolean checkIsPrint = false;
    /**
     * Created only in printImage and hidden in printBluetooth, so the Bluetooth path expects
     * printImage to have run first.
     */
    private Progress progressPrint;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init binds the views and, through assign, loads the user data; onClick runs after it
        // because its listeners use those bound views.
        View view = inflater.inflate(R.layout.frg_mechnical_divorce, container, false);
        init(view);
        onClick();
        return view;
    }

    private void init(View v) {
        back = (LinearLayout) v.findViewById(R.id.back);
        textTitle = (TextView) v.findViewById(R.id.titleToolbar);
        husbandName = (EditText) v.findViewById(R.id.husband_name_in_divorce);
        wifeName = (EditText) v.findViewById(R.id.wifeName_in_Divorce);
        nationalID_wife = (EditText) v.findViewById(R.id.nationalID_wife_divorce);
        nationalID_husband = (EditText) v.findViewById(R.id.nationalID_husband_divorce);
        clientNum = (EditText) v.findViewById(R.id.client_num_in_divorse);
        date = (EditText) v.findViewById(R.id.date_in_divorce);
        btnEnquiry = (Button) v.findViewById(R.id.done_divorce);
        gov = (EditText) v.findViewById(R.id.gov_divorce);

        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.mechanical_divorce_certificate));
        // For print
            printerUtils = new PrinterUtils(getActivity());
            // Registering this fragment as the InterfacePrinter listener is what lets PrinterUtils
            // reach printImage for the Bluetooth receipt.
            printerUtils.setListner(this);

        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());
        // token, userID and printerType are read once here, so changes to the stored user data are
        // not seen until the view is created again.
        getUserData();

    }

    private void onClick() {
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current date seeds the picker's initial year, month and day.
                final Calendar c = Calendar.getInstance();
                int myear = c.get(Calendar.YEAR);
                final int mMonth = c.get(Calendar.MONTH);
                final int mDay = c.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1; month index 0, day 9 and
                        // year Y become "1/9/Y", and this month/day/year text is sent to pay
                        // unchanged.
                        date.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                        date.setHint("");
                    }
                }, myear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.clickBack_mechnicalDivorce();
            }
        });

        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check internet
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {

                    // Values are copied at click time; edits made after the enquiry are not sent
                    // by pay, which reuses these copies.
                    valueWifeName = wifeName.getText().toString();
                    valueHusbandName = husbandName.getText().toString();
                    valueNationalHusband = nationalID_husband.getText().toString();
                    valueNationalWife = nationalID_wife.getText().toString();
                    valueGov = gov.getText().toString();
                    valueDateDivorce = date.getText().toString();
                    valuePhone = clientNum.getText().toString();

                    // All seven fields only need to be non-empty; no format check is made on the
                    // national IDs, phone or date here.
                    if (!valueHusbandName.isEmpty() && !valueWifeName.isEmpty() && !valueNationalHusband.isEmpty()
                            && !valueNationalWife.isEmpty() && !valueDateDivorce.isEmpty()
                            && !valuePhone.isEmpty() && !valueGov.isEmpty()){
                        // Disabling stops a second enquiry while one is in flight; only the
                        // failure branches re-enable it, so after a successful enquiry it stays
                        // disabled.
                        btnEnquiry.setClickable(false);
                        // This Progress instance is reused by pay and printMobiwire, which
                        // therefore run only after this click has created it.
                        progress = new Progress(getActivity());
                        progress.showProgress(false);
                        enquiry();
                    }else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getUserData(){
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID =  userData.getUserID();
        printerType = userData.getPrinterType();
    }

    private void enquiry() {
        Service.getService().creatRetrofite()
                .enquiry("v2", "", userID, token , ServiceID , "" , "")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                       progress.hideProgress();
                        // A non-2xx status or an empty body is reported with the generic
                        // no-connection message rather than a server message.
                        if (response.isSuccessful() && response.body() != null) {
                            String response0 = response.body().getResponse();
                            String masseage =response.body().getMessage();
                            // On "Success" the four amounts and the payable flag are stored before
                            // the dialog opens, because showDialogEnquiry reads them from these
                            // fields.
                            if (response0.equals("Success")) {
                                valueCharge = response.body().getAmountInServiceProvider();
                                ServiceCost = response.body().getServiceCost();
                                Commision = response.body().getCommission();
                                TotalAmount = response.body().getEndUserPay();
                                BalancePayable = response.body().getBalancePayable();
                                showDialogEnquiry();
                            } else if (response0.equals("Error")
                                    && masseage.equals("Invalied SecretKey ")) {
                                // Matching is exact, trailing space included; logout clears the
                                // stored session and Login opens with the task cleared, so back
                                // does not return here.
                                userData.logout();
                                Intent intent = new Intent(getActivity(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                btnEnquiry.setClickable(true);
                                Toast.makeText(getActivity(), masseage, Toast.LENGTH_SHORT).show();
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
                        // Failures map to three messages: a socket timeout, a Volley ServerError,
                        // and anything else.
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
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android only accepts window feature requests before content is added, so this call must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //before
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);
        // The dialog layout is shared, so its ids carry other names; the four views receive the
        // amount strings as returned by the enquiry.
        TextView textCharge = (TextView) dialog.findViewById(R.id.passport_bill);
        TextView textCommisionMwd = (TextView) dialog.findViewById(R.id.passport_commision);
        TextView textServiceCost = (TextView) dialog.findViewById(R.id.passport_serviceCost);
        TextView textTotalAmount = (TextView) dialog.findViewById(R.id.passport_totalCost);
        sendRequest = (Button) dialog.findViewById(R.id.passport_send);
        textCharge.setText(valueCharge);
        textCommisionMwd.setText(Commision);
        textServiceCost.setText(ServiceCost);
        textTotalAmount.setText(TotalAmount);
        dialog.show();

        // When the balance is not payable the dialog only displays the amounts and offers no way
        // to continue to pay.
        if (!BalancePayable) {
            sendRequest.setVisibility(View.GONE);
        } else {
            sendRequest.setVisibility(View.VISIBLE);
        }

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // The send button is disabled and the dialog dismissed before pay starts, and
                    // the progress created by the enquiry click is shown again.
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
        // Argument order matters to the service call: the wife's national ID is passed before the
        // husband's, and Commision and TotalAmount come from the enquiry response.
        Service.getService().creatRetrofite()
                .payMechanicalDivorce(userID, token, valueHusbandName, valueWifeName, valueNationalWife, valueNationalHusband, valueDateDivorce,valueGov,Commision,TotalAmount, valuePhone)
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {

                        progress.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            String response0 = response.body().getResponse();
                            String masseage =response.body().getMessage();
                            if (response0.equals("Success")) {

                                Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();

                                // Any printer type other than these two only shows the paid toast;
                                // nothing is printed and no navigation happens.
                                if (printerType.equals("wireless")) {
                                    printMobiwire();
                                } else if (printerType.equals("bluetooth")) {
                                    // The Bluetooth receipt itself is built and printed in
                                    // printImage, the InterfacePrinter callback registered in
                                    // assign.
                                    printerUtils.setBluetooth();
                                }
                            }else if (response0.equals("Error")
                                    && masseage.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent = new Intent(getActivity(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // Only btnEnquiry is re-enabled, since the dialog holding the send
                                // button is already dismissed; the user must run the enquiry
                                // again.
                                btnEnquiry.setClickable(true);
                                Toast.makeText(getActivity(), masseage, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            btnEnquiry.setClickable(true);
                            // Non-2xx or empty payment responses use pleaseTryagain, unlike the
                            // enquiry path, which shows the no-connection message.
                            Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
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
     * The host supplies the back handler here; the fragment does not pop itself.
     */
    public void setListener(Click_Mechnicaldivorce listener) {
        itemClick = listener;
    }


    /**
     * Callback for the host to handle the toolbar back button.
     */
    public interface Click_Mechnicaldivorce{
        void clickBack_mechnicalDivorce();
    }

    //============================= print ==================================================

    //Mobiwire print
    private void printMobiwire() {
        // Any exception from the printer shows the error dialog, but the Result navigation below
        // still runs.
        try {
            switch (p.getPaperStatus()) {
                case 0://No paper
                    Toast.makeText(getActivity(), getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    // falls through to printing

                case 1:
                    // A failed voltage check shows the error dialog and prints nothing.
                    if (p.voltageCheck()) {

                        String currentDate = utilsFunctions.getCurrentDate();
                        String currentTime = utilsFunctions.getCurrentTime();

                        // The logo is printed before the text lines; on this printer the phone and
                        // website strings go through reverse, while the Bluetooth receipt draws
                        // them unchanged.
                        printPhoto(R.drawable.logo_mobiwire);

                            p.printText("  " + "قيد طلاق مميكن", true);
                            p.printText("  ", true);
                            p.printText(" " + "تكلفة الخدمة : " + TotalAmount, true);
                            p.printText("--------------------------------", true);
                            p.printText("الوقت" + "                       " + currentTime, true);
                            p.printText("التاريخ" + "                 " + currentDate, true);
                            p.printText("--------------------------------", true);
                            p.printText("             " + "خدمة العملاء", true);
                            p.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                            p.printText("         " + utilsFunctions.reverse(Info.Website), true);

                            p.printText("", true);
                            p.printText("", true);
                            p.printText("", true);


                    } else {
                        progress.Diaolg_erro(getActivity());
                    }
                    break;

                // Status 2 shows the error dialog; any other value leaves the switch without
                // printing.
                case 2:
                    progress.Diaolg_erro(getActivity());
                    break;
            }
        } catch (Exception e) {
            progress.Diaolg_erro(getActivity());
        }

        // Reached after every branch, including caught exceptions, so Result opens whether or not
        // printing succeeded.
        Intent intent = new Intent(getActivity(), Result.class);
        intent.putExtra("keyR", ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    public void printPhoto(int img) {

        try {
            // decodeResource yields null when the resource cannot be decoded, which the check
            // below logs instead of printing.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);

            if (null != bmp) {
                // The bitmap is converted to bytes by Utils.decodeBitmap, and its width and height
                // are passed with them so the printer can lay out the image.
                byte[] data = Utils.decodeBitmap(bmp);
                int h = bmp.getHeight();
                int w = bmp.getWidth();
                p.printImage(data, w, h);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }
    //--------------------------------------------------------------------


    //Bluetooth print

    public void generateImage() {

            // Canvas width comes from the newimage drawable, and the height is fixed at 490, so
            // every y position drawn below must stay under it.
            Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
            int hi = 490;
            // ARGB_4444 stores each pixel in 16 bits; the bitmap is converted to grey before
            // printing anyway.
            Bitmap b = Bitmap.createBitmap(bp.getWidth(), hi, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(b);

            TextUtils textUtils = new TextUtils(c, getActivity());
            textUtils.initCanvas(b);
            // The image is drawn before the text so that the text lands on top of it.
            textUtils.drawImage(b.getWidth());

            String currentDate = utilsFunctions.getCurrentDate();
            String currentTime = utilsFunctions.getCurrentTime();


            textUtils.setTextSize(22);
            // The title uses size 22 at y 170; the following rows use size 20 and sit 30 px apart,
            // from 205 down to 415.
            textUtils.drawTextCenter("قيد طلاق مميكن", 170);

            textUtils.setTextSize(20);
            textUtils.drawTextRight("تكلفة الخدمة : "+ TotalAmount, 205);
            textUtils.drawTextCenter("-----------------------------------------", 235);
            textUtils.drawTextRight("الوقت : " + currentTime, 265);
            textUtils.drawTextRight("التاريخ : " + currentDate , 295);
            textUtils.drawTextCenter("-----------------------------------------", 325);
            textUtils.drawTextCenter("خدمة العملاء", 355);
            textUtils.drawTextCenter(companyData.getPhone(), 385);
            textUtils.drawTextCenter(Info.Website, 415);

            // The grey conversion is applied to the finished bitmap before it is printed.
            Bitmap myLogo = printerUtils.convertGreyImg(b);
            printBluetooth(myLogo);

    }

    private void printBluetooth(final Bitmap b) {

        // The print and wait run on an io thread so the UI stays responsive; the subscriber runs
        // on the main thread because it touches the progress dialog and starts an activity.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // When a job has already run, the callable returns at once with no print and no
                // wait, yet the subscriber still hides the progress and opens Result.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // The worker waits 12000 ms after the print call before the subscriber
                        // runs, so the progress stays up and Result opens only after that delay.
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        progressPrint.hideProgress();
                        // Unlike the Mobiwire path, this Intent carries no keyR extra.
                        Intent intent = new Intent(getActivity(), Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

    }

    @Override
    public void printImage() {
        // The progress must exist before generateImage, because printBluetooth hides it;
        // generateImage runs on the thread that delivered this callback.
        progressPrint = new Progress(getActivity());
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind bluetooth service
        try {
            // unbindService throws when the connection is not bound, which the catch absorbs, for
            // example when the Bluetooth path never ran.
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister bluetooth listener
        try {
            // unregisterReceiver throws when the receiver was never registered, so the catch keeps
            // onStop from failing in that case.
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
