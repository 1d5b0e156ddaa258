/*
 * Taps eight Home tiles in turn and checks each starts its first screen, pairing titles[i] with
 * screens[i]. getNextStartedActivity consumes each intent, so each check sees only its own tap.
 * The screens themselves are never opened.
 */
package com.drarevel.masterpay.Fragments.HomeFrg;

import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.BookingTickets.TicketsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.Channels.ChannelCategory;
import com.drarevel.masterpay.Activities.PaymentServices.CompanyInvoices.CompanyInvoiceEnquiry;
import com.drarevel.masterpay.Activities.PaymentServices.GeneralFacilities.GeneralFacilitesCategory;
import com.drarevel.masterpay.Activities.PaymentServices.OnlinePayment.CategoryOnlinePayment;
import com.drarevel.masterpay.Activities.PaymentServices.Performa.PerformaInquiry;
import com.drarevel.masterpay.Activities.PaymentServices.Syndicates.SyndicatesCategory;
import com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.CategoryTuitionExpenses;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrgServicesTilesTest {

    /**
     * The test's application, used only to resolve the tile titles to the text the grid binds.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachJobsTileOpensItsFirstScreen() {
        JobRun.server();
        JobRun.signedIn();
        Home home = open(Home.class, new Intent());
        // The two arrays must keep the same length and order, because the loop indexes screens by
        // the index of titles.
        int[] titles = {R.string.generalFacilites, R.string.onlinePayment, R.string.ScholasticExpenses, R.string.syndicates,
                R.string.tickets, R.string.companyInvoices, R.string.performa, R.string.channels};
        Class<?>[] screens = {GeneralFacilitesCategory.class, CategoryOnlinePayment.class, CategoryTuitionExpenses.class,
                SyndicatesCategory.class, TicketsCategory.class, CompanyInvoiceEnquiry.class, PerformaInquiry.class, ChannelCategory.class};
        for (int i = 0; i < titles.length; i++) {
            tapRow(home, R.id.recycle_home, app.getString(titles[i]));
            // The started intent's class name must equal the fully qualified name of the matching
            // screen.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
