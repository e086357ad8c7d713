/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;

/** One chat message. */
public abstract class Message {
    public abstract ContentType getContentType();

    public abstract MessageContent getContent();

    public abstract long getCreateTime();

    public abstract ConversationType getTargetType();
}
