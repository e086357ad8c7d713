/*
 * Downloads the ids of the blocked groups and sets the blocked column to 1 for those groups. A
 * failed request stores nothing and hands the callback null.
 */
package cn.zensaro.biz.httptask.task;

import android.content.ContentValues;

import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.List;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.zensaro.biz.conversation.GroupInfoDao;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.zensaro.storage.JsonUtils;

/**
 * Fetches the ids of the groups whose messages are blocked and marks them.
 */
public class GetBlockedGroupsTask extends HttpTask {
    private final RequestCallback<List<Long>> callback;

    public GetBlockedGroupsTask(RequestCallback<List<Long>> callback, boolean sync) {
        super(sync);
        this.callback = callback;
    }

    @Override
    void run() {
        HttpClient.Response response = BizHelper.getHttpClient().get("/blockedgroups");
        List<Long> gids = null;
        if (response.code == 0) {
            gids = JsonUtils.parseString(response.body, new TypeToken<List<Long>>() {
            });
            ContentValues values = new ContentValues();
            values.put("blocked", 1);
            // The set drops repeated ids for the update, while the callback still gets the list as
            // parsed.
            GroupInfoDao.updateGroups(new HashSet<Long>(gids), values);
        }
        BizHelper.notifyCallback(callback, response.code, response.message, gids);
    }
}
