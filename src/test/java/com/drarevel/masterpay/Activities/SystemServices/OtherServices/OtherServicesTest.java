/*
 * Robolectric tests of two entries of the other-services menu reached from Home: downloading the
 * app update and sending the device's place. The update test answers the storage permission
 * request itself, then checks the single DownloadManager request and the file served at
 * Info.url_download. The place test taps send twice, first without a location and then with one,
 * and reads what the server stored for agent 1001.
 */
package com.drarevel.masterpay.Activities.SystemServices.OtherServices;

import static com.drarevel.masterpay.JobRun.awaitToast;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Info;
import com.drarevel.masterpay.stub.PayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class OtherServicesTest {

    /** Home's other-services entry. */
    private static CategoryOther fromHome() {
        JobRun.signedIn();
        Home home = open(Home.class, new Intent());
        tap(home, R.id.layoutOtherServices);
        return follow(home, CategoryOther.class);
    }

    @Test
    public void updateIsDownloadedFromTheServerOnceStorageIsAllowed() throws Exception {
        JobRun.server();
        CategoryOther other = fromHome();
        tap(other, R.id.upgrad);
        // The tap asks for storage permission instead of downloading; the download starts only
        // after the result below.
        ShadowActivity.PermissionsRequest asked = shadowOf(other).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Answers with the request's own code and permissions, so the screen treats it as the
        // reply to its request.
        other.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        DownloadManager downloads = (DownloadManager) other.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is expected, so a granted result must not enqueue the download
        // twice.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Info.url_download, shadowOf(request).getUri().toString());
        // Opens the same URL to check that the local server serves the file the request points at.
        try (InputStream apk = new URL(Info.url_download).openStream()) {
            assertTrue(new Scanner(apk, StandardCharsets.UTF_8.name()).nextLine().startsWith("Stand-in download of MasterMisr.apk"));
        }
    }

    @Test
    public void devicesLastPlaceIsSentToTheServer() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        CategoryOther other = fromHome();
        tap(other, R.id.send_myPlace);
        SendMyPlace send = follow(other, SendMyPlace.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Toasts are cleared before each tap so that awaitToast returns the toast from that tap.
        ShadowToast.reset();
        tap(send, R.id.send_myPlace);
        // With the permission granted but no location yet, the screen asks to open GPS instead of
        // sending.
        assertEquals(send.getString(R.string.opengps), awaitToast());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.0500);
        here.setLongitude(31.2400);
        LocationManager locations = (LocationManager) send.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(here);
        ShadowToast.reset();
        tap(send, R.id.send_myPlace);
        assertEquals(send.getString(R.string.doneSendPlace), awaitToast());
        follow(send, Home.class);
        // The place is stored as latitude and longitude joined by a comma, so 30.0500 and 31.2400
        // come back as 30.05,31.24.
        assertEquals("30.05,31.24", server.place("1001"));
    }
}
