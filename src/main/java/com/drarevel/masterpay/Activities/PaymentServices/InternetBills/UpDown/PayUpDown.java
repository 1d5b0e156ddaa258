/*
 * Shows the details of an internet package upgrade or downgrade that arrive as intent extras. When
 * the balance is payable, it lets the agent pay with one POST request and then prints a receipt.
 * onCreate finds the views, loads the agent's credentials and the extras, and then wires the
 * buttons. A successful payment picks the receipt path from the stored printer type. The
 * "wireless" path prints text lines straight to Printer and then opens Result. The "bluetooth"
 * path calls setBluetooth, and the receipt is drawn on a bitmap in the printImage callback and
 * printed from a background task.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.PaymentServices.InternetBills.InternetBillsCategories;
import com.drarevel.masterpay.Printer.PrinterBluetooth.PrinterUtils;
import com.drarevel.masterpay.Printer.PrinterBluetooth.TextUtils;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.CompanyData;
import com.drarevel.masterpay.Utils.Info;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.Utils.Utils;
import com.drarevel.masterpay.Utils.UtilsFunctions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PrinterUtils.InterfacePrinter and registers itself with setListner in assign, so that
 * it supplies printImage for the Bluetooth receipt path.
 */
public class PayUpDown extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private LinearLayout back ;
    private Button btn_pay;
    private TextView textView_name, textView_amount, textView_commision, textView_serviceCost, textView_Total, textView_start,
            textView_end,textView_phone ,textTitle ;
    /**
     * All of these come from intent extras as strings. They are shown and sent as they are, never
     * parsed, so no numeric check or formatting happens here.
     */
    private String valuePromotion ,valueDuration ,valueSpeed ,valueLimit ,StartDate ,EndDate ,ServiceCost ,
            Commission ,EndUserPay, CustomerName , CustomerPhone ,AmountInServiceProvider ;

    // variables get from data base user
    private UserData userData;
    private String token ,userID ;
    private com.drarevel.masterpay.Utils.Progress progressDialog;
    private String centerName ,printerType;
    private UtilsFunctions utilsFunctions ;

    // printer wireless
    private Printer p = Printer.getInstance();
    private CompanyData companyData ;

    // printer bluetooth
    private PrinterUtils printerUtils ;
    /**
     * Set to true the first time BitmapWorkerTask runs and never reset, so later tasks in the same
     * activity instance skip printing.
     */
    private boolean checkIsPrint = false ;
    /**
     * Written by generateImage just before the task starts and read by the task on its background
     * thread.
     */
    private Bitmap greyBitmap ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_up_down);
        // init has to run first because the listeners set up in onClick use the views it finds.
        init();
        onClick();
    }

    private void init() {
        textView_name = (TextView)findViewById(R.id.client_name);
        textView_amount = (TextView)findViewById(R.id.bill_amount);
        textView_commision = (TextView)findViewById(R.id.comm_cost);
        textView_serviceCost = (TextView)findViewById(R.id.serv_cost);
        textView_Total = (TextView)findViewById(R.id.total_amount);
        textView_start = (TextView)findViewById(R.id.bill_start);
        textView_end = (TextView)findViewById(R.id.bill_end);
        back = (LinearLayout) findViewById(R.id.back);
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        btn_pay = (Button)findViewById(R.id.payUpDown);
        textView_phone  = (TextView)findViewById(R.id.bill_phone);
        // Called only after every findViewById, because assign sets the title and getIntentData
        // writes into the text views.
        assign ();
    }
    private void assign (){
        textTitle.setText(getResources().getText(R.string.upgradeDown));
        progressDialog = new com.drarevel.masterpay.Utils.Progress(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this) ;
        // The listener has to be registered here so that the printImage callback of this activity
        // is wired to printerUtils before any Bluetooth printing starts.
        printerUtils.setListner(this);
        getUserData();
        getIntentData();
    }
    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    private void getIntentData() {
        StartDate = getIntent().getStringExtra("StartDate");
        EndDate = getIntent().getStringExtra("EndDate");
        ServiceCost = getIntent().getStringExtra("ServiceCost");
        Commission = getIntent().getStringExtra("Commission");
        EndUserPay = getIntent().getStringExtra("EndUserPay");
        AmountInServiceProvider = getIntent().getStringExtra("AmountInServiceProvider");
        CustomerName = getIntent().getStringExtra("CustomerName");
        CustomerPhone = getIntent().getStringExtra("CustomerPhone");
        valuePromotion = getIntent().getStringExtra ("valuePromotion");
        valueSpeed = getIntent().getStringExtra ("valueSpeed");
        valueDuration = getIntent().getStringExtra ("valueDuration");
        valueLimit = getIntent().getStringExtra ("valueLimit");
        // A missing extra defaults to false, which hides the pay button and leaves the screen
        // showing the details only.
        Boolean BalancePayable = getIntent().getBooleanExtra ("BalancePayable", false);

        textView_phone.setText(CustomerPhone);
        textView_end.setText(EndDate);
        textView_start.setText(StartDate);
        textView_Total.setText(EndUserPay);
        textView_serviceCost.setText(ServiceCost);
        textView_phone.setText(CustomerPhone);
        textView_name.setText(CustomerName);
        textView_commision.setText(Commission);
        textView_amount.setText(AmountInServiceProvider);

        // if BalancePayable == true show btn pay
        if (BalancePayable){
            btn_pay.setVisibility(View.VISIBLE);
        }else {
            btn_pay.setVisibility(View.GONE);

        }

    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown.PayUpDown.this , InternetBillsCategories.class);
                // Clearing the task makes the category screen the only one left, so pressing back
                // there does not come back to this payment.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the progress is shown before the request is sent, so
                // repeated taps cannot send a second payment. Only the failure paths make it
                // clickable again.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    btn_pay.setClickable(false);
                    progressDialog.showProgress(false);
                    payUpDown() ;
                }else {
                    Toast.makeText(com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown.PayUpDown.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    private void payUpDown() {
        // A new queue is made for each payment, and both callbacks stop it once the single request
        // ends.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject body = new JSONObject();
        try {
            // org.json removes a key when its value is null, so a missing extra leaves its field
            // out of the body instead of sending null.
            body.put("CustomerPhone", CustomerPhone);
            body.put("AgentId", userID);
            body.put("Secretkey", token);
            body.put("Adsl_Duration", valueDuration);
            body.put("Adsl_Limitation", valueLimit);
            body.put("Adsl_Speed", valueSpeed);
            // Amount is the end-user total (EndUserPay), not AmountInServiceProvider.
            body.put("Amount", EndUserPay);
            body.put("CustomerName", CustomerName);
            body.put("PromotionValue", valuePromotion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, "https://payments.example//api/UpgradDowngrad/Pay", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                try {
                    // The outcome depends only on the Message text. If Message is missing,
                    // getString throws, the catch below only logs it, and the progress stays on
                    // screen.
                    String Message = response.getString("Message");
                    if (Message.equals("Done")) {
                        progressDialog.hideProgress();
                        Toast.makeText(PayUpDown.this, getResources().getString(R.string.paiddone), Toast.LENGTH_LONG).show();

                        // print
                        if (printerType.equals("wireless")){
                            printMobiwire ();
                        } else if (printerType.equals("bluetooth")){
                            printerUtils.setBluetooth();
                        }
                    } else if (Message.equals("Invalied SecretKey")) {
                        userData.logout();
                        Intent intent = new Intent(PayUpDown.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        Toast.makeText(PayUpDown.this, Message, Toast.LENGTH_SHORT).show();
                        progressDialog.hideProgress();
                        btn_pay.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressDialog.hideProgress();
                btn_pay.setClickable(true);
                // The classes are compared exactly, so subclasses of these errors get the generic
                // try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(PayUpDown.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(PayUpDown.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PayUpDown.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Uses a 50000 ms timeout, max retries -1 and no backoff. Volley retries only while the
        // attempt count is at most the max, so the payment POST is never resent after a timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, -1, 0.0f));
        requestQueue.add(jsonObjectRequest);

    }
    private void printMobiwire (){
        try {
            int status = p.getPaperStatus();
            // only statuses 0 and 1 go on to printing
            boolean canPrint = false;
            switch (status) {
                case 0: {
                    // Status 0 shows the error dialog but still goes on to print.
                    progressDialog.Diaolg_erro(com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown.PayUpDown.this);
                    canPrint = true;
                    break;
                }
                case 1: {
                    canPrint = true;
                    break;
                }
                case 2: {
                    progressDialog.Diaolg_erro(com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown.PayUpDown.this);
                    break;
                }
                default: {
                    break;
                }
            }
            if (canPrint) {
                // If the voltage check fails, only the error dialog is shown and nothing is
                // printed.
                if (p.voltageCheck()) {
                    String currentDate = utilsFunctions.getCurrentDate();
                    String currentTime = utilsFunctions.getCurrentTime();

                    // The logo is printed first, then the text lines from top to bottom. The three
                    // empty lines at the end leave blank space under the receipt.
                    printPhoto(R.drawable.logo_mobiwire);
                    p.printText("        رفع / خفض وى", true);
                    p.printText(" رقم التليفون : " + CustomerPhone, true);
                    p.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                    p.printText(" اجمالي التكلفة : " + EndUserPay, true);
                    p.printText("-------------------------------", true);
                    p.printText("الوقت" + "                       " + currentTime, true);
                    p.printText("التاريخ" + "                 " + currentDate, true);
                    p.printText("اسم المركز : " + centerName, true);
                    p.printText("-------------------------------", true);
                    p.printText("             خدمة العملاء", true);
                    // Phone and website go through utilsFunctions.reverse before printing. The
                    // Bluetooth receipt in generateImage draws them unreversed.
                    p.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                    p.printText("         " + utilsFunctions.reverse(Info.Website), true);
                    p.printText("", true);
                    p.printText("", true);
                    p.printText("", true);
                } else {
                    progressDialog.Diaolg_erro(com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown.PayUpDown.this);   }
            }

        } catch (Exception e) {
            progressDialog.Diaolg_erro(com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown.PayUpDown.this);
        }
        // This runs after the try/catch whatever the paper status, voltage or exception, so every
        // successful wireless payment ends on the Result screen even if no receipt was printed.
        Intent intent = new Intent(com.drarevel.masterpay.Activities.PaymentServices.InternetBills.UpDown.PayUpDown.this, com.drarevel.masterpay.Activities.Result.class);
        intent.putExtra("keyR", "34");
        intent.putExtra("typeR", "رفع / خفض وي");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    /**
     * Decodes the drawable, turns it into printer bytes with Utils.decodeBitmap, and passes the
     * bitmap's pixel width and height along with the bytes. A missing image or an exception is
     * only logged, so the text lines after it still print.
     */
    public void printPhoto(int img) {
        try {
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), img);
            if (mBitmap != null) {
                byte[] bitmapdata = Utils.decodeBitmap(mBitmap);
                int width = mBitmap.getWidth();
                int height = mBitmap.getHeight();
                p.printImage(bitmapdata, width, height);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    // printer bluetooth
    public void generateImage() {
        // The canvas is as wide as the newimage drawable, which is decoded only to read its width,
        // and a fixed 900 px high. The lowest text row sits at y = 650, inside that height.
        Bitmap bmp = Bitmap.createBitmap(
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.newimage).getWidth(), 900,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        TextUtils textUtils = new TextUtils(canvas ,this);
        // The header image is drawn across the full width before any text, so the text is painted
        // over it.
        textUtils.initCanvas(bmp);
        textUtils.drawImage(bmp.getWidth());

        String currentTime = utilsFunctions.getCurrentTime();
        String currentDate = utilsFunctions.getCurrentDate();

        // The title is drawn at size 30 at y = 170. The rows use size 25 and are 50 px apart down
        // to 370, then 40 px apart from 410 to 650.
        textUtils.setTextSize(30);
        textUtils.drawTextCenter("رفع / خفض وي", 170);

        textUtils.setTextSize(25);
        textUtils.drawTextRight( "رقم التليفون : " + CustomerPhone, 220);
        textUtils.drawTextRight( "قيمة الشحن : " + AmountInServiceProvider, 270);
        textUtils.drawTextRight( "اجمالي التكلفة : " + EndUserPay, 320);
        textUtils.drawTextCenter("-----------------------------------------", 370);
        textUtils.drawTextRight("الوقت : " + currentTime, 410);
        textUtils.drawTextRight( "التاريخ : " + currentDate, 450);
        textUtils.drawTextRight("اسم المركز : " + centerName, 490);
        textUtils.drawTextCenter("-----------------------------------------", 530);
        textUtils.drawTextCenter( "خدمة العملاء"  , 570);
        textUtils.drawTextCenter( companyData.getPhone(), 610);
        textUtils.drawTextCenter( Info.Website, 650);

        // convert bitmap to grey and print
        greyBitmap = printerUtils.convertGreyImg(bmp);
        new BitmapWorkerTask().execute();

    }

    @Override
    public void printImage() {
        // The InterfacePrinter callback that builds and prints the Bluetooth receipt.
        generateImage();
    }

    /**
     * A non-static inner class, so it reads greyBitmap and checkIsPrint straight from the
     * activity.
     */
    class BitmapWorkerTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (!checkIsPrint) {
                // The flag is set before printing so that a second execution of the task skips
                // printPicCode.
                checkIsPrint = true;
                printerUtils.printPicCode(greyBitmap);
            }
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws IllegalArgumentException when the service was never bound, for
            // example after a wireless print, so the exception is caught and logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver likewise throws when the receiver was not registered, and the
            // exception is only logged.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
