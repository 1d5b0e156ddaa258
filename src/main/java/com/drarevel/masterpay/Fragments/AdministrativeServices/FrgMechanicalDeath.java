/*
 * Collects a deceased person's details and runs a two-step paid service: a fee enquiry, then a
 * payment, then a printed receipt. A tap on the enquiry button checks connectivity and the five
 * fields, then calls enquiry(), whose success fills the shared fee fields that
 * showDialogEnquiry(), pay() and both receipt builders later read. If the balance is payable, the
 * dialog's pay button calls pay(), which sends the saved form values with the enquiry's commission
 * and total. On success the receipt goes either straight to the built-in printer via
 * printMobiwire(), or over Bluetooth through the printImage() callback, generateImage() and
 * printBluetooth(). Each print path ends by opening Result with a cleared task.
 */
package com.drarevel.masterpay.Fragments.AdministrativeServices;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

public class FrgMechanicalDeath extends Fragment implements PrinterUtils.InterfacePrinter {
    private Button sendRequest;
    private LinearLayout back;
    private DatePickerDialog datePickerDialog;
    private Button btnEnquiry;
    private TextView textTitle;
    /**
     * ServiceID is the service identifier sent with the enquiry. valueCharge, Commision,
     * TotalAmount and ServiceCost stay null until an enquiry succeeds. printerType, read from
     * UserData, decides which receipt path runs after payment.
     */
    private String token, userID, valueCharge, Commision, TotalAmount, ServiceID = "13", printerType;
    private EditText name_t, nationalID, date, motherName, clientNum;
    /**
     * These values are read from the inputs when the enquiry is tapped, and pay() later sends
     * these same values, so edits made after that tap are not sent until the next enquiry.
     */
    private String valueName, valueNationalID, valueDate, valueMotherName, valueClientNum;
    private UserData userData;
    private PrinterUtils printerUtils;
    /**
     * Set to true before the first Bluetooth print and never reset here, so a fragment instance
     * prints over Bluetooth at most once.
     */
    private boolean checkIsPrint = false;
    private Subscription printSubscription;
    /**
     * Filled from the enquiry response; false hides the pay button, leaving only dismissal.
     */
    private boolean BalancePayable;
    private Progress progressPrint;
    private Printer p = Printer.getInstance();
    private String ServiceCost;
    /**
     * Must be set through setListener before the back control is tapped, since its click handler
     * calls it without a null check.
     */
    private Click_mech_death itemClick;
    private Progress progress;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_mechnical_death, container, false);
        // init runs before onClick because the listeners are attached to the views that init looks
        // up.
        init(view);
        onClick();
        return view;
    }

    public void setListener(Click_mech_death itemClick) {
        this.itemClick = itemClick;
    }

    private void init(View v) {
        back = v.findViewById(R.id.back);
        textTitle = v.findViewById(R.id.titleToolbar);
        name_t = v.findViewById(R.id.name_deceased);
        motherName = v.findViewById(R.id.mother_deceased);
        date = v.findViewById(R.id.date_death);
        nationalID = v.findViewById(R.id.nationalID_deseased);
        clientNum = v.findViewById(R.id.clientNum_in_death);
        btnEnquiry = v.findViewById(R.id.done_death);
        assign();
    }

    /**
     * Registers this fragment as the PrinterUtils listener so the Bluetooth path can reach
     * printImage(). It also loads the user ID, token and printer type that both requests and the
     * post-payment branch rely on.
     */
    private void assign() {
        textTitle.setText(getResources().getString(R.string.mechanical_death_certificate));
        printerUtils = new PrinterUtils(getActivity());
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());
        getUserData();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.clickBack_ID_Alex();
            }
        });
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any field is read, so an offline tap only shows a
                // message.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    valueName = name_t.getText().toString();
                    valueNationalID = nationalID.getText().toString();
                    valueClientNum = clientNum.getText().toString();
                    valueDate = date.getText().toString();
                    valueMotherName = motherName.getText().toString();
                    // All five fields are required. A field holding only spaces is not empty and
                    // passes this check.
                    if (!valueName.isEmpty()
                            && !valueMotherName.isEmpty()
                            && !valueDate.isEmpty()
                            && !valueNationalID.isEmpty()
                            && !valueClientNum.isEmpty()) {
                        // Disabling the button blocks a second tap from starting a parallel
                        // enquiry. Every non-success path re-enables it. After success it stays
                        // disabled until the fee dialog closes.
                        btnEnquiry.setClickable(false);
                        // This Progress instance is shared: the enquiry callbacks hide it, and the
                        // pay button in the dialog shows it again before pay() runs.
                        progress = new Progress(getActivity());
                        progress.showProgress(false);
                        enquiry();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                }
            }
        });
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, taken from the device calendar.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                final int mMonth = c.get(Calendar.MONTH); // current month
                final int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added. Month index 2
                                // with day 5 gives text starting "3/5/", as month/day/year without
                                // zero padding; this string is sent as the date of death.
                                date.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                                date.setHint("");
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Reads the session values once, when the view is created; a change to the stored session
     * after that is not seen by this fragment.
     */
    private void getUserData() {
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        printerType = userData.getPrinterType();
    }

    private void enquiry() {
        // Only the version tag, user ID, token and ServiceID carry values; the other three
        // arguments are empty strings. Retrofit runs enqueue callbacks on the Android main thread,
        // so the callbacks can touch views directly.
        final Call<ModelEnquiry> checkNuget = Service.getService().creatRetrofite().enquiry("v2", "", userID, token, ServiceID, "", "");
        // Asynchronously execute HTTP request
        checkNuget.enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progress.hideProgress();
                // A non-2xx status or a missing body is shown as a connection problem and frees
                // the button for a retry.
                if (response.isSuccessful() && response.body() != null) {
                    String Response = response.body().getResponse();
                    String Message = response.body().getMessage();
                    // The fee fields are stored before the dialog opens, because the dialog and
                    // later pay() and both receipts read them.
                    if (Response.equals("Success")) {
                        valueCharge = response.body().getAmountInServiceProvider();
                        ServiceCost = response.body().getServiceCost();
                        Commision = response.body().getCommission();
                        TotalAmount = response.body().getEndUserPay();
                        BalancePayable = response.body().getBalancePayable();
                        showDialogEnquiry();
                    } else if (Response.equals("Error") && Message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btnEnquiry.setClickable(true);
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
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
                // Maps the failure type to a message: a socket timeout, a Volley ServerError, and
                // anything else each get their own text.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the fee dialog from the values stored by enquiry(), shows it, and wires its pay
     * button to pay().
     */
    private void showDialogEnquiry() {
        final Dialog dialog = new Dialog(getActivity());
        // ColorDrawable(0) gives the dialog window a fully transparent background, so only the
        // layout's own shape is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Android requires window features to be requested before setContentView; the order here
        // matters.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);

        TextView textBill = (TextView) dialog.findViewById(R.id.passport_bill);
        TextView textCommision = (TextView) dialog.findViewById(R.id.passport_commision);
        TextView serviceCost = (TextView) dialog.findViewById(R.id.passport_serviceCost);
        TextView totalCost = (TextView) dialog.findViewById(R.id.passport_totalCost);
        // The field is replaced on every dialog, so the pay() callbacks re-enable the button of
        // the most recently built dialog.
        sendRequest = (Button) dialog.findViewById(R.id.passport_send);

        textBill.setText(valueCharge);
        textCommision.setText(Commision);
        serviceCost.setText(ServiceCost);
        totalCost.setText(TotalAmount);

        // However the dialog closes, paid, cancelled or not payable, the enquiry can run again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                btnEnquiry.setClickable(true);
            }
        });
        dialog.show();
        if (BalancePayable == false) {
            sendRequest.setVisibility(View.GONE);
        } else {
            sendRequest.setVisibility(View.VISIBLE);
        }

        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // Dismissing here runs the dismiss listener, so the enquiry button becomes
                    // clickable again while the payment request is still pending.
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
        // Sends the saved form values with Commision and TotalAmount from the last enquiry;
        // valueCharge and ServiceCost are shown in the dialog but not sent.
        final Call<PayBill> paySIM = Service.getService().creatRetrofite().payMechanicalDeath(userID, token, valueName, valueNationalID, Commision, TotalAmount, valueDate, valueMotherName, valueClientNum);
        // Asynchronously execute HTTP request

        paySIM.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {

                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {

                    String Response = response.body().getResponse();
                    String Message = response.body().getMessage();

                    if (Response.equals("Success")) {
                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                        // Only "wireless" and "bluetooth" are handled. Any other printer type
                        // shows the paid message but neither prints nor leaves this screen.
                        if (printerType.equals("wireless")) {
                            // The status string returned by printMobiwire() is not checked; Result
                            // opens whatever it reports.
                            printMobiwire();
                            startActivity(new Intent(getActivity(), Result.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        } else if (printerType.equals("bluetooth")) {
                            // For this path Result is opened later, by printBluetooth(), once the
                            // printImage() callback registered in assign() has run.
                            printerUtils.setBluetooth();
                        }
                    } else if (Response.equals("Error") && Message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Re-enabling lets the user try paying again from the same dialog button.
                        sendRequest.setClickable(true);
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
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
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns a status string. Paper status 0 warns and keeps printing, 1 prints, 2 returns an
     * error, and any other value returns "success" without printing. Low voltage stops before
     * anything is printed, and any exception is logged and still reported as "success".
     */
    private String printMobiwire() {
        try {
            int status = p.getPaperStatus();
            switch (status) {
                case 0:
                    // no paper: warn, then go on printing
                    Toast.makeText(getActivity(), getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    break;
                case 2:
                    return "Printing error";
                default:
                    return "success";
            }

            if (!p.voltageCheck()) {
                return "Low baterry";
            }

            String date = utilsFunctions.getCurrentDate();
            String time = utilsFunctions.getCurrentTime();

            // The logo goes first, then the Arabic heading, the service cost from TotalAmount, and
            // the time and date between dashed rules.
            printPhoto(R.drawable.logo_mobiwire);
            p.printText("  " + "شهادة وفاة مميكنة", true);
            p.printText(" " + "تكلفة الخدمة : " + TotalAmount, true);
            p.printText("--------------------------------", true);
            p.printText("الوقت" + "                       " + time, true);
            p.printText("التاريخ" + "                 " + date, true);
            p.printText("--------------------------------", true);

            p.printText("             " + "خدمة العملاء", true);
            // The phone number and website pass through utilsFunctions.reverse before printing,
            // while the Arabic labels are sent as written.
            p.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
            p.printText("         " + utilsFunctions.reverse(Info.Website), true);

            // Three empty lines add blank space below the last printed line.
            p.printText("", true);
            p.printText("", true);
            p.printText("", true);
            return "success";
        } catch (Exception ex) {
            Log.e("**err", ex.toString());
            return "success";
        }
    }

    /**
     * Decodes the drawable, converts it to printer bytes with Utils.decodeBitmap, and prints it at
     * the bitmap's own width and height. A resource that fails to decode gives null and is only
     * logged.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                int printerHeight = bmp.getHeight(), printerWidth = bmp.getWidth();
                p.printImage(command, printerWidth, printerHeight);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Draws the Bluetooth receipt into a bitmap as wide as the newimage drawable and a fixed 490
     * pixels tall. The text rows sit at y 150 to 395, mostly 30 apart, which keeps them inside
     * that height. The result is converted to grey by PrinterUtils before printing.
     */
    public void generateImage() {
        /** Generate Image Section **/
        Bitmap mBitmap2;
        // This decoded bitmap is used only for its width; the drawing goes onto the new bitmap.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        mBitmap2 = Bitmap
                .createBitmap(bmp.getWidth(), 490, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mBitmap2);
        TextUtils tu = new TextUtils(canvas, getActivity());
        tu.initCanvas(mBitmap2);
        // Add Image
        tu.drawImage(mBitmap2.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        tu.setTextSize(22);
        tu.drawTextCenter("شهادة وفاة مميكنة", 150);
        tu.setTextSize(20);
        tu.drawTextRight("تكلفة الخدمة : " + TotalAmount, 185);

        tu.drawTextCenter("-----------------------------------------", 215);
        tu.drawTextRight("الوقت : " + time, 245);
        tu.drawTextRight("التاريخ : " + date, 275);
        tu.drawTextCenter("-----------------------------------------", 305);
        tu.drawTextCenter("خدمة العملاء", 335);
        tu.drawTextCenter(companyData.getPhone(), 365);
        tu.drawTextCenter(Info.Website, 395);

        // Rx java
        printBluetooth(printerUtils.convertGreyImg(mBitmap2));
    }

    /**
     * Runs the print on an io thread and then, on the main thread, hides the print progress and
     * opens Result. The subscription is kept so onDestroy can cancel the pending navigation.
     */
    private void printBluetooth(final Bitmap b) {

        printSubscription = Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // When a print already happened, the callable returns at once, so Result still
                // opens without a second print.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // The io thread waits 12 seconds after sending the image, keeping the
                        // progress visible before Result opens.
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
                        // progressPrint exists here because printBluetooth is reached only through
                        // printImage(), which creates it.
                        progressPrint.hideProgress();
                        Intent intent = new Intent(getActivity(), Result.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

    /**
     * InterfacePrinter callback: shows a progress indicator and builds and sends the Bluetooth
     * receipt.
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
        // Leaving during the print wait must not open Result from a detached fragment.
        if (printSubscription != null) {
            printSubscription.unsubscribe();
        }
        try {
            // PrinterUtils.conn is a static connection; unbinding when it was never bound throws,
            // which is caught and printed.
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is caught so stopping never fails here.
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host to handle the back control; its only method is called from the back
     * click.
     */
    public interface Click_mech_death {
        void clickBack_ID_Alex();
    }
}
