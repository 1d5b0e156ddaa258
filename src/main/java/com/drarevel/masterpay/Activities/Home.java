/*
 * Builds the main dashboard screen of a payment app: a drawer, four swipeable tabs, and startup
 * network calls that load the user's session data. On creation it reads the stored user token, id
 * and name, fills the header, builds the tab pager and then, if the device is online, starts four
 * independent requests: version check, credit, company contact data and privileges. A background
 * database read decides whether the list of service codes must be downloaded and stored. Tab
 * highlighting is kept in step from two places: the tab click handlers and the pager's page-change
 * listener. Several server replies end the session by logging out and opening the login screen.
 * The back button and the support entry open dialogs instead of leaving directly.
 */
package com.drarevel.masterpay.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.ServerError;
import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.SystemServices.Notification.NotificationList;
import com.drarevel.masterpay.Activities.SystemServices.OtherServices.CategoryOther;
import com.drarevel.masterpay.Activities.SystemServices.Setting.CategorySettings;
import com.drarevel.masterpay.Adapter.ViewPagerAdapter;
import com.drarevel.masterpay.Database.DatabaseClient;
import com.drarevel.masterpay.Database.ServiceCode;
import com.drarevel.masterpay.Fragments.HomeFrg.FrgOffers;
import com.drarevel.masterpay.Fragments.HomeFrg.FrgReports;
import com.drarevel.masterpay.Fragments.HomeFrg.FrgSellers;
import com.drarevel.masterpay.Fragments.HomeFrg.FrgServices;
import com.drarevel.masterpay.Model.Authorization.ModelVersion;
import com.drarevel.masterpay.Model.CompanyData.CommunicationData;
import com.drarevel.masterpay.Model.CompanyData.ModelCompanyData;
import com.drarevel.masterpay.Model.ServicesCode.ServicesCodeModel;
import com.drarevel.masterpay.Model.SystemServices.ModelCredit;
import com.drarevel.masterpay.Model.SystemServices.Privilege.ModelPrivilege;
import com.drarevel.masterpay.Model.SystemServices.Privilege.Privilages;
import com.drarevel.masterpay.Network.Api;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.CompanyData;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.Utils.UtilsFunctions;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity behind the home screen; the view fields below are bound once in init and reused by the
 * click handlers, the pager listener and the network callbacks.
 */
public class Home extends BaseActivity {

    /**
     * Header, footer and tab label views; creditHome and points both receive the same credit
     * string in getCredit.
     */
    private TextView txtServices, txtSellerServices, txtReports, txtOffers,txtVersion, txtCenterName, centerNum,points,creditHome,textBlew  ;
    /**
     * Tab containers and drawer entries; the four tab layouts are restyled together so exactly one
     * shows the active drawable.
     */
    private LinearLayout layoutServices, layoutReports, layoutOffers, layoutSellerServices, technicalSupport, linlogout,settings,otherServices,notifications ;
    private DrawerLayout drawerLayout;
    private ImageView imgMenu;
    private RtlViewPager viewPager;
    /**
     * Session values copied from UserData by getUserData; token and userID are sent with the
     * credit, privilege and company-data requests, so they must be read before getData runs.
     */
    private String token, userName, userID;
    private UserData userData;
    /**
     * Progress helper created in assign; getCredit hides it only when called with check equal to
     * 1.
     */
    private Progress progess;
    /**
     * Retrofit API instance, assigned only in getData when the device is online; checkVersion,
     * getCredit, getPrivilege and getCompanyData all call through it.
     */
    private Api apiService ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // init must run before onClick, because the listeners are attached to views that init
        // looks up.
        init();
        onClick();

    }

    /**
     * Binds every view by id, then runs assign (header, network calls, pager) and getAll (service
     * code cache check) in that order.
     */
    private void init() {
        drawerLayout = findViewById(R.id.drawerLayout);
        points = findViewById(R.id.goldenPoints);
        viewPager = findViewById(R.id.viewPagerHome);
        txtServices = findViewById(R.id.txtServices);
        txtSellerServices = findViewById(R.id.txtSellerServices);
        txtReports = findViewById(R.id.txtReports);
        txtOffers = findViewById(R.id.txtOffers);
        centerNum = findViewById(R.id.centerNum);
        imgMenu = findViewById(R.id.menu);
        layoutOffers = findViewById(R.id.layoutOffers);
        layoutSellerServices = findViewById(R.id.layoutSellerServices);
        layoutReports = findViewById(R.id.layoutReports);
        layoutServices = findViewById(R.id.layoutServices);
        linlogout = findViewById(R.id.linlogout);
        otherServices = findViewById(R.id.layoutOtherServices);
        settings = findViewById(R.id.layoutSetting);
        notifications = findViewById(R.id.layoutNotifications);
        technicalSupport = findViewById(R.id.layoutTechnicalSupport);
        txtCenterName = findViewById(R.id.centerName);
        txtVersion = findViewById(R.id.version);
        creditHome = findViewById(R.id.credit);
        textBlew = findViewById(R.id.textblew);

        // assign relies on the views bound above, since it writes text into them and attaches the
        // pager adapter.
        assign();
        getAll();

    }


    /**
     * Fills the header and footer, starts the network loading and builds the tabs; getUserData
     * must come first so the header and the requests see the session values.
     */
    private void assign() {
        getUserData();
        progess = new Progress(this);
            txtCenterName.setText(userName);
            centerNum.setText(userID);

            // Fixed version label shown in the drawer; it is not the value compared in
            // checkVersion, which uses its own constant.
            txtVersion.setText("V 06062022");
                          // Fixed footer text set directly here; the text that setCompanyData
                          // stores is not shown on this screen.
                          textBlew.setText("جميع الحقوق محفوظه لدى شركه المثال لخدمات الدفع الالكتروني");
        // Network calls start before the pager exists; their callbacks only touch header views and
        // stored preferences, not the tabs.
        getData();


           // Builds the pager after the header is filled; without it the tab click handlers would
           // switch pages on a pager with no adapter.
           createTap() ;

    }

    /**
     * Creates the UserData helper kept in the field, which logout paths and getCredit also use,
     * and copies the token, id and name from it.
     */
    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
        userName = userData.getName();

    }

    /**
     * Attaches click behaviour for the four tabs and the drawer entries; each tab click moves the
     * pager and applies the same styling that onPageSelected applies for that position.
     */
    private void onClick() {

        // Tab 0 matches FrgServices, the first fragment added in createTap; the active tab gets
        // the active drawable and white2 text, the other three get the inactive drawable and c1
        // text.
        layoutServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
                layoutServices.setBackgroundResource(R.drawable.drawable_active);
                layoutOffers.setBackgroundResource(R.drawable.drawable_unactive);
                layoutSellerServices.setBackgroundResource(R.drawable.drawable_unactive);
                layoutReports.setBackgroundResource(R.drawable.drawable_unactive);
                txtServices.setTextColor(getResources().getColor(R.color.white2));
                txtOffers.setTextColor(getResources().getColor(R.color.c1));
                txtSellerServices.setTextColor(getResources().getColor(R.color.c1));
                txtReports.setTextColor(getResources().getColor(R.color.c1));

            }
        });

        // Tab 1 matches FrgOffers, the second fragment added in createTap.
        layoutOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
                layoutServices.setBackgroundResource(R.drawable.drawable_unactive);
                layoutOffers.setBackgroundResource(R.drawable.drawable_active);
                layoutSellerServices.setBackgroundResource(R.drawable.drawable_unactive);
                layoutReports.setBackgroundResource(R.drawable.drawable_unactive);
                txtServices.setTextColor(getResources().getColor(R.color.c1));
                txtOffers.setTextColor(getResources().getColor(R.color.white2));
                txtSellerServices.setTextColor(getResources().getColor(R.color.c1));
                txtReports.setTextColor(getResources().getColor(R.color.c1));

            }
        });

        // Tab 2 matches FrgSellers, the third fragment added in createTap.
        layoutSellerServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
                layoutServices.setBackgroundResource(R.drawable.drawable_unactive);
                layoutOffers.setBackgroundResource(R.drawable.drawable_unactive);
                layoutSellerServices.setBackgroundResource(R.drawable.drawable_active);
                layoutReports.setBackgroundResource(R.drawable.drawable_unactive);
                txtServices.setTextColor(getResources().getColor(R.color.c1));
                txtOffers.setTextColor(getResources().getColor(R.color.c1));
                txtSellerServices.setTextColor(getResources().getColor(R.color.white2));
                txtReports.setTextColor(getResources().getColor(R.color.c1));

            }
        });

        // Tab 3 matches FrgReports, the fourth fragment added in createTap.
        layoutReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(3);
                layoutServices.setBackgroundResource(R.drawable.drawable_unactive);
                layoutOffers.setBackgroundResource(R.drawable.drawable_unactive);
                layoutSellerServices.setBackgroundResource(R.drawable.drawable_unactive);
                layoutReports.setBackgroundResource(R.drawable.drawable_active);
                txtServices.setTextColor(getResources().getColor(R.color.c1));
                txtOffers.setTextColor(getResources().getColor(R.color.c1));
                txtSellerServices.setTextColor(getResources().getColor(R.color.c1));
                txtReports.setTextColor(getResources().getColor(R.color.white2));

            }
        });


        // Opens the drawer from the start edge, which follows the layout direction, so it is the
        // right side in a right-to-left locale.
        imgMenu.setOnClickListener(view -> {
            drawerLayout.openDrawer(Gravity.START);
        });

        // Clears the stored session through UserData before opening the login screen, so the login
        // screen starts with no saved token.
        linlogout.setOnClickListener(view -> {
            userData.logout();
            Intent intent = new Intent(this, Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        // Settings, notifications and other services each open their own screen with the same flag
        // set used for logout.
        settings.setOnClickListener(view -> {
            Intent intent = new Intent(this, CategorySettings.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        notifications.setOnClickListener(view -> {
            Intent intent = new Intent(this, NotificationList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        // Support is handled in a dialog on this screen rather than by opening another activity.
        technicalSupport.setOnClickListener(view -> {
            dialogTechnicalSupport();
        });

        otherServices.setOnClickListener(view -> {
            Intent intent = new Intent(this, CategoryOther.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

    }

    /**
     * Entry point for all startup requests; when the device is offline it shows one toast and none
     * of the four requests run.
     */
    private void getData() {
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

            // The shared API instance has to be set before the four calls below, since each of
            // them uses the field.
            apiService = Service.getService().creatRetrofite();
            // The four requests are queued without waiting on one another, so their callbacks can
            // arrive in any order.
            checkVersion();
            // Called with 0, so this startup credit load never hides the progress indicator.
            getCredit(0);
            getCompanyData();
            getPrivilege();


        } else
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloads the service code list and turns each entry into a ServiceCode row for the local
     * database; getAll calls it only when the table is empty.
     */
    private void getCodes() {
        Api api = Service.getService().creatRetrofite();
        // Uses its own API instance rather than the apiService field, because getAll can call this
        // whether or not getData ran online.
        api.getCodesList().enqueue(new Callback<ServicesCodeModel>() {
            @Override
            public void onResponse(Call<ServicesCodeModel> call, Response<ServicesCodeModel> response) {
                // A failed HTTP status or an empty body stores nothing, so the table stays empty
                // and the next getAll on a later launch fetches again.
                if (response.isSuccessful()){
                    if (response.body() != null) {
                        List<ServiceCode> mList = new ArrayList<>();
                        // Copies the url, pivot service id, id and name field by field; for
                        // example, a reply with three services yields three rows in mList.
                        for (int i = 0; i < response.body().getService().size(); i++) {
                            ServiceCode serv = new ServiceCode();
                            serv.setUrl(response.body().getService().get(i).getUrl());
                            serv.setPivotServiceId(response.body().getService().get(i).getPivotServiceId());
                            serv.setId(response.body().getService().get(i).getId());
                            serv.setServiceName(response.body().getService().get(i).getServiceName());
                            mList.add(serv);
                        }
                        // Stores the whole list in one background insert after the loop has
                        // finished.
                        AddInDatabase(mList);
                    }
                }

            }

            @Override
            public void onFailure(Call<ServicesCodeModel> call, Throwable t) {
                // Picks the toast by failure type: a socket timeout shows the connection message,
                // a Volley ServerError shows the error message, and anything else shows the
                // generic retry message.
                if (t instanceof SocketTimeoutException){
                    Toast.makeText(Home.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }else if(t instanceof ServerError){
                    Toast.makeText(Home.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(Home.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Runs the DAO insert on the RxJava IO scheduler; the callable returns null because only its
     * side effect matters, and the empty subscriber only starts the work.
     */
    private void AddInDatabase(final List<ServiceCode> service) {

        Observable.fromCallable(() -> {
                    DatabaseClient.getInstance(getApplication()).getAppDatabase().serviceCodeDao().insertServiceCode(service);
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                });
    }

    /**
     * Reads all stored service codes on the IO scheduler and checks the result on the main thread,
     * where getCodes can show toasts.
     */
    private void getAll() {

        Observable.fromCallable(() -> DatabaseClient.getInstance(getApplication()).getAppDatabase().serviceCodeDao().getAll())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {

                    // Fetch the service codes only when none are stored yet
                    if (list.size() == 0) {
                        getCodes();

                    }

                });

    }

    /**
     * Asks the server for the current version; a "Done" reply whose version differs from the app's
     * built-in number opens the upgrade dialog, and an "Error" reply shows the server message.
     */
    private void checkVersion() {
        apiService.checkVersion().enqueue(new Callback<ModelVersion>() {
            @Override
            public void onResponse(Call<ModelVersion> call, Response<ModelVersion> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String res = response.body().getResponse();
                    if (res.equals("Done")) {

                        // The inner check repeats the outer one; the result is decided by the
                        // outer res.equals("Done").
                        if (response.body().getResponse().equals("Done")) {
                            // Built-in version number compared with the server's; for example, a
                            // server version of "2" parses to 2, differs from 1, and the upgrade
                            // dialog opens.
                            int application_version = 1;
                            int server_version = Integer.parseInt(response.body().getVersion());
                            if (application_version != server_version) {
                                dialogUpgrade();

                            }

                        }
                    } else if (res.equals("Error")) {
                        Toast.makeText(Home.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-success HTTP status or empty body shows a generic retry toast; network
                    // failures reach onFailure, which does nothing.
                    Toast.makeText(Home.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelVersion> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the user's balance; check equal to 1 also hides the progress indicator once the reply
     * is handled, and the only call shown here passes 0.
     */
    private void getCredit(int check) {
        apiService.getCredit(userID, token).enqueue(new Callback<ModelCredit>() {
            @Override
            public void onResponse(Call<ModelCredit> call, Response<ModelCredit> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The exact status "tookeen not found" ends the session, and any other
                        // non-null status shows a fixed error toast; if getStatus() returns null,
                        // the equals call throws and control goes to the catch block below.
                        if (response.body().getStatus().equals("tookeen not found")) {
                            userData.logout();
                            Intent intent = new Intent(Home.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else
                            Toast.makeText(Home.this, "there exists error", Toast.LENGTH_SHORT).show();


                    } catch (Exception e) {

                        // Without a status the body carries the credit
                        String cridet1 = response.body().getCridet1();
                        // The same credit string goes to the header, the golden points view and
                        // UserData storage, so other screens can read the last balance.
                        creditHome.setText(cridet1);
                        points.setText(cridet1);
                        userData.setCredit(cridet1);
                    }
                    // Runs after either the try or the catch branch, but only for successful
                    // replies with a body.
                    if (check == 1) {
                        progess.hideProgress();
                    }

                }
            }

            @Override
            public void onFailure(Call<ModelCredit> call, Throwable t) {

            }
        });
    }


    /**
     * Downloads the user's per-service on and off flags and saves them through the Privilege
     * helper; some "Error" replies log the user out.
     */
    private void getPrivilege() {
        apiService.getPrivilege(token, userID).enqueue(new Callback<ModelPrivilege>() {
            @Override
            public void onResponse(Call<ModelPrivilege> call, Response<ModelPrivilege> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String res = response.body().getResponse();
                    String msg = response.body().getMessage();
                    // Response text is matched exactly, with case and spacing counted; any reply
                    // other than "Success" or "Error" is ignored.
                    if (res.equals("Success")) {
                        ArrayList<Privilages> moduleList = response.body().getPrivilages();
                        ArrayList<String> mList = new ArrayList<>();
                        for (int i = 0; i < moduleList.size(); i++) {
                            // Each saved entry is the service id and its turn-on value joined as a
                            // string, for example "7" and "1" give "71", so later lookups must
                            // build the same joined form.
                            String module = moduleList.get(i).getServiceId()+moduleList.get(i).getTurnOn();
                            mList.add(module);
                        }
                        // The whole list is handed to the Privilege helper at once after the loop.
                        new  Privilege(Home.this).addToPreference(mList);
                    } else if (res.equals("Error")) {
                        // Only these two messages log the user out; the second one must match
                        // exactly, including its trailing space, and any other error message is
                        // ignored without a toast.
                        if (msg.equals("Agent Not Found") || msg.equals("Invalied SecretKey ")) {
                            userData.logout();
                            Intent intent = new Intent(Home.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelPrivilege> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches customer service contact data; on "Success" it is stored through setCompanyData, and
     * on any other response the message either logs the user out or is shown as a toast.
     */
    private void getCompanyData() {
        apiService.getCompanyData(userID, token).enqueue(new Callback<ModelCompanyData>() {
            @Override
            public void onResponse(Call<ModelCompanyData> call, Response<ModelCompanyData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String res = response.body().getResponse();
                    String msg = response.body().getMessage();

                    if (res.equals("Success")) {
                        ArrayList<CommunicationData> communicationData = response.body().getCommunicationData();
                        setCompanyData(communicationData);

                    } else {
                        // Exact match including the trailing space; any other non-success message
                        // is shown to the user as it is.
                        if (msg.equals("Invalied SecretKey ")) {
                            userData.logout();
                            Intent intent = new Intent(Home.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(Home.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelCompanyData> call, Throwable t) {

            }
        });
    }

    /**
     * Stores the customer service number and the text-below value from the first entry only, so
     * the list must have at least one entry; any further entries are ignored.
     */
    private void setCompanyData(ArrayList<CommunicationData> communicationData) {
        String newNumber = communicationData.get(0).getCustomerServiceNumber();
        String textBelow = communicationData.get(0).getTextBelow();
        CompanyData companyData = new CompanyData(this);
        companyData.createCompanyData(newNumber, textBelow);
    }

    /**
     * Builds the four tab fragments in a fixed order; the order here sets the page indexes 0 to 3
     * that the tab click handlers and onPageSelected rely on.
     */
    private void createTap() {

        // The adapter gets the activity's fragment manager, so the fragments are attached to this
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),this);
        adapter.addFragment(new FrgServices());
        adapter.addFragment(new FrgOffers());
        adapter.addFragment(new FrgSellers());
        adapter.addFragment(new FrgReports());

        viewPager.setAdapter(adapter);
        // Keeps the tab highlight in step when the user swipes between pages instead of tapping a
        // tab; only onPageSelected has a body.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each position applies the same styling as the click handler of that tab, so
                // tapping and swiping leave the tabs looking the same.
                if (position == 0) {
                    layoutServices.setBackgroundResource(R.drawable.drawable_active);
                    layoutOffers.setBackgroundResource(R.drawable.drawable_unactive);
                    layoutSellerServices.setBackgroundResource(R.drawable.drawable_unactive);
                    layoutReports.setBackgroundResource(R.drawable.drawable_unactive);
                    txtServices.setTextColor(getResources().getColor(R.color.white2));
                    txtOffers.setTextColor(getResources().getColor(R.color.c1));
                    txtSellerServices.setTextColor(getResources().getColor(R.color.c1));
                    txtReports.setTextColor(getResources().getColor(R.color.c1));

                }
                if (position == 1) {
                    layoutServices.setBackgroundResource(R.drawable.drawable_unactive);
                    layoutOffers.setBackgroundResource(R.drawable.drawable_active);
                    layoutSellerServices.setBackgroundResource(R.drawable.drawable_unactive);
                    layoutReports.setBackgroundResource(R.drawable.drawable_unactive);
                    txtServices.setTextColor(getResources().getColor(R.color.c1));
                    txtOffers.setTextColor(getResources().getColor(R.color.white2));
                    txtSellerServices.setTextColor(getResources().getColor(R.color.c1));
                    txtReports.setTextColor(getResources().getColor(R.color.c1));
                }
                if (position == 2) {
                    layoutServices.setBackgroundResource(R.drawable.drawable_unactive);
                    layoutOffers.setBackgroundResource(R.drawable.drawable_unactive);
                    layoutSellerServices.setBackgroundResource(R.drawable.drawable_active);
                    layoutReports.setBackgroundResource(R.drawable.drawable_unactive);
                    txtServices.setTextColor(getResources().getColor(R.color.c1));
                    txtOffers.setTextColor(getResources().getColor(R.color.c1));
                    txtSellerServices.setTextColor(getResources().getColor(R.color.white2));
                    txtReports.setTextColor(getResources().getColor(R.color.c1));

                }
                if (position == 3) {
                    layoutServices.setBackgroundResource(R.drawable.drawable_unactive);
                    layoutOffers.setBackgroundResource(R.drawable.drawable_unactive);
                    layoutSellerServices.setBackgroundResource(R.drawable.drawable_unactive);
                    layoutReports.setBackgroundResource(R.drawable.drawable_active);
                    txtServices.setTextColor(getResources().getColor(R.color.c1));
                    txtOffers.setTextColor(getResources().getColor(R.color.c1));
                    txtSellerServices.setTextColor(getResources().getColor(R.color.c1));
                    txtReports.setTextColor(getResources().getColor(R.color.white2));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Back asks for confirmation instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        dialogExit();
    }

    /**
     * Confirmation dialog; "yes" sends the user to the device home screen and finishes this
     * activity, and "no" only closes the dialog.
     */
    private void dialogExit() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.exit))
                .setMessage(getResources().getString(R.string.are_sure))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A MAIN intent with the HOME category brings up the launcher, so the app
                        // goes to the background; finish then removes this screen.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), null)
                .show();

        // Buttons are restyled after show(), because AlertDialog returns them from getButton only
        // once the dialog has been shown.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.white2));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.white2));

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);

        // The same params object is given to both buttons; the 10 px left margin puts space
        // between them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(10, 0, 0, 0);

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(params);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(params);
    }

    /**
     * Update prompt that cannot be dismissed by back or an outside tap; "update" starts the
     * download flow, and "no" logs the user out and opens Login with the extra keyVersion set to
     * "update".
     */
    private void dialogUpgrade() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.update_now))

                .setPositiveButton(getResources().getString(R.string.update_diaolg), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                upgradeNewVersion();

                            }
                        }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The same update message is shown as a toast before the session is
                        // cleared.
                        Toast.makeText(Home.this, getResources().getString(R.string.update_now), Toast.LENGTH_SHORT).show();
                        userData.logout();
                        Intent intent = new Intent(Home.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("keyVersion","update");
                        startActivity(intent);

                    }
                }).show();

        // Styling is applied after show() for the same reason as in dialogExit; the positive
        // button is given a fixed width and slightly smaller text than the negative one.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.white2));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.white2));

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(5, 5, 5, 5);

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(params);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(params);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(18);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setWidth(180);

        // Both settings make the user choose one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Starts the downloader right away if write-storage permission is already granted; otherwise
     * it asks for it with request code 600, but only when no rationale is due, so in the rationale
     * case nothing happens.
     */
    private void upgradeNewVersion() {
        if (ContextCompat.checkSelfPermission(Home.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Home.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Request code 600 must match the check in onRequestPermissionsResult, where the
                // download continues after the grant.
                ActivityCompat.requestPermissions(Home.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 600);
            }
        } else {
            UtilsFunctions.startDownloader(Home.this);
        }

    }

    /**
     * Handles the reply to the storage permission request; only code 600 is handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 600) {
            // An empty result array, which can occur when the request is interrupted, is treated
            // the same as a denial and only logged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilsFunctions.startDownloader(Home.this);

            } else {
                Log.e("** permision", "can't take it");

            }

        }
    }


    /**
     * Shows the support dialog with three contact icons, each opening an external link through an
     * ACTION_VIEW intent.
     */
    private void dialogTechnicalSupport(){
        Dialog dialog = new Dialog(Home.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_technical_support);
        // The dialog is shown before the icons are looked up; findViewById on a Dialog searches
        // the content view set above.
        dialog.show();
        ImageView whatsapp,facebook,telegram ;

        whatsapp = dialog.findViewById(R.id.whatsapp);
        facebook = dialog.findViewById(R.id.facebook);
        telegram = dialog.findViewById(R.id.telegram);

        // Checks connectivity first; any exception from starting the activity, such as no app able
        // to open the link, is caught and ignored.
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://chat.whatsapp.com/ExampleInviteCode0"));
                        startActivity(intent);
                    } catch (Exception e ){}

                } else
                    Toast.makeText(Home.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });

        // Tries the Telegram package first; the fallback below has no connectivity check.
        telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Intent intent  = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://t.me/examplesupport"));
                    // Limiting the intent to one package makes startActivity throw when that app
                    // is missing, which is what sends control to the catch block.
                    intent.setPackage("org.telegram.messenger");
                    startActivity(intent);

                }catch (Exception e){

                    // Telegram app not installed: open the link in any viewer
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://t.me/examplesupport")));
                }
            }
        });

        // Unlike the other two icons, this link is opened without a try block, so a missing viewer
        // app is not caught here.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){

                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/example-page-000000000000000"));
                        startActivity(intent);
                } else
                    Toast.makeText(Home.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
