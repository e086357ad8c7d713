/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.model;

/** A group of users. */
public abstract class GroupInfo {
    public abstract int getNoDisturb();
}
