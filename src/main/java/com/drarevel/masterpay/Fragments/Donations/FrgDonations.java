/*
 * Shows a grid of donation cards, hides each card whose stored privilege flag is "false", and
 * hands card taps to a host-supplied listener. onCreateView inflates the layout, init finds every
 * view, runs the privilege filter and sets the toolbar title, and onClick then wires the click
 * handlers. Each handler reads the clickItem field at tap time, so the host must call setListener
 * before the user taps a card. The back row starts the Home activity instead of calling the
 * listener.
 */
package com.drarevel.masterpay.Fragments.Donations;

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
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;

import java.util.ArrayList;

public class FrgDonations extends Fragment {

    /**
     * Toolbar back row. Its handler opens Home rather than going through clickItem.
     */
    private LinearLayout back;
    /**
     * Each card pairs with one numeric id, and that id appears in two places: in onClick, where it
     * is passed as the first argument of clickDonationTotal, and in privilege, where it decides
     * visibility. Ids 28, 29 and 30 belong to foodBank, liveEgypt and beitZakah. They appear only
     * in privilege, because those three cards call their own callbacks without an id.
     */
    private CardView foodBank, liveEgypt, beitZakah,hospital_25,hospital_500,oncology_institute,ammar_land,abo_rayash,zewail_city,hospital_ainShams,liver_foundation,nour_foundation
            ,magdyYaqoub_foundation,bank_alshefa,resla_club,masr_al5eer,oncology_institute_777,
    cardOrmanDonations, cardHospitalDonation57357, cardBaheyaFoundationDonations, cardAlQasr, cardEyeAssociation,cardHospital333,
            cardUpperEgyptAssociation, cardNourHopeSociety, cardCareLiverPatients, cardBasmatAlHayatFoundation, cardLiveUp;
    /**
     * Stays null until setListener is called. The card handlers dereference it when a tap happens,
     * not when they are wired, so it may be set after onCreateView as long as that happens before
     * the first tap.
     */
    private ClickItem clickItem;
    private TextView textTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View viewMainActivity = inflater.inflate(R.layout.frg_donations, container, false);
        // init must run before onClick, because onClick calls setOnClickListener on fields that
        // init fills. In the other order every card field would still be null.
        init(viewMainActivity);
        onClick();
        return viewMainActivity;
    }

    private void init(View viewMainActivity) {
        // Each lookup searches only the inflated fragment view. A missing id would leave that
        // field null and fail later in onClick or privilege.
        textTitle=(TextView)viewMainActivity.findViewById(R.id.titleToolbar);
        back = (LinearLayout) viewMainActivity.findViewById(R.id.back);
        foodBank = (CardView) viewMainActivity.findViewById(R.id.foodBank);
        liveEgypt = (CardView) viewMainActivity.findViewById(R.id.liveEgypt);
        beitZakah = (CardView) viewMainActivity.findViewById(R.id.beitZakah);
        hospital_25=(CardView)viewMainActivity.findViewById(R.id.hospital_25) ;
        hospital_500=(CardView)viewMainActivity.findViewById(R.id.hospital_500);
        oncology_institute=(CardView)viewMainActivity.findViewById(R.id.oncology_institute);
        ammar_land=(CardView)viewMainActivity.findViewById(R.id.ammar_land);
        abo_rayash=(CardView)viewMainActivity.findViewById(R.id.abo_rayash);
        zewail_city=(CardView)viewMainActivity.findViewById(R.id.zewail_city);
        hospital_ainShams=(CardView)viewMainActivity.findViewById(R.id.hospital_ainShams);
        liver_foundation=(CardView)viewMainActivity.findViewById(R.id.liver_foundation);
        nour_foundation=(CardView)viewMainActivity.findViewById(R.id.nour_foundation);
        magdyYaqoub_foundation=(CardView)viewMainActivity.findViewById(R.id.magdyYaqoub_foundation);
        bank_alshefa=(CardView)viewMainActivity.findViewById(R.id.bank_alshefa);
        resla_club=(CardView)viewMainActivity.findViewById(R.id.resla_club);
        masr_al5eer=(CardView)viewMainActivity.findViewById(R.id.masr_al5eer);
        oncology_institute_777=(CardView)viewMainActivity.findViewById(R.id.oncology_institute_777);
        // The casts stop here because these assignments use the generic findViewById, whose return
        // type is inferred from the CardView field.
        cardOrmanDonations = viewMainActivity.findViewById(R.id.ormanDonations);
        cardHospitalDonation57357 = viewMainActivity.findViewById(R.id.hospitalDonation57357);
        cardBaheyaFoundationDonations = viewMainActivity.findViewById(R.id.baheyaFoundationDonations);
        cardAlQasr = viewMainActivity.findViewById(R.id.donationsAlQasr);
        cardHospital333 = viewMainActivity.findViewById(R.id.donationsHospital333);
        cardEyeAssociation = viewMainActivity.findViewById(R.id.donationsEyeAssociation);
        cardUpperEgyptAssociation = viewMainActivity.findViewById(R.id.donationsUpperEgyptAssociation);
        cardNourHopeSociety = viewMainActivity.findViewById(R.id.donationsNourHopeSociety);
        cardCareLiverPatients = viewMainActivity.findViewById(R.id.donationsCareLiverPatients);
        cardBasmatAlHayatFoundation = viewMainActivity.findViewById(R.id.donationsBasmatAlHayatFoundation);
        cardLiveUp = viewMainActivity.findViewById(R.id.donationsLiveUp);
        // Runs only after every card field has been assigned, since any of them may receive
        // setVisibility(View.GONE).
        privilege();
        // The title is resolved from resources, so it follows the current locale.
        textTitle.setText(getResources().getString(R.string.Donations));
    }

    private void onClick() {
        // The first three cards use dedicated callbacks that carry no id or name.
        foodBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickFoodBank();
            }
        });
        liveEgypt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickLiveEgypt();
            }
        });
        beitZakah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.BeitZakah();
            }
        });
        // Creates a plain Intent for Home with no flags and starts it from the hosting activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Home.class);
                startActivity(intent);
            }
        });
        // Passes the card's id as a string, the same number privilege checks, plus a display name.
        // The name is resolved from resources at tap time, so it matches the current locale. The
        // third argument is false here.
        hospital_25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("169",getResources().getString(R.string.hospital_25),false);
            }
        });
        hospital_500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("170",getResources().getString(R.string.hospital_500),false);
            }
        });
        oncology_institute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("171",getResources().getString(R.string.oncology_institute),false);
            }
        });
        ammar_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("172",getResources().getString(R.string.ammar_land),false);
            }
        });
        abo_rayash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("173",getResources().getString(R.string.abo_rayash),false);
            }
        });
        zewail_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("174",getResources().getString(R.string.zewail_city),false);
            }
        });
        hospital_ainShams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("175",getResources().getString(R.string.hospital_ainShams),false);
            }
        });
        liver_foundation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("176",getResources().getString(R.string.liver_foundation),false);
            }
        });
        nour_foundation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("177",getResources().getString(R.string.nour_foundation),false);
            }
        });
        magdyYaqoub_foundation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true as the third argument, as do the cards for ids 179, 180 and 181.
                // Every other card passes false.
                clickItem.clickDonationTotal("178",getResources().getString(R.string.magdyYaqoub_foundation),true
                );
            }
        });
        bank_alshefa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("179",getResources().getString(R.string.bank_alshefa),true
                );
            }
        });
        resla_club.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("180",getResources().getString(R.string.resla_club),true
                );
            }
        });
        masr_al5eer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("181",getResources().getString(R.string.masr_al5eer),true
                );
            }
        });
        oncology_institute_777.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 182 returns to false as the third argument.
                clickItem.clickDonationTotal("182",getResources().getString(R.string.oncology_institute_777),false);
            }
        });
        // The second block of cards uses ids 343 through 353. Each call follows the same pattern:
        // a string id, a name from resources, and false.
        cardOrmanDonations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("343", getResources().getString(R.string.ormanDonations), false);
            }
        });
        cardHospitalDonation57357.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("344", getResources().getString(R.string.hospitalDonation57357), false);
            }
        });
        cardBaheyaFoundationDonations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("345", getResources().getString(R.string.baheyaFoundationDonations), false);
            }
        });
        cardAlQasr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("346", getResources().getString(R.string.donationsAlQasr), false);
            }
        });
        cardEyeAssociation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("347", getResources().getString(R.string.donationsEyeAssociation), false);
            }
        });
        cardHospital333.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("348", getResources().getString(R.string.donationsHospital333), false);
            }
        });
        cardNourHopeSociety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 349 is skipped here because its handler is registered last, at the end of
                // this method. Registration order does not affect behaviour, since each card has
                // its own listener.
                clickItem.clickDonationTotal("350", getResources().getString(R.string.donationsNourHopeSociety), false);
            }
        });
        cardCareLiverPatients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("351", getResources().getString(R.string.donationsCareLiverPatients), false);
            }
        });
        cardBasmatAlHayatFoundation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("352", getResources().getString(R.string.donationsBasmatAlHayatFoundation), false);
            }
        });
        cardLiveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("353", getResources().getString(R.string.donationsLiveUp), false);
            }
        });
        cardUpperEgyptAssociation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 349 belongs to the Upper Egypt association card, matching the 349 branch in
                // privilege.
                clickItem.clickDonationTotal("349", getResources().getString(R.string.donationsUpperEgyptAssociation), false);
            }
        });
    }

    /**
     * Hides cards according to stored flags. It reads a list of keys, looks up each key's stored
     * string, and reduces the key to its digits to find the card id. This method only sets GONE
     * and never sets VISIBLE, so cards that are not matched keep whatever visibility the layout
     * gives them.
     */
    private void privilege() {
        Privilege privilege = new Privilege(getActivity());
        Progress progress=new Progress(getActivity());
        // The list of privilege keys. An empty list runs no iterations and hides nothing.
        ArrayList<String> Privilege = privilege.getListFromPreference();
        // A card is hidden if any of its keys carries the flag "false". So if two keys reduce to
        // the same number, either one can hide the card.
        for (int i = 0; i < Privilege.size(); i++) {
            // The flag is the string stored under the full key, not under the extracted number.
            String Check = progress.getString(Privilege.get(i));
            // Removes every non-digit character and joins the remaining digits. For example,
            // "p169" becomes "169", which targets hospital_25, and "a1b69" also becomes "169". A
            // key with no digits becomes an empty string and matches no branch.
            String number = Privilege.get(i).replaceAll("[^0-9]", "");
            // Hiding needs an exact, case-sensitive match on "false". Values such as "true",
            // "False" or "" leave the card visible. Because this is an else-if chain, each key
            // affects at most one card.
            if (number.equals("28") && Check.equals("false"))
                foodBank.setVisibility(View.GONE);
            else if (number.equals("29") && Check.equals("false"))
                liveEgypt.setVisibility(View.GONE);
            else if (number.equals("30") && Check.equals("false"))
                beitZakah.setVisibility(View.GONE);
            else if (number.equals("169") && Check.equals("false"))
                hospital_25.setVisibility(View.GONE);
            else if (number.equals("170") && Check.equals("false"))
                hospital_500.setVisibility(View.GONE);
            else if (number.equals("171") && Check.equals("false"))
                oncology_institute.setVisibility(View.GONE);
            else if (number.equals("172") && Check.equals("false"))
                ammar_land.setVisibility(View.GONE);
            else if (number.equals("173") && Check.equals("false"))
                abo_rayash.setVisibility(View.GONE);
            else if (number.equals("174") && Check.equals("false"))
                zewail_city.setVisibility(View.GONE);
            else if (number.equals("175") && Check.equals("false"))
                hospital_ainShams.setVisibility(View.GONE);
            else if (number.equals("176") && Check.equals("false"))
            liver_foundation.setVisibility(View.GONE);
            else if (number.equals("177") && Check.equals("false"))
                nour_foundation.setVisibility(View.GONE);
            else if (number.equals("178") && Check.equals("false"))
                magdyYaqoub_foundation.setVisibility(View.GONE);
            else if (number.equals("179") && Check.equals("false"))
                bank_alshefa.setVisibility(View.GONE);
            else if (number.equals("180") && Check.equals("false"))
                resla_club.setVisibility(View.GONE);
            else if (number.equals("181") && Check.equals("false"))
                masr_al5eer.setVisibility(View.GONE);
            else if (number.equals("182") && Check.equals("false"))
                oncology_institute_777.setVisibility(View.GONE);
            else if (number.equals("343") && Check.equals("false"))
                cardOrmanDonations.setVisibility(View.GONE);
            else if (number.equals("344") && Check.equals("false"))
                cardHospitalDonation57357.setVisibility(View.GONE);
            else if (number.equals("345") && Check.equals("false"))
                cardBaheyaFoundationDonations.setVisibility(View.GONE);
            else if (number.equals("346") && Check.equals("false"))
                cardAlQasr.setVisibility(View.GONE);
            else if (number.equals("347") && Check.equals("false"))
                cardEyeAssociation.setVisibility(View.GONE);
            else if (number.equals("348") && Check.equals("false"))
                cardHospital333.setVisibility(View.GONE);
            else if (number.equals("349") && Check.equals("false"))
                cardUpperEgyptAssociation.setVisibility(View.GONE);
            else if (number.equals("350") && Check.equals("false"))
                cardNourHopeSociety.setVisibility(View.GONE);
            else if (number.equals("351") && Check.equals("false"))
                cardCareLiverPatients.setVisibility(View.GONE);
            else if (number.equals("352") && Check.equals("false"))
                cardBasmatAlHayatFoundation.setVisibility(View.GONE);
            else if (number.equals("353") && Check.equals("false"))
                cardLiveUp.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the listener for every card at once. Each handler reads the field on every tap, so
     * calling this again redirects all later taps to the new listener.
     */
    public void setListener(ClickItem listener) {
        this.clickItem = listener;
    }

    /**
     * Callbacks implemented by the host. Three are dedicated to the first three cards, and
     * clickDonationTotal handles every other card.
     */
    public interface ClickItem {
        void clickFoodBank();

        void clickLiveEgypt();

        void BeitZakah();

        /**
         * id is the card's numeric id as a string, name is its localized label, and view is the
         * boolean flag: true for ids 178 to 181 and false for all other cards. It is declared as
         * the boxed type Boolean, but every call shown passes a literal.
         */
        void clickDonationTotal(String id,String name,Boolean view);

    }

}
