package cn.zensaro.biz.chatroom;

/**
 * The state row of a group: its status, whether it is muted, and when it last changed.
 */
public class GroupRecord {
    private final long groupID;
    private final int status;
    private final boolean noDisturb;
    private final long mtime;

    /**
     * All fields are final; a changed group state needs a new record.
     */
    public GroupRecord(long groupID, int status, boolean noDisturb, long mtime) {
        this.groupID = groupID;
        this.status = status;
        this.noDisturb = noDisturb;
        this.mtime = mtime;
    }

    public long getGroupID() {
        return groupID;
    }

    public int getStatus() {
        return status;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public long getMtime() {
        return mtime;
    }
}
