/*
 * Checks how MessageNotifier.postMessageEvent turns a result into an event on the default
 * EventBus. A single-chat message comes out as a MessageEvent, and a chat-room message as a
 * ChatRoomMessageEvent whose list holds it. A null message still comes out as a MessageEvent
 * carrying the response code. Recorder subscribes to the common base type, so it receives both
 * kinds.
 */
package cn.zensaro.biz.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.zensaro.biz.chatroom.ChatMessage;

@RunWith(RobolectricTestRunner.class)
public class MessageNotifierTest {

    /** Keeps the message events posted on the bus. */
    public static class Recorder {
        /**
         * Filled on the posting thread, so the test can read it right after the posts without
         * waiting.
         */
        final List<MessageBaseEvent> events = new ArrayList<MessageBaseEvent>();

        @Subscribe
        public void onEvent(MessageBaseEvent event) {
            events.add(event);
        }
    }

    @Test
    public void chatRoomMessagesArePostedAsChatRoomEvents() {
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        ChatMessage single = new ChatMessage();
        single.setTargetType(ConversationType.single);
        ChatMessage room = new ChatMessage();
        room.setTargetType(ConversationType.chatroom);
        // Unregistering in finally keeps the recorder off the shared default bus even when a post
        // throws, so later tests don't feed it.
        try {
            MessageNotifier.postMessageEvent(0, "", single);
            MessageNotifier.postMessageEvent(0, "", room);
            // No message at all, only a non-zero code.
            MessageNotifier.postMessageEvent(871314, "", null);
        } finally {
            EventBus.getDefault().unregister(recorder);
        }
        assertEquals(3, recorder.events.size());
        assertSame(single, ((MessageEvent) recorder.events.get(0)).getMessage());
        // assertSame checks identity: the event holds the very message object that was posted.
        assertSame(room, ((ChatRoomMessageEvent) recorder.events.get(1)).getMessages().get(0));
        assertTrue(recorder.events.get(2) instanceof MessageEvent);
        assertEquals(871314, recorder.events.get(2).getResponseCode());
    }
}
