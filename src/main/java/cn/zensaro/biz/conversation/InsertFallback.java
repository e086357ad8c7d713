package cn.zensaro.biz.conversation;

import bolts.Continuation;
import bolts.Task;

/**
 * The result of a user save whose insert step ran: false when the insert failed or gave no result.
 */
final class InsertFallback implements Continuation<Boolean, Boolean> {

    @Override
    public Boolean then(Task<Boolean> task) throws Exception {
        return Boolean.TRUE.equals(task.getResult());
    }
}
