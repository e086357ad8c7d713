/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.model;

/** An announcement of a group; pinned ones carry their pin time. */
public class GroupAnnouncement {
    private long groupID;
    private long ctime;
    private long topTime;

    public long getGroupID() {
        return groupID;
    }

    public long getCtime() {
        return ctime;
    }

    public long getTopTime() {
        return topTime;
    }
}
