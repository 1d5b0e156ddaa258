/*
 * Robolectric tests of the processes report, where picking a from and to date on ProcessesReports
 * opens ProcessesReportsResults with the agent's processes for that period. The tests read a
 * seeded May 2024 history and open one process's details dialog. They reprint on the built-in
 * printer and on a Bluetooth printer, and check that an empty period is reported by a toast. They
 * also check that a product ordered today shows in today's report with its balances.
 */
package com.drarevel.masterpay.Activities.SystemServices.Reports;

import static com.drarevel.masterpay.JobRun.awaitRows;
import static com.drarevel.masterpay.JobRun.awaitToast;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.pickDate;
import static com.drarevel.masterpay.JobRun.row;
import static com.drarevel.masterpay.JobRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.Products.RequestProducts;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProcessesReportsTest {

    @Test
    public void agentListsHisProcessesOfMaySeesOneAndReprintsIt() {
        JobRun.server();
        Home home = JobRun.home();
        // Opens the reports menu first, since new_report is one of its cards.
        tap(home, R.id.layoutReports);
        tap(home, R.id.new_report);
        ProcessesReportsResults results = showMay(follow(home, ProcessesReports.class));
        // The seeded history has six processes in May 2024.
        assertEquals(6, awaitRows(results, R.id.recycle_new_reports));

        tap(row(results, R.id.recycle_new_reports, "Mobile Vodafone Bill 01055555555").findViewById(R.id.details));
        // Waits for the dialog that holds the operationID view, which is the details dialog,
        // before reading it.
        Dialog details = JobRun.awaitDialog(R.id.operationID);
        assertEquals("Mobile Vodafone Bill", ((TextView) details.findViewById(R.id.serviceName)).getText().toString());
        assertEquals("01055555555", ((TextView) details.findViewById(R.id.telephoneNum)).getText().toString());
        assertEquals("200.0", ((TextView) details.findViewById(R.id.valueCharge)).getText().toString());
        assertEquals("5000002", ((TextView) details.findViewById(R.id.operationID)).getText().toString());

        // Clears earlier printouts so the checks below see only this reprint.
        Printer.clearPrinted();
        tap(row(results, R.id.recycle_new_reports, "Mobile Vodafone Bill 01055555555").findViewById(R.id.but_reprint));
        // Waits for the line with the operation number first, then checks the other lines of the
        // same receipt: phone, charged value and the process date 2024-05-02.
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Printer.printed().contains("رقم العملية : 5000002");
            }
        });
        assertTrue(Printer.printed().contains("رقم التليفون : 01055555555"));
        assertTrue(Printer.printed().contains("قيمة الشحن : 200.0"));
        assertTrue(Printer.printed().contains("التاريخ : 2024-05-02"));
    }

    @Test
    public void aCardIsReprintedOnTheBluetoothPrinterAndAnEmptyPeriodIsToldSo() {
        JobRun.server();
        JobRun.home();
        // Sets up the Bluetooth printer before the reprint, so the card is written through
        // PosprinterService.
        JobRun.bluetoothPrinter();

        ProcessesReportsResults results = showMay(open(ProcessesReports.class, new Intent()));
        awaitRows(results, R.id.recycle_new_reports);
        tap(row(results, R.id.recycle_new_reports, "كروت فودافون 10").findViewById(R.id.but_reprint));
        // The reprint asks which printer to use; pickPrinter answers it, after which the results
        // screen starts Home.
        JobRun.pickPrinter();
        JobRun.awaitStart(results);
        JobRun.started(results, Home.class);
        assertFalse(PosprinterService.written().isEmpty());

        ShadowToast.reset();
        ProcessesReports reports = open(ProcessesReports.class, new Intent());
        // January 2023 holds no processes, so the results screen opens and then shows the
        // no_report toast.
        pickDate(reports, R.id.from, 2023, 1, 1);
        pickDate(reports, R.id.to, 2023, 1, 31);
        tap(reports, R.id.Show_reports);
        follow(reports, ProcessesReportsResults.class);
        assertEquals(reports.getString(R.string.no_report), awaitToast());
    }

    @Test
    public void aProductOrderedTodayIsInTodaysReport() throws Exception {
        PayState server = JobRun.server();
        // Resets the server so today's report holds only the order placed here, which gives the
        // single row expected below.
        server.reset();
        JobRun.home();
        RequestProducts products = open(RequestProducts.class, new Intent());
        awaitRows(products, R.id.recycleProduct);
        tap(row(products, R.id.recycleProduct, "طابعة حرارية بلوتوث").findViewById(R.id.linSendReq));
        // Waits until ordering starts another screen before reading the report.
        JobRun.awaitStart(products);

        ProcessesReports reports = open(ProcessesReports.class, new Intent());
        LocalDate today = LocalDate.now();
        // pickDate takes a 1-based month, the same as LocalDate.getMonthValue and as the 5 used
        // for May in showMay.
        pickDate(reports, R.id.from, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        pickDate(reports, R.id.to, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        tap(reports, R.id.Show_reports);
        ProcessesReportsResults results = follow(reports, ProcessesReportsResults.class);
        assertEquals(1, awaitRows(results, R.id.recycle_new_reports));
        View order = row(results, R.id.recycle_new_reports, "طابعة حرارية بلوتوث");
        assertEquals("1200.0", ((TextView) order.findViewById(R.id.amount_new_report)).getText().toString());
        assertEquals("1500.0", ((TextView) order.findViewById(R.id.balance_before_new_report)).getText().toString());
        // The balances follow from the order: 1500.0 before, minus the 1200.0 price, leaves 300.0
        // after.
        assertEquals("300.0", ((TextView) order.findViewById(R.id.after_new_report)).getText().toString());
        // Resets again so the order does not stay in the server state that the other tests share.
        server.reset();
    }

    /**
     * Picks May 2024, from the 1st to the 31st, which is the month of the seeded history.
     */
    private static ProcessesReportsResults showMay(ProcessesReports reports) {
        pickDate(reports, R.id.from, 2024, 5, 1);
        pickDate(reports, R.id.to, 2024, 5, 31);
        tap(reports, R.id.Show_reports);
        return follow(reports, ProcessesReportsResults.class);
    }
}
