/*
 * Robolectric tests that drive the internet-bill screens end to end against the stubbed payment
 * server that JobRun supplies. Each test signs in, opens a category or inquiry screen, types into
 * fields and taps. It waits with awaitStart and picks up the next screen with follow. Then it
 * checks the amounts shown, the toasts, the agent's credit held by PayState, and the lines
 * recorded by Printer. Agent "1001" starts from a seeded credit of 1500, which every credit figure
 * below is traced from. The @After hook puts that seed back after each test.
 */
package com.drarevel.masterpay.Activities.PaymentServices.InternetBills;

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

import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.Authorization.SendCode;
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
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InternetBillsTest {

    /** The payments here change the seeded credit and bills that other tests start from. */
    @After
    public void restoreSeed() throws Exception {
        // Tests that call JobRun.server() without reset(), such as
        // manualWeNeedsTheAmountAndQuotesIt, depend on this hook having restored the seed after
        // the previous test.
        JobRun.server().reset();
    }

    @Test
    public void agentPaysATeDataBillFoundByCodeAndNumber() throws Exception {
        PayState server = JobRun.server();
        // Resetting before sign-in means the credit check below measures only this test's payment.
        server.reset();
        JobRun.signedIn();
        // The categories screen is kept in a local variable so that the Etisalat card can be
        // tapped on the same instance later in this test.
        InternetBillsCategories categories = open(InternetBillsCategories.class, new Intent());
        tap(categories, R.id.tedata);
        InternetBillsInquiry inquiry = follow(categories, InternetBillsInquiry.class);
        type(inquiry, R.id.govern_code, "02");
        type(inquiry, R.id.tel_num, "24681357");
        tap(inquiry, R.id.show_res);
        // awaitStart blocks until the inquiry has started its next screen, so that follow can pick
        // it up.
        awaitStart(inquiry);

        InternetBillsPay pay = follow(inquiry, InternetBillsPay.class);
        assertEquals("رامي سمير", text(pay, R.id.client_name));
        // The total of 242 is the 240 bill plus the 2 cost; the commission is not part of what the
        // screen shows.
        assertEquals("242", text(pay, R.id.total_amount));
        tap(pay, R.id.paybill);
        awaitStart(pay);

        // Reaching Result shows the payment finished. The credit is 1500 - 242 + 1.20 = 1259.20.
        // setScale(2) is needed because BigDecimal.equals compares scale as well as value.
        follow(pay, Result.class);
        // 240 + 2 cost - 1.20 commission
        assertEquals(new BigDecimal("1259.20"), server.credit("1001").setScale(2));
        // Receipt lines are matched whole, including the leading space.
        assertTrue(Printer.printed().contains(" قيمة الفاتورة : 240"));
        assertTrue(Printer.printed().contains(" اجمالي التكلفة : 242"));

        // The Etisalat distributor card takes the same code and number.
        tap(categories, R.id.etisalat);
        // No reset happens between the two bills, so the first payment's debit still stands while
        // the Etisalat bill is looked up.
        inquiry = follow(categories, InternetBillsInquiry.class);
        type(inquiry, R.id.govern_code, "02");
        type(inquiry, R.id.tel_num, "25552468");
        tap(inquiry, R.id.show_res);
        awaitStart(inquiry);
        assertEquals("132", text(follow(inquiry, InternetBillsPay.class), R.id.total_amount));
    }

    /**
     * A WE bill goes to WePayment, not InternetBillsPay. That screen shows the amount, offer and
     * usage, and lets the agent type a different amount and get a new quote before paying.
     */
    @Test
    public void weBillIsQuotedAgainForTheAmountTypedAndPaid() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        InternetBillsCategories categories = open(InternetBillsCategories.class, new Intent());
        tap(categories, R.id.newWe);
        InternetBillsInquiry inquiry = follow(categories, InternetBillsInquiry.class);
        type(inquiry, R.id.govern_code, "02");
        type(inquiry, R.id.tel_num, "22223333");
        tap(inquiry, R.id.show_res);
        awaitStart(inquiry);

        final WePayment we = follow(inquiry, WePayment.class);
        assertEquals("280", text(we, R.id.bill_amount));
        assertEquals("باقة 140 جيجا", text(we, R.id.offerName));
        assertEquals("104.5", text(we, R.id.used));
        tap(we, R.id.updateBill);
        type(we, R.id.textWeBill, "4");
        // The amount 4 is refused with the validate5 toast straight away; the latest toast is read
        // with no wait.
        tap(we, R.id.inquiry);
        assertEquals(we.getString(R.string.validate5), ShadowToast.getTextOfLatestToast());

        type(we, R.id.textWeBill, "100");
        tap(we, R.id.inquiry);
        // The pay button only becomes visible once the new quote for 100 has come back, so the
        // test waits on it before reading the total.
        JobRun.awaitVisible(we, R.id.paybill);
        // 102.0 is the typed 100 plus the 2 cost. This screen formats it with one decimal place,
        // unlike the "242" on InternetBillsPay.
        assertEquals("102.0", text(we, R.id.total_amount));
        tap(we, R.id.paybill);
        awaitStart(we);

        // The credit works out as 1500 - 102 + 0.50 = 1398.50.
        follow(we, Result.class);
        // 100 + 2 cost - 0.50 commission
        assertEquals(new BigDecimal("1398.50"), server.credit("1001").setScale(2));
        assertTrue(Printer.printed().contains(" قيمة الفاتورة : 100"));
    }

    @Test
    public void dslEnquiriesCheckTheirFieldsAndAVodafoneAccountIsPaidTheAmountTyped() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        JobRun.signedIn();
        InternetBillsCategories categories = open(InternetBillsCategories.class, new Intent());
        tap(categories, R.id.disOrangeDsl);
        InquiryOrangeDSL orange = follow(categories, InquiryOrangeDSL.class);
        type(orange, R.id.govern_code, "02");
        type(orange, R.id.tel_num, "99999999");
        tap(orange, R.id.show_res);
        // Orange DSL also requires amountOrange, so a code and number alone are refused with
        // fill_all_f.
        assertEquals(orange.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        // Clearing toasts makes sure the fill_all_f toast above cannot satisfy the check that
        // follows.
        ShadowToast.reset();
        type(orange, R.id.amountOrange, "150");
        tap(orange, R.id.show_res);
        // The "no bill due" text comes from the server after the inquiry, so the test waits for
        // the toast instead of reading the latest one.
        assertEquals("لا توجد فاتورة مستحقة لهذا الرقم", JobRun.awaitToast());

        tap(categories, R.id.vodDsl);
        InquiryVodafoneDsl vodafone = follow(categories, InquiryVodafoneDsl.class);
        type(vodafone, R.id.mobileNum, "01023456789");
        type(vodafone, R.id.amountDsl, "152");
        tap(vodafone, R.id.show_res);
        // An amount of 152 is refused with the enterValidAmount toast without a server call; the
        // 150 below is accepted.
        assertEquals(vodafone.getString(R.string.enterValidAmount), ShadowToast.getTextOfLatestToast());

        type(vodafone, R.id.amountDsl, "150");
        tap(vodafone, R.id.show_res);
        awaitStart(vodafone);
        InternetBillsPay pay = follow(vodafone, InternetBillsPay.class);
        // For Vodafone DSL the bill amount shown is the amount typed, not one looked up.
        assertEquals("150", text(pay, R.id.bill_amount));
        tap(pay, R.id.paybill);
        awaitStart(pay);
        // The credit works out as 1500 - 152 + 0.75 = 1348.75.
        follow(pay, Result.class);
        // 150 + 2 cost - 0.75 commission
        assertEquals(new BigDecimal("1348.75"), server.credit("1001").setScale(2));
        assertTrue(Printer.printed().contains(" رقم التليفون : 01023456789"));
    }

    /**
     * The test makes no payment, so it does not reset the server. The manual WE card shows the
     * linNewWe amount section, and an inquiry without an amount is refused.
     */
    @Test
    public void manualWeNeedsTheAmountAndQuotesIt() {
        JobRun.server();
        JobRun.signedIn();
        InternetBillsCategories categories = open(InternetBillsCategories.class, new Intent());
        tap(categories, R.id.manualNewWe);
        InternetBillsInquiry inquiry = follow(categories, InternetBillsInquiry.class);
        assertEquals(View.VISIBLE, inquiry.findViewById(R.id.linNewWe).getVisibility());
        type(inquiry, R.id.govern_code, "02");
        type(inquiry, R.id.tel_num, "25557777");
        tap(inquiry, R.id.show_res);
        assertEquals(inquiry.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        type(inquiry, R.id.amountWe, "75");
        tap(inquiry, R.id.show_res);
        awaitStart(inquiry);
        InternetBillsPay pay = follow(inquiry, InternetBillsPay.class);
        assertEquals("75", text(pay, R.id.bill_amount));
        // 77 is the typed 75 plus the 2 cost.
        assertEquals("77", text(pay, R.id.total_amount));
    }

    /**
     * Agent "1002" signs in through the real Login and SendCode screens instead of
     * JobRun.signedIn, using the one-time code read from server.pendingCode. This agent's credit
     * of 250.50 is too small for the WE bill.
     */
    @Test
    public void anAgentWithTooLittleCreditCannotPayAWeBillNorQuoteMoreThanHisCredit() {
        PayState server = JobRun.server();
        Login login = open(Login.class, new Intent());
        type(login, R.id.userName, "agent2");
        type(login, R.id.password, "pass1002");
        type(login, R.id.centerID, "1002");
        tap(login, R.id.btn_login);
        awaitStart(login);
        SendCode sendCode = follow(login, SendCode.class);
        type(sendCode, R.id.code, server.pendingCode("1002"));
        tap(sendCode, R.id.send);
        awaitStart(sendCode);
        final Home home = follow(sendCode, Home.class);
        // Sign-in counts as complete once Home shows a credit value; the inquiry below is opened
        // only after that.
        JobRun.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(home, R.id.credit).isEmpty();
            }
        });

        // The inquiry is opened directly with ServiceID "195" and title "WE" as extras, skipping
        // the categories menu; the result still goes to WePayment.
        Intent weBill = new Intent().putExtra("ServiceID", "195").putExtra("title", "WE");
        InternetBillsInquiry inquiry = open(InternetBillsInquiry.class, weBill);
        type(inquiry, R.id.govern_code, "02");
        type(inquiry, R.id.tel_num, "22223333");
        tap(inquiry, R.id.show_res);
        awaitStart(inquiry);
        WePayment we = follow(inquiry, WePayment.class);
        // 280 + 2 cost is more than the 250.50 credit.
        assertEquals(View.GONE, we.findViewById(R.id.paybill).getVisibility());

        ShadowToast.reset();
        tap(we, R.id.updateBill);
        type(we, R.id.textWeBill, "300");
        tap(we, R.id.inquiry);
        // A quote of 300 exceeds the credit, so it is refused with notenough_credit and the pay
        // button stays hidden.
        assertEquals(we.getString(R.string.notenough_credit), JobRun.awaitToast());
        assertEquals(View.GONE, we.findViewById(R.id.paybill).getVisibility());
    }
}
