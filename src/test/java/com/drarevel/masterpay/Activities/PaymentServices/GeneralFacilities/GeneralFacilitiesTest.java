/*
 * Robolectric tests of utility bill payment. Each flow goes from a category card to the company
 * list, where enquiryOf takes the first row, and on to enquiry, payment and Result. The gas flow
 * needs a meter reading and prints on the built-in printer, while the electricity flow hides the
 * reading and prints over Bluetooth. A third test checks the refusals and a privilege that hides a
 * card. Paying tests reset the stub before they run.
 */
package com.drarevel.masterpay.Activities.PaymentServices.GeneralFacilities;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.row;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralFacilitiesTest {

    /**
     * Used for resource strings in assertions and for the Privilege preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** From the menu card to the bill's enquiry screen of the list's first company. */
    private GeneralFacilitiesEnquiry enquiryOf(int card) {
        GeneralFacilitesCategory category = open(GeneralFacilitesCategory.class, new Intent());
        tap(category, card);
        GeneralFacilitiesCompanies companies = follow(category, GeneralFacilitiesCompanies.class);
        // Row 0 of the company list is used, and its cardDon view is the tap target, not the row
        // itself.
        tap(row(companies, R.id.recycleGovernmentServices, 0).findViewById(R.id.cardDon));
        return follow(companies, GeneralFacilitiesEnquiry.class);
    }

    @Test
    public void gasBillWithMeterReadingIsPaidAndPrinted() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();

        GeneralFacilitiesEnquiry enquiry = enquiryOf(R.id.card_gas);
        // The toolbar shows the name of the company that was picked.
        assertEquals("تاون جاس", text(enquiry, R.id.titleToolbar));
        type(enquiry, R.id.number, "3100456789");
        // The gas form needs a meter reading, and the enquiry is refused without one, as the third
        // test shows.
        type(enquiry, R.id.meterReading, "1532");
        tap(enquiry, R.id.enquiry);
        awaitStart(enquiry);

        GeneralFacilitiesPay pay = follow(enquiry, GeneralFacilitiesPay.class);
        assertEquals("فاطمة الزهراء", text(pay, R.id.name_elect));
        // The stub's bill for this number is 64.5, and the total of 66 includes the cost.
        assertEquals("64.5", text(pay, R.id.amount_elect));
        assertEquals("66", text(pay, R.id.total_elect));
        tap(pay, R.id.pay_elect);
        awaitStart(pay);
        follow(pay, Result.class);

        // 66 paid less the 0.19 commission.
        assertEquals(new BigDecimal("1434.19"), server.credit("1001"));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.containsAll(Arrays.asList(app.getString(R.string.gasBills),
                "الرقم  : 3100456789", " قيمة الفاتورة : 64.5", " اجمالي التكلفة : 66")));
        // This is checked as a substring of the joined list, so it passes even if the line holds
        // more text.
        assertTrue(printed.toString(), printed.toString().contains(" رقم العملية : 5"));
    }

    @Test
    public void electricityBillPrintsOnTheBluetoothPrinter() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        JobRun.bluetoothPrinter();

        GeneralFacilitiesEnquiry enquiry = enquiryOf(R.id.card_electricity);
        // The electricity form hides the meter reading field.
        assertEquals(View.GONE, enquiry.findViewById(R.id.meterReading).getVisibility());
        type(enquiry, R.id.number, "1000234567");
        tap(enquiry, R.id.enquiry);
        awaitStart(enquiry);

        GeneralFacilitiesPay pay = follow(enquiry, GeneralFacilitiesPay.class);
        tap(pay, R.id.pay_elect);
        // A toast is awaited after pay and before the printer choice is answered.
        JobRun.awaitToast();
        JobRun.pickPrinter();
        awaitStart(pay);
        follow(pay, Result.class);

        // 312.4 + 1.5 cost, less the 0.94 commission.
        assertEquals(new BigDecimal("1187.04"), server.credit("1001"));
        assertFalse(PosprinterService.written().isEmpty());
    }

    @Test
    public void missingReadingAndUnknownNumberAreRefusedAndPrivilegeHidesCard() {
        JobRun.server();
        JobRun.signedIn();

        GeneralFacilitiesEnquiry enquiry = enquiryOf(R.id.card_gas);
        type(enquiry, R.id.number, "3100456789");
        // Only the number is typed, so the missing reading is refused.
        tap(enquiry, R.id.enquiry);
        assertEquals(app.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        enquiry = enquiryOf(R.id.card_water);
        // This water number has no bill in the stub.
        type(enquiry, R.id.number, "4999999999");
        tap(enquiry, R.id.enquiry);
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());

        // With the privileges stored, the category opened next hides the gas card and keeps the
        // water card visible.
        new Privilege(app).addToPreference(new ArrayList<>(Arrays.asList("25true", "232false", "234true")));
        GeneralFacilitesCategory category = open(GeneralFacilitesCategory.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.card_gas).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.card_water).getVisibility());
    }
}
