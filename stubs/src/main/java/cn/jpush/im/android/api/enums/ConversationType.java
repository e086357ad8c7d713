/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.enums;

/** Kind of a conversation's target. */
public enum ConversationType {
    single, group, chatroom
}
