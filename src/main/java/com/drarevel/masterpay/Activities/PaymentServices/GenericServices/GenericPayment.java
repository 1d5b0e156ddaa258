/*
 * Shows a bill fetched earlier (amounts, customer details and a list of name/value lines passed in
 * as Intent extras), lets the agent re-price it with a new amount, pays it, and then offers to
 * print a receipt. Startup runs onCreate → init → assign → getData → showDetails, which fills the
 * fields that the later steps share. The pay button sends those fields through paymentTotal. A
 * success stores the invoice id and opens print(), which either prints straight to the device
 * printer (printReciept2) or hands off to PrinterUtils over bluetooth, whose InterfacePrinter
 * callback draws one receipt bitmap. Both network calls share one lazily created Volley queue,
 * which is stopped in onDestroy.
 */
package com.drarevel.masterpay.Activities.PaymentServices.GenericServices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Adapter.AdapterItemExp;
import com.drarevel.masterpay.Model.ExpensesModel;
import com.drarevel.masterpay.Network.VolleyNetwork;
import com.drarevel.masterpay.Printer.PrinterBluetooth.PrinterUtils;
import com.drarevel.masterpay.Printer.PrinterBluetooth.TextUtils;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.CompanyData;
import com.drarevel.masterpay.Utils.Info;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.Utils;
import com.drarevel.masterpay.Utils.UtilsFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GenericPayment extends BaseActivity implements PrinterUtils.InterfacePrinter {
    Toolbar toolbar;
    private RecyclerView recycleDetails;
    private TextView textToolbar;
    private TextView labelNameText;
    TextView textTotalAmount;
    TextView textServiceCost;
    TextView textAmount;
    Button pay;
    TextView txtNumber;
    TextView txtCustomerName;
    String token;
    Progress CustomProgressDialog;
    /**
     * Printer route chosen in print(): "wireless" prints through the device Printer singleton,
     * "bluetooth" goes through PrinterUtils, and any other stored value prints nothing.
     */
    String type = "";
    SharedPreferences preferences;
    Dialog dialog;
    Button updateBill;
    private UtilsFunctions utilsFunctions;
    String NewServiceId;
    String details;
    String userID;
    private String fromWhere;
    String labelName;
    private String ServiceID;
    private String ServiceName;
    String AmountInServiceProvider;
    String Commission;
    String EndUserPay;
    String ServiceCost;
    String CustomerPhone;
    String CustomerName;
    String phone;
    String Param1;
    String Param2;
    String Param3;
    String Param4;
    String centerName;
    String CPRID;
    /**
     * Read from the Intent with a default of false, which hides the pay button until a re-pricing
     * shows the total fits LastCredit.
     */
    Boolean BalancePayable;
    /**
     * Credit limit as text. getServiceCost parses it and shows pay only when the new total is
     * strictly below it.
     */
    String LastCredit;
    /**
     * Holds the InvoiceId from a successful payment. Both receipt paths print it unless it is the
     * literal text "null".
     */
    String operationID = "";
    /**
     * Printed as the reference-number line whenever it isn't the literal text "null". It starts
     * empty, so that line is counted and drawn with no value unless something assigns it.
     */
    String transactionNumber = "";
    private CompanyData companyData;
    private ArrayList<ExpensesModel> listDetails;
    private AlertDialog alertDialog;
    private PrinterUtils printerUtils;
    String amountDialog = "";
    private CountDownTimer countDownTimer;
    /**
     * Passed through unchanged from the Intent into the PayInvoice body.
     */
    String PaymentPostBillInfo="";
    /**
     * Semicolon-separated "key : value;" text. It is sent as the payment Note and split on ';' to
     * print receipt lines when there are no detail items.
     */
    private String Notes = "";
    /**
     * Device printer singleton used by printReciept2 and printPhoto for the wireless route.
     */
    private Printer p = Printer.getInstance();
    private boolean enquirySession = true;
    /**
     * Created on first use by getRequestQueue and shared by the cost and payment requests, so
     * onDestroy can stop a single queue.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_generic_payment);
        // init binds every view and loads all the data before onClick attaches listeners to pay,
        // updateBill and the toolbar.
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbarGeneric);
        textToolbar = findViewById(R.id.serviceNameGeneric);
        recycleDetails = findViewById(R.id.recycleDetailsGeneric);
        txtCustomerName = findViewById(R.id.customerNameGeneric);
        txtNumber = findViewById(R.id.numberGeneric);
        textServiceCost = findViewById(R.id.serviceCostGeneric);
        textTotalAmount = findViewById(R.id.totalAmountGeneric);
        textAmount = findViewById(R.id.amountGeneric);
        pay = findViewById(R.id.payGeneric);
        updateBill = findViewById(R.id.updateBillGeneric);
        labelNameText = findViewById(R.id.labelNameGeneric);
        // assign runs after the views are bound because it sets the toolbar icon and title, and
        // getData writes into labels and button visibility.
        assign();
    }

    private void assign() {
        CustomProgressDialog = new Progress(this);
        companyData = new CompanyData(this);
        utilsFunctions = new UtilsFunctions();
        ServiceID = getIntent().getStringExtra("ServiceID");
        ServiceName = getIntent().getStringExtra("ServiceName");
        PaymentPostBillInfo = getIntent().getStringExtra("PaymentPostBillInfo");
        fromWhere = getIntent().getStringExtra("fromWhere");
        printerUtils = new PrinterUtils(this);
        // Registers this activity as the printer callback, so PrinterUtils can call printImage on
        // the bluetooth route.
        printerUtils.setListner(this);
        // English gets a left arrow and every other language code a right arrow, which follows the
        // reading direction.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        textToolbar.setText(ServiceName);
        preferences = getSharedPreferences("userinfo", 0);
        // A missing token or user id falls back to "0". That value is still sent in the requests
        // rather than being blocked here.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        centerName = preferences.getString("userName", "0");
        // The printer type defaults to "wireless" when it was never chosen.
        type = getSharedPreferences("userinfo", 0).getString("printerType", "wireless");
        getData();
    }

    private void getData() {
        AmountInServiceProvider = getIntent().getStringExtra("AmountInServiceProvider");
        Commission = getIntent().getStringExtra("Commission");
        // Amounts stay as the strings received. They are shown and sent as-is and only parsed to
        // numbers when the bill is re-priced.
        EndUserPay = getIntent().getStringExtra("EndUserPay");
        ServiceCost = getIntent().getStringExtra("ServiceCost");
        BalancePayable = getIntent().getBooleanExtra("BalancePayable", false);
        CustomerName = getIntent().getStringExtra("CustomerName");
        ServiceName = getIntent().getStringExtra("ServiceName");
        ServiceID = getIntent().getStringExtra("ServiceID");
        NewServiceId = getIntent().getStringExtra("NewServiceId");
        phone = getIntent().getStringExtra("Phone");
        CustomerPhone = getIntent().getStringExtra("CustomerPhone");
        Param1 = getIntent().getStringExtra("Param1");
        Param2 = getIntent().getStringExtra("Param2");
        Param3 = getIntent().getStringExtra("Param3");
        Param4 = getIntent().getStringExtra("Param4");
        CPRID = getIntent().getStringExtra("CPRID");
        LastCredit = getIntent().getStringExtra("LastCredit");
        details = getIntent().getStringExtra("jsonData");
        labelName = getIntent().getStringExtra("labelName");
        labelNameText.setText(labelName);
        // Whether the pay button shows at first depends only on the BalancePayable extra.
        if (BalancePayable) {
            pay.setVisibility(View.VISIBLE);
        } else {
            pay.setVisibility(View.GONE);
        }

        // Only these service IDs expose the update-bill button. For any other ID its visibility is
        // left as the layout sets it.
        if (ServiceID.equals("899") || ServiceID.equals("900") || ServiceID.equals("901") || ServiceID.equals("902") || ServiceID.equals("903") || ServiceID.equals("674")) {
            updateBill.setVisibility(View.VISIBLE);
        }
        showDetails();
    }

    private void showDetails() {
        // The list is rebuilt here. The Notes built below is appended to, so this method relies on
        // running only once, during onCreate.
        listDetails = new ArrayList<>();
        ExpensesModel model;
        try {
            // details must be a JSON array of objects holding "Name" and "value". On malformed
            // JSON the catch skips everything after this point, so the amount, cost, total and
            // phone labels stay empty.
            JSONArray array = new JSONArray(details);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object2 = array.getJSONObject(i);
                model = new ExpensesModel();
                model.setKey(object2.getString("Name"));
                model.setValue(object2.getString("value"));
                listDetails.add(model);
            }
            // Three cases, repeated in both receipt printers: use detail items if any exist, else
            // a CustomerName that isn't the text "null", else a fallback Notes built from the name
            // and the phone.
            if (listDetails.size() != 0) {
                AdapterItemExp adapterItem = new AdapterItemExp(GenericPayment.this, listDetails);
                recycleDetails.setLayoutManager(new LinearLayoutManager(GenericPayment.this));
                recycleDetails.setAdapter(adapterItem);
                recycleDetails.setVisibility(View.VISIBLE);
                txtCustomerName.setVisibility(View.GONE);
                // Example: items {Name:"A",value:"1"} and {Name:"B",value:"2"} make Notes "A : 1;B
                // : 2;". Each ';' later becomes one receipt line.
                for (int i = 0; i < listDetails.size(); i++)
                    Notes += listDetails.get(i).getKey() + " : " + listDetails.get(i).getValue() + ";";
            } else if (!CustomerName.equals("null")) {
                // Both ';' and '-' become line breaks for on-screen display. Only the label
                // text is changed; the stored CustomerName keeps its original form.
                txtCustomerName.setText(CustomerName.replace(";", "\n").replace("-", "\n"));
            } else {
                // With neither details nor a name, the label is hidden. Notes gets two
                // Arabic-labelled entries, the name text and the phone, so both the payment note
                // and the receipt still carry them.
                txtCustomerName.setVisibility(View.GONE);
                Notes = "الاسم:" + CustomerName + ";" + "رقم الوثيقة: " + phone + ";";
            }

            textAmount.setText(AmountInServiceProvider);
            textTotalAmount.setText(EndUserPay);
            textServiceCost.setText(ServiceCost);
            txtNumber.setText(phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation reopens the enquiry screen with its service id, name and origin,
                // clearing the task so this payment screen is not kept behind it.
                Intent intent = new Intent(GenericPayment.this, GenericEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", ServiceID);
                intent.putExtra("ServiceName", ServiceName);
                intent.putExtra("fromWhere", fromWhere);
                startActivity(intent);
            }
        });
        pay.setOnClickListener(view -> {
            // The progress shown here is hidden in each callback of paymentTotal's request.
            CustomProgressDialog.showProgress(false);
            paymentTotal(CustomerPhone, Param1, Param2, Param3, Param4, CPRID);
        });
        updateBill.setOnClickListener(view -> {
            // The edit dialog opens only when AppStatus reports the device online. Otherwise a
            // toast explains and nothing is requested.
            if (AppStatus.getInstance(getApplicationContext()).isOnline())
                showDialogEdit();
            else {
                Toast.makeText(GenericPayment.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a timer if one was set and stops the shared queue before the activity goes away.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    private RequestQueue getRequestQueue() {
        // One queue per activity, built on HurlStack with the socket factory from VolleyNetwork,
        // so both requests use the same transport.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this, new HurlStack(null, VolleyNetwork.createSslSocketFactory()));
        return requestQueue;
    }

    private void showDialogEdit() {
        // A plain untitled dialog with one amount field and one button. It is rebuilt on each
        // click of updateBill.
        dialog = new Dialog(GenericPayment.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_editvalue);
        dialog.show();

        Button btnValue = dialog.findViewById(R.id.btnNewValue_orange);
        EditText editValue = dialog.findViewById(R.id.editNewValue_orange);

        btnValue.setOnClickListener(view -> {
            amountDialog = editValue.getText().toString();
            // A fresh Progress is created for each re-pricing and replaces the field, so later
            // hideProgress calls act on this one.
            CustomProgressDialog = new Progress(GenericPayment.this);
            CustomProgressDialog.showProgress(false);
            dialog.dismiss();
            // The typed amount is re-priced under NewServiceId rather than ServiceID. Only the
            // displayed fields change, and paying still sends ServiceID.
            getServiceCost(amountDialog, NewServiceId);
        });
    }

    private void getServiceCost(final String value, String newserviceID) {
        RequestQueue requestQueue = getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the user id, the service id and the amount as typed. The session
            // token goes into the URL path instead.
            jsonObject.put("usid", userID);
            jsonObject.put("ServiceID", newserviceID);
            jsonObject.put("Amount", value);
        } catch (JSONException e) {
            e.printStackTrace();
            CustomProgressDialog.hideProgress();
        }
        JsonObjectRequest json = new JsonObjectRequest(Request.Method.POST, "https://payments.example//api/servicesapi/getserviceCost/" + token, jsonObject,
                response -> {
                    CustomProgressDialog.hideProgress();
                    try {
                        // A body that has a "status" field is treated as an auth failure. A
                        // missing field throws JSONException and sends control to the re-pricing
                        // branch below.
                        if (response.getString("status").equals("tookeen not found")) {
                            preferences = getSharedPreferences("userinfo", 0);
                            // Clears the stored credentials to "x" before opening Login, so the
                            // old token is not reused.
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            startActivity(new Intent(GenericPayment.this, Login.class));
                        } else {
                            Toast.makeText(this, "token error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // no "status" field: the response carries the new cost
                        try {
                            // Example: value "100" with Cost 5 and returns 2 sets ServiceCost
                            // "5.0", Commission "2.0" and EndUserPay "105.0". With LastCredit
                            // "500", 105 < 500, so pay becomes visible.
                            double returns = response.getDouble("returns");
                            double cost = response.getDouble("Cost");
                            // The entered amount may be a decimal such as "12.5". An empty or
                            // non-numeric field throws NumberFormatException, caught below.
                            double intValue = Double.parseDouble(value);
                            double sumValue = intValue + cost;
                            ServiceCost = "" + cost;
                            AmountInServiceProvider = value;
                            Commission = "" + returns;
                            EndUserPay = "" + sumValue;
                            textAmount.setText(AmountInServiceProvider);
                            textTotalAmount.setText(EndUserPay);
                            textServiceCost.setText(ServiceCost);
                            updateBill.setVisibility(View.VISIBLE);
                            // Uses a strict comparison, so a total exactly equal to the credit
                            // hides pay.
                            if (sumValue < Double.parseDouble(LastCredit)) {
                                pay.setVisibility(View.VISIBLE);
                            } else {
                                pay.setVisibility(View.GONE);
                            }
                        } catch (JSONException | NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, error -> {
            Log.e("** error cost", error.toString());
            CustomProgressDialog.hideProgress();
            // Errors are matched by exact class, so a subclass of TimeoutError or ServerError
            // falls through to the generic try-again toast.
            if (error.getClass().equals(TimeoutError.class)) {
                Toast.makeText(GenericPayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
            } else if (error.getClass().equals(ServerError.class)) {
                Toast.makeText(GenericPayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(GenericPayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(json);
    }

    /**
     * The pay request sends the shared fields rather than the arguments for most values: agent,
     * token, amounts and names come from the activity, and only the customer phone, the four
     * params and CPRID come from the caller.
     */
    private void paymentTotal(String customerPhone, String param1, String param2, String param3, String param4, String CPRID) {
        RequestQueue requestQueue = getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ServiceId", ServiceID);
            jsonObject.put("Phone", phone);
            jsonObject.put("AmountInServiceProvider", AmountInServiceProvider);
            jsonObject.put("ActualAmount", EndUserPay);
            jsonObject.put("Commission", Commission);
            jsonObject.put("CustomerName", CustomerName);
            jsonObject.put("PaymentPostBillInfo", PaymentPostBillInfo);
            jsonObject.put("CPRID", CPRID);
            jsonObject.put("CustomerPhone", customerPhone);
            // Notes as built in showDetails is sent as the payment's note.
            jsonObject.put("Note", Notes);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("Param1", param1);
            jsonObject1.put("Param2", param2);
            jsonObject1.put("Param3", param3);
            jsonObject1.put("Param4", param4);
            // The four extra parameters travel as a nested object under input_Param.
            jsonObject.put("input_Param", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
            CustomProgressDialog.hideProgress();
        }
        JsonObjectRequest json = new JsonObjectRequest(Request.Method.POST, "https://payments.example//api/PaymentMobServices/PayInvoice", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CustomProgressDialog.hideProgress();
                try {
                    String status = response.getString("Response");
                    // Only "Success" and "Error" are handled. Any other Response value just closes
                    // the progress.
                    if (status.equals("Success")) {
                        CustomProgressDialog.hideProgress();

                        Toast.makeText(GenericPayment.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                        // The invoice id must be stored before print(), because both receipt
                        // builders read operationID.
                        operationID = response.getString("InvoiceId");
                        print();
                    } else if (status.equals("Error")) {
                        String msg = response.getString("Message");
                        // The message is compared exactly, trailing space included. Any other
                        // error text is shown as a toast.
                        if (msg.equals("Invalied SecretKey ")) {
                            SharedPreferences sharedPreferences = getSharedPreferences("userinfo", 0);
                            sharedPreferences.edit().putString("usertoken", "x").apply();
                            sharedPreferences.edit().putString("userid", "x").apply();
                            // On an invalid key the credit is reset too, along with the token and
                            // id, before Login opens as a new task.
                            sharedPreferences.edit().putString("credit", "0").apply();

                            Intent intent = new Intent(GenericPayment.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else
                            Toast.makeText(GenericPayment.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CustomProgressDialog.hideProgress();
                Log.e("** err pay", error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(GenericPayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(GenericPayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(GenericPayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        final int DEFAULT_TIMEOUT = 50 * 1000;
        // 50-second timeout, and a negative retry count gives Volley no retry attempt, so each
        // payment POST goes out only once.
        json.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT, -1, 0.0F));
        requestQueue.add(json);
    }

    @Override
    public void printImage() {
        // The PrinterUtils callback, registered in assign. It builds and sends the bluetooth
        // receipt.
        generateImagePrint();
    }

    /**
     * Builds the bluetooth receipt as one bitmap. Height is 145 plus rows×30: 14 base rows for a
     * center name shorter than 17 characters, otherwise 15, plus one row for each detail line and
     * each optional line that is drawn.
     */
    public void generateImagePrint() {
        // Example: 3 detail items, operationID "123", an empty transactionNumber, a 20-character
        // website and a 10-character centerName give rows 3+1+1=5, h2=(14+5)×30=570 and
        // HEIGHT=145+570=715.
        int rows = !listDetails.isEmpty() ? listDetails.size() : (!CustomerName.equals("null") ? CustomerName.split(";").length : Notes.split(";").length);
        if (!operationID.equals("null"))
            rows++;
        if (!transactionNumber.equals("null"))
            rows++;
        if (Info.Website.length() > 35)
            rows++;
        int h2;
        if (centerName.length() < 17) { //check the center name length to increase the bitmap height
            h2 = calculateHeight(14 + rows, 30);
        } else {
            h2 = calculateHeight(15 + rows, 30);
        }
        int index = 145;
        index += h2;
        // The canvas width comes from this drawable, so the receipt is as wide as that image.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int HEIGHT = index;
        int WIDTH;
        WIDTH = bitmap.getWidth();

        // Drawn in ARGB_4444, then reduced to pure black and white by printerUtils.convertGreyImg
        // before sending.
        Bitmap myBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(myBitmap);

        TextUtils textUtils = new TextUtils(myCanvas, this);
        textUtils.initCanvas(myBitmap);
        textUtils.drawImage(myBitmap.getWidth());
        String curDate = GetCurrentDate();
        String curTime = GetCurrentTime();
        String serviceTitle = ServiceName; //title
        // Text starts at y=170 and every line below moves down 30 pixels. Each drawn line must
        // also be counted in rows above, or the text runs past HEIGHT.
        index = 170;
        textUtils.setTextSize(22);
        textUtils.drawTextCenter(serviceTitle, index);
        index += 35;

        // Uses the same three-way choice as showDetails, so the count of lines drawn matches the
        // count of rows taken above.
        if (!listDetails.isEmpty()) {
            for (int i = 0; i < listDetails.size(); i++) {
                textUtils.setTextSize(20);
                String itemName = listDetails.get(i).getKey() + " : " + listDetails.get(i).getValue();
                textUtils.drawTextRight(itemName, index);
                index += 30;
            }
        } else if (!CustomerName.equals("null")) {
            textUtils.setTextSize(18);
            // Unlike the on-screen label, the receipt splits the name only on ';', not on '-'.
            String[] splitString = CustomerName.split(";");
            for (String aSplitString : splitString) {
                textUtils.drawTextRight(aSplitString, index);
                index += 30;

            }
        } else {
            textUtils.setTextSize(18);
            String[] splitString = Notes.split(";");
            for (String aSplitString : splitString) {
                textUtils.drawTextRight(aSplitString, index);
                index += 30;

            }
        }
        textUtils.setTextSize(20);
        textUtils.drawTextRight(labelName + " : " + phone, index);
        index += 30;
        textUtils.drawTextRight("قيمة الفاتورة : " + AmountInServiceProvider, index);
        index += 30;
        textUtils.drawTextRight("تكلفة الخدمة : " + ServiceCost, index);
        index += 30;
        textUtils.drawTextRight("اجمالي التكلفة : " + EndUserPay, index);
        index += 30;
        if (!operationID.equals("null")) {
            textUtils.drawTextRight("رقم العملية : " + operationID, index);
            index += 30;
        }
        if (!transactionNumber.equals("null")) {
            textUtils.drawTextRight("الرقم المرجعي : " + transactionNumber, index);
            index += 30;

        }
        textUtils.drawTextCenter("-----------------------------------------", index);
        index += 30;
        textUtils.drawTextRight("الوقت : " + curTime, index);
        index += 30;
        textUtils.drawTextRight("التاريخ : " + curDate, index);
        index += 30;

        // Names longer than 17 characters are cut after the 17th character with a trailing hyphen,
        // and the rest goes on a centred second line. That second line is the 15th base row
        // reserved for the height.
        if (centerName.length() > 17) {
            textUtils.drawTextRight("اسم المركز : " + centerName.substring(0, 17) + "-", index);
            index += 30;
            textUtils.drawTextCenter(centerName.substring(17), index);
        } else {
            textUtils.drawTextRight("اسم المركز : " + centerName, index);
        }
        index += 30;
        textUtils.drawTextCenter("-----------------------------------------", index);
        index += 30;
        textUtils.drawTextCenter("خدمة العملاء : " + companyData.getPhone(), index);
        index += 30;
        // Same wrapping rule for the website at 35 characters. The extra row was counted in rows
        // above.
        if (Info.Website.length() > 35) {
            textUtils.drawTextRight(Info.Website.substring(0, 35) + "-", index);
            index += 30;
            textUtils.drawTextCenter(Info.Website.substring(35), index);
        } else {
            textUtils.drawTextRight(Info.Website, index);
        }

        Bitmap images = printerUtils.convertGreyImg(myBitmap);
        printBluetooth(images);


    }

    private void printBluetooth(final Bitmap b) {
        // The print runs on an IO thread. finish() runs on the main thread only after printPicCode
        // returns and a further 15 seconds have passed.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                printerUtils.printPicCode(b);
                try {
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        finish();
                    }
                });

    }

    public Bitmap convertGreyImg(Bitmap img) {
        // Thresholds a bitmap to black and white using only the red channel, compared against that
        // channel's average over all pixels.
        int width = img.getWidth();
        int height = img.getHeight();

        int[] pixels = new int[width * height];

        img.getPixels(pixels, 0, width, 0, 0, width, height);

        double rValue = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                rValue += (pixels[width * i + j] & 0x00FF0000) >> 16;
            }

        }
        // Integer average of the red values. Every pixel at or above it becomes white.
        int avg = (int) (rValue / (double) (width * height));

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey;
                // Example: with avg 128, red 200 gives 0xFFFFFFFF (white) and red 100 gives
                // 0xFF000000 (black). Green and blue are ignored.
                if (((pixels[width * i + j] & 0x00FF0000) >> 16) >= avg)
                    grey = 255;
                else
                    grey = 0;
                pixels[width * i + j] = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
            }

        }

        // The output is RGB_565, so no alpha survives. Every pixel was already set to opaque.
        Bitmap newImg = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newImg.setPixels(pixels, 0, width, 0, 0, width, height);
        return newImg;
    }

    public void Infodialog(String Message) {

        // The dialog cannot be dismissed without its button. Pressing it closes the dialog and
        // then shows the Progress error dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(Message);
        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                CustomProgressDialog.Diaolg_erro(GenericPayment.this);
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void findEdits(ViewGroup vg) {

        // Walks the view tree depth-first and clears the text of every EditText at any depth.
        int count = vg.getChildCount();

        for (int i = 0; i < count; i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup)
                findEdits((ViewGroup) v);
            else if (v instanceof EditText)
                ((EditText) v).setText("");

        }
    }

    public static boolean isProbablyArabic(String s) {
        // Steps by code point, so surrogate pairs are read whole. It returns true at the first
        // character in U+0600–U+06E0.
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }

    private String printReciept2() {

        try {
            // Paper status 0 and 2 show the error dialog and return without finishing. Status 1
            // prints only if the voltage check passes.
            int status = p.getPaperStatus();
            switch (status) {

                case 0:
                    CustomProgressDialog.Diaolg_erro(this);
                    return "No paper";

                case 1:
                    if (p.voltageCheck()) {
                        final String curDate = GetCurrentDate();
                        final String curTime = GetCurrentTime();
                        printPhoto(R.drawable.logo_mobiwire);

                        p.printTextCenter(ServiceName, true);
                        if (!listDetails.isEmpty()) {
                            for (int i = 0; i < listDetails.size(); i++) {
                                String itemName = listDetails.get(i).getKey() + " : " + listDetails.get(i).getValue();
                                p.printText(itemName, true);
                            }
                        } else if (!CustomerName.equals("null")) {
                            // Names containing Arabic characters print as-is. Other names have
                            // each ';' segment passed through reverse before printing.
                            if (isProbablyArabic(CustomerName)) {
                                String[] splitString = CustomerName.split(";");
                                for (String aSplitString : splitString) {
                                    p.printText(aSplitString, true);
                                }
                            } else {
                                String[] splitString = CustomerName.split(";");
                                for (String aSplitString : splitString) {
                                    p.printText(reverse(aSplitString), true);
                                }
                            }
                        } else {
                            String[] splitString = Notes.split(";");
                            for (String aSplitString : splitString) {
                                p.printText(aSplitString, true);
                            }
                        }
                        p.printText(labelName + " : " + phone, true);
                        p.printText("قيمة الفاتورة : " + AmountInServiceProvider, true);
                        p.printText("تكلفة الخدمة : " + ServiceCost, true);
                        p.printText("اجمالي التكلفة : " + EndUserPay, true);
                        if (!operationID.equals("null"))
                            p.printText("رقم العملية : " + operationID, true);
                        if (!transactionNumber.equals("null"))
                            p.printText("الرقم المرجعي : " + transactionNumber, true);
                        p.printText("-------------------------------", true);
                        p.printText("الوقت                       " + curTime, true);
                        p.printText("التاريخ                 " + curDate, true);
                        p.printText("اسم المركز : " + centerName, true);
                        p.printText("-------------------------------", true);
                        p.printTextCenter("خدمة العملاء : " + companyData.getPhone(), false);
                        // The footer text gets the same treatment: unchanged if it contains
                        // Arabic, otherwise reversed with UtilsFunctions.
                        if (utilsFunctions.isProbablyArabic(companyData.getTextBelow()))
                            p.printTextCenter(companyData.getTextBelow(), true);
                        else
                            p.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);
                    } else {
                        // Returns before finish(), so on low voltage the activity stays open and
                        // nothing is printed.
                        return "Low baterry";
                    }
                    break;

                case 2:
                    CustomProgressDialog.Diaolg_erro(this);
                    return "Printing error";
            }
        } catch (Exception e) {
            // After an exception, or a status outside 0–2, control reaches finish() and returns
            // "success". print() does not use the returned text.
            CustomProgressDialog.Diaolg_erro(this);
            Log.e("**err", e.toString());
        }
        finish();
        return "success";
    }

    public String GetCurrentDate() {
        Date currentDate = new Date();
        // Locale.US keeps ASCII digits in yyyy-MM-dd whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(currentDate.getTime());
    }


    public String GetCurrentTime() {
        Date currentTime = new Date();
        // Uses the 24-hour HH:mm format, with ASCII digits for the same reason as the date.
        return new SimpleDateFormat("HH:mm", Locale.US).format(currentTime.getTime());
    }

    public String reverse(final String Username) {

        // Reverses the bytes of the platform default encoding, not the characters. For ASCII text
        // "AB-12" becomes "21-BA".
        byte[] arr = Username.getBytes();
        byte[] temp = new byte[arr.length];

        for (int f = 0; f < arr.length; f++)
            temp[f] = arr[arr.length - f - 1];

        return new String(temp);
    }

    public void printPhoto(int image) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), image);
            if (bmp != null) {
                // Utils.decodeBitmap turns the drawable into the byte form that Printer.printImage
                // takes with the width and height. A failed decode only logs.
                byte[] command = Utils.decodeBitmap(bmp);
                int h = bmp.getHeight();
                int w = bmp.getWidth();
                p.printImage(command, w, h);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }


    private void print() {

        androidx.appcompat.app.AlertDialog alert = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.donePrint))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Yes" prints by the saved printer type. On the bluetooth route the
                        // receipt follows when PrinterUtils calls back printImage.
                        if (type.equals("wireless"))
                            printReciept2();
                        else if (type.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "No" opens Result with the service id and clears the task, so the paid
                        // bill screen cannot be returned to.
                        Intent intent = new Intent(GenericPayment.this, Result.class);
                        intent.putExtra("keyR", ServiceID);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }).show();
        alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.appColor));
        alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appColor));

        Button positiveButton = alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
        positiveButton.setBackgroundResource(R.drawable.button);
        Button negativeButton = alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setBackgroundResource(R.drawable.button);

        // Both buttons share one LayoutParams with a 10-pixel margin on each side. They are styled
        // after show(), because getButton returns them only once the dialog exists.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(10, 0, 10, 0);
        alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setLayoutParams(layoutParams);
        alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setLayoutParams(layoutParams);
    }

    private int calculateHeight(int x, int y) {
        // Pixel height for x rows of y pixels each. The receipt uses 30-pixel rows, so 19 rows
        // give 570.
        return x * y;
    }

}
