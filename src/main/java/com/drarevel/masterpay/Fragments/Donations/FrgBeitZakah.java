/*
 * Runs a two-step donation payment for a user-chosen charity, then prints a receipt. A tap on the
 * pay button checks connectivity and the three input fields, then sends an enquiry that returns a
 * quote. The quote (amount, commission, service cost, total and whether the balance can pay it) is
 * held in fields and shown in a dialog. Confirming the dialog sends those same field values to the
 * payment call. On success the receipt goes to the wireless printer directly, or to the bluetooth
 * printer through the printImage listener callback, and the Result screen opens. The user's login
 * data must be loaded before any request, and the enquiry must succeed before pay has values to
 * send.
 */
package com.drarevel.masterpay.Fragments.Donations;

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
 * Implements the printer listener so that the PrinterUtils instance created in assign can call
 * printImage on this fragment.
 */
public class FrgBeitZakah extends Fragment implements PrinterUtils.InterfacePrinter {

    private LinearLayout back;
    private Button pay_beitZakah,sendRequest;
    private Spinner spinner;
    private EditText value,phone,edit_name;
    private TextView textTitle;
    private Progress progress,progressPrint;
    /**
     * Host callback for the toolbar back button. It stays null unless setListener is called.
     */
    private Click_beitZakah itemClick;

    /**
     * Captured from the inputs on each pay tap, then read later by the payment request and by both
     * receipt layouts. operationID is filled only after a successful payment.
     */
    private String shippingValue,txt_name,txt_phone,operationID,centerName,printerType;
    /**
     * Only ServiceID is initialised here; the other fields in this declaration start null.
     * Provirder and ProviderName are set on the pay tap. The next four are copied from the enquiry
     * response and passed unchanged to pay.
     */
    private String Provirder,ProviderName,valueCharge,ServiceCost,Commision,TotalAmount,ServiceID = "30";
    /**
     * Taken from the enquiry response; false hides the dialog's confirm button, so that quote
     * cannot be paid.
     */
    private boolean BalancePayable;

    private Printer p = Printer.getInstance();
    /**
     * Guards printBluetooth so it prints once. It is set to true there and never reset in this
     * class, so a second print on the same fragment instance is skipped.
     */
    private boolean checkIsPrint = false;
    private PrinterUtils printerUtils;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;

    private UserData userData;
    /**
     * Read once from UserData in getUserData and sent with every enquiry and payment request.
     */
    private String  token,userID;

    public FrgBeitZakah() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.frg_beit_za2a, container, false);

        // init finds the views that onClick attaches listeners to, so it has to run first.
        init(view);

        onClick();

        return  view;
    }

    private void init(View v) {
        textTitle = (TextView)v.findViewById(R.id.titleToolbar);
        back = (LinearLayout)v.findViewById(R.id.back);
        spinner = (Spinner)v.findViewById(R.id.Spinner_beitZakah);
        value = (EditText)v.findViewById(R.id.value_beitZakah);
        phone = (EditText)v.findViewById(R.id.phone_num_beitZakah);
        pay_beitZakah = (Button)v.findViewById(R.id.pay_beitZakah);
        edit_name = (EditText) v.findViewById(R.id.beit_name);

        // assign writes to textTitle and the spinner, so the views must be bound before it runs.
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.Donations_Beit_Zakah));
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());

            // for print
        printerUtils = new PrinterUtils(getActivity());
        printerUtils.setListner(this);

        // Loads token, userID, center name and printer type before any button can fire a request
        // that reads them.
        getUserData();

        setTypes();

    }

    /**
     * List order sets the provider codes. The click handler adds one to the selected item id, so
     * the first entry maps to "1" and the second to "2".
     */
    private void setTypes() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.beit_sadkat));
        list.add(getResources().getString(R.string.beit_zakah));

        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(),list);
        spinner.setAdapter(adapter);
    }

    private void getUserData() {
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        // After a successful payment, "wireless" and "bluetooth" each pick a receipt path. Any
        // other value prints nothing and leaves the fragment open.
        printerType = userData.getPrinterType();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates navigation to the host, which must have called setListener beforehand.
                itemClick.clickBack_beitZaka();
            }
        });

        pay_beitZakah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //start checking connection
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {

                    shippingValue = value.getText().toString();
                    txt_name = edit_name.getText().toString();
                    txt_phone = phone.getText().toString();

                    // Only emptiness is checked here; the amount text goes to the enquiry as
                    // typed.
                    if (!txt_phone.isEmpty() && !shippingValue.isEmpty() && !txt_name.isEmpty()) {
                        // Blocks repeat enquiries while one is in flight. The error branches turn
                        // it back on, as does cancelling the quote dialog or a failed payment.
                        pay_beitZakah.setClickable(false);

                        // This Progress instance is reused by the enquiry, the confirm button and
                        // the payment callback.
                        progress = new Progress(getActivity());
                        progress.showProgress(false);

                        // Example: with an adapter whose item id is the position, choosing the
                        // second entry gives id 1, parseInt("1") + 1 = 2, so Provirder becomes
                        // "2".
                        Provirder = String.valueOf(Integer.parseInt("" + spinner.getSelectedItemId()) + 1);

                        // If the code is neither "1" nor "2", ProviderName keeps its previous
                        // value, which is null on first use.
                        if (Provirder.equals("1")) {
                            ProviderName = "بيت الصدقات - الأزهر";
                        } else if (Provirder.equals("2")) {
                            ProviderName = "بيت الزكاة - الأزهر";
                        }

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


    /**
     * Asks the server to price the donation: amount, user id, token and ServiceID go along with
     * the fixed "v2" and two empty strings. The callbacks run on the main thread, so they can
     * touch views directly.
     */
    private void enquiry() {
        Service.getService().creatRetrofite().enquiry("v2",shippingValue,userID,token,ServiceID,"","")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        // Hidden first so that every response branch below leaves no spinner
                        // showing.
                        progress.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            String response_query = response.body().getResponse();
                            String response_message = response.body().getMessage();
                            if(response_query.equals("Success")){

                                // Stores the quote for the dialog and for the later pay call,
                                // which sends these exact strings back.
                                valueCharge = response.body().getAmountInServiceProvider();
                                ServiceCost = response.body().getServiceCost();
                                Commision = response.body().getCommission();
                                TotalAmount = response.body().getEndUserPay();
                                BalancePayable = response.body().getBalancePayable();
                                // The main button stays disabled while the dialog is open; only
                                // cancelling it or a failed payment turns it back on.
                                showDialogEnquiry();
                            }

                            else if (response_query.equals("Error") && response_message.equals("Invalied SecretKey ") )
                            {
                                // Matches one exact server message, including its trailing space.
                                // It clears the stored login and restarts the task at Login, so
                                // the button is not re-enabled.
                                userData.logout();
                                Intent intent = new Intent(getActivity(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }

                            else {
                                // Any other server-reported outcome re-enables the button and
                                // shows the server's own message.
                                pay_beitZakah.setClickable(true);
                                Toast.makeText(getActivity(), response_message, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A non-2xx status or an empty body lands here and shows the generic
                            // connection message.
                            pay_beitZakah.setClickable(true);
                            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        progress.hideProgress();
                        pay_beitZakah.setClickable(true);

                        // The toast text depends on the failure type: a timeout, a Volley
                        // ServerError, or anything else.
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
     * Shows the enquiry quote and offers a confirm button that starts pay. The button is a field
     * so that pay's error paths can re-enable it.
     */
    private void showDialogEnquiry() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);

        TextView bill = (TextView)dialog.findViewById(R.id.passport_bill);
        TextView commison = (TextView)dialog.findViewById(R.id.passport_commision);
        TextView serviceCost = (TextView)dialog.findViewById(R.id.passport_serviceCost);
        TextView totalCost = (TextView)dialog.findViewById(R.id.passport_totalCost);
        sendRequest = (Button)dialog.findViewById(R.id.passport_send);

        bill.setText(valueCharge);
        commison.setText(Commision);
        serviceCost.setText(ServiceCost);
        totalCost.setText(TotalAmount);

        // Back or an outside touch cancels the dialog and frees the main button for a new enquiry.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                pay_beitZakah.setClickable(true);
            }
        });

        dialog.show();

        // When the balance cannot cover the quote, the confirm button is removed, leaving cancel
        // as the only way out.
        if(!BalancePayable)
            sendRequest.setVisibility(View.GONE);
        else
            sendRequest.setVisibility(View.VISIBLE);


        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again because time may have passed since the enquiry.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    sendRequest.setClickable(false);
                    progress.showProgress(false);
                    // dismiss does not fire the cancel listener, so the main button stays disabled
                    // until pay reports back.
                    dialog.dismiss();
                    pay();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Submits the payment using the name and phone captured at the pay tap, the provider name and
     * code, and the quote values from the enquiry.
     */
    private void pay() {

        Service.getService().creatRetrofite().payDonations(userID,token,txt_name,txt_phone,ProviderName,Provirder,
                valueCharge,Commision,TotalAmount,ServiceID)
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        // Hides the shared progress that the confirm button re-showed.
                        progress.hideProgress();

                        if (response.isSuccessful()&&response.body() != null)
                        {
                            String response_query = response.body().getResponse();
                            String response_message = response.body().getMessage();

                            if(response_query.equals("Success"))
                            {
                                // The invoice id becomes the operation number printed on either
                                // receipt.
                                operationID = response.body().getInvoiceId();

                                Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                                // Printer choice comes from the stored user profile. The wireless
                                // path also opens Result; the bluetooth path leaves that to
                                // printBluetooth.
                                if (printerType.equals("wireless")) {
                                    printMobiwire();
                                } else if (printerType.equals("bluetooth")) {
                                    // The receipt itself is drawn later, in printImage, when
                                    // PrinterUtils calls back through the listener set in assign.
                                    printerUtils.setBluetooth();
                                }
                            }

                            else if (response_query.equals("Error") && response_message.equals("Invalied SecretKey ") )
                            {
                                userData.logout();
                                Intent intent = new Intent(getActivity(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }

                            else
                            {
                                // Both buttons are re-enabled so the user can retry from the
                                // dialog or start a new enquiry.
                                sendRequest.setClickable(true);
                                pay_beitZakah.setClickable(true);
                                Toast.makeText(getActivity(), response_message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        else
                        {
                            sendRequest.setClickable(true);
                            pay_beitZakah.setClickable(true);
                            Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        // A transport failure frees both buttons before the same type-based toast
                        // logic as the enquiry runs.
                        sendRequest.setClickable(true);
                        pay_beitZakah.setClickable(true);
                        progress.hideProgress();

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
     * Must be called by the host before the back button is tapped, because the click handler calls
     * itemClick without a check.
     */
    public void setListener(Click_beitZakah listener) {
        itemClick = listener;
    }

    public interface Click_beitZakah{
        void clickBack_beitZaka();
    }

    /**
     * Prints a text receipt on the wireless printer, then opens Result with ServiceID under
     * "keyR". The Result step sits after the try/catch, so it runs even when printing is skipped
     * or throws.
     */
    private void printMobiwire() {
        try {

            int status = 0;

            // Status 1 continues silently, while 0 shows the no-paper toast. Only these two values
            // can reach the print block below.
            status = p.getPaperStatus();

            switch (status) {
                case 1: {
                    break;
                }
                case 0: {
                    Toast.makeText(getActivity(), getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    break;
                }
            }

            // any other paper status skips printing
            if ((status == 0 || status == 1) && p.voltageCheck()) {

                String currentDate = utilsFunctions.getCurrentDate();
                String currentTime = utilsFunctions.getCurrentTime();
                // The header shows the charity picked in the spinner, not the company name.
                String  companyName = ProviderName;

                // The logo goes out before any text so it heads the receipt.
                printPhoto(R.drawable.logo_mobiwire);

                p.printText("  " + companyName, true);
                p.printText("  ", true);

                p.printText(" قيمة التبرع : " + TotalAmount, true);
                // The phone is read from the EditText again here, not from txt_phone, so any edit
                // made after the pay tap would be printed.
                p.printText(" رقم التليفون : " + phone.getText().toString(), true);
                p.printText(" رقم العملية : " + operationID, true);
                p.printText("--------------------------------", true);

                p.printText("الوقت                        " + currentTime, true);
                p.printText("التاريخ                  " + currentDate, true);

                p.printText("--------------------------------", true);
                p.printText("             خدمة العملاء", true);
                // The support phone and website pass through reverse on this printer only; the
                // bluetooth receipt draws them unchanged.
                p.printText("           " + utilsFunctions.reverse(companyData.getPhone()) , true);
                p.printText("         " + utilsFunctions.reverse(Info.Website), true);

                p.printText("", true);
                p.printText("", true);
                p.printText("", true);
            }

        } catch (Exception e) {
            // Errors are only logged, so a printer fault never stops the switch to Result.
            Log.e("**err", e.toString());
        }

        Intent intent = new Intent(getActivity(),Result.class);
        intent.putExtra("keyR",ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK );
        startActivity(intent);
    }

    /**
     * Decodes the drawable and turns it into a byte array with Utils.decodeBitmap, then sends it
     * with the bitmap's width and height. A null decode is logged and nothing is printed.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                int height = bmp.getHeight();
                int width = bmp.getWidth();
                p.printImage(command,width,height);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Draws the bluetooth receipt onto a bitmap as wide as the newimage drawable and 520 pixels
     * tall, converts it to grey and hands it to printBluetooth.
     */
    public void generateImage() {

        int width = BitmapFactory.decodeResource(getResources(), R.drawable.newimage).getWidth();
        int height = 520;

        // The height is fixed at 520, and the lowest text line is drawn at 505, so everything fits
        // inside the bitmap.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        TextUtils textUtils = new TextUtils(c, getActivity());
        textUtils.initCanvas(b);
        textUtils.drawImage(b.getWidth());



        String currentDate = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();
        String  companyName = ProviderName;


        // The title sits at y 170 in size 22. Rows follow at size 20, mostly 30 pixels apart, from
        // 205 down to 505.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter(companyName, 170);

        textUtils.setTextSize(20);
        textUtils.drawTextRight("الرقم : " + phone.getText().toString(), 205);
        textUtils.drawTextRight("قيمة التبرع : " + TotalAmount, 235);
        textUtils.drawTextRight("رقم العملية : " + operationID, 265);
        textUtils.drawTextCenter("-----------------------------------------", 295);

        textUtils.drawTextRight("الوقت : " + currentTime, 325);
        textUtils.drawTextRight("التاريخ : " + currentDate, 355);
        // The center name appears only on this receipt, not on the wireless one.
        textUtils.drawTextRight("اسم المركز : " + centerName, 385);
        textUtils.drawTextCenter("-----------------------------------------", 415);

        textUtils.drawTextCenter("خدمة العملاء", 445);
        textUtils.drawTextCenter(companyData.getPhone(), 475);
        textUtils.drawTextCenter(Info.Website, 505);


        // The bitmap is converted to grey before it is sent to the printer.
        Bitmap img = printerUtils.convertGreyImg(b);
        printBluetooth(img);
    }


    /**
     * Sends the picture on an io thread, then waits 12000 ms (12 seconds) before emitting. The
     * subscriber then runs on the main thread, hides progressPrint and opens Result without the
     * keyR extra.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // When the guard is already set, the callable returns at once, so Result still
                // opens with no print and no wait.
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
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void o) {
                        // progressPrint must already exist here; printImage creates it before
                        // generateImage starts this chain.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(getActivity(),Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

    }

    /**
     * Listener callback from PrinterUtils for the bluetooth path. The progress it shows stays up
     * until printBluetooth's subscriber hides it.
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
            // unbindService throws when the connection was never bound, so the call is wrapped and
            // the error only printed.
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // onStop can run many times while the receiver is registered at most once before it,
            // so later calls throw and are caught here.
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
