/*
 * Robolectric tests of the nearest-sale-points screen, reached from Home through the
 * other-services menu. Each test controls the three inputs the screen needs: the location
 * permission, the GPS provider and a simulated device location. It then waits on the markers that
 * ShadowMapFragment records; marker 0 is the agent's own place and the rest are sale points. The
 * tests cover three cases: everything in place, GPS off until the agent returns from the settings
 * page, and the permission granted only after the screen asks for it.
 */
package com.drarevel.masterpay.Activities.SystemServices.OtherServices;

import static com.drarevel.masterpay.JobRun.await;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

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
        // Signs in before opening Home, so every test reaches the screen as a signed-in agent.
        JobRun.signedIn();
        Home home = open(Home.class, new Intent());
        tap(home, R.id.layoutOtherServices);
        CategoryOther other = follow(home, CategoryOther.class);
        tap(other, R.id.nearest_points_sale);
        return follow(other, LocationNearest.class);
    }

    /** The device is at 30.05, 31.24. */
    private static void located() {
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // This is the position the first test expects for the agent's own marker.
        here.setLatitude(30.05);
        here.setLongitude(31.24);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Waits until the agent and at least one sale point are marked. */
    private static void awaitMarkers() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one marker means the agent's marker plus at least one sale point, so
                // the agent's marker alone does not end the wait.
                return ShadowMapFragment.markers().size() > 1;
            }
        });
    }

    @Test
    public void salePointsNearTheAgentAreMarked() throws Exception {
        JobRun.server().reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen opens, so the screen starts loading without asking for the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        located();

        fromOtherServices();
        awaitMarkers();
        List<MarkerOptions> markers = ShadowMapFragment.markers();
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
        LocationNearest screen = fromOtherServices();
        // With the provider off, the screen shows this dialog and marks nothing.
        assertEquals("GPS is disabled in your device. Would you like to enable it?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ShadowMapFragment.markers().isEmpty());

        // The agent turns GPS on in the settings page and comes back.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button starts the location settings page; the test reads that intent so it
        // can return a result for it.
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Turns GPS on, grants the permission and simulates the location before the result
        // arrives, so all three are in place when the screen resumes.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        located();
        // The result is RESULT_CANCELED, yet the test still expects markers, so the screen reloads
        // on return whatever the result code is.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        awaitMarkers();
    }

    @Test
    public void theSalePointsLoadOnceTheAgentGrantsTheLocation() throws Exception {
        JobRun.server();
        located();
        LocationNearest screen = fromOtherServices();
        // Without the permission granted up front, the screen asks for it and marks nothing yet;
        // the asked permissions are reused below.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertTrue(ShadowMapFragment.markers().isEmpty());

        // Grants the asked permissions on the application before delivering the callback, so any
        // check of them made while handling the result also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Delivers request code 1 and two granted results as the answer to the screen's request.
        screen.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        awaitMarkers();
    }
}
