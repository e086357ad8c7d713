/*
 * Tests BizHelper's readiness check, its delivery of a send result to the callbacks registered for
 * a message, and its server clock, under Robolectric. The tests write the static fields of
 * ClientHolder and AccountManager directly, so reset() puts the client, connection flag and uid
 * back after each test. Codes are read only after the main looper is idled, which runs any tasks
 * posted to it.
 */
package cn.zensaro.biz.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;
import cn.zensaro.biz.AccountManager;
import cn.zensaro.biz.ClientHolder;

@RunWith(RobolectricTestRunner.class)
public class BizHelperTest {
    /**
     * Every response code the shared callback receives, in arrival order.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private final BasicCallback callback = new BasicCallback() {
        @Override
        public void gotResult(int responseCode, String responseMessage) {
            codes.add(responseCode);
        }
    };

    @After
    public void reset() {
        ClientHolder.client = null;
        AccountManager.connected = false;
        AccountManager.uid = 0;
    }

    @Test
    public void readyCheckTellsTheFirstMissingStep() {
        // Each call adds one more piece of state: client, then connection, then uid; only with all
        // three does the check pass.
        assertFalse(BizHelper.checkReadyWithCallback("send", callback));
        ClientHolder.client = new Object();
        assertFalse(BizHelper.checkReadyWithCallback("send", callback));
        AccountManager.connected = true;
        assertFalse(BizHelper.checkReadyWithCallback("send", callback));
        AccountManager.uid = 7;
        assertTrue(BizHelper.checkReadyWithCallback("send", callback));
        shadowOf(getMainLooper()).idle();
        // Three codes for the three failing calls, in the order client, connection, uid; the
        // passing call adds none.
        assertEquals(Arrays.asList(871308, 871310, 871300), codes);
    }

    @Test
    public void sendResultReachesTheMessagesCallbacksOnce() {
        CallbackRegistry.addCallback("bob", "appkey", 3, callback);
        // The second notification names the same user, appkey and id 3, yet its code 0 never
        // arrives, so the registration is used up by the first.
        BizHelper.notifyCallbacks("bob", "appkey", ConversationType.single, 3, 871324, "refused");
        BizHelper.notifyCallbacks("bob", "appkey", ConversationType.single, 3, 0, "again");
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList(871324), codes);
    }

    @Test
    public void serverTimeRunsOnFromTheLastServerReading() {
        AccountManager.serverTimeBase = 1000000L;
        AccountManager.localTimeBase = System.currentTimeMillis() - 5000L;
        long serverTime = BizHelper.getServerTime();
        // The expected reading is serverTimeBase plus the 5000 ms passed since localTimeBase, so
        // at least 1005000, with up to 5 s of slack for the test's own run.
        assertTrue(serverTime >= 1005000L && serverTime < 1010000L);
    }
}
