package cn.zensaro.biz.cache;

import cn.zensaro.common.log.Logger;
import bolts.Task;
import cn.zensaro.biz.conversation.BlacklistCache;
import cn.zensaro.biz.conversation.ConversationStore;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.sync.proto.EventProto;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MemberCache {
    private static final String[] strings;
    private static MemberCache instance;
    private Map<Long, Set<Long>> members;

    // Decodes the obfuscated string table.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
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

    private MemberCache() {
        this.members = new HashMap();
    }

    public static synchronized MemberCache getInstance() {
        MemberCache memberCache;
        synchronized (MemberCache.class) {
            if (instance == null) {
                instance = new MemberCache();
            }
            memberCache = instance;
        }
        return memberCache;
    }

    private Set<Long> getMembers(long groupId) {
        Set<Long> result = (Set) this.members.get(Long.valueOf(groupId));
        if (result == null) {
            String key = getBlacklistKey(groupId);
            result = BlacklistCache.loadIds(key);
            this.members.put(Long.valueOf(groupId), result);
        }
        return result;
    }

    private static String getBlacklistKey(long groupId) {
        return 0 != groupId ? new StringBuilder(strings[0]).append(ConversationStore.hashTargetId(String.valueOf(groupId), "")).toString() : strings[1];
    }

    public final Task<Long> addMember(long groupId, long memberId, long date) {
        String key = getBlacklistKey(groupId);
        Set<Long> members = getMembers(groupId);
        BizHelper.trimSetToLimit(members, key);
        Task<Long> task = null;
        if (members.add(Long.valueOf(memberId))) {
            task = BlacklistCache.saveId(memberId, date, key);
        }
        return task;
    }

    public final Collection<Long> removeMembers(long groupId, Collection<Long> memberIds) {
        if (memberIds.isEmpty()) {
            Logger.log(strings[4], strings[5]);
        } else {
            Set<Long> tmpMembers = getMembers(groupId);
            Logger.log(strings[4], new StringBuilder(strings[3]).append(groupId).append(strings[2]).append(tmpMembers).toString());
            memberIds.removeAll(tmpMembers);
        }
        return memberIds;
    }

    public final boolean hasMember(long groupId, long memberId) {
        Set<Long> members = getMembers(groupId);
        return members != null ? members.contains(Long.valueOf(memberId)) : false;
    }

    public final Task<Void> addMembers(long groupId, Collection<EventProto.Event> blacklist) {
        Task<Void> task;
        if (blacklist != null && !blacklist.isEmpty()) {
            String key = getBlacklistKey(groupId);
            BizHelper.trimSetToLimit(getMembers(groupId), key);
            task = BlacklistCache.saveEntries(blacklist, key, groupId);
        } else {
            task = Task.forResult(null);
        }
        return task;
    }

    public final void clear() {
        this.members.clear();
    }

    public final void cacheMember(long groupId, long memberId) {
        getMembers(groupId).add(Long.valueOf(memberId));
    }
}
