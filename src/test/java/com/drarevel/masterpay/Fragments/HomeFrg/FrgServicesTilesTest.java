package com.drarevel.masterpay.Fragments.HomeFrg;

import static com.drarevel.masterpay.JobRun.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

    private final Application app = RuntimeEnvironment.getApplication();

    /** The Home tile with this title, laid out. */
    private View tile(Home home, int title) {
        RecyclerView tiles = home.findViewById(R.id.recycle_home);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 480, 40000);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View child = tiles.getChildAt(i);
            if (((TextView) child.findViewById(R.id.titleHome)).getText().toString().equals(app.getString(title))) {
                return child.findViewById(R.id.layoutHome);
            }
        }
        return null;
    }

    @Test
    public void eachJobsTileOpensItsFirstScreen() {
        JobRun.server();
        JobRun.signIn(app);
        Home home = open(Home.class, new Intent());
        int[] titles = {R.string.generalFacilites, R.string.onlinePayment, R.string.ScholasticExpenses, R.string.syndicates,
                R.string.tickets, R.string.companyInvoices, R.string.performa, R.string.channels};
        Class<?>[] screens = {GeneralFacilitesCategory.class, CategoryOnlinePayment.class, CategoryTuitionExpenses.class,
                SyndicatesCategory.class, TicketsCategory.class, CompanyInvoiceEnquiry.class, PerformaInquiry.class, ChannelCategory.class};
        for (int i = 0; i < titles.length; i++) {
            tile(home, titles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
