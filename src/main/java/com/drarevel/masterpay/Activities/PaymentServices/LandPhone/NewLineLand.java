/*
 * Collects the gov, phone and name fields and two picked photos for a new landline request, posts
 * them as JSON, then prints a receipt on the printer named in the stored user profile. The add
 * button checks the form and calls addRequest, and onActivityResult fills the two image strings
 * that addRequest sends. On a "Done" response the invoice id is kept in operationID. Then either
 * printMobiwire prints text directly, or printerUtils.setBluetooth starts the Bluetooth path,
 * whose printImage callback draws the receipt as a bitmap in generateImage and prints it on a
 * background thread. Both printing paths end by opening Result with the task cleared.
 */
package com.drarevel.masterpay.Activities.PaymentServices.LandPhone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Result;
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

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewLineLand extends BaseActivity implements PrinterUtils.InterfacePrinter{

    //region view
    private ImageView cancle1, cancle2;
    private Button btn_add;
    private LinearLayout back;
    private TextView textTitle;
    private EditText edit_gov, edit_phone, edit_name;
    private ImageView upload1, upload2, image_user1, image_user2;
    //endregion

    //region var
    private String txt_image1 = "", txt_image2 = "";
    /**
     * Read once from UserData in getUserData. The token is sent as SecretKey, and centerName is
     * printed on both receipt layouts.
     */
    private String token, userID, centerName = "";
    /**
     * Taken once from the Printer singleton and used for the paper, voltage, image and text calls
     * in printMobiwire and printPhoto.
     */
    private Printer p = Printer.getInstance();
    private Progress progressDialog, progressPrint;
    private UserData userData;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    /**
     * After a successful request, printerType decides which printer path runs; only "wireless" and
     * "bluetooth" are acted on. operationID starts empty and later holds the InvoiceId from the
     * response.
     */
    private String printerType = "", operationID = "";
    private PrinterUtils printerUtils;
    /**
     * Set inside printBluetooth before the first print, so later calls on this activity instance
     * skip printPicCode and go straight on to Result.
     */
    private boolean checkIsPrint = false;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_line_land);
        // init must run before onClick because the listeners attach to views that init looks up,
        // and init also loads the user data the request needs.
        init();
        onClick();
    }

    //region init
    private void init() {
        edit_gov = (EditText) findViewById(R.id.gov_newLine);
        edit_phone = (EditText) findViewById(R.id.phone_newLine);
        edit_name = (EditText) findViewById(R.id.name_newLine);
        btn_add = (Button) findViewById(R.id.add_newLine);
        image_user1 = (ImageView) findViewById(R.id.image1_user);
        image_user2 = (ImageView) findViewById(R.id.image2_user);
        upload2 = (ImageView) findViewById(R.id.upload2);
        upload1 = (ImageView) findViewById(R.id.upload1);
        cancle1 = (ImageView) findViewById(R.id.cancale1);
        cancle2 = (ImageView) findViewById(R.id.cancale2);
        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        assign();
    }

    private void assign() {
        userData = new UserData(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        // Registering this activity as the listener is what connects PrinterUtils to the
        // printImage override below.
        printerUtils.setListner(this);
        textTitle.setText(getResources().getString(R.string.newLine));
        getUserData();
    }

    /**
     * These values are cached once at creation, so changes to the stored user data after onCreate
     * are not seen by this screen.
     */
    private void getUserData() {
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }
    //endregion

    //region onClick
    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(NewLineLand.this, CategoryLandPhone.class);
                // Clearing the task makes the back arrow open CategoryLandPhone in a fresh task
                // instead of returning through the back stack.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
            }
        });

        cancle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image_user1.setVisibility(View.GONE);
                upload1.setVisibility(View.VISIBLE);
                // Emptying the string is what marks slot 1 as missing, so the add button refuses
                // to submit until a new image is picked.
                txt_image1 = "";
                cancle1.setVisibility(View.GONE);
            }
        });

        cancle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image_user2.setVisibility(View.GONE);
                upload2.setVisibility(View.VISIBLE);
                txt_image2 = "";
                cancle2.setVisibility(View.GONE);
            }
        });


        upload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The request code, 1 here and 2 for the second slot, is how onActivityResult
                // knows which preview and string the picked image fills.
                startActivityForResult(intent, 1);

            }
        });

        upload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 2);

            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: connectivity, then the three text fields, then both
                // images. Only when all pass are the inputs locked and the request sent.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (edit_gov.getText().toString().isEmpty() ||
                            edit_phone.getText().toString().isEmpty() ||
                            edit_name.getText().toString().isEmpty()) {
                        Toast.makeText(NewLineLand.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else if (txt_image1.equals("") || txt_image2.equals("")) {
                        Toast.makeText(NewLineLand.this, getResources().getString(R.string.add_twoImage), Toast.LENGTH_SHORT).show();
                    } else {
                        // Locking the button and fields blocks a double submit. It also freezes
                        // the values that both receipt layouts later read back from these same
                        // fields.
                        btn_add.setClickable(false);
                        edit_name.setEnabled(false);
                        edit_gov.setEnabled(false);
                        edit_phone.setEnabled(false);

                        progressDialog  = new Progress(NewLineLand.this);
                        // A new progressDialog is made on each submit. The response and error
                        // branches hide it again.
                        progressDialog.showProgress(false);
                        addRequest(edit_gov.getText().toString(),edit_phone.getText().toString(),edit_name.getText().toString());
                    }
                } else {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
    //endregion

    //region Request
    private void addRequest(String gov,String phone , String name) {
        String urlJsonObj = "https://payments-portal.example//api/NewLandLine/Add";
        // A new queue is built for each submission and stopped in both listeners once its single
        // request completes.
        final RequestQueue requestQueue = Volley.newRequestQueue(NewLineLand.this);

        JSONObject dataPost = new JSONObject();
        try {
            dataPost.put("CustomerName",name);
            // The session token goes under SecretKey, and the two attachments are the strings
            // produced in onActivityResult.
            dataPost.put("SecretKey", token);
            dataPost.put("AgentId", userID);
            dataPost.put("Gov", gov);
            dataPost.put("Phone", phone);
            dataPost.put("FirstAttachment", txt_image1);
            dataPost.put("SecondAttachment", txt_image2);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        JsonObjectRequest jsonOblect = new JsonObjectRequest(Request.Method.POST, urlJsonObj, dataPost, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();

                try {
                    String result = response.getString("Response");
                    String message = response.getString("Message");

                    // On "Done" the inputs stay locked because the screen moves on to printing and
                    // then Result.
                    if (result.equals("Done")) {
                        Toast.makeText(NewLineLand.this, getResources().getString(R.string.paiddone), Toast.LENGTH_SHORT).show();
                        progressDialog.hideProgress();
                        // InvoiceId is stored before printing because both receipts include
                        // operationID. A JSON null value comes back from org.json's getString as
                        // the text "null", which printMobiwire checks for.
                        operationID = response.getString("InvoiceId");
                        if (printerType.equals("wireless"))
                            printMobiwire();
                        else if (printerType.equals("bluetooth")) {
                            // For this path, the receipt is drawn in generateImage, which
                            // printImage calls.
                            printerUtils.setBluetooth();

                        }

                    } else if (result.equals("Error")) {

                        // The server reports an expired session with this exact message text. The
                        // user is logged out and sent to Login with the task cleared.
                        if (message.equals("Invalied SecretKey")) {
                            userData.logout();
                            Intent mainIntent = new Intent(NewLineLand.this, Login.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);
                        } else {
                            Toast.makeText(NewLineLand.this, message, Toast.LENGTH_LONG).show();
                            progressDialog.hideProgress();
                            btn_add.setClickable(true);
                            edit_name.setEnabled(true);
                            edit_gov.setEnabled(true);
                            edit_phone.setEnabled(true);
                        }

                    } else {
                        Toast.makeText(NewLineLand.this, message, Toast.LENGTH_LONG).show();
                        progressDialog.hideProgress();
                        btn_add.setClickable(true);
                        edit_name.setEnabled(true);
                        edit_gov.setEnabled(true);
                        edit_phone.setEnabled(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("** err json", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressDialog.hideProgress();
                btn_add.setClickable(true);
                edit_name.setEnabled(true);
                edit_gov.setEnabled(true);
                edit_phone.setEnabled(true);
                // The class is compared exactly, so only those two error types get their own
                // messages; every other VolleyError shows try_again.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });


        // Uses a 60000 ms timeout. With a retry count below zero, Volley makes no further attempt
        // after the first one fails, so the backoff multiplier of 0 never applies.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(60000, -1, 0);
        jsonOblect.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonOblect);
    }
    //endregion

    //region Activitys
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 fills the first slot and code 2 the second. A cancelled picker or a null result
        // Intent is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String type = getContentResolver().getType(selectedImage);
            Log.e("** mimeType", String.valueOf(type));

            // The MIME type is matched by substring, so "image/png" and "image/jpeg" pass. A null
            // type or any other format shows the confirmImage toast and leaves the slot as it was.
            if (type != null && (type.contains("png") || type.contains("jpeg") || type.contains("jpg"))) {
                try {
                    // The picked URI is decoded through decodeUri. The same bitmap is shown in the
                    // preview and converted into the string that addRequest uploads.
                    Bitmap myBitmap = utilsFunctions.decodeUri(NewLineLand.this, selectedImage, 300);
                    image_user1.setVisibility(View.VISIBLE);
                    upload1.setVisibility(View.GONE);
                    image_user1.setImageBitmap(myBitmap);
                    txt_image1 = utilsFunctions.imageToString(myBitmap);
                    cancle1.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    // If decoding fails, the slot keeps its previous string and views, so an
                    // earlier pick or the upload icon stays as it was.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.confirmImage), Toast.LENGTH_LONG).show();
            }


        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Lowercasing makes the substring test below match upper-case MIME types for the
            // second slot.
            String mType = getContentResolver().getType(selectedImage).toLowerCase();

            if (mType.contains("png") || mType.contains("jpeg") || mType.contains("jpg")) {
                try {
                    Bitmap myBitmap = utilsFunctions.decodeUri(NewLineLand.this, selectedImage, 300);
                    image_user2.setVisibility(View.VISIBLE);
                    upload2.setVisibility(View.GONE);
                    image_user2.setImageBitmap(myBitmap);
                    txt_image2 = utilsFunctions.imageToString(myBitmap);
                    cancle2.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.confirmImage), Toast.LENGTH_LONG).show();
            }
        }
    }
    //endregion

    //region Printer
    private void printMobiwire() {
        try {
            // Paper status picks the branch. Status 0 is paired with the error dialog and the
            // no-paper toast, status 1 with the voltage check and the actual printing, and status
            // 2 with the error dialog.
            int paperStatus = p.getPaperStatus();

            switch (paperStatus) {
                case 0:
                    progressDialog.Diaolg_erro(NewLineLand.this);
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                case 1:
                    if (p.voltageCheck()) {

                        String currentDate = utilsFunctions.getCurrentDate();
                        String currentTime = utilsFunctions.getCurrentTime();
                        // The printed number is the gov text followed directly by the phone text;
                        // for example, "02" and "12345678" print as "0212345678".
                        String mobile = edit_gov.getText().toString() + edit_phone.getText().toString();
                        String name = edit_name.getText().toString();
                        printPhoto(R.drawable.logo_mobiwire);
                        p.printText("         " + "تعاقد خط ارضي", true);
                        p.printText("رقم التليفون  : " + mobile);
                        p.printText("الاسم  : " + name);

                        // Leaves out the operation line when the invoice id arrived as JSON null
                        // and was read as the text "null".
                        if (!operationID.equals("null"))
                            p.printText(" رقم العملية : " + operationID, true);

                        p.printText("-------------------------------", true);
                        p.printText("الوقت                       " + currentTime, true);
                        p.printText("التاريخ                 " + currentDate, true);
                        p.printText("اسم المركز : " + centerName, true);
                        p.printText("-------------------------------", true);
                        p.printText("             خدمة العملاء", true);
                        // On this printer the company phone and website are passed through reverse
                        // before printing, while the Bluetooth layout draws them unchanged.
                        p.printText("           " + utilsFunctions.reverse(companyData.getPhone()), true);
                        p.printText("         " + utilsFunctions.reverse(Info.Website), true);
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);


                    } else {
                        progressDialog.Diaolg_erro(NewLineLand.this);
                    }
                    break;
                case 2:
                    progressDialog.Diaolg_erro(NewLineLand.this);
            }
        } catch (Exception ex) {
            progressDialog.Diaolg_erro(NewLineLand.this);
        }
        // Reached after every switch outcome and after a caught exception, so once the wireless
        // path starts the user always lands on Result.
        Intent mainIntent = new Intent(this, Result.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);

    }

    /**
     * Decodes a drawable, converts it with Utils.decodeBitmap and sends the bytes with the
     * bitmap's pixel width and height. A missing resource or any exception is only logged, so the
     * text lines that follow still print.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bMap = BitmapFactory.decodeResource(getResources(), img);
            if (bMap != null) {
                byte[] bt = Utils.decodeBitmap(bMap);
                int bmpHeight = bMap.getHeight();
                int bmpWidth = bMap.getWidth();
                p.printImage( bt, bmpWidth,  bmpHeight);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Draws the Bluetooth receipt on a canvas as wide as the newimage drawable and 490 pixels
     * high, with the logo at the top left. The result is converted with convertGreyImg before it
     * is handed to printBluetooth. The newimage drawable is used only for its width.
     */
    public void generateImage() {
        Bitmap bitmap;
        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        bitmap = Bitmap.createBitmap(tempBitmap.getWidth(), 490, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        TextUtils textUtils = new TextUtils(canvas, this);

        textUtils.initCanvas(bitmap);

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_blutooth);

        try {
            canvas.drawBitmap(logo, 0, 0, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String currentDate = utilsFunctions.getCurrentDate();
        String currentTime = utilsFunctions.getCurrentTime();
        String mobile = edit_gov.getText().toString() + edit_phone.getText().toString();
        String name = edit_name.getText().toString();
        textUtils.setTextSize(22);
        // Rows are placed by vertical offset: the title at 170, then rows 30 pixels apart from 205
        // down to the website at 505. Adding a row means giving it its own offset and shifting the
        // rows below it.
        textUtils.drawTextCenter("تعاقد خط ارضي", 170);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("رقم التليفون : " + mobile, 205);
        textUtils.drawTextRight("الاسم : " + name, 235);
        textUtils.drawTextRight("رقم العملية : " + operationID, 265);
        textUtils.drawTextCenter("-----------------------------------------", 295);
        textUtils.drawTextRight("الوقت : " + currentTime, 325);
        textUtils.drawTextRight("التاريخ : " + currentDate, 355);
        textUtils.drawTextRight("اسم المركز : " + centerName, 385);
        textUtils.drawTextCenter("-----------------------------------------", 415);
        textUtils.drawTextCenter("خدمة العملاء", 445);
        textUtils.drawTextCenter(companyData.getPhone(), 475);
        textUtils.drawTextCenter(Info.Website, 505);

        Bitmap tempOutter = printerUtils.convertGreyImg(bitmap);

        printBluetooth(tempOutter);

    }

    private void printBluetooth(final Bitmap b) {
        // The print and a sleep run on an io thread; then the main-thread subscriber hides
        // progressPrint and opens Result. progressPrint must already exist, and printImage creates
        // it before calling generateImage.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The flag is checked and set on the background thread. A repeat call skips both
                // printing and the sleep but still reaches the subscriber, which opens Result.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // Keeps the progress dialog up for 12000 ms after printPicCode returns,
                        // before Result opens.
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
                        progressPrint.hideProgress();

                        Intent mainIntent = new Intent(NewLineLand.this, Result.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);

                    }
                });
    }

    /**
     * Implements the PrinterUtils.InterfacePrinter callback for the listener set in assign. It
     * shows a progress dialog, then builds and prints the Bluetooth receipt, which ends on Result.
     */
    @Override
    public void printImage() {
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        generateImage();
    }
    //endregion

    //region Destroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws if PrinterUtils.conn was never bound from this activity. The
            // exception is caught and logged so teardown still completes.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered on this context. The catch keeps onStop from failing in that case.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion
}
