package cn.zensaro.biz.db;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.im.android.api.enums.ConversationType;

/**
 * The messages being sent, from the start of their sending until their callbacks were told the result.
 */
public final class SendingMessageRegistry {
    private static final Set<String> sending = new HashSet<String>();

    /**
     * The conversation type leads the key, so the same target, app key and message id under
     * another type is a separate entry.
     */
    private static String key(String targetId, String appKey, ConversationType type, int msgId) {
        return type + "_" + targetId + "_" + appKey + "_" + msgId;
    }

    public static synchronized void onSendStart(String targetId, String appKey, ConversationType type, int msgId) {
        sending.add(key(targetId, appKey, type, msgId));
    }

    public static synchronized void onSendEnd(String targetId, String appKey, ConversationType type, int msgId) {
        sending.remove(key(targetId, appKey, type, msgId));
    }
}
