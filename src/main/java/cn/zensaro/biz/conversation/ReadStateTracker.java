/*
 * Collects the server ids of messages read elsewhere, keyed by conversation id, in one static map
 * guarded by the class lock.
 */
package cn.zensaro.biz.conversation;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Server ids of the messages read on the account's other devices, per conversation id.
 */
public final class ReadStateTracker {
    private static final Map<String, Set<Long>> readIds = new HashMap<String, Set<Long>>();

    public static synchronized void add(String conversationId, Collection<Long> msgIds) {
        // The set is created on the first add for a conversation, and a repeated id is stored only
        // once.
        Set<Long> ids = readIds.get(conversationId);
        if (ids == null) {
            ids = new HashSet<Long>();
            readIds.put(conversationId, ids);
        }
        ids.addAll(msgIds);
    }

    public static synchronized void remove(String conversationId) {
        readIds.remove(conversationId);
    }
}
