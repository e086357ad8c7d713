/*
 * Lazily opens one SQLite helper for the library's database file and one DatabaseSession over its
 * writable database. When the file is first created, onCreate runs the table SQL of the group,
 * announcement, member and id-set stores.
 */
package cn.zensaro.biz.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zensaro.biz.conversation.IdSetStore;
import cn.zensaro.biz.conversation.GroupDao;
import cn.zensaro.biz.conversation.GroupMemberDao;
import cn.zensaro.common.database.DatabaseSession;

/**
 * The library's SQLite database and the session over it. The tables whose names are in the
 * library's string tables are created by their own classes' SQL.
 */
public final class DatabaseProvider extends SQLiteOpenHelper {
    private static final String NAME = "im_local.db";
    private static DatabaseProvider instance;

    private DatabaseSession session;

    private DatabaseProvider(Context context) {
        // Schema version 1; Android calls onUpgrade only when this number is higher than the
        // stored one.
        super(context, NAME, null, 1);
    }

    public static synchronized DatabaseProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the process-wide instance holds no Activity.
            instance = new DatabaseProvider(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized DatabaseSession getSession() {
        if (session == null) {
            // getWritableDatabase may create the file and trigger onCreate on first use; the lock
            // makes every caller share one session.
            session = new DatabaseSession(getWritableDatabase());
        }
        return session;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(GroupDao.CREATE_SQL);
        db.execSQL(GroupDao.CREATE_ANNOUNCEMENT_SQL);
        db.execSQL(GroupMemberDao.CREATE_SQL);
        db.execSQL(IdSetStore.CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
