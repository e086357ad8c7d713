/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

/** Callback receiving one result of type T. */
public abstract class RequestCallback<T> extends BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage, T result);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, (T) null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void gotResult(int responseCode, String responseMessage, Object... result) {
        gotResult(responseCode, responseMessage, result.length > 0 ? (T) result[0] : null);
    }
}
