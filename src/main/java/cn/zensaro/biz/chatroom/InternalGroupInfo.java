/*
 * Models a group for the library's store and cache: its settings plus an insertion-ordered map of
 * members keyed by uid. Every method that touches members is synchronized on the instance, so
 * member changes and reads do not interleave. addMembers reorders the map through refreshMembers,
 * while setMembers keeps the order it is given. copyFrom copies group settings from another
 * instance but never its id or members.
 */
package cn.zensaro.biz.chatroom;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.zensaro.biz.helper.BizHelper;

/**
 * A group as the library stores and caches it, with its members.
 */
public class InternalGroupInfo extends GroupInfo {
    /** How many member names a default title holds. */
    private static final int TITLE_NAMES = 5;

    private long groupID;
    private String groupName;
    private String groupDescription;
    private int maxMemberCount;
    private Integer groupType;
    private String avatar;
    private int level;
    private int flag;
    private int noDisturb;
    private int blocked;
    /**
     * A LinkedHashMap, so iteration order is the insertion order and refreshMembers can set it by
     * reinserting.
     */
    private Map<Long, InternalGroupMemberInfo> members = new LinkedHashMap<Long, InternalGroupMemberInfo>();

    public InternalGroupInfo(long groupID) {
        this.groupID = groupID;
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setName(String name) {
        this.groupName = name;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setDescription(String description) {
        this.groupDescription = description;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public String getAvatar() {
        return avatar;
    }

    /** Path of the group's avatar on this device. */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public File getAvatarFile() {
        // Null when no path is set; the File is built from the path and not checked for existence.
        return avatar != null ? new File(avatar) : null;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int getNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public int getBlocked() {
        return blocked;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    public synchronized List<InternalGroupMemberInfo> getMembers() {
        // Returns a copy, so callers can iterate it while the members change.
        return new ArrayList<InternalGroupMemberInfo>(members.values());
    }

    public synchronized GroupMemberInfo getMemberInfo(long uid) {
        // Null when the uid is not a member.
        return members.get(uid);
    }

    public synchronized void setMembers(Map<Long, InternalGroupMemberInfo> newMembers) {
        // Builds a new map, so later changes to the caller's map do not reach this group; null
        // leaves the group with no members.
        members = new LinkedHashMap<Long, InternalGroupMemberInfo>();
        if (newMembers != null) {
            members.putAll(newMembers);
        }
    }

    public synchronized void addMembers(Map<Long, InternalGroupMemberInfo> newMembers) {
        // Re-adding a uid replaces its entry; the sort after it puts new and old members in order.
        members.putAll(newMembers);
        refreshMembers();
    }

    public synchronized void removeMembers(Collection<Long> uids) {
        // Uids that are not members are ignored.
        members.keySet().removeAll(uids);
    }

    /** Orders the members by the time they joined. */
    @SuppressWarnings("unchecked")
    public synchronized void refreshMembers() {
        List<InternalGroupMemberInfo> list = new ArrayList<InternalGroupMemberInfo>(members.values());
        // The map is emptied and refilled in sorted order, because a LinkedHashMap holds insertion
        // order and cannot be sorted in place.
        Collections.sort(list, new BizHelper.GroupMemberComparator());
        members.clear();
        for (InternalGroupMemberInfo member : list) {
            members.put(member.getUid(), member);
        }
    }

    public synchronized void replaceOwner(long oldOwner, long newOwner) {
        // Each side is skipped when that uid is not a member; with the same uid for both, the
        // member ends as owner since it is set last.
        InternalGroupMemberInfo old = members.get(oldOwner);
        if (old != null) {
            old.setType(InternalGroupMemberInfo.TYPE_MEMBER);
        }
        InternalGroupMemberInfo owner = members.get(newOwner);
        if (owner != null) {
            owner.setType(InternalGroupMemberInfo.TYPE_OWNER);
        }
    }

    public synchronized void setMemberName(long uid, String name) {
        InternalGroupMemberInfo member = members.get(uid);
        if (member != null) {
            member.setGroupNickname(name);
        }
    }

    public synchronized void updateMemberType(List<Long> uids, int memberType) {
        // Uids that are not members are skipped; the list itself must not be null.
        for (Long uid : uids) {
            InternalGroupMemberInfo member = members.get(uid);
            if (member != null) {
                member.setType(memberType);
            }
        }
    }

    public synchronized void updateMemberSetting(List<Long> uids, boolean block) {
        // Same rule as updateMemberType: absent uids are skipped.
        for (Long uid : uids) {
            InternalGroupMemberInfo member = members.get(uid);
            if (member != null) {
                member.setBlocked(block);
            }
        }
    }

    /** A title for a group without a name: its first members' names, else {@code fallback}. */
    public synchronized String getDefaultTitle(String fallback) {
        List<String> names = new ArrayList<String>();
        for (InternalGroupMemberInfo member : members.values()) {
            // Stops at TITLE_NAMES names; with seven members only the first five in map order are
            // used.
            if (names.size() == TITLE_NAMES) {
                break;
            }
            names.add(member.getDisplayName());
        }
        // Names are joined by a bare comma, e.g. "Ann,Bo,Cy"; a group with no members gets the
        // fallback.
        return names.isEmpty() ? fallback : TextUtils.join(",", names);
    }

    /** Takes the group fields of {@code other}, and its blocked and muted states when asked. */
    public synchronized void copyFrom(InternalGroupInfo other, boolean withStatus, boolean withNoDisturb) {
        // groupID and the member map are not copied.
        groupName = other.groupName;
        groupDescription = other.groupDescription;
        maxMemberCount = other.maxMemberCount;
        groupType = other.groupType;
        avatar = other.avatar;
        level = other.level;
        flag = other.flag;
        if (withStatus) {
            blocked = other.blocked;
        }
        if (withNoDisturb) {
            noDisturb = other.noDisturb;
        }
    }
}
