/*
 * Hosts a single container frame and swaps fragments into it: a services menu and eleven service
 * screens. onCreate builds every fragment once, registers this activity as each one's listener and
 * shows the menu. From then on the fragments drive navigation by calling back through the
 * interfaces this class implements. Forward callbacks replace the container with the matching
 * service fragment, and each clickBack callback puts the menu back. The same instances are reused
 * on every swap, so these fields are the only references navigation works with.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AdministrativeServices;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgAdministrativeServices;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgCommercialRegisterExtractor;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgExternalDocument;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgExtractSuccessReport;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgFirstBirthCertificate;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgMechanicalBirthCertificate;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgMechanicalDeath;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgMechanicalDivorce;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgMechanicalMarriage;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgNationalIdAlex;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgNationalIdCard;
import com.drarevel.masterpay.Fragments.AdministrativeServices.FrgPassport;
import com.drarevel.masterpay.R;

public class AdministrativeServices extends BaseActivity implements FrgAdministrativeServices.Click_adminstrative, FrgPassport.Click_passport
        , FrgExtractSuccessReport.Click_extract, FrgNationalIdCard.Click_NationalID,
        FrgCommercialRegisterExtractor.Click_commerical_reg_extract, FrgFirstBirthCertificate.Click_MechnicalBirth,
        FrgMechanicalDeath.Click_mech_death ,FrgNationalIdAlex.Click_ID_Alex,FrgMechanicalMarriage.Click_MechnicalMarriagr
        ,FrgMechanicalBirthCertificate.Click_MechnicalBirth2,FrgMechanicalDivorce.Click_Mechnicaldivorce,
        FrgExternalDocument.Click_External_Document{

    /**
     * Created in onCreate and held for the activity's lifetime. Every callback passes one of these
     * same instances to replace, so showing a screen again reuses the object instead of building a
     * new one. The menu fragment is the target of every clickBack callback.
     */
    FrgAdministrativeServices frg_administrative_services;
    FrgPassport frg_passport;
    FrgExtractSuccessReport success_report;
    FrgNationalIdCard frg_nationa_idCard;
    FrgCommercialRegisterExtractor frgCommericalRegExtract;
    FrgFirstBirthCertificate frg_firsrt_birth;
    FrgMechanicalDeath frg_mechnical_deatt;
    FrgNationalIdAlex frg_id_alex;
    FrgMechanicalMarriage frgMechnicalMarriage;
    FrgMechanicalBirthCertificate frgMechnicalBirth;
    FrgMechanicalDivorce frgMechnicalDivorce;
    FrgExternalDocument frg_external_document;


    /**
     * Runs on every creation of the activity, including recreation after a configuration change.
     * Fresh fragment objects are built each time, and the container is reset to the menu whatever
     * was showing before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_administrative_services);

        // All twelve fragments are built up front, so each callback below can pass its field
        // straight to replace.
        frg_passport = new FrgPassport();
        success_report = new FrgExtractSuccessReport();
        frg_nationa_idCard = new FrgNationalIdCard();
        frg_administrative_services = new FrgAdministrativeServices();
        frgCommericalRegExtract = new FrgCommercialRegisterExtractor();
        frg_firsrt_birth = new FrgFirstBirthCertificate();
        frg_mechnical_deatt = new FrgMechanicalDeath();
        frg_id_alex = new FrgNationalIdAlex();
        frgMechnicalMarriage = new FrgMechanicalMarriage();
        frgMechnicalBirth = new FrgMechanicalBirthCertificate();
        frgMechnicalDivorce = new FrgMechanicalDivorce();
        frg_external_document = new FrgExternalDocument();


        // Each fragment is given this activity as its listener before any of them is shown, which
        // is how the click and clickBack methods below get called.
        success_report.setListener(this);
        frg_passport.setListener(this);
        frg_administrative_services.setListener(this);
        frg_nationa_idCard.setListener(this);
        frgCommericalRegExtract.setListener(this);
        frg_firsrt_birth.setListener(this);
        frg_mechnical_deatt.setListener(this);
        frg_id_alex.setListener(this);
        frgMechnicalMarriage.setListener(this);
        frgMechnicalBirth.setListener(this);
        frgMechnicalDivorce.setListener(this);
        frg_external_document.setListener(this);


        // The menu goes into frame_adminstrative_service first. No transaction in this class calls
        // addToBackStack, so no swap is recorded on the fragment back stack, and the way from a
        // service screen back to the menu is the clickBack callbacks.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_administrative_services);
        transaction.commit();


    }

    /**
     * Forward navigation: replace removes whatever fragment sits in the container and attaches the
     * passport fragment. commit schedules the change asynchronously rather than applying it at
     * once, and the support library throws if commit is called after the activity has saved its
     * state.
     */
    @Override
    public void click_TravelPermit() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_passport);
        transaction.commit();

    }

    /**
     * Same pattern as the other forward callbacks, each mapping one callback to one fragment
     * field; here it is the success-report fragment.
     */
    @Override
    public void click_extract_success_report() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, success_report);
        transaction.commit();

    }

    @Override
    public void click_commerical_reg_extract() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frgCommericalRegExtract);
        transaction.commit();

    }

    @Override
    public void click_nationaID() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_nationa_idCard);
        transaction.commit();

    }

    /**
     * click_firstBirth shows the first-birth fragment, while click_mechnicalBirth shows the
     * separate mechanical birth certificate fragment. These are two different fields, so keep them
     * apart when editing either path.
     */
    @Override
    public void click_firstBirth() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_firsrt_birth);
        transaction.commit();
    }

    @Override
    public void click_Death_certificate() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_mechnical_deatt);
        transaction.commit();
    }

    @Override
    public void click_ID_Alex() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_id_alex);
        transaction.commit();
    }

    @Override
    public void click_marriage() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frgMechnicalMarriage);
        transaction.commit();
    }

    @Override
    public void click_mechnicalBirth() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frgMechnicalBirth);
        transaction.commit();
    }

    @Override
    public void click_divorce() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frgMechnicalDivorce);
        transaction.commit();
    }

    /**
     * external_doc does not follow the click_ naming of the other forward callbacks but works the
     * same way, swapping in the external document fragment.
     */
    @Override
    public void external_doc() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_external_document);
        transaction.commit();
    }


    /**
     * Backward navigation: every clickBack method, whichever fragment triggers it, replaces the
     * container with the same menu instance built in onCreate. They differ only in which interface
     * requires them.
     */
    @Override
    public void clickBack_passport() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_administrative_services);
        transaction.commit();

    }

    @Override
    public void clickBack_extract() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_administrative_services);
        transaction.commit();

    }

    @Override
    public void clickBack_NationalID() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_administrative_services);
        transaction.commit();
    }

    @Override
    public void clickBack_commerical_reg_extract() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_administrative_services);
        transaction.commit();
    }

    @Override
    public void clickBack_mechnicalBirth() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_administrative_services);
        transaction.commit();
    }

    @Override
    public void clickBack_ID_Alex() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_administrative_services);
        transaction.commit();
    }

    @Override
    public void clickBack_mechnicalMarriage() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_administrative_services);
        transaction.commit();
    }

    @Override
    public void clickBack_mechnicalBirth2() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_administrative_services);
        transaction.commit();
    }

    @Override
    public void clickBack_mechnicalDivorce() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_administrative_services);
        transaction.commit();
    }

    /**
     * Last of the clickBack callbacks. The menu is re-attached through a new transaction rather
     * than popped from a back stack, since none was recorded.
     */
    @Override
    public void clickBack_External_Document() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_adminstrative_service, frg_administrative_services);
        transaction.commit();
    }
}
