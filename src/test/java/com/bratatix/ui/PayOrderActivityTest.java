/*
 * Drives PayOrderActivity against a stub billing server started through TestServer. open hands the
 * activity an OrderFileModel parsed from JSON. Each poll is triggered by sending message 1
 * straight to the activity's handler rather than by waiting on its timer. The first test polls
 * once while the stub holds the order unpaid, then marks it paid and polls until a new activity is
 * started. The second test starts the server with no orders. The server is stopped after each
 * test.
 */
package com.bratatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.model.OrderFileModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The order QR page polls the billing service: it stays while the order is unpaid (or unknown to the
 * service) and opens the paid order once the service says it is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {

    /**
     * One fixture feeds both sides: it seeds the stub server's orders and, through open, the
     * activity's extra, so both agree on order number N1001.
     */
    private static final String ORDER = "{\"payOrderId\":1,\"payOrderNo\":\"N1001\",\"payOrderTitle\":\"图书管理系统源码\","
            + "\"payOrderMoney\":\"9.9\",\"payOrderState\":\"1\",\"payOrderUserId\":\"7\",\"fileInfor\":\"book.zip\"}";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private PayOrderActivity open(String order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class)
                .putExtra("msg", new Gson().fromJson(order, OrderFileModel.class));
        return Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
    }

    /** One poll (the timer's tick), answered. */
    private static void poll(PayOrderActivity activity) {
        activity.handler.sendEmptyMessage(1);
        // A poll that should change nothing gives no event to wait for, so the wait runs a fixed
        // 1.5 seconds to let the reply be handled before the caller asserts.
        final long end = System.currentTimeMillis() + 1500;
        TestServer.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void staysOnTheQrWhileUnpaidAndOpensThePaidOrderOncePaid() {
        StubServer server = TestServer.start("{\"OrderFileModel\":[" + ORDER + "]}");
        final PayOrderActivity activity = open(ORDER);
        assertEquals("N1001", ((TextView) activity.findViewById(R.id.orderNo)).getText().toString());

        poll(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        server.markPaid("N1001");
        activity.handler.sendEmptyMessage(1);
        // Unlike poll, this waits on the outcome itself. It uses peek so the intent stays queued
        // for the get on the next line.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderLookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("N1001", ((OrderFileModel) next.getSerializableExtra("msg")).getPayOrderNo());
    }

    @Test
    public void anOrderTheServiceRefusesStaysOnTheQr() {
        TestServer.start("{\"OrderFileModel\":[]}");
        PayOrderActivity activity = open(ORDER);

        poll(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
