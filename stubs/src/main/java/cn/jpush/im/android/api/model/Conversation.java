/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.model;

/** A conversation with a user, a group or a chat room. */
public abstract class Conversation {
    public abstract String getTitle();

    public abstract String getTargetId();
}
