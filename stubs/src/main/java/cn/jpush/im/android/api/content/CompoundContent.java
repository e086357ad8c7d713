/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.Message;

/** Content made of several media parts. */
public abstract class CompoundContent extends MessageContent {
    public abstract boolean isUploadFinished();

    public abstract void autoDownloadWhenMsgReceived(Message message, DownloadCompletionCallback callback);
}
