/*
 * Drives BaseFragment's request helpers against the stub server that TestServer starts, and checks
 * where each reply lands. An accepted login goes to callBackSuccess; a refused login, an empty
 * body or a closed port goes to callBackAllFailure with a message. Probe and ProbeActivity only
 * keep or count what their callbacks receive, so each test asserts on their fields after
 * TestServer.await has idled the main looper. Further tests cover the lazy-load hook, dialogs
 * after two requests, and a load asked for before the view exists.
 */
package com.bratatix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bratatix.TestServer;
import com.bratatix.model.ResponseEntry;
import com.sun.net.httpserver.HttpServer;
import com.xci.encrypt.StringEncrypt;

import net.tsz.afinal.http.AjaxParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

/** The reply routing of BaseFragment's requests, and its lazy-load hook. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Stub records: one user whose phone and password the login form sends, and one comic with one
     * chapter, both keyed by "c1", the value the comic test asks for.
     */
    private static final String USERS = "{\"UserModel\":[{\"userId\":\"7\",\"userName\":\"小明\",\"userImg\":\"u.png\","
            + "\"uphone\":\"138\",\"upswd\":\"pw\"}],"
            + "\"ComicModel\":[{\"name\":\"海贼\",\"url\":\"c1\"}],"
            + "\"ComicInforModel\":[{\"comicUrl\":\"c1\",\"num\":\"第1话\",\"url\":\"c1-1\"}]}";
    /**
     * The request reaches the stub server through the HTTP proxy that TestServer.start sets, so
     * this host itself is not contacted.
     */
    private static final String LOGIN = "http://203.0.113.10/UniversityAdministration/servlet/RegisterAction";

    /** Records which callback each request reached. */
    public static class Probe extends BaseFragment {
        /**
         * Last reply given to callBackSuccess; it stays null until one arrives, which is the
         * condition the tests await.
         */
        ResponseEntry success;
        /**
         * Message given to callBackAllFailure; it stays null while no request has failed.
         */
        String failure;
        int lazyLoads;
        /**
         * Counts successes, so a test can wait for both replies to two requests.
         */
        int replies;
        /**
         * Counts onLoadFinished calls, the end of a load started by executeLoadData.
         */
        int loads;

        @Override public void initWidget() { }
        @Override public void initData() { }
        @Override public void onClick(View v) { }
        @Override protected void setlazyLoad() { lazyLoads++; }
        @Override protected void callBackSuccess(ResponseEntry entry, int id) { success = entry; replies++; }
        @Override public void onLoadFinished() { loads++; }
        @Override protected void callBackAllFailure(String msg, int id) { failure = msg; }
    }

    /** A screen on BaseActivity that counts its replies. */
    public static class ProbeActivity extends BaseActivity {
        int replies;

        @Override public void initData() { }
        @Override public void initWidget() { }
        @Override public void onClick(View v) { }
        @Override protected void callBackSuccess(ResponseEntry entry, int id) { replies++; }
    }

    /**
     * Extra server for the empty-body case; it is kept in a field so that tearDown stops it even
     * when an earlier assertion fails.
     */
    private HttpServer own;

    @After
    public void tearDown() {
        TestServer.stop();
        if (own != null) own.stop(0);
    }

    /**
     * executePendingTransactions performs the add at once, so the fragment is attached before it
     * sends anything.
     */
    private Probe attach() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Probe probe = new Probe();
        activity.getSupportFragmentManager().beginTransaction().add(probe, "probe").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return probe;
    }

    /**
     * Login form; only the password varies, and the stub user's password is "pw".
     */
    private static AjaxParams login(String pswd) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("login"));
        params.put("uphone", "138");
        params.put("pswd", pswd);
        return params;
    }

    @Test
    public void repliesReachSuccessOrFailureByCode() throws Exception {
        TestServer.start(USERS);
        final Probe ok = attach();
        // true together with a text asks for the progress dialog; the refused case below sends
        // none.
        ok.httpPost(LOGIN, login("pw"), 1, true, "登录中");
        TestServer.await(() -> ok.success != null);
        assertEquals("666", ok.success.getRepCode());
        assertTrue(ok.success.getData().contains("小明"));
        assertNull(ok.failure);

        final Probe refused = attach();
        refused.httpPost(LOGIN, login("wrong"), 1, false, null);
        TestServer.await(() -> refused.failure != null);
        assertNull(refused.success);
        assertTrue(refused.failure.length() > 0);

        // Port 0 takes a free port, and the handler answers 200 with no body (length -1), which
        // BaseFragment reports as a network error.
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        own.start();
        final Probe empty = attach();
        empty.httpPost("http://127.0.0.1:" + own.getAddress().getPort() + "/", login("pw"), 1, false, null);
        TestServer.await(() -> empty.failure != null);
        assertEquals("网络错误", empty.failure);

        // Binds a free port and closes it again, leaving a port nothing listens on; the connection
        // fails, so the message differs from the empty-body case.
        ServerSocket closed = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        final Probe down = attach();
        down.httpPost("http://127.0.0.1:" + port + "/", login("pw"), 1, false, null);
        TestServer.await(() -> down.failure != null);
        assertEquals("网络访问失败", down.failure);
    }

    @Test
    public void comicApiGetMapsListAndHeadOrFailsWithItsMessage() {
        TestServer.start(USERS);
        final Probe chapters = attach();
        // Asks for comic c1: the success carries its chapters as data and the comic record as
        // getDataInfor.
        chapters.httpGet("http://api.pingcc.cn/?mhurl1=c1", 3, false, null);
        TestServer.await(() -> chapters.success != null);
        assertTrue(chapters.success.getData().contains("第1话"));
        assertTrue(chapters.success.getDataInfor().contains("海贼"));

        final Probe missing = attach();
        // An unknown comic fails with the server's own message, not with a network error.
        missing.httpGet("http://api.pingcc.cn/?mhurl1=nothing", 3, false, null);
        TestServer.await(() -> missing.failure != null);
        assertNull(missing.success);
        assertEquals("没有这部漫画", missing.failure);
    }

    @Test
    public void becomingVisibleAsksForTheLazyLoad() {
        Probe probe = attach();
        // Becoming visible sets isVisible and calls setlazyLoad exactly once.
        probe.setUserVisibleHint(true);
        assertTrue(probe.isVisible);
        assertEquals(1, probe.lazyLoads);
    }

    @Test
    public void twoRequestsWithTheDialogLeaveNoneShowing() {
        TestServer.start(USERS);
        final Probe probe = attach();
        // Two requests are in flight at once, both showing the dialog; once both have replied, no
        // dialog may still be showing, for the fragment and for an activity alike.
        probe.httpPost(LOGIN, login("pw"), 1, true, "登录中");
        probe.httpPost(LOGIN, login("pw"), 1, true, "登录中");
        TestServer.await(() -> probe.replies == 2);
        final ProbeActivity screen = Robolectric.setupActivity(ProbeActivity.class);
        screen.httpPost(LOGIN, login("pw"), 1, true, "登录中");
        screen.httpPost(LOGIN, login("pw"), 1, true, "登录中");
        TestServer.await(() -> screen.replies == 2);
        // getShownDialogs also lists dialogs already dismissed, so each one is checked for being
        // hidden now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aLoadAskedBeforeTheViewRunsWithTheViewAndAgainAfterACancel() {
        // Runs any AsyncTask body where it is executed, so idling the looper is enough to finish a
        // load.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Probe probe = new Probe();
        // Asked for before the fragment has a view; the check below shows nothing has finished
        // yet.
        probe.executeLoadData();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, probe.loads);
        activity.getSupportFragmentManager().beginTransaction().add(probe, "probe").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // Attaching creates the view, and the waiting load then finishes once.
        assertEquals(1, probe.loads);

        // After a cancel, a new executeLoadData still runs, so the count reaches 2.
        probe.cancleLoadData();
        probe.executeLoadData();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, probe.loads);
    }
}
