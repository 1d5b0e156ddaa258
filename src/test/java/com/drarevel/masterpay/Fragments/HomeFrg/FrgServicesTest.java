package com.drarevel.masterpay.Fragments.HomeFrg;

import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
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
import com.drarevel.masterpay.Activities.PaymentServices.LandPhone.CategoryLandPhone;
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
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FrgServicesTest {

    @Test
    public void privilegesTurnedOffHideTheGigatTileAndTheNewLineCard() {
        JobRun.server();
        final Application app = RuntimeEnvironment.getApplication();
        JobRun.signedIn(app, "wireless");
        // The first start fetches the agent's privileges; agent 1001 has gigat (35) turned off.
        Home first = open(Home.class, new Intent());
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !new Privilege(app).getListFromPreference().isEmpty();
            }
        });
        shadowOf(first).clearNextStartedActivities();

        Home home = open(Home.class, new Intent());
        Map<String, View> tiles = tiles(home);
        assertFalse(tiles.containsKey(home.getString(R.string.add_gigat)));
        assertTrue(tiles.containsKey(home.getString(R.string.billMisrEtislat)));
        tiles.get(home.getString(R.string.internet_bills)).performClick();
        follow(home, InternetBillsCategories.class);

        ArrayList<String> privileges = new Privilege(app).getListFromPreference();
        privileges.remove("78true");
        privileges.add("78false");
        new Privilege(app).addToPreference(privileges);
        tiles.get(home.getString(R.string.billMisrEtislat)).performClick();
        CategoryLandPhone landPhone = follow(home, CategoryLandPhone.class);
        assertEquals(View.GONE, landPhone.findViewById(R.id.newLine).getVisibility());
        assertEquals(View.VISIBLE, landPhone.findViewById(R.id.LandPhoneBill).getVisibility());
    }

    /** The services grid's tiles by title, all laid out at once. */
    private static Map<String, View> tiles(Home home) {
        RecyclerView grid = home.findViewById(R.id.recycle_home);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 20000);
        Map<String, View> tiles = new LinkedHashMap<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            tiles.put(((TextView) tile.findViewById(R.id.titleHome)).getText().toString(), tile.findViewById(R.id.layoutHome));
        }
        return tiles;
    }
}
