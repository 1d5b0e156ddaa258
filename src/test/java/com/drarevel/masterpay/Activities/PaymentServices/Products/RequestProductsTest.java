/*
 * Robolectric test of ordering from the product list, which is reached through the Home tile. A
 * successful order debits the stub credit of agent 1001 and returns to Home. An order costing more
 * than the remaining credit is refused with the server's message and debits nothing.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Products;

import static com.drarevel.masterpay.JobRun.awaitRows;
import static com.drarevel.masterpay.JobRun.awaitToast;
import static com.drarevel.masterpay.JobRun.row;
import static com.drarevel.masterpay.JobRun.tap;
import static org.junit.Assert.assertEquals;

import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.JobRun;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.stub.PayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class RequestProductsTest {

    @Test
    public void agentOrdersAProductAndCannotOrderMoreThanHisCredit() throws Exception {
        PayState server = JobRun.server();
        server.reset();
        RequestProducts products = JobRun.fromTile(R.string.reqProduct, RequestProducts.class);
        awaitRows(products, R.id.recycleProduct);

        // The send-request view inside the row titled with the product name is tapped, not the row
        // itself.
        tap(row(products, R.id.recycleProduct, "طابعة حرارية بلوتوث").findViewById(R.id.linSendReq));
        JobRun.awaitStart(products);
        // A successful order is expected to start Home from the products screen.
        JobRun.started(products, Home.class);
        assertEquals(products.getString(R.string.sendReqSuccess), ShadowToast.getTextOfLatestToast());
        // setScale(2) normalises the stub's value, so BigDecimal.equals (which compares scale)
        // matches 300.00. It throws if rounding would be needed.
        assertEquals(new BigDecimal("300.00"), server.credit("1001").setScale(2));

        // 300 left: the paper (350) is refused with the server's word, and nothing is debited.
        ShadowToast.reset();
        tap(row(products, R.id.recycleProduct, "لفة ورق طباعة (50 لفة)").findViewById(R.id.linSendReq));
        assertEquals("رصيدك لا يكفي", awaitToast());
        assertEquals(new BigDecimal("300.00"), server.credit("1001").setScale(2));
        // Resets the stub at the end so the debit made here does not carry into other tests.
        server.reset();
    }
}
