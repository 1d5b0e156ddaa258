/*
 * Collects a customer's mobile number, name, national ID and two picked photos, sends them in one
 * activation request, and prints a receipt when the server reports success. Photos chosen through
 * the system picker come back in onActivityResult, where they are shown in place of their upload
 * buttons and kept as encoded strings; an empty string marks a missing photo. The activate button
 * sends only when the device is online, all three fields are filled and both photo strings are
 * set. On a "Done" reply the stored printer type picks the path: "wireless" prints text lines
 * directly, while "bluetooth" hands off to the printer helper, and printImage later draws a
 * receipt bitmap and prints it off the main thread. Both print paths end by clearing the stack and
 * opening the Result screen.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Result;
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

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered as the printer helper's listener in assign, so the helper can call printImage back on
 * this activity.
 */
public class ActiveOrangeMoney extends BaseActivity implements PrinterUtils.InterfacePrinter{

    private LinearLayout back;
    private TextView textTitle;
    private EditText edit_mob, edit_name,edit_nationalID;
    private Button btn_active;
    private ImageView image_user1, image_user2;
    /**
     * Copied from the inputs when activate is pressed; active sends these copies, while both print
     * paths read the phone and ID straight from the inputs again.
     */
    private String Mobile,Name,NationalID;
    private Progress progressDialog, progressPrint;
    /**
     * Encoded form of the first picked photo; an empty string means no photo, which both the
     * cancel button and the activate check rely on.
     */
    private String txt_image1 = "";
    private String txt_image2 = "";
    private ImageView upload2, upload1, cancle1, cancle2;
    /**
     * Token, user id, center name and printer type are read once in getUserData; operationID stays
     * empty until a successful reply fills it with the invoice id.
     */
    private String token, userID, centerName="", printerType="", operationID = "";

    private UserData userData;
    private CompanyData companyData;
    private PrinterUtils printerUtils;
    private UtilsFunctions utilsFunctions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_orange_money);
        // init must run before onClick, since it looks up the views that onClick attaches
        // listeners to.
        init();
        onClick();
    }

    private void init(){
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        edit_mob = findViewById(R.id.phone_orange);
        edit_name = findViewById(R.id.name_orange);
        edit_nationalID = findViewById(R.id.nationalID_orange);
        btn_active = findViewById(R.id.active_orange);
        image_user1 = findViewById(R.id.image1_user);
        image_user2 = findViewById(R.id.image2_user);
        upload2 = findViewById(R.id.upload2);
        upload1 = findViewById(R.id.upload1);
        cancle1 = findViewById(R.id.cancale1);
        cancle2 = findViewById(R.id.cancale2);

        assign();

    }

    /**
     * Creates the helpers and reads stored user data; the printer helper gets this activity as its
     * listener here.
     */
    private void assign(){

        printerUtils = new PrinterUtils(this);
        printerUtils.setListner(this);

        utilsFunctions = new UtilsFunctions();

        companyData = new CompanyData(this);

        textTitle.setText(getResources().getString(R.string.activeOrangeMoney));

        getUserData();

    }

    /**
     * Reads the session values once at start-up, so later changes to stored user data are not seen
     * by this screen until it is recreated.
     */
    private void getUserData(){
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();


    }

    private void onClick(){

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the transaction category screen with flags that clear the back stack
                // above it.
                Intent i = new Intent(ActiveOrangeMoney.this, FinancialTransactionsCategory.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        cancle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Undoes a picked first photo: hides the preview, shows the upload button again
                // and empties txt_image1 so activation is blocked until a new photo is picked.
                image_user1.setVisibility(View.GONE);
                upload1.setVisibility(View.VISIBLE);
                txt_image1 = "";
                cancle1.setVisibility(View.GONE);

            }
        });

        cancle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same reset as the first photo, for the second slot.
                image_user2.setVisibility(View.GONE);
                upload2.setVisibility(View.VISIBLE);
                txt_image2 = "";
                cancle2.setVisibility(View.GONE);

            }
        });

        upload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens any app that returns an image; request code 1 ties the result to the first
                // slot in onActivityResult.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);

            }
        });

        upload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 2 routes the picked image to the second slot.
                startActivityForResult(intent, 2);

            }
        });

        btn_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: connectivity, then the three text fields, then both photos;
                // the request is sent only when all of them pass.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    Mobile = edit_mob.getText().toString();
                    Name = edit_name.getText().toString();
                    NationalID = edit_nationalID.getText().toString();

                    if (Mobile.isEmpty() || Name.isEmpty() || NationalID.isEmpty()) {
                        Toast.makeText(ActiveOrangeMoney.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }else {
                        if(!txt_image1.equals("") && !txt_image2.equals("") ) {
                            // The button is disabled before sending so a second tap cannot start a
                            // duplicate request; each failure branch in active turns it back on.
                            btn_active.setClickable(false);
                            progressDialog = new Progress(ActiveOrangeMoney.this);
                            progressDialog.showProgress(false);
                            active();
                        }else {
                            Toast.makeText(ActiveOrangeMoney.this, getResources().getString(R.string.add_twoImage) , Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(ActiveOrangeMoney.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the activation through Retrofit asynchronously; on Android its callbacks run on the
     * main thread, so they can update views and show toasts directly.
     */
    private void active() {

        Service.getService().creatRetrofite().activeOrangeMoney(Name, token, userID,
                Mobile,NationalID, txt_image1, txt_image2).enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {

                // The progress dialog shown by the click handler is hidden first, whatever the
                // outcome.
                progressDialog.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String response_status = response.body().getResponse();
                    String message = response.body().getMessage();
                    // A "Done" reply keeps the button disabled, since the screen moves on after
                    // printing.
                    if (response_status.equals("Done")) {
                        Toast.makeText(ActiveOrangeMoney.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        operationID = response.body().getInvoiceId();

                        // Printer type is matched exactly; a value that is neither "wireless" nor
                        // "bluetooth" prints nothing and opens no further screen, leaving the
                        // button disabled.
                        if (printerType.equals("wireless")){
                            printMobiwire();
                        }else if (printerType.equals("bluetooth")){
                            printerUtils.setBluetooth();
                        }
                    } else if (response_status.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(ActiveOrangeMoney.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        btn_active.setClickable(true);
                        Toast.makeText(ActiveOrangeMoney.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btn_active.setClickable(true);
                    Toast.makeText(ActiveOrangeMoney.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {

                // Failures re-enable the button and map the error type to a message: a socket
                // timeout, a Volley ServerError, or anything else.
                btn_active.setClickable(true);
                progressDialog.hideProgress();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ActiveOrangeMoney.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ActiveOrangeMoney.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ActiveOrangeMoney.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 fills the first photo slot and 2 fills the second; a cancelled pick or a
        // null intent is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

            Uri uri = data.getData();
            // String.valueOf turns a null MIME type into the text "null", which matches none of
            // the checks below and so shows the toast; "image/jpeg" matches "jpeg" and goes on.
            String type = String.valueOf(getContentResolver().getType(uri)).toLowerCase();
            if (type.contains("png") || type.contains("jpeg") || type.contains("jpg")) {

                try {
                    // The bitmap is shown and also encoded with imageToString; that string is what
                    // active uploads. If loading throws, the slot is left unchanged.
                    Bitmap Image = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    image_user1.setVisibility(View.VISIBLE);
                    upload1.setVisibility(View.GONE);
                    image_user1.setImageBitmap(Image);
                    txt_image1 = utilsFunctions.imageToString(Image);
                    cancle1.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ActiveOrangeMoney.this, getResources().getString(R.string.confirmImage), Toast.LENGTH_LONG).show();

            }

        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {

            Uri uri = data.getData();
            String type = String.valueOf(getContentResolver().getType(uri)).toLowerCase();

            if (type.contains("png") || type.contains("jpeg") || type.contains("jpg")) {
                try {
                    Bitmap Image = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    image_user2.setVisibility(View.VISIBLE);
                    upload2.setVisibility(View.GONE);
                    image_user2.setImageBitmap(Image);
                    txt_image2 = utilsFunctions.imageToString(Image);
                    cancle2.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ActiveOrangeMoney.this, getResources().getString(R.string.confirmImage), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Prints a text receipt on the wireless printer, then opens Result whether or not printing
     * happened.
     */
    private void printMobiwire() {

        Printer printer = Printer.getInstance();

        try {
            // only paper status 0 and 1 go on to print; the result screen opens in every case
            boolean paperReady = true;
            // Status 1 prints with no dialog; status 0 shows the error dialog and still prints;
            // status 2 shows the dialog and skips printing; any other value skips printing with no
            // dialog.
            switch (printer.getPaperStatus()) {
                case 0:
                    progressDialog.Diaolg_erro(ActiveOrangeMoney.this);
                    break;
                case 1:
                    break;
                case 2:
                    progressDialog.Diaolg_erro(ActiveOrangeMoney.this);
                    paperReady = false;
                    break;
                default:
                    paperReady = false;
                    break;
            }
            // voltageCheck runs only when paper is ready, because && short-circuits; a failed
            // check with paper ready shows the error dialog in the else branch.
            if (paperReady && printer.voltageCheck()) {

                String date = utilsFunctions.getCurrentDate();
                String time = utilsFunctions.getCurrentTime();
                String phone = edit_mob.getText().toString();
                String nationalnum = edit_nationalID.getText().toString();

                printer.printPhoto(R.drawable.logo_mobiwire, this);
                printer.printTextCenter("تفعيل محفظة اورانج مونى", false);
                printer.printText("رقم التليفون  : "+phone);
                printer.printText("الرقم القومى  : "+nationalnum);

                // The invoice line is left out only when the id is the text "null"; the initial
                // empty string still prints the label with a blank id.
                if (!operationID.equals("null")){
                    printer.printText(" رقم العملية : "+ operationID, true);
                }

                printer.printText("-------------------------------", true);

                printer.printText("الوقت                       " + time, true);
                printer.printText("التاريخ                 " + date, true);
                printer.printText("اسم المركز : " + centerName, true);

                printer.printText("-------------------------------", true);
                printer.printTextCenter("خدمة العملاء", false);
                // The support phone and website pass through reverse before printing here, whereas
                // the Bluetooth receipt draws them as they are.
                printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);

                printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                printer.printText("", true);
                printer.printText("", true);
                printer.printText("", true);

            } else if (paperReady) {
                progressDialog.Diaolg_erro(ActiveOrangeMoney.this);
            }
        }catch (Exception e){
            // Any exception from the printer calls shows the same error dialog and then falls
            // through to open Result.
            progressDialog.Diaolg_erro(ActiveOrangeMoney.this);
        }

        Intent intent = new Intent(ActiveOrangeMoney.this,
                Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);

    }

    /**
     * Draws the Bluetooth receipt onto a new bitmap as wide as the newimage resource and 490
     * pixels tall, then converts it to grey and prints it.
     */
    public void generateImage() {

        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        // A height of 490 fits the last text line, drawn at y 475; a line placed lower would need
        // a taller bitmap.
        Bitmap newBitmap = Bitmap.createBitmap(mBitmap.getWidth(), 490, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBitmap);
        TextUtils textUtils = new TextUtils(canvas, this);
        textUtils.initCanvas(newBitmap);
        textUtils.drawImage(newBitmap.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        // The title is drawn at size 22, then the body lines at size 20, 30 pixels apart from y
        // 205 down to 475.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter("تفعيل محافظه اورانج موني", 170);

        textUtils.setTextSize(20);
        String phone = edit_mob.getText().toString();
        String nationalnum = edit_nationalID.getText().toString();
        textUtils.drawTextRight("رقم التليفون : " + phone, 205);
        textUtils.drawTextRight("الرقم القومي : " + nationalnum, 235);

        textUtils.drawTextCenter("-----------------------------------------", 265);
        textUtils.drawTextRight("الوقت : " + time, 295);
        textUtils.drawTextRight("التاريخ : " + date, 325);
        textUtils.drawTextRight("اسم المركز : " + centerName, 355);

        textUtils.drawTextCenter("-----------------------------------------", 385);
        textUtils.drawTextCenter("خدمة العملاء", 415);
        textUtils.drawTextCenter(companyData.getPhone(), 445);
        textUtils.drawTextCenter(Info.Website, 475);

        // convertGreyImg turns the colour bitmap into the grey form that printBluetooth sends.
        Bitmap bitmap = printerUtils.convertGreyImg(newBitmap);
        printBluetooth(bitmap);

    }

    /**
     * Set on the first print and never reset in this class, so later calls skip printing and the
     * wait but still close the progress and open Result.
     */
    private boolean checkIsPrint = false;

    private void printBluetooth(final Bitmap bitmap) {

        // Printing and the wait run on an io scheduler thread; the subscriber runs on the main
        // thread, where it can hide the progress and start Result.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint){
                    checkIsPrint = true;
                    printerUtils.printPicCode(bitmap);
                    try {
                        // Sleeps 12000 ms, that is 12 seconds, after sending the picture, so the
                        // print progress dialog stays up that long before the screen changes.
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // progressPrint is created in printImage, which must have run before this point.
                progressPrint.hideProgress();
                Intent intent = new Intent(ActiveOrangeMoney.this,
                        Result.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void printImage() {
        // Shows the print progress before generateImage runs; the subscriber in printBluetooth
        // hides it.
        progressPrint = new Progress(ActiveOrangeMoney.this);
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws when no binding exists; the catch keeps that from crashing the
            // activity.
            unbindService(PrinterUtils.conn);
        }catch (Exception e){
            e.printStackTrace();}
    }

    @Override
    protected void onStop() {
        super.onStop();
        try{
            // unregisterReceiver throws if the receiver was never registered; the catch absorbs
            // that.
            unregisterReceiver(PrinterUtils.myDevice);
        }catch (Exception e){e.printStackTrace();}
    }

}
