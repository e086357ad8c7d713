/*
 * Downloads one group's info, saves it to the group cache and, when asked, fetches the group's
 * members too. The callback gets the parsed info, or null after a failed request.
 */
package cn.zensaro.biz.httptask.task;

import cn.jpush.im.api.BasicCallback;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.zensaro.storage.JsonUtils;

/**
 * Fetches a group's information from the server and stores it (and then its members when asked).
 */
public class GetGroupInfoTask extends HttpTask {
    private final long gid;
    private final BasicCallback callback;
    private final boolean withMembers;

    public GetGroupInfoTask(long gid, BasicCallback callback, boolean sync, boolean withMembers) {
        super(sync);
        this.gid = gid;
        this.callback = callback;
        this.withMembers = withMembers;
    }

    @Override
    void run() {
        HttpClient.Response response = BizHelper.getHttpClient().get("/groups/" + gid);
        InternalGroupInfo info = null;
        if (response.code == 0) {
            info = JsonUtils.parseStringAs(response.body, InternalGroupInfo.class);
            GroupCache.getInstance().saveGroupInfo(info, true, true);
            if (withMembers) {
                // The member fetch runs synchronously inside this task, so members are stored
                // before the callback below is told; a failed member fetch is silent and the
                // callback still reports this request's result.
                new GetGroupMembersTask(gid, true, true).execute();
            }
        }
        BizHelper.notifyCallback(callback, response.code, response.message, info);
    }
}
