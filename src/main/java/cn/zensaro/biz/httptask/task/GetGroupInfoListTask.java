/*
 * Sends the ids of a batch map in one request, fills each matching entity with the group info the
 * server returns and saves that info to the group cache. The callback gets the same map it was
 * built with, whether or not the request succeeded.
 */
package cn.zensaro.biz.httptask.task;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.zensaro.storage.JsonUtils;

/**
 * Fetches several groups' information in one request and stores it.
 */
public class GetGroupInfoListTask extends HttpTask {
    private final long sessionId;
    /**
     * Keyed by group id; its key set is the request body and its entities are filled in place.
     */
    private final Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups;
    private final GetGroupInfoInBatchCallback callback;

    /** Told the result, with the groups' entities filled in. */
    public abstract static class GetGroupInfoInBatchCallback {
        public abstract void gotResult(int status, String desc, Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups);
    }

    public GetGroupInfoListTask(long sessionId, Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups,
                                GetGroupInfoInBatchCallback callback, boolean sync) {
        super(sync);
        this.sessionId = sessionId;
        this.groups = groups;
        this.callback = callback;
    }

    @Override
    void run() {
        // The session id is sent in the query string.
        HttpClient.Response response = BizHelper.getHttpClient().post("/groups/batch?session=" + sessionId,
                JsonUtils.toJson(groups.keySet()));
        if (response.code == 0) {
            List<InternalGroupInfo> infos = JsonUtils.parseString(response.body,
                    new TypeToken<List<InternalGroupInfo>>() {
                    });
            for (InternalGroupInfo info : infos) {
                GetGroupInfoListTaskMng.GroupEntity entity = groups.get(info.getGroupID());
                // Answers for ids not in the map are skipped and not cached; entities with no
                // answer keep their previous info.
                if (entity != null) {
                    entity.info = info;
                    GroupCache.getInstance().saveGroupInfo(info, false, false);
                }
            }
        }
        // Called directly rather than through the helper, so the callback must not be null; on
        // failure it gets the unchanged map with the error code.
        callback.gotResult(response.code, response.message, groups);
    }
}
