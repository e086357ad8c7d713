/*
 * Fetches one user, by uid or by user name and app key, saves it and hands it to the callback. The
 * two constructors differ only in the request path they build; run sends it, stores the answer
 * with the given cache flag and, when notifyChange is set, asks the notifier to post a refresh of
 * the user's cached single conversation.
 */
package cn.zensaro.biz.httptask.task;

import android.net.Uri;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.zensaro.biz.chatroom.TargetInfo;
import cn.zensaro.biz.conversation.UserDao;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.helper.UserEventNotifier;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.zensaro.storage.JsonUtils;

/**
 * Fetches a user from the server, stores it and hands it to the callback.
 */
public class GetUserInfoTask extends HttpTask {
    /**
     * Built once in the constructor and sent unchanged by run.
     */
    private final String path;
    private final GetUserInfoCallback callback;
    private final boolean updateCache;
    private final boolean notifyChange;

    /**
     * @param updateCache  also refresh the user's cached conversation
     * @param notifyChange tell the user's conversation that its target changed
     */
    public GetUserInfoTask(long uid, GetUserInfoCallback callback, boolean updateCache, boolean sync,
                           boolean notifyChange) {
        super(sync);
        this.path = "/users/" + uid;
        this.callback = callback;
        this.updateCache = updateCache;
        this.notifyChange = notifyChange;
    }

    public GetUserInfoTask(String userName, String appKey, GetUserInfoCallback callback, boolean updateCache,
                           boolean sync, boolean notifyChange) {
        super(sync);
        // Both values are percent-encoded so that spaces, '&' or '=' can't break the query; e.g.
        // the user name "a b" becomes "a%20b".
        this.path = "/users?username=" + Uri.encode(userName) + "&appkey=" + Uri.encode(appKey);
        this.callback = callback;
        this.updateCache = updateCache;
        this.notifyChange = notifyChange;
    }

    @Override
    void run() {
        HttpClient.Response response = BizHelper.getHttpClient().get(path);
        TargetInfo user = null;
        if (response.code == 0) {
            user = JsonUtils.parseStringAs(response.body, TargetInfo.class);
            // Only updateCache is passed through; the other three flags are fixed to false.
            UserDao.saveOrUpdateUser(user, updateCache, false, false, false);
            if (notifyChange) {
                // Posted after the save, so the stored user is already current when the event goes
                // out.
                UserEventNotifier.notifyChanged(user.getUserName(), user.getAppKey(), user.getUserID());
            }
        }
        // On failure the callback gets null along with the server's code and message.
        BizHelper.notifyCallback(callback, response.code, response.message, user);
    }
}
