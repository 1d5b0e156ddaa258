/*
 * Collects the details for a mechanised birth-certificate request, asks the server what it will
 * cost, confirms the amounts in a dialog, pays, prints a receipt and then opens the Result screen.
 * The user's entries are read into the value fields when the enquiry button is tapped, and the
 * amounts returned by the enquiry are kept in fields. pay() and both receipt printers read those
 * fields, so a successful enquiry has to come before payment. After payment the stored printer
 * type chooses the route: the built-in Mobiwire printer prints text lines directly, while the
 * bluetooth route goes through PrinterUtils, which holds this fragment as its listener and draws a
 * receipt bitmap.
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
 * Hosts the request form and implements PrinterUtils.InterfacePrinter, so that PrinterUtils can
 * call back into printImage() when a bluetooth receipt is to be printed.
 */
public class FrgMechanicalBirthCertificate extends Fragment implements PrinterUtils.InterfacePrinter{


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // init() has to run before onClick(), because onClick() attaches listeners to views that
        // init() looks up.
        View  view = inflater.inflate(R.layout.frg_mechnical_birth,container,false);
        init(view);
        onClick();
        return view;
    }




    private LinearLayout back;
    private Button btnEnquiry,sendRequest;
    private EditText birthDate,nationalID,name_t,motherName,clientNum;
    /**
     * The value fields are filled from the form when the enquiry button is tapped and are sent
     * unchanged by pay(). ServiceCost, Commision and TotalAmount come from the enquiry response.
     * TotalAmount is also printed on both receipts.
     */
    private String valueBirthDate,valueNationalID,valueName,valueMotherName,valueClientNum,valueCharge,ServiceCost,Commision,TotalAmount;
    /**
     * Service identifier sent with the enquiry and passed to Result as the "keyR" extra on the
     * Mobiwire route.
     */
    private String ServiceID = "20";
    private TextView textTitle;
    private String userID,token,printerType;
    /**
     * Shared Mobiwire printer handle, used by printMobiwire() and printPhoto().
     */
    private Printer p = Printer.getInstance();
    private Click_MechnicalBirth2 itemClick;
    /**
     * Boxed value taken from the enquiry response; the dialog unboxes it to decide whether the
     * send button is shown.
     */
    private Boolean BalancePayable;
    private DatePickerDialog datePickerDialog;
    /**
     * progress is created when the enquiry starts and is reused for the payment spinner.
     * progressPrint is created only in printImage(), and printBluetooth() hides it.
     */
    private Progress progress,progressPrint;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private UserData userData;
    private PrinterUtils printerUtils;
    /**
     * Set on the first bluetooth print so that the print-and-wait step runs at most once for this
     * fragment instance.
     */
    private boolean checkIsPrint = false;


    /**
     * Looks up the form and toolbar views from the inflated layout, then finishes setup through
     * assign().
     */
    private void init(View v) {
        birthDate       =   v.findViewById(R.id.date_in_mech_birth);
        nationalID      =   v.findViewById(R.id.nationalID_in_mech_birth);
        name_t          =   v.findViewById(R.id.name_in_mech_birth);
        motherName      =   v.findViewById(R.id.motherName_in_mechnical_birth);
        clientNum       =   v.findViewById(R.id.clientNum_in_mechnical_birth);
        back            =   v.findViewById(R.id.back);
        textTitle       =   v.findViewById(R.id.titleToolbar);
        btnEnquiry      =   v.findViewById(R.id.done_mechnical_birth);

        assign();
    }


    /**
     * Registers this fragment as the PrinterUtils listener and loads the session values that every
     * network call needs.
     */
    private void assign() {

        textTitle.setText(getResources().getString(R.string.mechanical_birth_certificate));
        printerUtils = new PrinterUtils(getActivity());
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());
        getUserData();

    }


    /**
     * Wires the back button, the enquiry button and the date picker on the birth-date field.
     */
    private void onClick()
    {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // itemClick is set only through setListener, so the host has to call it before the
                // back button can be tapped.
                itemClick.clickBack_mechnicalBirth2();
            }
        });


        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                valueName = name_t.getText().toString();
                valueClientNum = clientNum.getText().toString();

                valueBirthDate = birthDate.getText().toString();
                valueMotherName = motherName.getText().toString();
                valueNationalID = nationalID.getText().toString();

                // All five fields must be non-empty. Only emptiness is checked; format and length
                // are left to the server.
                if ((!valueName.isEmpty())&&(!valueNationalID.isEmpty())&&(!valueBirthDate.isEmpty())&&(!valueMotherName.isEmpty())&&(!valueClientNum.isEmpty()))
                {
                    // Blocks repeat taps while the enquiry runs. It is re-enabled once the
                    // enquiry returns, whatever the outcome.
                    btnEnquiry.setClickable(false);
                    progress = new Progress(getActivity());
                    progress.showProgress(true);
                    enquiry();
                }else
                    Toast.makeText(getActivity(),getResources().getString(R.string.fill_all_f),Toast.LENGTH_LONG).show();
            }
        });



        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // The picker opens on today's date; it does not open on the date already in the
                // field.
                datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so January arrives as 0 and is
                                // stored as 1. The text is stored as month/day/year, and that
                                // string is what pay() sends.
                                birthDate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                                birthDate.setHint("");
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
    }



    /**
     * Reads the token, user ID and printer type once. Later calls use these cached copies.
     */
    private void getUserData()
    {
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        printerType = userData.getPrinterType();
    }


    /**
     * Sends the enquiry with the user's ID, token and ServiceID; the form values are not sent at
     * this stage. The spinner is hidden and the button is re-enabled on every outcome except a
     * rejected key, where the user is sent to Login instead.
     */
    private void enquiry() {
        Service.getService().creatRetrofite().enquiry("v2","",userID,token,ServiceID,"","")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        progress.hideProgress();
                        if (response.isSuccessful() && response.body() !=null){
                            String respon = response.body().getResponse();
                            String messageRes = response.body().getMessage();
                            // On "Success" the amounts are stored for the dialog, pay() and the
                            // receipts, and then the confirmation dialog opens.
                            if (respon.equals("Success")) {
                                valueCharge = response.body().getAmountInServiceProvider();
                                ServiceCost = response.body().getServiceCost();
                                Commision = response.body().getCommission();
                                TotalAmount = response.body().getEndUserPay();
                                BalancePayable = response.body().getBalancePayable();
                                btnEnquiry.setClickable(true);
                                showDialogEnquiry();
                            } else if (respon.equals("Error")&&messageRes.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent intent = new Intent(getActivity(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                btnEnquiry.setClickable(true);
                                Toast.makeText(getActivity(), messageRes, Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            btnEnquiry.setClickable(true);
                            Toast.makeText(getActivity(),getResources().getString(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        progress.hideProgress();
                        btnEnquiry.setClickable(true);
                        // Timeouts, Volley ServerError and any other failure each get their own
                        // message string.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        }else if (t instanceof ServerError){
                            Toast.makeText(getActivity(),getResources().getString(R.string.err_try),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getActivity(),getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Shows the amounts from the enquiry in a borderless dialog. The send button in the dialog
     * starts the payment.
     */
    private void showDialogEnquiry() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);
        TextView passport_bill      = dialog.findViewById(R.id.passport_bill);
        TextView passport_commision = dialog.findViewById(R.id.passport_commision);
        TextView passport_serviceCost   = dialog.findViewById(R.id.passport_serviceCost);
        TextView passport_totalCost = dialog.findViewById(R.id.passport_totalCost);
        sendRequest   = dialog.findViewById(R.id.passport_send);

        passport_bill.setText(valueCharge);
        passport_commision.setText(Commision);
        passport_serviceCost.setText(ServiceCost);
        passport_totalCost.setText(TotalAmount);

        dialog.show();

        // When the response marks the balance as not payable, the send button is hidden, so the
        // dialog can only show the prices.
        if (!BalancePayable)
            sendRequest.setVisibility(View.GONE);
        else
            sendRequest.setVisibility(View.VISIBLE);

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity before paying. When offline, the dialog stays open so that
                // the user can retry.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // The button is blocked before the dialog is dismissed; it is re-enabled only
                    // when the payment fails or is refused.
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
     * Pays with the form values captured at enquiry time and with the commission and total
     * returned by the enquiry, so the amounts paid are the ones the dialog showed.
     */
    private void pay() {
        Service.getService().creatRetrofite().payMechanicalBirthCertificate(userID,token,valueName,valueNationalID,Commision,TotalAmount,
                valueBirthDate,valueMotherName,valueClientNum).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() !=null){
                    String respon = response.body().getResponse();
                    String messageRes = response.body().getMessage();
                    // After a successful payment the printer type chooses the receipt route. If
                    // the type is neither "wireless" nor "bluetooth", nothing is printed and no
                    // screen change follows here.
                    if (respon.equals("Success")) {
                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                        if (printerType.equals("wireless"))
                            printMobiwire();
                        else if (printerType.equals("bluetooth"))
                            printerUtils.setBluetooth();
                    }
                    else if (respon.equals("Error")&&messageRes.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else{
                        // sendRequest belongs to a dialog that has already been dismissed, so
                        // re-enabling it only matters if that dialog is shown again.
                        sendRequest.setClickable(true);
                        Toast.makeText(getActivity(),messageRes, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    sendRequest.setClickable(true);
                    Toast.makeText(getActivity(),getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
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
     * Sets the host callback for the back button.
     */
    public void setListener(Click_MechnicalBirth2 listener){
        this.itemClick = listener;
    }


    /**
     * Implemented by the host so that it can handle the back button of this form.
     */
    public interface Click_MechnicalBirth2{
        public void clickBack_mechnicalBirth2();
    }



    /**
     * Prints a text receipt on the built-in printer, depending on the paper status it reports.
     * Status 1 prints when the voltage check passes, status 2 shows the error dialog, and other
     * values print nothing.
     */
    private void printMobiwire () {
        try {
            int papersta = p.getPaperStatus();
            switch (papersta) {
                case 0:
                    Toast.makeText(getActivity(),getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:
                    if (p.voltageCheck()) {
                        String currentDate = utilsFunctions.getCurrentDate();
                        String currentTime = utilsFunctions.getCurrentTime();
                        printPhoto(R.drawable.logo_mobiwire);
                        p.printText("  "+"قيد ميلاد مميكن", true);
                        p.printText("  ", true);
                        p.printText(" تكلفة الخدمة : "+TotalAmount, true);
                        p.printText(" رقم التليفون : "+clientNum.getText().toString(), true);
                        p.printText("--------------------------------", true);
                        p.printText("الوقت                       "+currentTime, true);
                        p.printText("التاريخ                 "+currentDate, true);
                        p.printText("--------------------------------", true);
                        p.printText("             "+"خدمة العملاء", true);
                        // The phone number and website are passed through reverse() before
                        // printing, presumably so that they come out in the right order beside the
                        // right-to-left text lines.
                        p.printText("           "+utilsFunctions.reverse(companyData.getPhone()), true);
                        p.printText("         "+utilsFunctions.reverse(Info.Website), true);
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
            }
        } catch (Exception e) {
            progress.Diaolg_erro(getActivity());
        }
        // Runs after any paper status and after any exception, so the user always reaches Result
        // once the payment has succeeded.
        Intent intent = new Intent(getActivity(),Result.class);
        intent.putExtra("keyR",ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }



    /**
     * Prints a drawable resource as a raster image. The bitmap is converted to printer bytes by
     * Utils.decodeBitmap, and its own width and height go with the bytes. A resource that cannot
     * be decoded is logged and skipped.
     */
    public void printPhoto(int img) {
        try {
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), img);
            if (mBitmap != null) {
                byte[] imageSrc = Utils.decodeBitmap(mBitmap);
                int height = mBitmap.getHeight();
                int width = mBitmap.getWidth();
                p.printImage(imageSrc, width, height);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }


    /**
     * Draws the bluetooth receipt on a canvas with the width of the newimage drawable and a fixed
     * height of 490 px. Text rows sit at fixed y positions from 170 to 415, about 30 px apart.
     * Rows placed below 490 would be cut off.
     */
    public  void generateImage() {
        Bitmap imagegenerate;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.newimage);
        // ARGB_4444 uses 2 bytes per pixel, so the canvas costs half the memory of ARGB_8888. The
        // result is converted to grey before printing.
        imagegenerate = Bitmap.createBitmap(bitmap.getWidth(),490,Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(imagegenerate);
        TextUtils textUtils = new TextUtils(canvas,getActivity());
        textUtils.initCanvas(imagegenerate);
        textUtils.drawImage(imagegenerate.getWidth());

        String currentDate = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();

        //  Draw Text using TextUtils
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("قيد ميلاد مميكن", 170);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("تكلفة الخدمة : "+TotalAmount, 205);
        textUtils.drawTextCenter("-----------------------------------------", 235);
        textUtils.drawTextRight("الوقت : "+currentTime, 265);
        textUtils.drawTextRight("التاريخ : "+currentDate, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);
        textUtils.drawTextCenter("خدمة العملاء", 355);
        textUtils.drawTextCenter(companyData.getPhone(), 385);
        textUtils.drawTextCenter(Info.Website, 415);

        // The greyscale conversion happens here, on the calling thread. Only the actual print in
        // printBluetooth is moved to a background thread.
        Bitmap resultBitmap = printerUtils.convertGreyImg(imagegenerate);
        printBluetooth(resultBitmap);
    }

    /**
     * Sends the bitmap from an IO thread, then blocks that thread for 12 seconds, 12000 ms, before
     * moving to the main thread. There it hides the print spinner and opens Result, presumably so
     * that the printer can finish before the screen changes.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If a bluetooth print has already run in this fragment, a later call skips both
                // the print and the wait and goes straight to Result.
                if(!checkIsPrint) {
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
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }



    /**
     * Callback from PrinterUtils: shows the print spinner, which printBluetooth later hides, and
     * builds and prints the receipt image.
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
        // unbindService throws when nothing is bound, so the exception is caught for sessions in
        // which no bluetooth printer was connected.
        try {
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unregisters the device receiver held by PrinterUtils. The exception is caught because
     * unregisterReceiver throws if that receiver was never registered.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
