/*
 * Stores one group member: uid, both names, join time, role and blocked state. getDisplayName
 * picks the first non-empty of group nickname, nickname and uid.
 */
package cn.zensaro.biz.chatroom;

import android.text.TextUtils;

import cn.jpush.im.android.api.model.GroupMemberInfo;

/**
 * One member of a group as the library stores it.
 */
public class InternalGroupMemberInfo extends GroupMemberInfo {
    /**
     * Value of type for an ordinary member.
     */
    public static final int TYPE_MEMBER = 0;
    /**
     * Value of type for the owner; replaceOwner switches members between these two values.
     */
    public static final int TYPE_OWNER = 1;

    private long uid;
    private String nickname;
    private String groupNickname;
    private long joinGroupTime;
    private int type;
    private boolean blocked;

    public InternalGroupMemberInfo(long uid, String nickname, String groupNickname, long joinGroupTime,
                                   int type, boolean blocked) {
        this.uid = uid;
        this.nickname = nickname;
        this.groupNickname = groupNickname;
        this.joinGroupTime = joinGroupTime;
        this.type = type;
        this.blocked = blocked;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGroupNickname() {
        return groupNickname;
    }

    public void setGroupNickname(String groupNickname) {
        this.groupNickname = groupNickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /** The member's name in the group, else the user's nickname, else the uid. */
    @Override
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so an empty group nickname falls through.
        if (!TextUtils.isEmpty(groupNickname)) {
            return groupNickname;
        }
        // With group nickname "" and nickname "Bo" this gives "Bo"; with both empty and uid 42 it
        // gives "42".
        return !TextUtils.isEmpty(nickname) ? nickname : String.valueOf(uid);
    }

    @Override
    public long getJoinGroupTime() {
        return joinGroupTime;
    }
}
