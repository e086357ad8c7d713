/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.model;

import java.util.Map;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

/** A conversation with a user, a group or a chat room. */
public abstract class Conversation {
    public abstract String getTitle();

    public abstract String getTargetId();

    public abstract Object getTargetInfo();

    public abstract void setDraft(String draft);

    public abstract void setExtraText(String extra);

    public abstract int getUnreadCount();

    public abstract int getUnReadMsgCnt();

    public abstract boolean setUnReadMessageCnt(int count);

    public abstract boolean resetUnreadCount();

    public abstract boolean updateMessageContent(Message message, MessageContent content);

    public abstract boolean updateMessageStatus(Message message, MessageStatus status);

    public abstract boolean updateMessageServerId(Message message, Long serverId);

    public abstract boolean updateUnreceiptCount(Message message, int unreceiptCnt, long mtime);

    public abstract boolean setMessageSortKey(Message message, long sortKey);

    public abstract boolean updateMessageExtras(Message message, Map<String, String> extras);

    public abstract boolean updateMessageExtra(Message message, String key, String value);

    public abstract boolean updateMessageExtra(Message message, String key, Number value);

    public abstract boolean updateMessageExtra(Message message, String key, Boolean value);

    public abstract void retractMessage(Message message, BasicCallback callback);
}
