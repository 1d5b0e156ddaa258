package com.drarevel.masterpay.Activities.SystemServices.Reports;

import static com.drarevel.masterpay.JobRun.awaitRows;
import static com.drarevel.masterpay.JobRun.awaitToast;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.pickDate;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.UserData;

import net.posprinter.service.PosprinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProcessesReportsTest {

    @Test
    public void agentListsHisProcessesOfMaySeesOneAndReprintsIt() {
        JobRun.server();
        Home home = JobRun.home();
        tap(home, R.id.layoutReports);
        tap(home, R.id.new_report);
        ProcessesReportsResults results = showMay(follow(home, ProcessesReports.class));
        assertEquals(6, awaitRows(results, R.id.recycle_new_reports));

        tapRow(results, R.id.recycle_new_reports, "Mobile Vodafone Bill 01055555555", R.id.details);
        Dialog details = awaitDialog(R.id.operationID);
        assertEquals("Mobile Vodafone Bill", ((TextView) details.findViewById(R.id.serviceName)).getText().toString());
        assertEquals("01055555555", ((TextView) details.findViewById(R.id.telephoneNum)).getText().toString());
        assertEquals("200.0", ((TextView) details.findViewById(R.id.valueCharge)).getText().toString());
        assertEquals("5000002", ((TextView) details.findViewById(R.id.operationID)).getText().toString());

        Printer.clearPrinted();
        tapRow(results, R.id.recycle_new_reports, "Mobile Vodafone Bill 01055555555", R.id.but_reprint);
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
        new UserData(RuntimeEnvironment.getApplication()).setPrinterType("bluetooth");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PosprinterService.class), new PosprinterService().onBind(null));
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        PosprinterService.clearWritten();

        ProcessesReportsResults results = showMay(open(ProcessesReports.class, new Intent()));
        awaitRows(results, R.id.recycle_new_reports);
        tapRow(results, R.id.recycle_new_reports, "كروت فودافون 10", R.id.but_reprint);
        ListView printers = awaitDialog(R.id.listView1).findViewById(R.id.listView1);
        printers.performItemClick(null, 0, 0);
        JobRun.awaitStart(results);
        JobRun.started(results, Home.class);
        assertFalse(PosprinterService.written().isEmpty());

        ShadowToast.reset();
        ProcessesReports reports = open(ProcessesReports.class, new Intent());
        pickDate(reports, R.id.from, 2023, 1, 1);
        pickDate(reports, R.id.to, 2023, 1, 31);
        tap(reports, R.id.Show_reports);
        open(ProcessesReportsResults.class, shadowOf(reports).getNextStartedActivity());
        assertEquals(reports.getString(R.string.no_report), awaitToast());
    }

    private static ProcessesReportsResults showMay(ProcessesReports reports) {
        pickDate(reports, R.id.from, 2024, 5, 1);
        pickDate(reports, R.id.to, 2024, 5, 31);
        tap(reports, R.id.Show_reports);
        return follow(reports, ProcessesReportsResults.class);
    }

    private static Dialog awaitDialog(final int viewId) {
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewId) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }
}
