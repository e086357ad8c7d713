/*
 * Turns a count query's cursor into whether it found at least one match, closing the cursor; a
 * null cursor or an empty result reads as false.
 */
package cn.zensaro.biz.conversation;

import android.database.Cursor;

import bolts.Continuation;
import bolts.Task;

/**
 * Whether a user count query found the user.
 */
final class UserExistsCallback implements Continuation<Cursor, Boolean> {
    @Override
    public Boolean then(Task<Cursor> task) throws Exception {
        Cursor cursor = task.getResult();
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
