/*
 * Robolectric tests of the seller-services cards on Home and of new-center sign-up from Login.
 * Most tests first submit an incomplete form and expect a refusal toast with no new screen. They
 * then complete the form and expect a success toast followed by Home, or by Login for sign-up
 * without a session. Tests that check server figures reset PayState first, so the seeded credits
 * apply: agent 1001 holds 1500.00 and center 1002 holds 250.50.
 */
package com.drarevel.masterpay.Activities.SystemServices.SellerService;

import static com.drarevel.masterpay.JobRun.await;
import static com.drarevel.masterpay.JobRun.awaitStart;
import static com.drarevel.masterpay.JobRun.awaitToast;
import static com.drarevel.masterpay.JobRun.follow;
import static com.drarevel.masterpay.JobRun.open;
import static com.drarevel.masterpay.JobRun.tap;
import static com.drarevel.masterpay.JobRun.text;
import static com.drarevel.masterpay.JobRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.PictureGallery;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.stub.PayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SellerServicesTest {

    /** Home's seller-services tab, then the given card. */
    private static <T extends Activity> T fromSellers(int card, Class<T> screen) {
        // Signs in, opens Home, switches to the seller tab and taps the card; the card's screen is
        // returned as the type the caller asks for.
        JobRun.signedIn();
        Home home = open(Home.class, new Intent());
        tap(home, R.id.layoutSellerServices);
        tap(home, card);
        return follow(home, screen);
    }

    @Test
    public void creditRequestIsSentAndHomeOpens() {
        JobRun.server();
        RequestCredit request = fromSellers(R.id.requestCredit, RequestCredit.class);
        ShadowToast.reset();
        tap(request, R.id.requestCredit);
        // An empty form is refused before any request, so the toast is read at once.
        assertEquals(request.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        type(request, R.id.amount, "0");
        ShadowToast.reset();
        tap(request, R.id.requestCredit);
        // A zero amount passes the empty check but is refused as an invalid value.
        assertEquals("برجاء ادخال قيمة صحيحة", awaitToast());

        type(request, R.id.amount, "500");
        type(request, R.id.notes, "for the weekend");
        ShadowToast.reset();
        tap(request, R.id.requestCredit);
        // 500 with notes is accepted; the toast comes after the server's answer, hence awaitToast.
        assertEquals(request.getString(R.string.doneRequest), awaitToast());
        follow(request, Home.class);
    }

    @Test
    public void ticketIsAddedAndHomeOpens() {
        JobRun.server();
        AddTicket ticket = fromSellers(R.id.newTicketCard, AddTicket.class);
        type(ticket, R.id.title_ticket, "Printer jams");
        ShadowToast.reset();
        tap(ticket, R.id.addTicket);
        // A title without details is still refused as incomplete.
        assertEquals(ticket.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        type(ticket, R.id.details_ticket, "The paper jams after every receipt");
        ShadowToast.reset();
        tap(ticket, R.id.addTicket);
        assertEquals(ticket.getString(R.string.addTicket), awaitToast());
        follow(ticket, Home.class);
    }

    @Test
    public void receiptWithItsPhotoIsUploaded() throws Exception {
        JobRun.server().reset();
        final UploadReceipt upload = fromSellers(R.id.uploadReceipt, UploadReceipt.class);
        final Spinner banks = upload.findViewById(R.id.spinnerBank);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bank list is filled after the screen opens, so the test waits for the
                // spinner's adapter before selecting.
                return banks.getAdapter() != null;
            }
        });
        assertTrue(banks.getAdapter().getCount() > 1);
        // Selects index 1, which the count check above guarantees exists.
        banks.setSelection(1);
        type(upload, R.id.orderNo_receipt, "778899");
        type(upload, R.id.name_receipt, "Ahmed Ali");
        type(upload, R.id.value_receipt, "2000");
        ShadowToast.reset();
        tap(upload, R.id.done_upload);
        // With every field filled but no photo, the upload is refused with the addimage toast.
        assertEquals(upload.getString(R.string.addimage), ShadowToast.getTextOfLatestToast());

        // The gallery answers the picker: an animation is refused, a PNG photo is taken.
        Robolectric.setupContentProvider(PictureGallery.class, PictureGallery.AUTHORITY);
        // Tapping upload opens a GET_CONTENT picker for a result; the test answers that intent
        // itself.
        tap(upload, R.id.upload);
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ShadowToast.reset();
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/photo/2.gif")));
        // The GIF uri is refused, and the confirmImage toast asks for another picture.
        assertEquals(upload.getString(R.string.confirmImage), ShadowToast.getTextOfLatestToast());

        tap(upload, R.id.upload);
        pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        // PictureGallery.picture builds a uri that the registered provider serves, so the PNG can
        // be read and shown in imageReceipt.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PictureGallery.picture(upload, "photo/1.png")));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.imageReceipt).getVisibility());

        ShadowToast.reset();
        tap(upload, R.id.done_upload);
        // With the photo attached, the same tap now uploads the receipt.
        assertEquals(upload.getString(R.string.doneUpload), awaitToast());
        follow(upload, Home.class);
        // The server keeps the photo after the seeded receipt's.
        try (InputStream kept = new URL("https://payments.example/DepositsPhoto/deposit-2.jpg").openStream()) {
            assertNotNull(BitmapFactory.decodeStream(kept));
        }
    }

    @Test
    public void agentsCreditListsTheCentersTheAgentCreated() throws Exception {
        JobRun.server().reset();
        CreditAgents agents = fromSellers(R.id.agentCredit, CreditAgents.class);
        // The agent has created one center: 1002, with a credit of 250.5.
        assertEquals(1, JobRun.awaitRows(agents, R.id.recycle_credit_agent));
        View row = JobRun.row(agents, R.id.recycle_credit_agent, 0);
        assertEquals("1002", ((TextView) row.findViewById(R.id.CenterNumber)).getText().toString());
        assertEquals("250.5", ((TextView) row.findViewById(R.id.creadit)).getText().toString());
    }

    @Test
    public void creditMovesToTheOtherAgentOnTheServer() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        CreditTransfer transfer = fromSellers(R.id.creditConvert, CreditTransfer.class);
        type(transfer, R.id.centerNum, "1002");
        tap(transfer, R.id.confirm);
        // Confirm looks up the center number, and the test waits for the center's name before
        // typing the value and notes.
        awaitText(transfer, R.id.agentName, "مركز الامل");
        type(transfer, R.id.value_agent, "100");
        type(transfer, R.id.notes_agent, "stock");
        tap(transfer, R.id.pay_transfer);
        awaitStart(transfer);
        follow(transfer, Home.class);
        // 100 moves from 1001 to 1002: 1500.00 − 100 = 1400.00 for 1001 and 250.50 + 100 = 350.50
        // for 1002. BigDecimal equality also compares scale, so the credits must come back with
        // two decimals.
        assertEquals(new BigDecimal("1400.00"), server.credit("1001"));
        assertEquals(new BigDecimal("350.50"), server.credit("1002"));
    }

    @Test
    public void transferChecksTheFieldsAndTheSendersCredit() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        CreditTransfer transfer = fromSellers(R.id.creditConvert, CreditTransfer.class);
        ShadowToast.reset();
        tap(transfer, R.id.confirm);
        // Confirming with no center number is refused before any request.
        assertEquals(transfer.getString(R.string.enter_centerName), ShadowToast.getTextOfLatestToast());

        type(transfer, R.id.centerNum, "9999");
        ShadowToast.reset();
        tap(transfer, R.id.confirm);
        assertEquals("Error", awaitToast());
        // The Error toast for unknown center 9999 leaves the agent on this screen.
        assertNull(shadowOf(transfer).getNextStartedActivity());
        // The error path must not end the session.
        assertTrue(new UserData(transfer).isLogin());

        type(transfer, R.id.centerNum, "1002");
        tap(transfer, R.id.confirm);
        awaitText(transfer, R.id.agentName, "مركز الامل");
        type(transfer, R.id.value_agent, "5000");
        ShadowToast.reset();
        tap(transfer, R.id.pay_transfer);
        // A value without notes is refused as incomplete.
        assertEquals(transfer.getString(R.string.fill_all_f), ShadowToast.getTextOfLatestToast());

        type(transfer, R.id.notes_agent, "stock");
        tap(transfer, R.id.pay_transfer);
        // 5000 exceeds the 1500.00 credit, so the status line shows no_enough_credit, no screen
        // starts and the server's credit stays unchanged.
        awaitText(transfer, R.id.status_transfer, transfer.getString(R.string.no_enough_credit));
        assertNull(shadowOf(transfer).getNextStartedActivity());
        assertEquals(new BigDecimal("1500.00"), server.credit("1001"));
    }

    @Test
    public void newCenterIsRequestedFromLoginWithoutASession() {
        JobRun.server();
        Login login = open(Login.class, new Intent());
        tap(login, R.id.createAcc);
        CreateNewCenter create = follow(login, CreateNewCenter.class);
        // Opened from Login, the screen is titled as creating a new account; from the seller tab,
        // the next test expects the add_agent title instead.
        assertEquals(create.getString(R.string.createNewAcc), text(create, R.id.titleToolbar));
        fill(create, "newagent1", "01055555555");
        type(create, R.id.Agent_NationalIdNumber, "2990101");
        ShadowToast.reset();
        tap(create, R.id.Add_Agent_Button);
        // The 7-digit national ID 2990101 is refused with num_14, while the 14-digit one below is
        // accepted.
        assertEquals(create.getString(R.string.num_14), ShadowToast.getTextOfLatestToast());

        type(create, R.id.Agent_NationalIdNumber, "29901011234560");
        ShadowToast.reset();
        tap(create, R.id.Add_Agent_Button);
        assertEquals(create.getString(R.string.doneReqSuccess), awaitToast());
        // Without a session, the screen returns to Login rather than Home.
        follow(create, Login.class);
    }

    @Test
    public void signedInAgentAddsASubCenterButNotAPhoneInUse() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        CreateNewCenter create = fromSellers(R.id.newCenter, CreateNewCenter.class);
        assertEquals(create.getString(R.string.add_agent), text(create, R.id.titleToolbar));
        fill(create, "subagent", "01022222222");
        type(create, R.id.Agent_NationalIdNumber, "29901011234561");
        ShadowToast.reset();
        tap(create, R.id.Add_Agent_Button);
        // 01022222222 is refused as a phone already in use, and changing only the mobile is enough
        // for the next request to pass.
        assertEquals(create.getString(R.string.phoneExist), awaitToast());

        type(create, R.id.Agent_Mobile, "01066666666");
        ShadowToast.reset();
        tap(create, R.id.Add_Agent_Button);
        assertEquals(create.getString(R.string.doneReqSuccess), awaitToast());
        follow(create, Home.class);
    }

    /**
     * Fills every field of the center form except the national ID, which each test types itself.
     */
    private static void fill(CreateNewCenter create, String userName, String mobile) {
        type(create, R.id.Agent_Name, userName);
        type(create, R.id.Agent_Password, "secret1");
        type(create, R.id.Agent_center_Name, "مركز جديد");
        type(create, R.id.Agent_full_Name, "New Center");
        type(create, R.id.Agent_Mobile, mobile);
        type(create, R.id.city, "Giza");
        type(create, R.id.gov, "Giza");
        type(create, R.id.village, "Dokki");
    }

    private static void awaitText(final Activity screen, final int id, final String expected) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // text is read each time the wait polls, so the wait ends once the view shows
                // exactly the expected string.
                return text(screen, id).equals(expected);
            }
        });
    }
}
