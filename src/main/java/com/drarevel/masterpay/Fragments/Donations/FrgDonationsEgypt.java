/*
 * Runs a donation flow: the user enters a name, phone and amount and picks one of three projects,
 * an enquiry call returns the charges, a dialog shows them, and confirming posts the payment and
 * prints a receipt. Field state links the steps. The enquiry response fills the amount fields that
 * the dialog shows and pay sends, and pay sets operationID, which both receipt layouts print. The
 * printer type saved in UserData picks the receipt path. The wireless path prints inline and then
 * opens Result. The bluetooth path waits for PrinterUtils to call printImage, draws the receipt as
 * a bitmap, prints it in the background and then opens Result.
 */
package com.drarevel.masterpay.Fragments.Donations;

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
import android.widget.AdapterView;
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
 * Implements PrinterUtils.InterfacePrinter so that the PrinterUtils built in assign can hand
 * control back through printImage once the bluetooth printer is ready.
 */
public class FrgDonationsEgypt extends Fragment implements PrinterUtils.InterfacePrinter{

    // view
    private TextView textTitle;
    private LinearLayout back;
    private Spinner spinner;
    private EditText Name,Value,Phnum;
    private Button btn_enquiry ,sendRequest;

    // object
    private Click_Egypt itemClick;
    /**
     * Spinner labels; their index order also fixes the number sent as Provirder.
     */
    private ArrayList<String> types;
    /**
     * progress is created on each enquiry click and reused by the pay step, so pay depends on an
     * enquiry having run first; progressPrint is created in printImage and hidden when the
     * bluetooth print finishes.
     */
    private Progress progress,progressPrint;
    private UserData userData;
    private CompanyData companyData;
    private PrinterUtils printerUtils;
    private Bitmap b2;
    private Printer p = Printer.getInstance();
    private UtilsFunctions utilsFunctions;// for  Time&Days

    // variable
    private String shippingValue;
    /**
     * Set from the text fields when enquiry is clicked, so pay and the wireless receipt use the
     * values that were enquired, not later edits.
     */
    private String phone ,token,userID,name,centerName,printerType,operationID,Provirder,ProviderName;
    /**
     * ServiceID is sent with both the enquiry and the payment, and the wireless path passes it to
     * Result as "keyR"; the other four are filled only by a successful enquiry response.
     */
    private String valueCharge,Commision,ServiceID = "29",ServiceCost,TotalAmount;
    /**
     * Copied from the enquiry response; showDialogEnquiry reads it to show or hide the confirm
     * button.
     */
    private Boolean BalancePayable;
    /**
     * Makes printBluetooth print once per fragment instance; later calls skip printing but still
     * close the progress and open Result.
     */
    private boolean checkIsPrint = false;

    //----------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frg_donation_egypt, container, false);
        // init must run before onClick, because the listeners attach to views that init looks up.
        init(view);
        onClick();
        return view;
    }
    private void init(View v) {
        textTitle = v.findViewById(R.id.titleToolbar);
        back = v.findViewById(R.id.back);
        spinner = v.findViewById(R.id.spinner_egypt);
        Name = v.findViewById(R.id.eg_name);
        Phnum = v.findViewById(R.id.eg_phnum);
        Value = v.findViewById(R.id.eg_val);
        btn_enquiry = v.findViewById(R.id.eg_pay);
        // Runs only after the views are found, since it writes the title and sets the spinner
        // adapter.
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.Donations_Long_live_Egypt));
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());
        printerUtils = new PrinterUtils(getActivity());
        // Registers this fragment so that printerUtils can call printImage back after
        // setBluetooth.
        printerUtils.setListner(this);
        // The selection listener is added later in onClick, but Android reports the spinner's
        // first selection once it is laid out, so Provirder and ProviderName start with the first
        // project.
        setTypes();
        getUserData();
    }

    private void onClick() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // One-based text index: position 0 gives "1" and position 2 gives "3".
                Provirder = ""+(position+1);
                // The label is sent with the payment and printed at the top of both receipts.
                ProviderName = types.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.clickBack_Egypt();
            }
        });
        btn_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so offline clicks only show a toast and leave the
                // stored fields unchanged.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    shippingValue = Value.getText().toString();
                    phone = Phnum.getText().toString();
                    name = Name.getText().toString();
                    // Each field must be non-empty; only the empty string is rejected, so a field
                    // holding only spaces passes.
                    if (!name.equals("") && !phone.equals("") && !shippingValue.equals("")) {
                        // The enquiry callbacks and the later pay callbacks hide this same
                        // Progress instance.
                        progress = new Progress(getActivity());
                        progress.showProgress(false);
                        enquiry();
                    }else {
                        Toast.makeText(getActivity(),getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getActivity(),getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
            }
        });
    }

    private void setTypes(){
        types  = new ArrayList<>();
        types.add(getResources().getString(R.string.project_devlopment));
        types.add(getResources().getString(R.string.project_Debt));
        types.add(getResources().getString(R.string.project_virus_c));
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(), types);
        spinner.setAdapter(adapter);
    }

     // user data
    private void getUserData(){
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    // network
    private void enquiry() {
        // Only the amount, the user credentials and ServiceID are sent for the enquiry. The name,
        // phone and project are kept locally until pay.
        Service.getService().creatRetrofite()
                .enquiry("v2",
                        shippingValue,
                        userID,
                        token,
                        ServiceID,
                        "",
                        "")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        progress.hideProgress();
                        // An HTTP error or an empty body is reported as a connection problem and
                        // makes the enquiry button clickable again.
                        if (response.isSuccessful() && response.body() != null) {
                            String status = response.body().getResponse();
                            String message = response.body().getMessage();
                            // On "Success" the charge fields are stored before the dialog opens,
                            // because the dialog reads them.
                            if (status.equals("Success")) {
                                valueCharge = response.body().getAmountInServiceProvider();
                                ServiceCost = response.body().getServiceCost();
                                Commision = response.body().getCommission();
                                TotalAmount = response.body().getEndUserPay();// total amount
                                BalancePayable = response.body().getBalancePayable();//show button

                                showDialogEnquiry();// for show dialog
                            } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent i = new Intent(getActivity(), Login.class);
                                // Clearing the task removes this screen from the back stack, so
                                // Back cannot return to it after logout.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {
                                btn_enquiry.setClickable(true);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            btn_enquiry.setClickable(true);
                            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        progress.hideProgress();
                        btn_enquiry.setClickable(true);
                        // A timeout, a ServerError and any other failure each map to a different
                        // toast.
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

    //dialog enquiry for amount
    private void showDialogEnquiry(){

        final Dialog dialog=new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);

        TextView txt_ValueCharge = dialog.findViewById(R.id.passport_bill);
        TextView txt_Commission = dialog.findViewById(R.id.passport_commision);
        TextView txt_ServiceCost = dialog.findViewById(R.id.passport_serviceCost);
        TextView txt_TotalAmount = dialog.findViewById(R.id.passport_totalCost);

        // Stored in a field so the pay callbacks can make the button clickable again after an
        // error.
        sendRequest = dialog.findViewById(R.id.passport_send);

        txt_ValueCharge.setText(valueCharge);
        txt_Commission.setText(Commision);
        txt_ServiceCost.setText(ServiceCost);
        txt_TotalAmount.setText(TotalAmount);


        dialog.show();

        // When the response says the balance cannot be paid, the confirm button is hidden and the
        // dialog only shows the amounts.
        if (!BalancePayable){
            sendRequest.setVisibility(View.GONE);
        }else {
            sendRequest.setVisibility(View.VISIBLE);
        }

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // The button is disabled and the dialog dismissed before the request, so one
                    // tap sends only one payment; progress is the instance created at enquiry
                    // time.
                    sendRequest.setEnabled(false);
                    progress.showProgress(false);
                    dialog.dismiss();
                    pay();
                }else {
                    Toast.makeText(getActivity(),getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //---------------------------------------------------
    private void pay() {
        // The payment uses the enquiry's valueCharge, Commision and TotalAmount rather than the
        // typed amount, plus the name, phone and project chosen earlier.
        Service.getService().creatRetrofite()
                .payDonations(
                        userID,
                        token,
                        name,
                        phone,
                        ProviderName,
                        Provirder,
                        valueCharge,
                        Commision,
                        TotalAmount,
                        ServiceID
                )
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        progress.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            String status = response.body().getResponse();
                            String message = response.body().getMessage();
                            if (status.equals("Success")) {
                                // Stored before printing, because both receipt layouts print the
                                // invoice id.
                                operationID = response.body().getInvoiceId();
                                Toast.makeText(getActivity(),R.string.paiddone,Toast.LENGTH_LONG).show();
                                //chose print
                                if (printerType.equals("wireless")) {
                                    printMobiwire();
                                } else if (printerType.equals("bluetooth")) {
                                    // The bluetooth path continues only when printerUtils calls
                                    // printImage.
                                    printerUtils.setBluetooth();
                                }

                            } else if (status.equals("Error") && message.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent i = new Intent(getActivity(), Login.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {
                                // A rejected payment makes the confirm button clickable again.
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
                        sendRequest.setClickable(true);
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

    //-----------------------method print --------------------------------
    public void printPhoto(final int img) {
        try {
            // decodeResource returns null when the resource cannot be decoded; that case is only
            // logged. Otherwise the bitmap is converted to bytes with Utils.decodeBitmap and
            // passed on with its width and height.
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), img);
            if (mBitmap != null) {
                byte[] data = Utils.decodeBitmap(mBitmap);
                int h = mBitmap.getHeight();
                int w = mBitmap.getWidth();
                p.printImage(data, w, h);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    //method print mobiwire
    private void printMobiwire() {
        try {
            // Status 0 shows the error dialog but still prints, 1 prints with no dialog, 2 shows
            // the dialog and skips printing, and any other value skips printing with no message.
            int status = p.getPaperStatus();
            // only statuses 0 and 1 go on to printing
            boolean canPrint = false;
            switch (status){
                case 0:
                    progress.Diaolg_erro(getActivity());
                    canPrint = true;
                    break;
                case 1:
                    canPrint = true;
                break;
                case 2:
                    progress.Diaolg_erro(getActivity());
                    break;
            }

            if (canPrint) {
                // A failed voltage check shows the error dialog and prints nothing.
                boolean voltate = p.voltageCheck();
                if (voltate) {
                    String currentDate = utilsFunctions.getCurrentDate();
                    String currentTime = utilsFunctions.getCurrentTime();
                    String prov = ProviderName;

                    // Receipt order: logo, heading, project, amount, phone, operation id, the time
                    // and date block, the support phone and website, then three blank lines.
                    printPhoto(R.drawable.logo_mobiwire);
                    p.printText("  "+"تبرعات تحيا مصر", true);
                    p.printText("  "+prov, true);

                    p.printText("قيمة التبرع : " + TotalAmount , true);
                    p.printText("رقم التليفون : " + phone , true);
                    p.printText("رقم العملية : " + operationID, true);

                    p.printText("--------------------------------", true);
                    p.printText("الوقت                       " + currentTime, true);
                    p.printText("التاريخ                 "  +currentDate, true);
                    p.printText("--------------------------------", true);

                    p.printText("             خدمة العملاء", true);
                    // The phone and website pass through utilsFunctions.reverse here, while the
                    // bluetooth image draws them unchanged.
                    p.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                    p.printText("         " + utilsFunctions.reverse(Info.Website), true);

                    p.printText("", true);
                    p.printText("", true);
                    p.printText("", true);
                } else {
                    progress.Diaolg_erro(getActivity());
                }
            }

        } catch (Exception e) {
            progress.Diaolg_erro(getActivity());
        }

        // Result opens after the try block whatever the print outcome; only this path adds
        // ServiceID as "keyR".
        Intent intent = new Intent(getActivity(), Result.class);
        intent.putExtra("keyR", ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //------------------------method print bluetooth -------------------------------
    //generate image for print arabic
    public void generateImage() {
        // The drawable is decoded only to take its width; the height is fixed at 520. Baselines
        // run from 170 to 505, in steps of 30 from 205, so the last line fits.
        int w = BitmapFactory.decodeResource(getResources(), R.drawable.newimage).getWidth();
        int h = 520;
        // The receipt is drawn into this bitmap and grey-converted before it is sent.
        Bitmap b2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b2);
        TextUtils t = new TextUtils(c,getActivity());
        t.initCanvas(b2);
        t.drawImage(b2.getWidth());
        String currentDate = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();
        String prov = ProviderName;

        t.setTextSize(22);
        // The project name is centred at size 22, and the lines below use size 20.
        t.drawTextCenter(prov, 170);

        t.setTextSize(20);// normal
        // Reads the phone field directly instead of the phone value captured at enquiry time.
        t.drawTextRight("الرقم : " + Phnum.getText().toString(), 205);
        t.drawTextRight("قيمة التبرع : " + TotalAmount, 235);
        t.drawTextRight("رقم العملية : " + operationID, 265);
        t.drawTextCenter("-----------------------------------------", 295);
        t.drawTextRight("الوقت : " + currentTime, 325);
        t.drawTextRight("التاريخ : " + currentDate, 355);
        t.drawTextRight("اسم المركز : " + centerName, 385);
        t.drawTextCenter("-----------------------------------------", 415);
        t.drawTextCenter("خدمة العملاء", 445);
        t.drawTextCenter(companyData.getPhone(), 475);
        t.drawTextCenter(Info.Website, 505);

        // The grey conversion is done on the calling thread, before the background print starts.
        final Bitmap b = printerUtils.convertGreyImg(b2);

        printBluetooth(b);
    }

    //------------------ print bluetooth----------------------------
    private void printBluetooth(final Bitmap b) {
        // The print and the 12000 ms sleep run on an io thread, so the UI stays responsive. The
        // subscriber then runs on the main thread, hides the progress and opens Result, without
        // the "keyR" extra.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Checked and set on the io thread; it turns any repeat call into an immediate
                // completion.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);//for bluetooth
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
                    public void call(Void ex) {
                        progressPrint.hideProgress();
                        Intent i2 = new Intent(getActivity(), Result.class);
                        i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i2);
                    }
                });
    }

    //this method call from printUtils
    @Override
    public void printImage() {
        // This Progress must exist before generateImage runs, because printBluetooth's subscriber
        // hides it.
        progressPrint = new Progress(getActivity());
        progressPrint.showProgress(true);
        generateImage();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when the connection was never bound; catching it lets onDestroy
            // finish.
            getActivity().unbindService(PrinterUtils.conn);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws for a receiver that was never registered; catching it lets
            // onStop finish.
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //-----------------------------interface-------------------------
    public interface Click_Egypt{
    void clickBack_Egypt();
}
    /**
     * Must be called before the back button is used, since the click calls itemClick directly.
     */
    public void setListener(Click_Egypt listener){
    this.itemClick = listener;
}
    //---------------------------------------------------------
}
