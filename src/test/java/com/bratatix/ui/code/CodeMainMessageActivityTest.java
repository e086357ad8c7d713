/*
 * Exercises CodeMainMessageActivity, whose main fragment sits in android.R.id.content and holds
 * one child list fragment per tab. The stub data has one code of type 1 and one of type 2. The
 * tests cover switching tabs by tap, ending the loading page when requests fail, showing the empty
 * page when a reply has a message but no data, and ending pull-to-refresh after a fragment's view
 * is rebuilt. tab reaches a tab's fragment through the child fragment manager, and firstList finds
 * the first ListView in a view tree by depth-first search.
 */
package com.bratatix.ui.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.model.CodeFileModel;
import com.bratatix.ui.MyOrderActivityTest;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The source-code tabs list the server's code of their type; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class CodeMainMessageActivityTest {

    /**
     * Code 11 has type 1 and code 12 has type 2, so the first tab should show only code 11 and the
     * second tab code 12.
     */
    private static final String CODES = "{\"CodeFileModel\":[" + CodeInforActivityTest.CODE + ","
            + "{\"codeId\":12,\"codeTitle\":\"网上商城JSP\",\"codeTime\":\"2026-11-30\",\"codeType\":\"2\",\"codeNumber\":\"3\"}]}";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void eachTabListsItsCodeAndARowOpensTheDetail() {
        TestServer.start(CODES);
        final CodeMainMessageActivity activity = Robolectric.setupActivity(CodeMainMessageActivity.class);
        final View root = activity.getWindow().getDecorView();

        // The text check spans the whole window, so code 12 must be absent everywhere until its
        // tab is tapped.
        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("图书管理系统"));
        assertFalse(MyOrderActivityTest.texts(root).contains("网上商城JSP"));

        activity.findViewById(R.id.tv_selected2).performClick();
        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("网上商城JSP"));

        // In depth-first order the first ListView is taken to be the first tab's list. Building
        // its row 0 through getView and clicking it must open code 11.
        ListView android = firstList(root);
        android.getAdapter().getView(0, null, android).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CodeInforActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11, ((CodeFileModel) detail.getSerializableExtra("msg")).getCodeId());
    }

    @Test
    public void aTabTappedAgainAfterASwipeAwayShowsItsPage() {
        TestServer.start(CODES);
        CodeMainMessageActivity activity = Robolectric.setupActivity(CodeMainMessageActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_home);

        activity.findViewById(R.id.tv_selected2).performClick();
        // Moving the pager back to page 0 directly and then tapping the same tab again must still
        // bring the pager to page 1, even though that tab was the last one tapped.
        pager.setCurrentItem(0);
        activity.findViewById(R.id.tv_selected2).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aFailedListRequestEndsTheLoadingPage() {
        TestServer.start(CODES);
        final CodeMainMessageActivity activity = Robolectric.setupActivity(CodeMainMessageActivity.class);
        TestServer.await(() -> MyOrderActivityTest.texts(activity.getWindow().getDecorView()).contains("图书管理系统"));
        // Stopping the server once the first tab has loaded makes the requests for tabs 1 and 2
        // fail.
        TestServer.stop();

        for (final int tab : new int[] {1, 2}) {
            activity.findViewById(tab == 1 ? R.id.tv_selected2 : R.id.tv_selected3).performClick();
            final View loading = tab(activity, tab).getView().findViewById(R.id.otherloading_layout);
            // The loading page must be visible right after the tap, before the failed request is
            // handled, and must then turn GONE.
            assertEquals(View.VISIBLE, loading.getVisibility());
            TestServer.await(() -> loading.getVisibility() == View.GONE);
        }
    }

    @Test
    public void aReplyWithAMessageButNoDataShowsTheEmptyPage() throws IOException {
        TestServer.start(CODES);
        final CodeMainMessageActivity activity = Robolectric.setupActivity(CodeMainMessageActivity.class);
        TestServer.await(() -> MyOrderActivityTest.texts(activity.getWindow().getDecorView()).contains("图书管理系统"));
        TestServer.stop();
        // From here every request gets a reply with a message and no data, on the same loopback proxy setting.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same reply: status 200 with the body's exact length, then the
        // exchange is closed so the client sees the response end.
        bare.createContext("/", x -> {
            byte[] reply = "{\"repCode\":\"000\",\"repMsg\":\"没有数据\"}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        bare.start();
        System.setProperty("http.proxyPort", String.valueOf(bare.getAddress().getPort()));
        try {
            for (final int tab : new int[] {1, 2}) {
                activity.findViewById(tab == 1 ? R.id.tv_selected2 : R.id.tv_selected3).performClick();
                final View empty = tab(activity, tab).getView().findViewById(R.id.empty_layout);
                TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
            }
        } finally {
            // Stopped in finally so the port is released even when an await fails.
            bare.stop(0);
        }
    }

    @Test
    public void aTabWhoseViewIsMadeAgainStillEndsItsPullToRefresh() {
        TestServer.start(CODES);
        final CodeMainMessageActivity activity = Robolectric.setupActivity(CodeMainMessageActivity.class);
        activity.findViewById(R.id.tv_selected2).performClick();
        TestServer.await(() -> MyOrderActivityTest.texts(activity.getWindow().getDecorView()).contains("网上商城JSP"));

        Fragment jsp = tab(activity, 1);
        FragmentManager tabs = jsp.getFragmentManager();
        // Detaching and then attaching the tab recreates its view on the same fragment instance.
        // executePendingTransactions runs each step at once.
        tabs.beginTransaction().detach(jsp).commit();
        tabs.executePendingTransactions();
        tabs.beginTransaction().attach(jsp).commit();
        tabs.executePendingTransactions();
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) jsp.getView().findViewById(R.id.refresh_layout);
        // Refreshing is set by hand and onRefresh is called directly, so the reply must reach the
        // recreated layout and turn the spinner off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) jsp).onRefresh();
        TestServer.await(() -> !refresh.isRefreshing());
    }

    /** The code list fragment of tab index (0 Android, 1 JSP, 2 ASP). */
    private static Fragment tab(CodeMainMessageActivity activity, int index) {
        // Relies on the main fragment being in android.R.id.content and on its child fragments
        // being listed in tab order.
        Fragment main = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return main.getChildFragmentManager().getFragments().get(index);
    }

    private static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // The loop also checks instanceof, so a leaf view that is not a ListView falls through to
        // null without a cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
