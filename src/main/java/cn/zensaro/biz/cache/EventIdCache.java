/*
 * Keeps, per group, the set of event ids already seen, loading each set from IdSetStore the first
 * time that group is asked for and then working on it in memory. Group 0 has its own store key;
 * any other group's key is built from a hash of its id. New ids are added to the in-memory set and
 * written through to IdSetStore, and each write trims the set first through
 * BizHelper.trimSetToLimit. clear() drops only the in-memory sets, so they are loaded again on
 * next use.
 */
package cn.zensaro.biz.cache;

import cn.zensaro.common.log.Logger;
import bolts.Task;
import cn.zensaro.biz.conversation.IdSetStore;
import cn.zensaro.biz.conversation.ConversationStore;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.sync.proto.EventProto;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class EventIdCache {
    private static final String[] strings;
    private static EventIdCache instance;
    /**
     * Group id to its set of seen event ids; a missing entry means not yet loaded from the store.
     */
    private Map<Long, Set<Long>> eventIds;

    // Decodes the obfuscated string table.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each character is XORed with a key that repeats every five positions, then the string is
        // interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 80;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[pos] = (char) (key ^ chars[pos]);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    private EventIdCache() {
        this.eventIds = new HashMap();
    }

    public static synchronized EventIdCache getInstance() {
        if (instance == null) {
            instance = new EventIdCache();
        }
        return instance;
    }

    private Set<Long> getEventIds(long groupId) {
        // Loads the set once per group and keeps whatever the store returns in the map.
        Set<Long> result = this.eventIds.get(groupId);
        if (result == null) {
            String key = getSetKey(groupId);
            result = IdSetStore.loadIds(key);
            this.eventIds.put(Long.valueOf(groupId), result);
        }
        return result;
    }

    private static String getSetKey(long groupId) {
        // Group 0 takes a fixed key from the table; any other group takes a table prefix followed
        // by the hash of its id with an empty app key.
        return 0 != groupId ? new StringBuilder(strings[0]).append(ConversationStore.hashTargetId(String.valueOf(groupId), "")).toString() : strings[1];
    }

    public final Task<Long> addEventId(long groupId, long eventId, long date) {
        String key = getSetKey(groupId);
        Set<Long> eventIds = getEventIds(groupId);
        // The set is trimmed before the new id is added.
        BizHelper.trimSetToLimit(eventIds, key);
        Task<Long> task = null;
        // Only an id new to the set is written; for an id already present the method returns null,
        // so callers must handle a null task.
        if (eventIds.add(Long.valueOf(eventId))) {
            task = IdSetStore.saveId(eventId, date, key);
        }
        return task;
    }

    public final Collection<Long> removeKnownIds(long groupId, Collection<Long> eventIds) {
        // An empty input is only logged and returned as it is.
        if (eventIds.isEmpty()) {
            Logger.log(strings[4], strings[5]);
        } else {
            Set<Long> knownIds = getEventIds(groupId);
            Logger.log(strings[4], new StringBuilder(strings[3]).append(groupId).append(strings[2]).append(knownIds).toString());
            // Changes the caller's collection in place and returns it, leaving only ids not seen
            // before.
            eventIds.removeAll(knownIds);
        }
        return eventIds;
    }

    public final boolean hasEventId(long groupId, long eventId) {
        Set<Long> eventIds = getEventIds(groupId);
        // contains() boxes eventId to Long, which matches the Long elements of the set.
        return eventIds != null && eventIds.contains(eventId);
    }

    public final Task<Void> addEvents(long groupId, Collection<EventProto.Event> events) {
        Task<Void> task;
        // Null or empty input gives an already completed task, so callers can always chain on the
        // result.
        if (events != null && !events.isEmpty()) {
            String key = getSetKey(groupId);
            BizHelper.trimSetToLimit(getEventIds(groupId), key);
            // Unlike addEventId, this writes to the store without adding the ids to the in-memory
            // set here.
            task = IdSetStore.saveEntries(events, key, groupId);
        } else {
            task = Task.forResult(null);
        }
        return task;
    }

    public final void clear() {
        // Only memory is cleared; the stored sets are read again on the next lookup.
        this.eventIds.clear();
    }

    public final void cacheEventId(long groupId, long eventId) {
        // Marks an id as seen in memory only, with no write to the store.
        getEventIds(groupId).add(Long.valueOf(eventId));
    }
}
