/*
 * Wraps single database calls and transactions on the session from DatabaseProvider, so that each
 * operation first passes BizHelper.checkInitialized and turns any exception into a default result
 * (null, 0 or false) instead of throwing. runInTransaction runs a TransactionCallback between
 * beginTransaction and endTransaction on one session. runInTransactionAsync runs that same path on
 * DatabaseSession.executor and delivers it on DatabaseSession.callbackExecutor. The log and check
 * labels come from two string tables that are decoded once, when the class loads.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;
import android.database.Cursor;

import bolts.Continuation;
import bolts.Task;
import cn.zensaro.common.log.Logger;
import cn.zensaro.biz.ClientHolder;
import cn.zensaro.biz.storage.DatabaseProvider;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.common.database.DatabaseSession;
import cn.jpush.im.android.api.exceptions.JMessageException;

import java.util.concurrent.Callable;

/**
 * Helper class for some simple database operation, SQL based operation
 * should put in DatabaseSession directly.
 * These operations make it safe and convenient to execute a single database operation.
 * For muti operations, especially write related ones.
 * You'd better use {@link #runInTransaction(TransactionCallback)} to execute them in one transaction.
 */
public final class SafeDatabase {

    /**
     * Sixteen labels decoded at class load. runInTransaction uses entry 3 as its log tag and other
     * entries as message parts, while the single operations pass an entry, often joined with the
     * table name, to checkInitialized.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /** Strings used by the task of {@link #runInTransactionAsync(TransactionCallback)}. */
    private static final String[] TASK_STRINGS = {
            decodeTaskString(""),
            decodeTaskString("")
    };

    /**
     * Decodes a stored string by XOR-ing each char with a five-value cycling key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            // The key cycles every five chars, so index 7 takes 7 % 5 = 2 and is XOR-ed with 108.
            // Applying the same XOR again restores the input.
            switch (index % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Same decoding as {@link #decode(String)}, with the key of the async transaction task.
     */
    private static String decodeTaskString(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            // Same cycle as decode but with its own keys, so index 7 here is XOR-ed with 84.
            switch (index % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Run async transaction
     * @param callback callback which contains logic run in transaction.
     * @return Task
     */
    public static <T> Task<T> runInTransactionAsync(final TransactionCallback<T> callback) {
        // The transaction body runs on DatabaseSession.executor, off the caller's thread, and the
        // log line records which thread took it.
        return Task.call(new Callable<T>() {
            @Override
            public final T call() {
                Logger.i(TASK_STRINGS[0], TASK_STRINGS[1] + Thread.currentThread().getName());
                // Because runInTransaction catches exceptions from the callback, a failed
                // transaction usually surfaces as a null result rather than a faulted task.
                return runInTransaction(callback);
            }
        }, DatabaseSession.executor).continueWithTask(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                return task;
            }
        }, DatabaseSession.callbackExecutor);
    }

    /**
     * Run sync transaction.
     */
    public static <T> T runInTransaction(TransactionCallback<T> callback) {
        T result = null;
        // If checkInitialized fails, no session is opened and null is returned.
        if (BizHelper.checkInitialized(STRINGS[2])) {
            DatabaseSession session = null;
            try {
                // If getting the session throws, session stays null and the finally block skips
                // endTransaction.
                session = DatabaseProvider.getInstance(ClientHolder.context).getSession();
                Logger.d(STRINGS[3], STRINGS[9]
                        + Thread.currentThread().getName() + STRINGS[7]
                        + session.getId());
                session.beginTransaction();
                Logger.d(STRINGS[3], STRINGS[6]
                        + Thread.currentThread().getName() + STRINGS[7]
                        + session.getId());
                // The callback gets this same session, so all its reads and writes share this
                // transaction.
                result = callback.execInTransaction(session);
                Logger.d(STRINGS[3], STRINGS[4]
                        + Thread.currentThread().getName() + STRINGS[7]
                        + session.getId());
                // Reached only if the callback returns normally. If it throws, the transaction is
                // ended without this mark.
                session.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is logged at debug level and swallowed, so callers see null and
                // cannot tell it apart from a callback that returned null.
                Logger.d(STRINGS[3], STRINGS[5] + e.getMessage());
            } finally {
                if (session != null) {
                    Logger.d(STRINGS[3], STRINGS[8]
                            + Thread.currentThread().getName() + STRINGS[7]
                            + session.getId());
                    // Runs on both the success and the failure paths, so the transaction begun
                    // above is ended either way.
                    session.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * Unit of work for runInTransaction. Its return value becomes the transaction's result, and a
     * JMessageException it throws leaves the transaction unmarked and the result null.
     */
    public interface TransactionCallback<T> {
        T execInTransaction(DatabaseSession session) throws JMessageException;
    }

    /**
     * About sql query operation, see {@link android.database.sqlite.SQLiteDatabase}.
     */

    /**
     * SQL query.
     * See {@link android.database.sqlite.SQLiteDatabase#query(String, String[], String, String[], String, String, String)}.
     * But there's lack of @param limit.
     */
    protected static Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having) {
        Cursor cursor = null;
        // The label combines an entry with the table name. On a failed check or an exception the
        // caller gets null, so it must null-check and close any cursor it receives.
        if (BizHelper.checkInitialized(STRINGS[11] + table)) {
            try {
                cursor = DatabaseProvider.getInstance(ClientHolder.context).getSession().query(table, columns, selection, selectionArgs, groupBy, having);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    /**
     * SQL async query.
     */
    protected static Task<Cursor> queryAsync(String table, String[] columns) {
        Task<Cursor> task;
        if (!BizHelper.checkInitialized(STRINGS[1])) {
            // An uninitialized state yields an already-completed task holding a null cursor
            // instead of a failure.
            task = Task.forResult(null);
        } else {
            try {
                // A completed null task is handed to the session as the first argument of its
                // async call. An exception thrown while obtaining the session becomes a completed
                // null task below.
                task = DatabaseProvider.getInstance(ClientHolder.context).getSession().queryAsync(Task.forResult(null), table, columns);
            } catch (Exception e) {
                e.printStackTrace();
                task = Task.forResult(null);
            }
        }

        return task;
    }

    /**
     * Raw sql query, this sql can be any query sql.
     */
    protected static Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        if (BizHelper.checkInitialized(STRINGS[1])) {
            try {
                // selectionArgs fill the sql's placeholders, and null comes back on any failure.
                cursor = DatabaseProvider.getInstance(ClientHolder.context).getSession().rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    /**
     * About sql insert operation, see {@link android.database.sqlite.SQLiteDatabase}.
     */

    /**
     * Sql insert.
     */
    protected static long insert(String table, ContentValues values, int conflictAlgorithm) {
        // 0 is returned when the check fails or the insert throws.
        long ret = 0;
        if (BizHelper.checkInitialized(STRINGS[14] + table)) {
            try {
                ret = DatabaseProvider.getInstance(ClientHolder.context).getSession().insert(table, values, conflictAlgorithm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Sql async insert.
     */
    protected static Task<Long> insertAsync(String table, ContentValues values) {
        Task<Long> task;
        if (!BizHelper.checkInitialized(STRINGS[10] + table)) {
            // Failures become a completed task holding 0, mirroring insert.
            task = Task.forResult(0l);
        } else {
            try {
                task = DatabaseProvider.getInstance(ClientHolder.context).getSession().insertAsync(Task.forResult(null), table, values);
            } catch (Exception e) {
                e.printStackTrace();
                task = Task.forResult(0l);
            }
        }
        return task;
    }

    /**
     * About sql exec, see {@link android.database.sqlite.SQLiteDatabase}.
     */

    /**
     * Sql execute.
     */
    protected static void execSQL(String sql) {
        // Nothing is returned, so a failed statement shows only through the printed stack trace.
        if (BizHelper.checkInitialized(STRINGS[13])) {
            try {
                DatabaseProvider.getInstance(ClientHolder.context).getSession().execSql(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * About sql update operation, see {@link android.database.sqlite.SQLiteDatabase}.
     */

    /**
     * Sql update.
     */
    public static boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Unlike the other single operations, update is public. false covers both a failed check
        // and a thrown exception.
        boolean ret = false;
        if (BizHelper.checkInitialized(STRINGS[12] + table)) {
            try {
                ret = DatabaseProvider.getInstance(ClientHolder.context).getSession().update(table, values, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Sql async update.
     */
    protected static Task<Boolean> updateAsync(String table, ContentValues values, String whereClause, String[] whereArgs) {
        Task<Boolean> task;
        // Failures become a completed task holding false, mirroring update.
        if (!BizHelper.checkInitialized(STRINGS[0] + table)) {
            task = Task.forResult(false);
        } else {
            try {
                task = DatabaseProvider.getInstance(ClientHolder.context).getSession().updateAsync(Task.forResult(null),
                        table, values, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                task = Task.forResult(false);
            }
        }
        return task;
    }


    /**
     * About sql delete operation, see {@link android.database.sqlite.SQLiteDatabase}.
     */

    /**
     * Sql delete.
     */
    protected static boolean delete(String table, String whereClause, String[] whereArgs) {
        // false covers a failed check or a thrown exception, as well as whatever the session
        // itself reports.
        boolean ret = false;
        if (BizHelper.checkInitialized(STRINGS[15] + table)) {
            try {
                ret = DatabaseProvider.getInstance(ClientHolder.context).getSession().delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
