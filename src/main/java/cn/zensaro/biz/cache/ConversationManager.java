/*
 * Keeps one InternalConversation per conversation key for the session, so every caller asking for
 * the same conversation gets the same object. Lookups go through key(), which folds a missing
 * single-chat app key into the client's own key. A cache miss goes to ConversationStore, and only
 * non-null results are cached. Setters update the cached object when there is one; the name and
 * avatar setters also write ConversationStore.
 */
package cn.zensaro.biz.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.zensaro.base.config.AppKeyProvider;
import cn.zensaro.biz.chatroom.ChatMessage;
import cn.zensaro.biz.chatroom.InternalConversation;
import cn.zensaro.biz.conversation.ConversationStore;

/**
 * The conversations opened in this session, by type, target and app key; new ones come from
 * {@link ConversationStore}.
 */
public final class ConversationManager {
    /**
     * Created on first getInstance() call and kept for the life of the process.
     */
    private static ConversationManager instance;

    /**
     * Keyed by key(); guarded by this object's lock in the synchronized methods.
     */
    private final Map<String, InternalConversation> conversations = new HashMap<String, InternalConversation>();

    public static synchronized ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    /** Single chats without an app key are with the client's own app. */
    private static String key(ConversationType type, String targetId, String appKey) {
        // Group and other non-single keys ignore the app key, e.g. group 123 gives "group_123"
        // whatever appKey is passed.
        if (type != ConversationType.single) {
            return type + "_" + targetId;
        }
        // For a single chat with user "alice" and an empty or null app key, the client's key K is
        // used, giving "single_alice_K", the same key as passing K itself.
        return type + "_" + targetId + "_" + (TextUtils.isEmpty(appKey) ? AppKeyProvider.getAppKey() : appKey);
    }

    public synchronized InternalConversation getCachedConversation(ConversationType type, String targetId,
                                                                   String appKey) {
        // Null when the conversation has not been opened or cached this session.
        return conversations.get(key(type, targetId, appKey));
    }

    public InternalConversation getOrCreateConversation(ConversationType type, String targetId, String appKey) {
        // A time of -1 makes createConversationAt take the plain get-or-create path in the store,
        // with no title.
        return createConversationAt(type, targetId, appKey, null, -1);
    }

    public InternalConversation createConversation(ConversationType type, String targetId, String appKey) {
        return getOrCreateConversation(type, targetId, appKey);
    }

    public InternalConversation getOrCreateGroupConversation(long gid) {
        // The group id becomes its decimal string; the empty app key has no effect, since group
        // keys leave it out.
        return getOrCreateConversation(ConversationType.group, String.valueOf(gid), "");
    }

    public InternalConversation getOrCreateSingleConversation(String userName, String appKey) {
        return getOrCreateConversation(ConversationType.single, userName, appKey);
    }

    /** The conversation, opened with the given title and latest time (now when negative) when new. */
    public synchronized InternalConversation createConversationAt(ConversationType type, String targetId,
                                                                  String appKey, String title, long time) {
        // Reentrant call: this method already holds the lock that getCachedConversation takes.
        InternalConversation conversation = getCachedConversation(type, targetId, appKey);
        if (conversation == null) {
            // A negative time asks the store to get or create with defaults; any other time opens
            // the conversation with the given title and time.
            conversation = time < 0
                    ? ConversationStore.getOrCreateConversation(type, targetId, appKey)
                    : ConversationStore.openConversation(type, targetId, appKey, title, time, true);
            // A null from the store is not cached, so the next call asks the store again.
            if (conversation != null) {
                conversations.put(key(type, targetId, appKey), conversation);
            }
        }
        return conversation;
    }

    public void setConversationName(ConversationType type, String targetId, String appKey, String name) {
        InternalConversation conversation = getCachedConversation(type, targetId, appKey);
        if (conversation != null) {
            conversation.setTitle(name);
        }
        // The store is written even when the conversation is not cached, so the title holds when
        // it is opened later.
        ConversationStore.updateTitle(type, targetId, appKey, name);
    }

    public void setConversationAvatar(ConversationType type, String targetId, String appKey, String avatarPath) {
        InternalConversation conversation = getCachedConversation(type, targetId, appKey);
        if (conversation != null) {
            conversation.setAvatarPath(avatarPath);
        }
        // As with the name, the store is written whether or not the conversation is cached.
        ConversationStore.updateAvatar(type, targetId, appKey, avatarPath);
    }

    /** The user's profile changed: the single conversation with the user reads it again. */
    public void updateTargetInfo(String userName, String appKey, ContentValues values) {
        // Only the cached conversation is touched; the store is not written and values is not read
        // here.
        InternalConversation conversation = getCachedConversation(ConversationType.single, userName, appKey);
        if (conversation != null) {
            conversation.setTargetInfo(null);
        }
    }

    public void setLastMessage(ConversationType type, String targetId, String appKey, ChatMessage message) {
        InternalConversation conversation = getCachedConversation(type, targetId, appKey);
        if (conversation != null) {
            // Only the in-memory object changes; with no cached conversation the call does
            // nothing.
            conversation.setLatestMessage(message);
        }
    }

    public void setLastMsgDate(ConversationType type, String targetId, String appKey, long date) {
        InternalConversation conversation = getCachedConversation(type, targetId, appKey);
        if (conversation != null) {
            // Same as setLastMessage: cached object only, nothing written to the store.
            conversation.setLastMsgDate(date);
        }
    }
}
