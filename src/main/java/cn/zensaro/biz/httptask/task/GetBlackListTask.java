/*
 * Downloads the blacklist, sorts the entries with the helper's comparator, marks each entry's user
 * as blacklisted and replaces the stored blacklist with them. On a non-zero response code nothing
 * is stored and the callback gets a null list.
 */
package cn.zensaro.biz.httptask.task;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.zensaro.biz.cache.ContactManager;
import cn.zensaro.biz.chatroom.TargetInfo;
import cn.zensaro.biz.conversation.UserDao;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.zensaro.storage.JsonUtils;

/**
 * Fetches the blacklist (newest first) and stores it in place of the stored one.
 */
public class GetBlackListTask extends HttpTask {
    private final GetUserInfoListCallback callback;

    public GetBlackListTask(GetUserInfoListCallback callback, boolean sync) {
        super(sync);
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    void run() {
        HttpClient.Response response = BizHelper.getHttpClient().get("/blacklist");
        List<TargetInfo> users = null;
        if (response.code == 0) {
            List<JsonModels.BlacklistEntity> entries = JsonUtils.parseString(response.body,
                    new TypeToken<List<JsonModels.BlacklistEntity>>() {
                    });
            // Sorting before the loop fixes the order of both the saved users and the list handed
            // to the callback.
            Collections.sort(entries, new BizHelper.BlacklistComparator());
            users = new ArrayList<TargetInfo>();
            for (JsonModels.BlacklistEntity entry : entries) {
                // Each user is marked before saving so that the stored row records the blacklist.
                entry.userInfo.setBlacklist(1);
                users.add(entry.userInfo);
            }
            // Clearing first drops the mark from users no longer on the server's list; the save
            // then writes the current ones.
            ContactManager.getInstance().clearAllBlacklist();
            UserDao.saveUsers(users, true, true, false, false);
        }
        BizHelper.notifyCallback(callback, response.code, response.message, users);
    }
}
