/*
 * Static helpers that start user lookups as background GetUserInfoTask runs and adapt their
 * single-user answers to other callback shapes, plus a refresh signal for a user's cached single
 * conversation. The uid overloads build on each other: the list-callback form wraps the plain one,
 * fetchUserInfos starts one lookup per uid and joins the answers under a lock, and the name-list
 * form wraps that join. No state is kept between calls; each join's counters live only in its own
 * call.
 */
package cn.zensaro.biz.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.chatroom.InternalConversation;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;

/**
 * Fetches users from the server for the library's handlers, and tells the app when a user changed.
 */
public final class UserEventNotifier {

    /** Told the uids found for a user name. */
    public abstract static class UserInfoCallback {
        public abstract void gotResult(int status, String desc, List<Long> uids);
    }

    /** Told the user names of fetched uids. */
    public abstract static class ListCallback {
        public abstract void gotResult(int status, String desc, List<String> usernames);
    }

    /** Posts a refresh of the open conversation with the user, if any. */
    public static void notifyChanged(String userName, String appKey, long uid) {
        // When no single conversation is cached for this name and app key, nothing is posted.
        InternalConversation conversation = ConversationManager.getInstance()
                .getCachedConversation(ConversationType.single, userName, appKey);
        if (conversation != null) {
            EventBus.getDefault().post(new ConversationRefreshEvent(conversation,
                    ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED));
        }
    }

    public static void fetchUserInfo(long uid, GetUserInfoCallback callback) {
        // The flags are updateCache true, sync false and notifyChange false: the user is saved
        // with a cache refresh, the request runs in the background, and no refresh event is
        // posted.
        new GetUserInfoTask(uid, callback, true, false, false).execute();
    }

    public static void fetchUserInfo(long uid, final GetUserInfoListCallback callback) {
        fetchUserInfo(uid, new GetUserInfoCallback() {
            @Override
            public void gotResult(int status, String desc, UserInfo info) {
                // A failed lookup hands the list callback null rather than an empty list.
                List<UserInfo> users = info != null ? Collections.singletonList(info) : null;
                BizHelper.notifyCallback(callback, status, desc, users);
            }
        });
    }

    public static void fetchUserInfo(String userName, String appKey, final UserInfoCallback callback) {
        new GetUserInfoTask(userName, appKey, new GetUserInfoCallback() {
            @Override
            public void gotResult(int status, String desc, UserInfo info) {
                // Only the found user's id is passed on, in a one-element list; a failure passes
                // null.
                callback.gotResult(status, desc, info != null ? Collections.singletonList(info.getUserID()) : null);
            }
        }, true, false, false).execute();
    }

    public static void fetchUserInfos(Collection<Long> uids, final GetUserInfoListCallback callback) {
        final List<UserInfo> users = new ArrayList<UserInfo>();
        // One-element arrays let the anonymous callbacks change the counters, which a captured
        // local variable could not.
        final int[] pending = {uids.size()};
        final int[] error = {0};
        // With no uids the callback is told at once with status 0, an empty description and an
        // empty list.
        if (uids.isEmpty()) {
            BizHelper.notifyCallback(callback, 0, "", users);
            return;
        }
        for (long uid : uids) {
            fetchUserInfo(uid, new GetUserInfoCallback() {
                @Override
                public void gotResult(int status, String desc, UserInfo info) {
                    // Answers can arrive on different background threads, so the list, the counter
                    // and the error code are changed under one lock on the list.
                    synchronized (users) {
                        if (info != null) {
                            users.add(info);
                        } else {
                            // Each failure overwrites the status, so the final status is 0 only if
                            // every lookup succeeded and is otherwise that of the last failure to
                            // arrive; e.g. uids 1, 2 and 3 with 2 failing give two users and uid
                            // 2's status.
                            error[0] = status;
                        }
                        // The answer that brings the counter to 0 reports, with its own
                        // description; users are in arrival order, and a uid given twice is
                        // fetched and added twice.
                        if (--pending[0] == 0) {
                            BizHelper.notifyCallback(callback, error[0], desc, users);
                        }
                    }
                }
            });
        }
    }

    public static void fetchUserInfos(List<Long> uids, final ListCallback callback) {
        fetchUserInfos(uids, new GetUserInfoListCallback(false) {
            @Override
            public void gotResult(int status, String desc, List<UserInfo> users) {
                List<String> names = new ArrayList<String>();
                // The joined list handed here is a non-null list even when every lookup failed.
                for (UserInfo user : users) {
                    names.add(user.getUserName());
                }
                callback.gotResult(status, desc, names);
            }
        });
    }
}
