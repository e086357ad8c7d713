package cn.zensaro.biz.conversation;

import bolts.Continuation;
import bolts.Task;

/**
 * Whether the new conversation's row was inserted.
 */
final class InsertResultContinuation implements Continuation<Long, Boolean> {

    @Override
    public Boolean then(Task<Long> task) throws Exception {
        return task.getResult() != null && task.getResult() > 0;
    }
}
