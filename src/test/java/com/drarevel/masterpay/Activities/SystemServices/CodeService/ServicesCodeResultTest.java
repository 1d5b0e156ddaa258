/*
 * Robolectric tests of the service search screen, driven through the JobRun helpers against the
 * local server from JobRun.server(). Each test first lets Home store the server's service codes,
 * then types a query and taps search. The first test follows a matching row into its charge
 * screen; the second checks a service the agent may not use and a query with no match.
 */
package com.drarevel.masterpay.Activities.SystemServices.CodeService;

import static com.drarevel.masterpay.JobRun.awaitRows;
import static com.drarevel.masterpay.JobRun.awaitToast;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.tapRow;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.AirChargeTotal;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesCodeResultTest {

    @Test
    public void agentFindsAServiceByNameAndOpensIt() {
        JobRun.server();
        Home home = storedCodes();
        // Reaches the search screen the way an agent does, by tapping the Home row labelled with
        // the searchByServiceName string.
        tapRow(home, R.id.recycle_home, home.getString(R.string.searchByServiceName));
        ServicesCodeResult search = follow(home, ServicesCodeResult.class);
        type(search, R.id.searchEdit, " Total ");
        tap(search, R.id.searchImageClick);
        // The query keeps its surrounding spaces, and the test still expects three matching rows.
        assertEquals(3, awaitRows(search, R.id.codeRecycle));

        tapRow(search, R.id.codeRecycle, "Air Charge Orange Total");
        AirChargeTotal charge = follow(search, AirChargeTotal.class);
        // 40 is the id the tapped row hands on to the charge screen in the ServiceID extra.
        assertEquals("40", charge.getIntent().getStringExtra("ServiceID"));
        // One tap on the row must start only one screen; a second queued start would fail here.
        assertNull("opened twice", shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void anUnprivilegedServiceIsNotListedAndNoMatchIsToldSo() {
        JobRun.server();
        storedCodes();
        // Opened directly with an empty intent, since Home has already stored the codes.
        ServicesCodeResult search = open(ServicesCodeResult.class, new Intent());
        // Gigat Charge (35) is turned off for this agent, so the search lists nothing.
        type(search, R.id.searchEdit, "Gigat");
        tap(search, R.id.searchImageClick);
        assertEquals(0, awaitRows(search, R.id.codeRecycle));

        type(search, R.id.searchEdit, "no such service");
        tap(search, R.id.searchImageClick);
        // A service the agent may not use only yields an empty list, while a query with no match
        // at all is reported by this toast.
        assertEquals("search List is Empty", awaitToast());
    }

    /** Home once it has stored the server's service codes. */
    private static Home storedCodes() {
        Home home = JobRun.home();
        // Waits for the codes to be stored before returning, so the searches that follow run
        // against them.
        JobRun.awaitServiceCodes();
        return home;
    }
}
