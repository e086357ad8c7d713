/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.exceptions;

/** Checked exception of the IM API. */
public class JMessageException extends Exception {
}
