/*
 * Collects a food bank donation. The user picks a donation type from a spinner, which fixes the
 * amount for most types, enters a name and phone, and asks the server for a quote. The enquiry
 * response fills shared fields (provider amount, commission, service cost, total and whether the
 * balance covers it). A confirmation dialog shows those fields and pay() sends them back, so an
 * enquiry must succeed before payment. After a successful payment the receipt is printed as text
 * on the built-in printer, or drawn onto a bitmap and printed on a background thread for
 * Bluetooth. Both printing paths end by opening the Result activity.
 */
package com.drarevel.masterpay.Fragments.Donations;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements PrinterUtils.InterfacePrinter so the PrinterUtils created in assign can call
 * printImage on this fragment. The host must call setListener before the back button is pressed,
 * because itemClick is set nowhere else.
 */
public class FrgFoodBank extends Fragment implements PrinterUtils.InterfacePrinter {
    private TextView textTitle;
    private LinearLayout back;
    private Spinner spinner_food_bank;
    private Button btnEnquiry, sendRequest;
    private EditText valueDonations, nameDonation, phoneDonation;
    private ArrayList<String> types;
    /**
     * ServiceID is fixed; it is sent with both the enquiry and the payment, and the wireless path
     * passes it to Result. Provirder holds the one-based spinner position as text and ProviderName
     * holds the selected label; both go with the payment. valueCharge is the provider amount
     * returned by the enquiry.
     */
    private String ProviderName, Provirder, ServiceID = "28", valueCharge;
    /**
     * The cost fields are filled only by a successful enquiry and are read by the dialog, the
     * payment call and both receipts. name and phone are captured on the enquiry click, so edits
     * made after it do not reach the payment. userID, token, centerName and printerType are read
     * once from UserData in getUserData.
     */
    private String ServiceCost, Commision, TotalAmount, name, phone, shippingValue, userID, token, operationID, centerName, printerType;
    /**
     * progress is created in the enquiry click and reused by the payment, so pay must not run
     * before an enquiry. progressPrint is created only in printImage and is hidden when the
     * Bluetooth print completes.
     */
    private Progress progress, progressPrint;
    private Click_Foodbank itemClick;
    private UserData userData;
    private boolean BalancePayable;
    private UtilsFunctions utilsFunctions;
    private CompanyData companyData;
    private PrinterUtils printerUtils;
    /**
     * Singleton used only by the wireless printing path, in printMobiwire and printPhoto.
     */
    private Printer printer = Printer.getInstance();
    /**
     * Guards printBluetooth. Once it is set, later print calls on this instance skip the printer
     * but still open Result.
     */
    private boolean checkIsPrint = false;
    private Subscription printSubscription;

    public FrgFoodBank() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_food_bank, container, false);
        // init must run before onClick: the listeners are attached to views that init looks up,
        // and onItemSelected indexes the types list that init fills.
        init(view);
        onClick();

        return view;
    }

    private void init(View v) {
        textTitle = (TextView) v.findViewById(R.id.titleToolbar);
        back = (LinearLayout) v.findViewById(R.id.back);
        spinner_food_bank = (Spinner) v.findViewById(R.id.spinner_food_bank);
        btnEnquiry = (Button) v.findViewById(R.id.enquiry_food_bank);
        valueDonations = (EditText) v.findViewById(R.id.valueOf_donations_foodBank);
        nameDonation = (EditText) v.findViewById(R.id.name_in_foodbank);
        phoneDonation = (EditText) v.findViewById(R.id.phone_in_foodBank);
        // Runs after the lookups above, since it sets the title and fills the spinner from the
        // found views.
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.Food_Bank_donations));
        utilsFunctions = new UtilsFunctions();
        companyData = new CompanyData(getActivity());
        printerUtils = new PrinterUtils(getActivity());
        // Registers this fragment so PrinterUtils can call printImage for the Bluetooth path.
        printerUtils.setListner(this);
        getUserData();
        setTypes();
    }

    private void onClick() {
        spinner_food_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Positions are zero-based but the provider code is one-based. Selecting the
                // fourth item (position 3) sends Provirder "4" with the payment.
                Provirder = position + 1 + "";
                ProviderName = types.get(position);
                // Positions 0 to 5 and 10 lock the amount field to a fixed value. Positions 6 to 9
                // clear it and let the user type a number. The order of these cases must match the
                // order in which setTypes adds labels, since both are indexed by position.
                if (position == 0) {
                    valueDonations.setText("150");
                    valueDonations.setFocusableInTouchMode(false);
                    valueDonations.setEnabled(false);
                    // The shippingValue set here is only a preview. The enquiry click re-reads it
                    // from the field, so the field text is what the server receives.
                    shippingValue = "150";
                } else if (position == 1) {
                    valueDonations.setText("130");
                    valueDonations.setFocusableInTouchMode(false);
                    valueDonations.setEnabled(false);
                    shippingValue = "130";
                } else if (position == 2) {
                    valueDonations.setText("35");
                    valueDonations.setFocusableInTouchMode(false);
                    valueDonations.setEnabled(false);
                    shippingValue = "35";
                } else if (position == 3) {
                    valueDonations.setText("27000");
                    valueDonations.setFocusableInTouchMode(false);
                    valueDonations.setEnabled(false);
                    shippingValue = "27000";
                } else if (position == 4) {
                    valueDonations.setText("23800");
                    valueDonations.setFocusableInTouchMode(false);
                    valueDonations.setEnabled(false);
                    shippingValue = "23800";
                } else if (position == 5) {
                    valueDonations.setText("3400.0");
                    valueDonations.setFocusableInTouchMode(false);
                    valueDonations.setEnabled(false);
                    shippingValue = "3400.0";
                } else if (position == 6) {
                    // Free-amount types leave shippingValue as the previous selection set it. The
                    // enquiry click replaces it with the typed text, and an empty field stops the
                    // enquiry with the fill-all-fields message.
                    valueDonations.setText("");
                    valueDonations.setFocusableInTouchMode(true);
                    valueDonations.setEnabled(true);
                    valueDonations.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (position == 7) {
                    valueDonations.setText("");
                    valueDonations.setFocusableInTouchMode(true);
                    valueDonations.setEnabled(true);
                    valueDonations.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (position == 8) {
                    valueDonations.setText("");
                    valueDonations.setFocusableInTouchMode(true);
                    valueDonations.setEnabled(true);
                    valueDonations.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (position == 9) {
                    valueDonations.setText("");
                    valueDonations.setFocusableInTouchMode(true);
                    valueDonations.setInputType(InputType.TYPE_CLASS_NUMBER);
                    valueDonations.setEnabled(true);
                } else if (position == 10) {
                    valueDonations.setText("120");
                    valueDonations.setFocusableInTouchMode(false);
                    valueDonations.setEnabled(false);
                    shippingValue = "120";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands navigation to the host through the listener given to setListener.
                itemClick.clickBack_Foodbank();

            }
        });
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any field is read, so an offline click only shows
                // a toast.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    shippingValue = valueDonations.getText().toString();
                    name = nameDonation.getText().toString();
                    phone = phoneDonation.getText().toString();
                    // All three fields must be non-empty. Nothing else is checked here, so the
                    // server decides whether the amount and phone are acceptable.
                    if (!shippingValue.isEmpty() && !name.isEmpty() && !phone.isEmpty()) {
                        // Disabling the button blocks a second enquiry while this one is in
                        // flight. Each failure branch, and cancelling the dialog, turns it back
                        // on.
                        btnEnquiry.setClickable(false);
                        // The Progress created here is stored in the field and reused later by
                        // pay.
                        progress = new Progress(getActivity());
                        progress.showProgress(false);
                        enquiry();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * The insertion order defines the spinner positions that onItemSelected maps to amounts.
     * Adding or reordering labels therefore also means changing those cases.
     */
    private void setTypes() {
        types = new ArrayList<String>();
        types.add(getResources().getString(R.string.meat));
        types.add(getResources().getString(R.string.wagabat_madrsya));
        types.add(getResources().getString(R.string.kafara));
        types.add(getResources().getString(R.string.aagl_moaalb));
        types.add(getResources().getString(R.string.aagl));
        types.add(getResources().getString(R.string.sab3));
        types.add(getResources().getString(R.string.sad2a_garya));
        types.add(getResources().getString(R.string.zakat_mal));
        types.add(getResources().getString(R.string.tabar3at_3ama));
        types.add(getResources().getString(R.string.mosahma));
        types.add(getResources().getString(R.string.et3am_shahry));

        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(), types);
        spinner_food_bank.setAdapter(adapter);
    }

    private void getUserData() {
        userData = new UserData(getActivity());
        token = userData.getToken();
        userID = userData.getUserID();
        centerName = userData.getName();
        printerType = userData.getPrinterType();

    }

    //enquiry
    private void enquiry() {
        // Sends the amount read from the field, the user's credentials and the fixed service id;
        // the literal "v2" and the two empty strings are passed unchanged. Retrofit on Android
        // delivers this callback on the main thread, so it can touch views directly.
        Service.getService().creatRetrofite().enquiry("v2", shippingValue, userID, token, ServiceID, "", "")
                .enqueue(new Callback<ModelEnquiry>() {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response) {
                        // The progress is hidden first, so every branch below leaves the screen
                        // unblocked.
                        progress.hideProgress();

                        // A non-successful HTTP status or an empty body is reported as a
                        // connection problem.
                        if (response.isSuccessful() && response.body() != null) {
                            String response_status = response.body().getResponse();
                            String masg = response.body().getMessage();
                            // On success the quote fields are stored before showDialogEnquiry
                            // reads them.
                            if (response_status.equals("Success")) {
                                valueCharge = response.body().getAmountInServiceProvider();
                                ServiceCost = response.body().getServiceCost();
                                Commision = response.body().getCommission();
                                TotalAmount = response.body().getEndUserPay();
                                BalancePayable = response.body().getBalancePayable();
                                showDialogEnquiry();

                            } else if (response_status.equals("Error") && masg.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent in = new Intent(getActivity(), Login.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(in);
                            } else {
                                btnEnquiry.setClickable(true);
                                Toast.makeText(getActivity(), masg, Toast.LENGTH_SHORT).show();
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

                        // Failures are told apart by type: a socket timeout, Volley's ServerError
                        // and anything else each get their own message.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }

    //show data  enquiry
    private void showDialogEnquiry() {
        // A new dialog is built on each successful enquiry and shows the four values stored by
        // enquiry.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diaog_adminstrative_ervices);

        TextView passport_bill = (TextView) dialog.findViewById(R.id.passport_bill);
        TextView passport_commision = (TextView) dialog.findViewById(R.id.passport_commision);
        TextView passport_serviceCost = (TextView) dialog.findViewById(R.id.passport_serviceCost);
        TextView passport_totalCost = (TextView) dialog.findViewById(R.id.passport_totalCost);
        sendRequest = (Button) dialog.findViewById(R.id.passport_send);

        passport_bill.setText(valueCharge);
        passport_commision.setText(Commision);
        passport_serviceCost.setText(ServiceCost);
        passport_totalCost.setText(TotalAmount);
        // Only cancelling, by the back key or a touch outside, re-enables the enquiry button.
        // dismiss() in the send handler does not fire this listener, so the button stays disabled
        // while the payment runs.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                btnEnquiry.setClickable(true);
            }
        });
        dialog.show();

        // When the server reports BalancePayable as false, the send button is hidden and
        // cancelling is the only way out.
        if (!BalancePayable) {
            sendRequest.setVisibility(View.GONE);
        } else
            sendRequest.setVisibility(View.VISIBLE);
        //set Event
        sendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // The button is disabled before the dialog is dismissed, so a double tap
                    // cannot start two payments. progress is the instance created by the enquiry
                    // click.
                    sendRequest.setEnabled(false);
                    progress.showProgress(false);
                    dialog.dismiss();
                    pay();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //payment
    private void pay() {
        // Sends the values captured on the enquiry click together with the quote stored from its
        // response. The amount paid is therefore exactly what the dialog showed.
        Service.getService().creatRetrofite().payDonations(userID, token, name, phone,
                ProviderName, Provirder, valueCharge, Commision, TotalAmount, ServiceID)
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        progress.hideProgress();

                        if (response.isSuccessful() && response.body() != null) {
                            String status_payment = response.body().getResponse();
                            String msg = response.body().getMessage();

                            if (status_payment.equals("Success")) {
                                // The invoice id is kept for both receipt formats.
                                operationID = response.body().getInvoiceId();
                                Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                                //printerType
                                if (printerType.equals("wireless")) {
                                    printMobiwire();
                                } else if (printerType.equals("bluetooth")) {
                                    printerUtils.setBluetooth();
                                }

                            } else if (status_payment.equals("Error") && msg.equals("Invalied SecretKey ")) {
                                userData.logout();
                                Intent in = new Intent(getActivity(), Login.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(in);
                            } else {
                                // Server-side errors re-enable the enquiry button so the user can
                                // request a fresh quote.
                                btnEnquiry.setClickable(true);
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            btnEnquiry.setClickable(true);
                            Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        btnEnquiry.setClickable(true);
                        progress.hideProgress();

                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                        } else if (t instanceof ServerError) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }


    //interface for the back navigation of this fragment
    public interface Click_Foodbank {
        void clickBack_Foodbank();

    }

    /**
     * Must be called by the host before the back button is used; otherwise itemClick stays null.
     */
    public void setListener(Click_Foodbank v) {
        this.itemClick = v;
    }

    //print photo
    public void printPhoto(int img) {
        try {
            // Decodes the drawable, converts it with Utils.decodeBitmap and passes its width and
            // height to the printer. A null bitmap is only logged, and any exception is caught, so
            // printMobiwire goes on to the text lines.
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), img);
            if (mBitmap != null) {
                byte[] mapdata = Utils.decodeBitmap(mBitmap);
                int startY = mBitmap.getHeight();
                int imgWidth = mBitmap.getWidth();
                printer.printImage(mapdata, imgWidth, startY);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    //mobiwire
    private void printMobiwire() {
        try {
            // The paper status picks the branch. 0 shows the error dialog and still goes on, 1
            // checks the voltage and prints, 2 shows the error dialog without printing, and any
            // other value does nothing.
            int status = printer.getPaperStatus();
            switch (status) {
                case 0:
                    progress.Diaolg_erro(getActivity());
                    // continues to the voltage check and printing
                case 1:
                    // Printing goes ahead only when voltageCheck passes; otherwise the same error
                    // dialog is shown.
                    boolean check = printer.voltageCheck();
                    if (check) {
                        String date = utilsFunctions.getCurrentDate();
                        String time = utilsFunctions.getCurrentTime();
                        // The label comes from the spinner's current item, so it reflects the
                        // selection at print time.
                        String food_bank_type = spinner_food_bank.getSelectedItem() + "";
                        //print Data

                        printPhoto(R.drawable.logo_mobiwire);

                        printer.printText("  " + "تبرعات بنك الطعام", true);
                        printer.printText("  " + food_bank_type, true);//نوع البنك
                        printer.printText("  ", true);//اسطر فارغه
                        // The printed value is TotalAmount, the end-user total from the enquiry,
                        // not the text typed in the amount field.
                        printer.printText(" قيمة التبرع : " + TotalAmount, true);
                        printer.printText(" رقم التليفون : " + phone, true);
                        printer.printText(" رقم العملية : " + operationID, true);
                        printer.printText("--------------------------------", true);
                        printer.printText("الوقت                       " + time, true);
                        printer.printText("التاريخ                 " + date, true);
                        printer.printText("--------------------------------", true);
                        printer.printText("             خدمة العملاء", true);
                        // The phone and website pass through reverse before printing. The
                        // Bluetooth receipt draws them unchanged.
                        printer.printText("           " + utilsFunctions.reverse
                                (companyData.getPhone()), true);
                        printer.printText("         " + utilsFunctions.reverse
                                (Info.Website), true);

                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);

                    } else {
                        progress.Diaolg_erro(getActivity());

                    }
                    break;
                case 2:
                    progress.Diaolg_erro(getActivity());

                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            progress.Diaolg_erro(getActivity());

        }
        // Result opens whether printing succeeded, failed or threw, with the service id as keyR.
        // Clearing the task removes this screen from the back stack.
        Intent in = new Intent(getActivity(), Result.class);
        in.putExtra("keyR", ServiceID);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);

    }

    /**
     * Draws the Bluetooth receipt. Only the width of newimage is kept; the bitmap is replaced by a
     * blank canvas 520 pixels high, and drawImage and the text rows are painted onto it. From 205
     * the rows step down by 30 pixels to 505, leaving the last row 15 pixels above the bottom, so
     * adding rows means raising the height.
     */
    public void generateImage() {
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.newimage);
        int width = image.getWidth();
        image = Bitmap.createBitmap(width, 520
                , Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(image);
        TextUtils textUtils = new TextUtils(canvas, getActivity());
        textUtils.initCanvas(image);

        textUtils.drawImage(image.getWidth());

        String date = utilsFunctions.getCurrentDate();
        String time = utilsFunctions.getCurrentTime();
        String food_bank_type = spinner_food_bank.getSelectedItem() + "";

        textUtils.setTextSize(22);
        textUtils.drawTextCenter(food_bank_type, 170);

        textUtils.setTextSize(20);
        textUtils.drawTextRight("الرقم : " + phone, 205);

        textUtils.drawTextRight("قيمة التبرع : " + TotalAmount, 235);
        textUtils.drawTextRight("رقم العملية : " + operationID, 265);
        textUtils.drawTextCenter("-----------------------------------------", 295);
        textUtils.drawTextRight("الوقت : " + time, 325);
        textUtils.drawTextRight("التاريخ : " + date, 355);
        textUtils.drawTextRight("اسم المركز : " + centerName, 385);
        textUtils.drawTextCenter("-----------------------------------------", 415);
        textUtils.drawTextCenter("خدمة العملاء", 445);
        textUtils.drawTextCenter(companyData.getPhone(), 475);
        textUtils.drawTextCenter(Info.Website, 505);

        // The image is converted to grey, then handed to printBluetooth, which opens Result when
        // it finishes.
        image = printerUtils.convertGreyImg(image);
        printBluetooth(image);
    }

    private void printBluetooth(final Bitmap b) {
        // The print runs on an io thread, and the main-thread subscriber then hides progressPrint
        // and opens Result. progressPrint must already exist; printImage ensures this by creating
        // it before generateImage.
        printSubscription = Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!checkIsPrint) {
                    checkIsPrint = true;
                    printerUtils.printPicCode(b);
                    try {
                        // The 12-second sleep holds the worker, so Result opens only after that
                        // delay even when printPicCode returns sooner.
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
                        // The Result started here gets no keyR extra, unlike the one started by
                        // the wireless path.
                        progressPrint.hideProgress();
                        Intent in = new Intent(getActivity(), Result.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);

                    }
                });
    }

    @Override
    public void printImage() {
        // Called through InterfacePrinter. It creates progressPrint before generateImage so that
        // the print subscriber has something to hide.
        progressPrint = new Progress(getActivity());
        progressPrint.showProgress(true);
        generateImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps the subscriber from starting Result after this fragment is
        // destroyed.
        if (printSubscription != null) {
            printSubscription.unsubscribe();
        }
        // The call is wrapped because Android throws when unbinding a service connection that is
        // not bound, and here that exception is only logged.
        try {
            getActivity().unbindService(PrinterUtils.conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Android throws from unregisterReceiver when the receiver is not registered, so the
        // exception is caught and logged.
        try {
            getActivity().unregisterReceiver(PrinterUtils.myDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
