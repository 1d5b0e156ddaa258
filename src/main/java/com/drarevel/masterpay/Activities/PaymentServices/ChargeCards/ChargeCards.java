/*
 * Sells prepaid charge cards for the network picked by the key_card extra. It loads that network's
 * card values, asks the server what the selected value costs, shows the cost in a confirm dialog,
 * then pays for the chosen number of cards and prints a receipt for each one. Control runs from
 * assign to getChargeCards, which fills the value spinner. The enquiry button leads to enquiry and
 * then showDialogEnquiry, and the dialog's yes button leads to payUsingCType or payWithoutCType.
 * Those fill arrayListCounter, then print through printMobiwire or through printImage,
 * generateImage and printBluetooth. The fields are shared state: enquiry sets the amounts the
 * payment sends, and printing overwrites code, CRSN, totalAmount and operationID for each card in
 * turn.
 */
package com.drarevel.masterpay.Activities.PaymentServices.ChargeCards;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.Adapter.CustomSpinnerAdapter;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Model.ChargeCards.CardCollection;
import com.drarevel.masterpay.Model.ChargeCards.CardCounter;
import com.drarevel.masterpay.Model.ChargeCards.CardsList.CardList;
import com.drarevel.masterpay.Model.ChargeCards.CardsList.ChargeCard;
import com.drarevel.masterpay.Model.ChargeCards.PayCards;
import com.drarevel.masterpay.Network.Api;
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
 * Implements InterfacePrinter so that PrinterUtils can reach printImage through the listener
 * registered in assign.
 */
public class ChargeCards extends BaseActivity implements PrinterUtils.InterfacePrinter {
    private LinearLayout back;
    private TextView typeNetwork, textTitle;
    private Spinner spinnerNum, spinner_value_cardCh;
    /**
     * Numeric form of the selected value spinner text, set on each enquiry click; the receipt
     * builders compare it against 3, 3.5, 5, 7 and 10 to pick their extra lines.
     */
    private Double valueCard;
    private Button btnEnquiry;
    /**
     * amount is the card value returned by enquiry; it is sent to the payment call and printed on
     * every receipt. centerName comes from the user session and is printed as the center line.
     */
    private String amount, centerName;
    /**
     * code and CRSN hold the charge code and serial of the card being printed, with dashes and
     * spaces stripped from the code. cType is the value of the selected CardList entry, used only
     * by payCardCtype. ServiceID is set from network_ID in setCompanyData.
     */
    private String CRSN, code, cType, totalAmount,
            cost, ServiceID;
    private UserData userData;

    private String printerType;
    private Api apiRetrofit;
    /**
     * progress covers network calls; progressPrint covers printing and is replaced with a new
     * instance by every printImage call.
     */
    private Progress progress, progressPrint;
    private String token, userID;
    private Dialog myDialog;
    /**
     * Kept as a field so the payment callbacks can re-enable the confirm button of the dialog that
     * started the payment.
     */
    private Button yes;

    private UtilsFunctions utilsFunctions;
    /**
     * Starts from the SpinnerPosition extra, is restored once the card list loads, and is
     * overwritten with the user's choice on each enquiry click.
     */
    private int SpinnerPosition;
    /**
     * Commission from the enquiry, shown in the dialog and sent back with the payment.
     */
    private String returns;
    /**
     * One entry for the card in the payment response's top-level fields, followed by one entry per
     * collection item marked Success. Both printing paths walk it in order.
     */
    private ArrayList<CardCounter> arrayListCounter;
    /**
     * countNum is the quantity text from spinnerNum ("1" to "5"), parsed to int by the payment
     * calls. typeService starts empty so that the equals checks in the yes handler work even when
     * no card list has loaded.
     */
    private String countNum, typeService = "";
    /**
     * values and arr_type are parallel: values[i] is arr_type[i].getKey(), so a spinner position
     * is also an index into arr_type.
     */
    private ArrayList<String> values;
    private ArrayList<CardList> arr_type;
    private String operationID;
    private int network_ID;
    /**
     * False when the enquiry reports the account cannot cover the total; showDialogEnquiry then
     * removes the confirm button.
     */
    private boolean BalancePayable;
    private CompanyData companyData;
    private PrinterUtils printerUtils;
    /**
     * index is the next card for printMobiwire and printCounter the next card for Bluetooth
     * printing. Both start at 0 and this class never resets either one.
     */
    private int index = 0, printCounter = 0;
    /**
     * Set while a Bluetooth print is in flight, so that printBluetooth's worker only prints when
     * no earlier print is still marked running.
     */
    private boolean checkIsPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_cards);
        // init must run before onClick, because the listeners attach to views that init looks up.
        init();
        onClick();
    }

    private void init() {
        back = findViewById(R.id.back);
        textTitle = findViewById(R.id.titleToolbar);
        btnEnquiry = findViewById(R.id.btn_showDetails_cardCh);
        typeNetwork = findViewById(R.id.typeNetwork);
        spinner_value_cardCh = findViewById(R.id.spinner_value_cardCh);
        spinnerNum = findViewById(R.id.spinnerNumCards);

        // Runs after the views are found, because setCompanyData writes into typeNetwork and
        // textTitle.
        assign();
    }

    private void assign() {
        apiRetrofit = Service.getService().creatRetrofite();
        progressPrint = new Progress(this);
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(this);
        printerUtils = new PrinterUtils(this);
        // Registers this activity as the callback target, so PrinterUtils can call printImage.
        printerUtils.setListner(this);

        // The order matters: getUserData supplies token and userID, and setCompanyData supplies
        // ServiceID. getChargeCards needs both, and it is reached only after setSpinnerNum.
        getUserData();
        setCompanyData();
        setSpinnerNum();

        // The card list is fetched only when online. Offline, the value spinner stays empty, but
        // progress is made anyway, since the enquiry button uses it once the connection is back.
        progress = new Progress(this);
        if (AppStatus.getInstance(this.getApplicationContext()).isOnline()) {
            progress.showProgress(false);
            getChargeCards();
        } else
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the session values once. printerType later decides whether receipts go to "wireless"
     * (the Printer singleton) or "bluetooth" (PrinterUtils).
     */
    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();
    }

    /**
     * Maps key_card 1 to 4 to a label and a service ID; for example, key_card 3 gives ServiceID
     * "43". Any other value leaves ServiceID null and the label untouched. SpinnerPosition falls
     * back to 0 when the extra is missing.
     */
    private void setCompanyData() {
        SpinnerPosition = getIntent().getIntExtra("SpinnerPosition", 0);
        network_ID = getIntent().getIntExtra("key_card", 0);
        if (network_ID == 1) {
            typeNetwork.setText(getResources().getString(R.string.card_vod));
            ServiceID = "10";
        } else if (network_ID == 2) {
            typeNetwork.setText(getResources().getString(R.string.card_orange));
            ServiceID = "42";
        } else if (network_ID == 3) {
            typeNetwork.setText(getResources().getString(R.string.card_etislat));
            ServiceID = "43";
        } else if (network_ID == 4) {
            typeNetwork.setText(getResources().getString(R.string.card_we));
            ServiceID = "44";
        }
        textTitle.setText(getResources().getString(R.string.Shipping_Cards));
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reopens ChargeCardsCategory on a cleared task instead of
                // finishing this activity.
                Intent intent = new Intent(ChargeCards.this, ChargeCardsCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(ChargeCards.this.getApplicationContext()).isOnline()) {
                    // Disabled until enquiry's callback re-enables it, on success or failure, so
                    // one tap sends only one enquiry at a time.
                    btnEnquiry.setClickable(false);
                    progress.showProgress(false);
                    // Concatenating with "" turns a missing selection (an empty card list) into
                    // the text "null" rather than a null reference.
                    String value = spinner_value_cardCh.getSelectedItem() + "";
                    valueCard = utilsFunctions.getDoubleFromString(value);
                    // The position is saved so a later reload of the card list reselects the same
                    // value.
                    SpinnerPosition = spinner_value_cardCh.getSelectedItemPosition();
                    enquiry();
                } else
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Offers the quantities 1 to 5. The selected text is parsed with Integer.parseInt when paying,
     * so only digit strings belong here.
     */
    private void setSpinnerNum() {
        ArrayList<String> values = new ArrayList<>();
        for (int x = 1; x <= 5; x++)
            values.add(x + "");
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, values);
        spinnerNum.setAdapter(adapter);
    }

    private void getChargeCards() {
        // Fetches the card values offered for ServiceID. Only a "Success" body fills the spinner;
        // any other response text leaves it as it was without a message.
        apiRetrofit.getChargeCards(token, userID, ServiceID).enqueue(new Callback<ChargeCard>() {
            @Override
            public void onResponse(Call<ChargeCard> call, Response<ChargeCard> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String response_ = response.body().getResponse();
                    //------------------------------------------- type_cardCharge  get successful
                    if (response_.equals("Success")) {

                        // The service type chooses the payment endpoint in the yes handler, and
                        // arr_type supplies cType for that endpoint.
                        typeService = response.body().getType();
                        arr_type = response.body().getCardList();
                        values = new ArrayList<>();
                        for (int i = 0; i < arr_type.size(); i++) {
                            values.add(arr_type.get(i).getKey());
                        }
                        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(ChargeCards.this, values);
                        // The adapter is new, so this notification has no earlier views to
                        // refresh. Setting the adapter is what shows the keys.
                        adapter.notifyDataSetChanged();
                        spinner_value_cardCh.setAdapter(adapter);
                        // Reselects the position passed in or last used, so returning here keeps
                        // the earlier card value.
                        spinner_value_cardCh.setSelection(SpinnerPosition);
                    }
                } else {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ChargeCard> call, Throwable t) {
                progress.hideProgress();
                // Maps the failure to a message: a timeout gets the connection text, a ServerError
                // the server-error text, and anything else a generic retry text.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void enquiry() {
        // The value goes out through Double.toString; for example, a spinner text "10" parsed to
        // 10.0 is sent as "10.0". The two trailing arguments are always empty here.
        apiRetrofit.enquiry("v2", valueCard.toString(), userID, token, ServiceID, "", "").enqueue(new Callback<ModelEnquiry>() {
            @Override
            public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                progress.hideProgress();
                    // Re-enabled before the body is checked, so every outcome, including logout,
                    // leaves the button usable again.
                    btnEnquiry.setClickable(true);
                if (response.isSuccessful() && response.body() != null) {
                    ModelEnquiry enq = response.body();
                    String result = enq.getResponse();
                    String message = enq.getMessage();

                    //------------------------------------------- enquiry successful
                    if (result.equals("Success")) {

                        // Stored in fields because showDialogEnquiry displays them and both
                        // payment calls send amount, totalAmount and returns back unchanged.
                        amount = enq.getAmountInServiceProvider();
                        cost = enq.getServiceCost();
                        returns = enq.getCommission();
                        totalAmount = enq.getEndUserPay();
                        BalancePayable = enq.getBalancePayable();

                        showDialogEnquiry();
                    } else if (result.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(ChargeCards.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Any other server outcome shows the server's own message.
                        Toast.makeText(ChargeCards.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                progress.hideProgress();
                btnEnquiry.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showDialogEnquiry() {
        // A new dialog is built for each enquiry, and the yes field is rebound to its button, so
        // the payment callbacks act on the newest dialog.
        myDialog = new Dialog(this);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_aircharge);

        TextView cardBalance = myDialog.findViewById(R.id.passport_bill);
        TextView commission = myDialog.findViewById(R.id.passport_commision);
        TextView amount_ = myDialog.findViewById(R.id.passport_serviceCost);
        TextView total = myDialog.findViewById(R.id.passport_totalCost);
        TextView textSpace = myDialog.findViewById(R.id.textSpace);
        TextView textSure = myDialog.findViewById(R.id.textSure);
        Button no = myDialog.findViewById(R.id.no);
        yes = myDialog.findViewById(R.id.yes);

        cardBalance.setText(amount);
        amount_.setText(cost);
        total.setText(totalAmount);
        commission.setText(returns);
        myDialog.show();
        // Without enough balance only the cancel button stays, relabelled with the
        // not-enough-credit text, so no payment can start from this dialog.
        if (!BalancePayable) {
            yes.setVisibility(View.GONE);
            textSpace.setVisibility(View.GONE);
            textSure.setVisibility(View.GONE);
            no.setText(getResources().getString(R.string.notenough_credit));
        }
        // The quantity is read once, when the dialog opens, and both payment calls use this
        // captured value.
        countNum = spinnerNum.getSelectedItem().toString();

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(ChargeCards.this.getApplicationContext()).isOnline()) {
                    // Disabled before the request, so a second tap cannot start a second payment;
                    // only the failure branches of the callbacks enable it again.
                    yes.setClickable(false);
                    progress.showProgress(false);
                    myDialog.dismiss();
                    // These five service types pay through payCardCtype with the selected card's
                    // value. Every other type, including the empty default, uses payCard.
                    if (typeService.equals("Cp") || typeService.equals("BEE") ||
                            typeService.equals("Momken") || typeService.equals("Masary") || typeService.equals("Smart")) {
                        // The selected item id is turned into an int through its string form and
                        // used as the index into arr_type, whose order matches the values shown.
                        long idSelected = spinner_value_cardCh.getSelectedItemId();
                        int idSelevtedInt = Integer.parseInt(idSelected + "");
                        cType = arr_type.get(idSelevtedInt).getValue();
                        payUsingCType();
                    } else {
                        payWithoutCType();
                    }
                } else {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                myDialog.dismiss();
            }
        });
    }

    private void payUsingCType() {
        // Sends cType with the enquiry's amount, total and commission, and the quantity parsed
        // from countNum. For example, a countNum of "3" is sent as 3.
        apiRetrofit.payCardCtype(cType, userID, token, ServiceID, "", amount, totalAmount, returns, Integer.parseInt(countNum)).enqueue(new Callback<PayCards>() {
            @Override
            public void onResponse(Call<PayCards> call, Response<PayCards> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String response_ = response.body().getResponse();
                    String message = response.body().getMessage();

                    //------------------------------------------- pay successful
                    if (response_.equals("Success")) {

                        // The top-level fields describe one card. Its code is copied without '-'
                        // or ' ', so "1234-5678 90" becomes "1234567890".
                        code = response.body().getChargeCode();
                        CRSN = response.body().getCardSerial();
                        operationID = response.body().getInvoiceId();
                        String code2 = "";

                        for (int i = 0; i < code.length(); i++) {
                            if (code.charAt(i) != '-' && code.charAt(i) != ' ')
                                code2 = code2 + code.charAt(i);
                        }
                        code = code2;
                        CardCounter info = new CardCounter();
                        info.setChargeCode(code);
                        info.setResponse(response_);
                        info.setCardSerial(CRSN);
                        // Every entry carries the enquiry's cost and total, not a per-card figure
                        // from the response.
                        info.setServiceCost(cost + "");
                        info.setTotalAmount(totalAmount + "");
                        info.setOperationID(operationID);

                        // A fresh list for each successful payment, so cards from an earlier
                        // payment are never reprinted.
                        arrayListCounter = new ArrayList<>();
                        arrayListCounter.add(info);

                        ArrayList<CardCollection> cardCountersInfos = new ArrayList<>();
                        cardCountersInfos = response.body().getCardCollection();
                        // Collection items whose response is not "Success" are dropped without a
                        // message, so fewer receipts than requested may print.
                        for (int i = 0; i < cardCountersInfos.size(); i++) {
                            CardCounter infos = new CardCounter();
                            CardCollection cardCollection = cardCountersInfos.get(i);
                            String response_Count = cardCollection.getResponse();
                            if (response_Count.equals("Success")) {
                                infos.setMessage(cardCollection.getMessage());
                                infos.setResponse(cardCollection.getResponse());
                                infos.setCardSerial(cardCollection.getCardSerial());
                                infos.setOperationNumber(cardCollection.getOperationNumber());
                                infos.setNumberOfCount(cardCollection.getNumberOfCount());
                                infos.setOperationID(cardCollection.getInvoiceId());
                                infos.setServiceCost(cost + "");
                                infos.setTotalAmount(totalAmount + "");
                                String code = cardCollection.getChargeCode();
                                String code3 = "";
                                // The same stripping as for the top-level code, applied to each
                                // extra card.
                                for (int x = 0; x < code.length(); x++) {
                                    if (code.charAt(x) != '-' && code.charAt(x) != ' ')
                                        code3 = code3 + code.charAt(x);
                                }

                                infos.setChargeCode(code3);
                                arrayListCounter.add(infos);
                            }
                        }
                        Toast.makeText(ChargeCards.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                        // "wireless" prints right away starting at index; "bluetooth" hands over
                        // to PrinterUtils. Any other printer type prints nothing and stays on this
                        // screen.
                        if (printerType.equals("wireless")) {
                            progressPrint.showProgress(true);
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }

                    } else if (response_.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(ChargeCards.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Business errors show the server message and re-enable confirm, so the
                        // user can retry from the same dialog.
                        Toast.makeText(ChargeCards.this, message, Toast.LENGTH_SHORT).show();
                        yes.setClickable(true);
                    }
                } else {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                    yes.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<PayCards> call, Throwable t) {
                // Network failures re-enable confirm as well; the dialog was already dismissed
                // when the payment started.
                progress.hideProgress();
                yes.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Follows the same steps as payUsingCType but calls payCard, which takes no cType. It also
     * creates arrayListCounter before reading the response fields.
     */
    private void payWithoutCType() {
        apiRetrofit.payCard(userID, token, ServiceID, "",
                amount, totalAmount, returns, Integer.parseInt(countNum)).enqueue(new Callback<PayCards>() {
            @Override
            public void onResponse(Call<PayCards> call, Response<PayCards> response) {
                progress.hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    String response_ = response.body().getResponse();
                    String message = response.body().getMessage();

                    //------------------------------------------- pay successful
                    if (response_.equals("Success")) {

                        // Replaced on every successful payment, so printing covers only this
                        // payment's cards.
                        arrayListCounter = new ArrayList<>();
                        code = response.body().getChargeCode();
                        CRSN = response.body().getCardSerial();
                        operationID = response.body().getInvoiceId();
                        String code2 = "";
                        for (int i = 0; i < code.length(); i++) {
                            if (code.charAt(i) != '-' && code.charAt(i) != ' ')
                                code2 = code2 + code.charAt(i);
                        }
                        code = code2;
                        CardCounter info = new CardCounter();
                        info.setChargeCode(code);
                        info.setResponse(response_);
                        info.setCardSerial(CRSN);
                        info.setServiceCost(cost + "");
                        info.setTotalAmount(totalAmount + "");
                        info.setOperationID(operationID);
                        arrayListCounter.add(info);

                        ArrayList<CardCollection> cardCountersInfos = new ArrayList<>();
                        cardCountersInfos = response.body().getCardCollection();
                        // As in payUsingCType, only collection items marked "Success" become
                        // receipts, in the order the server returned them.
                        for (int i = 0; i < cardCountersInfos.size(); i++) {
                            CardCounter infos = new CardCounter();
                            CardCollection cardCollection = cardCountersInfos.get(i);
                            String response_Count = cardCollection.getResponse();
                            if (response_Count.equals("Success")) {
                                infos.setMessage(cardCollection.getMessage());
                                infos.setResponse(cardCollection.getResponse());
                                infos.setCardSerial(cardCollection.getCardSerial());
                                infos.setOperationNumber(cardCollection.getOperationNumber());
                                infos.setNumberOfCount(cardCollection.getNumberOfCount());
                                infos.setOperationID(cardCollection.getInvoiceId());
                                infos.setServiceCost(cost + "");
                                infos.setTotalAmount(totalAmount + "");
                                String code = cardCollection.getChargeCode();
                                String code3 = "";
                                for (int x = 0; x < code.length(); x++) {
                                    if (code.charAt(x) != '-' && code.charAt(x) != ' ')
                                        code3 = code3 + code.charAt(x);
                                }

                                infos.setChargeCode(code3);
                                arrayListCounter.add(infos);
                            }
                        }

                        Toast.makeText(ChargeCards.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                        // Same choice of printing path as in payUsingCType.
                        if (printerType.equals("wireless")) {
                            progressPrint.showProgress(true);
                            printMobiwire();
                        } else if (printerType.equals("bluetooth")) {
                            printerUtils.setBluetooth();
                        }

                    } else if (response_.equals("Error") && message.equals("Invalied SecretKey ")) {
                        userData.logout();
                        Intent intent = new Intent(ChargeCards.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ChargeCards.this, message, Toast.LENGTH_SHORT).show();
                        yes.setClickable(true);
                    }
                } else {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                    yes.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<PayCards> call, Throwable t) {
                progress.hideProgress();
                yes.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeCards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Prints the card at index on the Printer singleton, then schedules itself for the next card,
     * or opens Result after the last one. Each call prints at most one receipt.
     */
    private void printMobiwire() {
        //*......... print mobiwire
        Printer printer = Printer.getInstance();
        try {
            int i = printer.getPaperStatus();
            // only paper statuses 0 and 1 go on to printing
            boolean printable = true;
            switch (i) {
                case 0:
                    progress.Diaolg_erro(ChargeCards.this);
                    Toast.makeText(this, getResources().getString(R.string.nopaper), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    break;
                case 2:
                    progress.Diaolg_erro(ChargeCards.this);
                    printable = false;
                    break;
                default:
                    printable = false;
            }

            if (printable) {
                // A failed voltage check shows the error dialog and skips this receipt. The
                // scheduling after the try still moves on to the next card.
                if (printer.voltageCheck()) {
                    String date = utilsFunctions.getCurrentDate();
                    String time = utilsFunctions.getCurrentTime();
                    String nameNetwork, note;
                    // The closing note depends on network and value. valueCard is unboxed for each
                    // ==, so 5.0 matches 5; values with no special case get the one-line note.
                    if (network_ID == 1) {
                        nameNetwork = "كارت فودافون";
                        if (valueCard == 5) {
                            note = "لشحن رصيد   # كود الشحن *858* \n" +
                                    "لشحن 160 مكس صالحة لمدة 3 ايام \n" +
                                    "# كود الشحن *1*858* \n" +
                                    "لشحن 160 دقيقة صالحة لمدة 3 ايام \n" +
                                    "# كود الشحن *2*858* \n";

                        } else if (valueCard == 10) {
                            note = "لشحن رصيد   # كود الشحن *858* \n" +
                                    "لشحن 450 مكس صالحة لمدة 3 ايام \n" +
                                    "# كود الشحن *1*858* \n" +
                                    "لشحن 450 دقيقة صالحة لمدة 3 ايام \n" +
                                    "# كود الشحن *2*858* \n";
                        } else {
                            note = "للشحن اضغط : # كود الشحن *858* ";
                        }
                    } else if (network_ID == 2) {
                        nameNetwork = "كارت أورنج";
                        note = "للشحن اضغط : # كود الشحن *102# ";
                    } else if (network_ID == 3) {
                        nameNetwork = "كارت اتصالات";
                        if (valueCard == 5) {
                            note = "لشحن رصيد   # كود الشحن *556* \n" +
                                    "لشحن 160 مكس صالحة لمدة 2 ايام \n" +
                                    "# كود الشحن *1*556* \n" +
                                    "لشحن 160 دقيقة صالحة لمدة 2 ايام \n" +
                                    "# كود الشحن *2*556* \n";
                        } else if (valueCard == 7) {
                            note = "لشحن رصيد   # كود الشحن *556* \n" +
                                    "لشحن 300 مكس صالحة لمدة 7 ايام \n" +
                                    "# كود الشحن *1*556* \n" +
                                    "لشحن 300 دقيقة صالحة لمدة 7 ايام \n" +
                                    "# كود الشحن *2*556* \n";
                        } else if (valueCard == 10) {
                            note = "لشحن رصيد   # كود الشحن *556* \n" +
                                    "لشحن 450 مكس صالحة لمدة 7 ايام \n" +
                                    "# كود الشحن *1*556* \n" +
                                    "لشحن 450 دقيقة صالحة لمدة 7 ايام \n" +
                                    "# كود الشحن *2*556* \n";
                        } else {
                            note = "للشحن اضغط : # كود الشحن *556* ";
                        }
                    } else if (network_ID == 4) {
                        nameNetwork = "كارت  وي";
                        note = "للشحن اضغط : # كود الشحن *555* ";

                    } else {
                        nameNetwork = "";
                        note = "";
                    }
                    // The shared fields are overwritten with the card at index before printing, so
                    // after the loop they hold the last card's data. amount keeps the card value
                    // from the enquiry, which is the same for every card.
                    code = arrayListCounter.get(index).getChargeCode();
                    CRSN = arrayListCounter.get(index).getCardSerial();
                    totalAmount = arrayListCounter.get(index).getTotalAmount();
                    operationID = arrayListCounter.get(index).getOperationID();

                    printer.printPhoto(R.drawable.logo_mobiwire, ChargeCards.this);
                    printer.printTextCenter(nameNetwork, false);
                    printer.printText("رقم الكارت", true);
                    printer.printText(code, 2);
                    printer.printText("رقم المسلسل : " + CRSN, true);
                    printer.printText("قيمة الشحن : " + amount, true);
                    printer.printText("اجمالي التكلفة : " + totalAmount, true);
                    // The receipt leaves out the operation line when the server sent the literal
                    // text "null" as the invoice id.
                    if (!operationID.equals("null")) {
                        printer.printText("رقم العملية : " + operationID, true);

                    }
                    printer.printText("--------------------------------", true);
                    printer.printText("الوقت : " + time, true);
                    printer.printText("التاريخ : " + date, true);
                    printer.printText("اسم المركز : " + centerName, true);
                    printer.printText(note, true);
                    printer.printText("--------------------------------", true);
                    printer.printTextCenter("خدمة العملاء", false);
                    // The phone and website pass through reverse before printing.
                    printer.printTextCenter(utilsFunctions.reverse(companyData.getPhone()), true);
                    printer.printTextCenter(utilsFunctions.reverse(Info.Website), true);
                    // The text below is printed as is when judged Arabic, and reversed otherwise,
                    // like the phone and website above.
                    if (utilsFunctions.isProbablyArabic(companyData.getTextBelow()))
                        printer.printTextCenter(companyData.getTextBelow(), true);
                    else
                        printer.printTextCenter(utilsFunctions.reverse(companyData.getTextBelow()), true);

                    // Three empty lines close the receipt.
                    printer.printText("", true);
                    printer.printText("", true);
                    printer.printText("", true);
                } else {
                    progress.Diaolg_erro(ChargeCards.this);
                }
            }

        } catch (Exception e) {
            // Any exception while printing, such as a missing card entry, shows the error dialog
            // and logs the exception instead of crashing the activity.
            progress.Diaolg_erro(ChargeCards.this);
            Log.e("**err", e.toString());
        }

        // Each further card is printed 5000 ms later with the next index, posted to the main
        // thread so that it stays free and the print progress shows meanwhile. Three cards add
        // 10 s of waiting.
        if (index < arrayListCounter.size() - 1) {
            // The Handler is created on the main thread, so the next print also runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    index++;
                    printMobiwire();
                }
            }, 5000);
        } else {
            // After the last card, the print progress closes and Result opens on a cleared task.
            progressPrint.hideProgress();
            Intent intent = new Intent(ChargeCards.this, Result.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /*..............................   print Bluetooth ............................*/
    public void generateImage() {
        String nameNetwork, mainCode, code1, note, note2, titleService;
        boolean codeValueDifferAmount = false;
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        // Each case sets all six strings, so they are assigned on every path before drawing. The
        // default case blanks them for an unknown network_ID.
        switch (network_ID) {
            case 1:
                nameNetwork = "كارت فودافون";
                if (valueCard == 5) {
                    titleService = "لشحن 160د قيقة لكل الشبكات صالحة";
                    code1 = "*858*1*code# لمدة 3 ايام";
                    note2 = "لشحن 160 فلكس صالحة لمدة 3 ايام";
                    note = "*858*2*code#";
                    mainCode = "*858*code# لشحن رصيد";
                    codeValueDifferAmount = true;
                } else if (valueCard == 10) {
                    titleService = "لشحن 450د قيقة لكل الشبكات صالحة";
                    code1 = "*858*1*code# لمدة 7 ايام";
                    note2 = "لشحن 450 فلكس صالحة لمدة 7 ايام";
                    note = "*858*2*code#";
                    mainCode = "*858*code# لشحن رصيد";
                    codeValueDifferAmount = true;
                } else {
                    titleService = "";
                    code1 = "";
                    note2 = "";
                    note = "";
                    mainCode = "*858*code# : للشحن اضغط ";
                }
                break;
            case 2:
                nameNetwork = "كارت أورنج";
                titleService = "";
                code1 = "";
                note2 = "";
                note = "";
                mainCode = "للشحن اضغط : # كود الشحن *102# ";
                break;
            case 3:
                nameNetwork = "كارت اتصالات";
                if (valueCard == 5) {
                    note = "*556*2*code#";
                    mainCode = "*556*code# لشحن رصيد";
                    code1 = "*556*1*code#";
                    titleService = "لشحن 160 مكس صالحة لمدة 3 ايام";
                    note2 = "لشحن 160 دقيقة صالحة لمدة 3 ايام";
                    codeValueDifferAmount = true;
                } else if (valueCard == 7) {
                    note = "*556*2*code#";
                    mainCode = "*556*code# لشحن رصيد";
                    code1 = "*556*1*code#";
                    titleService = "لشحن 300 مكس صالحة لمدة 3 ايام";
                    note2 = "لشحن 300 دقيقة صالحة لمدة 3 ايام";
                    codeValueDifferAmount = true;
                } else if (valueCard == 3 || valueCard == 3.5) {
                    note = "";
                    mainCode = "*556*code# لشحن رصيد";
                    code1 = "";
                    titleService = "";
                    note2 = "";
                } else if (valueCard == 10) {
                    note = "*556*2*code#";
                    titleService = "لشحن 450 مكس صالحة لمدة 7 ايام";
                    note2 = "لشحن 450 دقيقة صالحة لمدة 7 ايام";
                    mainCode = "*556*code# لشحن رصيد";
                    code1 = "*556*1*code#";
                    codeValueDifferAmount = true;

                } else {
                    titleService = "";
                    code1 = "";
                    note2 = "";
                    note = "";
                    mainCode = "*556*code# : للشحن اضغط ";
                }
                break;
            case 4:
                nameNetwork = "كارت وي";
                titleService = "";
                code1 = "";
                note2 = "";
                note = "";
                mainCode = "للشحن اضغط : # كود الشحن *555* ";
                break;
            default:
                titleService = "";
                code1 = "";
                note2 = "";
                note = "";
                mainCode = "";
                nameNetwork = "";
        }

        // The bitmap is taller exactly when the extended note block is drawn;
        // codeValueDifferAmount is set for the same network and value pairs that the layout below
        // treats as extended.
        int sizeY = codeValueDifferAmount ? 830 : 680;
        Bitmap emptyBitmap = Bitmap.createBitmap(icon.getWidth(), sizeY,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(emptyBitmap);
        // All following drawing goes through TextUtils onto this canvas, using y offsets in pixels
        // from the top of the bitmap.
        TextUtils textUtils = new TextUtils(canvas, this);

        textUtils.initCanvas(emptyBitmap);
        textUtils.drawImage(emptyBitmap.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();

        // The header lines sit at fixed heights from 170 to 412, with text sizes set before each
        // group.
        textUtils.setTextSize(22);
        textUtils.drawTextCenter(nameNetwork, 170);
        textUtils.drawTextCenter("-----------------------------------------", 200);
        textUtils.setTextSize(25);
        textUtils.drawTextCenter("كود الشحن", 230);
        textUtils.setTextSize(25);
        textUtils.drawTextCenter(code, 260);
        textUtils.drawTextCenter("-----------------------------------------", 290);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("رقم المسلسل : " + CRSN, 320);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("قيمة الكارت : " + amount, 350);
        textUtils.setTextSize(20);
        textUtils.drawTextRight("اجمالي التكلفة : " + totalAmount, 380);
        textUtils.drawTextRight("رقم العملية : " + operationID, 412);

        // vertical position where the footer starts
        int y;
        // The extended block is six lines at 30-pixel steps from 442, so the footer starts at 622.
        // For example, network 3 with value 7 takes this branch, while network 3 with value 3
        // draws one line at 442 and starts the footer at 472.
        if (network_ID == 3) {
            if (valueCard == 10 || valueCard == 5 || valueCard == 7) {
                textUtils.drawTextCenter("-----------------------------------------", 442);
                textUtils.drawTextCenter(mainCode, 442 + 30);
                textUtils.drawTextCenter(titleService, 442 + 60);
                textUtils.drawTextCenter(code1, 442 + 90);
                textUtils.drawTextCenter(note2, 442 + 120);
                textUtils.drawTextCenter(note, 442 + 150);
                y = 622;
            } else {
                textUtils.drawTextCenter(mainCode, 442);
                y = 472;
            }
        } else if (network_ID == 1) {
            if (valueCard == 5 || valueCard == 10) {
                textUtils.drawTextCenter("-----------------------------------------", 442);
                textUtils.drawTextCenter(mainCode, 442 + 30);
                textUtils.drawTextCenter(titleService, 442 + 60);
                textUtils.drawTextCenter(code1, 442 + 90);
                textUtils.drawTextCenter(note2, 442 + 120);
                textUtils.drawTextCenter(note, 442 + 150);
                y = 622;
            } else {
                textUtils.drawTextCenter(mainCode, 442);
                y = 472;
            }
        } else {
            textUtils.drawTextCenter(mainCode, 442);
            y = 472;
        }
        // The footer is laid out relative to y, so it follows directly after whichever block was
        // drawn.
        textUtils.drawTextCenter("-----------------------------------------", y);
        textUtils.drawTextRight("الوقت : " + time, y + 30);
        textUtils.drawTextRight("التاريخ : " + date, y + 60);
        textUtils.drawTextRight("اسم المركز : " + centerName, y + 90);
        textUtils.drawTextCenter("-----------------------------------------", y + 120);
        textUtils.drawTextCenter("خدمة العملاء", y + 150);
        textUtils.drawTextCenter(companyData.getPhone(), y + 180);
        textUtils.drawTextCenter(Info.Website, y + 210);
        textUtils.setTextSize(18);
        textUtils.drawTextCenter(companyData.getTextBelow(), y + 240);
        // The colour bitmap is converted to grey before it is sent.
        printBluetooth(printerUtils.convertGreyImg(emptyBitmap));
    }

    private void printBluetooth(final Bitmap b) {
        // The print and a 15000 ms pause run on an io thread. The result then comes back on the
        // main thread, which moves to the next card or to Result.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only one print runs at a time. The flag is cleared on the main thread just
                // before the next card starts.
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        Thread.sleep(15000);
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
                        // printCounter now counts the cards already printed. For example, with
                        // three cards printImage runs for counters 0, 1 and 2, and Result opens
                        // after the third pause.
                        printCounter++;
                        if (printCounter < arrayListCounter.size()) {
                            // Cleared before printImage, so the next worker passes the guard and
                            // prints.
                            checkIsPrint = false;
                            printImage();
                        } else {
                            progressPrint.hideProgress();
                            Intent intent = new Intent(ChargeCards.this, Result.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinding throws when the printer service was never bound, for example when the
            // wireless printer was used. The exception is caught and only logged.
            unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistering throws when the receiver was never registered, and that case is caught
            // here too.
            unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printImage() {
        // A new progress instance is created and shown for every card, replacing the previous one.
        progressPrint = new Progress(this);
        progressPrint.showProgress(true);
        code = arrayListCounter.get(printCounter).getChargeCode();
        CRSN = arrayListCounter.get(printCounter).getCardSerial();
        operationID = arrayListCounter.get(printCounter).getOperationID();
        totalAmount = arrayListCounter.get(printCounter).getTotalAmount();
        generateImage();
    }
}
