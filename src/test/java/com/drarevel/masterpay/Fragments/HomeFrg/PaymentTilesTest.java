package com.drarevel.masterpay.Fragments.HomeFrg;

import static com.drarevel.masterpay.JobRun.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.AirChargeCategory;
import com.drarevel.masterpay.Activities.PaymentServices.BuyLines.CategoryBuyLines;
import com.drarevel.masterpay.Activities.PaymentServices.ChargeCards.ChargeCardsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.MobileBills.MobileBillsCategory;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentTilesTest {

    @Test
    public void homeTilesOpenMobileBillsAirChargeCardsAndNewLines() {
        JobRun.server();
        JobRun.signedIn(RuntimeEnvironment.getApplication());
        Home home = open(Home.class, new Intent());
        RecyclerView grid = home.findViewById(R.id.recycle_home);

        assertTileOpens(home, grid, R.string.mobile_bills, MobileBillsCategory.class);
        assertTileOpens(home, grid, R.string.Air_charging, AirChargeCategory.class);
        assertTileOpens(home, grid, R.string.Shipping_Cards, ChargeCardsCategory.class);
        assertTileOpens(home, grid, R.string.buyNewLine, CategoryBuyLines.class);
    }

    /** Taps the tile with this title as the grid binds it, and checks the screen it starts. */
    private static void assertTileOpens(Home home, RecyclerView grid, int title, Class<?> screen) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder tile = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(tile, i);
            if (((TextView) tile.itemView.findViewById(R.id.titleHome)).getText().toString().equals(home.getString(title))) {
                tile.itemView.findViewById(R.id.layoutHome).performClick();
                assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
                return;
            }
        }
        fail("no tile " + home.getString(title));
    }
}
