/*
 * Robolectric tests of the report cards, each reached on Home by tapping layoutReports and then
 * the card. The period screens take a from and to date and either open a results screen or fill in
 * figures in place. The search screen takes a customer number, and the receipts screen lists its
 * rows without any input. The last test checks the toast each screen gives for a missing number,
 * an unknown number, an empty period and a period with no tickets.
 */
package com.drarevel.masterpay.Activities.SystemServices.Reports;

import static com.drarevel.masterpay.JobRun.awaitRows;
import static com.drarevel.masterpay.JobRun.awaitToast;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.pickDate;
import static com.drarevel.masterpay.JobRun.row;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The reports menu's cards other than the processes report, each on the seeded history of May 2024. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void returnedReportListsTheReturnedBill() {
        JobRun.server();
        // reportsMenu returns the Home that started the card's screen, so follow picks that screen
        // up from Home.
        ReturnedReports returned = follow(reportsMenu(R.id.returnedReports), ReturnedReports.class);
        pickDate(returned, R.id.from, 2024, 5, 1);
        pickDate(returned, R.id.to, 2024, 5, 31);
        tap(returned, R.id.Show_reports);
        ReturnedReportsResults results = follow(returned, ReturnedReportsResults.class);
        // One returned bill falls in May 2024.
        assertEquals(1, awaitRows(results, R.id.recycle_returned_reports));
        View bill = row(results, R.id.recycle_returned_reports, "Electricity Bills 1000999999");
        assertEquals("250.0", ((TextView) bill.findViewById(R.id.amount_new_report)).getText().toString());
        // The row carries the returned status text, the same text that begins the matching row in
        // the search test.
        assertEquals("مرتجع", ((TextView) bill.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void searchByNumberListsThatCustomersProcesses() {
        JobRun.server();
        Search search = follow(reportsMenu(R.id.report_day), Search.class);
        type(search, R.id.text_day, "1000999999");
        tap(search, R.id.button_report_day);
        // Two processes carry this number: the bill and its return, and the return is listed with
        // the returned status before the service name.
        assertEquals(2, awaitRows(search, R.id.recycle_report_day));
        assertNotNull(row(search, R.id.recycle_report_day, "مرتجع Electricity Bills 1000999999"));
    }

    @Test
    public void dailyCreditSumsThePeriod() {
        JobRun.server();
        final DailyCredit daily = follow(reportsMenu(R.id.dailyCredit), DailyCredit.class);
        pickDate(daily, R.id.from, 2024, 5, 1);
        pickDate(daily, R.id.to, 2024, 5, 31);
        tap(daily, R.id.showResult);
        // The figures are filled in on this screen rather than on a new one, so the test waits for
        // lin_daily to show.
        JobRun.awaitVisible(daily, R.id.lin_daily);
        // Each figure is compared as the exact text shown, so a change in number formatting, such
        // as 2000.0 becoming 2000, fails the test.
        assertEquals("463.75", text(daily, R.id.daily_consumer));
        assertEquals("2000.0", text(daily, R.id.daily_balance));
        assertEquals("291.8", text(daily, R.id.daily_convert));
        assertEquals("252.25", text(daily, R.id.daily_retrive));
        assertEquals("2.05", text(daily, R.id.daily_profit));
        assertEquals("0.75", text(daily, R.id.commDiff));
    }

    @Test
    public void collectedCommissionIsNetOfReturns() {
        JobRun.server();
        final CollectedCommission commission = follow(reportsMenu(R.id.collected_commission), CollectedCommission.class);
        // The card (0.3) and the electricity bill (0.75), whose return takes its 0.75 back.
        pickDate(commission, R.id.from_commission, 2024, 5, 3);
        pickDate(commission, R.id.to_commission, 2024, 5, 5);
        tap(commission, R.id.getCommission);
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting on visibility alone could read the view before its value is set, so the
                // text must also be non-empty.
                return commission.findViewById(R.id.collectedCommision).getVisibility() == View.VISIBLE
                        && !text(commission, R.id.collectedCommision).isEmpty();
            }
        });
        assertEquals("0.3", text(commission, R.id.collectedCommision));
    }

    @Test
    public void viewReceiptsListsTheAgentsDeposits() {
        JobRun.server();
        ViewReceipts receipts = follow(reportsMenu(R.id.showReceipts), ViewReceipts.class);
        // The receipts screen loads when it opens, without any dates, and lists one deposit.
        assertEquals(1, awaitRows(receipts, R.id.recycle_receipts));
        View deposit = row(receipts, R.id.recycle_receipts, "TR-5501");
        // The value shows as 2000 without a decimal, unlike the amounts in the process reports.
        assertEquals("2000", ((TextView) deposit.findViewById(R.id.valueReceipt)).getText().toString());
    }

    @Test
    public void ticketsListsTheAgentsTicketsOfThePeriod() {
        JobRun.server();
        Tickets tickets = follow(reportsMenu(R.id.showTickets), Tickets.class);
        pickDate(tickets, R.id.from, 2024, 5, 1);
        pickDate(tickets, R.id.to, 2024, 5, 31);
        tap(tickets, R.id.Show_det);
        TicketsResults results = follow(tickets, TicketsResults.class);
        // Two tickets fall in May 2024; one of them is found below by its title.
        assertEquals(2, awaitRows(results, R.id.ticket_rec));
        assertNotNull(row(results, R.id.ticket_rec, "مشكلة في الطباعة"));
    }

    @Test
    public void anEmptyNumberOrAnEmptyPeriodIsToldSo() {
        JobRun.server();
        JobRun.home();
        Search search = open(Search.class, new Intent());
        tap(search, R.id.button_report_day);
        // The empty-number check runs before any request, so the toast is read at once without
        // waiting.
        assertEquals(search.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(search, R.id.text_day, "01099999999");
        tap(search, R.id.button_report_day);
        // An unknown number goes to the server and comes back empty, hence awaitToast.
        assertEquals(search.getString(R.string.no_reprt_day), awaitToast());

        ShadowToast.reset();
        CollectedCommission commission = open(CollectedCommission.class, new Intent());
        pickDate(commission, R.id.from_commission, 2023, 1, 1);
        pickDate(commission, R.id.to_commission, 2023, 1, 31);
        tap(commission, R.id.getCommission);
        // A period with no commission gives the not_commission toast instead of a figure.
        assertEquals(commission.getString(R.string.not_commission), awaitToast());

        ShadowToast.reset();
        Tickets tickets = open(Tickets.class, new Intent());
        // No dates are picked here; the results screen still opens and reports that there are no
        // tickets.
        tap(tickets, R.id.Show_det);
        follow(tickets, TicketsResults.class);
        assertEquals(tickets.getString(R.string.no_ticket), awaitToast());
    }

    /** Taps the card of Home's reports menu; returns Home, which starts the card's screen. */
    private static Home reportsMenu(int card) {
        Home home = JobRun.home();
        tap(home, R.id.layoutReports);
        tap(home, card);
        return home;
    }
}
