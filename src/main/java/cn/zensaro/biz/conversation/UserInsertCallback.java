/*
 * Follows the insert of a user's row. When the insert yields a row id above zero, it pushes the
 * written values into the user's cached conversation and notifies listeners. It then returns the
 * outcome as a completed task, so the chain can continue.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;

import bolts.Continuation;
import bolts.Task;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.chatroom.TargetInfo;
import cn.zensaro.biz.helper.UserEventNotifier;

/**
 * After a user's row was inserted: refreshes the user's conversation and tells of the change.
 */
final class UserInsertCallback implements Continuation<Long, Task<Boolean>> {
    private final TargetInfo user;
    private final ContentValues values;

    UserInsertCallback(TargetInfo user, ContentValues values) {
        this.user = user;
        this.values = values;
    }

    @Override
    public Task<Boolean> then(Task<Long> task) throws Exception {
        // A null or non-positive row id counts as not inserted, so nothing is refreshed or
        // announced.
        boolean inserted = task.getResult() != null && task.getResult() > 0;
        if (inserted) {
            ConversationManager.getInstance().updateTargetInfo(user.getUserName(), user.getAppKey(), values);
            UserEventNotifier.notifyChanged(user.getUserName(), user.getAppKey(), user.getUserID());
        }
        return Task.forResult(inserted);
    }
}
