/*
 * Shows the insurance bills passed in from the inquiry screen, lets the user pick one, pays it
 * through the Retrofit service and then prints a receipt. The bill list arrives as a parcelable
 * extra and fills a RecyclerView, and the adapter reports the picked bill back through moveData.
 * The pay button copies the bill's amount, reference, due date and a notes string into fields
 * before calling pay(). On a "Success" response the invoice ID is kept and the stored printer type
 * picks the print path: printMobiwire prints line by line, while the Bluetooth path draws the
 * receipt into a bitmap and sends it from a background thread. Both print paths read the same
 * fields that the pay click set.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Insurances;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Adapter.AdapterBillsInsurances;
import com.drarevel.masterpay.Model.BillsEnquiry.BIL;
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
import com.drarevel.masterpay.Utils.UtilsFunctions;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayMasrAlhayaInsurances extends BaseActivity implements PrinterUtils.InterfacePrinter,AdapterBillsInsurances.InterfaceBills{

    private CompanyData companyData;
    private String token,CPRID, userID ,centerName;
    private UserData userData;
    private Button pay;
    private Progress progressDialog, progressPrint;
    private LinearLayout back;
    /**
     * These start empty and are filled from the selected bill on the pay click; EndUserPay and
     * Commission are sent to the server as empty strings because nothing here assigns them.
     */
    private String EndUserPay = "", ServiceCost = "",Commission = "",Notes="", Date = "",AmountInServiceProvider;
    private String printerType, operationID, BillRefNumber;
    private PrinterUtils printerUtils;
    private UtilsFunctions utilsFunctions;
    private BIL bill;
    /**
     * Set the first time printBluetooth runs, so each activity instance sends the receipt image to
     * the Bluetooth printer at most once.
     */
    private boolean checkIsPrint = false;
    /**
     * Null until getBillDetails finds a BillDetails extra.
     */
    private ArrayList<BIL> listBills;
    private RecyclerView recycleInvoices;
    private TextView textTitle,txtNum,textName;
    private String ServiceID;
    private String ServiceName;
    private String InsuranceNumber;
    private String CustomerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_masr_alhaya_insurances);
        // init must run before onClick, because the listeners are attached to views that init
        // looks up.
        init();
        onClick();
    }

    private void init(){
        pay=findViewById(R.id.payInsurance);
        textTitle=findViewById(R.id.titleToolbar);
        back=findViewById(R.id.back);
        textName=findViewById(R.id.name);
        recycleInvoices=findViewById(R.id.recycleInvoices);
        txtNum=findViewById(R.id.insurancesNumber);
        // assign runs after the views are found, because getBillDetails ends in setData, which
        // writes to the RecyclerView and text views.
        assign();
    }
    private void assign(){
        printerUtils = new PrinterUtils(this);
        // Registers this activity as the InterfacePrinter listener, through which printImage is
        // later called for the Bluetooth path.
        printerUtils.setListner(this);
        utilsFunctions = new UtilsFunctions();
        companyData=new CompanyData(this);
        getUserData();
        getBillDetails();
    }
    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }
    private void onClick(){
        back.setOnClickListener(v -> {
            // Goes back to the inquiry screen with the same service name and ID and clears the
            // task, so this payment screen is not left on the back stack.
            Intent intent=new Intent(PayMasrAlhayaInsurances.this,InquiryInsurances.class);
            intent.putExtra("ServiceName",ServiceName);
            intent.putExtra("ServiceID",ServiceID);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        pay.setOnClickListener(v -> {
            if(AppStatus.getInstance(getApplicationContext()).isOnline()){

                // bill stays null until the adapter calls moveData, so a tap before a bill is
                // picked only shows a toast.
                if(bill==null){
                    Toast.makeText(PayMasrAlhayaInsurances.this, getResources().getString(R.string.chooseBill), Toast.LENGTH_SHORT).show();
                }
                else{
                    AmountInServiceProvider = bill.getaVSA();
                    BillRefNumber=bill.getBillRefNumber();
                    Date=bill.getDUE();
                    // Joins three label and value pairs, each ending in ";". For example, name X,
                    // due date D and bill number N give the name label with X, then the date label
                    // with D, then the number label with N.
                    Notes="الاسم:"+CustomerName+";"+"التاريخ: "+Date+";"+"رقم الوثيقة: "+bill.getNUM()+";";
                    // Disabled until the request ends, so a second tap cannot send a duplicate
                    // payment; every non-success branch in pay() enables it again.
                    pay.setClickable(false);
                    progressDialog = new Progress(PayMasrAlhayaInsurances.this);
                    progressDialog.showProgress(false);
                    pay();
                }
            }
            else {
                Toast.makeText(PayMasrAlhayaInsurances.this,getResources().getString(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void getBillDetails(){
        ModelEnquiry billDetails = getIntent().getParcelableExtra("BillDetails");
        ServiceName = getIntent().getStringExtra("ServiceName");
        ServiceID = getIntent().getStringExtra("ServiceID");
        InsuranceNumber=getIntent().getStringExtra("InsuranceNumber");
        if (billDetails!=null){
            listBills=billDetails.getBils();
            CPRID=billDetails.getCPRID();
            // CustomerName comes from the first bill's NME and stays null when the list is empty.
            if (listBills.size()>0){
                CustomerName=listBills.get(0).getNME();
            }
            // Only runs when the extra is present; otherwise the list and labels stay unset.
            setData();
        }

    }
    private void setData(){
        AdapterBillsInsurances adapterBills=new AdapterBillsInsurances(this,listBills);
        recycleInvoices.setLayoutManager(new LinearLayoutManager(this));
        recycleInvoices.setAdapter(adapterBills);
        textTitle.setText(ServiceName);
        txtNum.setText(InsuranceNumber);
        textName.setText(CustomerName);

    }

    @Override
    public void moveData(BIL selectedBill) {
        // Adapter callback; the latest tap replaces any earlier choice.
        bill=selectedBill;
    }
    private void pay() {
        Service.getService().creatRetrofite().payBillMAsrAlhaya(userID, token,ServiceID, InsuranceNumber,
               BillRefNumber,AmountInServiceProvider, EndUserPay, Commission, "", Notes,CPRID).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {

                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {

                    String resService = response.body().getResponse();
                    String resMsg = response.body().getMessage();
                    // Only "Success" leads to printing; the session check below needs both "Error"
                    // and that exact message text, including its trailing space.
                    if (resService.equals("Success")) {
                        Toast.makeText(PayMasrAlhayaInsurances.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                        // Kept for the receipt; the Mobiwire receipt leaves this line out when the
                        // server sends the text "null".
                        operationID = response.body().getInvoiceId();
                        if (printerType.equals("wireless"))
                            printMobiwire();
                        else if (printerType.equals("bluetooth")) {
                            // The Bluetooth receipt is produced later, when printImage is called
                            // through the printer listener.
                            printerUtils.setBluetooth();
                        }

                    } else if (resService.equals("Error") && resMsg.equals("Invalied SecretKey ")) {
                        // Clears the stored session and opens Login in a fresh task, so the user
                        // must sign in again.
                        userData.logout();
                        Intent intent = new Intent(PayMasrAlhayaInsurances.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        pay.setClickable(true);
                        Toast.makeText(PayMasrAlhayaInsurances.this, resMsg, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    pay.setClickable(true);
                    Toast.makeText(PayMasrAlhayaInsurances.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.hideProgress();
                pay.setClickable(true);
                // The exception type chooses which message is shown; any other failure falls back
                // to the generic retry text.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(PayMasrAlhayaInsurances.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(PayMasrAlhayaInsurances.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PayMasrAlhayaInsurances.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void printMobiwire() {
        final Printer printer = Printer.getInstance();
        try {

            int papre_status = printer.getPaperStatus();
            // only statuses 0 and 1 go on to printing
            boolean paperReady = true;
            switch (papre_status) {
                case 0:
                    progressDialog.Diaolg_erro(this);
                    break;

                case 1:
                    break;

                case 2:
                    progressDialog.Diaolg_erro(this);
                    paperReady = false;
                    break;

                default:
                    paperReady = false;
                    break;
            }

            // If the paper status passes but voltageCheck fails, the error dialog is shown and
            // nothing is printed.
            if (paperReady && printer.voltageCheck()) {

                String Time = utilsFunctions.getCurrentTime();
                // This local shadows the Date field: it holds today's date for the receipt, while
                // this.Date below is the bill's due date.
                String Date = utilsFunctions.getCurrentDate();
                String ServiceNameData = ServiceName;
                printer.printPhoto(R.drawable.logo_mobiwire, this);
                printer.printTextCenter(ServiceNameData, false);
                printer.printText("رقم الوثيقة : "+InsuranceNumber, true);
                printer.printText("قيمة التأمين : "+AmountInServiceProvider, true);
                printer.printText("تاريخ الفاتورة : "+this.Date, true);
                printer.printText("الاسم : "+CustomerName, true);
                // Compares with the literal text "null", which the server can send in place of an
                // invoice ID.
                if (!operationID.equals("null"))
                    printer.printText(" رقم العملية : " + operationID, true);
                printer.printText("-------------------------------", true);
                printer.printText("الوقت : "+Time, true);
                printer.printText("التاريخ : "+Date, true);
                printer.printText("اسم المركز : "+centerName, true);
                printer.printText("-------------------------------", true);

                printer.printTextCenter("خدمة العملاء", false);
                // The phone and website are passed through reverse before printing; the Bluetooth
                // image below draws them unreversed.
                printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                // Three empty lines feed blank paper after the footer.
                printer.printText("", true);
                printer.printText("", true);
                printer.printText("", true);


            } else if (paperReady) {
                progressDialog.Diaolg_erro(PayMasrAlhayaInsurances.this);
            }

        } catch (Exception err) {
            // A printer exception shows the dialog but does not stop navigation; the code below
            // still runs.
            progressDialog.Diaolg_erro(this);
            Log.e("**err", err.toString());
        }
        // goto result page after payment
        Intent intent = new Intent(this, Result.class);
        // Runs on every path, so Result opens even when nothing was printed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void generateImage() {
        Bitmap bitmap0 = BitmapFactory.decodeResource(this.getResources(), R.drawable.newimage);
        int w = bitmap0.getWidth();
        int h = 595;
        // The width follows the newimage drawable and the height is fixed at 595, one row below
        // the last line; text rows are placed 30 px apart from y 205.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmap);

        TextUtils num = new TextUtils(c, this);
        num.initCanvas(bitmap);
        // Draws the header image at the bitmap's width before the text rows are added on top.
        num.drawImage(bitmap.getWidth());

        String Time = utilsFunctions.getCurrentTime();
        String Date = utilsFunctions.getCurrentDate();
        String ServiceNameData = ServiceName;
        // The service name is the only row drawn at size 22; every row after it uses size 20.
        num.setTextSize(22);
        num.drawTextCenter(ServiceNameData, 170);
        num.setTextSize(20);
        num.drawTextRight("رقم الوثيقة : "+InsuranceNumber, 205);
        num.drawTextRight("قيمة التأمين : "+AmountInServiceProvider, 235);
        num.drawTextRight("تاريخ الفاتورة : "+this.Date, 265);
        num.drawTextRight("الاسم : "+CustomerName, 295);
        // Drawn whatever operationID holds, including the text "null".
        num.drawTextRight("رقم العملية : " + operationID, 325);
        num.drawTextCenter("-----------------------------------------", 355);
        num.drawTextRight("الوقت : "+Time, 385);
        num.drawTextRight("التاريخ : "+Date, 415);
        num.drawTextRight("اسم المركز : "+centerName, 445);
        num.drawTextCenter("-----------------------------------------", 475);
        num.drawTextCenter("خدمة العملاء", 505);
        num.drawTextCenter(companyData.getPhone(), 535);
        num.drawTextCenter(Info.Website, 565);

        // The ARGB_4444 bitmap goes through convertGreyImg before it is sent to the printer.
        bitmap = printerUtils.convertGreyImg(bitmap);
        printBluetooth(bitmap);

    }

    private void printBluetooth(final Bitmap bitmap) {
        // The print and the wait run on an io thread; only the follow-up work returns to the main
        // thread.
        Observable.fromCallable(() -> {
            if (!checkIsPrint) {
                checkIsPrint = true;
                printerUtils.printPicCode(bitmap);

                try {
                    // Holds back the Result screen for 12 seconds after the image is sent, with
                    // the print progress still showing.
                    Thread.sleep(12000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {

                    // Runs even when checkIsPrint skipped printing, so a repeated call still
                    // closes the dialog and opens Result.
                    progressPrint.hideProgress();
                    Intent intent = new Intent(PayMasrAlhayaInsurances.this, Result.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);


                });
    }

    @Override
    public void printImage() {
        // progressPrint must be created here before generateImage, because printBluetooth hides it
        // once printing finishes.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds the shared static printer connection; the exception is caught because the
            // service may never have been bound.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregisters the shared static device receiver; unregisterReceiver throws when the
            // receiver was never registered, so the error is caught and logged.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
