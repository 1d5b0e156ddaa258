/*
 * Runs the donations flow in one frame. It starts on the main FrgDonations list and swaps in the
 * food bank, Egypt, Beit Zakah and total-donation fragments through their listener callbacks.
 * Every fragment is created once in onCreate and wired back to this activity, then reused on each
 * visit. Every back callback returns to the main list, whatever screen it comes from.
 */
package com.drarevel.masterpay.Activities.PaymentServices;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Fragments.Donations.FrgBeitZakah;
import com.drarevel.masterpay.Fragments.Donations.FrgDonationTotal;
import com.drarevel.masterpay.Fragments.Donations.FrgDonations;
import com.drarevel.masterpay.Fragments.Donations.FrgDonationsEgypt;
import com.drarevel.masterpay.Fragments.Donations.FrgFoodBank;
import com.drarevel.masterpay.R;

public class Donations extends BaseActivity implements
        FrgDonations.ClickItem,
        FrgFoodBank.Click_Foodbank,
        FrgDonationsEgypt.Click_Egypt,
        FrgBeitZakah.Click_beitZakah,
        FrgDonationTotal.Click_totalDonation
{
    private FrgDonations frg_donations;
    private FrgFoodBank frg_food_bank;
    private FrgDonationsEgypt frg_donation_egypt;
    private FrgBeitZakah frg_beit_za2a;
    private FrgDonationTotal  frg_donation_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donations);
        frg_donations = new FrgDonations();
        frg_food_bank =new FrgFoodBank();
        frg_donation_egypt = new FrgDonationsEgypt();
          // All five fragments are built before any navigation, so the callbacks below never see a
          // null instance.
          frg_donation_total=new FrgDonationTotal();

        frg_donations.setListener(this);
        frg_donation_egypt.setListener(this);
        frg_food_bank.setListener(this);
        frg_beit_za2a =new FrgBeitZakah();
        frg_beit_za2a.setListener(this);
        frg_donation_total.setListener(this);
        // Replacing without addToBackStack means the system back stack never holds these screens.
        // The in-app back callbacks do the returning.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_donations, frg_donations);
        transaction.commit();

    }
    // on Click item frg Donations (Egypt - foodBank)
    @Override
    public void clickFoodBank() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_donations, frg_food_bank);
        transaction.commit();
    }

    @Override
    public void clickLiveEgypt() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_donations, frg_donation_egypt);
        transaction.commit();
    }

    @Override
    public void BeitZakah() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_donations, frg_beit_za2a);
        transaction.commit();
    }

    @Override
    public void clickDonationTotal(String id_serv, String name_serv ,Boolean hasChildren) {
        Bundle bundle = new Bundle();
        bundle.putString("ServiceID", id_serv);
        bundle.putString("ServiceName", name_serv);
        bundle.putBoolean("hasChildren", hasChildren);
        // The Bundle replaces the reused fragment's earlier arguments, so each visit shows the
        // service picked last.
        frg_donation_total.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_donations, frg_donation_total);
        transaction.commit();
    }
    // back food bank
    @Override
    public void clickBack_Foodbank() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Food bank, Egypt, Beit Zakah and total donation all return to the same frg_donations
        // instance, not to the screen that opened them.
        transaction.replace(R.id.frame_donations, frg_donations);
        transaction.commit();
    }
    // back egypt
    @Override
    public void clickBack_Egypt() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_donations, frg_donations);
        transaction.commit();
    }
    // back beit Zaka
    @Override
    public void clickBack_beitZaka() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_donations, frg_donations);
        transaction.commit();
    }
    // back total donation
    @Override
    public void clickBack_totalDonation() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_donations, frg_donations);
        transaction.commit();
    }
}
