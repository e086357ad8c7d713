/*
 * Downloads the muted users and group ids, marks the users as muted, clears the stored muted
 * marks, saves the users and sets no_disturb to 1 for the listed groups. There is no callback; a
 * failed request just returns.
 */
package cn.zensaro.biz.httptask.task;

import android.content.ContentValues;

import java.util.HashSet;
import java.util.List;

import cn.zensaro.biz.cache.ContactManager;
import cn.zensaro.biz.chatroom.TargetInfo;
import cn.zensaro.biz.conversation.GroupInfoDao;
import cn.zensaro.biz.conversation.UserDao;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.zensaro.storage.JsonUtils;

/**
 * Fetches the muted users and groups and stores them in place of the stored ones.
 */
public class GetNoDisturbListTask extends HttpTask {

    /** The server's answer. */
    static class NoDisturbList {
        /**
         * Filled from the response body: users are full user records, groups only ids.
         */
        List<TargetInfo> users;
        List<Long> groups;
    }

    public GetNoDisturbListTask(boolean sync) {
        super(sync);
    }

    @Override
    void run() {
        HttpClient.Response response = BizHelper.getHttpClient().get("/nodisturb");
        if (response.code != 0) {
            return;
        }
        NoDisturbList list = JsonUtils.parseStringAs(response.body, NoDisturbList.class);
        for (TargetInfo user : list.users) {
            user.setNoDisturb(1);
        }
        // Clearing runs after marking and before the save, so only users in this answer end up
        // muted.
        ContactManager.getInstance().clearAllNoDisturb();
        UserDao.saveUsers(list.users, true, false, true, false);
        ContentValues values = new ContentValues();
        values.put("no_disturb", 1);
        GroupInfoDao.updateGroups(new HashSet<Long>(list.groups), values);
    }
}
