/*
 * Searches the locally stored service codes and sends the user to the payment screen for the
 * result they tap. A tap on the search icon reads the trimmed text. The app database is then
 * queried on an IO thread, and the rows come back on the main thread. There they are copied into
 * ServiceItem objects, filtered against per-service privilege flags kept in preferences, and shown
 * in a RecyclerView through CodeServiceAdapter. When the adapter reports a tap, the integer it
 * passes becomes a string and goes through one large switch, which builds the Intent for the
 * target activity with its extras and flags. The back control returns to Home.
 */
package com.drarevel.masterpay.Activities.SystemServices.CodeService;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.AdministrativeServices.AdministrativeServices;
import com.drarevel.masterpay.Activities.PaymentServices.Advertisment.BrokerAdvertisements;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.AirCharge;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.AirChargeTotal;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka.ChargeEtisalatMard;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka.ChargeOrangeAhsnNas;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka.ChargeVodafoneMard;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka.RenewFlex;
import com.drarevel.masterpay.Activities.PaymentServices.BookingTickets.TicketsEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.BuyLines.CategoryBuyLines;
import com.drarevel.masterpay.Activities.PaymentServices.Channels.BeinSportInquiry;
import com.drarevel.masterpay.Activities.PaymentServices.Channels.RenewART;
import com.drarevel.masterpay.Activities.PaymentServices.Channels.SendSignal;
import com.drarevel.masterpay.Activities.PaymentServices.ChargeCards.ChargeCards;
import com.drarevel.masterpay.Activities.PaymentServices.CompanyInvoices.CompanyInvoiceEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.Donations;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.ActiveOrangeMoney;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.BTechBill;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.BusinessMen.BusinessMenInquiry;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransaction;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionOther.FinancialTransactionOther;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.MachineCharge;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.OneCardInquiry;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.PayEgyptBank;
import com.drarevel.masterpay.Activities.PaymentServices.GeneralFacilities.GeneralFacilitiesCompanies;
import com.drarevel.masterpay.Activities.PaymentServices.Gigat.AddGigatEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.Insurances.InquiryInsurances;
import com.drarevel.masterpay.Activities.PaymentServices.InternetBills.InquiryOrangeDSL;
import com.drarevel.masterpay.Activities.PaymentServices.InternetBills.InquiryVodafoneDsl;
import com.drarevel.masterpay.Activities.PaymentServices.InternetBills.InternetBillsInquiry;
import com.drarevel.masterpay.Activities.PaymentServices.InternetCode.InternetCodesEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.LandPhone.NewLineLand;
import com.drarevel.masterpay.Activities.PaymentServices.MobileBills.MobileBills;
import com.drarevel.masterpay.Activities.PaymentServices.MobileBills.MobileBillsOrange;
import com.drarevel.masterpay.Activities.PaymentServices.OnlinePayment.EnquiryOnlinePayment;
import com.drarevel.masterpay.Activities.PaymentServices.Performa.PerformaInquiry;
import com.drarevel.masterpay.Activities.PaymentServices.Syndicates.SyndicatesEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.ExhaustionAbsence.ExhaustionAbsenceCategory;
import com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.InquiryExpenses;
import com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.UniversityExpenses.UniversityExpensesCategory;
import com.drarevel.masterpay.Adapter.CodeServiceAdapter;
import com.drarevel.masterpay.Database.DatabaseClient;
import com.drarevel.masterpay.Database.ServiceCode;
import com.drarevel.masterpay.Model.ServicesCode.ServiceItem;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements CodeServiceAdapter.ServiceClickListener so the adapter can call itemClick on this
 * activity. That is why the activity is passed as both the context and the listener when the
 * adapter is built in getSearchedServices.
 */
public class ServicesCodeResult extends BaseActivity implements CodeServiceAdapter.ServiceClickListener {
    /**
     * The view fields are bound in init. They stay null until onCreate has called init, so any
     * code that touches them, such as onClick, must run after init.
     */
    private TextView textTitle;
    private LinearLayout back;
    private RecyclerView recyclerView;
    private ImageView searchImageClick;
    private EditText searchEdit;
    /**
     * A new adapter is built and attached on every search that returns rows, so this field always
     * holds the adapter for the latest result list.
     */
    private CodeServiceAdapter codeServiceAdapter;
    /**
     * Holds the privilege-filtered items the adapter shows. It stays null until the first search
     * that returns rows, and each such search gives it a fresh list, so earlier results never
     * carry over.
     */
    ArrayList<ServiceItem> finalList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity must be set up before the layout is inflated and views are looked up.
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before init, because findViewById in init returns null for
        // views that are not yet in the content view.
        setContentView(R.layout.activity_services_code);
        // init comes before onClick because the listeners are attached to the back and search
        // views that init binds.
        init();
        onClick();
    }

    private void init() {
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        recyclerView=findViewById(R.id.codeRecycle);
        searchImageClick= findViewById(R.id.searchImageClick);
        searchEdit=findViewById(R.id.searchEdit);
        // assign runs at the end of init, once textTitle has been bound, so setText has a view to
        // write to.
        assign();
    }

    private void assign() {
        // The toolbar title is a fixed literal rather than a string resource, so it does not
        // change with the device language.
        textTitle.setText("Result");
    }

    private void onClick() {
        // The back control starts Home rather than calling finish, so this activity is not
        // explicitly closed here.
        back.setOnClickListener(view -> {
            Intent intent = new Intent(this, Home.class);
            // These two flags are combined with a bitwise OR into one flag set. The same
            // combination is added in most switch cases below.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);

        });

        // A search runs only when the icon is tapped. Typing in the field alone starts nothing.
        searchImageClick.setOnClickListener(view -> {
            // Trimming means input made only of spaces counts as empty. Leading and trailing
            // spaces are also not passed to the query.
            String Pivot=searchEdit.getText().toString().trim();
            // Empty input is ignored without any message, and the current list stays on screen.
            if (!Pivot.isEmpty()){
            // The trimmed text goes to the database query unchanged. Which rows match is decided
            // by the DAO method getSearchedServiceCode.
            getSearchedServices(Pivot);

            }

        });
    }


    /**
     * Public, so it can also be called with a search term from outside the click handler. Each
     * call sets up its own Observable and subscription, so quick repeated taps start several
     * independent queries. Their results replace the adapter in whatever order they arrive.
     */
    public void getSearchedServices(String Pivot) {

        // fromCallable defers the DAO call until subscription. subscribeOn(Schedulers.io()) runs
        // the query off the main thread, and observeOn(AndroidSchedulers.mainThread()) brings the
        // result back to the main thread, where the views can be touched.
        rx.Observable.fromCallable(() -> DatabaseClient.getInstance(getApplication()).getAppDatabase().serviceCodeDao()
                .getSearchedServiceCode(Pivot))

                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(serviceCodes -> {
                    // Each database row is copied into a ServiceItem, the type CodeServiceAdapter
                    // displays. Five fields are carried over: item id, service name, pivot service
                    // id, id and url.
                    ArrayList<ServiceItem> list = new ArrayList<>();
                // The copy keeps the query's order, so the rows appear in the order the DAO
                // returned them, before filtering.
                for (int i=0 ; i<serviceCodes.size() ; i++){
                    ServiceItem serviceItem = new ServiceItem();
                    serviceItem.setIdItem(serviceCodes.get(i).getIdItem());
                    serviceItem.setServiceName(serviceCodes.get(i).getServiceName());
                    serviceItem.setPivotServiceId(serviceCodes.get(i).getPivotServiceId());
                    serviceItem.setId(serviceCodes.get(i).getId());
                    serviceItem.setUrl(serviceCodes.get(i).getUrl());
                    list.add(serviceItem);
                }
                    // This branch is chosen only when the query returned at least one row. An
                    // empty query result goes to the toast in the else branch.
                    if (list.size()>0){
                        // Privilege provides the list of keys to check, and Progress provides the
                        // values stored under each key. Both are built on this activity.
                        Privilege privilege = new Privilege(ServicesCodeResult.this);
                        Progress progress = new Progress(ServicesCodeResult.this);
                        // finalList is replaced rather than cleared. An earlier adapter that still
                        // holds the old list is not changed by this search.
                        finalList= new ArrayList<>();
                        // Each entry in allIDS is a key. Under that key Progress stores a string
                        // flag, read by getString, and a service id, read by getInt.
                        ArrayList<String> allIDS = privilege.getListFromPreference();
                        // keep only services whose privilege is enabled
                        for(int i=0; i<list.size(); i++){
                            // Every result is checked against every key, so the work grows with
                            // results times keys. An item is added once for each key that matches
                            // it with a "true" flag.
                            for(int j=0; j<allIDS.size(); j++){
                                // The flag is read before the id comparison, so it is fetched for
                                // every key, even for keys whose id does not match.
                                String val =  progress.getString(allIDS.get(j));
                                // getInt returns an object here, since toString is called on it.
                                // The stored id is turned into text so it can be compared with the
                                // item's pivot id as strings.
                                String Pivot1 =  progress.getInt(allIDS.get(j)).toString();
                                // Both sides are decimal strings without padding. For example, a
                                // stored id of 25 and a pivotServiceId of 25 both become "25" and
                                // match.
                                String Pivot2 = String.valueOf(list.get(i).getPivotServiceId());
                                // Worked example: if allIDS is [k1, k2], the id stored under k2 is
                                // 25, the flag under k2 is "true", and the item's pivot id is 25,
                                // then the item passes on k2. The comparison with k1 fails, so the
                                // item is added exactly once.
                                if (Pivot1.equals(Pivot2)) {
                                    // The flag must be exactly the lowercase string "true". Any
                                    // other value, including "True", leaves the item out.
                                    if (val.equals("true")) {
                                        // If two keys carry the same id and both flags are "true",
                                        // the same item is added twice and shows twice in the
                                        // list.
                                        finalList.add(list.get(i));
                                    }
                                }
                            }
                        }
                        // A new vertical, non-reversed LinearLayoutManager is set on every search
                        // with results, replacing any earlier one.
                        recyclerView.setLayoutManager(new LinearLayoutManager(ServicesCodeResult.this, RecyclerView.VERTICAL, false));
                        // The filtered finalList is shown, not the raw list. If the query found
                        // rows but none passed the privilege check, the list is shown empty and no
                        // toast appears.
                        codeServiceAdapter = new CodeServiceAdapter(this, finalList, this);
                        recyclerView.setAdapter(codeServiceAdapter);

                    }else {
                        // The toast appears only when the database query itself returned no rows.
                        Toast.makeText(ServicesCodeResult.this, "search List is Empty", Toast.LENGTH_SHORT).show();

                    }


                });
    }


    /**
     * Called by CodeServiceAdapter when an item is tapped. The integer it passes is the code that
     * checkServiceId looks up.
     */
    @Override
    public void itemClick(int integer) {
        // String.valueOf on an int gives plain decimal text with no leading zeros. For example, 25
        // becomes "25" and selects case "25" below.
        String Pivot = String.valueOf(integer);
        // Routing is done by string codes, so the int from the adapter must first become text that
        // matches one of the case labels.
        checkServiceId(Pivot);
    }



    /**
     * A switch on a String compares with equals, so a label must match the text exactly. There is
     * no default branch: a code without a case starts nothing and shows no message. Cases build an
     * Intent, add extras whose key spellings differ between target screens, sometimes add the
     * clear-top and clear-task flags, and start the activity.
     */
    private void checkServiceId(String Pivot) {
        switch (Pivot) {
            //etisalat
            case "2": {
                // InternetBillsInquiry is shared by codes 2, 3, 8, 33, 36, 125, 126, 195, 196 and
                // 211. Each passes its own ServiceID string and a title resource, which the screen
                // uses to tell them apart.
                Intent intent = new Intent(ServicesCodeResult.this, InternetBillsInquiry.class);
                intent.putExtra("ServiceID", "2");
                // The title is read from resources at tap time, so it follows the current locale.
                intent.putExtra("title", getResources().getString(R.string.etislat_kh));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "7": {
                // AirCharge gets an int extra named key rather than a ServiceID string, and no
                // flags, so this screen is pushed on top of the search result. Codes 7, 37, 38 and
                // 39 map to key values 1, 2, 4 and 3.
                Intent intent = new Intent(ServicesCodeResult.this, AirCharge.class);
                // An int extra must be read with an int getter. Reading it as a String would give
                // nothing for this key.
                intent.putExtra("key", 1);
                startActivity(intent);
                break;
            }


            case "4": {
                // MobileBills serves codes 4, 5, 6, 71 and 109. They differ only in the ServiceID
                // string passed, so adding another code to this screen needs only a new case with
                // its own ID.
                Intent intent = new Intent(ServicesCodeResult.this, MobileBills.class);
                intent.putExtra("ServiceID", "4");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "5": {
                // Same target and flags as case 4, with ServiceID "5".
                Intent intent = new Intent(ServicesCodeResult.this, MobileBills.class);
                intent.putExtra("ServiceID", "5");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "6": {
                // Same target and flags as case 4, with ServiceID "6".
                Intent intent = new Intent(ServicesCodeResult.this, MobileBills.class);
                intent.putExtra("ServiceID", "6");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "71": {
                // Same MobileBills route, with ServiceID "71".
                Intent intent = new Intent(ServicesCodeResult.this, MobileBills.class);
                intent.putExtra("ServiceID", "71");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "40": {
                // AirChargeTotal serves codes 40, 41 and 26, each passing its code as the
                // ServiceID string and adding the clear flags.
                Intent intent = new Intent(ServicesCodeResult.this, AirChargeTotal.class);
                intent.putExtra("ServiceID", "40");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "41": {
                // Same AirChargeTotal route as case 40, with ServiceID "41".
                Intent intent = new Intent(ServicesCodeResult.this, AirChargeTotal.class);
                intent.putExtra("ServiceID", "41");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "26": {
                // Same AirChargeTotal route, with ServiceID "26".
                Intent intent = new Intent(ServicesCodeResult.this, AirChargeTotal.class);
                intent.putExtra("ServiceID", "26");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "1": {
                // Code 1 has no screen of its own and goes to Home, the same target as the back
                // control, with no extras.
                Intent intent = new Intent(ServicesCodeResult.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "10": {
                // ChargeCards serves codes 10, 42, 43 and 44, selected by the int extra key_card
                // with values 1 to 4. None of these cases adds flags.
                Intent intent = new Intent(ServicesCodeResult.this, ChargeCards.class);
                intent.putExtra("key_card", 1);
                startActivity(intent);
                break;
            }
            case "42": {
                // Code 42 maps to key_card 2.
                Intent intent = new Intent(ServicesCodeResult.this, ChargeCards.class);
                intent.putExtra("key_card", 2);
                startActivity(intent);
                break;
            }
            case "43": {
                // Code 43 maps to key_card 3.
                Intent intent = new Intent(ServicesCodeResult.this, ChargeCards.class);
                intent.putExtra("key_card", 3);
                startActivity(intent);
                break;
            }
            case "44": {
                // Code 44 maps to key_card 4.
                Intent intent = new Intent(ServicesCodeResult.this, ChargeCards.class);
                intent.putExtra("key_card", 4);
                startActivity(intent);
                break;
            }
            case "11": {
                // AdministrativeServices serves codes 11, 13, 14, 15, 16, 18, 19, 20, 21 and 22.
                // Here the extra key is ServiceId with a lowercase d. Intent extra keys are
                // case-sensitive, so this spelling must match what that screen reads.
                Intent intent = new Intent(ServicesCodeResult.this, AdministrativeServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Adding the flags before the extra has no effect on the result. The Intent is
                // only used once startActivity is called.
                intent.putExtra("ServiceId", "11");
                startActivity(intent);
                break;
            }
            case "13": {
                // Same AdministrativeServices route, with ServiceId "13".
                Intent intent = new Intent(ServicesCodeResult.this, AdministrativeServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "13");
                startActivity(intent);
                break;
            }


            case "14": {
                // Same AdministrativeServices route, with ServiceId "14".
                Intent intent = new Intent(ServicesCodeResult.this, AdministrativeServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "14");
                startActivity(intent);
                break;
            }

            case "16": {
                // Same AdministrativeServices route, with ServiceId "16". Case order in a switch
                // does not affect which branch is taken.
                Intent intent = new Intent(ServicesCodeResult.this, AdministrativeServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "16");
                startActivity(intent);
                break;
            }
            case "15": {
                // Same AdministrativeServices route, with ServiceId "15".
                Intent intent = new Intent(ServicesCodeResult.this, AdministrativeServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "15");
                startActivity(intent);
                break;
            }
            case "19": {
                // Same AdministrativeServices route, with ServiceId "19".
                Intent intent = new Intent(ServicesCodeResult.this, AdministrativeServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "19");
                startActivity(intent);
                break;
            }
            case "20": {
                // Same AdministrativeServices route, with ServiceId "20".
                Intent intent = new Intent(ServicesCodeResult.this, AdministrativeServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "20");
                startActivity(intent);
                break;
            }
            case "21": {
                // Same AdministrativeServices route, with ServiceId "21".
                Intent intent = new Intent(ServicesCodeResult.this, AdministrativeServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "21");
                startActivity(intent);
                break;
            }

            case "22": {
                // Same AdministrativeServices route, with ServiceId "22".
                Intent intent = new Intent(ServicesCodeResult.this, AdministrativeServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "22");
                startActivity(intent);
                break;
            }
            case "18": {
                // Same AdministrativeServices route, with ServiceId "18".
                Intent intent = new Intent(ServicesCodeResult.this, AdministrativeServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "18");
                startActivity(intent);
                break;
            }


            case "23": {
                // BrokerAdvertisements serves codes 23 and 24 and uses the ServiceID key with a
                // capital D, unlike AdministrativeServices.
                Intent intent = new Intent(ServicesCodeResult.this, BrokerAdvertisements.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "23");
                startActivity(intent);
                break;
            }

            case "24": {
                // Same BrokerAdvertisements route, with ServiceID "24".
                Intent intent = new Intent(ServicesCodeResult.this, BrokerAdvertisements.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "24");
                startActivity(intent);
                break;
            }
            //linkdotcom
            case "8": {
                // Same InternetBillsInquiry pattern as case 2, with ServiceID "8" and its own
                // title resource.
                Intent intent = new Intent(ServicesCodeResult.this, InternetBillsInquiry.class);
                intent.putExtra("ServiceID", "8");
                intent.putExtra("title", getResources().getString(R.string.linkdotnet));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            //vft kahraba
            case "25": {
                // GeneralFacilitiesCompanies is reached from codes 25, 232 and 234. It reads
                // billsID and billsName rather than ServiceID and title, so its extras use a
                // naming of their own.
                Intent intent = new Intent(ServicesCodeResult.this, GeneralFacilitiesCompanies.class);
                intent.putExtra("billsID", "25");
                // billsName comes from a resource, so the bill category label shown by the target
                // follows the app's translations.
                intent.putExtra("billsName", getResources().getString(R.string.electricity_Bills));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            }
            case "27": {
                // OneCardInquiry gets no extras, so that screen has nothing from this activity
                // telling it which code was tapped.
                Intent intent = new Intent(ServicesCodeResult.this, OneCardInquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            //tedata
            case "3": {
                Intent intent = new Intent(ServicesCodeResult.this, InternetBillsInquiry.class);
                // Pivot is passed directly here. In this branch it always equals "3", so the extra
                // is the same as writing the literal.
                intent.putExtra("ServiceID", Pivot);
                intent.putExtra("title", getResources().getString(R.string.tedata));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "33": {
                // Same InternetBillsInquiry route as case 3, but with ServiceID "33" and a
                // different title resource.
                Intent intent = new Intent(ServicesCodeResult.this, InternetBillsInquiry.class);
                intent.putExtra("ServiceID", "33");
                intent.putExtra("title", getResources().getString(R.string.tedata_dis));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }


            //orangedsl
            case "31": {
                // Code 31 uses a separate inquiry activity instead of InternetBillsInquiry, but
                // passes the same ServiceID and title pair, so both screens read the same extra
                // names.
                Intent intent = new Intent(ServicesCodeResult.this, InquiryOrangeDSL.class);
                intent.putExtra("ServiceID", "31");
                intent.putExtra("title", getResources().getString(R.string.orangeDsl));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }


            case "37": {
                // Code 37 opens AirCharge with key 2.
                Intent intent = new Intent(ServicesCodeResult.this, AirCharge.class);
                intent.putExtra("key", 2);
                startActivity(intent);
                break;
            }
            case "38": {
                // Code 38 maps to key 4, not 3. The key values do not follow the order of the
                // codes.
                Intent intent = new Intent(ServicesCodeResult.this, AirCharge.class);
                intent.putExtra("key", 4);
                startActivity(intent);
                break;
            }
            case "39": {
                // Code 39 maps to key 3.
                Intent intent = new Intent(ServicesCodeResult.this, AirCharge.class);
                intent.putExtra("key", 3);
                startActivity(intent);
                break;
            }

            case "28": {
                // Donations is shared by many codes. Each passes ServiceId with a lowercase d, a
                // ServiceName resource and a boolean hasChildren. The same key spelling as
                // AdministrativeServices is used here.
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "28");
                intent.putExtra("ServiceName", getResources().getString(R.string.resla_club));
                // hasChildren is a boolean extra. Codes 179, 180 and 181 pass true, and every
                // other Donations case passes false.
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }

            case "29": {
                // Code 29 sends the same ServiceName resource as codes 28, 30 and 180, so only
                // ServiceId tells these donations apart on the target screen.
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "29");
                intent.putExtra("ServiceName", getResources().getString(R.string.resla_club));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }
            case "30": {
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                // Same as code 29, with ServiceId "30" and hasChildren false.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "30");
                intent.putExtra("ServiceName", getResources().getString(R.string.resla_club));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }
            case "60": {
                // PerformaInquiry gets no extras, only the clear flags.
                Intent intent = new Intent(ServicesCodeResult.this, PerformaInquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "76": {
                // CompanyInvoiceEnquiry is started without extras.
                Intent intent = new Intent(ServicesCodeResult.this, CompanyInvoiceEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "77": {
                // Code 77 opens its activity with no extras, only the clear flags.
                Intent intent = new Intent(ServicesCodeResult.this, ActiveOrangeMoney.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }


            case "73": {
                // FinancialTransaction serves codes 73, 74, 75, 340, 341, 362 and 363. Its key is
                // serviceID with a lowercase s, which is different from the ServiceID key that
                // other screens read.
                Intent intent = new Intent(ServicesCodeResult.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "73");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }


            case "74": {
                // Same FinancialTransaction route, with serviceID "74".
                Intent intent = new Intent(ServicesCodeResult.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "74");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "75": {
                // Same FinancialTransaction route, with serviceID "75".
                Intent intent = new Intent(ServicesCodeResult.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "75");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "674": {
                // FinancialTransactionOther serves codes 674 and 783, passing ServiceID with a
                // capital S and D plus a ServiceName resource. Its extra names differ from those
                // of FinancialTransaction.
                Intent intent = new Intent(ServicesCodeResult.this, FinancialTransactionOther.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "674");
                intent.putExtra("ServiceName", getResources().getString(R.string.acidLoans));
                startActivity(intent);
                break;
            }

            case "783": {
                // Same FinancialTransactionOther route as 674, with its own name resource.
                Intent intent = new Intent(ServicesCodeResult.this, FinancialTransactionOther.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "783");
                intent.putExtra("ServiceName", getResources().getString(R.string.babRizk));
                startActivity(intent);
                break;
            }

            case "216": {
                // SendSignal gets no extras. Nothing tells it which code opened it.
                Intent intent = new Intent(ServicesCodeResult.this, SendSignal.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }



            case "191": {
                // CategoryBuyLines is started without extras.
                Intent intent = new Intent(ServicesCodeResult.this, CategoryBuyLines.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }


            //************************************************ Donations **********************************************//
            case "180" : {
                // Code 180 is a Donations entry with hasChildren true, while the other Donations
                // codes sharing its ServiceName pass false.
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "180");
                intent.putExtra("ServiceName", getResources().getString(R.string.resla_club));
                intent.putExtra("hasChildren", true);
                startActivity(intent);
                break;
            }




            case "172": {
                // Code 172 follows the Donations pattern with hasChildren false and its own name
                // resource.
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "172");
                intent.putExtra("ServiceName", getResources().getString(R.string.ammar_land));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }



            case "171": {
                // Same Donations pattern, with ServiceId "171".
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "171");
                intent.putExtra("ServiceName", getResources().getString(R.string.oncology_institute));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }



            case "170" :{
                // Same Donations pattern, with ServiceId "170".
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "170");
                intent.putExtra("ServiceName", getResources().getString(R.string.hospital_500));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }

            case "169" : {
                // Same Donations pattern, with ServiceId "169".
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "169");
                intent.putExtra("ServiceName", getResources().getString(R.string.hospital_25));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }



            case "173": {
                // Same Donations pattern, with ServiceId "173".
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "173");
                intent.putExtra("ServiceName", getResources().getString(R.string.abo_rayash));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }

            case "174": {
                // Same Donations pattern, with ServiceId "174".
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "174");
                intent.putExtra("ServiceName", getResources().getString(R.string.zewail_city));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }






            case "175": {
                // Same Donations pattern, with ServiceId "175".
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "175");
                intent.putExtra("ServiceName", getResources().getString(R.string.hospital_ainShams));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }

            case "176": {
                // Same Donations pattern, with ServiceId "176".
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "176");
                intent.putExtra("ServiceName", getResources().getString(R.string.liver_foundation));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }

            case "177": {
                // Same Donations pattern, with ServiceId "177".
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "177");
                intent.putExtra("ServiceName", getResources().getString(R.string.nour_foundation));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }






            case "178": {
                // Same Donations pattern, with ServiceId "178".
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "178");
                intent.putExtra("ServiceName", getResources().getString(R.string.magdyYaqoub_foundation));
                intent.putExtra("hasChildren", false);
                startActivity(intent);
                break;
            }

            case "179": {
                // Code 179 is one of the three Donations codes that pass hasChildren true.
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "179");
                intent.putExtra("ServiceName", getResources().getString(R.string.bank_alshefa));
                intent.putExtra("hasChildren", true);
                startActivity(intent);
                break;
            }

            case "181": {
                // Code 181 also passes hasChildren true, the third of the three.
                Intent intent = new Intent(ServicesCodeResult.this, Donations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceId", "181");
                intent.putExtra("ServiceName", getResources().getString(R.string.masr_al5eer));
                intent.putExtra("hasChildren", true);
                startActivity(intent);
                break;
            }



            //********************************************** Donations END **********************************************//
            //start Financial Transaction
            case "340":{
                // Code 340 joins the FinancialTransaction group, with the same lowercase-s
                // serviceID key as 73 to 75.
                Intent intent = new Intent(ServicesCodeResult.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "340");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "341":{
                // Same FinancialTransaction route, with serviceID "341".
                Intent intent = new Intent(ServicesCodeResult.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "341");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }



            case "362":{
                // Same FinancialTransaction route, with serviceID "362".
                Intent intent = new Intent(ServicesCodeResult.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "362");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "363":{
                // Same FinancialTransaction route, with serviceID "363".
                Intent intent = new Intent(ServicesCodeResult.this, FinancialTransaction.class);
                intent.putExtra("serviceID", "363");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            //end financial Transaction...

            //start Tickets...

            case "242": {
                // TicketsEnquiry serves codes 240 to 246 and 543. It reads serviceID and
                // serviceName, both starting in lowercase, and gets a different name resource for
                // each code.
                Intent intent = new Intent(ServicesCodeResult.this, TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "242");
                intent.putExtra("serviceName", getResources().getString(R.string.airCairo));
                startActivity(intent);
                break;
            }

            case "543": {
                // Code 543 is outside the 240 to 246 run but opens the same TicketsEnquiry screen.
                Intent intent = new Intent(ServicesCodeResult.this, TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "543");
                intent.putExtra("serviceName", getResources().getString(R.string.bookingBlueBus));
                startActivity(intent);
                break;
            }

            case "241": {
                // Same TicketsEnquiry route, with serviceID "241".
                Intent intent = new Intent(ServicesCodeResult.this, TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "241");
                intent.putExtra("serviceName", getResources().getString(R.string.egyptAir));
                startActivity(intent);
                break;
            }
            case "240": {
                // Same TicketsEnquiry route, with serviceID "240".
                Intent intent = new Intent(ServicesCodeResult.this, TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "240");
                intent.putExtra("serviceName", getResources().getString(R.string.cinemacom));
                startActivity(intent);
                break;
            }
            case "246": {
                // Same TicketsEnquiry route, with serviceID "246".
                Intent intent = new Intent(ServicesCodeResult.this, TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "246");
                intent.putExtra("serviceName", getResources().getString(R.string.goBus));
                startActivity(intent);
                break;
            }
            case "245": {
                // Same TicketsEnquiry route, with serviceID "245".
                Intent intent = new Intent(ServicesCodeResult.this, TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "245");
                intent.putExtra("serviceName", getResources().getString(R.string.ehgazly));
                startActivity(intent);
                break;
            }
            case "244": {
                // Same TicketsEnquiry route, with serviceID "244".
                Intent intent = new Intent(ServicesCodeResult.this, TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "244");
                intent.putExtra("serviceName", getResources().getString(R.string.nesma));
                startActivity(intent);
                break;
            }
            case "243": {
                // Same TicketsEnquiry route, with serviceID "243".
                Intent intent = new Intent(ServicesCodeResult.this, TicketsEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "243");
                intent.putExtra("serviceName", getResources().getString(R.string.alarabia));
                startActivity(intent);
                break;
            }

//            finished Tickets...

            case "421": {
                // EnquiryOnlinePayment is the most shared target. It reads serviceID, serviceName
                // and a boolean containList. Codes such as 421, 558 and 491 pass true, and codes
                // such as 237, 238 and 239 pass false.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "421");
                intent.putExtra("serviceName", getResources().getString(R.string.pubg));
                // containList is a boolean extra. Some EnquiryOnlinePayment cases omit it, and for
                // those the target finds the extra absent.
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "558": {
                // Same EnquiryOnlinePayment route, with containList true.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "558");
                intent.putExtra("serviceName", getResources().getString(R.string.freeFire));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }


            case "491": {
                // Same EnquiryOnlinePayment route, with containList true.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "491");
                intent.putExtra("serviceName", getResources().getString(R.string.pubgCards));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "253": {
                // Same online payment route with containList true. Here the flags are added before
                // the extras, which gives the same Intent.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "253");
                intent.putExtra("serviceName", getResources().getString(R.string.skype));
                intent.putExtra("containList", true);
                startActivity(intent);
                break;
            }

            case "254": {
                // Same EnquiryOnlinePayment route, with containList true and serviceID "254".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "254");
                intent.putExtra("serviceName", getResources().getString(R.string.googlePlay));
                intent.putExtra("containList", true);
                startActivity(intent);
                break;
            }

            case "255": {
                // Same EnquiryOnlinePayment route, with containList true and serviceID "255".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "255");
                intent.putExtra("serviceName", getResources().getString(R.string.xbox));
                intent.putExtra("containList", true);
                startActivity(intent);
                break;
            }


            case "256": {
                // Same EnquiryOnlinePayment route, with containList true and serviceID "256".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "256");
                intent.putExtra("serviceName", getResources().getString(R.string.playstation));
                intent.putExtra("containList", true);
                startActivity(intent);
                break;
            }




            case "257": {
                // Same EnquiryOnlinePayment route, with containList true and serviceID "257".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "257");
                intent.putExtra("serviceName", getResources().getString(R.string.itones));
                intent.putExtra("containList", true);
                startActivity(intent);
                break;
            }

            case "252": {
                // Same EnquiryOnlinePayment route, with containList true and serviceID "252".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "252");
                intent.putExtra("serviceName", getResources().getString(R.string.amazon));
                intent.putExtra("containList", true);
                startActivity(intent);
                break;
            }

            case "237": {
                // Code 237 passes containList false, the first of the online payment codes that do
                // so.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "237");
                intent.putExtra("serviceName", getResources().getString(R.string.vezeeta));
                intent.putExtra("containList", false);
                startActivity(intent);
                break;
            }


            case "238": {
                // Same EnquiryOnlinePayment route, with containList false.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "238");
                intent.putExtra("serviceName", getResources().getString(R.string.edf3ly));
                intent.putExtra("containList", false);
                startActivity(intent);
                break;
            }


            case "239": {
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The extras are put in a different order here than in neighbouring cases. The
                // order does not matter, because extras are stored by key.
                intent.putExtra("serviceName", getResources().getString(R.string.fawryPay));
                intent.putExtra("serviceID", "239");
                intent.putExtra("containList", false);
                startActivity(intent);
                break;
            }

            case "342": {
                // Same EnquiryOnlinePayment route, with containList false and serviceID "342".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "342");
                intent.putExtra("serviceName", getResources().getString(R.string.olx));
                intent.putExtra("containList", false);
                startActivity(intent);
                break;
            }

            case "247": {
                // Same EnquiryOnlinePayment route, with containList false and serviceID "247".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "247");
                intent.putExtra("serviceName", getResources().getString(R.string.linx));
                intent.putExtra("containList", false);
                startActivity(intent);
                break;
            }


            case "248": {
                // Same EnquiryOnlinePayment route, with containList false and serviceID "248".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "248");
                intent.putExtra("serviceName", getResources().getString(R.string.wafrhaCom));
                intent.putExtra("containList", false);
                startActivity(intent);
                break;
            }

            case "365": {
                // Code 365 passes containList true, with the flags added after the extras.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "365");
                intent.putExtra("serviceName", getResources().getString(R.string.sony));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "366": {
                // Same EnquiryOnlinePayment route, with containList true and serviceID "366".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "366");
                intent.putExtra("serviceName", getResources().getString(R.string.cashU));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }



            case "367": {
                // Same EnquiryOnlinePayment route, with containList true and serviceID "367".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "367");
                intent.putExtra("serviceName", getResources().getString(R.string.microsoft));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }


            case "249": {
                // Same EnquiryOnlinePayment route, with containList true and serviceID "249".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "249");
                intent.putExtra("serviceName", getResources().getString(R.string.crossFire));
                intent.putExtra("containList", true);
                startActivity(intent);
                break;
            }


            case "250": {
                // Same EnquiryOnlinePayment route, with containList true and serviceID "250".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "250");
                intent.putExtra("serviceName", getResources().getString(R.string.wolfteam));
                intent.putExtra("containList", true);
                startActivity(intent);
                break;
            }

            case "251": {
                // Same EnquiryOnlinePayment route, with containList true and serviceID "251".
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "251");
                intent.putExtra("serviceName", getResources().getString(R.string.concer));
                intent.putExtra("containList", true);
                startActivity(intent);
                break;
            }



            case "364": {
                // Code 364 puts no containList extra, so the target sees that key as absent rather
                // than false.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "364");
                intent.putExtra("serviceName", getResources().getString(R.string.valu));
                startActivity(intent);
                break;
            }

            //channels
            case "127": {
                // Code 127 opens a channel inquiry screen that gets only a channel_name string
                // resource, with no service id.
                Intent intent = new Intent(ServicesCodeResult.this, BeinSportInquiry.class);
                intent.putExtra("channel_name", getResources().getString(R.string.beinSport));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            //****************************************** start Home Banking  ********************************//
            case "219": {
                // InquiryInsurances serves codes 219, 220, 419 and 535 to 540. It reads
                // ServiceName and ServiceID. Only 219, 220 and 419 add the clear flags.
                Intent intent = new Intent(ServicesCodeResult.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.egyptianInsurance));
                intent.putExtra("ServiceID", "219");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "535": {
                // Code 535 has no flags, so this screen is pushed on top of the search result
                // instead.
                Intent intent = new Intent(ServicesCodeResult.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.metLifeInsurances));
                intent.putExtra("ServiceID", "535");
                startActivity(intent);
                break;
            }
            case "220": {
                // Code 220 adds the clear flags, like 219.
                Intent intent = new Intent(ServicesCodeResult.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.InsurancesAllianz));
                intent.putExtra("ServiceID", "220");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "536": {
                // No flags, like 535.
                Intent intent = new Intent(ServicesCodeResult.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.AECInsurances));
                intent.putExtra("ServiceID", "536");
                startActivity(intent);
                break;
            }
            case "537": {
                // No flags, like 535.
                Intent intent = new Intent(ServicesCodeResult.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.QNBAlAhliInsurances));
                intent.putExtra("ServiceID", "537");
                startActivity(intent);
                break;
            }
            case "419": {
                // Code 419 adds the clear flags, like 219 and 220.
                Intent intent = new Intent(ServicesCodeResult.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.masrInsuranceAlhya));
                intent.putExtra("ServiceID", "419");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "538": {
                // No flags.
                Intent intent = new Intent(ServicesCodeResult.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.GoldInsurances));
                intent.putExtra("ServiceID", "538");
                startActivity(intent);
                break;
            }

            case "539": {
                // No flags.
                Intent intent = new Intent(ServicesCodeResult.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.GiscoInsurances));
                intent.putExtra("ServiceID", "539");
                startActivity(intent);
                break;
            }

            case "540": {
                // No flags, the last of the InquiryInsurances cases.
                Intent intent = new Intent(ServicesCodeResult.this, InquiryInsurances.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.insurance_Suez));
                intent.putExtra("ServiceID", "540");
                startActivity(intent);
                break;
            }

            case "217": {
                // InquiryExpenses serves codes 217, 258, 360, 361 and 370, with lowercase-s
                // serviceID and serviceName keys and clear flags on all five.
                Intent intent = new Intent(ServicesCodeResult.this, InquiryExpenses.class);
                intent.putExtra("serviceID", "217");
                intent.putExtra("serviceName", getResources().getString(R.string.TheMinistryofEducation));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "258": {
                // Same InquiryExpenses route, with serviceID "258".
                Intent intent = new Intent(ServicesCodeResult.this, InquiryExpenses.class);
                intent.putExtra("serviceID", "258");
                intent.putExtra("serviceName", getResources().getString(R.string.examFee));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "360": {
                // Same InquiryExpenses route, with serviceID "360".
                Intent intent = new Intent(ServicesCodeResult.this, InquiryExpenses.class);
                intent.putExtra("serviceID", "360");
                intent.putExtra("serviceName", getResources().getString(R.string.Fee_enrollment_teachers));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "361": {
                // Same InquiryExpenses route, with serviceID "361".
                Intent intent = new Intent(ServicesCodeResult.this, InquiryExpenses.class);
                intent.putExtra("serviceID", "361");
                intent.putExtra("serviceName", getResources().getString(R.string.japanese_school_achievement));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "370": {
                // Same InquiryExpenses route, with serviceID "370".
                Intent intent = new Intent(ServicesCodeResult.this, InquiryExpenses.class);
                intent.putExtra("serviceID", "370");
                intent.putExtra("serviceName", getResources().getString(R.string.payOramnaExpenses));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "293": {
                // UniversityExpensesCategory gets no extras, only the clear flags.
                Intent intent = new Intent(ServicesCodeResult.this, UniversityExpensesCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "322": {
                // ExhaustionAbsenceCategory gets no extras either.
                Intent intent = new Intent(ServicesCodeResult.this, ExhaustionAbsenceCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "236": {
                // Code 236 starts its bill activity with no extras.
                Intent intent = new Intent(ServicesCodeResult.this, BTechBill.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "541": {
                // Code 541 goes to EnquiryOnlinePayment without a containList extra.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "541");
                intent.putExtra("serviceName", getResources().getString(R.string.depositCaptainCareem));
                startActivity(intent);
                break;
            }

            case "542": {
                // Like 541, code 542 omits containList.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "542");
                intent.putExtra("serviceName", getResources().getString(R.string.depositClientCareem));
                startActivity(intent);
                break;
            }

            case "544": {
                // Code 544 passes containList false explicitly.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("serviceID", "544");
                intent.putExtra("serviceName", getResources().getString(R.string.installmentInitiative));
                intent.putExtra("containList", false);
                startActivity(intent);
                break;
            }
            //************************************ end Home Banking ************************************//


            //****************************************** start Home Business *******************************//
            case "546": {
                // SyndicatesEnquiry serves codes 546 to 549, reading ServiceName and ServiceID.
                // None of these four adds flags.
                Intent intent = new Intent(ServicesCodeResult.this, SyndicatesEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.doctors_syndicate));
                intent.putExtra("ServiceID", "546");
                startActivity(intent);
                break;
            }

            case "547": {
                // Same SyndicatesEnquiry route, with ServiceID "547".
                Intent intent = new Intent(ServicesCodeResult.this, SyndicatesEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.pharmacists_syndicate));
                intent.putExtra("ServiceID", "547");
                startActivity(intent);
                break;
            }

            case "548": {
                // Same SyndicatesEnquiry route, with ServiceID "548".
                Intent intent = new Intent(ServicesCodeResult.this, SyndicatesEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.veterinarians_syndicate));
                intent.putExtra("ServiceID", "548");
                startActivity(intent);
                break;
            }

            case "549": {
                // Same SyndicatesEnquiry route, with ServiceID "549".
                Intent intent = new Intent(ServicesCodeResult.this, SyndicatesEnquiry.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.dental_syndicate));
                intent.putExtra("ServiceID", "549");
                startActivity(intent);
                break;
            }

            case "555": {
                // BusinessMenInquiry serves codes 555, 560 and 577, with ServiceID and ServiceName
                // and the clear flags.
                Intent intent = new Intent(ServicesCodeResult.this, BusinessMenInquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "555");
                intent.putExtra("ServiceName", getResources().getString(R.string.bussinessMenAlex));
                startActivity(intent);
                break;
            }

            case "560": {
                // Same BusinessMenInquiry route, with ServiceID "560".
                Intent intent = new Intent(ServicesCodeResult.this, BusinessMenInquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "560");
                intent.putExtra("ServiceName", getResources().getString(R.string.bussinessMenDahlia));
                startActivity(intent);
                break;
            }

            case "577": {
                // Same BusinessMenInquiry route, with ServiceID "577".
                Intent intent = new Intent(ServicesCodeResult.this, BusinessMenInquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ServiceID", "577");
                intent.putExtra("ServiceName", getResources().getString(R.string.bussinessMenSharaia));
                startActivity(intent);
                break;
            }

          //****************************************** end Home Business *******************************//

            //***************************************** start Egyptian Bank *******************************//
            case "79": {
                // PayEgyptBank gets no extras.
                Intent intent = new Intent(ServicesCodeResult.this, PayEgyptBank.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            //end Egyptian Bank...


            //start Mobile Bill...


            case "109": {
                // Code 109 joins the MobileBills group of 4, 5, 6 and 71.
                Intent intent = new Intent(ServicesCodeResult.this, MobileBills.class);
                intent.putExtra("ServiceID", "109");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "483":{
                // Code 483 uses a separate mobile bill activity, which gets both ServiceName and
                // ServiceID, unlike MobileBills, which gets only ServiceID.
                Intent intent = new Intent(ServicesCodeResult.this, MobileBillsOrange.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.orangeCompaniesBill));
                intent.putExtra("ServiceID", "483");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            //end Mobile Bill.


            //start Air charge...

            case "291":{
                // Codes 291, 376 and 292 each open a separate charge activity with no extras, so
                // the activity class alone decides the flow.
                Intent intent = new Intent(ServicesCodeResult.this, ChargeVodafoneMard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "376":{
                // Same pattern as 291, with its own target activity.
                Intent intent = new Intent(ServicesCodeResult.this, ChargeOrangeAhsnNas.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "292":{
                // Same pattern as 291, with its own target activity.
                Intent intent = new Intent(ServicesCodeResult.this, ChargeEtisalatMard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "550":{
                // RenewFlex serves codes 550 and 526, told apart by ServiceID and a ServiceName
                // resource.
                Intent intent = new Intent(ServicesCodeResult.this, RenewFlex.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.renewVodafone));
                intent.putExtra("ServiceID", "550");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case "526":{
                // Same RenewFlex route, with ServiceID "526".
                Intent intent = new Intent(ServicesCodeResult.this, RenewFlex.class);
                intent.putExtra("ServiceName", getResources().getString(R.string.renewEtisalat));
                intent.putExtra("ServiceID", "526");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "545" :{
                // Code 545 opens a renewal activity with no extras.
                Intent intent= new Intent(ServicesCodeResult.this, RenewART.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            }
            //end Air charge.

            //start landPhone.
            case "78": {
                // NewLineLand gets no extras.
                Intent intent = new Intent(ServicesCodeResult.this, NewLineLand.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            //end landPhone.

            //start create internet code
            case "527":
                // This case and the next few have no braces, so they all share the switch block's
                // scope. Each therefore declares its Intent under a different name, such as
                // intent2 or intent3. Reusing the name intent here would not compile, while the
                // braced cases keep intent in their own blocks.
                Intent intent2 = new Intent(ServicesCodeResult.this, InternetCodesEnquiry.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
                break;
            //end creat internet code


            case "164":
                // MachineCharge serves codes 164 and 204, told apart only by the typeMachine
                // string. Neither case adds flags.
                Intent intent3 = new Intent(ServicesCodeResult.this, MachineCharge.class);
                intent3.putExtra("typeMachine", "fawry");
                startActivity(intent3);

                // Without this break, control would fall through into case 204 and start a second
                // activity.
                break;
            // amman
            case "204":
                // Same MachineCharge route, with a different typeMachine value.
                Intent intent4 = new Intent(ServicesCodeResult.this, MachineCharge.class);
                intent4.putExtra("typeMachine", "aman");
                startActivity(intent4);

                // The break ends the unbraced case. The next case label follows directly.
                break;
            // faka
            case "422":
                // Code 422 goes to EnquiryOnlinePayment without a containList extra.
                Intent intent7 = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent7.putExtra("serviceID", "422");
                intent7.putExtra("serviceName", getResources().getString(R.string.depositUberpartners));
                intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent7);
                break;

            case "125":
                // Same InternetBillsInquiry pattern as case 2, written without braces and so named
                // intent8.
                Intent intent8 = new Intent(ServicesCodeResult.this, InternetBillsInquiry.class);
                intent8.putExtra("ServiceID", "125");
                intent8.putExtra("title", getResources().getString(R.string.distrubutor_nor));
                intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent8);
                break;
            // INTERNET NORMOUS
            case "126":
                // Same InternetBillsInquiry pattern, named intent9 because it shares the unbraced
                // scope.
                Intent intent9 = new Intent(ServicesCodeResult.this, InternetBillsInquiry.class);
                intent9.putExtra("ServiceID", "126");
                intent9.putExtra("title", getResources().getString(R.string.adsl_nor));
                intent9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent9);
                break;

            case "129":
                // Code 129 opens a separate DSL inquiry activity with ServiceID and title, the
                // same extra names that InternetBillsInquiry reads.
                Intent intent11 = new Intent(ServicesCodeResult.this, InquiryVodafoneDsl.class);
                intent11.putExtra("ServiceID", "129");

                intent11.putExtra("title", getResources().getString(R.string.vodDsl));
                intent11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent11);
                break;
            // Braces return with this case, so intent is again a local name inside this block and
            // does not clash with intent2 to intent11.
            case "35": {
                // AddGigatEnquiry gets no extras.
                Intent intent = new Intent(ServicesCodeResult.this, AddGigatEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "36": {
                // Code 36 joins the InternetBillsInquiry group with its own title resource.
                Intent intent = new Intent(ServicesCodeResult.this, InternetBillsInquiry.class);
                intent.putExtra("ServiceID", "36");
                intent.putExtra("title", getResources().getString(R.string.etisalat));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "195": {
                // Same InternetBillsInquiry route, with ServiceID "195".
                Intent intent = new Intent(ServicesCodeResult.this, InternetBillsInquiry.class);
                intent.putExtra("ServiceID", "195");
                intent.putExtra("title", getResources().getString(R.string.newWe));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "196": {
                // Same InternetBillsInquiry route, with ServiceID "196".
                Intent intent = new Intent(ServicesCodeResult.this, InternetBillsInquiry.class);
                intent.putExtra("ServiceID", "196");
                intent.putExtra("title", getResources().getString(R.string.manualNewWe));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "232": {
                // Code 232 is the second GeneralFacilitiesCompanies route, with billsID "232".
                Intent intent = new Intent(ServicesCodeResult.this, GeneralFacilitiesCompanies.class);
                intent.putExtra("billsID", "232");
                intent.putExtra("billsName", getResources().getString(R.string.gasBills));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            }
            case "211": {
                // Same InternetBillsInquiry route, with ServiceID "211".
                Intent intent = new Intent(ServicesCodeResult.this, InternetBillsInquiry.class);
                intent.putExtra("ServiceID", "211");
                intent.putExtra("title", getResources().getString(R.string.alfager));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case "234": {
                // Code 234 is the third GeneralFacilitiesCompanies route, with billsID "234".
                Intent intent = new Intent(ServicesCodeResult.this, GeneralFacilitiesCompanies.class);
                intent.putExtra("billsID", "234");
                intent.putExtra("billsName", getResources().getString(R.string.waterBills));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }


            case "423": {
                // Code 423 omits containList, like 422.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "423");
                intent.putExtra("serviceName", getResources().getString(R.string.uberBusDues));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            }
            case "534": {
                // Code 534 passes containList true. It is the last case, and after it the switch
                // simply ends, so any unlisted code starts nothing.
                Intent intent = new Intent(ServicesCodeResult.this, EnquiryOnlinePayment.class);
                intent.putExtra("serviceID", "534");
                intent.putExtra("serviceName", getResources().getString(R.string.chargeCashu));
                intent.putExtra("containList", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            }


        }
    }

}
