/*
 * Keeps an in-memory LRU cache of InternalGroupInfo, keyed by group ID, in front of the group,
 * group-info and group-member DAOs. Each write method calls its DAO first and patches the cached
 * object only when the DAO reports success and the group is already cached, so writes never add
 * cache entries. Only getGroupInfo fills the cache, loading from GroupInfoDao on a miss. The
 * static helpers pass straight through to GroupDao or GroupMemberDao and never touch the cache.
 * refreshConversationName runs after member-list changes and may reset the group conversation's
 * title to a default built from its members.
 */
package cn.zensaro.biz.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.zensaro.common.log.Logger;
import cn.zensaro.biz.AccountManager;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.chatroom.InternalGroupMemberInfo;
import cn.zensaro.biz.chatroom.GroupRecord;
import cn.zensaro.biz.conversation.GroupDao;
import cn.zensaro.biz.conversation.GroupInfoDao;
import cn.zensaro.biz.conversation.GroupMemberDao;
import cn.zensaro.common.cache.Cache;
import cn.zensaro.common.cache.impl.LruCache;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupAnnouncement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Singleton; the cache below is shared by every caller of getInstance.
 */
public class GroupCache {
    private static final String[] strings;
    private static final String TAG = GroupCache.class.getSimpleName();
    private static GroupCache instance = null;
    /**
     * getCached does not fall back to the DAO, so instance methods that use it skip the in-memory
     * update for groups that getGroupInfo has not loaded yet.
     */
    private Cache<Long, InternalGroupInfo> groupCache;

    // Decodes the obfuscated string table.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 75;
                        break;
                    default:
                        key = 47;
                        break;
                }
                chars[pos] = (char) (key ^ chars[pos]);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Private, so the single instance comes only from getInstance.
     */
    private GroupCache() {
        this.groupCache = new LruCache();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized GroupCache getInstance() {
        if (instance == null) {
            instance = new GroupCache();
        }
        return instance;
    }

    public static void updateStatus(long groupId, int status) {
        GroupDao.updateStatus(groupId, status);
    }

    /**
     * The no-disturb flag and the timestamp go into one ContentValues, which is written together
     * with the status in a single GroupDao.update call.
     */
    public static void updateFlags(long groupId, int status, boolean isNoDisturb, long timestamp) {
        ContentValues values = new ContentValues();
        values.put(strings[3], Boolean.valueOf(isNoDisturb));
        values.put(strings[2], Long.valueOf(timestamp));
        GroupDao.update(groupId, status, values);
    }

    /**
     * Saves only when the group row already exists, so an unknown group is not inserted here.
     */
    public static void updateGroup(GroupRecord info) {
        if (GroupDao.exists(info.getGroupID())) {
            GroupDao.save(info);
        }
    }

    public static void deleteGroup(long groupID) {
        GroupDao.delete(groupID);
    }

    public static <T extends GroupAnnouncement> void saveAnnouncements(long groupId, Collection<T> announcements) {
        GroupDao.saveAnnouncements((Collection) announcements);
    }

    /**
     * The DAO fills a fresh list, so callers get a new list on each call.
     */
    public static List<GroupRecord> loadRecords(long groupId) {
        return GroupDao.loadRecords(new ArrayList(), groupId);
    }

    public static List<GroupAnnouncement> loadAnnouncements(long groupId) {
        return GroupDao.loadAnnouncements(new ArrayList(), groupId);
    }

    /**
     * True when no member rows are stored or the stored list is not valid, so both conditions must
     * hold for false.
     */
    public static boolean isStale(long groupId) {
        return !(GroupMemberDao.hasMembers(groupId) && GroupMemberDao.isMemberListValid(groupId));
    }

    public static boolean isGroupMissing(long groupId) {
        return !GroupDao.exists(groupId);
    }

    private InternalGroupInfo getCached(long groupId) {
        return this.groupCache.get(groupId);
    }

    /**
     * Acts only when the group has no name of its own. The title is reset when it is empty, when
     * it equals the target ID (ignoring case), or when there are at most 5 members. For example, a
     * 3-member group with a custom title still gets the default title. getGroupInfo may load the
     * group from the DAO here.
     */
    private void refreshConversationName(long groupId) {
        InternalGroupInfo groupInfo = getGroupInfo(groupId);
        Conversation groupConv = ConversationManager.getInstance().getOrCreateGroupConversation(groupId);
        if (groupInfo != null && TextUtils.isEmpty(groupInfo.getGroupName())) {
            if (groupConv != null) {
                if (TextUtils.isEmpty(groupConv.getTitle()) || groupConv.getTitle().equalsIgnoreCase(groupConv.getTargetId())
                        || groupInfo.getMembers().size() <= 5) {
                    Logger.log(TAG, strings[0]);
                    ConversationManager.getInstance().setConversationName(ConversationType.group, String.valueOf(groupId), "", groupInfo.getDefaultTitle(groupConv.getTitle()));
                }
            }
        }
    }

    /**
     * Synchronized on the singleton, so lookup and insert are atomic. A null load is not cached,
     * so a missing group hits GroupInfoDao on every call. The entry is stored under the loaded
     * record's own ID.
     */
    public final synchronized InternalGroupInfo getGroupInfo(long groupId) {
        InternalGroupInfo groupInfo = getCached(groupId);
        if (groupInfo == null) {
            groupInfo = GroupInfoDao.load(groupId);
            if (groupInfo != null) {
                this.groupCache.put(groupInfo.getGroupID(), groupInfo);
            }
        }
        return groupInfo;
    }

    /**
     * Reads the stored owner first. Nothing happens if the owner is unchanged, and the cached
     * members change only after the DAO update succeeds.
     */
    public final void updateOwner(long groupId, long newOwnerId) {
        long oldOwnerId = GroupMemberDao.getOwnerId(groupId);
        if (oldOwnerId != newOwnerId && GroupMemberDao.updateOwner(groupId, oldOwnerId, newOwnerId)) {
            InternalGroupInfo groupInfo = getCached(groupId);
            if (groupInfo != null) {
                groupInfo.replaceOwner(oldOwnerId, newOwnerId);
            }
        }
    }

    /**
     * A null name is ignored, but an empty string is written.
     */
    public final void updateMemberName(long aGroupID, long aUserID, String aMemberName) {
        if (aMemberName != null) {
            if (GroupMemberDao.updateMemberName(aGroupID, aUserID, aMemberName)) {
                InternalGroupInfo groupInfo = getCached(aGroupID);
                if (groupInfo != null) {
                    groupInfo.setMemberName(aUserID, aMemberName);
                }
            }
        }
    }

    /**
     * If the current account's UID is among the removed IDs, all stored members are deleted and
     * the cached list is set to null, not trimmed. For example, removing {own UID, 42} clears the
     * whole list.
     */
    public final void removeMembers(long groupId, Collection<Long> memberIds) {
        if (memberIds != null) {
            InternalGroupInfo info = getCached(groupId);
            if (memberIds.contains(AccountManager.getUid())) {
                GroupMemberDao.deleteMembers(groupId);
                if (info != null) {
                    info.setMembers(null);
                }
            } else if (GroupMemberDao.removeMembers(groupId, memberIds) && info != null) {
                info.removeMembers(memberIds);
            }
        }
    }

    /**
     * A null or empty list does nothing. One ContentValues carries the new type for all listed
     * members in a single DAO call.
     */
    public final void updateMemberType(long groupId, List<Long> list, int updateValue) {
        if (list != null && list.size() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(strings[1], Integer.valueOf(updateValue));
            if (GroupMemberDao.updateMembers(groupId, list, contentValues)) {
                InternalGroupInfo info = getCached(groupId);
                if (info != null) {
                    info.updateMemberType(list, updateValue);
                }
            }
        }
    }

    /**
     * Same flow as updateMemberType, but it writes the block flag.
     */
    public final void updateMemberSetting(long groupId, List<Long> list, boolean isBlock) {
        if (list != null && list.size() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(strings[11], Boolean.valueOf(isBlock));
            if (GroupMemberDao.updateMembers(groupId, list, contentValues)) {
                InternalGroupInfo info = getCached(groupId);
                if (info != null) {
                    info.updateMemberSetting(list, isBlock);
                }
            }
        }
    }

    /**
     * With a map, it does nothing when stored members exist and are not expired, or when saving
     * fails. Otherwise it replaces and refreshes the cached members, then updates the conversation
     * name. A null map deletes all stored members and nulls the cached list.
     */
    public final void updateMemberMap(long aGroupID, Map<Long, InternalGroupMemberInfo> aMemberMap) {
        InternalGroupInfo info = getCached(aGroupID);
        if (aMemberMap != null) {
            if ((GroupMemberDao.hasMembers(aGroupID) && !GroupMemberDao.isMemberListExpired(aGroupID)) || !GroupMemberDao.saveMembers(aGroupID, aMemberMap.values())) {
                return;
            }
            if (info != null) {
                info.setMembers(aMemberMap);
                info.refreshMembers();
            }
            refreshConversationName(aGroupID);
            return;
        }
        GroupMemberDao.deleteMembers(aGroupID);
        if (info != null) {
            info.setMembers(null);
        }
    }

    /**
     * Merges only into an already stored member list. aMemberMap.values() runs only when members
     * exist, and a null map then throws a NullPointerException.
     */
    public final void addMemberMap(long aGroupID, Map<Long, InternalGroupMemberInfo> aMemberMap) {
        if (GroupMemberDao.hasMembers(aGroupID) && GroupMemberDao.saveMembers(aGroupID, aMemberMap.values())) {
            InternalGroupInfo info = getCached(aGroupID);
            if (info != null) {
                info.addMembers(aMemberMap);
            }
            refreshConversationName(aGroupID);
        }
    }

    /**
     * Only keys present in values are copied into the cached object, so omitted fields keep their
     * cached values. It returns true after a successful DAO update even when the group is not
     * cached.
     */
    public final boolean updateGroupInfo(long groupId, ContentValues values) {
        if (GroupInfoDao.update(groupId, values)) {
            InternalGroupInfo info = getCached(groupId);
            if (info != null) {
                if (values.containsKey(strings[10])) {
                    info.setName(values.getAsString(strings[10]));
                }
                if (values.containsKey(strings[6])) {
                    info.setDescription(values.getAsString(strings[6]));
                }
                if (values.containsKey(strings[8])) {
                    info.setMaxMemberCount(values.getAsInteger(strings[8]).intValue());
                }
                if (values.containsKey(strings[5])) {
                    info.setGroupType(values.getAsInteger(strings[5]));
                }
                if (values.containsKey(strings[4])) {
                    info.setAvatar(values.getAsString(strings[4]));
                }
                if (values.containsKey(strings[7])) {
                    info.setLevel(values.getAsInteger(strings[7]).intValue());
                }
                if (values.containsKey(strings[9])) {
                    info.setFlag(values.getAsInteger(strings[9]).intValue());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A null info returns false without a DAO call. The cached copy, if any, takes the same
     * withStatus and withNoDisturb choices as the DAO save.
     */
    public final boolean saveGroupInfo(InternalGroupInfo info, boolean withStatus, boolean withNoDisturb) {
        if (info == null || !GroupInfoDao.save(info, withStatus, withNoDisturb)) {
            return false;
        }
        InternalGroupInfo cached = getCached(info.getGroupID());
        if (cached != null) {
            cached.copyFrom(info, withStatus, withNoDisturb);
        }
        return true;
    }

    /**
     * Empties only memory, not the database, so the next getGroupInfo reloads from GroupInfoDao.
     */
    public final void clear() {
        this.groupCache.clear();
    }
}
