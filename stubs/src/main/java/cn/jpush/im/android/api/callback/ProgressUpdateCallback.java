/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

/** Callback told of an upload's progress. */
public abstract class ProgressUpdateCallback extends BasicCallback {
}
