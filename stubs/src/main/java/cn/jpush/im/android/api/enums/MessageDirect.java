/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.enums;

/** Whether a message was sent or received. */
public enum MessageDirect {
    send, receive
}
