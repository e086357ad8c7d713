/*
 * Holds chat-room details created from a room id and filled in later from server data, and
 * resolves the room owner's user info. copyFrom copies the listed fields, not roomID, from fetched
 * details, which lets ChatRoomConversation update its cached object in place. getOwnerInfo takes
 * one of two paths: while ownerUID is 0 it first fetches the room to learn the owner, caches that
 * id and then requests the user; otherwise it asks UserEventNotifier for the known owner directly.
 */
package cn.zensaro.biz.chatroom;

import cn.zensaro.biz.httptask.task.GetChatRoomInfoTask;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.helper.UserEventNotifier;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.Collections;
import java.util.List;

/**
 * Description: 聊天室详情
 */
public class ChatRoomDetails extends ChatRoomInfo {

    /**
     * Log tag passed to the initialization check, decoded once at class load with this class's own
     * key cycle.
     */
    private static final String logTag = decode("");

    /**
     * Only roomID is set; other fields keep their defaults, so ownerUID starts at 0 until copyFrom
     * or getOwnerInfo fills it.
     */
    public ChatRoomDetails(long chatroomID) {
        roomID = chatroomID;
    }

    /**
     * roomID is left untouched, so this object keeps the id it was built with.
     */
    final void copyFrom(ChatRoomDetails other) {
        name = other.name;
        appkey = other.appkey;
        ownerUID = other.ownerUID;
        maxMemberCount = other.maxMemberCount;
        desc = other.desc;
        totalMemberCount = other.totalMemberCount;
        createTime = other.createTime;
    }

    public final void setName(String chatRoomName) {
        name = chatRoomName;
    }

    @Override
    public void getOwnerInfo(final GetUserInfoCallback callback) {
        // When the check fails the method returns without making any request.
        if (!BizHelper.checkInitializedWithCallback(logTag, callback)) {
            return;
        }

        // An ownerUID of 0 means the owner is not known yet, so the room is fetched first.
        if (0L == ownerUID) {
            GetChatRoomInfoTask task = new GetChatRoomInfoTask(Collections.singleton(roomID),
                    new RequestCallback() {
                        @Override
                        public final void gotResult(int i, String s, Object o) {
                            List<ChatRoomDetails> details = (List<ChatRoomDetails>) o;
                            if (null != details && details.size() > 0) {
                                ChatRoomDetails chatRoomDetails = details.get(0);
                                // Caching the owner id sends later calls down the direct branch
                                // below.
                                ownerUID = chatRoomDetails.ownerUID;
                                // 真正获取身份任务
                                new GetUserInfoTask(chatRoomDetails.ownerUID, callback, true, false, false).execute();
                            } else {
                                // The request's code and message are forwarded unchanged when no
                                // details came back.
                                BizHelper.notifyCallback(callback, i, s);
                            }
                        }
                    }, false);

            task.execute();
        } else {
            UserEventNotifier.fetchUserInfo(ownerUID, new GetUserInfoListCallback() {
                @Override
                public final void gotResult(int status, String desc, List<UserInfo> userInfoList) {
                    // A null or empty list yields a null UserInfo, with status and description
                    // passed through.
                    UserInfo userInfo = userInfoList != null && !userInfoList.isEmpty() ?
                            userInfoList.get(0) : null;
                    BizHelper.notifyCallback(callback, status, desc, userInfo);
                }
            });
        }

    }

    // 按字符位置异或解码，第一个字符总会被处理
    static private String decode(String encoded) {
        // Same position-based XOR scheme with keys 33, 27, 33, 125 and 109, so position 3 uses
        // 125.
        char[] chars = encoded.toCharArray();
        int i1 = 0;
        do {
            char c = chars[i1];
            switch (i1 % 5) {
                case 0:
                    c ^= 33;
                    break;
                case 1:
                    c ^= 27;
                    break;
                case 2:
                    c ^= 33;
                    break;
                case 3:
                    c ^= 125;
                    break;
                default:
                    c ^= 109;
            }
            chars[i1] = c;
        } while (++i1 < chars.length);
        return new String(chars).intern();
    }
}
