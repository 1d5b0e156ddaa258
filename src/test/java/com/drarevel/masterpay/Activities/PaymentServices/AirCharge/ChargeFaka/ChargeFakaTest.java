package com.drarevel.masterpay.Activities.PaymentServices.AirCharge.ChargeFaka;

import static com.drarevel.masterpay.JobRun.awaitDialog;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.drarevel.masterpay.Activities.PaymentServices.AirCharge.AirChargeCategory;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChargeFakaTest {

    @Test
    public void vodafoneMixCardIsChosenFromTheServersListsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn(RuntimeEnvironment.getApplication());
        Printer.clearPrinted();

        AirChargeCategory category = open(AirChargeCategory.class, new Intent());
        tap(category, R.id.card_mard_vod);
        final ChargeVodafoneMard mard = follow(category, ChargeVodafoneMard.class);
        awaitVisible(mard, R.id.layoutCharge);
        final Spinner types = mard.findViewById(R.id.spinnerCardType);
        assertEquals(3, types.getCount());
        ((Spinner) mard.findViewById(R.id.spinnerValues)).setSelection(1);
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getCount() == 2;
            }
        });
        types.setSelection(1);
        type(mard, R.id.airch_phnum, "01012345678");
        tap(mard, R.id.enquiryCharge);
        awaitDialog(R.id.yes).findViewById(R.id.yes).performClick();
        JobRun.answerYes();

        awaitStart(mard);
        follow(mard, Result.class);
        // The 60 card paid less the 2% commission.
        assertEquals(new BigDecimal("1441.20"), server.credit("1001"));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.contains("رقم التليفون : 01012345678"));
        assertTrue(printed.toString(), printed.contains("قيمة الشحن : 60"));
    }

    static void awaitVisible(final android.app.Activity screen, final int id) {
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }
}
