/*
 * Checks how the agent's privileges and the service-code table shape Home's services grid and its
 * search by name. Both tests start from homeAfterFirstStart, where a first Home has fetched
 * privileges and filled the table, then inspect a second Home. The first test reads tiles by title
 * and turns a privilege off in preferences partway through. The second searches names and follows
 * a hit to its inquiry screen.
 */
package com.drarevel.masterpay.Fragments.HomeFrg;

import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.InternetBills.InternetBillsCategories;
import com.drarevel.masterpay.Activities.PaymentServices.InternetBills.InternetBillsInquiry;
import com.drarevel.masterpay.Activities.PaymentServices.LandPhone.CategoryLandPhone;
import com.drarevel.masterpay.Activities.SystemServices.CodeService.ServicesCodeResult;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FrgServicesTest {

    @Test
    public void privilegesTurnedOffHideTheGigatTileAndTheNewLineCard() {
        JobRun.server();
        Application app = RuntimeEnvironment.getApplication();
        Home home = homeAfterFirstStart();
        Map<String, View> tiles = tiles(home);
        // No gigat tile appears, because that privilege is off for agent 1001, while the
        // land-phone tile stays.
        assertFalse(tiles.containsKey(home.getString(R.string.add_gigat)));
        assertTrue(tiles.containsKey(home.getString(R.string.billMisrEtislat)));
        tiles.get(home.getString(R.string.internet_bills)).performClick();
        follow(home, InternetBillsCategories.class);

        // Privileges are stored as an id followed by "true" or "false". Swapping "78true" for
        // "78false" turns 78 off after the grid was built, so the land-phone tile remains, but its
        // screen must hide newLine.
        ArrayList<String> privileges = new Privilege(app).getListFromPreference();
        privileges.remove("78true");
        privileges.add("78false");
        new Privilege(app).addToPreference(privileges);
        // The map was built before the change, so the same tile view is clicked.
        tiles.get(home.getString(R.string.billMisrEtislat)).performClick();
        CategoryLandPhone landPhone = follow(home, CategoryLandPhone.class);
        assertEquals(View.GONE, landPhone.findViewById(R.id.newLine).getVisibility());
        assertEquals(View.VISIBLE, landPhone.findViewById(R.id.LandPhoneBill).getVisibility());
    }

    @Test
    public void theServiceSearchFindsTeDataButNotTheHiddenGigat() {
        JobRun.server();
        Home home = homeAfterFirstStart();
        tiles(home).get(home.getString(R.string.searchByServiceName)).performClick();
        final ServicesCodeResult search = follow(home, ServicesCodeResult.class);
        type(search, R.id.searchEdit, "Gigat");
        tap(search, R.id.searchImageClick);
        // awaitRows returns once the adapter is set; zero rows for "Gigat" shows the search leaves
        // out the hidden service.
        assertEquals(0, JobRun.awaitRows(search, R.id.codeRecycle));

        type(search, R.id.searchEdit, "TE Data");
        tap(search, R.id.searchImageClick);
        // row waits until a first row exists and lays the list out, so its view holder is bound.
        View teData = JobRun.row(search, R.id.codeRecycle, 0);
        assertEquals("TE Data", ((TextView) teData.findViewById(R.id.ServiceName)).getText().toString());
        teData.performClick();
        InternetBillsInquiry inquiry = follow(search, InternetBillsInquiry.class);
        // The toolbar title shows that the code row opened the TE Data inquiry.
        assertEquals(inquiry.getString(R.string.tedata), JobRun.text(inquiry, R.id.titleToolbar));
    }

    /**
     * Home as the signed-in agent sees it after the first start, which fetched his privileges (agent 1001
     * has gigat, 35, turned off) and filled the service-code table.
     */
    private static Home homeAfterFirstStart() {
        // JobRun.home waits for credit, privileges and company data. awaitServiceCodes then polls
        // the DAO off the main thread until the table is non-empty.
        Home first = JobRun.home();
        JobRun.awaitServiceCodes();
        // The intents queued during the first start are cleared, so follow on the second Home
        // picks up the one its tile starts.
        shadowOf(first).clearNextStartedActivities();
        // A second Home builds its grid with the privileges and the code table already stored.
        return open(Home.class, new Intent());
    }

    /** The services grid's tiles by title, all laid out at once. */
    private static Map<String, View> tiles(Home home) {
        RecyclerView grid = home.findViewById(R.id.recycle_home);
        // An exact 480 by 20000 measure and layout makes RecyclerView bind a holder for every
        // position. findViewHolderForAdapterPosition is then non-null for each tile; a shorter
        // height could leave later tiles unbound and null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 20000);
        Map<String, View> tiles = new LinkedHashMap<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            // Keyed by the titleHome text, holding layoutHome, the view the tests click.
            // LinkedHashMap keeps grid order, and a repeated title keeps the later tile.
            tiles.put(((TextView) tile.findViewById(R.id.titleHome)).getText().toString(), tile.findViewById(R.id.layoutHome));
        }
        return tiles;
    }
}
