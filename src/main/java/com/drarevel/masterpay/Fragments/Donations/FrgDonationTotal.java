/*
 * Collects a phone number and amount for a donation service, optionally a sub-type from a spinner,
 * then runs a two-step server exchange: an enquiry that returns the fees, shown in a dialog, and a
 * pay call that submits them. The service id, name and whether sub-types exist come from the
 * fragment arguments, while the token, user id, center name and printer type come from UserData. A
 * successful enquiry fills the shared fee fields that the dialog shows and pay() sends, so pay can
 * only be reached from that dialog. After a successful payment a receipt is printed, either
 * directly through p or through the bluetooth path that ends in printImage, and then the Result
 * activity opens.
 */
package com.drarevel.masterpay.Fragments.Donations;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Adapter.CustomSpinnerAdapter;
import com.drarevel.masterpay.Model.AirChargeCards;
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements PrinterUtils.InterfacePrinter so that printImage can be invoked on this fragment;
 * assign registers the instance with printerUtils through setListner.
 */
public class FrgDonationTotal extends Fragment implements PrinterUtils.InterfacePrinter
{
    private View view;

    private TextView textTitle;
    private Button btn_inquiry;
    private EditText edit_amount , edit_phone;
    private LinearLayout back, linDonationType;

    private String ServiceID , ServiceName;
    private String numberPhone, Amount;
    private String userID, token, operationID;
    /**
     * Starts empty and is set only when the click handler sees one of the four spinner service
     * ids; it is sent as the last argument of payBill, so services without sub-types send an empty
     * string.
     */
    private String cType = "";
    private String centerName, printerType;
    /**
     * Hold the strings returned by a successful enquiry, unchanged; the dialog displays them and
     * pay() sends valueCharge, TotalAmount and Commision back to the server.
     */
    private String Commision, valueCharge, ServiceCost, TotalAmount;
    /**
     * Decides whether the dialog's pay button is shown, so a false value lets the user see the
     * fees but not pay.
     */
    private boolean BalancePayable;
    private UtilsFunctions utilsFunctions;
    private Progress progress , progressPrint;
    private UserData userData;
    private CompanyData companyData;

    /**
     * Kept as a field, not a local, so the pay callbacks can make the button clickable again after
     * an error.
     */
    private Button sendRequest;
    private Click_totalDonation click_totalDonation;


    /**
     * Built in getData; list index equals spinner position, which is how the click handler maps
     * the selected label to its code.
     */
    private ArrayList<AirChargeCards> arrayListTypes;
    private Spinner spinnerDonationType;

    //Printer
    private Printer p = Printer.getInstance();// Mobiwire
    private PrinterUtils printerUtils; //Bluetooth
    /**
     * Set to true on the first bluetooth print of this instance; later runs of the callable skip
     * the printer call but still reach the navigation step.
     */
    private boolean checkIsPrint = false;
    /**
     * Kept so onDestroy can cancel the pending print wait before it navigates.
     */
    private Subscription printSubscription;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.frg_donation_total , container , false);

        // init must run before onClick because the listeners are set on views that init looks up.
        init();
        onClick();

        return view;
    }


    /**
     * Binds the views first, then calls assign, whose getData writes the title and hides or fills
     * the spinner row, so this order is required.
     */
    private void init()
    {
        linDonationType = view.findViewById(R.id.linDonationType);
        btn_inquiry = view.findViewById(R.id.donation_inq);
        spinnerDonationType = view.findViewById(R.id.spinnerDonationType);
        textTitle = view.findViewById(R.id.titleToolbar);
        back = view.findViewById(R.id.back);
        edit_amount = view.findViewById(R.id.DonationValue);
        edit_phone = view.findViewById(R.id.userPhone);
        assign();
    }


    /**
     * Creates the helper objects, registers this fragment as the printer listener, then reads the
     * arguments and the stored user data.
     */
    private void assign()
    {
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());
        printerUtils = new PrinterUtils(getActivity());
        printerUtils.setListner(this);
        getData();
        getUserData();
    }


    /**
     * With no arguments nothing is set and ServiceID stays null. When hasChildren is false the
     * sub-type row is hidden and cType stays empty; otherwise the service id picks which
     * label/code list feeds the spinner.
     */
    private void getData()
    {
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            ServiceID = bundle.getString("ServiceID");
            ServiceName = bundle.getString("ServiceName");
            boolean hasChildren = bundle.getBoolean("hasChildren", false);
            textTitle.setText(ServiceName);

            if (!hasChildren)
            {
                linDonationType.setVisibility(View.GONE);
            }else
            {
                // Each case builds pairs whose key is a localized label and whose value is the
                // code later sent as cType; the add order is the spinner order. Example: for
                // "179", selecting position 1 gives cType "413".
                switch (ServiceID) {
                    case "178":
                        arrayListTypes = new ArrayList<>();

                        AirChargeCards sadaka = new AirChargeCards();
                        sadaka.setKey(getActivity().getResources().getString(R.string.zaka_magdy));
                        sadaka.setValue("418");
                        arrayListTypes.add(sadaka);

                        AirChargeCards zakah = new AirChargeCards();
                        zakah.setKey(getActivity().getResources().getString(R.string.donation_magdy));
                        zakah.setValue("294");
                        arrayListTypes.add(zakah);

                        AirChargeCards teqa = new AirChargeCards();
                        teqa.setKey(getActivity().getResources().getString(R.string.sadka_magdy));
                        teqa.setValue("417");
                        arrayListTypes.add(teqa);

                        setSpinnerData(arrayListTypes);
                        break;

                    case "179":

                        arrayListTypes = new ArrayList<>();

                        AirChargeCards direct = new AirChargeCards();
                        direct.setKey(getActivity().getResources().getString(R.string.haya_shfa));
                        direct.setValue("414");
                        arrayListTypes.add(direct);

                        AirChargeCards indirect = new AirChargeCards();
                        indirect.setKey(getActivity().getResources().getString(R.string.sdaka_shfa));
                        indirect.setValue("413");
                        arrayListTypes.add(indirect);

                        setSpinnerData(arrayListTypes);
                        break;


                    case "180":
                        arrayListTypes = new ArrayList<>();

                        AirChargeCards resalaSadaqa = new AirChargeCards();
                        resalaSadaqa.setKey(getActivity().getResources().getString(R.string.halat_harga));
                        resalaSadaqa.setValue("415");
                        arrayListTypes.add(resalaSadaqa);

                        AirChargeCards resalaZakah = new AirChargeCards();
                        resalaZakah.setKey(getActivity().getResources().getString(R.string.resala_zaka));
                        resalaZakah.setValue("411");
                        arrayListTypes.add(resalaZakah);

                        AirChargeCards resalaTeqa = new AirChargeCards();
                        resalaTeqa.setKey(getActivity().getResources().getString(R.string.resala_sad2a));
                        resalaTeqa.setValue("412");
                        arrayListTypes.add(resalaTeqa);

                        AirChargeCards orphann = new AirChargeCards();
                        orphann.setKey(getActivity().getResources().getString(R.string.resala_aytam));
                        orphann.setValue("410");
                        arrayListTypes.add(orphann);

                        setSpinnerData(arrayListTypes);
                        break;


                    case "181":
                        arrayListTypes = new ArrayList<>();

                        AirChargeCards masreSadqa = new AirChargeCards();
                        masreSadqa.setKey(getActivity().getResources().getString(R.string.masr_zaka));
                        masreSadqa.setValue("408");
                        arrayListTypes.add(masreSadqa);

                        AirChargeCards masrezakat = new AirChargeCards();
                        masrezakat.setKey(getActivity().getResources().getString(R.string.masr_sadka));
                        masrezakat.setValue("409");
                        arrayListTypes.add(masrezakat);

                        setSpinnerData(arrayListTypes);
                        break;
                }
            }
        }
    }

    /**
     * Only the labels reach the adapter; the codes stay in arrayListTypes and are looked up by
     * position on click. The loop length comes from the argument while the labels are read from
     * arrayListTypes, which is the same list in every call here.
     */
    private void setSpinnerData(ArrayList<AirChargeCards> arrayListAmounts)
    {
        ArrayList<String> amountsList = new ArrayList<>();
        for (int i = 0; i < arrayListAmounts.size(); i ++)
        {
            amountsList.add(arrayListTypes.get(i).getKey());
        }
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), amountsList);
        spinnerDonationType.setAdapter(customSpinnerAdapter);
    }


    /**
     * token and userID are sent with every request, centerName is printed on the bluetooth
     * receipt, and printerType chooses the print path after payment.
     */
    private void getUserData()
    {
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }



    private void onClick()
    {
        // click_totalDonation is only assigned by setListener, so the host must call that before
        // the user can press back.
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                click_totalDonation.clickBack_totalDonation();
            }
        });


        btn_inquiry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Connectivity is checked first; when offline, no field is read and no request is
                // sent.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline())
                {
                    numberPhone = edit_phone.getText().toString();
                    Amount = edit_amount.getText().toString();
                    // Both fields must be non-empty; no format or numeric check happens here, and
                    // the amount goes to the server as typed.
                    if (!Amount.isEmpty() && !numberPhone.isEmpty())
                    {
                        // A new Progress is made for each enquiry, and the same object is reused
                        // by the dialog's pay button and by the pay callbacks.
                        progress = new Progress(getActivity());
                        progress.showProgress(true);
                        // These four ids are the ones that build a spinner list in getData.
                        // Example: service "180" with the third item selected gives cType "412".
                        if(ServiceID.equals("180") || ServiceID.equals("181") || ServiceID.equals("179") || ServiceID.equals("178"))
                        {
                            int position = spinnerDonationType.getSelectedItemPosition();
                            cType = arrayListTypes.get(position).getValue();
                        }
                        enquiry();
                    }else
                    {
                        Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }
                }else
                {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    private void enquiry()
    {
        // The first argument is fixed to "v2" and the last to an empty string; the amount, phone
        // and service id are the values read on click.
        Call<ModelEnquiry> enquiryCall = Service.getService().creatRetrofite().enquiry("v2", Amount, userID, token, ServiceID, numberPhone, "");
        // Retrofit on Android delivers these callbacks on the main thread, so the views and toasts
        // can be touched directly.
        enquiryCall.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response)
            {
                // A reply that comes after the user left finds this fragment detached: dropped.
                if (!isAdded()) {
                    return;
                }
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null)
                {
                    String responseRequest = response.body().getResponse();
                    String message = response.body().getMessage();
                    // The response text is compared exactly, so any other value, including a
                    // different case, falls through to the message toast.
                    if (responseRequest.equals("Success"))
                    {
                        // These fields must be set before showDialogEnquiry, which reads them
                        // directly, and pay() reuses them later.
                        valueCharge = response.body().getAmountInServiceProvider();
                        ServiceCost = response.body().getServiceCost();
                        Commision = response.body().getCommission();
                        TotalAmount = response.body().getEndUserPay();
                        BalancePayable = response.body().getBalancePayable();
                        showDialogEnquiry();
                    }else if(responseRequest.equals("Error") && message.equals("Invalied SecretKey ")){
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else
                    {
                        btn_inquiry.setClickable(true);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }else
                {
                    // A non-2xx status or an empty body is reported with the same no-connection
                    // message, not the server's text.
                    btn_inquiry.setClickable(true);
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
                btn_inquiry.setClickable(true);
                // Timeouts get their own message, ServerError gets a retry message, and every
                // other failure gets a generic one.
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
     * Builds an untitled dialog with a transparent background from the layout and fills its four
     * text views with the enquiry strings exactly as received.
     */
    private void showDialogEnquiry()
    {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);

        TextView bill_value = dialog.findViewById(R.id.passport_bill);
        TextView webService_textCommission = dialog.findViewById(R.id.passport_commision);
        TextView webService_textServicePrice = dialog.findViewById(R.id.passport_serviceCost);

        TextView webService_textTotalCost = dialog.findViewById(R.id.passport_totalCost);

        sendRequest = dialog.findViewById(R.id.passport_send);
        bill_value.setText(valueCharge);
        webService_textCommission.setText(Commision);
        webService_textServicePrice.setText(ServiceCost);

        webService_textTotalCost.setText(TotalAmount);
        dialog.show();

        // With BalancePayable false the pay button is hidden and the dialog only shows the fees.
        if(!BalancePayable)
        {
            sendRequest.setVisibility(View.GONE);
        }else
        {
            sendRequest.setVisibility(View.VISIBLE);
        }
        // Pressing pay rechecks connectivity, disables the button against double submission,
        // reuses the enquiry's progress, dismisses the dialog and starts pay().
        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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



    private void pay()
    {
        // Sends the phone number captured at enquiry time and the fee values from the enquiry
        // reply, not values re-read from the inputs; the empty strings fill fixed positions and
        // cType goes last.
        Call<PayBill> payCall = Service.getService().creatRetrofite().payBill(userID, token, ServiceID, numberPhone, "", valueCharge, TotalAmount, Commision, "" , "" , cType);
        payCall.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null)
                {
                    String responseRequest = response.body().getResponse();
                    String message = response.body().getMessage();
                    // On success the invoice id becomes operationID for the receipt. "wireless"
                    // prints through p and then opens Result, "bluetooth" hands off to
                    // printerUtils.setBluetooth, and any other printer type prints nothing and
                    // stays on this screen.
                    if (responseRequest.equals("Success"))
                    {
                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                        operationID = response.body().getInvoiceId();

                        if (printerType.equals("wireless")){
                            printMobiwire();
                        }else if (printerType.equals("bluetooth"))
                        {
                            printerUtils.setBluetooth();
                        }
                    }else if(responseRequest.equals("Error") && message.equals("Invalied SecretKey ")){
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else
                    {
                        // Business errors re-enable the pay button and show the server's message.
                        sendRequest.setClickable(true);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }else
                {
                    // A failed status or empty body shows a retry message instead of the server's
                    // text.
                    sendRequest.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                // Network failures are grouped as in the enquiry: timeout, ServerError, then
                // everything else.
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




    /**
     * The host calls this to receive back presses; until it does, click_totalDonation is null.
     */
    public void setListener(Click_totalDonation click_totalDonation)
    {
        this.click_totalDonation = click_totalDonation;
    }


    /**
     * Reads the paper status from p: status 0 shows the error dialog but still goes on to print,
     * status 1 prints, status 2 only shows the error dialog, and any other value does nothing.
     * Printing also requires voltageCheck to pass, otherwise the error dialog shows.
     */
    private void printMobiwire()
    {

        try
        {
            int status = p.getPaperStatus();
            // Status 0 reports an error but still goes on to print; status 1 prints; any other status skips printing
            if (status == 0 || status == 1)
            {
                if (status == 0)
                {
                    progress.Diaolg_erro(getActivity());
                }

                if (p.voltageCheck())
                {
                    // Date and time are taken at print time, not at payment time.
                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();

                    printPhoto(R.drawable.logo_mobiwire);
                    p.printText("  " + ServiceName, true);
                    p.printText("  ", true);
                    // The receipt prints TotalAmount, the amount the end user pays, not
                    // valueCharge.
                    p.printText(" \u0642\u064a\u0645\u0629 \u0627\u0644\u062a\u0628\u0631\u0639 : " + TotalAmount, true);
                    p.printText(" \u0631\u0642\u0645 \u0627\u0644\u062a\u0644\u064a\u0641\u0648\u0646 : " + numberPhone, true);
                    p.printText(" \u0631\u0642\u0645 \u0627\u0644\u0639\u0645\u0644\u064a\u0629 : " + operationID, true);
                    p.printText("--------------------------------", true);
                    p.printText("\u0627\u0644\u0648\u0642\u062a                       " + time, true);
                    p.printText("\u0627\u0644\u062a\u0627\u0631\u064a\u062e                 " + date, true);
                    p.printText("--------------------------------", true);
                    p.printText("         \u0628\u0627\u0648\u0631 \u0628\u0627\u064a : \u062e\u062f\u0645\u0627\u062a\u064a", true);
                    p.printText("", true);
                    p.printText("", true);
                    // Three empty lines follow the footer text.
                    p.printText("", true);

                }else
                {
                    progress.Diaolg_erro(getActivity());
                }
            }else if (status == 2)
            {
                progress.Diaolg_erro(getActivity());
            }

        }catch (Exception e)
        {
            progress.Diaolg_erro(getActivity());
        }

        // Runs after the try/catch, so Result opens with keyR set to the service id whether or not
        // printing succeeded, and the cleared task removes this screen from the back stack.
        Intent intent = new Intent(getActivity(), Result.class);
        intent.putExtra("keyR", ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Decodes the drawable, converts it with Utils.decodeBitmap and passes it to p with the
     * bitmap's own width and height. A null bitmap or an exception is only logged, so the text
     * lines after it still print.
     */
    public void printPhoto(int ImageID) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), ImageID);
            if (null != bmp) {
                byte[] data = Utils.decodeBitmap(bmp);
                int bmpheight = bmp.getHeight();
                int bmpwidth = bmp.getWidth();
                p.printImage(data, bmpwidth, bmpheight);

            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }



    //========= Printing Bluetooth ==========
    public void generateImage() {

        // The canvas is as wide as the newimage drawable and 520 pixels tall; every text baseline
        // below stays inside that height, the last one at 505.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        Bitmap bitmap = Bitmap.createBitmap(b.getWidth(), 520, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        TextUtils textUtils = new TextUtils(canvas, getActivity());
        textUtils.initCanvas(bitmap);
        textUtils.drawImage(bitmap.getWidth());


        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String service_nameEn = ServiceName;

        // Text rows are spaced 30 pixels apart. Example: the phone, total and operation id lines
        // sit at 205, 235 and 265, after the title at 170 drawn in a larger size.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter(service_nameEn, 170);

        textUtils.setTextSize(20);
        textUtils.drawTextRight("\u0627\u0644\u0631\u0642\u0645 : " + numberPhone, 205);
        textUtils.drawTextRight("\u0642\u064a\u0645\u0629 \u0627\u0644\u062a\u0628\u0631\u0639 : " + TotalAmount,235);
        textUtils.drawTextRight("\u0631\u0642\u0645 \u0627\u0644\u0639\u0645\u0644\u064a\u0629 : " + operationID, 265);

        textUtils.drawTextCenter("-----------------------------------------", 295);
        textUtils.drawTextRight("\u0627\u0644\u0648\u0642\u062a : " + time, 325);
        textUtils.drawTextRight("\u0627\u0644\u062a\u0627\u0631\u064a\u062e : " + date, 355);
        textUtils.drawTextRight("\u0627\u0633\u0645 \u0627\u0644\u0645\u0631\u0643\u0632 : " + centerName, 385);
        textUtils.drawTextCenter("-----------------------------------------", 415);
        // The footer shows the company phone from CompanyData and the address in Info.Website, at
        // 475 and 505.
        textUtils.drawTextCenter("\u062e\u062f\u0645\u0629 \u0627\u0644\u0639\u0645\u0644\u0627\u0621",445);
        textUtils.drawTextCenter(companyData.getPhone(),475);
        textUtils.drawTextCenter(Info.Website,505);

        // The drawn receipt is converted to grey before being handed to the background print step.
        Bitmap billImageSmall = printerUtils.convertGreyImg(bitmap);
        printBluetooth(billImageSmall);
    }


    private void printBluetooth(final Bitmap bitmap)
    {
        // The callable runs on an io thread: it sends the image once, then sleeps 12 seconds so
        // the printer can finish before the result step runs on the main thread.
        printSubscription = Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint)
                {
                    checkIsPrint = true;
                    printerUtils.printPicCode(bitmap);
                    try {
                        // An interrupt cuts the wait short and is only logged; navigation still
                        // follows.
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
                        // progressPrint is created in printImage, so this path relies on
                        // printImage having started the print. Result opens here without the keyR
                        // extra that the other print path adds.
                        progressPrint.hideProgress();
                        Intent intentMain = new Intent(getActivity(), Result.class);
                        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentMain);
                    }
                });
    }

    /**
     * Shows a progress dialog that stays up until printBluetooth's result step hides it, then
     * draws and sends the receipt.
     */
    @Override
    public void printImage()
    {
        progressPrint = new Progress(getActivity());
        progressPrint.showProgress(true);
        generateImage();
    }





    // Close Service of Bluetooth
    @Override
    public void onDestroy()
    {
        // Unsubscribing cancels a pending print wait, so Result is not started after the fragment
        // is gone.
        super.onDestroy();
        // Leaving during the print wait must not open Result from a detached fragment.
        if (printSubscription != null) {
            printSubscription.unsubscribe();
        }
        try {
            // unbindService throws if the connection is not bound, for example when bluetooth was
            // never used, so the exception is caught and only logged.
            getActivity().unbindService(PrinterUtils.conn);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, so that case is caught and logged.
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host to handle the toolbar back button; it is passed in through
     * setListener.
     */
    public interface Click_totalDonation
    {
        void clickBack_totalDonation();
    }
}
