/*
 * Reads and writes the information columns of the group table that GroupDao creates, and builds a
 * group's in-memory object together with its members from GroupMemberDao's table. load reads the
 * group row and closes that cursor before it runs the member query, so a missing group costs one
 * query and returns null. save updates the row and inserts it when the update reports no success,
 * the same pattern GroupDao.save uses for the state columns.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.chatroom.InternalGroupMemberInfo;
import cn.zensaro.biz.helper.MessageKeys;

/**
 * The group table's information columns, read together with the group's members.
 */
public final class GroupInfoDao {

    /** The stored group with its members, or null. */
    public static InternalGroupInfo load(long gid) {
        // A null projection reads every column, so each field is found by name with getColumnIndex
        // rather than by position.
        Cursor cursor = SafeDatabase.query(GroupDao.TABLE, null, GroupDao.BY_GID,
                new String[]{String.valueOf(gid)}, null, null);
        if (cursor == null) {
            return null;
        }
        InternalGroupInfo info = null;
        try {
            if (cursor.moveToFirst()) {
                info = new InternalGroupInfo(gid);
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                info.setMaxMemberCount(cursor.getInt(cursor.getColumnIndex("max_member_count")));
                int typeColumn = cursor.getColumnIndex("group_type");
                // group_type has no default, so a row inserted by GroupDao.save holds NULL there;
                // it is passed on as null rather than 0.
                info.setGroupType(cursor.isNull(typeColumn) ? null : cursor.getInt(typeColumn));
                info.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                info.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                info.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                info.setNoDisturb(cursor.getInt(cursor.getColumnIndex("no_disturb")));
                info.setBlocked(cursor.getInt(cursor.getColumnIndex("blocked")));
            }
        } finally {
            cursor.close();
        }
        if (info != null) {
            // Members are loaded only after the group cursor is closed, and refreshMembers runs
            // once the map is set.
            info.setMembers(loadMembers(gid));
            info.refreshMembers();
        }
        return info;
    }

    private static Map<Long, InternalGroupMemberInfo> loadMembers(long gid) {
        Map<Long, InternalGroupMemberInfo> members = new LinkedHashMap<Long, InternalGroupMemberInfo>();
        Cursor cursor = SafeDatabase.query(GroupMemberDao.TABLE,
                new String[]{"uid", "nickname", "group_nickname", "join_time", "type", "blocked"},
                GroupDao.BY_GID, new String[]{String.valueOf(gid)}, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Keyed by uid in a LinkedHashMap, so members keep the query's row order; the
                    // member table's (gid, uid) key allows one row per uid within a group.
                    members.put(cursor.getLong(0), new InternalGroupMemberInfo(cursor.getLong(0),
                            cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getInt(4),
                            cursor.getInt(5) == 1));
                }
            } finally {
                cursor.close();
            }
        }
        return members;
    }

    public static boolean update(long gid, ContentValues values) {
        return SafeDatabase.update(GroupDao.TABLE, values, GroupDao.BY_GID, new String[]{String.valueOf(gid)});
    }

    /** Writes the group's information, and its blocked and muted states when asked. */
    public static boolean save(InternalGroupInfo info, boolean withStatus, boolean withNoDisturb) {
        ContentValues values = new ContentValues();
        values.put("name", info.getGroupName());
        values.put("description", info.getGroupDescription());
        values.put("max_member_count", info.getMaxMemberCount());
        values.put("group_type", info.getGroupType());
        values.put("avatar", info.getAvatar());
        values.put("level", info.getLevel());
        values.put("flag", info.getFlag());
        // blocked and no_disturb are written only when asked. Without them, an update leaves the
        // stored values as they are, and an insert takes the column defaults of 0.
        if (withStatus) {
            values.put("blocked", info.getBlocked());
        }
        if (withNoDisturb) {
            values.put("no_disturb", info.getNoDisturb());
        }
        if (update(info.getGroupID(), values)) {
            return true;
        }
        values.put("gid", info.getGroupID());
        return SafeDatabase.insert(GroupDao.TABLE, values, SQLiteDatabase.CONFLICT_IGNORE) > 0;
    }

    public static boolean updateGroups(Set<Long> gids, ContentValues values) {
        // An empty set returns false without touching the database. For gids {3, 7}, the selection
        // is gid IN (?,?) with the args 3 and 7.
        return !gids.isEmpty()
                && SafeDatabase.update(GroupDao.TABLE, values, MessageKeys.inParams("gid", gids.size()),
                        MessageKeys.args(gids));
    }
}
