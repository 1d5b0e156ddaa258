/*
 * Runs the Alexandria-development national ID card service: the user enters a name and a national
 * ID, picks a speed and a card type, asks for a cost enquiry, confirms payment in a dialog, and
 * then gets a printed receipt. The view is built by onCreateView, init and assign, and onClick
 * then wires the buttons. A successful enquiry stores the cost fields and shows the dialog. Its
 * send button calls pay, which on success prints either directly on the wireless printer through
 * printMobiwire or, for bluetooth, through the printImage callback, which renders a bitmap and
 * sends it off the main thread. Either server call clears the session and opens Login when the
 * server reports an invalid secret key.
 */
package com.drarevel.masterpay.Fragments.AdministrativeServices;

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
 * Implements PrinterUtils.InterfacePrinter so that the PrinterUtils created in assign can call
 * back printImage. The back click calls itemClick with no null check, so the host must call
 * setListener before that button can be tapped.
 */
public class FrgNationalIdAlex extends Fragment implements PrinterUtils.InterfacePrinter {

    /**
     * Copied from the inputs when Enquiry is clicked and reused unchanged by pay, so edits made
     * after the enquiry do not reach the payment.
     */
    private String valueName, valueNationalID;
    private Button btnEnquiry, sendRequest;
    private LinearLayout back;
    private UserData userData;
    private TextView textTitle;
    private EditText txt_nationalID, name_t;
    private Spinner spinner_IDAlex, spinnerCardType;
    /**
     * Read once in getUserData; printerType picks the receipt path, and any value other than
     * "wireless" or "bluetooth" prints nothing after a successful payment.
     */
    private String token, userID, printerType;
    private Click_ID_Alex itemClick;
    private UtilsFunctions utilsFunctions;
    /**
     * Sent as the service id in the enquiry and passed to Result as the "keyR" extra on the
     * wireless path only.
     */
    private String ServiceID = "22";
    /**
     * progress is created on each Enquiry click and reused by the send button and pay;
     * progressPrint exists only after printImage runs and is hidden by the printBluetooth
     * subscriber.
     */
    private Progress progress,progressPrint ;
    /**
     * Text form of the selected item id of spinner_IDAlex as the adapter reports it; it is sent to
     * both the enquiry and the payment.
     */
    private String aleaxID;
    /**
     * Displayed text of the selected card type, sent only with the payment.
     */
    private String cardType;

    /**********    mobiwire printer     ****************/
    private Printer p = Printer.getInstance();

    /******** company data ***********/
    private CompanyData companyData;
    /**
     * Filled only by a successful enquiry; the dialog, pay and both receipts read these values,
     * and BalancePayable decides whether the send button is shown.
     */
    private String AmountInServiceProvider;
    private String ServiceCost;
    private String Commission;
    private String EndUserPay;
    private Boolean BalancePayable;

    /********   bluetooth printer   **********/
    private PrinterUtils printerUtils;
    /**
     * Set on the io thread in printBluetooth and never reset, so a second payment made in the same
     * fragment instance skips bluetooth printing but still navigates to Result.
     */
    private boolean checkIsPrint = false;// make sure only print once

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_id_alex, container, false);

        // init must run before onClick, because the listeners are attached to views that init
        // looks up.
        init(rootView);
        onClick();
        return rootView;

    }

    private void init(View v) {

        spinner_IDAlex = (Spinner) v.findViewById(R.id.spinnerIDAlex);
        back = (LinearLayout) v.findViewById(R.id.back);
        textTitle = (TextView) v.findViewById(R.id.titleToolbar);
        txt_nationalID = (EditText) v.findViewById(R.id.nationalID_in_IDALex);
        name_t = (EditText) v.findViewById(R.id.name_in_IDAlex);
        spinnerCardType = (Spinner) v.findViewById(R.id.spinnerCardType);

        btnEnquiry = (Button) v.findViewById(R.id.done_idAlex);
        // Runs after every view is found, since it sets the title and the spinner adapters on
        // those views.
        assign();
    }

    private void assign() {

        textTitle.setText(getResources().getString(R.string.national_ID_card_Development_of_an_Alexandrian));

        printerUtils = new PrinterUtils(getActivity());
        // Registers this fragment so the bluetooth path can reach printImage.
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());
        // Loads token, userID and printerType before any click can use them.
        getUserData();
        setCardTypes();
    }

    private void onClick() {

        /********  back home  *********/

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.clickBack_ID_Alex();

            }
        });

        /********   Inquiry button    *********/

        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStatus appStatus = AppStatus.getInstance(getActivity().getApplicationContext());
                boolean status = appStatus.isOnline();
                if (status) {

                    valueName = name_t.getText().toString();
                    valueNationalID = txt_nationalID.getText().toString();
                    // Only checks that both fields are non-empty; the national ID format is not
                    // checked here.
                    if (!valueNationalID.isEmpty() && !valueName.isEmpty()) {

                        // Enquiry stays disabled while the call is in flight, and also after
                        // success while the dialog is shown. It is re-enabled only on error,
                        // failure or an unsuccessful response of the enquiry or the payment.
                        btnEnquiry.setClickable(false);
                        // Spinner choices are captured here together with the text fields, so
                        // enquiry and pay send one consistent set of values.
                        aleaxID = String.valueOf(spinner_IDAlex.getSelectedItemId());
                        cardType = spinnerCardType.getSelectedItem().toString();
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

    private void setCardTypes() {

        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.nationalID_ordinary));
        list.add(getResources().getString(R.string.nationalID_urgent));
        CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(getActivity(), list);
        spinner_IDAlex.setAdapter(spinnerAdapter);

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getResources().getString(R.string.Replacement_lost));
        arrayList.add(getResources().getString(R.string.Change_data));
        arrayList.add(getResources().getString(R.string.Replacement_tainted));
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(), arrayList);
        spinnerCardType.setAdapter(adapter);
    }

    private void getUserData() {
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        printerType = userData.getPrinterType();
    }

    //    to get enquiry data
    private void enquiry() {
        // Arguments are the "v2" marker, the speed id, the user credentials, the service id and
        // two empty strings.
        Call<ModelEnquiry> call = Service.getService().creatRetrofite().enquiry("v2",aleaxID,userID, token, ServiceID, "", "");
        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progress.hideProgress();
                // A non-2xx status or an empty body is reported with the no-internet message and
                // Enquiry is re-enabled.
                if (response.isSuccessful()&&response.body()!=null) {


                    String response_code = response.body().getResponse();
                    String message = response.body().getMessage();
                    // Response codes are compared as exact strings; only "Success" stores the cost
                    // fields and opens the dialog.
                    if (response_code.equals("Success")) {

                        AmountInServiceProvider = response.body().getAmountInServiceProvider();
                        ServiceCost = response.body().getServiceCost();
                        Commission = response.body().getCommission();
                        EndUserPay = response.body().getEndUserPay();
                        BalancePayable = response.body().getBalancePayable();

                        showDialogEnquiry();
                    } else if (response_code.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btnEnquiry.setClickable(true);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    btnEnquiry.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progress.hideProgress();
                btnEnquiry.setClickable(true);
                // Timeouts, Volley ServerError and all other throwables each map to a different
                // toast, and Enquiry is re-enabled first in every case.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else  if (t instanceof ServerError){
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void showDialogEnquiry() {
        // A new dialog is built for each successful enquiry, and sendRequest is reassigned to its
        // button, which pay later re-enables on error.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);

        TextView bill, commission, serviceCost, totalCost;
        bill = (TextView) dialog.findViewById(R.id.passport_bill);
        commission = (TextView) dialog.findViewById(R.id.passport_commision);
        serviceCost = (TextView) dialog.findViewById(R.id.passport_serviceCost);
        totalCost = (TextView) dialog.findViewById(R.id.passport_totalCost);
        sendRequest = (Button) dialog.findViewById(R.id.passport_send);

        bill.setText(AmountInServiceProvider);
        commission.setText(Commission);
        serviceCost.setText(ServiceCost);
        totalCost.setText(EndUserPay);
        dialog.show();

        // When the balance is not payable only the amounts are shown and no payment can start from
        // this dialog.
        if (BalancePayable==false){
            sendRequest.setVisibility(View.GONE);
        }else {
            sendRequest.setVisibility(View.VISIBLE);
        }
        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStatus appStatus = AppStatus.getInstance(getActivity().getApplicationContext());
                boolean status = appStatus.isOnline();
                if (status) {

                    // The send button is disabled and the dialog dismissed before pay runs, so one
                    // confirmation starts only one payment call.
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

    //    to get pay data
    private void pay() {
        // Sends the name and ID captured at enquiry time, the Commission and EndUserPay returned
        // by the enquiry, and the captured speed id and card type.
        Call<PayBill> call = Service.getService().creatRetrofite().payNationalIdAlex(userID, token, valueName, valueNationalID, Commission, EndUserPay,aleaxID,cardType);
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful()&&response.body()!=null) {
                    String response_code = response.body().getResponse();
                    String message = response.body().getMessage();
                    if (response_code.equals("Success")) {

                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                        // String compare on the stored printer type; the bluetooth branch only
                        // starts the connection, and the receipt is drawn later in printImage.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }

                    } else if (response_code.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Both buttons are re-enabled so the user can retry from either the dialog
                        // button reference or a new enquiry.
                        sendRequest.setClickable(true);
                        btnEnquiry.setClickable(true);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }else {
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
                if (t instanceof SocketTimeoutException){
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }else if (t instanceof ServerError){
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * The host calls this to receive back-button clicks; without it itemClick stays null.
     */
    public void setListener(Click_ID_Alex itemClick) {
        this.itemClick = itemClick;
    }


    /**
     * Callback through which the host activity handles leaving this screen.
     */
    public interface Click_ID_Alex {

        void clickBack_ID_Alex();

    }

    private void printMobiwire() {

        try {

            // Status codes follow the existing case comments: 0 no paper, 1 ready, 2 print fault.
            switch (p.getPaperStatus()) {
                case 0://out of paper
                    Toast.makeText(getActivity(), getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1: //printer ok
                    //check battery
                    if (p.voltageCheck()) {

                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();

                        // The logo is printed first, then the title, the amount paid (EndUserPay),
                        // time, date and the customer-service footer.
                        printPhoto(R.drawable.logo_mobiwire);
                        p.printText("  "+ "بطاقة رقم قومى تطوير الاسكندرية", true);
                        p.printText(" تكلفة الخدمة : "+EndUserPay, true);
                        p.printText("--------------------------------", true);
                        p.printText("الوقت                       " + time, true);
                        p.printText("التاريخ                 " + date, true);
                        p.printText("--------------------------------", true);
                        p.printText("             خدمة العملاء", true);
                        // Phone and website pass through utilsFunctions.reverse before printing,
                        // unlike the bluetooth receipt, which draws them as they are.
                        p.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                        p.printText("         " + utilsFunctions.reverse(Info.Website), true);
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);

                    } else {
                        progress.Diaolg_erro(getActivity());
                    }
                    break;
                case 2: //out of print
                    progress.Diaolg_erro(getActivity());
                default:
                    break;
            }

        } catch (Exception e) {

            // Any printer exception shows the error dialog and then falls through to the
            // navigation below.
            progress.Diaolg_erro(getActivity());
        }
        // Result is opened after every print attempt, successful or not, carrying ServiceID under
        // "keyR" and clearing the task.
        Intent intent = new Intent(getActivity(), Result.class);
        intent.putExtra("keyR", ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /**
     * Decodes the drawable, converts it with Utils.decodeBitmap and passes the bytes along with
     * the bitmap width and height; a missing resource or any exception is only logged.
     */
    public void printPhoto(final int charge) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), charge);
            if (bitmap != null) {
                byte[] command = Utils.decodeBitmap(bitmap);
                int h = bitmap.getHeight();
                int b = bitmap.getWidth();
                p.printImage(command, b, h);

            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /********   bluetooth printer   **********/

    public void generateImage() {
        // The base image supplies only the width; the canvas height is fixed at 490 px, and the
        // last text line at y=415 stays inside it.
        Bitmap bitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        Bitmap bitmap = Bitmap.createBitmap(bitmap0.getWidth(), 490, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        TextUtils textUtils = new TextUtils(canvas,getActivity());

        textUtils.initCanvas(bitmap);
        textUtils.drawImage(bitmap.getWidth());
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        // Title at size 22, the rest at 20; the y values step by 30 px, for example 205, 235, 265.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("بطاقة رقم قومى تطوير الاسكندرية", 170);

        textUtils.setTextSize(20);
        textUtils.drawTextRight("تكلفة الخدمة : "+EndUserPay, 205);
        textUtils.drawTextCenter("-----------------------------------------", 235);

        textUtils.drawTextRight("الوقت : " + time, 265);
        textUtils.drawTextRight("التاريخ : " + date, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);

        textUtils.drawTextCenter("خدمة العملاء", 355);
        textUtils.drawTextCenter(companyData.getPhone(), 385);
        textUtils.drawTextCenter(Info.Website, 415);

        // Converted to grey before it is handed to the bluetooth printer.
        Bitmap b = printerUtils.convertGreyImg(bitmap);
        printBluetooth(b);
    }

    private void printBluetooth(final Bitmap b) {
        // Printing runs on the io scheduler; the 12000 ms sleep holds the progress dialog for
        // about 12 seconds before Result opens on the main thread.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only the first call prints; later calls return at once and still trigger
                // navigation.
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Runs on the main thread; unlike the wireless path, this Result intent
                        // carries no "keyR" extra.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(getActivity(), Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
        );
    }

    @Override
    public void printImage() {
        // Shows a progress dialog that printBluetooth hides once printing and the wait are done.
        progressPrint = new Progress(getActivity());
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Unbinds the shared PrinterUtils connection; the exception is swallowed when nothing
            // was bound, as on the wireless path.
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unregisters the shared PrinterUtils receiver; an exception, such as when it was
            // never registered, is only printed.
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
