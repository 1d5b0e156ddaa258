/*
 * Robolectric tests that run each financial-transaction screen against the PayState stub, from the
 * category menu through the form and any confirm dialog to the Result screen. After each flow they
 * check the credit of agent 1001 and the receipt. Every paying test resets the stub at its start,
 * and backToTheSeed resets it again afterwards, so each flow starts from the seeded credit of
 * 1500, which the refusal test shows unchanged after a refused payment. Built-in receipts are read
 * as lines from Printer.printed(). After bluetoothPrinter() and pickPrinter(), receipts are
 * checked as bytes written through PosprinterService instead.
 */
package com.drarevel.masterpay.Activities.PaymentServices.FinancialTransaction;

import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.awaitToast;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.tapInDialog;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drarevel.masterpay.Activities.Result;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.PictureGallery;
import com.drarevel.masterpay.Printer.PrinterMobiwire.Printer;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.stub.PayState;

import net.posprinter.service.PosprinterService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric runs the activities, toasts, dialogs and shared preferences on the JVM, so every
 * flow below runs without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class FinancialTransactionTest {

    /** The payments here change the agent's credit, which other tests read from the seed. */
    @After
    public void backToTheSeed() throws Exception {
        JobRun.server().reset();
    }

    @Test
    public void walletTransferIsPaidPrintedAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        // Resetting at the start as well keeps the credit assertion from depending on which test
        // ran earlier in the same JVM.
        server.reset();
        JobRun.signedIn();
        FinancialTransactionsCategory category = open(FinancialTransactionsCategory.class, new Intent());
        tap(category, R.id.vodafone_cash);

        // follow is given the class of the screen that the tapped card is expected to have
        // started.
        FinancialTransaction transfer = follow(category, FinancialTransaction.class);
        type(transfer, R.id.mobile_fin, "01012345678");
        type(transfer, R.id.amount_fin, "100");
        tap(transfer, R.id.pay_fin);
        // Pay only raises a confirmation dialog, and the flow moves on only after yes_fin is
        // tapped inside it.
        tapInDialog(R.id.yes_fin);
        awaitStart(transfer);
        follow(transfer, Result.class);

        // 100 plus a 1% cost, less a 0.5% commission.
        assertEquals(0, new BigDecimal("1399.50").compareTo(server.credit("1001")));
        List<String> printed = Printer.printed();
        // Each receipt line must match whole, spaces included, so changing the padding breaks the
        // check. The printed list is the failure message.
        assertTrue(printed.toString(), printed.contains("رقم التليفون :            01012345678"));
        assertTrue(printed.toString(), printed.contains("قيمة المبلغ : 100"));
        // The total prints as 101.0, with a decimal part that the amount line lacks.
        assertTrue(printed.toString(), printed.contains("اجمالي التكلفة :101.0"));
    }

    @Test
    public void fawryMachineIsChargedPrintedAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        FinancialTransactionsCategory category = open(FinancialTransactionsCategory.class, new Intent());
        tap(category, R.id.fawry);

        // The fawry card leads to the MachineCharge form, which has four fields.
        MachineCharge machine = follow(category, MachineCharge.class);
        type(machine, R.id.numMachine, "M-778");
        type(machine, R.id.typeMachine, "POS");
        type(machine, R.id.valueMachine, "200");
        type(machine, R.id.notesMachine, "shop 4");
        tap(machine, R.id.enquiryFawry);
        tapInDialog(R.id.yes_fin);
        awaitStart(machine);
        follow(machine, Result.class);

        // 200 plus a 0.5% cost, less a 0.25% commission.
        assertEquals(0, new BigDecimal("1299.50").compareTo(server.credit("1001")));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.contains(" رقم الماكينة : M-778"));
        assertTrue(printed.toString(), printed.contains(" المبلغ : 200"));
    }

    @Test
    public void oneCardIsQuotedPaidPrintedOnBluetoothAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        // bluetoothPrinter selects the Bluetooth path, and pickPrinter answers the printer choice
        // raised after pay. That is why this test checks PosprinterService output rather than
        // Printer.printed().
        JobRun.bluetoothPrinter();
        // The inquiry screen is opened directly, without going through the category menu.
        OneCardInquiry inquiry = open(OneCardInquiry.class, new Intent());
        type(inquiry, R.id.edit_num, "ACC-42");
        type(inquiry, R.id.edit_phone, "01012345678");
        tap(inquiry, R.id.inq_oneCard);
        awaitStart(inquiry);

        OneCardPay pay = follow(inquiry, OneCardPay.class);
        // The stub quotes 90 for account ACC-42, and the screen shows a total of 92.
        assertEquals("90", text(pay, R.id.amount_oneCard));
        assertEquals("92", text(pay, R.id.total_oneCard));
        tap(pay, R.id.pay_oneCard);
        JobRun.pickPrinter();
        awaitStart(pay);
        follow(pay, Result.class);

        // 90 plus a cost of 2, less a 0.5% commission.
        assertEquals(0, new BigDecimal("1408.45").compareTo(server.credit("1001")));
        assertTrue(PosprinterService.written().size() > 0);
    }

    @Test
    public void egyptBankInstallmentIsPaidPrintedAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        FinancialTransactionsCategory category = open(FinancialTransactionsCategory.class, new Intent());
        tap(category, R.id.payBankEgypt);

        PayEgyptBank bank = follow(category, PayEgyptBank.class);
        type(bank, R.id.name_egy, "سامي عبد الله");
        type(bank, R.id.amount_egy, "300");
        type(bank, R.id.phone_egy, "01012345678");
        type(bank, R.id.nationalID_egy, "28501011234567");
        // This flow has no confirm dialog, so pay leads straight to the next screen.
        tap(bank, R.id.pay_egy);
        awaitStart(bank);
        follow(bank, Result.class);

        // 300 plus a cost of 5, less a commission of 1.
        assertEquals(0, new BigDecimal("1196").compareTo(server.credit("1001")));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.contains(" قيمة الفاتورة : 300"));
        assertTrue(printed.toString(), printed.contains(" اجمالي التكلفة : 305.0"));
    }

    @Test
    public void bTechBillIsFoundPaidPrintedAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        FinancialTransactionsCategory category = open(FinancialTransactionsCategory.class, new Intent());
        tap(category, R.id.bTech);

        BTechBill bill = follow(category, BTechBill.class);
        // Only the code is typed. The 1350 bill amount comes from the stub's lookup.
        type(bill, R.id.codeBTeck, "BT-7007");
        tap(bill, R.id.enquiryBTech);
        tapInDialog(R.id.yes_fin);
        awaitStart(bill);
        follow(bill, Result.class);

        // 1350 plus a cost of 2, less a 0.5% commission.
        assertEquals(0, new BigDecimal("154.75").compareTo(server.credit("1001")));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.contains(" قيمة الفاتورة : 1350"));
        assertTrue(printed.toString(), printed.contains(" اجمالي التكلفة : 1352"));
    }

    @Test
    public void orangeMoneyIsActivatedWithTwoPhotosPrintedAndResultOpens() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        // PictureGallery is registered under its authority so that the URIs from
        // PictureGallery.picture can be resolved when the photos are fed back.
        Robolectric.setupContentProvider(PictureGallery.class, PictureGallery.AUTHORITY);
        FinancialTransactionsCategory category = open(FinancialTransactionsCategory.class, new Intent());
        tap(category, R.id.active_orangeMoney);

        ActiveOrangeMoney activation = follow(category, ActiveOrangeMoney.class);
        type(activation, R.id.phone_orange, "01212345678");
        type(activation, R.id.name_orange, "هالة عادل");
        type(activation, R.id.nationalID_orange, "28501011234567");
        tap(activation, R.id.active_orange);
        // The first activation tap, made before any photo is added, is refused with the
        // add_twoImage toast.
        assertEquals(activation.getString(R.string.add_twoImage), ShadowToast.getTextOfLatestToast());
        for (int upload : new int[] {R.id.upload1, R.id.upload2}) {
            tap(activation, upload);
            // Each upload button starts a picker. Its intent is answered with RESULT_OK and a
            // gallery picture URI, as if the user had chosen a photo.
            shadowOf(activation).receiveResult(shadowOf(activation).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(PictureGallery.picture(activation, "id.png")));
        }
        tap(activation, R.id.active_orange);
        awaitStart(activation);
        follow(activation, Result.class);

        // The activation's price of 20, less a commission of 5.
        assertEquals(0, new BigDecimal("1485").compareTo(server.credit("1001")));
        List<String> printed = Printer.printed();
        assertTrue(printed.toString(), printed.contains("رقم التليفون  : 01212345678"));
    }

    @Test
    public void emptyFieldsAShortNumberTooLittleCreditABadAmountAndAnUnknownCodeAreRefused() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        // The screen is opened directly with serviceID 73, because no category card supplies the
        // extra here.
        Intent intent = new Intent().putExtra("serviceID", "73");
        FinancialTransaction transfer = open(FinancialTransaction.class, intent);
        // Tapping pay with both fields empty is the first refusal checked.
        tap(transfer, R.id.pay_fin);
        assertEquals(transfer.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        // Ten digits, one short of eleven, trigger the num_11 toast.
        type(transfer, R.id.mobile_fin, "0101234567");
        type(transfer, R.id.amount_fin, "100");
        tap(transfer, R.id.pay_fin);
        assertEquals(transfer.getString(R.string.num_11), ShadowToast.getTextOfLatestToast());

        // Clearing the toasts keeps the check below from passing on an earlier message.
        ShadowToast.reset();
        type(transfer, R.id.mobile_fin, "01012345678");
        // 2000 plus its 1% cost is 2020, which is more than the seeded 1500.
        type(transfer, R.id.amount_fin, "2000");
        tap(transfer, R.id.pay_fin);
        tapInDialog(R.id.yes_fin);
        assertEquals(transfer.getString(R.string.notenough_credit), awaitToast());
        // The refused payment leaves the credit at the seed.
        assertEquals(0, new BigDecimal("1500").compareTo(server.credit("1001")));

        ShadowToast.reset();
        // MachineCharge is opened with typeMachine set to aman.
        MachineCharge machine = open(MachineCharge.class, new Intent().putExtra("typeMachine", "aman"));
        type(machine, R.id.numMachine, "M-1");
        type(machine, R.id.typeMachine, "POS");
        // A zero value gets past the form and is refused only after confirmation, with a toast
        // that is awaited.
        type(machine, R.id.valueMachine, "0");
        type(machine, R.id.notesMachine, "x");
        tap(machine, R.id.enquiryFawry);
        tapInDialog(R.id.yes_fin);
        assertEquals("برجاء ادخال قيمة صحيحة", awaitToast());

        ShadowToast.reset();
        BTechBill bill = open(BTechBill.class, new Intent());
        // BT-0000 has no bill in the stub, so the lookup is refused.
        type(bill, R.id.codeBTeck, "BT-0000");
        tap(bill, R.id.enquiryBTech);
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", awaitToast());
    }

    @Test
    public void cardsWhosePrivilegeIsOffAreHidden() {
        // No reset is needed because nothing is paid in this test.
        JobRun.server();
        JobRun.signedIn();
        // Each entry is a number followed by true or false. Every card asserted below as GONE is
        // paired with a false entry.
        ArrayList<String> privileges = new ArrayList<>(Arrays.asList("73false", "74true", "783false", "674false", "649false", "638false"));
        // The privileges are stored before the category opens, and visibility is checked right
        // after opening.
        new Privilege(RuntimeEnvironment.getApplication()).addToPreference(privileges);
        FinancialTransactionsCategory category = open(FinancialTransactionsCategory.class, new Intent());
        assertEquals(View.GONE, category.findViewById(R.id.orange_mone).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.vodafone_cash).getVisibility());
        assertEquals(View.GONE, category.findViewById(R.id.babRizk).getVisibility());
        assertEquals(View.GONE, category.findViewById(R.id.acidLoans).getVisibility());
        assertEquals(View.GONE, category.findViewById(R.id.installmentsSohola).getVisibility());
        assertEquals(View.GONE, category.findViewById(R.id.housingDevelopmentBank).getVisibility());
    }
}
