/*
 * Lists the user's operations between two dates and lets each one be shown in a dialog or printed
 * again as a receipt. onCreate reads the date range from the intent and the user's credentials,
 * then getReports loads the list through Retrofit and binds it to an AdapterReports, whose
 * callbacks click_item and showDetails call reprint with a mode flag. reprint fetches one report,
 * and getData copies it into shared fields (amount, codes, date parts, the layout flag x,
 * key/value pairs and note lines). print or the details dialog then reads only those fields.
 * Printing goes straight to the wireless Printer singleton, or for bluetooth hands off to
 * PrinterUtils; printImage draws the receipt onto a bitmap and printBluetooth sends it on a
 * background thread.
 */
package com.drarevel.masterpay.Activities.SystemServices.Reports;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.AdapterReports;
import com.drarevel.masterpay.Model.ExpensesModel;
import com.drarevel.masterpay.Model.SystemServices.ProcessesReports.ModelReports;
import com.drarevel.masterpay.Model.SystemServices.ProcessesReports.ReportItem;
import com.drarevel.masterpay.Model.SystemServices.ProcessesReports.Reprint.ModelReprint;
import com.drarevel.masterpay.Model.SystemServices.ProcessesReports.Reprint.Report;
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
 * This Class To show all Reports of Processes in a list
 * And Show Details of each Invoice
 * And Can Print Invoice
 */

public class ProcessesReportsResults extends BaseActivity implements AdapterReports.Interface_print, PrinterUtils.InterfacePrinter {
    /**
     * Not used for printing; the print methods fetch their own instance through
     * Printer.getInstance().
     */
    private Printer p = Printer.getInstance();
    private TextView textTitle;
    private LinearLayout back;
    /**
     * Set from the intent extras in assign and sent unchanged as the date range of getReports,
     * together with userID and token from UserData.
     */
    private String userID, token, datefrom, dateto;
    private Progress progress, progressPrint;
    private AdapterReports adapter_newReports;
    /**
     * Receipt fields for the latest report whose reprint response was "Success"; getData
     * overwrites them each time, and showDetails, print, the wireless printers and generateImage
     * all read them.
     */
    private String CustomerName = "", ChargeCode, CardSerial, Amount, ServiceName, ServiceId, numPhone, date, dateOp, timeOp, centerName, InvoiceID = "", Notes;
    /**
     * The adapter's note split on ';', used only while statusPrintList is 1.
     */
    private String[] listData;
    private RecyclerView recyclerView;
    /**
     * x is 0 when the report has no charge code and 1 when it has one, and it picks the layout in
     * the dialog, the wireless receipt and the bitmap; statusPrintList is 1 only when getData
     * matched its phrase in ServiceName, and it turns on printing of listData.
     */
    private int x, statusPrintList = 0;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private String printerType;
    private PrinterUtils printerUtils;
    /**
     * Set on the first bluetooth print and never cleared in this class, so a later printBluetooth
     * call skips printing and goes straight to its main-thread step.
     */
    private boolean checkIsPrint = false;
    /**
     * Key/value pairs parsed from the note for service ids 217, 218 and 258; getData rebuilds it
     * only for those ids and leaves it as it was for others.
     */
    private ArrayList<ExpensesModel> arrayListExp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processes_reports_results);
        // init must run before onClick, because onClick attaches a listener to the back view that
        // init looks up.
        init();
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);

        recyclerView = findViewById(R.id.recycle_new_reports);

        // assign runs only after the views are found, since it sets the title text and may start
        // the network load.
        assign();
    }

    private void assign() {
        // A missing extra gives null here, and that value is passed on to getReports.
        dateto = getIntent().getStringExtra("dateto_new");
        datefrom = getIntent().getStringExtra("datefrom_new");

        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        // Registers this activity as the PrinterUtils listener; printImage below, one of that
        // interface's callbacks, builds and sends the bluetooth receipt.
        printerUtils.setListner(this);

        textTitle.setText(getResources().getString(R.string.Processes));
        // Credentials must be loaded before getReports, which sends userID and token.
        getUserData();
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            // progress is created only on this online path; the list, and with it the click
            // callbacks that reuse progress, appears only after getReports returns a non-empty
            // result.
            progress = new Progress(this);
            progress.showProgress(true);
            getReports();
        } else {
            // Offline, no request is made and the list stays empty.
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void getUserData() {
        UserData user = new UserData(this);
        token = user.getToken();
        userID = user.getUserID();
        centerName = user.getName();
        printerType = user.getPrinterType();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ProcessesReports with the clear flags rather than finishing this activity.
                Intent intent = new Intent(ProcessesReportsResults.this, ProcessesReports.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void getReports() {
        // Retrofit on Android delivers both callbacks on the main thread, so they update views and
        // toasts directly.
        Service.getService().creatRetrofite().getReports(userID, token, datefrom, dateto).enqueue(new Callback<ModelReports>() {
            @Override
            public void onResponse(Call<ModelReports> call, Response<ModelReports> response) {
                // Progress is hidden first, whatever the outcome.
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {

                    ArrayList<ReportItem> item = response.body().getReport();
                    // An empty list only shows a message and leaves the RecyclerView without an
                    // adapter.
                    if (item.size() == 0) {
                        Toast.makeText(ProcessesReportsResults.this, getResources().getString(R.string.no_report), Toast.LENGTH_LONG).show();
                    } else {
                        adapter_newReports = new AdapterReports(item);
                        // The adapter calls back click_item to print or showDetails to open the
                        // dialog.
                        adapter_newReports.setlistner(ProcessesReportsResults.this);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ProcessesReportsResults.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter_newReports);
                    }
                } else {
                    // Reached for a non-2xx status or a missing body.
                    Toast.makeText(ProcessesReportsResults.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelReports> call, Throwable t) {
                progress.hideProgress();
                // Failures map to three messages: a socket timeout, a Volley ServerError, or
                // anything else.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ProcessesReportsResults.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ProcessesReportsResults.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ProcessesReportsResults.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Fetches the full report for reportId, then acts by mode m: 0 prints and 1 opens the details
     * dialog. The note from the list item is passed through to getData, which parses it apart from
     * the report's own notes. The caller has already shown progress, and each callback path here
     * hides it.
     */
    private void reprint(final String reportId, final String note, final int m) {
        Service.getService().creatRetrofite().rePrint(userID, token, reportId).enqueue(new Callback<ModelReprint>() {
            @Override
            public void onResponse(Call<ModelReprint> call, Response<ModelReprint> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String res = response.body().getResponse();
                    // Only the exact text "Success" continues; any other response text is shown to
                    // the user as the message.
                    if (res.equals("Success")) {

                        Report report = response.body().getReport();
                        // getData must run before print or showDetails, because both read only the
                        // fields it fills.
                        getData(report, note);

                        if (m == 0)
                            print();
                        else
                            showDetails();

                    } else {
                        Toast.makeText(ProcessesReportsResults.this, res, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(ProcessesReportsResults.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelReprint> call, Throwable t) {
                progress.hideProgress();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ProcessesReportsResults.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ProcessesReportsResults.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ProcessesReportsResults.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Copies the report into the shared receipt fields and derives what the layouts need: date and
     * time parts, the x flag, a card label for the service name, the key/value list and the
     * optional note lines.
     */
    private void getData(Report report, String note) {
        Amount = String.valueOf(report.getAmount());
        CustomerName = report.getCustomerName();
        CardSerial = report.getCardSerial();
        ChargeCode = report.getChargeCode();
        ServiceName = report.getServiceName();
        ServiceId = String.valueOf(report.getServiceId());
        numPhone = report.getCustometPhone();
        date = report.getTime();
        InvoiceID = report.getInvoiceId();
        Notes = report.getNotes();

        // Splits date at its first space (char code 32). For "D T", dateOp becomes "D" and timeOp
        // "T"; text after a second space stays in timeOp.
        int w = 0;
        for (int i = 0; i < date.length(); i++) {
            if (date.charAt(i) == 32) {
                dateOp = date.substring(0, i);
                w = i;
                break;
            }
        }

        timeOp = date.substring(w + 1, date.length());

        // A non-null charge code marks a card sale (x = 1), otherwise a direct charge (x = 0).
        if (ChargeCode == null) {
            x = 0;
        } else if (ChargeCode != null) {
            x = 1;
            // For card sales, ServiceName is replaced by a shorter card label chosen from keywords
            // in Notes or ServiceName. The first matching branch wins, and a name that matches
            // none stays unchanged.
            if (Notes.contains("كروت") && Notes.contains("فودافون")) {
                ServiceName = "كارت فودافون";
            } else if (ServiceName.contains("كروت") && (ServiceName.contains("اورانج") || ServiceName.contains("أورانج"))) {
                ServiceName = "كارت فودافون";
                ServiceName = "كارت اورانج";

            } else if (ServiceName.contains("كروت") && ServiceName.contains("اتصالات")) {
                ServiceName = "كارت اتصالات";
            } else if (ServiceName.contains("كروت") && (ServiceName.contains("وي") || ServiceName.contains("وى"))) {
                ServiceName = "كارت وي";
            }
        }

        // These three ids use the key/value receipt built from the note instead of the normal
        // layout.
        if (ServiceId.equals("217") || ServiceId.equals("218") || ServiceId.equals("258")) {
            arrayListExp = new ArrayList<>();
            ArrayList<String> NotesArray = new ArrayList<>();
            // Splits the note on ';' by hand. Each piece after the first starts at the ';' itself,
            // which becomes a space, so "a:1;b:2" gives "a:1" and " b:2". A note without ';'
            // yields no pairs.
            if (note.contains(";")) {
                int c = 0;

                for (int i = 0; i < note.length(); i++) {
                    if (note.charAt(i) == 59) {
                        String s = note.substring(c, i).replace(';', ' ');
                        NotesArray.add(s);
                        c = i;
                    }
                }

                String s = note.substring(c).replace(';', ' ');
                NotesArray.add(s);
            }

            String key, value;
            ExpensesModel expensesModel;

            for (int i = 0; i < NotesArray.size(); i++) {
                expensesModel = new ExpensesModel();
                // The key is the text before the first ':' and the value is the rest, so " b:2"
                // gives key " b" and value "2". Every piece must contain ':', otherwise indexOf
                // returns -1 and substring throws StringIndexOutOfBoundsException.
                key = NotesArray.get(i).substring(0, NotesArray.get(i).indexOf(':'));
                value = NotesArray.get(i).substring(NotesArray.get(i).indexOf(':') + 1);
                expensesModel.setKey(key);
                expensesModel.setValue(value);
                arrayListExp.add(expensesModel);
            }
        }


        ///  show list Data
        statusPrintList = 0;
        // statusPrintList is reset just before this check, so an earlier report's note lines are
        // not reused. When the name matches, each ';'-separated part of the note becomes one
        // printed line.
        if (ServiceName.contains("مصر لتأمينات الحياه")) {
            listData = note.split(";");
            statusPrintList = 1;
        }

    }

    /**
     * Adapter callback for printing: shows progress, then calls reprint with mode 0.
     */
    @Override
    public void click_item(final String reportId, final String note) {
        progress.showProgress(false);
        reprint(reportId, note, 0);
    }

    /**
     * Adapter callback for the details dialog: shows progress, then calls reprint with mode 1.
     */
    @Override
    public void showDetails(final String reportId, final String note) {
        progress.showProgress(false);
        reprint(reportId, note, 1);
    }

    /**
     * Chooses the path by ServiceId and the user's printerType. The wireless printer prints at
     * once. Both bluetooth branches make the same setBluetooth call, and generateImage later
     * splits the layout by ServiceId. Any other printerType prints nothing.
     */
    private void print() {
        if (ServiceId.equals("217") || ServiceId.equals("218") || ServiceId.equals("258")) {
            if (printerType.equals("wireless")) {
                printMobiwireExp();

            } else if (printerType.equals("bluetooth")) {
                printerUtils.setBluetooth();
            }
        } else {
            if (printerType.equals("wireless")) {
                printMobiwire();
            } else if (printerType.equals("bluetooth")) {
                printerUtils.setBluetooth();

            }
        }
    }

    /**
     * Shows the fields that getData filled in a title-less dialog with a transparent background.
     */
    private void showDetails() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_details_report);
        dialog.show();

        TextView telephoneNum = dialog.findViewById(R.id.telephoneNum);
        TextView customerName = dialog.findViewById(R.id.customerName);
        TextView valueCharge = dialog.findViewById(R.id.valueCharge);
        TextView cardValue = dialog.findViewById(R.id.cardValue);
        TextView chargeCode = dialog.findViewById(R.id.chargeCode);
        TextView serial = dialog.findViewById(R.id.serial);
        TextView operationID = dialog.findViewById(R.id.operationID);
        TextView timeOperation = dialog.findViewById(R.id.timeOperation);
        TextView serviceName = dialog.findViewById(R.id.serviceName);


        LinearLayout layoutClient = dialog.findViewById(R.id.layoutClient);
        LinearLayout layoutCharge = dialog.findViewById(R.id.layoutCharge);
        LinearLayout layoutChargeCard = dialog.findViewById(R.id.layoutChargeCard);

        serviceName.setText(ServiceName);

        // x picks which of the two layouts is visible and hides the other.
        if (x == 0) {
            layoutCharge.setVisibility(View.VISIBLE);
            layoutChargeCard.setVisibility(View.GONE);

            // A null or "-" customer name hides the client row.
            if (CustomerName == null || CustomerName.equals("-")) {
                layoutClient.setVisibility(View.GONE);
            } else {
                layoutClient.setVisibility(View.VISIBLE);
                customerName.setText(CustomerName);
            }
            valueCharge.setText(Amount);
            telephoneNum.setText(numPhone);
        } else if (x == 1) {
            layoutCharge.setVisibility(View.GONE);
            layoutChargeCard.setVisibility(View.VISIBLE);

            // Removes dashes and spaces from the card code, so "1234-5678 90" becomes
            // "1234567890". The result is written back to ChargeCode, so a print of the same data
            // uses the compact form until getData refills it.
            String code = "";
            for (int i = 0; i < ChargeCode.length(); i++) {
                if (ChargeCode.charAt(i) != '-' && ChargeCode.charAt(i) != ' ') {
                    code += ChargeCode.charAt(i);
                }
            }
            ChargeCode = code;
            chargeCode.setText(code);
            serial.setText(CardSerial);
            cardValue.setText(Amount);
        }
        operationID.setText(InvoiceID);
        // The two date parts are joined again with a single space.
        timeOperation.setText(dateOp + " " + timeOp);


    }

    /**
     * Prints the normal receipt line by line on the wireless Printer singleton. Any exception from
     * the printer calls shows the error dialog. Progress is hidden on every exit: both early
     * returns and the end of the method.
     */
    private void printMobiwire() {
        Printer p = Printer.getInstance();
        try {
            // status 0 reports an error but still prints, 1 prints, anything else stops
            switch (p.getPaperStatus()) {
                case 0:
                    progress.Diaolg_erro(this);
                    break;
                case 1:
                    break;
                case 2:
                    progress.Diaolg_erro(this);
                    progress.hideProgress();
                    return;
                default:
                    progress.hideProgress();
                    return;
            }

            // When voltageCheck fails, nothing is printed and the error dialog is shown.
            if (p.voltageCheck()) {

                String nameService = ServiceName;
                p.printPhoto(R.drawable.logo_mobiwire, this);
                p.printTextCenter(nameService, false);

                if (x == 0) {
                    // A null or "-" customer name prints no name line.
                    if (CustomerName == null || CustomerName.equals("-")) {

                    } else {
                        p.printText(CustomerName, true);
                    }

                    p.printText("رقم التليفون : " + numPhone, true);
                    p.printText("قيمة الشحن : " + Amount, true);

                    // Note lines are printed only when getData set statusPrintList.
                    if (statusPrintList == 1) {
                        for (int i = 0; i < listData.length; i++)
                            p.printText(listData[i], true);
                    }

                } else if (x == 1) {
                    p.printText("رقم الكارت", true);
                    p.printText(ChargeCode, 2);
                    p.printText("الرقم المسلسل : " + CardSerial, true);
                    p.printText("قيمة الشحن : " + Amount, true);
                }

                // The line is skipped only when InvoiceID is the text "null"; the key/value
                // receipt tests for an empty string instead.
                if (!InvoiceID.equals("null")) {
                    p.printText("رقم العملية : " + InvoiceID, true);
                }

                p.printText("--------------------------------", true);

                p.printText("الوقت : " + timeOp, true);
                p.printText("التاريخ : " + dateOp, true);
                p.printText("اسم المركز : " + centerName, true);

                p.printText("--------------------------------", true);

                p.printTextCenter("خدمة العملاء", false);
                // Phone and website pass through utilsFunctions.reverse before printing here,
                // while generateImage draws them unchanged.
                p.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                p.printTextCenter(utilsFunctions.reverse(Info.Website), true);

                p.printText("", true);
                p.printText("", true);
                p.printText("", true);


            } else {
                progress.Diaolg_erro(this);
            }
        } catch (Exception e) {
            progress.Diaolg_erro(this);
        }

        progress.hideProgress();
    }


    /**
     * Prints the key/value receipt: fixed headers, the national-id line taken from numPhone, one
     * line per pair in arrayListExp, then the amount, the invoice line and the payment time.
     */
    private void printMobiwireExp() {
        Printer p = Printer.getInstance();
        try {
            // status 0 reports an error but still prints, 1 prints, anything else stops
            switch (p.getPaperStatus()) {
                case 0:
                    progress.Diaolg_erro(this);
                    break;
                case 1:
                    break;
                case 2:
                    progress.Diaolg_erro(this);
                    return;
                default:
                    return;
            }


            if (p.voltageCheck()) {
                p.printPhoto(R.drawable.logo_mobiwire, this);
                p.printText("", true);
                p.printTextCenter("وزارة التربية والتعليم", false);
                p.printTextCenter("الدفع الفوري للمصاريف الدراسية", false);

                p.printText("الرقم القومي : " + numPhone, true);
                // Pairs print in the order they appeared in the note.
                for (int i = 0; i < arrayListExp.size(); i++) {
                    p.printText(arrayListExp.get(i).getKey() + " : " + arrayListExp.get(i).getValue(), true);
                }

                p.printText("القيمة : " + Amount, true);

                if (!InvoiceID.equals(""))
                    p.printText("عملية دفع فورية ناجحة برقم " + InvoiceID, true);
                // Uses the whole date string rather than dateOp and timeOp.
                p.printText("توقيت السداد  " + date, true);

                p.printText("", true);
                p.printText("", true);
                p.printText("", true);

            } else {
                progress.Diaolg_erro(this);
            }

        } catch (Exception e) {
            progress.Diaolg_erro(this);
        }

    }

    /**
     * Draws the receipt onto a bitmap for the bluetooth printer. The height depends only on x: 520
     * px for 0 and 640 for 1; the decoded resource supplies only the width. Row positions are
     * tracked in x1, which starts at 205 and grows by 30 per line, or by 40 per note line.
     */
    public void generateImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.newimage);
        int x1 = 205;
        Bitmap bitmap1;
        TextUtils util;

        if (x == 0) {
            bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), 520, Bitmap.Config.ARGB_4444);
        } else if (x == 1) {
            bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), 640, Bitmap.Config.ARGB_4444);
        } else {
            bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), 900, Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(bitmap1);
        util = new TextUtils(canvas, this);
        util.initCanvas(bitmap1);
        util.drawImage(bitmap1.getWidth());

        // With two pairs, the headers sit at 170 and 205, the national id at 240, the pairs at 270
        // and 300, the amount at 330, the invoice at 360 and the payment time at 390. This layout
        // draws no footer.
        if (ServiceId.equals("217") || ServiceId.equals("218") || ServiceId.equals("258")) {
            util.setTextSize(22);


            util.setTextSize(22);
            util.drawTextCenter("وزارة التربية والتعليم", 170);
            util.drawTextCenter("الدفع الفوري للمصاريف الدراسية", 205);

            util.setTextSize(20);
            util.drawTextRight("الرقم القومي : " + numPhone, 240);

            x1 = 270;
            for (int i = 0; i < arrayListExp.size(); i++) {
                util.drawTextRight(arrayListExp.get(i).getKey() + " : " + arrayListExp.get(i).getValue(), x1);
                x1 += 30;
            }

            util.drawTextRight("القيمة : " + Amount, x1);
            x1 += 30;

            if (!InvoiceID.equals("")) {
                util.drawTextRight("عملية دفع فورية ناجحة برقم " + InvoiceID, x1);
                x1 += 30;
            }

            util.drawTextRight("توقيت السداد  " + date, x1);


        } else {

            util.setTextSize(22);
            util.drawTextCenter(ServiceName, 170);

            // With a customer name and an invoice id, the name is at 205, the phone at 235, the
            // invoice at 265 and the amount at 295. Without a name, the phone line moves up to
            // 205.
            if (x == 0) {
                util.setTextSize(20);

                if (CustomerName != null && !CustomerName.equals("-")) {
                    util.drawTextCenter(CustomerName, 205);
                    x1 += 30;
                }

                util.drawTextRight("رقم التليفون : " + numPhone, x1);
                x1 += 30;

                if (!InvoiceID.equals("null")) {
                    util.drawTextRight("رقم العملية : " + InvoiceID, x1);
                    x1 += 30;
                }

                util.setTextSize(20);
                util.drawTextRight("قيمة الشحن : " + Amount, x1);
                x1 += 30;

                if (statusPrintList == 1) {
                    for (String data : listData) {
                        util.drawTextRight(data, x1);
                        x1 += 40;
                    }
                }

            } else if (x == 1) {
                // Card rows are fixed from 205 to 330, then x1 restarts at 360 for the invoice and
                // amount.
                util.drawTextCenter("-----------------------------------------", 205);

                util.setTextSize(20);
                util.drawTextCenter("رقم الكارت", 235);

                util.setTextSize(22);
                util.drawTextCenter(ChargeCode, 265);

                util.drawTextCenter("-----------------------------------------", 300);

                util.setTextSize(20);
                util.drawTextRight("الرقم المسلسل : " + CardSerial, 330);

                x1 = 360;
                if (!InvoiceID.equals("null")) {
                    util.drawTextRight("رقم العملية : " + InvoiceID, x1);
                    x1 += 30;
                }

                util.setTextSize(20);
                util.drawTextRight("قيمة الشحن : " + Amount, x1);

                x1 += 30;
            }

            // The footer adds seven rows, 30 px apart, after the last body row.
            util.setTextSize(20);
            util.drawTextCenter("-----------------------------------------", x1);
            x1 += 30;
            util.drawTextRight("الوقت : " + timeOp, x1);
            x1 += 30;
            util.drawTextRight("التاريخ : " + dateOp, x1);
            x1 += 30;
            util.drawTextRight("اسم المركز : " + centerName, x1);
            x1 += 30;
            util.drawTextCenter("-----------------------------------------", x1);
            x1 += 30;
            util.drawTextCenter("خدمة العملاء", x1);
            x1 += 30;
            util.drawTextCenter(companyData.getPhone(), x1);
            x1 += 30;
            util.drawTextCenter(Info.Website, x1);

        }

        // The drawn bitmap goes through printerUtils.convertGreyImg and is then handed to
        // printBluetooth.
        printBluetooth(printerUtils.convertGreyImg(bitmap1));
    }

    /**
     * Runs the print on an RxJava io thread and continues on the Android main thread. After
     * printPicCode, the thread sleeps 12000 ms, so the main-thread step (hide progressPrint, open
     * Home with the task cleared) comes about 12 seconds later. printImage creates progressPrint
     * before calling generateImage, which leads here.
     */
    private void printBluetooth(final Bitmap b) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the wait short; the main-thread step still runs.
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
                        Intent intent = new Intent(ProcessesReportsResults.this, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }


    /**
     * Creates the print progress dialog first, because printBluetooth hides it on completion; then
     * it builds and sends the image.
     */
    @Override
    public void printImage() {
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, for
            // example when no bluetooth print ran, so the error is caught and logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so this is caught the same way.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

}
