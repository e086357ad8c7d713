/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.model;

/** One member of a group. */
public abstract class GroupMemberInfo {
    public abstract String getDisplayName();

    public abstract long getJoinGroupTime();
}
