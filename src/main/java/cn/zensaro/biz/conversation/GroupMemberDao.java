/*
 * Keeps each group's members in a table keyed by group and user, and uses the members_time column
 * of GroupDao's table to record when a group's full member list was last saved. saveMembers
 * replaces the whole list in one transaction and sets that stamp to now; deleteMembers resets it
 * to 0, which makes the list count as expired. The single-value reads share readLong, which yields
 * 0 for a null cursor or an empty result and always closes the cursor.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.List;

import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.zensaro.biz.chatroom.InternalGroupMemberInfo;
import cn.zensaro.biz.helper.MessageKeys;
import cn.zensaro.common.database.DatabaseSession;

/**
 * The members of each group. A group's member list is valid for a day after it was saved whole.
 */
public final class GroupMemberDao {
    static final String TABLE = "im_group_members";
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (gid INTEGER, uid INTEGER, nickname TEXT, group_nickname TEXT, join_time INTEGER,"
            + " type INTEGER DEFAULT 0, blocked INTEGER DEFAULT 0, PRIMARY KEY (gid, uid))";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long VALID_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String BY_MEMBER = "gid=? AND uid=?";

    public static boolean hasMembers(long gid) {
        Cursor cursor = SafeDatabase.rawQuery("SELECT count(*) FROM " + TABLE + " WHERE " + GroupDao.BY_GID,
                new String[]{String.valueOf(gid)});
        return readLong(cursor) > 0;
    }

    public static boolean isMemberListValid(long gid) {
        Cursor cursor = SafeDatabase.query(GroupDao.TABLE, new String[]{"members_time"}, GroupDao.BY_GID,
                new String[]{String.valueOf(gid)}, null, null);
        // A group with no row, or with members_time 0, reads as 0, so the age exceeds a day and
        // the list is invalid. A stamp set 2 hours ago gives 7,200,000 ms, which is under the
        // limit, so that list is valid.
        return System.currentTimeMillis() - readLong(cursor) < VALID_MILLIS;
    }

    public static boolean isMemberListExpired(long gid) {
        return !isMemberListValid(gid);
    }

    public static long getOwnerId(long gid) {
        // Gives the uid of the first owner row, or 0 when the group has no stored owner.
        Cursor cursor = SafeDatabase.query(TABLE, new String[]{"uid"}, GroupDao.BY_GID + " AND type=?",
                new String[]{String.valueOf(gid), String.valueOf(InternalGroupMemberInfo.TYPE_OWNER)}, null, null);
        return readLong(cursor);
    }

    public static boolean updateOwner(long gid, long oldOwner, long newOwner) {
        ContentValues member = new ContentValues();
        member.put("type", InternalGroupMemberInfo.TYPE_MEMBER);
        // The old owner is demoted before the new one is promoted. The returned result reflects
        // only the promotion.
        SafeDatabase.update(TABLE, member, BY_MEMBER, new String[]{String.valueOf(gid), String.valueOf(oldOwner)});
        ContentValues owner = new ContentValues();
        owner.put("type", InternalGroupMemberInfo.TYPE_OWNER);
        return SafeDatabase.update(TABLE, owner, BY_MEMBER, new String[]{String.valueOf(gid), String.valueOf(newOwner)});
    }

    public static boolean updateMemberName(long gid, long uid, String name) {
        ContentValues values = new ContentValues();
        values.put("group_nickname", name);
        return SafeDatabase.update(TABLE, values, BY_MEMBER, new String[]{String.valueOf(gid), String.valueOf(uid)});
    }

    public static boolean deleteMembers(long gid) {
        ContentValues values = new ContentValues();
        values.put("members_time", 0);
        // Zeroing members_time makes isMemberListValid report the list as expired once the rows
        // are gone.
        SafeDatabase.update(GroupDao.TABLE, values, GroupDao.BY_GID, new String[]{String.valueOf(gid)});
        return SafeDatabase.delete(TABLE, GroupDao.BY_GID, new String[]{String.valueOf(gid)});
    }

    public static boolean removeMembers(long gid, Collection<Long> uids) {
        // The args put gid first and then the uids, matching gid=? followed by uid IN (?,...). For
        // gid 5 and uids {1, 2}, the args are 5, 1, 2.
        return SafeDatabase.delete(TABLE, GroupDao.BY_GID + " AND " + MessageKeys.inParams("uid", uids.size()),
                MessageKeys.args(uids, gid));
    }

    public static boolean updateMembers(long gid, List<Long> uids, ContentValues values) {
        return SafeDatabase.update(TABLE, values, GroupDao.BY_GID + " AND " + MessageKeys.inParams("uid", uids.size()),
                MessageKeys.args(uids, gid));
    }

    /** Replaces the group's members and marks its member list valid from now. */
    public static boolean saveMembers(final long gid, final Collection<InternalGroupMemberInfo> members) {
        Boolean saved = SafeDatabase.runInTransaction(new SafeDatabase.TransactionCallback<Boolean>() {
            @Override
            public Boolean execInTransaction(DatabaseSession session) throws JMessageException {
                String[] args = {String.valueOf(gid)};
                // Clears the group first, so members missing from the new list are dropped.
                // CONFLICT_REPLACE then keeps the last entry when a uid repeats.
                session.delete(TABLE, GroupDao.BY_GID, args);
                for (InternalGroupMemberInfo member : members) {
                    ContentValues values = new ContentValues();
                    values.put("gid", gid);
                    values.put("uid", member.getUid());
                    values.put("nickname", member.getNickname());
                    values.put("group_nickname", member.getGroupNickname());
                    values.put("join_time", member.getJoinGroupTime());
                    values.put("type", member.getType());
                    values.put("blocked", member.isBlocked() ? 1 : 0);
                    session.insert(TABLE, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                ContentValues time = new ContentValues();
                time.put("members_time", System.currentTimeMillis());
                // The stamp goes on the group's row in GroupDao's table. If the group has no row
                // there, nothing is stamped and the list keeps reading as expired.
                session.update(GroupDao.TABLE, time, GroupDao.BY_GID, args);
                return true;
            }
        });
        return saved != null && saved;
    }

    private static long readLong(Cursor cursor) {
        if (cursor == null) {
            return 0;
        }
        try {
            // Reads the first column of the first row, which serves both count(*) queries and
            // single-column queries.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
