package net.tsz.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratatix.TestServer;
import com.sun.net.httpserver.HttpServer;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The afinal stand-in against a loopback server that echoes what it gets. */
@RunWith(RobolectricTestRunner.class)
public class FinalHttpTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            byte[] body = ex.getRequestMethod().equals("POST")
                    ? readAll(ex.getRequestBody()) : ex.getRequestURI().getQuery().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/missing", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** Records the callbacks in the order they came. */
    static class Recorder<T> extends AjaxCallBack<T> {
        final List<String> calls = new ArrayList<String>();
        T result;
        int errorNo = -1;

        @Override public void onStart() { calls.add("start"); }
        @Override public void onLoading(long count, long current) { calls.add("loading " + current + "/" + count); }
        @Override public void onSuccess(T t) { calls.add("success"); result = t; }
        @Override public void onFailure(Throwable t, int errorNo, String strMsg) { calls.add("failure"); this.errorNo = errorNo; }

        boolean done() { return calls.contains("success") || calls.contains("failure"); }
    }

    @Test
    public void postsUrlEncodedFormFieldsAndSkipsNulls() {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", "login");
        params.put("name", "小明 & co=1");
        params.put("city", null);
        final Recorder<String> cb = new Recorder<String>();
        new FinalHttp().post(base + "/echo", params, cb);
        TestServer.await(cb::done);
        assertEquals("action_flag=login&name=%E5%B0%8F%E6%98%8E+%26+co%3D1", cb.result);
        assertEquals("start", cb.calls.get(0));
    }

    @Test
    public void downloadsIntoTheFileReportingProgress() throws Exception {
        File target = File.createTempFile("download", ".txt");
        final Recorder<File> cb = new Recorder<File>();
        new FinalHttp().download(base + "/echo?abc", target.getPath(), cb);
        TestServer.await(cb::done);
        assertEquals(target, cb.result);
        assertEquals("abc", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertTrue(cb.calls.contains("loading 3/3"));
    }

    @Test
    public void aStatusOutside2xxIsAFailureWithThatStatus() {
        final Recorder<String> cb = new Recorder<String>();
        new FinalHttp().get(base + "/missing", cb);
        TestServer.await(cb::done);
        assertEquals("[start, failure]", cb.calls.toString());
        assertEquals(404, cb.errorNo);
    }
}
