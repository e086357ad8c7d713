/*
 * Checks that MessageSendQueue refuses prompt, event-notification and unknown messages. Each
 * message gets its own callback, registered under the same target, appkey and id as the message.
 * Each callback must receive 871324 once the main looper is idled.
 */
package cn.zensaro.biz.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;
import cn.zensaro.biz.chatroom.ChatMessage;

@RunWith(RobolectricTestRunner.class)
public class MessageSendQueueTest {

    @Test
    public void promptsEventsAndUnknownMessagesAreNotSent() {
        final List<Integer> codes = new ArrayList<Integer>();
        ContentType[] types = {ContentType.prompt, ContentType.eventNotification, ContentType.unknown};
        for (int id = 0; id < types.length; id++) {
            ChatMessage message = new ChatMessage();
            message.setTargetType(ConversationType.single);
            message.setTargetID("bob");
            message.setTargetAppKey("appkey");
            // The loop index is both the message id and the registration id, which ties each
            // callback to one message.
            message.setId(id);
            message.setContentType(types[id]);
            CallbackRegistry.addCallback("bob", "appkey", id, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    codes.add(responseCode);
                }
            });
            MessageSendQueue.getInstance().enqueue(message, new MessageSendingOptions());
        }
        // Runs the tasks posted to the main looper so the callback results arrive before the
        // assertion.
        shadowOf(getMainLooper()).idle();
        // Three equal codes, one for each enqueued message.
        assertEquals(Arrays.asList(871324, 871324, 871324), codes);
    }
}
