package cn.zensaro.biz.conversation;

import android.database.Cursor;

import bolts.Continuation;
import bolts.Task;

/**
 * Reads the count of a count query's cursor.
 */
final class CursorCountContinuation implements Continuation<Cursor, Integer> {
    @Override
    public Integer then(Task<Cursor> task) throws Exception {
        return ConversationStore.readCount(task.getResult());
    }
}
