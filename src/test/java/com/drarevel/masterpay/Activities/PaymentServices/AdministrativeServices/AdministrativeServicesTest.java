package com.drarevel.masterpay.Activities.PaymentServices.AdministrativeServices;

import static com.drarevel.masterpay.JobRun.await;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdministrativeServicesTest {

    /** Payments lower the seeded credit that other tests read. */
    @After
    public void seedAgain() throws Exception {
        JobRun.server().reset();
    }

    @Test
    public void passportFeeIsPaidFromTheHomeTileAndPrintedOnTheTerminal() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        Printer.clearPrinted();
        final Home home = JobRun.home();
        JobRun.tapItem(home, R.id.recycle_home, home.getString(R.string.adminstrative_services));
        AdministrativeServices services = follow(home, AdministrativeServices.class);

        tap(services, R.id.passport);
        type(services, R.id.name_in_passport, "سامي فؤاد");
        type(services, R.id.national_id_passport, "28801011234567");
        type(services, R.id.profession_passport, "مهندس");
        tap(services, R.id.done_passport);
        Dialog dialog = awaitDialog();
        assertEquals("140", ((android.widget.TextView) dialog.findViewById(R.id.passport_bill)).getText().toString());
        assertEquals("145", ((android.widget.TextView) dialog.findViewById(R.id.passport_totalCost)).getText().toString());
        dialog.findViewById(R.id.passport_send).performClick();
        awaitStart(services);

        follow(services, Result.class);
        assertEquals("1358", server.credit("1001").stripTrailingZeros().toPlainString());
        assertTrue(Printer.printed().contains(" تكلفة الخدمة : 145"));
    }

    /** The fee dialog the enquiry opens, once the server has answered. */
    private static Dialog awaitDialog() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.passport_send) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }
}
