package com.bratatix;

import static org.junit.Assert.fail;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Test helper of the screen tests: starts the stub server on a free loopback port with the records of a
 * JSON text (see {@link StubServer}) and points the JVM's HTTP proxy at it, so every URL the app names
 * reaches it; idles the main looper until the app has handled the replies.
 */
public class TestServer {

    /**
     * Only one stub server runs at a time, shared by every test.
     */
    private static StubServer server;

    public static StubServer start(String json) {
        // Stops any earlier server first, so a second start in one test does not leave the old one
        // running.
        stop();
        try {
            server = StubServer.start(json, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Later requests to any host go to this port. The proxy properties stay set after stop
        // until the next start overwrites them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so callbacks posted by replies have already
            // run when cond is read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                // The sleep lets the request threads deliver their replies between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Does nothing when no server is running.
     */
    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
