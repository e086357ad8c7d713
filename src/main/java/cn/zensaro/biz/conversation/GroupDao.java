/*
 * Keeps two group tables: one row per group with its status, mute flag and change time, and a
 * table of the groups' announcements stored as JSON next to their group id and times. Single-row
 * writes go through SafeDatabase one statement at a time, while replacing announcements runs in
 * one transaction. The readers fill the list the caller passes in and return that same list. The
 * table and selection constants are package-visible because GroupInfoDao and GroupMemberDao query
 * the same group table.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.GroupAnnouncement;
import cn.zensaro.biz.chatroom.GroupRecord;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.common.database.DatabaseSession;
import cn.zensaro.storage.JsonUtils;

/**
 * The group table's state columns (status, mute, change time) and the groups' announcements.
 */
public final class GroupDao {
    static final String TABLE = "im_groups";
    static final String ANNOUNCEMENT_TABLE = "im_group_announcements";
    /**
     * The group table holds both the state columns written here and the information columns
     * written by GroupInfoDao; members_time is the stamp GroupMemberDao uses to judge whether its
     * member list is still valid.
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (gid INTEGER PRIMARY KEY, status INTEGER DEFAULT 0, no_disturb INTEGER DEFAULT 0,"
            + " blocked INTEGER DEFAULT 0, mtime INTEGER DEFAULT 0, name TEXT, description TEXT,"
            + " max_member_count INTEGER DEFAULT 0, group_type INTEGER, avatar TEXT, level INTEGER DEFAULT 0,"
            + " flag INTEGER DEFAULT 0, members_time INTEGER DEFAULT 0)";
    /**
     * The announcement table has no key, so a group may hold many rows, and replacing them depends
     * on deleting by gid first.
     */
    public static final String CREATE_ANNOUNCEMENT_SQL = "CREATE TABLE IF NOT EXISTS " + ANNOUNCEMENT_TABLE
            + " (gid INTEGER, ctime INTEGER, top_time INTEGER, json TEXT)";
    static final String BY_GID = "gid=?";

    public static boolean updateStatus(long gid, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return SafeDatabase.update(TABLE, values, BY_GID, new String[]{String.valueOf(gid)});
    }

    /** Writes {@code values} and the status to the group's row. */
    public static boolean update(long gid, int status, ContentValues values) {
        // Copies the caller's values, so adding status does not change the map the caller passed
        // in.
        ContentValues all = new ContentValues(values);
        all.put("status", status);
        return SafeDatabase.update(TABLE, all, BY_GID, new String[]{String.valueOf(gid)});
    }

    public static boolean exists(long gid) {
        Cursor cursor = SafeDatabase.rawQuery("SELECT count(*) FROM " + TABLE + " WHERE " + BY_GID,
                new String[]{String.valueOf(gid)});
        if (cursor == null) {
            return false;
        }
        try {
            // A count above zero means the group's row exists; an empty cursor also reads as
            // false.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Writes the record's state, adding the group's row when it has none. */
    public static boolean save(GroupRecord record) {
        ContentValues values = new ContentValues();
        values.put("status", record.getStatus());
        values.put("no_disturb", record.isNoDisturb() ? 1 : 0);
        values.put("mtime", record.getMtime());
        // Updates first, and only when the update reports no success adds the gid and inserts, so
        // a known group keeps its other columns. CONFLICT_IGNORE leaves any existing row
        // untouched, and only a row id above zero counts as inserted.
        if (SafeDatabase.update(TABLE, values, BY_GID, new String[]{String.valueOf(record.getGroupID())})) {
            return true;
        }
        values.put("gid", record.getGroupID());
        return SafeDatabase.insert(TABLE, values, SQLiteDatabase.CONFLICT_IGNORE) > 0;
    }

    public static boolean delete(long gid) {
        return SafeDatabase.delete(TABLE, BY_GID, new String[]{String.valueOf(gid)});
    }

    /** Replaces the announcements of the groups they belong to. */
    public static boolean saveAnnouncements(final Collection<GroupAnnouncement> announcements) {
        Boolean saved = SafeDatabase.runInTransaction(new SafeDatabase.TransactionCallback<Boolean>() {
            @Override
            public Boolean execInTransaction(DatabaseSession session) throws JMessageException {
                // Every affected group is cleared before any insert, so two announcements of the
                // same group in one call both survive. Deleting inside the insert loop would
                // remove the earlier one.
                for (GroupAnnouncement announcement : announcements) {
                    session.delete(ANNOUNCEMENT_TABLE, BY_GID, new String[]{String.valueOf(announcement.getGroupID())});
                }
                for (GroupAnnouncement announcement : announcements) {
                    ContentValues values = new ContentValues();
                    values.put("gid", announcement.getGroupID());
                    values.put("ctime", announcement.getCtime());
                    values.put("top_time", announcement.getTopTime());
                    values.put("json", JsonUtils.toJson(announcement));
                    session.insert(ANNOUNCEMENT_TABLE, values, SQLiteDatabase.CONFLICT_NONE);
                }
                return true;
            }
        });
        // A null transaction result reads as false.
        return saved != null && saved;
    }

    public static List<GroupRecord> loadRecords(ArrayList<GroupRecord> list, long gid) {
        Cursor cursor = SafeDatabase.query(TABLE, new String[]{"gid", "status", "no_disturb", "mtime"},
                BY_GID, new String[]{String.valueOf(gid)}, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Columns are read by position in the projection's order. no_disturb is stored
                    // as 1 or 0, and only 1 means muted.
                    list.add(new GroupRecord(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2) == 1,
                            cursor.getLong(3)));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /** The group's announcements, pinned first, newest first. */
    @SuppressWarnings("unchecked")
    public static List<GroupAnnouncement> loadAnnouncements(ArrayList<GroupAnnouncement> list, long gid) {
        Cursor cursor = SafeDatabase.query(ANNOUNCEMENT_TABLE, new String[]{"json"}, BY_GID,
                new String[]{String.valueOf(gid)}, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(JsonUtils.parseStringAs(cursor.getString(0), GroupAnnouncement.class));
                }
            } finally {
                cursor.close();
            }
        }
        // The order comes from the comparator, because the query has no ORDER BY.
        Collections.sort(list, new BizHelper.AnnouncementComparator());
        return list;
    }
}
