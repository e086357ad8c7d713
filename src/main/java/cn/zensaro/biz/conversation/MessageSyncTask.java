package cn.zensaro.biz.conversation;

/**
 * Trims the stored id sets of synced messages, which share the id store of {@link IdSetStore}.
 */
public final class MessageSyncTask {

    public static void sync(String key) {
        IdSetStore.sync(key);
    }
}
