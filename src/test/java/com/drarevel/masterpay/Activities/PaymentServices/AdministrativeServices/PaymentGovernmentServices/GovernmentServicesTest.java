/*
 * Drives the government-services payment screens under Robolectric against the PayState stub. The
 * two paying tests reset the stub first. They walk from the administrative tile through the
 * category list, enquiry and pay screens with the JobRun helpers. Then they check the amounts
 * shown, the agent's credit under id 1001 and what reached a printer. The third test opens the
 * enquiry screen directly to check its refusals. Payments change the stub's shared credit, so the
 * @After hook reseeds it for whichever test runs next.
 */
package com.drarevel.masterpay.Activities.PaymentServices.AdministrativeServices.PaymentGovernmentServices;

import static com.drarevel.masterpay.JobRun.await;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.tapRow;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.drarevel.masterpay.Activities.PaymentServices.AdministrativeServices.AdministrativeServices;
import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GovernmentServicesTest {

    /** Payments lower the seeded credit that other tests read. */
    @After
    public void seedAgain() throws Exception {
        JobRun.server().reset();
    }

    @Test
    public void trafficFineIsLookedUpPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        // Resetting first puts the credit back at its seed, which the credit check at the end
        // depends on; the figures across these tests fit a seed of 1500, as the broker test's
        // comment states.
        server.reset();
        AdministrativeServices services = JobRun.fromTile(R.string.adminstrative_services, AdministrativeServices.class);
        tap(services, R.id.paymentGovernmentServices);

        GovernmentServicesCategory category = follow(services, GovernmentServicesCategory.class);
        // The category rows arrive asynchronously, so the row is looked up by its text only after
        // the progress bar has gone.
        awaitList(category);
        tapRow(category, R.id.recycleGovernmentServices, "مخالفات المرور");
        GovernmentServicesEnquiry enquiry = follow(category, GovernmentServicesEnquiry.class);
        type(enquiry, R.id.number, "29001011234567");
        tap(enquiry, R.id.enquiry);
        // follow reads the screen the enquiry started, so the enquiry's reply has to be waited for
        // before following.
        awaitStart(enquiry);

        GovernmentServicesPay pay = follow(enquiry, GovernmentServicesPay.class);
        assertEquals("350", text(pay, R.id.amount));
        // The total is the 350 bill plus a service cost of 5.
        assertEquals("355", text(pay, R.id.total));
        tap(pay, R.id.pay);
        awaitStart(pay);

        follow(pay, Result.class);
        // Worked: 1500 less the 355 total is 1145, and the stub gives 1 back, leaving 1146.
        // Stripping trailing zeros and comparing plain strings keeps the check independent of the
        // scale the stub returns.
        assertEquals("1146", server.credit("1001").stripTrailingZeros().toPlainString());
        // Receipt lines are matched whole with List.contains, so the leading space and the spacing
        // around each colon must match exactly.
        List<String> receipt = Printer.printed();
        assertTrue(receipt.contains("مخالفات المرور"));
        assertTrue(receipt.contains(" قيمة الفاتورة : 350"));
        assertTrue(receipt.contains(" اجمالي التكلفة : 355"));
    }

    @Test
    public void courtFeeReceiptGoesToTheBluetoothPrinter() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        // Switches printing to the Bluetooth route before the flow starts, which is why this test
        // checks PosprinterService.written() instead of Printer.printed().
        JobRun.bluetoothPrinter();
        AdministrativeServices services = JobRun.fromTile(R.string.adminstrative_services, AdministrativeServices.class);
        tap(services, R.id.paymentGovernmentServices);
        GovernmentServicesCategory category = follow(services, GovernmentServicesCategory.class);
        awaitList(category);
        tapRow(category, R.id.recycleGovernmentServices, "رسوم المحاكم");
        GovernmentServicesEnquiry enquiry = follow(category, GovernmentServicesEnquiry.class);
        type(enquiry, R.id.number, "998877");
        tap(enquiry, R.id.enquiry);
        awaitStart(enquiry);

        GovernmentServicesPay pay = follow(enquiry, GovernmentServicesPay.class);
        assertEquals("125", text(pay, R.id.total));
        tap(pay, R.id.pay);
        // The printer is picked after the pay tap and before waiting for the pay screen to start
        // the result screen.
        JobRun.pickPrinter();
        awaitStart(pay);

        follow(pay, Result.class);
        // 1500 less the 125 total, plus 1 back, gives 1376.
        assertEquals("1376", server.credit("1001").stripTrailingZeros().toPlainString());
        assertFalse(PosprinterService.written().isEmpty());
    }

    @Test
    public void anEmptyNumberAndOneWithNoFineAreRefused() {
        // No reset here: this test pays nothing and never reads the credit.
        JobRun.server();
        JobRun.signedIn();
        final GovernmentServicesEnquiry enquiry = open(GovernmentServicesEnquiry.class,
                new Intent().putExtra("ServiceID", "3691").putExtra("ServiceName", "مخالفات المرور"));
        // With the number still empty, the refusal toast can be read right after the tap.
        tap(enquiry, R.id.enquiry);
        assertEquals(enquiry.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        // The court fee's number is not a traffic fine.
        type(enquiry, R.id.number, "998877");
        tap(enquiry, R.id.enquiry);
        // The second enquiry's reply comes later. Waiting until the latest toast is no longer the
        // fill_all_f text keeps the assert below from reading the earlier toast.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !enquiry.getString(R.string.fill_all_f).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Treats the list as loaded once the category's progress bar is no longer VISIBLE.
     */
    private static void awaitList(final GovernmentServicesCategory category) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return category.findViewById(R.id.linProgress).getVisibility() != View.VISIBLE;
            }
        });
    }
}
