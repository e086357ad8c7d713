/*
 * Follows the update of a user's row. When the update reports success and the caller asked for a
 * cache refresh, it pushes the written values into the user's cached conversation and notifies
 * listeners. In every case it returns whether the update succeeded.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;

import bolts.Continuation;
import bolts.Task;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.chatroom.TargetInfo;
import cn.zensaro.biz.helper.UserEventNotifier;

/**
 * After a user's row was updated: refreshes the user's conversation (when asked) and tells of the change.
 */
final class UserUpdateCallback implements Continuation<Boolean, Boolean> {
    private final boolean updateCache;
    private final TargetInfo user;
    private final ContentValues values;

    UserUpdateCallback(boolean updateCache, TargetInfo user, ContentValues values) {
        this.updateCache = updateCache;
        this.user = user;
        this.values = values;
    }

    @Override
    public Boolean then(Task<Boolean> task) throws Exception {
        // Boolean.TRUE.equals treats a null result as false without unboxing it.
        boolean updated = Boolean.TRUE.equals(task.getResult());
        if (updated && updateCache) {
            ConversationManager.getInstance().updateTargetInfo(user.getUserName(), user.getAppKey(), values);
            UserEventNotifier.notifyChanged(user.getUserName(), user.getAppKey(), user.getUserID());
        }
        return updated;
    }
}
