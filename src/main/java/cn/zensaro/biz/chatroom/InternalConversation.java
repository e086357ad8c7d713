package cn.zensaro.biz.chatroom;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import bolts.Task;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;
import cn.zensaro.biz.cache.ContactManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.conversation.ConversationStore;
import cn.zensaro.biz.conversation.ReadStateTracker;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.protocol.model.ResponseProto.ReceiptInfo;

/**
 * A single or group conversation: its row in the conversation table and the messages of this
 * session, kept in memory in the order they were added.
 */
public class InternalConversation extends Conversation {
    protected ConversationType type;
    protected String targetId;
    protected String targetAppKey;
    protected String title;
    protected Object targetInfo;

    /**
     * A random id per object, also used as the ReadStateTracker key, so two objects for one target
     * never share read state.
     */
    private String id = UUID.randomUUID().toString();
    private String tableName;
    private String subTableName;
    private long lastMsgDate;
    private ContentType latestType;
    private String latestText;
    private int unreadCount;
    private String extra;
    private String draft;
    /**
     * Milliseconds at the time the object was built, unless a caller sets it.
     */
    private long createTime = System.currentTimeMillis();
    private String avatarPath;
    private Message latestMessage;
    /**
     * Read and incremented only under this object's lock, so ids are never handed out twice within
     * one conversation.
     */
    private int nextId = 1;
    /**
     * Insertion order is kept, and the map is guarded by this object's lock.
     */
    private final Map<Integer, ChatMessage> messages = new LinkedHashMap<Integer, ChatMessage>();

    public ConversationType getType() {
        return type;
    }

    public void setType(ConversationType type) {
        this.type = type;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public void setTargetAppKey(String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSubTableName() {
        return subTableName;
    }

    public void setSubTableName(String subTableName) {
        this.subTableName = subTableName;
    }

    public long getLastMsgDate() {
        return lastMsgDate;
    }

    public void setLastMsgDate(long lastMsgDate) {
        this.lastMsgDate = lastMsgDate;
    }

    public void setLatestType(ContentType latestType) {
        this.latestType = latestType;
    }

    public void setLatestText(String latestText) {
        this.latestText = latestText;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String getTitle() {
        return getConversationTitle();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public File getAvatarFile() {
        return avatarPath != null ? new File(avatarPath) : null;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public synchronized void setLatestMessage(Message message) {
        latestMessage = message;
        // message must not be null. The date follows the message even when it is older than the
        // current latest.
        lastMsgDate = message.getCreateTime();
    }

    /** The user (single chat) or group (group chat) this conversation is with. */
    public Object getTargetInfo() {
        // Loaded lazily. A null lookup result is not remembered, so the next call tries again.
        // Types other than single and group stay null.
        if (targetInfo == null) {
            if (type == ConversationType.single) {
                targetInfo = ContactManager.getInstance().getUserByUsername(targetId, targetAppKey);
            } else if (type == ConversationType.group) {
                // Group target ids must be numeric, or Long.parseLong throws
                // NumberFormatException.
                targetInfo = GroupCache.getInstance().getGroupInfo(Long.parseLong(targetId));
            }
        }
        return targetInfo;
    }

    /** Null makes the target be read again. */
    public void setTargetInfo(Object targetInfo) {
        this.targetInfo = targetInfo;
    }

    public synchronized Message getMessage(int messageId) {
        return messages.get(messageId);
    }

    /** Adds a message of this session: gives it an id and keeps it as the latest when it is newest. */
    protected synchronized Message prepareMessage(ChatMessage chatMessage) {
        // The id is set before the put, so the map key always matches getId().
        chatMessage.setId(nextId++);
        messages.put(chatMessage.getId(), chatMessage);
        // Ties count as newer: with the last date at 100, a message at 100 becomes the latest and
        // one at 99 does not.
        if (chatMessage.getCreateTime() >= lastMsgDate) {
            setLatestMessage(chatMessage);
        }
        return chatMessage;
    }

    protected String getConversationTitle() {
        return title;
    }

    protected synchronized boolean removeMessageById(long messageId) {
        // Map keys are ints, so the long id is narrowed to its low 32 bits before the lookup.
        return messages.remove((int) messageId) != null;
    }

    /** Adds a received or synced message and writes the conversation's latest message. */
    public ChatMessage insertMessage(ChatMessage message, boolean incrUnread, int msgCount) {
        prepareMessage(message);
        if (incrUnread) {
            // Adds msgCount, not 1, so a caller reporting three merged messages passes 3.
            unreadCount += msgCount;
        }
        // Writes the conversation's latest message, which is not this one when this one is older.
        ConversationStore.updateConversationWithMessage(type, targetId, targetAppKey, latestMessage);
        return message;
    }

    /** Adds a batch of synced messages; {@code max} is the newest of them. */
    public Task<Boolean> saveMessages(long sendTime, List<ChatMessage> list, Collection<Long> modifyMtimeIds,
                                      Collection<Long> incrUnreceiptIds, ChatMessage max, long incrUnread) {
        for (ChatMessage message : list) {
            prepareMessage(message);
        }
        // The long is narrowed to int by the compound assignment.
        unreadCount += incrUnread;
        // The store gets max, which the caller must pass as the newest message of the batch.
        return ConversationStore.updateConversationWithMessage(type, targetId, targetAppKey, max);
    }

    /** Notes messages read on another device. */
    public void addMsgIds(List<Long> msgIds) {
        ReadStateTracker.add(id, msgIds);
    }

    public synchronized void updateLastActive(Long serverMsgId, long createTime) {
        // The date only ever moves forward; an older time leaves it as it is.
        if (createTime > lastMsgDate) {
            lastMsgDate = createTime;
        }
    }

    private synchronized List<ChatMessage> findByServerIds(Collection<Long> serverIds) {
        List<ChatMessage> found = new ArrayList<ChatMessage>();
        for (ChatMessage message : messages.values()) {
            if (serverIds.contains(message.getServerMessageId())) {
                found.add(message);
            }
        }
        return found;
    }

    public Task<Void> syncReceiptStatus(Collection<ReceiptInfo> infoList) {
        for (ReceiptInfo info : infoList) {
            // Each receipt scans every message of the session once.
            for (ChatMessage message : findByServerIds(Collections.singleton(info.getMsgId()))) {
                updateUnreceiptCount(message, info.getUnreceiptCount(), info.getUnreceiptMtime());
            }
        }
        return Task.forResult(null);
    }

    /** How many of this session's messages after {@code startMsgId}, at most {@code number}. */
    public synchronized Task<Long> queryMessageIds(long number, long startMsgId) {
        long count = 0;
        for (ChatMessage message : messages.values()) {
            // Messages without a server id are skipped. With ids 5, 7 and 9, a start of 6 and a
            // number of 1, the result is 1.
            if (message.getServerMessageId() != null && message.getServerMessageId() > startMsgId) {
                count++;
            }
        }
        return Task.forResult(Math.min(number, count));
    }

    public boolean markReceipted(Collection<Long> serverIds) {
        for (ChatMessage message : findByServerIds(serverIds)) {
            // Returns true even when no message matched.
            message.setReceiptState(1);
        }
        return true;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setExtraText(String extra) {
        this.extra = extra;
        // Unlike setExtra, this also writes the store.
        ConversationStore.updateExtra(type, targetId, targetAppKey, extra);
    }

    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    public int getUnReadMsgCnt() {
        return unreadCount;
    }

    public synchronized boolean setUnReadMessageCnt(int count) {
        // Memory only; the store keeps its count, unlike resetUnreadCount.
        unreadCount = count;
        return true;
    }

    public synchronized boolean resetUnreadCount() {
        unreadCount = 0;
        // The store is cleared too, so the zero count holds after a reload.
        ConversationStore.clearUnreadCount(type, targetId, targetAppKey);
        return true;
    }

    public boolean updateMessageContent(Message message, MessageContent content) {
        ((ChatMessage) message).setContent(content);
        return true;
    }

    public boolean updateMessageStatus(Message message, MessageStatus status) {
        ((ChatMessage) message).setStatus(status);
        return true;
    }

    public boolean updateMessageServerId(Message message, Long serverId) {
        ((ChatMessage) message).setServerMessageId(serverId);
        return true;
    }

    public boolean updateUnreceiptCount(Message message, int unreceiptCnt, long mtime) {
        ChatMessage chatMessage = (ChatMessage) message;
        // Stale or equal times are ignored: with 200 stored, an update at 200 returns false and
        // changes nothing.
        if (mtime <= chatMessage.getUnreceiptMtime()) {
            return false;
        }
        chatMessage.setUnreceiptCnt(unreceiptCnt);
        chatMessage.setUnreceiptMtime(mtime);
        return true;
    }

    public boolean setMessageSortKey(Message message, long sortKey) {
        ((ChatMessage) message).setSortKey(sortKey);
        return true;
    }

    public boolean updateMessageExtras(Message message, Map<String, String> extras) {
        // The message must have content, or this throws NullPointerException.
        message.getContent().setExtras(extras);
        return true;
    }

    public boolean updateMessageExtra(Message message, String key, String value) {
        message.getContent().setStringExtra(key, value);
        return true;
    }

    public boolean updateMessageExtra(Message message, String key, Number value) {
        message.getContent().setNumberExtra(key, value);
        return true;
    }

    public boolean updateMessageExtra(Message message, String key, Boolean value) {
        message.getContent().setBooleanExtra(key, value);
        return true;
    }

    /** Removes the message from this session. */
    public void retractMessage(Message message, BasicCallback callback) {
        // Removes the message only from this session's map and reports a non-zero code when it was
        // not there.
        boolean removed = removeMessageById(((ChatMessage) message).getId());
        BizHelper.notifyCallback(callback, removed ? 0 : 871326, null);
    }

    @Override
    public String toString() {
        return "InternalConversation{" + type + ", " + targetId + ", " + targetAppKey + ", " + title + "}";
    }
}
