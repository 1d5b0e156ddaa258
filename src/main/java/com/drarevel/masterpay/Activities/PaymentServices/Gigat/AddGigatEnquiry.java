/*
 * Runs a two-step phone top-up enquiry: the user picks an area code from a fixed list and types a
 * number, fetches the charge packages offered for that line, then picks a package and sends a bill
 * enquiry whose result opens the AddGigatPay screen. The choose-charge-type button drives
 * getPackages, which on success fills the package spinner, disables the phone field and reveals
 * the add button; the add button then drives enquiry. The steps share state through fields: gov
 * and phone feed getPackages, packagesArrayList is filled there and read at submit, and
 * shippingValue and phoneNum feed enquiry.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Gigat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.CustomSpinnerAdapter;
import com.drarevel.masterpay.Model.BillsEnquiry.ModelEnquiry;
import com.drarevel.masterpay.Model.Gigat.GigatList;
import com.drarevel.masterpay.Model.Gigat.Packages;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.Utils.UtilsFunctions;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddGigatEnquiry extends BaseActivity
{

    private TextView textTitle, textTypeCharge;
    private LinearLayout back;
    private Spinner spinner_gov, spinner_type;
    private EditText edit_phone;
    private Button btn_add, btn_choose_chargeType;
    /**
     * shippingValue and phoneNum are set by the add button just before enquiry runs; gov and phone
     * are set by the choose button just before getPackages runs, so each request reads values
     * captured at its own click.
     */
    private String shippingValue, phoneNum, token,userID,gov,phone;
    private Progress progressDialog, progressPackages;
    private UserData userData;
    private UtilsFunctions utils;
    private CustomSpinnerAdapter spinnerTypeAdapter;
    /**
     * Filled together in getPackages so that index i of the name list and index i of the package
     * list describe the same package.
     */
    private ArrayList<Packages> packagesArrayList;
    private ArrayList<String> arrStringPackages;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gigat_enquiry);
        // Views, the area list and the token and user id are all set up in init before any
        // listener exists, so no click can reach a request with a null token or unbound view.
        init();
        onClick();
    }

    private void init()
    {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        spinner_gov = findViewById(R.id.spinner_gov_gigat);
        spinner_type = findViewById(R.id.spinner_type);
        edit_phone = findViewById(R.id.tel_gigat);
        btn_add = findViewById(R.id.btn_gigat);
        btn_choose_chargeType = findViewById(R.id.choose_chargeType);
        textTypeCharge = findViewById(R.id.texttypeCharge);

        assign();

    }

    private void assign()
    {
        utils = new UtilsFunctions();
        textTitle.setText(getResources().getString(R.string.add_gigat));
        setDataGov();
        getUserData();
    }

    /**
     * The token and user id are read once here and reused unchanged by both network calls for the
     * life of this screen.
     */
    private void getUserData()
    {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick()
    {
       btn_choose_chargeType.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (AppStatus.getInstance(getApplicationContext()).isOnline())
               {
                   // Whatever utils.getInt returns for the selected "code - name" entry is stored
                   // as the gov string sent to getGigatList.
                   gov = utils.getInt(spinner_gov.getSelectedItem().toString());
                   phone = edit_phone.getText().toString();

                   progressPackages = new Progress(AddGigatEnquiry.this);
                   progressPackages.showProgress(false);
                   getPackages();
               }
               else
                   Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
           }
       });

        btn_add.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (AppStatus.getInstance(getApplicationContext()).isOnline())
                {
                    // A submit needs a typed phone number and a selected package; an empty package
                    // spinner reports INVALID_POSITION and is caught here.
                    if (edit_phone.getText().toString().isEmpty() || spinner_type.getSelectedItemPosition() == Spinner.INVALID_POSITION)
                        Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    else
                    {
                        // Blocks repeat submissions while the request is in flight; error and
                        // failure paths set it clickable again, while the success and logout paths
                        // leave this screen.
                        btn_add.setClickable(false);
                        progressDialog = new Progress(AddGigatEnquiry.this);
                        progressDialog.showProgress(true);
                        // The selected item id is turned into an int and used as an index into
                        // packagesArrayList, so this relies on the adapter's item id matching the
                        // list position filled in getPackages.
                        shippingValue = packagesArrayList.get(Integer.parseInt(""+spinner_type.getSelectedItemId())).getValue();
                        // Builds the dialled number as "0", the area value, a dash and the typed
                        // digits; for example, if getInt gives "2" and the user typed 12345678,
                        // phoneNum is "02-12345678".
                        phoneNum = "0" + utils.getInt(spinner_gov.getSelectedItem().toString()) + "-" + edit_phone.getText().toString();
                        enquiry();
                    }
                }
                else
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent1 = new Intent(AddGigatEnquiry.this, Home.class);
                // Clearing the task makes Home the only screen left, so pressing back there does
                // not return to this form.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
            }
        });
    }

    /**
     * Each entry is "code - name"; the list order is the order shown in the spinner, and the code
     * part is what getInt is applied to.
     */
    private void setDataGov()
    {
        ArrayList<String> arrGov = new ArrayList<>();

        arrGov.add("84 - Fayoum");
        arrGov.add("2 - Cairo");
        arrGov.add("18 - Badrasheen");
        arrGov.add("86 - Menia");
        arrGov.add("66 - Port Said");
        arrGov.add("96 - Quina");
        arrGov.add("95 - Luxor");
        arrGov.add("92 - Wadi");
        arrGov.add("69 - South");
        arrGov.add("40 - Gharbia");
        arrGov.add("3 - Alex");
        arrGov.add("13 - Qaliobia");
        arrGov.add("15 - El3sher Men Ramadan");
        arrGov.add("62 - Suez");
        arrGov.add("93 - souhag");
        arrGov.add("82 - Beni Souif");
        arrGov.add("65 - Red Sea");
        arrGov.add("50 - Daqahlia");
        arrGov.add("57 - Damietta");
        arrGov.add("47 - Kafr El - Sheikh");
        arrGov.add("88 - Assiut");
        arrGov.add("97 - Aswan");
        arrGov.add("64 - Ismalia");
        arrGov.add("46 - Marsa Matrouh");
        arrGov.add("48 - Menoufia");
        arrGov.add("68 - North Sinai");
        arrGov.add("45 - Behira");
        arrGov.add("55 - Sharkia");

        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(AddGigatEnquiry.this, arrGov);
        spinner_gov.setAdapter(customSpinnerAdapter);
    }

    private void getPackages()
    {
        // Asks the server for the packages available to this token, user, area and phone number;
        // the callback runs on the main thread, so it updates views directly.
        Service.getService().creatRetrofite().getGigatList(token, userID, gov, phone).enqueue(new Callback<GigatList>() {
            @Override
            public void onResponse(Call<GigatList> call, Response<GigatList> response) {

                // Dismissed first so that every response branch below, success or not, leaves no
                // spinner on screen.
                progressPackages.hideProgress();
                if (response.isSuccessful() && response.body() != null)
                {
                    String response_msg = response.body().getResponse();
                    String msg = response.body().getMessage();

                    // Only the exact string "Success" counts; any other response value shows the
                    // server's message and keeps the choose button available for another try.
                    if (response_msg.equals("Success"))
                    {
                        arrStringPackages = new ArrayList<>();

                        packagesArrayList = response.body().getPackages();

                        // Copies package names in order so spinner position i maps back to
                        // packagesArrayList entry i at submit time.
                        for (int i = 0; i < packagesArrayList.size(); i++)
                        {
                            arrStringPackages.add(packagesArrayList.get(i).getName());
                        }

                        spinnerTypeAdapter = new CustomSpinnerAdapter(AddGigatEnquiry.this, arrStringPackages);
                        spinner_type.setAdapter(spinnerTypeAdapter);

                        // Switches the form to its second step: the phone field is disabled, the
                        // choose button is hidden, and the package spinner, its label and the add
                        // button are shown.
                        edit_phone.setEnabled(false);
                        spinner_gov.setClickable(false);
                        spinner_type.setVisibility(View.VISIBLE);
                        btn_add.setVisibility(View.VISIBLE);
                        btn_choose_chargeType.setVisibility(View.GONE);
                        textTypeCharge.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        progressPackages.hideProgress();
                        Toast.makeText(AddGigatEnquiry.this, msg, Toast.LENGTH_LONG).show();
                    }

                }
                else
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<GigatList> call, Throwable t) {
                progressPackages.hideProgress();
                // Failures are mapped to three user messages: a timeout, a ServerError, or any
                // other throwable.
                if (t instanceof SocketTimeoutException)
                {
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                }
                else if (t instanceof ServerError)
                {
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(AddGigatEnquiry.this,getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

            }
        });
    }

    private void enquiry()
    {
        // Sends the chosen package value and the composed phone number together with the user id
        // and token; the remaining arguments are fixed literals.
        Service.getService().creatRetrofite().enquiry("v2", shippingValue,  userID, token, "35", phoneNum, "")
                .enqueue(new Callback<ModelEnquiry>()
                {
                    @Override
                    public void onResponse(Call<ModelEnquiry> call, Response<ModelEnquiry> response)
                    {
                        progressDialog.hideProgress();

                        if (response.isSuccessful() && response.body() != null)
                        {
                            ModelEnquiry modelEnquiry = response.body();
                            String response_msg = modelEnquiry.getResponse();
                            String msg = modelEnquiry.getMessage();

                            // On success the whole ModelEnquiry is handed to AddGigatPay as the
                            // "BillDetails" extra with the composed number as "Phone", so it must
                            // be Serializable or Parcelable for putExtra to accept it.
                            if (response_msg.equals("Success"))
                            {
                                Intent intent = new Intent(AddGigatEnquiry.this, AddGigatPay.class);
                                intent.putExtra("BillDetails",modelEnquiry);
                                intent.putExtra("Phone",phoneNum);
                                startActivity(intent);
                            }


                            else if (response_msg.equals("Error")&&msg.equals("Invalied SecretKey ")){
                                userData.logout();
                                Intent intent=new Intent(AddGigatEnquiry.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                            else {
                                // Any other server answer keeps the user here with the button
                                // usable again and shows the server's message.
                                btn_add.setClickable(true);
                                Toast.makeText(AddGigatEnquiry.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        } else
                        {
                            btn_add.setClickable(true);
                            Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ModelEnquiry> call, Throwable t) {
                        // The button is re-enabled before the message so the user can retry after
                        // a timeout or any other network failure.
                        btn_add.setClickable(true);
                        progressDialog.hideProgress();
                        if (t instanceof SocketTimeoutException)
                        {
                            Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                        }
                        else if (t instanceof ServerError)
                        {
                            Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(AddGigatEnquiry.this,getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                });
    }

}
