/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

/** A voice message. */
public class VoiceContent extends MediaContent {
    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }
}
