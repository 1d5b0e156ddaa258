/*
 * Collects a passport applicant's name, national ID and profession plus an office choice, asks the
 * backend for the fee, shows the fee breakdown in a dialog and, when the balance is payable,
 * submits the payment and prints a receipt. onCreateView runs init, which calls assign to load
 * user data and fill the spinner, and then onClick wires the buttons. enquiry stores the fee
 * values in fields that showDialogEnquiry displays and pay sends, so an enquiry must succeed
 * before any payment. After payment, a wireless printer prints through printMobiwire; for a
 * bluetooth printer setBluetooth is called, and the printImage callback builds a receipt bitmap
 * and prints it off the main thread.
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

public class FrgPassport extends Fragment implements PrinterUtils.InterfacePrinter {
    private LinearLayout back;
    private TextView textTitle;
    private Click_passport itemClick;
    private Spinner spinner_passport;
    private EditText name_t, nationaID, profession;
    private Button btnEnquiry, sendRequest;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private Progress progress, progressPrint;
    /**
     * ServiceID "11" goes with both the enquiry and the payment. The other strings come from the
     * form (Name, NationalNumber, JobName, chooseID), the enquiry response (valueCharge,
     * Commision, ServiceCost, TotalAmount) or UserData (token, userID, printerType).
     */
    private String token, userID, ServiceID = "11", NationalNumber, JobName, Name,
            chooseID, valueCharge, Commision, ServiceCost, TotalAmount, printerType;
    /**
     * Set by the enquiry response; decides whether the fee dialog shows its send button.
     */
    private boolean BalancePayable;
    private PrinterUtils printerUtils;
    /**
     * Shared printer instance used only by the wireless path (printMobiwire and printPhoto).
     */
    private Printer p = Printer.getInstance();
    private UserData userData;
    /**
     * Makes printBluetooth print at most once per fragment instance; nothing here resets it.
     */
    private boolean checkIsPrint = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_passport, container, false);
        init(view);
        onClick();
        return view;
    }

    /**
     * Binds the views of the fragment layout and then calls assign. sendRequest is not bound here
     * because it belongs to the dialog layout and is bound in showDialogEnquiry.
     */
    private void init(View view) {
        back = view.findViewById(R.id.back);
        textTitle = view.findViewById(R.id.titleToolbar);

        spinner_passport = view.findViewById(R.id.spinner_passport);
        name_t = view.findViewById(R.id.name_in_passport);
        nationaID = view.findViewById(R.id.national_id_passport);
        profession = view.findViewById(R.id.profession_passport);
        btnEnquiry = view.findViewById(R.id.done_passport);
        assign();
    }

    /**
     * Registers this fragment as the PrinterUtils listener so printImage can be called back.
     * Through getUserData it also loads token, userID and printerType, which every later request
     * and print step reads.
     */
    private void assign() {
        textTitle.setText(getResources().getString(R.string.passport));
        printerUtils = new PrinterUtils(getActivity());
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());
        getUserData();
        setPassportTypes();
    }

    /**
     * itemClick must be set through setListener before the back bar is tapped, or the click
     * dereferences null.
     */
    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.clickBack_passport();
            }
        });
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline only a toast is shown, and the button stays enabled.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    NationalNumber = nationaID.getText().toString();
                    JobName = profession.getText().toString();
                    Name = name_t.getText().toString();
                    // The three inputs are not trimmed, so a field holding only spaces counts as
                    // filled.
                    if (!Name.isEmpty() && !NationalNumber.isEmpty() && !JobName.isEmpty()) {
                        // Blocks duplicate enquiries. Every failure path turns the button back on.
                        // A successful enquiry leaves it disabled until the fee dialog is
                        // cancelled, and a logout leaves it disabled.
                        btnEnquiry.setClickable(false);
                        progress = new Progress(getActivity());
                        progress.showProgress(false);
                        // The selected item id from the spinner's adapter is kept as a string and
                        // sent later as chooseID in pay.
                        chooseID = String.valueOf(spinner_passport.getSelectedItemId());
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

    private void getUserData() {
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        printerType = userData.getPrinterType();
    }

    /**
     * Fills the office spinner with two string-resource entries. Their order decides which item id
     * becomes chooseID.
     */
    private void setPassportTypes() {
        ArrayList<String> paasportArr = new ArrayList();
        paasportArr.add(getResources().getString(R.string.passport_cairo));
        paasportArr.add(getResources().getString(R.string.passport_alex));

        CustomSpinnerAdapter customSpinnerAdapterType = new CustomSpinnerAdapter(getActivity(), paasportArr);
        spinner_passport.setAdapter(customSpinnerAdapterType);
    }

    /**
     * The enquiry sends only the version "v2", userID, token and ServiceID, with empty strings for
     * the other arguments. The form values are first sent by pay.
     */
    private void enquiry() {
        Call<ModelEnquiry> call = Service.getService().creatRetrofite().enquiry("v2", "", userID, token, ServiceID, "", "");
        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String responsE = response.body().getResponse();
                    String msg = response.body().getMessage();
                    // On "Success" the fee values are copied into fields, and the dialog opens
                    // with btnEnquiry still disabled.
                    if (responsE.equals("Success")) {
                        valueCharge = response.body().getAmountInServiceProvider();
                        ServiceCost = response.body().getServiceCost();
                        Commision = response.body().getCommission();
                        TotalAmount = response.body().getEndUserPay();
                        BalancePayable = response.body().getBalancePayable();
                        showDialogEnquiry();

                    } else if (responsE.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btnEnquiry.setClickable(true);
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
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
                // Timeouts get the notConnect message; any other throwable gets one of the generic
                // retry messages.
                if (t instanceof java.net.SocketTimeoutException) {
                    // time out error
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
     * requestWindowFeature runs before setContentView, as Android requires, and the background is
     * made transparent so the layout's own shape shows.
     */
    private void showDialogEnquiry() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);
        // Only cancelling (back key or touch outside) re-enables btnEnquiry. The dismiss() in the
        // send handler does not fire this listener, so after sending, the button stays disabled
        // unless pay fails.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                btnEnquiry.setClickable(true);
            }
        });
        TextView bill_txt = (TextView) dialog.findViewById(R.id.passport_bill);
        TextView commision_txt = (TextView) dialog.findViewById(R.id.passport_commision);
        TextView serviceCost_txt = (TextView) dialog.findViewById(R.id.passport_serviceCost);
        TextView totalCost_txt = (TextView) dialog.findViewById(R.id.passport_totalCost);
        sendRequest = (Button) dialog.findViewById(R.id.passport_send);
        bill_txt.setText(valueCharge);
        commision_txt.setText(Commision);
        serviceCost_txt.setText(ServiceCost);
        totalCost_txt.setText(TotalAmount);
        dialog.show();
        // When the balance is not payable the send button is hidden, so cancelling the dialog is
        // the only way back to the form.
        if (!BalancePayable) {
            sendRequest.setVisibility(View.GONE);
        } else {
            sendRequest.setVisibility(View.VISIBLE);
        }
        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reuses the progress object created by the enquiry click. The dialog is
                // dismissed before pay() so its outcome is shown on the fragment.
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
     * Sends the stored form values and the amounts exactly as the enquiry returned them.
     * TotalAmount and Commision stay strings throughout.
     */
    private void pay() {
        Call<PayBill> call = Service.getService().creatRetrofite().payPassport(userID, token, ServiceID,
                chooseID, Name, NationalNumber, JobName, TotalAmount, Commision);
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String responsE = response.body().getResponse();
                    String msg = response.body().getMessage();
                    if (responsE.equals("Success")) {
                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                        // printerType picks the printing path. Any value other than "wireless" or
                        // "bluetooth" prints nothing, opens no result screen and leaves both
                        // buttons disabled.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            // The bluetooth path continues asynchronously; the receipt is produced
                            // when PrinterUtils calls printImage.
                            printerUtils.setBluetooth();
                        }
                    } else if (responsE.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Server-side refusal re-enables both buttons so the user can retry the
                        // enquiry or resend.
                        sendRequest.setClickable(true);
                        btnEnquiry.setClickable(true);
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    sendRequest.setClickable(true);
                    btnEnquiry.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                // Both buttons are re-enabled before the toast so a timeout can be retried at
                // once.
                sendRequest.setClickable(true);
                btnEnquiry.setClickable(true);
                progress.hideProgress();
                if (t instanceof java.net.SocketTimeoutException) {
                    // time out error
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
     * The host must call this after creating the fragment; onClick relies on itemClick being
     * non-null.
     */
    public void setListener(Click_passport itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Paper status 0 shows a warning and then falls through into case 1, so printing is still
     * tried. Any other status skips printing entirely. Whatever happens while printing, Result is
     * then opened with keyR "11".
     */
    private void printMobiwire() {
        try {
            int status = p.getPaperStatus();
            switch (status) {
                case 0:
                    // no paper: warn, then fall through and still try to print
                    Toast.makeText(getActivity(), getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:
                    // If the voltage check fails, nothing is printed and no message is shown, but
                    // navigation still happens.
                    if (p.voltageCheck()) {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();

                        // The title line starts with two spaces before the Arabic service name.
                        String ref = "" + "  " + "جواز سفر";
                        printPhoto(R.drawable.logo_mobiwire);
                        p.printText(ref, true);
                        p.printText("  ", true);
                        String cost = " تكلفة الخدمة : " + TotalAmount;
                        p.printText(cost, true);
                        p.printText("--------------------------------", true);
                        p.printText("الوقت                       " + time, true);
                        p.printText("التاريخ                 " + date, true);
                        p.printText("--------------------------------", true);
                        p.printText("             خدمة العملاء", true);
                        // The phone number and website are passed through utilsFunctions.reverse
                        // here. The bluetooth receipt in generateImage draws them unreversed.
                        p.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                        p.printText("         " + utilsFunctions.reverse(Info.Website), true);
                        // Three blank lines feed paper past the tear bar.
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);
                    }

            }
        } catch (Exception ex) {
            // Exceptions are only logged so the result screen below is still reached.
            Log.e("**err", ex.toString());
        }
        Intent intent = new Intent(getActivity(), Result.class);
        intent.putExtra("keyR", "11");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Decodes the drawable, converts it with Utils.decodeBitmap into the byte form printImage
     * takes, and passes the bitmap's own width and height. A missing resource (null bitmap) is
     * logged and skipped.
     */
    public void printPhoto(int picID) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), picID);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                int height = bmp.getHeight();
                int width = bmp.getWidth();
                p.printImage(command, width, height);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }
    /**
     * The template drawable is decoded only to read its width. The canvas is that wide and fixed
     * at 900 px high, in ARGB_4444.
     */
    public void generateImage() {
        Bitmap template = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int w = template.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(w, 900, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        TextUtils textUtils = new TextUtils(canvas, getActivity());
        textUtils.initCanvas(bitmap);
        textUtils.drawImage(bitmap.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        // Text rows run from y=170 (title) in 30 px steps, after the 205 cost row: 235, 265, …
        // down to 415 for the website. A new row below 415 must stay under the 900 px height.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("جواز سفر", 170);

        textUtils.setTextSize(20);
        String cost = "تكلفة الخدمة : " + TotalAmount;
        textUtils.drawTextRight(cost, 205);

        textUtils.drawTextCenter("-----------------------------------------", 235);
        textUtils.drawTextRight("الوقت : " + time, 265);
        textUtils.drawTextRight("التاريخ : " + date, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);
        textUtils.drawTextCenter("خدمة العملاء", 355);
        textUtils.drawTextCenter(companyData.getPhone(), 385);
        textUtils.drawTextCenter(Info.Website, 415);

        // The drawing is converted to greyscale by PrinterUtils before it is sent to the printer.
        Bitmap result = printerUtils.convertGreyImg(bitmap);

        printBluetooth(result);
    }

    /**
     * The print runs on an io thread and then sleeps 12000 ms (12 s) so the printer can finish
     * before the main-thread step hides the progress and opens Result. Unlike the wireless path,
     * this Result intent carries no keyR extra. A second call skips printing but still navigates
     * immediately.
     */
    private void printBluetooth(final Bitmap result) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (checkIsPrint == false) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(result);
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
                        // progressPrint is created in printImage, so this path assumes printImage
                        // started it.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(getActivity(), Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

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
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Implemented by the host to handle the toolbar back action; passed in through setListener.
     */
    public interface Click_passport {
        void clickBack_passport();
    }
}
