/*
 * Uses a stub server with three orders, two of them for user 7. The unpaid and paid tabs must each
 * show only user 7's orders with their own state. A refresh that finds no orders must replace the
 * rows with the empty message. The static texts helper flattens the text of a view tree, adapter
 * rows included, and other test classes reuse it for their checks.
 */
package com.bratatix.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.fragment.OrderNoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My orders: the signed-in user's unpaid orders on the first tab, the paid ones on the second. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    /**
     * N1001 has state 1 and P2002 has state 2, both for user 7; N3003 has state 1 but belongs to
     * user 8.
     */
    private static final String ORDERS = "{\"OrderFileModel\":["
            + "{\"payOrderId\":1,\"payOrderNo\":\"N1001\",\"payOrderTitle\":\"图书管理系统源码\",\"payOrderMoney\":\"9.9\","
            + "\"payOrderTime\":\"2026-12-01\",\"payOrderState\":\"1\",\"payOrderUserId\":\"7\"},"
            + "{\"payOrderId\":2,\"payOrderNo\":\"P2002\",\"payOrderTitle\":\"校园二手平台源码\",\"payOrderMoney\":\"19.9\","
            + "\"payOrderTime\":\"2026-11-20\",\"payOrderState\":\"2\",\"payOrderUserId\":\"7\"},"
            + "{\"payOrderId\":3,\"payOrderNo\":\"N3003\",\"payOrderTitle\":\"别人的订单\",\"payOrderMoney\":\"5\","
            + "\"payOrderTime\":\"2026-11-02\",\"payOrderState\":\"1\",\"payOrderUserId\":\"8\"}]}";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listsTheUsersUnpaidOrdersThenThePaidOnes() {
        TestServer.start(ORDERS);
        // The uid is set before setup so the screen has user 7 when it first loads.
        MemberUserUtils.setUid(RuntimeEnvironment.getApplication(), "7");
        final MyOrderActivity activity = Robolectric.setupActivity(MyOrderActivity.class);
        // The decor view spans the whole window, so texts() sees every page the pager currently
        // holds.
        final View root = activity.getWindow().getDecorView();

        TestServer.await(() -> texts(root).contains("N1001"));
        // The amount appears with a currency sign in front of the server value 9.9.
        assertTrue(texts(root).contains("￥9.9"));
        // P2002 has state 2, so it must not show while only the first tab has loaded.
        assertFalse(texts(root).contains("P2002"));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        TestServer.await(() -> texts(root).contains("P2002"));
        // User 8's order must not appear on the second tab either.
        assertFalse(texts(root).contains("N3003"));
    }

    @Test
    public void refreshWithNoOrdersLeftClearsTheList() {
        TestServer.start(ORDERS);
        MemberUserUtils.setUid(RuntimeEnvironment.getApplication(), "7");
        final MyOrderActivity activity = Robolectric.setupActivity(MyOrderActivity.class);
        final View root = activity.getWindow().getDecorView();
        TestServer.await(() -> texts(root).contains("N1001"));

        // Restarting the server with no tables makes the next request return no orders.
        TestServer.start("{}");
        // Only the OrderNoFragment pages are refreshed, which drives the empty-result path of that
        // list directly.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderNoFragment) {
                ((OrderNoFragment) f).onRefresh();
            }
        }
        TestServer.await(() -> texts(root).contains("订单数据不存在!"));
        // The old row must be gone, not just joined by the empty message.
        assertFalse(texts(root).contains("N1001"));
    }

    /** The texts under v, with the rows of lists made through their adapters. */
    public static String texts(View v) {
        // Each TextView adds its text followed by a newline, and the results of children and rows
        // are appended in order, depth first.
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        // Adapter views are walked through their adapter, building each row with getView and no
        // recycled view so rows out of sight are included; their actual child views are skipped to
        // avoid counting rows twice.
        if (v instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            // A null adapter contributes nothing.
            for (int i = 0; a != null && i < a.getCount(); i++) {
                sb.append(texts(a.getView(i, null, (ViewGroup) v)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
