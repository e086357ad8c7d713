/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.enums;

/** Kind of a message's content. */
public enum ContentType {
    text, prompt, image, voice, video, file, location, custom, eventNotification, unknown
}
