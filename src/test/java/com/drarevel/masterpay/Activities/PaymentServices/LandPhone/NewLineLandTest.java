/*
 * Robolectric tests of requesting a new landline. The form must have a name, governorate code,
 * number and two pictures. Each picture is chosen through an ACTION_GET_CONTENT intent whose
 * result the test feeds back with a URI from PictureGallery. The request is then charged and the
 * receipt printed, on Printer or on a Bluetooth printer. The @After hook restores the seeded
 * credit of 1500.
 */
package com.drarevel.masterpay.Activities.PaymentServices.LandPhone;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.PictureGallery;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class NewLineLandTest {

    /** The payments here change the seeded credit and bills that other tests start from. */
    @After
    public void restoreSeed() throws Exception {
        JobRun.server().reset();
    }

    @Test
    public void agentRequestsANewLineWithTwoPicturesAndPrintsTheReceipt() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        NewLineLand newLine = filledForm();
        tap(newLine, R.id.add_newLine);
        // Without both pictures the request is refused at once with add_twoImage.
        assertEquals(newLine.getString(R.string.add_twoImage), ShadowToast.getTextOfLatestToast());

        pick(newLine, R.id.upload1, "id-front.png");
        pick(newLine, R.id.upload2, "id-back.png");
        tap(newLine, R.id.add_newLine);
        awaitStart(newLine);

        // The credit works out as 1500 - 260 + 5 = 1245.00.
        follow(newLine, Result.class);
        // price 250.00 + 10.00 cost - 5.00 commission
        assertEquals(new BigDecimal("1245.00"), server.credit("1001").setScale(2));
        // The printed number joins the code "02" and the typed "23456789"; these labels have two
        // spaces before the colon.
        assertTrue(Printer.printed().contains("رقم التليفون  : 0223456789"));
        assertTrue(Printer.printed().contains("الاسم  : سامي عبد الله"));
    }

    @Test
    public void newLineReceiptPrintsOnTheBluetoothPrinter() throws Exception {
        JobRun.server().reset();
        JobRun.signedIn();
        JobRun.bluetoothPrinter();
        NewLineLand newLine = filledForm();
        pick(newLine, R.id.upload1, "id-front.png");
        pick(newLine, R.id.upload2, "id-back.png");
        tap(newLine, R.id.add_newLine);
        // Submitting asks for a paired printer before Result starts.
        JobRun.pickPrinter();

        awaitStart(newLine);
        follow(newLine, Result.class);
        assertFalse(PosprinterService.written().isEmpty());
    }

    /** The new-line form, opened from the landline menu, with name, governorate code and number typed. */
    private static NewLineLand filledForm() {
        // Registers PictureGallery under its authority, so that the picture URIs handed back in
        // pick can be opened.
        Robolectric.setupContentProvider(PictureGallery.class, PictureGallery.AUTHORITY);
        CategoryLandPhone category = open(CategoryLandPhone.class, new Intent());
        tap(category, R.id.newLine);
        NewLineLand newLine = follow(category, NewLineLand.class);
        type(newLine, R.id.name_newLine, "سامي عبد الله");
        type(newLine, R.id.gov_newLine, "02");
        type(newLine, R.id.phone_newLine, "23456789");
        return newLine;
    }

    /** Taps the upload image and returns the gallery's picture of that name as the picked one. */
    private static void pick(Activity screen, int upload, String name) {
        tap(screen, upload);
        // The upload tap starts a picker; the test takes that started intent in place of a real
        // picker.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answering the picker intent with RESULT_OK and the gallery URI has the same effect as
        // the user choosing that picture.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PictureGallery.picture(screen, name)));
    }
}
