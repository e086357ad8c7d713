/*
 * Downloads the friend list, marks every entry as a friend, clears the stored friend marks and
 * saves the list. A failed request leaves storage unchanged and gives the callback null.
 */
package cn.zensaro.biz.httptask.task;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.zensaro.biz.cache.ContactManager;
import cn.zensaro.biz.chatroom.TargetInfo;
import cn.zensaro.biz.conversation.UserDao;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.zensaro.storage.JsonUtils;

/**
 * Fetches the friend list and stores it in place of the stored one.
 */
public class GetFriendListTask extends HttpTask {
    private final GetUserInfoListCallback callback;

    public GetFriendListTask(GetUserInfoListCallback callback, boolean sync) {
        super(sync);
        this.callback = callback;
    }

    @Override
    void run() {
        HttpClient.Response response = BizHelper.getHttpClient().get("/friends");
        List<TargetInfo> friends = null;
        if (response.code == 0) {
            friends = JsonUtils.parseString(response.body, new TypeToken<List<TargetInfo>>() {
            });
            for (TargetInfo friend : friends) {
                // Marking each user before saving makes the stored rows carry the friend flag.
                friend.setFriend(true);
            }
            // Clearing before the save removes the mark from users who are no longer friends on
            // the server.
            ContactManager.getInstance().clearAllFriends();
            UserDao.saveUsers(friends, true, false, false, true);
        }
        BizHelper.notifyCallback(callback, response.code, response.message, friends);
    }
}
