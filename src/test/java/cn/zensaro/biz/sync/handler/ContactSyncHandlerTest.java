/*
 * Tests ContactSyncHandler in two ways. First, two events sharing the value 100L must both be
 * taken in by handleSyncResult, which shows in the global no-disturb flag. Second, two events
 * queued by handleSyncResult are sent by performSync to a local HTTP server that fails every
 * request, and the error must reach the callback only once. reset() clears the uid and the flag.
 */
package cn.zensaro.biz.sync.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.im.api.BasicCallback;
import cn.zensaro.biz.AccountManager;
import cn.zensaro.biz.sync.proto.EventProto;
import com.bratatix.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncHandlerTest {

    @After
    public void reset() {
        AccountManager.uid = 0;
        AccountManager.globalNoDisturbFlag = 0;
    }

    @Test
    public void eventsWithTheSameTimeAreAllHandled() {
        AccountManager.uid = 7;
        EventProto.Event globalNoDisturb = new EventProto.Event(1, 102, 35, 100L, 9,
                Collections.<Long>emptyList(), ByteString.EMPTY, 0, 0, 0);
        EventProto.Event userNoDisturb = new EventProto.Event(2, 102, 31, 100L, 9,
                Collections.singletonList(5L), ByteString.EMPTY, 0, 0, 0);
        new ContactSyncHandler().handleSyncResult(null, Arrays.asList(globalNoDisturb, userNoDisturb), 2);
        // The flag reads 1 after both events are handled, so the event that shares its 100L with
        // the other is not dropped.
        assertEquals(1, AccountManager.getGlobalNoDisturbFlag());
    }

    @Test
    public void userAndGroupChangesTellTheCallbackOnce() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every request gets status 500 and a JSON body carrying code 871301; the counter
            // rises only after the response is closed.
            byte[] body = "{\"code\":871301,\"message\":\"busy\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            requests.incrementAndGet();
        });
        server.start();
        // The HTTP proxy properties send the process's plain HTTP requests to this server,
        // whatever host those requests name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        AccountManager.uid = 7;
        ContactSyncHandler handler = new ContactSyncHandler();
        // Two events with different values, 5 and 10, which is why two requests are awaited below.
        handler.handleSyncResult(null, Arrays.asList(
                new EventProto.Event(1, 102, 31, 100L, 9, Collections.singletonList(5L), ByteString.EMPTY, 0, 0, 0),
                new EventProto.Event(2, 102, 33, 101L, 9, Collections.singletonList(10L), ByteString.EMPTY, 0, 0, 0)), 2);
        final List<Integer> codes = new ArrayList<Integer>();
        // This call passes no events, so the requests come from the events handed to
        // handleSyncResult above.
        handler.performSync(Collections.<EventProto.Event>emptyList(), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                codes.add(responseCode);
            }
        });
        TestServer.await(() -> requests.get() == 2 && !codes.isEmpty());
        // The pause gives any second callback time to be posted, so the single code checked below
        // shows one report and not a race.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
        // One code, the server's 871301, for two failed requests.
        assertEquals(Collections.singletonList(871301), codes);
    }
}
