/*
 * Robolectric tests of the offers screens. One test walks into OfferDetails twice: from the Home
 * offers list, and from the offer tile on Home through the full Offers list. Each time it checks
 * the title and body shown. The other test closes Home while the stub server is held locked, then
 * checks that nothing crashes afterwards.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Offers;

import static com.drarevel.masterpay.JobRun.awaitRows;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.tapRow;
import static com.drarevel.masterpay.JobRun.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.stub.PayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    @Test
    public void offersFromTheHomeTabAndTheTileOpenTheirDetails() {
        JobRun.server();
        Home home = JobRun.home();
        awaitRows(home, R.id.OffersRecycle);
        // Rows are picked by their visible title, so the stub's offer titles must match these
        // strings exactly.
        tapRow(home, R.id.OffersRecycle, "نقاط ذهبية");
        OfferDetails details = follow(home, OfferDetails.class);
        assertEquals("نقاط ذهبية", text(details, R.id.Title_Offer));
        assertEquals("10 نقاط ذهبية على كل فاتورة كهرباء", text(details, R.id.DetailsOffer));

        // The second path starts from the home tile grid. The tile is found by the localized offer
        // label rather than a fixed text.
        tapRow(home, R.id.recycle_home, home.getString(R.string.offer));
        Offers offers = follow(home, Offers.class);
        awaitRows(offers, R.id.OffersRecycle);
        tapRow(offers, R.id.OffersRecycle, "عرض شحن فودافون");
        details = follow(offers, OfferDetails.class);
        assertEquals("عرض شحن فودافون", text(details, R.id.Title_Offer));
        assertEquals("عمولة مضاعفة على كروت شحن فودافون حتى نهاية الشهر", text(details, R.id.DetailsOffer));
    }

    @Test
    public void anAnswerThatComesAfterHomeClosedIsDropped() throws Exception {
        PayState server = JobRun.server();
        JobRun.signedIn();
        // The session has ended on the server, which answers only once the agent has left Home.
        new UserData(RuntimeEnvironment.getApplication()).createUserData("expiredtoken", "1001", "مركز النور", "Yes");
        // Holding this PayState's monitor makes any stub work that synchronizes on the same object
        // wait until destroy() has returned. Its reply then lands on an activity that is already
        // destroyed.
        synchronized (server) {
            Robolectric.buildActivity(Home.class, new Intent()).setup().pause().stop().destroy();
        }
        // There is no assertion: the test fails only if idleWithoutCrash throws while the late
        // reply is processed.
        JobRun.idleWithoutCrash(2000);
    }
}
