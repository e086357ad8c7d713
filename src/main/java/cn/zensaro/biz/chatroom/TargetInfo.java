/*
 * Holds a user's profile, relationship flags and local avatar path for the library's cache.
 * getDisplayName picks a name, and updateFrom copies fields from a newer instance, with the
 * blacklist, no-disturb and friend fields copied only when the caller asks for each group.
 */
package cn.zensaro.biz.chatroom;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * A user as the library stores and caches it: profile, relationship flags and local avatar.
 */
public class TargetInfo extends UserInfo {
    private long userID;
    private String userName;
    private String appKey;
    private String nickname;
    private String notename;
    private String noteText;
    private String signature;
    private String genderText;
    /**
     * Starts as unknown, not null, until a gender is set.
     */
    private Gender gender = Gender.unknown;
    private String birthday;
    private String region;
    private String address;
    private String avatar;
    /**
     * The avatar file on this device, kept apart from avatar, which holds the profile's avatar
     * value.
     */
    private String localAvatarPath;
    private String description;
    private int star;
    private int mTime;
    private int status;
    private int blacklist;
    private int noDisturb;
    private boolean friend;
    private Map userExtras;

    @Override
    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String getNotename() {
        return notename;
    }

    public void setNotename(String notename) {
        this.notename = notename;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGenderText() {
        return genderText;
    }

    public void setGenderText(String genderText) {
        this.genderText = genderText;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLocalAvatarPath(String localAvatarPath) {
        this.localAvatarPath = localAvatarPath;
    }

    /** The avatar downloaded to this device, or null. */
    @Override
    public File getAvatarFile() {
        // Built from localAvatarPath only, never from avatar; null until a local path is set.
        return localAvatarPath != null ? new File(localAvatarPath) : null;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    @Override
    public int getmTime() {
        return mTime;
    }

    public void setMTime(int mTime) {
        this.mTime = mTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    @Override
    public int getNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public void setUserExtras(Map userExtras) {
        this.userExtras = userExtras;
    }

    /** Note name (when asked for and set), else nickname, else user name. */
    public String getDisplayName(boolean withNotename) {
        // With withNotename false the note name is ignored even when set.
        if (withNotename && !TextUtils.isEmpty(notename)) {
            return notename;
        }
        // With nickname "" and user name "amy" this gives "amy"; with both unset it returns null.
        return !TextUtils.isEmpty(nickname) ? nickname : userName;
    }

    /** Takes the profile of {@code other}, and the flags asked for. */
    public void updateFrom(TargetInfo other, boolean withBlacklist, boolean withNoDisturb, boolean withFriend) {
        // userID, userName, appKey, localAvatarPath, status and userExtras are never copied.
        nickname = other.nickname;
        signature = other.signature;
        genderText = other.genderText;
        gender = other.gender;
        birthday = other.birthday;
        region = other.region;
        address = other.address;
        avatar = other.avatar;
        description = other.description;
        star = other.star;
        mTime = other.mTime;
        if (withBlacklist) {
            blacklist = other.blacklist;
        }
        if (withNoDisturb) {
            noDisturb = other.noDisturb;
        }
        // Note name and note text travel with the friend flag, so they change only when withFriend
        // is true.
        if (withFriend) {
            friend = other.friend;
            notename = other.notename;
            noteText = other.noteText;
        }
    }
}
