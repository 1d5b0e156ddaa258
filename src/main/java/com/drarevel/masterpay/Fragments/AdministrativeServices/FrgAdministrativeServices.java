/*
 * Shows the administrative-services screen as a set of cards and reveals only those the stored
 * privileges allow. onCreateView inflates the layout and init finds every view. assign then sets
 * the toolbar title and runs getPrivilege, which switches matching cards to VISIBLE; only after
 * that does onClick attach the listeners. Most card taps are forwarded to the Click_adminstrative
 * listener the host supplies through setListener, while the back button and the government-payment
 * card start activities themselves.
 */
package com.drarevel.masterpay.Fragments.AdministrativeServices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.AdministrativeServices.PaymentGovernmentServices.GovernmentServicesCategory;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;

import java.util.ArrayList;

public class FrgAdministrativeServices extends Fragment {

    /**
     * Each card's visibility is set only in getPrivilege and its tap only in onClick; the layout
     * decides how a card looks when its privilege is absent.
     */
    private CardView passport, Commercial_Register_Extractor,
            National_ID_card, external_documentation_of_mechanized_birth_certificates, national_ID_card_Development_of_an_Alexandrian,
            first_birth_certificate, mechanical_birth_certificate, mechanical_marriage_certificate, mechanical_divorce_certificate,
            mechanical_death_certificate, extract_a_success_statement,paymentGovernmentServices;
    /**
     * Null until setListener runs; a card tap before then fails on this field.
     */
    private Click_adminstrative itemClick;
    private LinearLayout back;
    private TextView textTitle;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FrgAdministrativeServices() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frg_adminstrative_services, container, false);
        // init must run before onClick, since the listeners are set on views that init looks up.
        init(view);
        onClick();
        return view;
    }

    private void init(View view) {
        passport = view.findViewById(R.id.passport);
        extract_a_success_statement = view.findViewById(R.id.extract_a_success_statement);
        Commercial_Register_Extractor = view.findViewById(R.id.Commercial_Register_Extractor);
        National_ID_card = view.findViewById(R.id.National_ID_card);
        external_documentation_of_mechanized_birth_certificates = view.findViewById(R.id.external_documentation_of_mechanized_birth_certificates);
        national_ID_card_Development_of_an_Alexandrian = view.findViewById(R.id.national_ID_card_Development_of_an_Alexandrian);
        first_birth_certificate = view.findViewById(R.id.first_birth_certificate);
        mechanical_birth_certificate = view.findViewById(R.id.mechanical_birth_certificate);
        mechanical_marriage_certificate = view.findViewById(R.id.mechanical_marriage_certificate);
        mechanical_divorce_certificate = view.findViewById(R.id.mechanical_divorce_certificate);
        mechanical_death_certificate = view.findViewById(R.id.mechanical_death_certificate);
        paymentGovernmentServices = view.findViewById(R.id.paymentGovernmentServices);
        back = view.findViewById(R.id.back);
        textTitle = view.findViewById(R.id.titleToolbar);

        // Runs last in init because getPrivilege touches the cards found above.
        assign();
    }

    private void assign() {

        // The title comes from string resources, so getResources needs the fragment to be
        // attached, as it is during onCreateView.
        textTitle.setText(getResources().getString(R.string.adminstrative_services));
        getPrivilege();

    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent backIntent = new Intent(getActivity(), Home.class);
                // Goes back by launching Home rather than popping this fragment, so the fragment
                // back stack is not used.
                backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(backIntent);
            }
        });
        // Each card below maps to one Click_adminstrative method and does nothing else here; the
        // host decides what a tap opens.
        passport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_TravelPermit();
            }
        });
        extract_a_success_statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_extract_success_report();
            }
        });
        Commercial_Register_Extractor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_commerical_reg_extract();
            }
        });
        National_ID_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_nationaID();
            }
        });
        external_documentation_of_mechanized_birth_certificates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.external_doc();
            }
        });

        national_ID_card_Development_of_an_Alexandrian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_ID_Alex();
            }
        });

        first_birth_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_firstBirth();
            }
        });

        mechanical_birth_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_mechnicalBirth();
            }
        });
        mechanical_marriage_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_marriage();
            }
        });
        mechanical_divorce_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_divorce();
            }
        });
        mechanical_death_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_Death_certificate();
            }
        });
        // This card skips the listener and opens GovernmentServicesCategory directly, with the
        // same flags as the back button.
        paymentGovernmentServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent govIntent = new Intent(getActivity(), GovernmentServicesCategory.class);
                govIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(govIntent);
            }
        });
    }

    /**
     * Can only reveal cards: it never hides one, so any card the layout already shows stays shown
     * whatever the privileges say.
     */
    private void getPrivilege(){
        Progress progress=new Progress(getActivity());
        Privilege privilege=new Privilege(getActivity());
        // The keys come from Privilege; the value for each key is read through Progress and
        // compared with the exact text "true".
        ArrayList<String>privilegeList=privilege.getListFromPreference();
        // Walks the list in order; with an empty list no card changes.
        for (int i=0;i<privilegeList.size();i++) {
            String pri=progress.getString(privilegeList.get(i));
            // Strips every non-digit, so a key like "a1b2" becomes "12", while a key like "p111"
            // becomes "111", which matches no card.
            String val=privilegeList.get(i).replaceAll("[^0-9]","");
            // Each digit string opens one card, and because keys are checked one by one, several
            // granted keys reveal several cards; a number with no branch here, or a value other
            // than "true", changes nothing.
            if(val.equals("11") && pri.equals("true")) {
                passport.setVisibility(View.VISIBLE);

            }
            else if(val.equals("12") && pri.equals("true")) {
                Commercial_Register_Extractor.setVisibility(View.VISIBLE);

            }
            else if(val.equals("13") && pri.equals("true")) {
                mechanical_death_certificate.setVisibility(View.VISIBLE);

            }
            else if(val.equals("14") && pri.equals("true")) {
                mechanical_divorce_certificate.setVisibility(View.VISIBLE);

            }
            else if(val.equals("15") && pri.equals("true")) {
                external_documentation_of_mechanized_birth_certificates.setVisibility(View.VISIBLE);

            }
            else if(val.equals("16") && pri.equals("true")) {
                extract_a_success_statement.setVisibility(View.VISIBLE);


            }
            else if(val.equals("18") && pri.equals("true")) {
                first_birth_certificate.setVisibility(View.VISIBLE);

            }
            else if(val.equals("19") && pri.equals("true")) {
                mechanical_marriage_certificate.setVisibility(View.VISIBLE);

            }
            else if(val.equals("20") && pri.equals("true")) {
                mechanical_birth_certificate.setVisibility(View.VISIBLE);

            }
            else if(val.equals("21") && pri.equals("true")) {
                National_ID_card.setVisibility(View.VISIBLE);

            }
            else if(val.equals("22") && pri.equals("true")) {
                national_ID_card_Development_of_an_Alexandrian.setVisibility(View.VISIBLE);

            }else if(val.equals("369") && pri.equals("true")) {
                paymentGovernmentServices.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Implemented by the host to handle card taps; the government-payment card and the back button
     * have no method here.
     */
    public interface Click_adminstrative {
        void click_TravelPermit();

        void click_extract_success_report();

        void click_commerical_reg_extract();

        void click_nationaID();

        void external_doc();

        void click_ID_Alex();

        void click_firstBirth();

        void click_mechnicalBirth();

        void click_marriage();

        void click_divorce();

        void click_Death_certificate();

    }

    /**
     * Replaces any earlier listener; call it before the view can be tapped, because the card
     * handlers in onClick use itemClick without a null check.
     */
    public void setListener(Click_adminstrative aa) {
        itemClick = aa;
    }

}
