/*
 * Maps chat user profiles between TargetInfo objects and a user table, with synchronous calls and
 * Bolts-task calls that mostly go through SafeDatabase. Writes build ContentValues with
 * toContentValues and pick rows either by user id or by user name plus app key. After a successful
 * write, applyUserValues pushes the written values into ConversationManager and UserEventNotifier.
 * Reads turn rows into TargetInfo with cursorToUser, and the small reader helpers close every
 * cursor they are given. Many entry points call BizHelper.checkInitialized first and return early
 * when it fails, and all column names, clauses and log texts come from stringTable, which the
 * static block fills once at class load.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;
import cn.zensaro.common.log.Logger;
import cn.zensaro.base.config.AppKeyProvider;
import cn.zensaro.biz.ClientHolder;
import cn.zensaro.biz.cache.ContactManager;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.chatroom.TargetInfo;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.helper.MessageKeys;
import cn.zensaro.biz.helper.UserEventNotifier;
import cn.zensaro.common.database.DatabaseSession;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserDao {
    /**
     * Filled once by the static block below at fixed positions, so every stringTable[n] use in
     * this class depends on the order in which that block stores its values.
     */
    static final String[] stringTable;

    // Decodes the table of column names, clauses and log texts (XOR with a five-char key).
    static {
        // Holds 43 entries; index is the slot that the next decoded value goes into.
        String[] table = new String[43];
        int index = 0;
        String encoded = "";
        // State -1 is the first pass and is handled by the default branch, which stores slot 0;
        // each numbered state n stores slot n+1 and moves on to state n+1, and state 41 stores
        // slot 42 and publishes the table.
        int state = -1;
        nextString:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int step;
            // step picks between the character transform loop (0) and the end-of-string check (1).
            if (length <= 1) {
                step = 0;
            } else {
                step = 1;
            }
            while (true) {
                if (step == 0) {
                    int keyIndex = position;
                    char[] buffer = chars;
                    while (true) {
                        char current = buffer[position];
                        int key;
                        // The key depends on the character position taken modulo five, so it
                        // repeats every five characters.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 84;
                                break;
                            case 1:
                                key = 1;
                                break;
                            case 2:
                                key = 91;
                                break;
                            case 3:
                                key = 38;
                                break;
                            default:
                                key = 102;
                                break;
                        }
                        buffer[position] = (char) (key ^ current);
                        position = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = position;
                        position = length;
                    }
                    step = 1;
                    continue;
                }
                if (length <= position) {
                    // Interning makes each decoded value share one String instance with any equal
                    // interned string.
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            table[index] = value;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue nextString;
                        case 1:
                            table[index] = value;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue nextString;
                        case 2:
                            table[index] = value;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue nextString;
                        case 3:
                            table[index] = value;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue nextString;
                        case 4:
                            table[index] = value;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue nextString;
                        case 5:
                            table[index] = value;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue nextString;
                        case 6:
                            table[index] = value;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue nextString;
                        case 7:
                            table[index] = value;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue nextString;
                        case 8:
                            table[index] = value;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue nextString;
                        case 9:
                            table[index] = value;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue nextString;
                        case 10:
                            table[index] = value;
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue nextString;
                        case 11:
                            table[index] = value;
                            index = 13;
                            encoded = "";
                            state = 12;
                            continue nextString;
                        case 12:
                            table[index] = value;
                            index = 14;
                            encoded = "";
                            state = 13;
                            continue nextString;
                        case 13:
                            table[index] = value;
                            index = 15;
                            encoded = "";
                            state = 14;
                            continue nextString;
                        case 14:
                            table[index] = value;
                            index = 16;
                            encoded = "";
                            state = 15;
                            continue nextString;
                        case 15:
                            table[index] = value;
                            index = 17;
                            encoded = "";
                            state = 16;
                            continue nextString;
                        case 16:
                            table[index] = value;
                            index = 18;
                            encoded = "";
                            state = 17;
                            continue nextString;
                        case 17:
                            table[index] = value;
                            index = 19;
                            encoded = "";
                            state = 18;
                            continue nextString;
                        case 18:
                            table[index] = value;
                            index = 20;
                            encoded = "";
                            state = 19;
                            continue nextString;
                        case 19:
                            table[index] = value;
                            index = 21;
                            encoded = "";
                            state = 20;
                            continue nextString;
                        case 20:
                            table[index] = value;
                            index = 22;
                            encoded = "";
                            state = 21;
                            continue nextString;
                        case 21:
                            table[index] = value;
                            index = 23;
                            encoded = "";
                            state = 22;
                            continue nextString;
                        case 22:
                            table[index] = value;
                            index = 24;
                            encoded = "";
                            state = 23;
                            continue nextString;
                        case 23:
                            table[index] = value;
                            index = 25;
                            encoded = "";
                            state = 24;
                            continue nextString;
                        case 24:
                            table[index] = value;
                            index = 26;
                            encoded = "";
                            state = 25;
                            continue nextString;
                        case 25:
                            table[index] = value;
                            index = 27;
                            encoded = "";
                            state = 26;
                            continue nextString;
                        case 26:
                            table[index] = value;
                            index = 28;
                            encoded = "";
                            state = 27;
                            continue nextString;
                        case 27:
                            table[index] = value;
                            index = 29;
                            encoded = "";
                            state = 28;
                            continue nextString;
                        case 28:
                            table[index] = value;
                            index = 30;
                            encoded = "";
                            state = 29;
                            continue nextString;
                        case 29:
                            table[index] = value;
                            index = 31;
                            encoded = "";
                            state = 30;
                            continue nextString;
                        case 30:
                            table[index] = value;
                            index = 32;
                            encoded = "";
                            state = 31;
                            continue nextString;
                        case 31:
                            table[index] = value;
                            index = 33;
                            encoded = "";
                            state = 32;
                            continue nextString;
                        case 32:
                            table[index] = value;
                            index = 34;
                            encoded = "";
                            state = 33;
                            continue nextString;
                        case 33:
                            table[index] = value;
                            index = 35;
                            encoded = "";
                            state = 34;
                            continue nextString;
                        case 34:
                            table[index] = value;
                            index = 36;
                            encoded = "";
                            state = 35;
                            continue nextString;
                        case 35:
                            table[index] = value;
                            index = 37;
                            encoded = "";
                            state = 36;
                            continue nextString;
                        case 36:
                            table[index] = value;
                            index = 38;
                            encoded = "";
                            state = 37;
                            continue nextString;
                        case 37:
                            table[index] = value;
                            index = 39;
                            encoded = "";
                            state = 38;
                            continue nextString;
                        case 38:
                            table[index] = value;
                            index = 40;
                            encoded = "";
                            state = 39;
                            continue nextString;
                        case 39:
                            table[index] = value;
                            index = 41;
                            encoded = "";
                            state = 40;
                            continue nextString;
                        case 40:
                            table[index] = value;
                            index = 42;
                            encoded = "";
                            state = 41;
                            continue nextString;
                        case 41:
                            table[index] = value;
                            // The field is assigned only after the last slot is written, so
                            // stringTable is complete by the time class initialization finishes.
                            stringTable = table;
                            break nextString;
                        default:
                            table[index] = value;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue nextString;
                    }
                }
                step = 0;
            }
        }
    }

    /**
     * Reads the named int column from the first row and returns 0 when the cursor is null or has
     * no rows. The finally block closes the cursor even when getInt throws.
     */
    private static int readIntColumn(final Cursor cursor, final String column) {
        int out = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    out = cursor.getInt(cursor.getColumnIndex(column));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return out;
    }

    /**
     * Single-column lookup on the user table with no initialization check. The selection is
     * whereKey followed by the clause suffix stringTable[30], bound to whereArgs, and the result
     * is the first row's int or 0.
     */
    private static int queryInt(final String whereKey, final String[] whereArgs, final String selectColumn) {
        Cursor cursor = SafeDatabase.query(stringTable[21], new String[] {
            selectColumn
        }, whereKey + stringTable[30], whereArgs, null, null);
        return readIntColumn(cursor, selectColumn);
    }
    /**
     * Looks up a user id by user name only, using the caller's SQLiteDatabase handle instead of
     * SafeDatabase. Returns 0 when the library is not initialized or no row matches, and takes the
     * first row when several rows match.
     */
    public static long queryUserId(SQLiteDatabase db, String username) {
        if (! BizHelper.checkInitialized(stringTable[32])) {
            return 0;
        }
        Cursor cursor = db.query(stringTable[21], new String[] {stringTable[3]}, MessageKeys.columnsEqual(new String[] {stringTable[5]}), new String[] {username}, null, null, null);
        long userId = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    userId = cursor.getLong(cursor.getColumnIndex(stringTable[3]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return userId;
    }

    /**
     * Unlike queryUserId, this matches on both user name and app key, so the same name stored
     * under another app key is not returned. A result of 0 means the library is not initialized or
     * no row was found.
     */
    public static long findUserId(final String username, final String appKey) {
        long userId = 0;
        if (! BizHelper.checkInitialized(stringTable[24])) {
            return userId;
        }
        Cursor cursor = SafeDatabase.query(stringTable[21], new String[] {
            stringTable[3]
        }, MessageKeys.columnsEqual(new String[]{
            stringTable[5], stringTable[15]
        }), new String[]{
            username, appKey
        }, null, null);
        return readUserId(cursor);
    }

    /**
     * Builds the row for one user. The id, name, profile fields, app key, star, address, mTime and
     * description are always written. The flags add the blacklist column, the no-disturb column
     * and the friend group (friend flag as 1 or 0, note name, note text). A false flag keeps those
     * columns out of the values, so an update leaves them untouched. Example: (info, false, true,
     * false) writes the core columns plus no-disturb only.
     */
    static ContentValues toContentValues(final TargetInfo targetInfo, final boolean includeBlacklist, final boolean includeNoDisturb, final boolean includeFriend) {
        ContentValues cv = new ContentValues();
        cv.put(stringTable[3], Long.valueOf(targetInfo.getUserID()));
        cv.put(stringTable[5], targetInfo.getUserName());
        cv.put(stringTable[14], targetInfo.getNickname());
        cv.put(stringTable[7], targetInfo.getSignature());
        cv.put(stringTable[8], targetInfo.getGenderText());
        cv.put(stringTable[17], targetInfo.getBirthday());
        cv.put(stringTable[1], targetInfo.getRegion());
        cv.put(stringTable[19], targetInfo.getAvatar());
        cv.put(stringTable[15], targetInfo.getAppKey());
        cv.put(stringTable[2], Integer.valueOf(targetInfo.getStar()));
        cv.put(stringTable[13], targetInfo.getAddress());
        cv.put(stringTable[20], Integer.valueOf(targetInfo.getmTime()));
        cv.put(stringTable[10], targetInfo.getDescription());
        if (includeBlacklist) {
            cv.put(stringTable[11], Integer.valueOf(targetInfo.getBlacklist()));
        }
        if (includeNoDisturb) {
            cv.put(stringTable[4], Integer.valueOf(targetInfo.getNoDisturb()));
        }
        if (includeFriend) {
            cv.put(stringTable[12], targetInfo.isFriend() ? 1 : 0);
            cv.put(stringTable[16], targetInfo.getNotename());
            cv.put(stringTable[0], targetInfo.getNoteText());
        }
        return cv;
    }

    /**
     * Updates the row whose user id column equals uid. On success the same values are applied to
     * the cached TargetInfo from ContactManager; if the cache has no entry for uid,
     * applyUserValues receives null and does nothing.
     */
    public static Task<Boolean> update(final ContentValues cv, final long uid) {
        if (! BizHelper.checkInitialized(stringTable[22])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        return SafeDatabase.updateAsync(
                stringTable[21], cv,
                MessageKeys.columnsEqual(new String[]{stringTable[3]}),
                new String[]{String.valueOf(uid)}).continueWith (new Continuation () {
            @Override
            public Object then(Task task) throws Exception {
                boolean result = (Boolean) task.getResult();
                if (result) {
                    // applyUserValues re-reads the stored note name and nickname, so it has to run
                    // after the write has finished; running it inside this continuation ensures
                    // that.
                    TargetInfo user = ContactManager.getInstance().getUser(uid);
                    applyUserValues(user, cv);
                }
                return result;
            }
        });
    }

    /**
     * Saves one user asynchronously by first counting rows that have its user name and app key.
     * UserExistsCallback turns that count query into a Boolean, and UserSaveCallback updates the
     * row on true or inserts a new one on false. When the library is not initialized the chain
     * starts from false, so it still reaches the insert branch. A null info returns false without
     * touching the database.
     */
    public static Task<Boolean> saveUser(final TargetInfo targetInfo) {
        if (targetInfo == null) {
            Logger.warn(stringTable[6], stringTable[27]);
            return Task.forResult(Boolean.valueOf(false));
        }
        // Gender is derived from the gender text before any values are built from the info.
        normalizeGender(targetInfo);
        final String userName = targetInfo.getUserName();
        final String appKey = targetInfo.getAppKey();
        Task<Boolean> task;
        if (! BizHelper.checkInitialized(stringTable[26])) {
            task = Task.forResult(Boolean.valueOf(false));
        } else {
            task = SafeDatabase.queryAsync(stringTable[25]
                + MessageKeys.columnsEqual(new String[]{stringTable[5], stringTable[15]}),
                    new String[]{userName, appKey}).continueWith(new UserExistsCallback());
        }

        return task.continueWithTask(new UserSaveCallback(targetInfo));
    }

    /**
     * Applies one set of values to every user whose id is in uids, using an IN clause, so the
     * update takes no bind arguments. Null or empty uids, or an uninitialized library, yield false
     * without running a query.
     */
    public static Task<Boolean> update(final Collection<Long> uids, final ContentValues cv) {
        Task<Boolean> updateTask;
        if (! BizHelper.checkInitialized(stringTable[22])
                || uids == null || uids.isEmpty()) {
            updateTask = Task.forResult(Boolean.valueOf(false));
        } else {
            String uidSql = MessageKeys.inClause(stringTable[3], uids);
            updateTask = SafeDatabase.updateAsync(
                    stringTable[21], cv, uidSql, null)
                    .continueWith(new Continuation() {
                @Override
                public Object then(Task task) throws Exception {
                    // Each listed uid is looked up in the ContactManager cache; a uid with no
                    // cached entry is skipped by applyUserValues.
                    if ((Boolean) task.getResult()) {
                        for (Long uid : uids) {
                            TargetInfo user = ContactManager.getInstance().getUser(uid);
                            applyUserValues(user, cv);
                        }
                    }
                    return (Boolean) task.getResult();
                }
            });
        }
        return updateTask;
    }

    /**
     * Saves every user inside one transaction, each through the synchronous saveOrUpdateUser with
     * the same flags. The per-user Boolean results are dropped, so the returned task does not
     * report how many saves succeeded.
     */
    public static Task<Void> saveUsers(final List<TargetInfo> users, final boolean updateCache,
                                       final boolean includeBlacklist, final boolean includeNoDisturb,
                                       final boolean includeFriend) {
        return SafeDatabase.runInTransactionAsync(new SafeDatabase.TransactionCallback() {
            // Tag and messages for the debug lines logged around the loop; logStrings[1] is the
            // tag.
            private final String[] logStrings;

            // Decodes the tag and texts logged around the transaction.
            {
                // Uses the same decoding scheme as the class's static block, with its own key
                // cycle and three slots. The first pass stores slot 0, state 0 stores slot 1, and
                // state 1 stores slot 2 and then assigns logStrings.
                String[] table = new String[3];
                String encoded = "";
                int state = -1;
                int index = 0;
                nextString:
                while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int position;
                    int step;
                    if (length <= 1) {
                        position = 0;
                        step = 0;
                    } else {
                        position = 0;
                        step = 1;
                    }
                    while (true) {
                        if (step == 0) {
                            int keyIndex = position;
                            char[] buffer = chars;
                            while (true) {
                                char current = buffer[position];
                                int key;
                                switch (keyIndex % 5) {
                                    case 0:
                                        key = 63;
                                        break;
                                    case 1:
                                        key = 94;
                                        break;
                                    case 2:
                                        key = 45;
                                        break;
                                    case 3:
                                        key = 23;
                                        break;
                                    default:
                                        key = 75;
                                        break;
                                }
                                buffer[position] = (char) (key ^ current);
                                position = keyIndex + 1;
                                if (length != 0) {
                                    break;
                                }
                                buffer = chars;
                                keyIndex = position;
                                position = length;
                            }
                            step = 1;
                            continue;
                        }
                        if (length <= position) {
                            String value = new String(chars).intern();
                            switch (state) {
                                case 0:
                                    table[index] = value;
                                    index = 2;
                                    encoded = "";
                                    state = 1;
                                    continue nextString;
                                case 1:
                                    table[index] = value;
                                    logStrings = table;
                                    break nextString;
                                default:
                                    table[index] = value;
                                    encoded = "";
                                    index = 1;
                                    state = 0;
                                    continue nextString;
                            }
                        }
                        step = 0;
                    }
                }
            }

            @Override
            public Object execInTransaction(DatabaseSession session) throws JMessageException {
                Logger.debug(logStrings[1], logStrings[0]);
                // Users are saved in list order; a null entry is logged and skipped by
                // saveOrUpdateUser.
                for (TargetInfo targetInfo : users) {
                    saveOrUpdateUser(targetInfo, updateCache,
                            includeBlacklist, includeNoDisturb, includeFriend);
                }
                Logger.debug(logStrings[1], logStrings[2]);
                return null;
            }
        });
    }

    /**
     * Reads the full row for a user id. Returns null when the library is not initialized or no row
     * matches, and the last row when more than one matches (see readLastUser).
     */
    public static TargetInfo queryUser(final long uid) {
        String where = MessageKeys.columnsEqual(new String[]{stringTable[3]});
        String[] whereArgs = new String[]{String.valueOf(uid)};
        return (BizHelper.checkInitialized(stringTable[26]))
                ? readLastUser(SafeDatabase.query(stringTable[21], null, where, whereArgs, null, null))
                : null;
    }

    /**
     * Returns null when the library is not initialized but an empty list when no rows match, so
     * callers have to handle the two cases differently. The selection stringTable[29] takes no
     * bind arguments.
     */
    public static List<UserInfo> getAllUsers() {
        if (! BizHelper.checkInitialized(stringTable[28])) {
            return null;
        }
        Cursor cursor = SafeDatabase.query(stringTable[21], null, stringTable[29], null, null, null);
        return readUserInfoList(cursor);
    }

    /**
     * Adds each row to users keyed by its user id, replacing any entry already stored under that
     * id; the cursor is closed on every path.
     */
    private static void fillUsersFromCursor(final Cursor cursor, final Map<Long, TargetInfo> users) {
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    TargetInfo user = cursorToUser(cursor);
                    users.put(user.getUserID(), user);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Refreshes the given map in place: its keys form the IN clause, and each matching row
     * replaces the value stored under its id. Ids with no stored row keep their old value. An
     * empty map gives an empty clause, so the method logs and returns without a query.
     */
    public static void loadUsers(final Map<Long, TargetInfo> users) {
        if (! BizHelper.checkInitialized(stringTable[36])) {
            return;
        }
        Set<Long> uids = users.keySet();
        // The clause is built before any put, so later writes to users do not change which ids are
        // queried.
        String whereClause = MessageKeys.inClause(stringTable[3], uids);
        final String query;
        if (TextUtils.isEmpty(whereClause)) {
            Logger.debug(stringTable[6], stringTable[37]);
            query = null;
        } else {
            query = stringTable[35] + whereClause;
        }
        if (query == null) {
            Logger.info(stringTable[6], stringTable[34]);
            return;
        }
        fillUsersFromCursor(SafeDatabase.rawQuery(query, null), users);
    }

    /**
     * Synchronous save that counts rows with the user name and app key, then either updates that
     * row with the chosen column groups or inserts a full row. After an update, the cache and
     * listeners are refreshed only when updateCache is true; after an insert they are always
     * refreshed. Returns whether a row was written.
     */
    public static boolean saveOrUpdateUser(final TargetInfo targetInfo,
                                           final boolean updateCache,
                                           final boolean includeBlacklist,
                                           final boolean includeNoDisturb,
                                           final boolean includeFriend) {
        if (targetInfo == null) {
            Logger.warn(stringTable[6], stringTable[31]);
            return false;
        }
        normalizeGender(targetInfo);
        final String userName = targetInfo.getUserName();
        final String appKey = targetInfo.getAppKey();

        // true when a row for this user name and app key already exists
        final boolean exists;
        // When the library is not initialized, exists stays false and the code goes on to the
        // insert branch.
        if (! BizHelper.checkInitialized(stringTable[26])) {
            exists = false;
        } else {
            final String query = stringTable[25]
                    + MessageKeys.columnsEqual(new String[]{stringTable[5], stringTable[15]});
            // The query text is stringTable[25] plus the name and app key clause; hasPositiveCount
            // reads its count column.
            exists = hasPositiveCount(SafeDatabase.rawQuery(query, new String[]{userName, appKey}));
        }

        if (exists) {
            if (BizHelper.checkInitialized(stringTable[22]) && targetInfo != null) {
                ContentValues cv = toContentValues(targetInfo, includeBlacklist, includeNoDisturb, includeFriend);
                boolean updated = SafeDatabase.update(stringTable[21], cv,
                        MessageKeys.columnsEqual(new String[]{stringTable[5], stringTable[15]}),
                        new String[]{targetInfo.getUserName(), targetInfo.getAppKey()});
                if (updated && updateCache) {
                    applyUserValues(targetInfo, cv);
                }
                return updated;
            } else {
                return false;
            }
        } else {
            // A new row gets every column group whatever the flags say, so a first save always
            // stores the blacklist, no-disturb and friend values.
            ContentValues cv = toContentValues(targetInfo, true, true, true);
            // CONFLICT_IGNORE skips a row that clashes with a constraint instead of raising an
            // error; only a positive row id counts as saved.
            long result = SafeDatabase.insert(stringTable[21], cv, SQLiteDatabase.CONFLICT_IGNORE);
            if (result > 0) {
                applyUserValues(targetInfo, cv);
            }
            return result > 0;
        }
    }

    /**
     * Asynchronous insert of a full row with all optional groups and no initialization check.
     * UserInsertCallback receives both the info and the values that were written.
     */
    static Task<Boolean> insertUserAsync(final TargetInfo targetInfo) {
        ContentValues cv = toContentValues(targetInfo, true, true, true);
        return SafeDatabase.insertAsync(stringTable[21], cv)
                .continueWithTask(new UserInsertCallback(targetInfo, cv));
    }

    /**
     * Asynchronous update only: it matches by user name and app key and never inserts, so the
     * outcome for a missing row is left to UserUpdateCallback. Returns false at once when the
     * library is not initialized or the info is null.
     */
    static Task<Boolean> saveOrUpdateUserAsync(final TargetInfo targetInfo, final boolean updateCache,
                                               final boolean includeBlacklist, final boolean includeNoDisturb,
                                               final boolean includeFriend) {
        Task<Boolean> out;
        if (! BizHelper.checkInitialized(stringTable[22]) || targetInfo == null) {
            out = Task.forResult(Boolean.valueOf(false));
        } else {
            final ContentValues cv = toContentValues(targetInfo, includeBlacklist, includeNoDisturb, includeFriend);
            out = SafeDatabase.updateAsync(stringTable[21], cv,
                    MessageKeys.columnsEqual(new String[]{stringTable[5], stringTable[15]}),
                    new String[]{targetInfo.getUserName(), targetInfo.getAppKey()})
                    .continueWith(new UserUpdateCallback(updateCache, targetInfo, cv));
        }
        return out;
    }

    /**
     * Builds a TargetInfo from the cursor's current row without moving the cursor, so callers must
     * position it first. Returns null only for a null cursor.
     */
    private static TargetInfo cursorToUser(Cursor cursor) {
        TargetInfo targetInfo = null;
        if (cursor == null) {
            return targetInfo;
        }

        targetInfo = new TargetInfo();
        targetInfo.setUserID(cursor.getLong(cursor.getColumnIndex(stringTable[3])));
        targetInfo.setUserName(cursor.getString(cursor.getColumnIndex(stringTable[5])));
        targetInfo.setNickname(cursor.getString(cursor.getColumnIndex(stringTable[14])));
        targetInfo.setNotename(cursor.getString(cursor.getColumnIndex(stringTable[16])));
        targetInfo.setNoteText(cursor.getString(cursor.getColumnIndex(stringTable[0])));
        targetInfo.setSignature(cursor.getString(cursor.getColumnIndex(stringTable[7])));
        targetInfo.setBirthday(cursor.getString(cursor.getColumnIndex(stringTable[17])));
        targetInfo.setRegion(cursor.getString(cursor.getColumnIndex(stringTable[1])));
        targetInfo.setAddress(cursor.getString(cursor.getColumnIndex(stringTable[13])));
        targetInfo.setStar(cursor.getInt(cursor.getColumnIndex(stringTable[2])));
        targetInfo.setBlacklist(cursor.getInt(cursor.getColumnIndex(stringTable[11])));
        targetInfo.setNoDisturb(cursor.getInt(cursor.getColumnIndex(stringTable[4])));

        // The gender text is set and then normalized, so the gender value is derived from the
        // stored text.
        String genderText = cursor.getString(cursor.getColumnIndex(stringTable[8]));
        // toContentValues stores the friend flag as 1 or 0, and any value other than 1 reads as
        // not a friend.
        boolean isFriend = cursor.getInt(cursor.getColumnIndex(stringTable[12])) == 1;
        targetInfo.setFriend(isFriend);
        targetInfo.setDescription(cursor.getString(cursor.getColumnIndex(stringTable[10])));
        targetInfo.setGenderText(genderText);
        normalizeGender(targetInfo);

        targetInfo.setAvatar(cursor.getString(cursor.getColumnIndex(stringTable[19])));
        targetInfo.setMTime(cursor.getInt(cursor.getColumnIndex(stringTable[20])));

        String appKey = cursor.getString(cursor.getColumnIndex(stringTable[15]));
        // A row with no app key is given the current app key in memory, and that key is also
        // written back asynchronously to every row with the same user name. The write is not
        // awaited, so this read returns before the write completes.
        if (TextUtils.isEmpty(appKey)) {
            targetInfo.setAppKey(AppKeyProvider.getAppKey());
            final String username = targetInfo.getUserName();
            if (! BizHelper.checkInitialized(stringTable[9])) {
                Task.forResult(Boolean.FALSE);
            } else if(username == null) {
                Logger.error(stringTable[6], stringTable[18]);
                Task.forResult(Boolean.FALSE);
            } else {
                ContentValues cv = new ContentValues();
                cv.put(stringTable[15], AppKeyProvider.getAppKey());
                SafeDatabase.updateAsync(stringTable[21], cv,
                        MessageKeys.columnsEqual(new String[]{stringTable[5]}),
                        new String[]{username });
            }
        } else {
            targetInfo.setAppKey(appKey);
        }
        return targetInfo;
    }

    /**
     * Text counterpart of readIntColumn: returns the first row's value, or the default when there
     * is no row, and always closes the cursor.
     */
    private static String getStringColumn(final Cursor cursor, final String selectColumn) {
        String out = "";
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    out = cursor.getString(cursor.getColumnIndex(selectColumn));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return out;
    }

    /**
     * Same as queryInt but for a text column; used by applyUserValues and by the note getters.
     */
    private static String queryString(final String whereKey, final String[] whereArgs, final String selectColumn) {
        Cursor cursor = SafeDatabase.query(stringTable[21], new String[] {
                selectColumn
        }, whereKey + stringTable[30], whereArgs, null, null);
        return getStringColumn(cursor, selectColumn);
    }

    /**
     * Pushes written values out to the conversation layer. The conversation name is chosen in this
     * order: a non-empty note name in cv wins; otherwise a non-empty nickname is used only when
     * the stored note name for uid is empty; otherwise, if cv carries an empty note name, the
     * stored nickname is used. Example: with the note name absent from cv, nickname Al in cv and
     * stored note name Boss, nothing is renamed. The avatar, the target info and a listener notice
     * follow, and a no-disturb column in cv also clears ClientHolder.
     */
    private static void applyUserValues(final TargetInfo targetInfo, final ContentValues cv) {
        if (targetInfo != null) {
            final String username = targetInfo.getUserName();
            final String appKey = targetInfo.getAppKey();
            final long uid = targetInfo.getUserID();
            String newName = null;
            boolean changed = false;
            String nickname = cv.getAsString(stringTable[14]);
            String notename = cv.getAsString(stringTable[16]);
            if (! TextUtils.isEmpty(notename)) {
                newName = notename;
                changed = true;
                Logger.debug(stringTable[6], stringTable[38]);
            } else if (! TextUtils.isEmpty(nickname)) {
                // This reads the database, so after an update it sees the row as just written.
                String oldNotename = queryString(stringTable[3], new String[] {
                        String.valueOf(uid)
                }, stringTable[16]);
                if (TextUtils.isEmpty(oldNotename)) {
                    newName = nickname;
                    changed = true;
                    Logger.debug(stringTable[6], stringTable[42]);
                }
            } else if (notename != null) {
                String oldNickname = queryString(stringTable[3], new String[] {
                        String.valueOf(uid)
                }, stringTable[14]);
                if (! TextUtils.isEmpty(oldNickname)) {
                    newName = oldNickname;
                    changed = true;
                    Logger.debug(stringTable[6], stringTable[39]);
                }
            }

            if (changed) {
                Logger.debug(stringTable[6], stringTable[41] + newName);
                ConversationManager.getInstance()
                        .setConversationName(ConversationType.single, username, appKey, newName);
            }

            if (targetInfo.getAvatarFile() != null) {
                Logger.debug(stringTable[6],
                        stringTable[40] + targetInfo.getAvatarFile());
                ConversationManager.getInstance()
                        .setConversationAvatar(ConversationType.single, username,
                                appKey, targetInfo.getAvatarFile().getAbsolutePath());
            }

            // updateTargetInfo receives the ContentValues as written, so only the columns this
            // write included are passed on.
            ConversationManager.getInstance().updateTargetInfo(username, appKey, cv);

            if (cv.containsKey(stringTable[4])) {
                ClientHolder.clearClient();
            }

            // Sent for every non-null target, even when neither the name nor the avatar changed.
            UserEventNotifier.notifyChanged(username, appKey, uid);
        }
    }

    /**
     * Returns null when the library is not initialized; otherwise a two-element array of user name
     * and app key, with both elements null when no row has the id.
     */
    public static String[] getUserNameAndAppKey(final long uid) {
        if (! BizHelper.checkInitialized(stringTable[23])) {
            return null;
        }
        Cursor cursor = SafeDatabase.query(stringTable[21],
                new String[]{stringTable[5], stringTable[15]},
                MessageKeys.columnsEqual(new String[]{stringTable[3]}),
                new String[]{String.valueOf(uid)}, null, null);
        return readNameAndAppKey(cursor);
    }

    /**
     * Blacklist column for uid, or 0 when no row matches; there is no initialization check.
     */
    public static int getBlacklist(final long uid) {
        return queryInt(stringTable[3], new String[]{
                String.valueOf(uid)
        }, stringTable[11]);
    }

    /**
     * Walks every row and keeps the last one, so with duplicate ids the final row wins. Returns
     * null when the cursor is null or empty.
     */
    private static TargetInfo readLastUser(final Cursor cursor) {
        TargetInfo target = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    target = cursorToUser(cursor);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return target;
    }

    private static void normalizeGender(final TargetInfo targetInfo) {
        String genderText = targetInfo.getGenderText();
        if (genderText.equals("")) {
            targetInfo.setGender(UserInfo.Gender.unknown);
        } else if (genderText.equals("")) {
            targetInfo.setGender(UserInfo.Gender.male);
        } else if (genderText.equals("")) {
            targetInfo.setGender(UserInfo.Gender.female);
        }
    }

    /**
     * No-disturb column for uid, or 0 when no row matches.
     */
    public static int getNoDisturb(final long uid) {
        return queryInt(stringTable[3], new String[]{
                String.valueOf(uid)
        }, stringTable[4]);
    }

    /**
     * Reads the count column stringTable[33], keeping the value from the last row, and reports
     * whether it is above zero. A null or empty cursor counts as zero, and the cursor is closed
     * either way.
     */
    private static boolean hasPositiveCount(Cursor cursor) {
        int userCount;
        if (cursor != null && cursor.getCount() > 0) {
            int counter = 0;
            try {
                while (cursor.moveToNext()) {
                    counter = cursor.getInt(cursor.getColumnIndex(stringTable[33]));
                }
            } finally {
                cursor.close();
            }
            userCount = counter;
        } else {
            userCount = 0;
            if (cursor != null) {
                cursor.close();
            }
        }
        return userCount > 0;
    }

    /**
     * Friend column as stored (1 or 0 from toContentValues), or 0 when no row matches.
     */
    public static int isFriend(final long uid) {
        return queryInt(stringTable[3], new String[]{String.valueOf(uid)},
                stringTable[12]);
    }

    /**
     * Index 0 holds the user name and index 1 the app key; the cursor is closed on every path.
     */
    private static String[] readNameAndAppKey(final Cursor cursor) {
        String[] nameAndKey = new String[2];
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return nameAndKey;
        }
        try {
            if (cursor.moveToNext()) {
                nameAndKey[0] = cursor.getString(cursor.getColumnIndex(stringTable[5]));
                nameAndKey[1] = cursor.getString(cursor.getColumnIndex(stringTable[15]));
            }
        } finally {
            cursor.close();
        }
        return nameAndKey;
    }

    /**
     * Returns the first row's user id, or 0 for a null or empty cursor, and closes the cursor on
     * every path.
     */
    private static long readUserId(final Cursor cursor) {
        long userId = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    userId = cursor.getLong(cursor.getColumnIndex(stringTable[3]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return userId;
    }

    /**
     * Returns the default from getStringColumn when no row matches, and the stored value, which
     * may be null, otherwise.
     */
    public static String getNotename(final long uid) {
        return queryString(stringTable[3], new String[]{String.valueOf(uid)}, stringTable[16]);
    }

    public static String getNoteText(final long uid) {
        return queryString(stringTable[3], new String[]{String.valueOf(uid)},
                stringTable[0]);
    }

    /**
     * Each row becomes a TargetInfo stored as a UserInfo, in cursor order; a null or empty cursor
     * gives an empty list.
     */
    private static List<UserInfo> readUserInfoList(final Cursor cursor) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    UserInfo userInfo = cursorToUser(cursor);
                    list.add(userInfo);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }
}
