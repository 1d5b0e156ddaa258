package com.drarevel.masterpay.Fragments.HomeFrg;

import static com.drarevel.masterpay.JobRun.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.Installments.InstallmentsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.Insurances.CategoryInsurances;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinanceInstallmentsInsurancesTilesTest {

    @Test
    public void homeTilesOpenTheirCategories() {
        JobRun.server();
        JobRun.signedIn("wireless");
        Home home = open(Home.class, new Intent());
        assertEquals(FinancialTransactionsCategory.class.getName(), tapTile(home, home.getString(R.string.Financial_transactions)));
        assertEquals(InstallmentsCategory.class.getName(), tapTile(home, home.getString(R.string.Installments_Loans)));
        assertEquals(CategoryInsurances.class.getName(), tapTile(home, home.getString(R.string.Insurances)));
    }

    /** Scrolls the services grid to the tile with this title, taps it and names the screen it opened. */
    private static String tapTile(Home home, String title) {
        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.recycle_home);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            tiles.scrollToPosition(i);
            tiles.measure(0, 0);
            tiles.layout(0, 0, 1000, 2000);
            RecyclerView.ViewHolder tile = tiles.findViewHolderForAdapterPosition(i);
            if (title.equals(((TextView) tile.itemView.findViewById(R.id.titleHome)).getText().toString())) {
                tile.itemView.findViewById(R.id.layoutHome).performClick();
                return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
            }
        }
        fail("no tile " + title);
        return null;
    }
}
