/*
 * Runs ReadReceiptHandler and ReadCountUpdateHandler on one event whose first value, 7, equals the
 * account's uid. Each handler goes through its ReadStateTask methods, process then apply. Each
 * must report 0 to the callback exactly once. reset() puts the uid back to 0.
 */
package cn.zensaro.biz.readstate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.protobuf.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.api.BasicCallback;
import cn.zensaro.biz.AccountManager;
import cn.zensaro.biz.protocol.message.ReadStateProto;

@RunWith(RobolectricTestRunner.class)
public class ReadStateHandlersTest {

    @After
    public void reset() {
        AccountManager.uid = 0;
    }

    @Test
    public void eventsOfThisAccountAreSkipped() {
        AccountManager.uid = 7;
        List<ReadStateProto.Event> events = Collections.singletonList(new ReadStateProto.Event(7, 100,
                ByteString.copyFromUtf8("{\"target\":5,\"type\":4}"), Arrays.asList(1L, 2L)));
        final List<Integer> codes = new ArrayList<Integer>();
        BasicCallback callback = new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                codes.add(responseCode);
            }
        };
        // Both handlers share the same events list, and each is processed before it is applied.
        for (ReadStateTask task : Arrays.asList(new ReadReceiptHandler(events), new ReadCountUpdateHandler(events))) {
            task.process();
            task.apply(callback);
        }
        // Idles the main looper so the results posted there reach the callback before the
        // assertion.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(0, 0), codes);
    }
}
