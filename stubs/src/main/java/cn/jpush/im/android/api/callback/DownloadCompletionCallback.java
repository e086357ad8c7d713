/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.callback;

import java.io.File;

import cn.jpush.im.api.BasicCallback;

/** Callback receiving a downloaded file. */
public abstract class DownloadCompletionCallback extends BasicCallback {
    public DownloadCompletionCallback(boolean runInUIThread) {
        super(runInUIThread);
    }

    public abstract void onComplete(int responseCode, String responseMessage, File file);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        onComplete(responseCode, responseMessage, null);
    }

    @Override
    public void gotResult(int responseCode, String responseMessage, Object... result) {
        onComplete(responseCode, responseMessage, result.length > 0 ? (File) result[0] : null);
    }
}
