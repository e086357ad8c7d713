/*
 * Implements a chat-room conversation on top of the shared InternalConversation base, keeping
 * state only in memory on the message objects it is handed. Most operations that need stored
 * state, such as drafts, unread counts, message removal and retraction, only log and return a
 * fixed value. Message updates first pass the BizHelper initialization check, then cast the
 * Message to ChatMessage and set fields on it in place. prepareMessage numbers messages from a
 * per-instance counter and pushes newer ones to ConversationManager as the last message, while
 * getTargetInfo returns cached room details and refreshes them through an asynchronous
 * GetChatRoomInfoTask.
 */
package cn.zensaro.biz.chatroom;

import cn.zensaro.biz.httptask.task.GetChatRoomInfoTask;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.protocol.model.ResponseProto.ReceiptInfo;
import cn.zensaro.biz.helper.BizHelper;
import org.greenrobot.eventbus.EventBus;
import cn.zensaro.common.log.Logger;
import bolts.Task;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Description: 聊天室Conversation类，继承于会话父类
 */
public class ChatRoomConversation extends InternalConversation {

    /**
     * Log texts picked by index in each method below; all thirty are decoded by decode once, when
     * the class is initialized, so later calls only read the array.
     */
    private static final String[] TAG = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    static final String TAG_NAME = ChatRoomConversation.class.getSimpleName();

    /**
     * Warning logged when the room-info fetch in getTargetInfo fails; it goes through
     * decodeCallbackMessage, whose key cycle differs from decode.
     */
    private static final String REFRESH_FAILURE_MESSAGE = decodeCallbackMessage("");

    /**
     * Source of local ids for prepareMessage; it lives per conversation object and is not stored,
     * so a new instance starts again at 0.
     */
    private int seqCounter = 0;

    /**
     * Returns 0, 1, 2 and so on; once the counter has reached Integer.MAX_VALUE it is reset first,
     * so after MAX_VALUE - 1 is returned the next call gives 0 and MAX_VALUE itself is never
     * handed out. Synchronized so two threads never take the same value.
     */
    private synchronized int nextSeq() {
        if (seqCounter == Integer.MAX_VALUE) {
            seqCounter = 0;
        }
        return seqCounter++;
    }

    @Override
    public final Task<Void> syncReceiptStatus(Collection<ReceiptInfo> infoList) {
        // When the check fails this returns null rather than a Task, so callers must test for null
        // before chaining.
        if (!BizHelper.checkInitializedWithCallback(TAG[18], null)) {
            return null;
        }
        for (ReceiptInfo info : infoList) {
            // Only the latest message is a candidate; receipt infos for older messages are passed
            // over, and the latest message is read again on each pass.
            ChatMessage matchedMessage = (ChatMessage) getLatestMessage();
            if (matchedMessage != null && info.getMsgId() == matchedMessage.getServerMessageId()) {
                matchedMessage.setUnreceiptCnt(info.getUnreceiptCount());
                matchedMessage.setUnreceiptMtime(info.getUnreceiptMtime());
            }
        }
        // All updates were applied synchronously above, so an already completed Task is returned.
        return Task.forResult(null);
    }

    @Override
    public final Task<Long> queryMessageIds(long number, long startMsgId) {
        // No message ids are looked up here; the call only logs and resolves to 0.
        Logger.info(TAG_NAME, TAG[20]);
        return Task.forResult(0L);
    }

    @Override
    public final boolean markReceipted(Collection<Long> serverIds) {
        if (!BizHelper.checkInitializedWithCallback(TAG[13], null)) {
            return false;
        }
        for (Long id : serverIds) {
            // 目前只检查会话的最新消息
            ChatMessage matchedMessage = (ChatMessage) getLatestMessage();

            if (matchedMessage != null && id.equals(matchedMessage.getServerMessageId())) {
                matchedMessage.setReceiptState(1);
            }
        }

        // Returns true once initialized, even when no id matched the latest message.
        return true;
    }

    @Override
    protected final Message prepareMessage(ChatMessage chatMessage) {
        // The id is overwritten on every call, so preparing the same message twice gives it a new
        // id.
        chatMessage.setId(nextSeq());

        // Uses >=, so a message with the same create time as the current last message still
        // replaces it; an older message gets its id but leaves the conversation's last message
        // unchanged.
        if (chatMessage.getCreateTime() >= getLastMsgDate()) {
            ConversationManager.getInstance().setLastMessage(type, targetId, targetAppKey, chatMessage);
        }

        // ChatMessage is itself a Message, so the same object is returned.
        return chatMessage;
    }

    @Override
    protected final String getConversationTitle() {
        return title;
    }

    @Override
    public final void setDraft(String s) {
        // Drafts are not kept for chat rooms; the argument is dropped after logging.
        Logger.info(TAG_NAME, TAG[14]);
    }

    @Override
    protected final boolean removeMessageById(long messageId) {
        // Nothing is removed; false tells the caller no message was deleted.
        Logger.info(TAG_NAME, TAG[22]);
        return false;
    }

    @Override
    public final boolean updateMessageContent(Message msg, MessageContent content) {
        if (!BizHelper.checkInitializedWithCallback(TAG[17], null)) {
            return false;
        }
        if (msg == null || content == null) {
            Logger.error(TAG_NAME, TAG[16] + msg + TAG[15] + content);
            return false;
        }
        ChatMessage message = (ChatMessage) msg;
        // Type, type name and content are set together so the stored enum and its string form
        // match the new content.
        message.setContentType(content.getContentType());
        message.setContentTypeName(content.getContentType().toString());
        message.setContent(content);
        return true;
    }

    @Override
    public final synchronized int getUnreadCount() {
        // No unread count is kept; every call reports 0.
        Logger.info(TAG_NAME, TAG[24]);
        return 0;
    }

    @Override
    public final boolean updateMessageStatus(Message msg, MessageStatus status) {
        if (!BizHelper.checkInitializedWithCallback(TAG[7], null)) {
            return false;
        }
        if (msg == null || status == null) {
            Logger.error(TAG_NAME, TAG[5] + msg + TAG[6] + status);
            return false;
        }
        ChatMessage message = (ChatMessage) msg;
        // The status is set on the given object only; no other copy is touched.
        message.setStatus(status);
        return true;
    }

    @Override
    public final boolean updateMessageServerId(Message msg, Long serverId) {
        if (!BizHelper.checkInitializedWithCallback(TAG[28], null)) {
            return false;
        }
        // Only positive server ids are accepted; 0 and negatives are logged and refused.
        if (msg == null || 0 >= serverId) {
            Logger.error(TAG_NAME, TAG[5] + msg + TAG[27] + serverId);
            return false;
        }
        ChatMessage message = (ChatMessage) msg;
        message.setServerMessageId(serverId);
        return true;
    }

    @Override
    public final boolean updateUnreceiptCount(Message message, int unreceiptCnt, long mtime) {
        if (!BizHelper.checkInitializedWithCallback(TAG[26], null)) {
            return false;
        }
        ChatMessage chatMessage = (ChatMessage) message;
        // Only a strictly newer mtime wins: with a stored mtime of 100, an update at 100 returns
        // false and one at 101 replaces both count and mtime.
        if (mtime <= chatMessage.getUnreceiptMtime()) {
            return false;
        }
        chatMessage.setUnreceiptCnt(unreceiptCnt);
        chatMessage.setUnreceiptMtime(mtime);
        return true;
    }

    @Override
    public final boolean setMessageSortKey(Message message, long sortKey) {
        if (!BizHelper.checkInitializedWithCallback(TAG[21], null)) {
            return false;
        }
        ChatMessage chatMessage = (ChatMessage) message;
        // The key is stored on the message only; nothing is reordered here.
        chatMessage.setSortKey(sortKey);
        return true;
    }

    @Override
    public boolean updateMessageExtras(Message msg, Map<String, String> extras) {
        if (!BizHelper.checkInitializedWithCallback(TAG[11], null)) {
            return false;
        }
        if (msg == null || msg.getContent() == null || extras == null) {
            Logger.error(TAG_NAME, TAG[10] + msg + TAG[12] + extras);
            return false;
        }
        ChatMessage message = (ChatMessage) msg;
        // Replaces the extras on the content as a whole, whereas the updateMessageExtra overloads
        // set a single key.
        message.getContent().setExtras(extras);
        return true;
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, String value) {
        // The three overloads share the same log texts and differ only in the typed setter called
        // on the content.
        if (!BizHelper.checkInitializedWithCallback(TAG[2], null)) {
            return false;
        }
        if (msg == null || msg.getContent() == null || key == null || value == null) {
            Logger.error(TAG_NAME, TAG[1] + msg + TAG[3] + key + TAG[0] + value);
            return false;
        }

        ChatMessage message = (ChatMessage) msg;
        message.getContent().setStringExtra(key, value);
        return true;
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, Number value) {
        if (!BizHelper.checkInitializedWithCallback(TAG[2], null)) {
            return false;
        }
        if (msg == null || msg.getContent() == null || key == null || value == null) {
            Logger.error(TAG_NAME, TAG[1] + msg + TAG[3] + key + TAG[0] + value);
            return false;
        }
        ChatMessage message = (ChatMessage) msg;
        message.getContent().setNumberExtra(key, value);
        return true;
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, Boolean value) {
        if (!BizHelper.checkInitializedWithCallback(TAG[2], null)) {
            return false;
        }
        if (msg == null || msg.getContent() == null || key == null || value == null) {
            Logger.error(TAG_NAME, TAG[1] + msg + TAG[3] + key + TAG[0] + value);
            return false;
        }
        ChatMessage message = (ChatMessage) msg;
        message.getContent().setBooleanExtra(key, value);
        return true;
    }

    @Override
    public void retractMessage(Message msg, BasicCallback basicCallback) {
        Logger.info(TAG_NAME, TAG[9]);
        // Retraction is not supported; the callback receives the fixed code 871326 with a log text
        // in place of a success result.
        BizHelper.notifyCallback(basicCallback, 871326, TAG[8]);
    }

    @Override
    public synchronized boolean setUnReadMessageCnt(int i) {
        Logger.info(TAG_NAME, TAG[23]);
        // No count is stored, so false reports that nothing was set.
        return false;
    }

    @Override
    public final void setExtraText(String extra) {
        // Extra text is ignored for chat rooms beyond this log line.
        Logger.info(TAG_NAME, TAG[29]);

    }

    @Override
    public synchronized boolean resetUnreadCount() {
        // Nothing to reset, so false is returned.
        Logger.info(TAG_NAME, TAG[19]);
        return false;
    }

    @Override
    public int getUnReadMsgCnt() {
        Logger.info(TAG_NAME, TAG[4]);
        return 0;
    }

    @Override
    public Object getTargetInfo() {
        if (!BizHelper.checkInitializedWithCallback(TAG[25], null)) {
            return null;
        }
        // Built once and cached in targetInfo; later calls return the same object until a failed
        // refresh clears it.
        if (null == targetInfo) {
            // targetId must parse as a decimal long, since it is used as the room id here and
            // again for the request.
            ChatRoomDetails chatRoomDetails = new ChatRoomDetails(Long.parseLong(targetId));
            // A title equal to the id counts as no name, so the placeholder only gets a name when
            // a distinct title was set.
            if (!targetId.equals(title)) {
                chatRoomDetails.setName(title);
            }
            // The placeholder is cached before the request starts, so this call returns it at once
            // and the callback later fills the same object in place through copyFrom.
            targetInfo = chatRoomDetails;
            // 创建获取群信息任务，若成功则会返回一个 ChatRoomDetails 类型的对象
            GetChatRoomInfoTask task = new GetChatRoomInfoTask(Collections.singleton(Long.parseLong(targetId)),
                    new RequestCallback() {
                        @Override
                        public final void gotResult(int i, String s, Object o) {
                            List<ChatRoomDetails> details = (List<ChatRoomDetails>) o;
                            if (0 == i && details.size() > 0) {
                                ((ChatRoomDetails) targetInfo).copyFrom(details.get(0));
                                // Falls back to targetId when the fetched room has no name.
                                title = (((ChatRoomDetails) targetInfo).getName() == null) ? targetId : ((ChatRoomDetails) targetInfo).getName();

                                // 广播群信息刷新事件，CONVERSATION_INFO_UPDATED类型
                                ConversationRefreshEvent event = new ConversationRefreshEvent(ChatRoomConversation.this, ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED);
                                // Listeners on the default EventBus learn that the title and
                                // details changed.
                                EventBus.getDefault().post(event);
                            } else {
                                // Clearing the cache makes the next getTargetInfo call build a new
                                // placeholder and retry the request.
                                targetInfo = null;
                                Logger.warn(TAG_NAME, REFRESH_FAILURE_MESSAGE);
                            }
                        }
                    }, false);
            task.execute();
        }
        return targetInfo;
    }

    // 按字符位置异或解码，第一个字符总会被处理
    static private String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // positions 0 and 5 use 74 and position 7 uses 22; the result is interned.
        char[] chars = encoded.toCharArray();
        int i1 = 0;
        do {
            char c = chars[i1];
            switch (i1 % 5) {
                case 0:
                    c ^= 74;
                    break;
                case 1:
                    c ^= 100;
                    break;
                case 2:
                    c ^= 22;
                    break;
                case 3:
                    c ^= 29;
                    break;
                default:
                    c ^= 25;
            }
            chars[i1] = c;
        } while (++i1 < chars.length);
        return new String(chars).intern();
    }

    // 按字符位置异或解码，第一个字符总会被处理
    static private String decodeCallbackMessage(String encoded) {
        // Same scheme as decode with a different five-key cycle, so position 6 uses 118.
        char[] chars = encoded.toCharArray();
        int i1 = 0;
        do {
            char c = chars[i1];
            switch (i1 % 5) {
                case 0:
                    c ^= 37;
                    break;
                case 1:
                    c ^= 118;
                    break;
                case 2:
                    c ^= 97;
                    break;
                case 3:
                    c ^= 99;
                    break;
                default:
                    c ^= 4;
            }
            chars[i1] = c;
        } while (++i1 < chars.length);
        return new String(chars).intern();
    }
}
