/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.enums;

/** Send and receive states of a message. */
public enum MessageStatus {
    created, send_going, send_success, send_fail, send_cancelled, receive_success, receive_fail
}
