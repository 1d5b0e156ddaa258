/*
 * Taps the mobile bills, air charging, charge cards and new line tiles on Home and checks each
 * starts its category screen without opening it. JobRun.started consumes the intent after each
 * tap, so each check sees only the screen that tap started.
 */
package com.drarevel.masterpay.Fragments.HomeFrg;

import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tapRow;

import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class PaymentTilesTest {

    @Test
    public void homeTilesOpenMobileBillsAirChargeCardsAndNewLines() {
        JobRun.server();
        JobRun.signedIn();
        Home home = open(Home.class, new Intent());
        // tapRow binds each grid row until one shows this title, then taps the nearest view around
        // it that listens for taps.
        tapRow(home, R.id.recycle_home, home.getString(R.string.mobile_bills));
        JobRun.started(home, MobileBillsCategory.class);
        tapRow(home, R.id.recycle_home, home.getString(R.string.Air_charging));
        JobRun.started(home, AirChargeCategory.class);
        tapRow(home, R.id.recycle_home, home.getString(R.string.Shipping_Cards));
        JobRun.started(home, ChargeCardsCategory.class);
        tapRow(home, R.id.recycle_home, home.getString(R.string.buyNewLine));
        JobRun.started(home, CategoryBuyLines.class);
    }
}
