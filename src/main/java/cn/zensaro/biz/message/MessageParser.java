/*
 * Turns server message payloads, either protobuf items or raw messages that carry a JSON body,
 * into ChatMessage objects and stores them in their conversation. buildMessage parses and
 * validates the JSON, fills in defaults for target type and app keys, stamps the server time and
 * id, and sets direction, content and status; every other entry point goes through it.
 * saveMessages handles a batch: it builds each item, resolves a single conversation, counts new
 * unread messages, sorts by time and saves them in one call. fromRawMessage and fromProtoMessage
 * handle one message and insert it through insertIntoConversation. Log text comes from the strings
 * table that the static initializer fills.
 */
package cn.zensaro.biz.message;

import android.text.TextUtils;

import cn.zensaro.base.config.AppKeyProvider;
import cn.zensaro.biz.AccountManager;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.chatroom.ChatMessage;
import cn.zensaro.biz.chatroom.InternalConversation;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.helper.MessageKeys;
import cn.zensaro.biz.protocol.model.MessageProto;
import cn.zensaro.biz.protocol.model.ResponseProto;
import cn.zensaro.biz.protocol.model.im.RawMessage;
import cn.zensaro.biz.notification.MessageNotifier;
import cn.zensaro.common.log.Logger;
import cn.zensaro.storage.JsonUtils;
import bolts.Continuation;
import bolts.Task;
import com.google.gson.JsonElement;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MessageParser {
    
    /**
     * Builds each item and saves every built message through one conversation's saveMessages. The
     * returned task yields the sorted list when the save reports true, and null otherwise. An
     * already finished task holding null is returned when no item builds or no conversation is
     * found. Items whose sender is the current user are built as sent messages, with receipt data
     * looked up by message id; all other items are built as received messages with zero receipt
     * counts.
     */
    public static Task<List<ChatMessage>> saveMessages(final long sendTime,
            List<MessageProto.MsgItem> items,
            Map<Long, ResponseProto.ReceiptInfo> receipts,
            Collection<Long> shouldModifyMtimeMsgList, Collection<Long> shouldIncrUnreceiptCntList) {
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        ChatMessage maxMessage = null;
        InternalConversation conversation = null;
        long incrUnreadCount = 0L;
        long userId = AccountManager.getUid();
        for (MessageProto.MsgItem item: items) {
            // Notification settings are copied from the item. The message count defaults to 1 when
            // the item does not carry one.
            MessageSendingOptions options = new MessageSendingOptions();
            options.setShowNotification(!item.getOptions().getNoNotification());
            options.setCustomNotificationEnabled(item.getContent().getNotification().getCustomEnabled());
            options.setNotificationTitle(item.getContent().getNotification().getTitle().toStringUtf8());
            options.setNotificationText(item.getContent().getNotification().getAlert().toStringUtf8());
            options.setNotificationAtPrefix(item.getContent().getNotification().getAtPrefix().toStringUtf8());
            options.setMsgCount(item.getOptions().hasMsgCount() ? item.getOptions().getMsgCount() : 1);

            ChatMessage message = null;
            if (item.getFromUid() == userId) {
                int unreceiptCnt = 0;
                long unreceiptMtime = 0L;
                // The receipts map may have no entry for this message. In that case both counters
                // stay 0, and buildMessage then falls back to the message time as the unreceipt
                // mtime.
                ResponseProto.ReceiptInfo info = receipts.get(item.getMsgId());
                if (null != info) {
                    unreceiptCnt = info.getUnreceiptCount();
                    unreceiptMtime = info.getUnreceiptMtime();
                    Logger.debug(strings[0], strings[2] + unreceiptCnt + strings[1] + unreceiptMtime);
                }
                message = MessageParser.buildMessage(item.getContent().getJsonBody().toStringUtf8(), MessageDirect.send,
                        item.getCtime(), item.getMsgId(), unreceiptCnt, unreceiptMtime, options, true);
            } else {
                message = MessageParser.buildMessage(item.getContent().getJsonBody().toStringUtf8(), MessageDirect.receive,
                        item.getCtime(), item.getMsgId(), 0, 0L, options, true);
            }
            if (null != message) {
                messages.add(message);
                // The conversation is looked up for each built message until one is found. After
                // that it is reused and not checked against the targets of later messages.
                // Messages built before it was found get no target info and add nothing to the
                // unread count.
                if (null ==  conversation) {
                    conversation = findConversation(message);
                }
                if (null != conversation) {
                    // Unread grows only for received messages that are newer than the
                    // conversation's last message date and are listed in shouldModifyMtimeMsgList,
                    // by that item's msg count. For example, two such items with counts 1 and 3
                    // add 4.
                    if (message.getDirect() == MessageDirect.receive && message.getCreateTime() > conversation.getLastMsgDate()) {
                        if (shouldModifyMtimeMsgList.contains(message.getServerMessageId())) {
                            incrUnreadCount += options.getMsgCount();
                        }
                    }
                    message.setTargetInfo(conversation.getTargetInfo());
                }
                // Keeps the newest message by create time. Because the comparison is strict, the
                // earlier message in the batch wins a tie.
                maxMessage = (null == maxMessage || message.getCreateTime() > maxMessage.getCreateTime()) ? message : maxMessage;
            }
        }
        if (messages.isEmpty()) {
            Logger.warn(strings[0], strings[3]);
            return Task.forResult(null);
        }
        
        // This is null only when findConversation returned null for every built message.
        if (null == conversation) {
            Logger.warn(strings[0], strings[4]);
            return Task.forResult(null);
        }
        
        // Sorting happens before the save, so both the list given to the conversation and the list
        // returned to the caller are in comparator order. maxMessage was picked before sorting and
        // does not depend on it.
        Collections.sort(messages, new BizHelper.MessageTimeComparator());
        
        return conversation.saveMessages(sendTime, messages,
                shouldModifyMtimeMsgList, shouldIncrUnreceiptCntList, maxMessage, incrUnreadCount).continueWith(new Continuation<Boolean, List<ChatMessage>>() {
            @Override
            public List<ChatMessage> then(Task<Boolean> task) throws Exception {
                // A null Boolean counts as a failed save, the same as false.
                if (null != task.getResult() && task.getResult())
                    return messages;
                else
                    return null;
            }
        });
    }
    
    /**
     * Parses messageBody into a ChatMessage and returns null when parsing or validation fails.
     * When notify is set, each kind of validation failure also posts an event through
     * MessageNotifier under its own code. On success it returns the parsed object itself, filled
     * with the given time, server id, options, direction and a status.
     */
    public static ChatMessage buildMessage(String messageBody, MessageDirect direct,
            long messageTime, long serverMessageId,
            int unreceiptCnt, long unreceiptMtime, MessageSendingOptions options, boolean notify) {
        ChatMessage message = null;
        ChatMessage chatMessage = JsonUtils.parseExposedAs(messageBody, ChatMessage.class);
        if (null == chatMessage) {
            Logger.warn(strings[0], strings[15]);
            return null;
        }
        int version = chatMessage.getVersion();
        String targetId = chatMessage.getTargetID();
        String fromId = chatMessage.getFromID();
        String contentType = chatMessage.getMsgType();
        JsonElement content = chatMessage.getMsgBody();
        
        // The required fields are a positive version, non-empty target and sender ids, a message
        // type and a body. A failure on any of them is reported under the single code 871314.
        if (version <= 0 || MessageKeys.isEmpty(targetId) || MessageKeys.isEmpty(fromId) || contentType == null || content == null) {
            String errorDescription = strings[11];
            Logger.error(strings[0], strings[16] + errorDescription + strings[12] + version +
                    strings[18] + targetId + strings[13] + fromId +
                    strings[9] + contentType + strings[5] + content);
            if (notify) {
                MessageNotifier.getInstance();
                MessageNotifier.postMessageEvent(871314, errorDescription, null);
            }
            return null;
        }
        
        // Only version 1 is accepted. For example, version 2 passes the positive check above but
        // is rejected here under 871313.
        if (1 != chatMessage.getVersion()) {
            String errorDescription = strings[17];
            Logger.error(strings[0], strings[16] + errorDescription + strings[12] + chatMessage.getVersion());
            if (notify) {
                MessageNotifier.getInstance();
                MessageNotifier.postMessageEvent(871313, errorDescription, null);
            }
            return null;
        }

        // Group and chat room targets must parse as a long, and the parsed value is discarded. The
        // type is read from the message here, so a null type skips this check and is then
        // defaulted to single below.
        if (ConversationType.group == chatMessage.getTargetType()
                || ConversationType.chatroom == chatMessage.getTargetType()) {
            try {
                Long.parseLong(targetId);
            } catch (NumberFormatException e) {
                String errorDescription = strings[14];
                Logger.error(strings[0], strings[8]);
                if (notify) {
                    MessageNotifier.getInstance();
                    MessageNotifier.postMessageEvent(871315, errorDescription, null);
                }
                return null;
            }
        }

        ConversationType targetType = chatMessage.getTargetType();
        String targetAppKey = chatMessage.getTargetAppKey();
        String fromAppKey = chatMessage.getFromAppKey();

        if (null == targetType) {
            Logger.info(strings[0], strings[6]);
            chatMessage.setTargetType(ConversationType.single);
            targetType = ConversationType.single;
        }
        
        // A missing app key is set to this app's key. The target key is filled only for single
        // chats, while the sender key is filled for every type.
        if (ConversationType.single == targetType && MessageKeys.isEmpty(targetAppKey)) {
            chatMessage.setTargetAppKey(AppKeyProvider.getAppKey());
        }
        if (MessageKeys.isEmpty(fromAppKey)) {
            Logger.info(strings[0], strings[10]);
            chatMessage.setFromAppKey(AppKeyProvider.getAppKey());
        }
        
        // The server time and id passed in replace any values the JSON carried.
        chatMessage.setCreateTime(messageTime);
        chatMessage.setServerMessageId(Long.valueOf(serverMessageId));
        
        ContentType messageContentType;
        // ContentType.valueOf throws for a name that has no enum constant. Such a message becomes
        // unknown content and keeps the whole raw body in originalJson, while msgType still holds
        // the unrecognized name. contentType was already checked for null above.
        try {
            messageContentType = ContentType.valueOf(contentType);
        } catch (IllegalArgumentException e) {
            Logger.warn(strings[0], strings[7]);
            messageContentType = ContentType.unknown;
            chatMessage.originalJson = messageBody;
        }

        message = chatMessage;
        message.setContentType(messageContentType);
        message.setMsgType(contentType);
        message.setContent(MessageContent.fromJson(content, messageContentType));
        
        message.setDirect(direct);
        message.setMessageSendingOptions(options);
        
        // A sent message is marked send_success. When no unreceipt mtime was given (0), the
        // message time is used instead.
        if (direct == MessageDirect.send) {
            message.setStatus(MessageStatus.send_success);
            message.setUnreceiptCnt(unreceiptCnt);
            message.setUnreceiptMtime(0L != unreceiptMtime ? unreceiptMtime : messageTime);
        } else {
            // For a received single chat, the target fields are rewritten to the sender's. This
            // means findConversation later keys the conversation by the sender's id, app key and
            // name.
            if (targetType == ConversationType.single) {
                message.setTargetAppKey(message.getFromAppKey());
                message.setTargetID(message.getFromID());
                message.setTargetName(message.getFromName());
            }
            
            // Content that asks for automatic download on receive starts as receive_fail. Any
            // other content, and null content, is marked receive_success.
            if (message.getContent() != null && message.getContent().needAutoDownloadWhenRecv()) {
                message.setStatus(MessageStatus.receive_fail);
            } else {
                message.setStatus(MessageStatus.receive_success);
            }
            
        }
        return message;
    }
    
    /**
     * Inserts one built message into its conversation and returns the stored message with the
     * conversation's target info attached. It returns null for a null message, when no
     * conversation is found, or when the insert returns null. Unread is raised only for received
     * messages newer than the conversation's last message date, by the options' msg count, or by 1
     * when options are null as they are from fromRawMessage.
     */
    private static Message insertIntoConversation(ChatMessage message) {
        if (null == message)
            return null;
        ChatMessage sdkMessage = null;
        InternalConversation conversation = findConversation(message);
        if (null == conversation) {
            Logger.warn(strings[0], strings[4]);
            return null;
        }
        // This is computed before insertMessage, so it compares against the last message date as
        // it was before this message.
        boolean needIncrUnreadCnt = message.getDirect() == MessageDirect.receive && message.getCreateTime() > conversation.getLastMsgDate();
        sdkMessage = conversation.insertMessage(message, needIncrUnreadCnt,
                null != message.getMessageSendingOptions() ? message.getMessageSendingOptions().getMsgCount() : 1);
        if (null != sdkMessage)
            sdkMessage.setTargetInfo(conversation.getTargetInfo());
        return sdkMessage;
    }
    
    /**
     * Handles a single RawMessage. Direction comes from comparing the sender uid with the current
     * account, the body must be non-empty, and the message's ctime is passed as the unreceipt
     * mtime with null options. A null input, an empty body or any exception while building or
     * inserting posts event 871315 and returns null. A null from buildMessage or from the insert
     * returns null without this extra event.
     */
    public static Message fromRawMessage(RawMessage rawMessage, int unreceiptCnt) {
        if (null == rawMessage) {
            Logger.error(strings[0], strings[20]);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315, strings[14], null);
            return null;
        }
        MessageDirect direct = rawMessage.getFromUid() == AccountManager.getUid() ? MessageDirect.send : MessageDirect.receive;
        final String body = rawMessage.getBody().toStringUtf8();
        if (TextUtils.isEmpty(body)) {
            Logger.error(strings[0], strings[20]);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315, strings[14], null);
            return null;
        }
        
        // Exceptions from building or inserting are caught here, so the caller sees null rather
        // than a thrown error.
        try {
            Logger.debug(strings[0], strings[22] + body);

            ChatMessage message = buildMessage(body, direct, rawMessage.getCtime(), rawMessage.getMsgId(), unreceiptCnt, rawMessage.getCtime(), null, true);
            Message result = insertIntoConversation(message);
            Logger.debug(strings[0], strings[21] + result);
            return result;
        } catch (Exception e) {
            Logger.logThrowable(strings[0], strings[19] + e.getMessage(), e);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315, strings[14], null);
            return null;
        }
    }
    
    /**
     * Works the same as fromRawMessage but for a protobuf item. The sending options are built from
     * the item's notification fields and msg count exactly as in saveMessages, so
     * insertIntoConversation can use the item's count for unread.
     */
    public static Message fromProtoMessage(MessageProto.MsgItem item, int unreceiptCnt) {
        if (null == item) {
            Logger.error(strings[0], strings[20]);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315, strings[14], null);
            return null;
        }
        MessageDirect direct = item.getFromUid() == AccountManager.getUid() ? MessageDirect.send : MessageDirect.receive;
        final String body = item.getContent().getJsonBody().toStringUtf8();
        if (TextUtils.isEmpty(body)) {
            Logger.error(strings[0], strings[20]);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315, strings[14], null);
            return null;
        }
        try {
            Logger.debug(strings[0], strings[22] + body);
            // Building the options happens inside the try, so an exception here also ends in the
            // 871315 event.
            MessageSendingOptions options = new MessageSendingOptions();
            options.setShowNotification(!item.getOptions().getNoNotification());
            options.setCustomNotificationEnabled(item.getContent().getNotification().getCustomEnabled());
            options.setNotificationTitle(item.getContent().getNotification().getTitle().toStringUtf8());
            options.setNotificationText(item.getContent().getNotification().getAlert().toStringUtf8());
            options.setNotificationAtPrefix(item.getContent().getNotification().getAtPrefix().toStringUtf8());
            options.setMsgCount(item.getOptions().hasMsgCount() ? item.getOptions().getMsgCount() : 1);
            ChatMessage message = buildMessage(body, direct, item.getCtime(), item.getMsgId(), unreceiptCnt, item.getCtime(), options, true);
            Message result = insertIntoConversation(message);
            Logger.debug(strings[0], strings[21] + result);
            return result;
        } catch (Exception e) {
            Logger.logThrowable(strings[0], strings[19] + e.getMessage(), e);
            MessageNotifier.getInstance();
            MessageNotifier.postMessageEvent(871315, strings[14], null);
            return null;
        }
    }
    
    /**
     * Asks ConversationManager.createConversationAt for the conversation matching the message's
     * target type, id, app key and name, passing the message's create time, and returns null when
     * none is given. For single chats the title is the target name on sent messages and the
     * sender's name on received ones. All other types use the target name.
     */
    private static InternalConversation findConversation(ChatMessage message) {
        String targetId = message.getTargetID();
        String targetName = message.getTargetName();
        String targetAppKey = message.getTargetAppKey();
        ConversationType targetType = message.getTargetType();
        
        InternalConversation conversation = ConversationManager.getInstance().createConversationAt(targetType, targetId,
                targetAppKey, targetName, message.getCreateTime());
        if (null == conversation) {
            return null;
        }
        if (targetType == ConversationType.single) {
            conversation.setTitle(message.getDirect() == MessageDirect.send ? targetName : message.getFromName());
        } else {
            conversation.setTitle(targetName);
        }
        return conversation;
    }

    /**
     * Holds the log text, read by index throughout the class and filled once by the static
     * initializer below.
     */
    private static final String[] strings;
    // Decodes the string table: every char is XOR-ed with a repeating five-char key.
    static {
        String encoded = "";
        // State -1 takes the default branch, which fills slot 0. Each later state n fills slot n+1
        // and moves to state n+1, so the slots are filled in order until state 21 fills slot 22
        // and leaves the loop.
        int state = -1;
        String[] table = new String[23];
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            do {
                char current = chars[position];
                char key;
                // The key is chosen by position mod 5, and index 4 falls through to the default
                // case.
                switch (position % 5) {
                case 0:
                    key = 'r';
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 'C';
                    break;
                case 3:
                    key = 'n';
                    break;
                default:
                    key = 'r';
                    break;
                }
                chars[position] = (char) (current ^ key);
                ++position;
            } while (length > position);
            // intern returns the pooled instance, so equal decoded strings share one object.
            String value = new String(chars).intern();
            switch (state) {
            case 0:
                table[1] = value;
                encoded = "";
                state = 1;
                continue;
            case 1:
                table[2] = value;
                encoded = "";
                state = 2;
                continue;
            case 2:
                table[3] = value;
                encoded = "";
                state = 3;
                continue;
            case 3:
                table[4] = value;
                encoded = "";
                state = 4;
                continue;
            case 4:
                table[5] = value;
                encoded = "";
                state = 5;
                continue;
            case 5:
                table[6] = value;
                encoded = "";
                state = 6;
                continue;
            case 6:
                table[7] = value;
                encoded = "";
                state = 7;
                continue;
            case 7:
                table[8] = value;
                encoded = "";
                state = 8;
                continue;
            case 8:
                table[9] = value;
                encoded = "";
                state = 9;
                continue;
            case 9:
                table[10] = value;
                encoded = "";
                state = 10;
                continue;
            case 10:
                table[11] = value;
                encoded = "";
                state = 11;
                continue;
            case 11:
                table[12] = value;
                encoded = "";
                state = 12;
                continue;
            case 12:
                table[13] = value;
                encoded = "";
                state = 13;
                continue;
            case 13:
                table[14] = value;
                encoded = "";
                state = 14;
                continue;
            case 14:
                table[15] = value;
                encoded = "";
                state = 15;
                continue;
            case 15:
                table[16] = value;
                encoded = "";
                state = 16;
                continue;
            case 16:
                table[17] = value;
                encoded = "";
                state = 17;
                continue;
            case 17:
                table[18] = value;
                encoded = "";
                state = 18;
                continue;
            case 18:
                table[19] = value;
                encoded = "";
                state = 19;
                continue;
            case 19:
                table[20] = value;
                encoded = "";
                state = 20;
                continue;
            case 20:
                table[21] = value;
                encoded = "";
                state = 21;
                continue;
            case 21:
                table[22] = value;
                break decode;
            default:
                table[0] = value;
                encoded = "";
                state = 0;
                continue;
            }
        }
        strings = table;
    }
}
