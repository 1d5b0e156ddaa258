/*
 * Collects a person's name, national ID, birth date, mother's name and phone number, asks the
 * backend for the cost of service 15, shows that cost in a dialog and, when the balance is
 * payable, submits the payment and prints a receipt. Control runs from the enquiry button through
 * enquiry(), showDialogEnquiry() and pay(), and each step starts only from the previous step's
 * successful callback. The amounts returned by the enquiry are kept in fields and reused by the
 * payment and both receipts. After payment, the printer type read from UserData picks the route:
 * printMobiwire() prints text lines directly, while the bluetooth route draws the receipt as a
 * bitmap in printImage(), the listener method registered with PrinterUtils, and sends it on a
 * background thread. A rejected secret key at enquiry or payment logs the user out to Login
 * instead.
 */
package com.drarevel.masterpay.Fragments.AdministrativeServices;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Implements PrinterUtils.InterfacePrinter so the PrinterUtils created in assign() can reach
 * printImage() on this fragment. The host must call setListener() before the back button is used,
 * because itemClick has no other assignment.
 */
public class FrgExternalDocument extends Fragment implements PrinterUtils.InterfacePrinter {

    // init widget
    private Button btnEnquiry, sendRequest;
    private TextView textTitle;
    private LinearLayout back;
    private EditText name_t, nationalID, birthDate, motherName, number;

    //declare
    private DatePickerDialog datePickerDialog;
    /**
     * ServiceID is fixed at "15". It is sent in the enquiry and passed as the keyR extra to Result
     * by the Mobiwire route. The value fields hold the form text captured on each enquiry click.
     * valueCharge, ServiceCost, Commision and TotalAmount hold the strings returned by a
     * successful enquiry and are reused by the dialog, pay() and the receipts.
     */
    private String ServiceID = "15", valueName, valueNationalID, valueBirthDate, valueNumber, valueMotherName,
            valueCharge, ServiceCost, Commision, TotalAmount, userID, token;
    /**
     * Set from the enquiry response; false hides the send button in the cost dialog, so payment
     * cannot start.
     */
    private boolean BalancePayable;
    /**
     * progress is created on each enquiry click and reused for the payment call. progressPrint
     * exists only once printImage() has run, and the printBluetooth() callbacks rely on that.
     */
    private Progress progress, progressPrint;
    private UserData userData;
    private Printer p = Printer.getInstance();
    /**
     * printerType is read once from UserData and compared with "wireless" and "bluetooth" after
     * payment. operationID holds the invoice id of the last successful payment and is empty until
     * then.
     */
    private String printerType, operationID = "";
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private PrinterUtils printerUtils;
    /**
     * Guards the bluetooth print so the bitmap is sent at most once for this fragment instance.
     * Nothing resets it, so a later print call skips printing but still goes on to the Result
     * screen.
     */
    private boolean checkIsPrint = false;
    /**
     * Kept so onDestroy() can unsubscribe from a pending bluetooth print.
     */
    private Subscription printSubscription;

    // listener notified when back is pressed
    private Click_External_Document itemClick;

    // inflate fragment(view)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_external_document, container, false);

        // init() finds the views and then runs assign(), which loads user data, so token and
        // userID are set before any click handler can use them.
        init(v);
        onClick();
        return v;
    }

    // find all ids
    private void init(View v) {
        back = v.findViewById(R.id.back);
        textTitle = v.findViewById(R.id.titleToolbar);
        name_t = v.findViewById(R.id.name_in_external);
        nationalID = v.findViewById(R.id.nationaID_in_external);
        birthDate = v.findViewById(R.id.birthDate_in_external);
        motherName = v.findViewById(R.id.motherName_in_external);
        number = v.findViewById(R.id.clientNum_in_external);
        // sendRequest is not bound here; it only exists in the cost dialog built by
        // showDialogEnquiry().
        btnEnquiry = v.findViewById(R.id.done_externalDoc);

        assign();
    }

    // assign
    private void assign() {
        textTitle.setText(getResources().getString(R.string.external_documentation_of_mechanized_birth_certificates));

        //call printer utils
        printerUtils = new PrinterUtils(getActivity());
        // Registers this fragment as the InterfacePrinter listener of PrinterUtils for the
        // bluetooth print.
        printerUtils.setListner(this);

        //call utilsFunction
        utilsFunctions = new UtilsFunctions();

        //call Company Data
        companyData = new CompanyData(getActivity());

        getUserData();
    }

    // OnClick
    private void onClick() {
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Form values are captured here, at enquiry time. pay() later sends these
                // snapshots, not whatever the fields hold when the send button is pressed.
                valueBirthDate = birthDate.getText().toString();
                valueName = name_t.getText().toString();
                valueMotherName = motherName.getText().toString();
                valueNationalID = nationalID.getText().toString();
                valueNumber = number.getText().toString();

                // The birth date counts as filled only when its hint no longer equals the
                // clickHere string, which happens once the date picker clears it; the text itself
                // is not checked. If any field is empty, the fill_all_f toast is shown and nothing
                // is sent.
                if (!valueName.isEmpty() && !valueMotherName.isEmpty() && !valueNationalID.isEmpty() && !valueNumber.isEmpty()
                        && !birthDate.getHint().toString().equals(getResources().getString(R.string.clickHere))) {
                    // Disabled to block duplicate enquiries. It is re-enabled on the error
                    // paths and when the cost dialog is cancelled; after success it stays disabled
                    // while the cost dialog is open.
                    btnEnquiry.setClickable(false);
                    progress = new Progress(getActivity());
                    progress.showProgress(false);
                    enquiry();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on itemClick having been set through setListener().
                itemClick.clickBack_External_Document();
            }
        });
        birthDate.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date each time, not on a previously chosen date.
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based, so one is added: choosing 5
                                // March 1990 gives month 2 and stores "5/3/1990", with no zero
                                // padding. Clearing the hint is what lets the enquiry validation
                                // pass.
                                birthDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                birthDate.setHint("");
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }


        });
    }

    // Get User Data
    private void getUserData() {
        // Token, user id and printer type are read once, when the view is created; the fields are
        // not reread later.
        userData = new UserData(getActivity());

        token = userData.getToken();
        userID = userData.getUserID();
        printerType = userData.getPrinterType();
    }

    // Enquiry
    private void enquiry() {
        // The enquiry sends only the version, user id, token and ServiceID, with blank strings for
        // the other arguments; none of the form values go to the server at this stage.
        Call<ModelEnquiry> call = Service.getService().creatRetrofite().enquiry("v2", "", userID, token, ServiceID, "", "");
        call.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(@NonNull Call<ModelEnquiry> call, @NonNull Response<ModelEnquiry> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String response1 = response.body().getResponse();
                    String msg = response.body().getMessage();
                    // The response string must be exactly "Success". On success, the four amounts
                    // and the payable flag are stored before the dialog reads them.
                    if (response1.equals("Success")) {
                        valueCharge = response.body().getAmountInServiceProvider();
                        ServiceCost = response.body().getServiceCost();
                        Commision = response.body().getCommission();
                        TotalAmount = response.body().getEndUserPay();
                        BalancePayable = response.body().getBalancePayable();

                        showDialogEnquiry();
                    } else if (response1.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        // A rejected secret key ends the session: user data is cleared and Login
                        // starts as the root of a fresh task, dropping the back stack with this
                        // fragment. The enquiry button is not re-enabled on this path.
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btnEnquiry.setClickable(true);
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx status or an empty body is reported with the notConnect_internet
                    // message.
                    btnEnquiry.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelEnquiry> call, @NonNull Throwable t) {
                progress.hideProgress();
                btnEnquiry.setClickable(true);
                // Failures are sorted by type (socket timeout, Volley ServerError, anything else),
                // and each gets its own message.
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

    //show dialog for enquiry
    @SuppressLint("SetTextI18n")
    private void showDialogEnquiry() {
        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature has to run before setContentView, which is why the layout is set
        // last.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);

        TextView bill = dialog.findViewById(R.id.passport_bill);
        TextView commision = dialog.findViewById(R.id.passport_commision);
        TextView serviceCost = dialog.findViewById(R.id.passport_serviceCost);
        TextView totalCost = dialog.findViewById(R.id.passport_totalCost);
        // sendRequest is reassigned for each dialog, so the field refers to the button of the
        // latest dialog, which the pay() callbacks re-enable.
        sendRequest = dialog.findViewById(R.id.passport_send);

        // Amounts are shown as the raw strings from the enquiry response.
        bill.setText(valueCharge);
        commision.setText(Commision);
        serviceCost.setText(ServiceCost);
        totalCost.setText(TotalAmount);

        // Only cancelling the dialog re-enables the enquiry button. The dismiss() before paying
        // does not fire this listener, so the button stays disabled while the payment runs.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                btnEnquiry.setClickable(true);
            }
        });

        dialog.show();

        // When the balance is not payable, the dialog only shows the amounts and can only be
        // cancelled.
        if (!BalancePayable) {
            sendRequest.setVisibility(View.GONE);
        } else {
            sendRequest.setVisibility(View.VISIBLE);
        }

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before leaving the dialog. When offline, the dialog
                // stays open so the user can try again.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    sendRequest.setClickable(false);
                    progress.showProgress(false);
                    // progress here is the instance created by the enquiry click, shown again for
                    // the payment.
                    dialog.dismiss();
                    pay();
                } else {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.notConnect_internet),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //method pay external documents
    private void pay() {
        // Sends the snapshot taken at enquiry time, together with Commision and TotalAmount from
        // the enquiry response.
        Call<PayBill> call = Service.getService().creatRetrofite().payExternalDocument(userID, token, valueName,
                valueNationalID, Commision, TotalAmount, valueBirthDate, valueMotherName);
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(@NonNull Call<PayBill> call, @NonNull Response<PayBill> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String response1 = response.body().getResponse();
                    String msg = response.body().getMessage();
                    if (response1.equals("Success")) {
                        // The invoice id is stored before printing because printMobiwire() prints
                        // it.
                        operationID = response.body().getInvoiceId();
                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                        // Any printer type other than these two prints nothing, and the fragment
                        // stays on this screen after the success toast.
                        if (printerType.equals("wireless")) {
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            // Printing then depends on PrinterUtils calling printImage(), the
                            // listener method registered in assign().
                            printerUtils.setBluetooth();
                        }
                    } else if (response1.equals("Error") && msg.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Payment errors re-enable both buttons, but the cost dialog holding
                        // sendRequest has already been dismissed, so a new enquiry is needed to
                        // pay again.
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
            public void onFailure(@NonNull Call<PayBill> call, @NonNull Throwable t) {
                progress.hideProgress();
                sendRequest.setClickable(true);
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

    //fragment(clickListener)
    public interface Click_External_Document {
        /**
         * Implemented by the host so the toolbar's back button hands navigation back to it.
         */
        void clickBack_External_Document();
    }

    // method to listen to interface
    public void setListener(Click_External_Document listener) {
        itemClick = listener;
    }

    // MobiWire
    private void printMobiwire() {
        try {
            // Status 0 shows the nopaper toast and still prints if the voltage check passes.
            // Status 1 prints without the toast, and any other status prints nothing. In every
            // case, including a caught exception, the Result screen opens afterwards.
            int status = p.getPaperStatus();
            switch (status) {
                case 0:
                    Toast.makeText(getActivity(), getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    if (p.voltageCheck() == true) {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();
                        //########## Header ###############
                        printPhoto(R.drawable.logo_mobiwire);
                        // The receipt prints line by line: logo, title, total amount, the phone
                        // number read live from the form, the operation id, then time, date and
                        // contact details.
                        String text = "  " + "توثيق خارجية شهادات ميلاد مميكنة";
                        p.printText(text, true);
                        //######## body ############
                        p.printText(" " + "تكلفة الخدمة : " + TotalAmount, true);
                        p.printText(" " + "رقم التليفون : " + number.getText().toString(), true);
                        // The operation line is left out when the invoice id is the literal text
                        // "null".
                        if (!operationID.equals("null")) {
                            p.printText("رقم العملية : " + operationID, true);
                        }
                        //################ foot ##########
                        p.printText("--------------------------------", true);
                        p.printText("الوقت" + "                       " + time, true);
                        p.printText("التاريخ" + "                 " + date, true);
                        p.printText("--------------------------------", true);
                        p.printText("             " + "خدمة العملاء",true);
                        // Phone and website pass through utilsFunctions.reverse() before printing;
                        // the bluetooth image draws them unchanged.
                        p.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                        p.printText("         " + utilsFunctions.reverse(Info.Website), true);
                        // The three empty lines advance the paper after the last printed line.
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);
                    }
                    break;
                case 1:
                    // Prints the same receipt as the status 0 branch, without the paper toast.
                    if (p.voltageCheck() == true) {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();
                        //################ Header ###############
                        printPhoto(R.drawable.logo_mobiwire);
                        //######## body #############
                        String text = "  " + "توثيق خارجية شهادات ميلاد مميكنة";
                        p.printText(text, true);
                        p.printText(" " + "تكلفة الخدمة : " + TotalAmount, true);
                        p.printText(" " + "رقم التليفون : " + number.getText().toString(), true);
                        if (!operationID.equals("null")) {
                            p.printText("رقم العملية : " + operationID, true);
                        }
                        //######## foot ############
                        p.printText("--------------------------------", true);
                        p.printText("الوقت" + "                       " + time, true);
                        p.printText("التاريخ" + "                 " + date, true);
                        p.printText("--------------------------------", true);
                        p.printText("             " + "خدمة العملاء",true);
                        p.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                        p.printText("         " + utilsFunctions.reverse(Info.Website), true);
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e("**err", e.toString());
        }
        // Reached after the switch and after any caught exception, so this route always ends on
        // Result, with ServiceID as keyR.
        Intent intent = new Intent(getActivity(), Result.class);
        intent.putExtra("keyR", ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //method to print image
    public void printPhoto(int img) {
        try {
            // Decodes the drawable, converts it with Utils.decodeBitmap and passes the bytes with
            // the bitmap's own width and height. A resource that fails to decode only logs an
            // error.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if (null != bmp) {
                byte[] data = Utils.decodeBitmap(bmp);
                int height = bmp.getHeight();
                int width = bmp.getWidth();
                p.printImage(data, width, height);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    // generate image to bluetooth
    public void generateImage() {
        // The canvas takes its width from the newimage drawable and a fixed height of 490 pixels;
        // ARGB_4444 stores two bytes per pixel.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        Bitmap background = Bitmap.createBitmap(b.getWidth(), 490, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(background);
        TextUtils textUtils = new TextUtils(canvas, getActivity());
        textUtils.initCanvas(background);

        // add Image to canvas
        textUtils.drawImage(background.getWidth());

        // draw text
        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        textUtils.setTextSize(22);
        // Text positions step down the canvas: the title at 170, then 30-pixel rows from 205 to
        // 415, all inside the 490-pixel height.
        textUtils.drawTextCenter("توثيق خارجية شهادات ميلاد مميكنة", 170);

        textUtils.setTextSize(20);
        textUtils.drawTextRight("تكلفة الخدمة : " + TotalAmount, 205);

        textUtils.drawTextCenter("-----------------------------------------", 235);
        textUtils.drawTextRight("الوقت : " + time, 265);
        textUtils.drawTextRight("التاريخ : " + date, 295);
        textUtils.drawTextCenter("-----------------------------------------", 325);
        textUtils.drawTextCenter("خدمة العملاء", 355);
        textUtils.drawTextCenter(companyData.getPhone(), 385);
        textUtils.drawTextCenter(Info.Website, 415);

        // convert bitmap to grey to print
        background = printerUtils.convertGreyImg(background);

        printBluetooth(background);
    }

    // print to bluetooth
    private void printBluetooth(Bitmap b) {
        final Bitmap bb = b;
        // The print runs on the io scheduler so that printPicCode and the 12-second sleep stay off
        // the UI thread. Results return on the main thread, where the progress and navigation are
        // handled.
        printSubscription = Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(bb);

                    try {
                        // Holds the worker for 12 seconds after sending, so the progress dialog
                        // stays up and Result opens only after that delay.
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
                        // progressPrint is created by printImage() before generateImage() runs.
                        progressPrint.hideProgress();
                        // Unlike the Mobiwire route, no keyR extra is added here.
                        Intent intent = new Intent(getActivity(), Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the user stays on this screen with the progress hidden. If
                        // checkIsPrint was set, it stays true, so a later print call would skip
                        // printing.
                        Log.e("**err", throwable.toString());
                        progressPrint.hideProgress();
                        Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                });

    }

    @Override
    public void printImage() {
        // Shows the print progress before the bitmap is built, because the printBluetooth()
        // callbacks hide it.
        progressPrint = new Progress(getActivity());
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps a pending print from hiding progress or starting Result after the
        // fragment is destroyed.
        if (printSubscription != null) {
            printSubscription.unsubscribe();
        }
        try {
            // unbindService throws when PrinterUtils.conn was never bound; the exception is caught
            // and only logged.
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws when PrinterUtils.myDevice was never registered; the
            // exception is caught and only logged.
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
