/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.event;

import java.util.List;

/** A request to join a group was approved. */
public class GroupApprovedNotificationEvent {
    private final boolean approved;
    private final long approveEventId;
    private final long gid;
    private final long operator;
    private final List<Long> approvedUsers;

    public GroupApprovedNotificationEvent(boolean approved, long approveEventId, long gid, long operator,
                                          List<Long> approvedUsers) {
        this.approved = approved;
        this.approveEventId = approveEventId;
        this.gid = gid;
        this.operator = operator;
        this.approvedUsers = approvedUsers;
    }
}
