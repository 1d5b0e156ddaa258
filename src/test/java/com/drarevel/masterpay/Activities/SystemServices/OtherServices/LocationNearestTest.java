package com.drarevel.masterpay.Activities.SystemServices.OtherServices;

import static com.drarevel.masterpay.JobRun.await;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.ShadowMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The map itself is Google's renderer, which needs the Play services app: here ShadowMapFragment
 * stands in for it, and the test checks the sale points the screen loads and marks.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationNearestTest {

    /** Home -> other services -> nearest sale points, */
    private static LocationNearest fromOtherServices() {
        JobRun.signedIn();
        Home home = open(Home.class, new Intent());
        tap(home, R.id.layoutOtherServices);
        CategoryOther other = follow(home, CategoryOther.class);
        tap(other, R.id.nearest_points_sale);
        return follow(other, LocationNearest.class);
    }

    @Test
    public void salePointsNearTheAgentAreMarked() throws Exception {
        JobRun.server().reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.05);
        here.setLongitude(31.24);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        fromOtherServices();
        final List<MarkerOptions> markers = ShadowMapFragment.markers();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return markers.size() > 1;
            }
        });
        assertEquals("I am here ..!", markers.get(0).getTitle());
        assertEquals(new LatLng(30.05, 31.24), markers.get(0).getPosition());
        // Agent 1002's place; 1003 is suspended and the agent's own place is left out.
        assertEquals(2, markers.size());
        assertEquals(new LatLng(30.0626, 31.2497), markers.get(1).getPosition());
    }

    @Test
    public void withGpsOffTheScreenAsksToTurnItOn() throws Exception {
        JobRun.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        fromOtherServices();
        assertEquals("GPS is disabled in your device. Would you like to enable it?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ShadowMapFragment.markers().isEmpty());
    }
}
