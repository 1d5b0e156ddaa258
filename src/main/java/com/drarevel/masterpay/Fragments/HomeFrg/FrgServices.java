/*
 * Builds the grid of payment-service tiles on a home screen and opens the matching screen when a
 * tile is tapped. onCreateView inflates the layout, init finds the RecyclerView, and getData fills
 * it with the list from getAllItemList in a two-column grid. getAllItemList reads a list of
 * entries through Privilege and derives from each one, through UtilsFunctions, a service id and a
 * flag. Per category it counts the ids whose flag is "false", and it leaves a category tile out
 * only when that count equals the number of ids listed for the category. The fragment registers
 * itself as the adapter's listener, and click routes by comparing the received text with the same
 * string resources used as tile titles.
 */
package com.drarevel.masterpay.Fragments.HomeFrg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Activities.PaymentServices.AddSupscription;
import com.drarevel.masterpay.Activities.PaymentServices.AdministrativeServices.AdministrativeServices;
import com.drarevel.masterpay.Activities.PaymentServices.Advertisment.Broker;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.AirChargeCategory;
import com.drarevel.masterpay.Activities.PaymentServices.BookingTickets.TicketsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.BuyLines.CategoryBuyLines;
import com.drarevel.masterpay.Activities.PaymentServices.Channels.ChannelCategory;
import com.drarevel.masterpay.Activities.PaymentServices.ChargeCards.ChargeCardsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.CompanyInvoices.CompanyInvoiceEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.Donations;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.OneCardInquiry;
import com.drarevel.masterpay.Activities.PaymentServices.GeneralFacilities.GeneralFacilitesCategory;
import com.drarevel.masterpay.Activities.PaymentServices.Gigat.AddGigatEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.Installments.InstallmentsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.Insurances.CategoryInsurances;
import com.drarevel.masterpay.Activities.PaymentServices.InternetBills.InternetBillsCategories;
import com.drarevel.masterpay.Activities.PaymentServices.InternetCode.InternetCodesEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.LandPhone.CategoryLandPhone;
import com.drarevel.masterpay.Activities.PaymentServices.MobileBills.MobileBillsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.Offers.Offers;
import com.drarevel.masterpay.Activities.PaymentServices.OnlinePayment.CategoryOnlinePayment;
import com.drarevel.masterpay.Activities.PaymentServices.Performa.PerformaInquiry;
import com.drarevel.masterpay.Activities.PaymentServices.Products.RequestProducts;
import com.drarevel.masterpay.Activities.PaymentServices.Syndicates.SyndicatesCategory;
import com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.CategoryTuitionExpenses;
import com.drarevel.masterpay.Activities.SystemServices.CodeService.ServicesCodeResult;
import com.drarevel.masterpay.Adapter.AdapterHome;
import com.drarevel.masterpay.Model.HomeModel;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.UtilsFunctions;

import java.util.ArrayList;

/**
 * The fragment is its own AdapterHome.Click_Item, so taps on any tile come back to click below
 * with the tile's text.
 */
public class FrgServices extends Fragment implements AdapterHome.Click_Item {
    /**
     * Set once in init from the inflated layout; getData needs it non-null, so init must find it
     * before calling getData.
     */
    private RecyclerView recycle_home;
    /**
     * One counter per service category, each filled by getAllItemList and compared there against
     * the number of ids listed for that category. They are fields but are only read inside that
     * method, which zeroes them before counting. checkSearchService is reset with the rest but no
     * branch increments or reads it.
     */
    private int checkAirCharge = 0, checkChargeCards = 0, checkLandPhone = 0, checkInternetBills = 0, checkMobileBills = 0
            , checkDonations = 0, checkAdministrative = 0, checkAdvertisement = 0, checkFinancial = 0, checkChannels = 0,
            checkElect = 0, checkBuyLines = 0, checkExpense = 0, checkInsurances = 0, checkPerforma = 0, checkGigat = 0,
            checkOneCard = 0, checkCompanyInvoice = 0, checkOnlinePayment = 0, checkTickets = 0, checkSyndicates = 0,
            checkInternetCodes = 0, checkSearchService = 0, checkInstallments = 0;

    /**
     * Called by the fragment framework to build the view; the whole tile list is computed here, so
     * it is rebuilt each time the view is recreated.
     */
    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.frg_services, container, false);
        // Runs before the view is returned, so the grid is already populated when it first
        // appears.
        init(v);
        return v;
    }

    /**
     * Wires the RecyclerView and then fills it; the order matters because getData uses
     * recycle_home.
     */
    private void init(View v) {
        recycle_home = v.findViewById(R.id.recycle_home);
        getData();
    }

    /**
     * Builds the tile list, then hands it to a new AdapterHome shown in a two-column vertical
     * grid.
     */
    private void getData() {
        // Must run while the fragment is attached, since getAllItemList reads string resources and
        // builds Privilege from getContext().
        ArrayList<HomeModel> homeModels = getAllItemList();
        // Two columns: tiles fill left to right, then wrap, so list index 0 is top-left, index 1
        // top-right, index 2 starts the second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycle_home.setLayoutManager(gridLayoutManager);
        // The adapter gets the list in the exact order getAllItemList added items, so that order
        // is the on-screen order.
        AdapterHome adapterHome = new AdapterHome(homeModels);
        recycle_home.setAdapter(adapterHome);
        // Registers this fragment for tap callbacks; without it click would never be called.
        adapterHome.setlistner(this);
    }

    // Counts hidden services per category; a category is left out when all of its services are hidden.
    private ArrayList<HomeModel> getAllItemList() {
        // Helpers used below to turn each stored entry into its flag text and its service id text.
        UtilsFunctions utilsFunctions = new UtilsFunctions();
        // Built from the current context, so it reflects whatever privilege data is stored when
        // the view is created.
        Privilege privilege = new Privilege(getContext());
        ArrayList<HomeModel> list = new ArrayList<>();
        // Zeroes every counter first; without this a second call, for example after the view is
        // recreated, would add to the old totals and could push a count past its threshold.
        checkAirCharge = checkChargeCards = checkLandPhone = checkInternetBills = checkMobileBills = checkDonations = checkAdministrative
                = checkAdvertisement = checkFinancial = checkChannels = checkElect = checkBuyLines = checkExpense = checkInsurances
                = checkPerforma = checkGigat = checkOneCard = checkCompanyInvoice = checkOnlinePayment = checkTickets = checkSyndicates
                = checkInternetCodes = checkSearchService = checkInstallments = 0;
        // If this list is empty the loop does nothing, every counter stays 0, and since every
        // threshold below is at least 1, every category tile is shown.
        ArrayList<String> names = privilege.getListFromPreference();
        // Each entry may raise at most one category counter, because every id listed below belongs
        // to a single category.
        for (int i = 0; i < names.size() ; i++) {
            // Only the exact text "false" counts; any other value, including "False" or "true",
            // leaves all counters untouched for this entry.
            String hidden = utilsFunctions.getString(names.get(i));
            String serviceId = utilsFunctions.getInt(names.get(i));

            // Ids are compared as text, so "07" would not match "7". This category lists 7 ids,
            // matching the threshold of 7 checked further down.
            if ((serviceId.equals("7")||serviceId.equals("37")||serviceId.equals("38")||serviceId.equals("39")||serviceId.equals("26") ||serviceId.equals("40") ||serviceId.equals("41")) && hidden.equals("false")) {
                checkAirCharge++;

            }
            // Four ids listed here, matching the checkChargeCards threshold of 4.
            if ((serviceId.equals("43")||serviceId.equals("42")||serviceId.equals("10")||serviceId.equals("44")) && hidden.equals("false")) {
                checkChargeCards++;

            }
            // Two ids, matching the checkLandPhone threshold of 2.
            if ((serviceId.equals("78")||serviceId.equals("1")) && hidden.equals("false")) {
                checkLandPhone++;

            }
            // Twelve ids across these two lines, matching the checkInternetBills threshold of 12.
            if ((serviceId.equals("36")||serviceId.equals("8") ||serviceId.equals("3")||serviceId.equals("2")||serviceId.equals("33")||serviceId.equals("31") || serviceId.equals("125")
            		|| serviceId.equals("126") || serviceId.equals("129") || serviceId.equals("34")  || serviceId.equals("195") || serviceId.equals("211") ) && hidden.equals("false")) {
                checkInternetBills++;

            }
            // Six ids, matching the checkMobileBills threshold of 6.
            if ((serviceId.equals("4")||serviceId.equals("6")||serviceId.equals("5")||serviceId.equals("71")||serviceId.equals("109")||serviceId.equals("483")) && hidden.equals("false")) {
                checkMobileBills++;

            }
            // Twenty-eight ids: 28, 29 and 30, then 169 through 182 (14 ids), then 343 through 353
            // (11 ids); 3 + 14 + 11 = 28, the checkDonations threshold.
            if ((serviceId.equals("29")||serviceId.equals("30")||serviceId.equals("28")||serviceId.equals("169") ||serviceId.equals("170") ||serviceId.equals("171") ||serviceId.equals("172") ||serviceId.equals("173")
                    ||serviceId.equals("174") ||serviceId.equals("175") ||serviceId.equals("176") ||serviceId.equals("177")||serviceId.equals("178")||serviceId.equals("179") ||serviceId.equals("180") ||serviceId.equals("181") ||serviceId.equals("182")
                    ||serviceId.equals("343") ||serviceId.equals("344") ||serviceId.equals("345") ||serviceId.equals("346") ||serviceId.equals("347") ||serviceId.equals("348") ||serviceId.equals("349") ||serviceId.equals("350")
            		|| serviceId.equals("351") || serviceId.equals("352") || serviceId.equals("353")) && hidden.equals("false")) {
                checkDonations++;

            }
            // Three ids, matching the checkChannels threshold of 3.
            if ((serviceId.equals("127")||serviceId.equals("216") || serviceId.equals("545") )&& hidden.equals("false")) {
                checkChannels++;

            }
            // Eight ids, matching the checkFinancial threshold of 8.
            if ((serviceId.equals("73")||serviceId.equals("74")||serviceId.equals("75")|| serviceId.equals("79")||serviceId.equals("77") || serviceId.equals("204")
            		|| serviceId.equals("164") || serviceId.equals("236")) && hidden.equals("false")) {
                checkFinancial++;

            }

            // Three ids feed checkElect, which controls the general facilities tile.
            if ((serviceId.equals("25")||serviceId.equals("232") || serviceId.equals("234")) && hidden.equals("false")) {
                checkElect++;

            }
            // Single-id categories such as this one hide their tile as soon as that one id appears
            // with a "false" flag.
            if (serviceId.equals("76") && hidden.equals("false")) {
                checkCompanyInvoice++;

            }

            if (serviceId.equals("35") && hidden.equals("false")) {
                checkGigat++;

            }

            if (serviceId.equals("60") && hidden.equals("false")) {
                checkPerforma++;

            }

            if ((serviceId.equals("217") || serviceId.contains("258")) && hidden.equals("false")) {
                checkExpense++;

            }

            // Ten ids, matching the checkInsurances threshold of 10.
            if ((serviceId.equals("220")||serviceId.equals("419")||serviceId.equals("219")|| serviceId.equals("536") || serviceId.equals("539")||serviceId.equals("538")
            		|| serviceId.equals("535")|| serviceId.equals("537")|| serviceId.equals("540")|| serviceId.equals("782")) && hidden.equals("false")) {
                checkInsurances++;

            }

            if (serviceId.equals("27") && hidden.equals("false")) {
                checkOneCard++;

            }

            if (serviceId.equals("191") && hidden.equals("false")) {
                checkBuyLines++;

            }

            if ((serviceId.equals("23") || serviceId.equals("24")) && hidden.equals("false")) {
                checkAdvertisement++;

            }

            // Eleven ids, 11 through 22 without 17, matching the checkAdministrative threshold of
            // 11.
            if ((serviceId.equals("11")||serviceId.equals("12")||serviceId.equals("13")||serviceId.equals("14")||serviceId.equals("15")||serviceId.equals("16") || serviceId.equals("18")
            		||serviceId.equals("19")||serviceId.equals("20") || serviceId.equals("21") || serviceId.equals("22"))
            && hidden.equals("false")) {
                checkAdministrative++;

            }

            // Eighteen ids: 677, 778, 779, 798, then 890 through 903 (14 ids), giving the
            // checkInstallments threshold of 18.
            if ((serviceId.equals("677") || serviceId.equals("778") || serviceId.equals("779") || serviceId.equals("798") || serviceId.equals("890") || serviceId.equals("891") ||
            		serviceId.equals("892") || serviceId.equals("893") || serviceId.equals("894") || serviceId.equals("895") || serviceId.equals("896") ||
            		serviceId.equals("897") || serviceId.equals("898") || serviceId.equals("899") || serviceId.equals("900") || serviceId.equals("901") ||
            		serviceId.equals("902") || serviceId.equals("903") ) && hidden.equals("false")) {
                checkInstallments++;

            }
            // Twenty-four ids: 237 to 239 (3), 247 to 257 (11), 364 to 367 (4), then 421, 541,
            // 542, 544, 491, 558 (6), giving the checkOnlinePayment threshold of 24.
            if ((serviceId.equals("237") || serviceId.equals("238") || serviceId.equals("239") || serviceId.equals("247")|| serviceId.equals("248") ||
            		serviceId.equals("249") || serviceId.equals("250") ||serviceId.equals("251")||serviceId.equals("252")||serviceId.equals("253") || serviceId.equals("254")
            		|| serviceId.equals("255") || serviceId.equals("256") || serviceId.equals("257") || serviceId.equals("364") || serviceId.equals("366") ||
            		serviceId.equals("365") || serviceId.equals("367") || serviceId.equals("421") || serviceId.equals("542") || serviceId.equals("541") ||
            		serviceId.equals("544") || serviceId.equals("491") || serviceId.equals("558")) && hidden.equals("false")) {
                checkOnlinePayment++;

            }

            // Eight ids, 240 to 246 plus 543, matching the checkTickets threshold of 8.
            if ((serviceId.equals("240") || serviceId.equals("241") || serviceId.equals("242") || serviceId.equals("543") ||
            		serviceId.equals("243") || serviceId.equals("244") || serviceId.equals("245") || serviceId.equals("246")) && hidden.equals("false")) {
                checkTickets++;

            }
            // Four ids, matching the checkSyndicates threshold of 4.
            if (( serviceId.equals("548") || serviceId.equals("546") || serviceId.equals("547") || serviceId.equals("549")) && hidden.equals("false")) {
                checkSyndicates++;

            }
            if (serviceId.equals("527") && hidden.equals("false")) {
                checkInternetCodes++;

            }
        }

        // Added unconditionally and first, so it always sits in the top-left cell.
        list.add(new HomeModel(getResources().getString(R.string.searchByServiceName), R.drawable.search));

        // The test is inequality, so the tile is left out only when the count is exactly 7.
        // Example: if 6 of the 7 ids arrive with "false", 6 != 7 and the tile stays. A count above
        // 7, possible only if the list repeats an id, also shows the tile.
        if (checkAirCharge != 7) {
            list.add(new HomeModel(getResources().getString(R.string.Air_charging), R.drawable.white_charge));

        }
        if (checkChargeCards != 4) {
            list.add(new HomeModel(getResources().getString(R.string.Shipping_Cards), R.drawable.white_cards));

        }
        if (checkLandPhone != 2) {
            list.add(new HomeModel(getResources().getString(R.string.billMisrEtislat), R.drawable.white_telephone));

        }
        if (checkInternetBills != 12) {
            list.add(new HomeModel(getResources().getString(R.string.internet_bills), R.drawable.white_internet));

        }
        if (checkMobileBills != 6) {
            list.add(new HomeModel(getResources().getString(R.string.mobile_bills), R.drawable.white_phone));

        }
        // No counter guards this tile; it is shown whatever the stored entries contain.
        list.add(new HomeModel(getResources().getString(R.string.add_subscription), R.drawable.white_sub));

        if (checkChannels != 3) {
            list.add(new HomeModel(getResources().getString(R.string.channels), R.drawable.satellite));

        }
        // Donations disappears only when all 28 of its listed ids were counted.
        if (checkDonations != 28) {
            list.add(new HomeModel(getResources().getString(R.string.Donations), R.drawable.white_donation));

        }
        // For a one-id category the tile is hidden when that id was counted once; a repeated entry
        // giving 2 would show it again.
        if (checkGigat != 1) {
            list.add(new HomeModel(getResources().getString(R.string.add_gigat), R.drawable.white_gigat));

        }
        if (checkPerforma != 1) {
            list.add(new HomeModel(getResources().getString(R.string.performa), R.drawable.performa));

        }
        if (checkFinancial != 8) {
            list.add(new HomeModel(getResources().getString(R.string.Financial_transactions), R.drawable.white_finance));

        }

        if (checkElect != 3) {
            list.add(new HomeModel(getResources().getString(R.string.generalFacilites), R.drawable.white_lamp));

        }

        // Offers and request products have no counter, so both tiles always appear, in this
        // position relative to the guarded tiles around them.
        list.add(new HomeModel(getResources().getString(R.string.offer), R.drawable.offer));
        list.add(new HomeModel(getResources().getString(R.string.reqProduct), R.drawable.cart));

        if (checkCompanyInvoice != 1) {
            list.add(new HomeModel(getResources().getString(R.string.companyInvoices), R.drawable.company_white));

        }

        // Uses the same icon as the financial transactions tile; only the title string tells them
        // apart, and click relies on that title.
        if (checkOneCard != 1) {
            list.add(new HomeModel(getResources().getString(R.string.OneCard), R.drawable.white_finance));

        }
        if (checkExpense != 2) {
            list.add(new HomeModel(getResources().getString(R.string.ScholasticExpenses), R.drawable.expenses));

        }
        if (checkInsurances != 10) {
            list.add(new HomeModel(getResources().getString(R.string.Insurances), R.drawable.life_insurance));

        }
        if (checkBuyLines != 1) {
            list.add(new HomeModel(getResources().getString(R.string.buyNewLine), R.drawable.sim));

        }
        if (checkAdvertisement != 2) {
            // Shares its icon with the new-line tile above, so again only the title distinguishes
            // them.
            list.add(new HomeModel(getResources().getString(R.string.broker_announcements), R.drawable.sim));

        }
        if (checkAdministrative != 11) {
            list.add(new HomeModel(getResources().getString(R.string.adminstrative_services), R.drawable.white_adminstrative));

        }
        if (checkOnlinePayment != 24) {
            list.add(new HomeModel(getResources().getString(R.string.onlinePayment), R.drawable.expenses));

        }
        if (checkTickets != 8) {
            list.add(new HomeModel(getResources().getString(R.string.tickets), R.drawable.expenses));

        }
        if (checkInstallments != 18) {
            list.add(new HomeModel(getResources().getString(R.string.Installments_Loans), R.drawable.installments));

        }
        if (checkSyndicates != 4) {
            list.add(new HomeModel(getResources().getString(R.string.syndicates), R.drawable.expenses));

        }
        if (checkInternetCodes != 1) {
            list.add(new HomeModel(getResources().getString(R.string.internetCodes), R.drawable.white_internet));

        }
        // Order of additions is the grid order; removing or reordering an add moves every later
        // tile.
        return list;
    }

    /**
     * Called through AdapterHome with the tapped tile's text. Dispatch is by comparing that text
     * with the same string resources used as titles in getAllItemList, so a title change there
     * must stay in step here. Text that matches no branch does nothing.
     */
    @Override
    public void click(String s) {
        // getResources() needs the fragment to be attached, which holds while its view is on
        // screen and receiving taps.
        if (s.equals(getResources().getString(R.string.Air_charging))) {
            Intent intent = new Intent(getContext(), AirChargeCategory.class);
            // Every branch starts its target screen with this same pair of flags and no extras, so
            // target screens get no data about which tile was tapped beyond which class was
            // opened.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.Shipping_Cards))) {
            Intent intent = new Intent(getContext(), ChargeCardsCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.billMisrEtislat))) {
            Intent intent = new Intent(getContext(), CategoryLandPhone.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.internet_bills))) {
            Intent intent = new Intent(getContext(), InternetBillsCategories.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.mobile_bills))) {
            Intent intent = new Intent(getContext(), MobileBillsCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.add_subscription))) {
            // Add subscription is always listed, so this branch is reachable whatever the stored
            // entries contain.
            Intent intent = new Intent(getContext(), AddSupscription.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.channels))) {
            Intent intent = new Intent(getContext(), ChannelCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.OneCard))) {
            Intent intent = new Intent(getContext(), OneCardInquiry.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.Donations))) {
            Intent intent = new Intent(getContext(), Donations.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.add_gigat))) {
            Intent intent = new Intent(getContext(), AddGigatEnquiry.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.Financial_transactions))) {
            Intent intent = new Intent(getContext(), FinancialTransactionsCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.generalFacilites))) {
            Intent intent = new Intent(getContext(), GeneralFacilitesCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.offer))) {
            // Offers and request products are both always listed, so these two branches are always
            // reachable as well.
            Intent intent = new Intent(getContext(), Offers.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.reqProduct))) {
            Intent intent = new Intent(getContext(), RequestProducts.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.companyInvoices))) {
            Intent intent = new Intent(getContext(), CompanyInvoiceEnquiry.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.Insurances))) {
            Intent intent = new Intent(getContext(), CategoryInsurances.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.ScholasticExpenses))) {
            Intent intent = new Intent(getContext(), CategoryTuitionExpenses.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.performa))) {
            Intent intent = new Intent(getContext(), PerformaInquiry.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.buyNewLine))) {
            Intent intent = new Intent(getContext(), CategoryBuyLines.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.broker_announcements))) {
            // Broker announcements shares its icon with the buy-new-line tile; this branch is
            // reached only through its own title text.
            Intent intent = new Intent(getContext(), Broker.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (s.equals(getResources().getString(R.string.adminstrative_services))) {
            Intent intent = new Intent(getContext(), AdministrativeServices.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.onlinePayment))) {
            Intent intent = new Intent(getContext(), CategoryOnlinePayment.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.tickets))) {
            Intent intent = new Intent(getContext(), TicketsCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (s.equals(getResources().getString(R.string.tickets))) {
            Intent intent = new Intent(getContext(), TicketsCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (s.equals(getResources().getString(R.string.tickets))) {
            Intent intent = new Intent(getContext(), TicketsCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }  else if (s.equals(getResources().getString(R.string.syndicates))) {
            Intent intent = new Intent(getContext(), SyndicatesCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }  else if (s.equals(getResources().getString(R.string.internetCodes))) {
            Intent intent = new Intent(getContext(), InternetCodesEnquiry.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (s.equals(getResources().getString(R.string.searchByServiceName))) {
            Intent intent = new Intent(getContext(), ServicesCodeResult.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (s.equals(getResources().getString(R.string.Installments_Loans))) {
            Intent intent = new Intent(getContext(), InstallmentsCategory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }
}
