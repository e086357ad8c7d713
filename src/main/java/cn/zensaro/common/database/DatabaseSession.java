/*
 * Wraps one SQLiteDatabase with pass-through query, insert, update, delete and transaction calls,
 * plus async variants that chain onto a caller's bolts Task. The async forms all run on one shared
 * single-thread executor, so async work from every session runs one step at a time. Each session
 * takes its id from a process-wide counter.
 */
package cn.zensaro.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import bolts.Continuation;
import bolts.Task;

/**
 * One open database: single SQL operations, their async forms (run on {@link #executor} after
 * the given task) and transactions.
 */
public class DatabaseSession {
    /** Runs every async database operation, one at a time. */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    /** Delivers the results of async transactions. */
    public static final Executor callbackExecutor = Task.BACKGROUND_EXECUTOR;

    /**
     * Shared counter: incrementAndGet gives the first session id 1, the next 2 and so on, so no
     * two sessions in the process share an id.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    private final SQLiteDatabase db;
    private final int id = ids.incrementAndGet();

    public DatabaseSession(SQLiteDatabase db) {
        this.db = db;
    }

    public int getId() {
        return id;
    }

    public void beginTransaction() {
        // Pair with endTransaction and call setTransactionSuccessful in between to commit; ending
        // without it rolls the work back.
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having) {
        // orderBy is passed as null, so rows come back in no guaranteed order.
        return db.query(table, columns, selection, selectionArgs, groupBy, having, null);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    /** Runs a raw query after {@code after}. */
    public <T> Task<Cursor> queryAsync(Task<T> after, final String sql, final String[] selectionArgs) {
        // continueWith runs the query whether after succeeded, failed or was cancelled, and an
        // exception thrown inside becomes the error of the returned task.
        return after.continueWith(new Continuation<T, Cursor>() {
            @Override
            public Cursor then(Task<T> task) {
                return rawQuery(sql, selectionArgs);
            }
        }, executor);
    }

    public long insert(String table, ContentValues values, int conflictAlgorithm) {
        // Returns the new row id, or -1 on error or when the conflict algorithm ignores the row.
        return db.insertWithOnConflict(table, null, values, conflictAlgorithm);
    }

    public <T> Task<Long> insertAsync(Task<T> after, final String table, final ContentValues values) {
        return after.continueWith(new Continuation<T, Long>() {
            @Override
            public Long then(Task<T> task) {
                // Uses db.insert with its default conflict handling, so this async form takes no
                // conflict algorithm.
                return db.insert(table, null, values);
            }
        }, executor);
    }

    public void execSql(String sql) {
        db.execSQL(sql);
    }

    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // True when at least one row changed; zero matched rows gives false.
        return db.update(table, values, whereClause, whereArgs) > 0;
    }

    public <T> Task<Boolean> updateAsync(Task<T> after, final String table, final ContentValues values,
                                     final String whereClause, final String[] whereArgs) {
        return after.continueWith(new Continuation<T, Boolean>() {
            @Override
            public Boolean then(Task<T> task) {
                return update(table, values, whereClause, whereArgs);
            }
        }, executor);
    }

    public boolean delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs) > 0;
    }
}
