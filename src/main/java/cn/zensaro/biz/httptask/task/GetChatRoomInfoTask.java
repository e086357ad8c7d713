/*
 * Posts the requested room ids as a JSON array and hands the parsed room details to the callback;
 * nothing is stored here. A non-zero code gives the callback null.
 */
package cn.zensaro.biz.httptask.task;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Set;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.zensaro.biz.chatroom.ChatRoomDetails;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.zensaro.storage.JsonUtils;

/**
 * Fetches chat rooms by id; the callback gets a list of {@link ChatRoomDetails}.
 */
public class GetChatRoomInfoTask extends HttpTask {
    private final Set<Long> roomIds;
    private final RequestCallback callback;

    public GetChatRoomInfoTask(Set<Long> roomIds, RequestCallback callback, boolean sync) {
        super(sync);
        this.roomIds = roomIds;
        this.callback = callback;
    }

    @Override
    void run() {
        // The whole id set goes in one request body, so an empty set still makes a request.
        HttpClient.Response response = BizHelper.getHttpClient().post("/chatrooms", JsonUtils.toJson(roomIds));
        // Rooms come back in the server's order, not in the set's.
        List<ChatRoomDetails> rooms = response.code == 0
                ? JsonUtils.parseString(response.body, new TypeToken<List<ChatRoomDetails>>() {
                })
                : null;
        BizHelper.notifyCallback(callback, response.code, response.message, rooms);
    }
}
