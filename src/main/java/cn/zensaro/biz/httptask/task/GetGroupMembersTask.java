/*
 * Downloads a group's members and hands them to the group cache as a map from uid to member,
 * either replacing the stored members or adding to them. There is no callback, so a failed request
 * just returns.
 */
package cn.zensaro.biz.httptask.task;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.chatroom.InternalGroupMemberInfo;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.zensaro.storage.JsonUtils;

/**
 * Fetches a group's members from the server and stores them, replacing or adding to the stored ones.
 */
public class GetGroupMembersTask extends HttpTask {
    private final long gid;
    private final boolean replace;

    public GetGroupMembersTask(long gid, boolean sync, boolean replace) {
        super(sync);
        this.gid = gid;
        this.replace = replace;
    }

    @Override
    void run() {
        HttpClient.Response response = BizHelper.getHttpClient().get("/groups/" + gid + "/members");
        if (response.code != 0) {
            return;
        }
        List<InternalGroupMemberInfo> list = JsonUtils.parseString(response.body,
                new TypeToken<List<InternalGroupMemberInfo>>() {
                });
        // A LinkedHashMap keeps the server's order; if a uid appears twice, the later entry wins
        // but keeps the first one's position.
        Map<Long, InternalGroupMemberInfo> members = new LinkedHashMap<Long, InternalGroupMemberInfo>();
        for (InternalGroupMemberInfo member : list) {
            members.put(member.getUid(), member);
        }
        // replace picks the cache's update call; otherwise the members go to the add call, leaving
        // other stored members in place.
        if (replace) {
            GroupCache.getInstance().updateMemberMap(gid, members);
        } else {
            GroupCache.getInstance().addMemberMap(gid, members);
        }
    }
}
