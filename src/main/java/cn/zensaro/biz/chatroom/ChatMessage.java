/*
 * Holds one chat message in two parts: the fields marked @Expose carry its JSON body under the
 * given names, and the rest are local state such as the database id, server id, status, content
 * and receipt counts. Reading the sender goes through ContactManager, and the mention checks
 * compare atList with the signed-in uid from AccountManager. copyFrom moves local state from
 * another instance onto this one and leaves the JSON fields as they are.
 */
package cn.zensaro.biz.chatroom;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.zensaro.biz.AccountManager;
import cn.zensaro.biz.cache.ContactManager;

/**
 * A message as the library handles it. The exposed fields are those of the message's JSON body;
 * the others are its local state.
 */
public class ChatMessage extends Message {
    /**
     * Read-only here: there is no setter, so it keeps the value it was given when the JSON body
     * was read.
     */
    @Expose
    private int version;
    @Expose
    @SerializedName("target_type")
    private ConversationType targetType;
    @Expose
    @SerializedName("target_id")
    private String targetID;
    @Expose
    @SerializedName("target_name")
    private String targetName;
    @Expose
    @SerializedName("target_appkey")
    private String targetAppKey;
    @Expose
    @SerializedName("from_id")
    private String fromID;
    @Expose
    @SerializedName("from_name")
    private String fromName;
    /** 1 when the sender set the name shown. */
    @Expose
    @SerializedName("set_from_name")
    private int fromNameType;
    @Expose
    @SerializedName("from_appkey")
    private String fromAppKey;
    /** The sender's profile time when the message was sent. */
    @Expose
    @SerializedName("sui_mtime")
    private int senderUserInfoMTime;
    @Expose
    @SerializedName("msg_type")
    private String msgType;
    /**
     * Kept as a raw JSON tree; content is held separately in the content field.
     */
    @Expose
    @SerializedName("msg_body")
    private JsonElement msgBody;
    /** Uids the message mentions; 0 mentions everyone. */
    @Expose
    @SerializedName("at_list")
    private List<Long> atList;

    /** The body as received, kept when its type is unknown here. */
    public String originalJson;

    /**
     * Local row id, as opposed to serverMessageId.
     */
    private int id;
    /**
     * Boxed, so null can stand for a message with no server id yet.
     */
    private Long serverMessageId;
    private long createTime;
    private long sortKey;
    private ContentType contentType;
    private MessageContent content;
    private MessageDirect direct;
    private MessageStatus status;
    private MessageSendingOptions messageSendingOptions;
    private int unreceiptCnt;
    private long unreceiptMtime;
    private int receiptState;
    /**
     * Plain Object with no type checks here; callers decide what they store.
     */
    private Object targetInfo;

    public int getVersion() {
        return version;
    }

    @Override
    public ConversationType getTargetType() {
        return targetType;
    }

    public void setTargetType(ConversationType targetType) {
        this.targetType = targetType;
    }

    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public void setTargetAppKey(String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }

    public String getFromID() {
        return fromID;
    }

    public String getFromName() {
        return fromName;
    }

    public int getFromNameType() {
        return fromNameType;
    }

    public String getFromAppKey() {
        return fromAppKey;
    }

    public void setFromAppKey(String fromAppKey) {
        this.fromAppKey = fromAppKey;
    }

    /** The sender as stored locally, or null. */
    public UserInfo getFromUser() {
        // Looks up the sender by fromID and fromAppKey, so both must be set for a match.
        return ContactManager.getInstance().getUserByUsername(fromID, fromAppKey);
    }

    public int getSenderUserInfoMTime() {
        return senderUserInfoMTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * Writes the same field as setMsgType.
     */
    public void setContentTypeName(String name) {
        this.msgType = name;
    }

    public JsonElement getMsgBody() {
        return msgBody;
    }

    public boolean isAtMe() {
        // contains() boxes the uid to Long, so it matches the Long entries of the list; a null
        // list means nobody is mentioned.
        return atList != null && atList.contains(AccountManager.getUid());
    }

    public boolean isAtAll() {
        // The literal is 0L so it boxes to Long; an int 0 would box to Integer and never equal an
        // element.
        return atList != null && atList.contains(0L);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(Long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public void setDirect(MessageDirect direct) {
        this.direct = direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    /**
     * Same effect as setStatus.
     */
    public void updateStatus(MessageStatus status) {
        this.status = status;
    }

    public MessageSendingOptions getMessageSendingOptions() {
        return messageSendingOptions;
    }

    public void setMessageSendingOptions(MessageSendingOptions options) {
        this.messageSendingOptions = options;
    }

    /**
     * Returns the same object as getMessageSendingOptions.
     */
    public MessageSendingOptions getNotificationOptions() {
        return messageSendingOptions;
    }

    public void setUnreceiptCnt(int unreceiptCnt) {
        this.unreceiptCnt = unreceiptCnt;
    }

    public long getUnreceiptMtime() {
        return unreceiptMtime;
    }

    public void setUnreceiptMtime(long unreceiptMtime) {
        this.unreceiptMtime = unreceiptMtime;
    }

    public void setReceiptState(int receiptState) {
        this.receiptState = receiptState;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(Object targetInfo) {
        this.targetInfo = targetInfo;
    }

    /** Takes the local state of {@code other}: id, server id, status, content and receipts. */
    public void copyFrom(ChatMessage other) {
        // createTime is copied too; direct, content type, sort key, target info and every JSON
        // field keep this message's values.
        id = other.id;
        serverMessageId = other.serverMessageId;
        status = other.status;
        content = other.content;
        createTime = other.createTime;
        unreceiptCnt = other.unreceiptCnt;
        unreceiptMtime = other.unreceiptMtime;
        receiptState = other.receiptState;
    }
}
