package cn.zensaro.biz.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import bolts.Task;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.zensaro.biz.sync.proto.EventProto;
import cn.zensaro.common.database.DatabaseSession;

/**
 * Stored sets of ids under a key (the ids of handled events, per group or for the account),
 * each id with its date; a set is trimmed to its newest {@link #KEEP} ids.
 */
public final class IdSetStore {
    static final String TABLE = "im_id_sets";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (set_key TEXT, id INTEGER, date INTEGER, PRIMARY KEY (set_key, id))";
    private static final int KEEP = 200;

    /** The ids under {@code key}, oldest first. */
    public static Set<Long> loadIds(String key) {
        Set<Long> ids = new LinkedHashSet<Long>();
        Cursor cursor = SafeDatabase.query(TABLE, new String[]{"id"}, "set_key=?", new String[]{key},
                null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        return ids;
    }

    public static Task<Long> saveId(long id, long date, String key) {
        return SafeDatabase.insertAsync(TABLE, toValues(key, id, date));
    }

    /** Stores the ids of the given events under {@code key}. */
    public static Task<Void> saveEntries(final Collection<EventProto.Event> events, final String key, long gid) {
        return SafeDatabase.runInTransactionAsync(new SafeDatabase.TransactionCallback<Void>() {
            @Override
            public Void execInTransaction(DatabaseSession session) throws JMessageException {
                for (EventProto.Event event : events) {
                    session.insert(TABLE, toValues(key, event.getEventId(), event.getCTime()),
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
                return null;
            }
        });
    }

    /** Drops all but the newest ids under {@code key}. */
    public static void sync(String key) {
        SafeDatabase.delete(TABLE, "set_key=? AND id NOT IN (SELECT id FROM " + TABLE
                + " WHERE set_key=? ORDER BY date DESC LIMIT " + KEEP + ")", new String[]{key, key});
    }

    private static ContentValues toValues(String key, long id, long date) {
        ContentValues values = new ContentValues();
        values.put("set_key", key);
        values.put("id", id);
        values.put("date", date);
        return values;
    }
}
