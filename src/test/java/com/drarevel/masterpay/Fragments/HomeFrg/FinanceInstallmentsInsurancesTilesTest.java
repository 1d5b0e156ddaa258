/*
 * Checks that the financial transactions, installments and loans, and insurances tiles on Home
 * each start their category screen. JobRun.started takes the started intent and compares its class
 * without opening the screen, so the categories' own server calls never run. Each check consumes
 * its intent, so the next tap's check sees only that tap.
 */
package com.drarevel.masterpay.Fragments.HomeFrg;

import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tapRow;

import android.content.Intent;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction.FinancialTransactionsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.Installments.InstallmentsCategory;
import com.drarevel.masterpay.Activities.PaymentServices.Insurances.CategoryInsurances;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinanceInstallmentsInsurancesTilesTest {

    @Test
    public void homeTilesOpenTheirCategories() {
        JobRun.server();
        JobRun.signedIn();
        Home home = open(Home.class, new Intent());
        tapRow(home, R.id.recycle_home, home.getString(R.string.Financial_transactions));
        JobRun.started(home, FinancialTransactionsCategory.class);
        tapRow(home, R.id.recycle_home, home.getString(R.string.Installments_Loans));
        JobRun.started(home, InstallmentsCategory.class);
        tapRow(home, R.id.recycle_home, home.getString(R.string.Insurances));
        JobRun.started(home, CategoryInsurances.class);
    }
}
