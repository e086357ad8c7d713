package cn.zensaro.biz.conversation;

import bolts.Continuation;
import bolts.Task;
import cn.zensaro.common.log.Logger;

/**
 * Whether the new conversation's row was inserted.
 */
final class InsertResultContinuation implements Continuation<Long, Boolean> {
    private static final String TAG = InsertResultContinuation.class.getSimpleName();
    private final ConversationSaveContinuation save;

    InsertResultContinuation(ConversationSaveContinuation save) {
        this.save = save;
    }

    @Override
    public Boolean then(Task<Long> task) throws Exception {
        boolean inserted = task.getResult() != null && task.getResult() > 0;
        Logger.d(TAG, "inserted " + inserted + ": " + save.conversation);
        return inserted;
    }
}
