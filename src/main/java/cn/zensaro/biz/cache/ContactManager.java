/*
 * Keeps an in-memory map from user id to TargetInfo in front of the user rows that UserDao and
 * SafeDatabase read and write, and exposes one shared instance through getInstance. Reads such as
 * getUser and getUsers look in the map first and only go to UserDao for ids it lacks, storing what
 * they load. Each write first changes the database, then patches the matching cached object if one
 * exists, so no write ever adds a cache entry. The static query helpers just forward to UserDao.
 * The string keys the writes use are built once in the static initializer by decode.
 */
package cn.zensaro.biz.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.zensaro.biz.conversation.SafeDatabase;
import cn.zensaro.biz.conversation.UserDao;
import cn.zensaro.biz.chatroom.TargetInfo;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.util.UserIdUtil;
import cn.zensaro.common.cache.Cache;
import cn.zensaro.common.cache.impl.MemoryCache;
import cn.zensaro.common.database.DatabaseSession;
import cn.zensaro.storage.JsonUtils;
import cn.zensaro.common.log.Logger;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton whose only state is the cache map. Entries are added only by getUser,
 * getUserByUsername and getUsers, and removed only by clearCache, so a write for an id that was
 * never read leaves the cache untouched.
 */
public final class ContactManager {

    /**
     * Built by decode in the static initializer. Indexes are shared across methods: index 10 is
     * written by both updateBlacklist overloads and clearAllBlacklist, and index 6 by
     * updateContacts, updateFriend, removeFriends and clearAllFriends, so changing one entry
     * affects all of them.
     */
    private static final String[] STRINGS;

    /** Strings used while writing contact info inside the transaction. */
    private static final String[] CONTACT_SYNC_STRINGS;

    /** 静态单模式对象 */
    private static ContactManager instance;

    /** id-user存储Map */
    private Cache<Long, TargetInfo> cache = new MemoryCache<>();

    /**
     * Private so that getInstance is the only way to get the object and every caller shares one
     * cache.
     */
    private ContactManager() {
    }

    /**
     * Looks the id up through the given database handle, unlike the String, String overload, which
     * passes name and app key to UserDao.findUserId.
     */
    public static long queryUserId(SQLiteDatabase database, String name) {
        return UserDao.queryUserId(database, name);
    }

    /**
     * 考虑了多线程同步问题
     */
    public synchronized static ContactManager getInstance() {
        // The method is synchronized on the class, so two threads calling it at first use cannot
        // create two instances with separate caches.
        if (instance == null)
            instance = new ContactManager();
        return instance;
    }

    /**
     * Like the other static query methods, this goes to UserDao on every call and neither reads
     * nor fills the cache.
     */
    public static int queryBlacklistState(long userId) {
        return UserDao.getBlacklist(userId);
    }

    public static long queryUserId(String userName, String appKey) {
        return UserDao.findUserId(userName, appKey);
    }

    public static List<UserInfo> queryAllUsers() {
        return UserDao.getAllUsers();
    }

    /**
     * Copies each entry with a non-null key and value, so ids that loading left mapped to null are
     * not cached. Always returns true.
     */
    private boolean putAllToCache(Map<Long, TargetInfo> users) {
        for (Map.Entry<Long, TargetInfo> entry : users.entrySet()) {
            if ((entry.getKey() != null) && (entry.getValue() != null))
                this.cache.put(entry.getKey(), entry.getValue());
        }
        return true;
    }

    public static int queryNoDisturbState(long userId) {
        return UserDao.getNoDisturb(userId);
    }

    /**
     * Keys the entry by the user's own id. Returns false only for a null user.
     */
    private boolean putToCache(TargetInfo user) {
        boolean result = false;
        if (user != null) {
            this.cache.put(Long.valueOf(user.getUserID()), user);
            result = true;
        }
        return result;
    }

    public static int queryFriendState(long userId) {
        return UserDao.isFriend(userId);
    }

    /**
     * Takes element 0 of the array from UserDao.getUserNameAndAppKey, while queryAppKey takes
     * element 1 of a separate call. Callers needing both values can use queryUserNameAndAppKey for
     * a single lookup.
     */
    public static String queryUserName(long userId) {
        return UserDao.getUserNameAndAppKey(userId)[0];
    }

    public static String queryAppKey(long userId) {
        return UserDao.getUserNameAndAppKey(userId)[1];
    }

    public static String[] queryUserNameAndAppKey(long userId) {
        return UserDao.getUserNameAndAppKey(userId);
    }

    private TargetInfo getFromCache(long userId) {
        return this.cache.get(Long.valueOf(userId));
    }

    /**
     * Read-through lookup. A hit returns the cached object itself, so setters called on it change
     * the cached copy. A miss queries UserDao and caches a non-null result. A user that is not
     * found returns null and is not remembered, so the next call queries again.
     */
    public final TargetInfo getUser(long userId) {
        TargetInfo user = getFromCache(userId);
        if (user == null) {
            user = UserDao.queryUser(userId);
            if (user != null)
                putToCache(user);
        }
        return user;
    }

    public final TargetInfo getUserByUsername(String userName, String appKey) {
        // The id is computed from name and app key by UserIdUtil, not read from the database, then
        // the same cache-then-UserDao path as getUser follows.
        long userId = UserIdUtil.getUserId(userName, appKey);
        TargetInfo user = getFromCache(userId);
        if (user == null) {
            user = UserDao.queryUser(userId);
            if (user != null)
                putToCache(user);
        }
        return user;
    }

    /**
     * Returns null for a null collection and an empty list for an empty one. Otherwise results
     * follow the order in which each id first appears, duplicates collapse to one entry, and ids
     * found neither in the cache nor by UserDao are dropped.
     */
    public final List<TargetInfo> getUsers(Collection<Long> userIds) {
        List<TargetInfo> users = null;
        if (userIds != null) {
            // LinkedHashMap keeps request order; putting an existing key again replaces its value
            // without moving it.
            Map<Long, TargetInfo> orderedUsers = new LinkedHashMap<>();
            // Ids missing from the cache, each mapped to null, so UserDao.loadUsers can fill them
            // in one call instead of one query per id.
            Map<Long, TargetInfo> missingUsers = new HashMap<>();
            users = new ArrayList<>();
            for (Long id : userIds) {
                long userId = id;
                TargetInfo user = getFromCache(userId);
                orderedUsers.put(userId, user);
                if (user == null)
                    missingUsers.put(userId, null);
            }
            if (missingUsers.size() > 0) {
                UserDao.loadUsers(missingUsers);
                putAllToCache(missingUsers);
                // Example: ids [5, 7, 5] with only 5 cached give orderedUsers {5=u5, 7=null} and
                // missingUsers {7=null}. If loading fills 7, this putAll makes the result [u5,
                // u7]. Otherwise 7 stays null and is removed below, giving [u5].
                orderedUsers.putAll(missingUsers);
            }
            // The loop after this copy repeats remove(null) until it returns false, clearing every
            // null left by ids that could not be loaded.
            users.addAll(orderedUsers.values());
            while (users.remove(null));
        }
        return users;
    }

    /**
     * Precondition: fields is non-null. Each value is written as its String.valueOf text, so a
     * null becomes the text "null". The extras entry is the exception and is stored as JSON.
     */
    public final void updateUserInfo(long userId, Map<String, Object> fields) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            if (UserInfo.Field.extras.toString().equals(entry.getKey())) {
                values.put(entry.getKey(), JsonUtils.toJson(entry.getValue()));
            } else {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        // Only these seven keys are copied onto a cached object; other keys change the row alone.
        // The casts need String values, an Integer for gender and a Map for extras, or a
        // ClassCastException is thrown after the database write has already happened.
        if (user != null) {
            if (fields.containsKey(UserInfo.Field.address.toString()))
                user.setAddress((String) fields.get(UserInfo.Field.address.toString()));
            if (fields.containsKey(UserInfo.Field.birthday.toString()))
                user.setBirthday((String) fields.get(UserInfo.Field.birthday.toString()));
            if (fields.containsKey(UserInfo.Field.gender.toString()))
                user.setGender(UserInfo.Gender.get((Integer) fields.get(UserInfo.Field.gender.toString())));
            if (fields.containsKey(UserInfo.Field.region.toString()))
                user.setRegion((String) fields.get(UserInfo.Field.region.toString()));
            if (fields.containsKey(UserInfo.Field.nickname.toString()))
                user.setNickname((String) fields.get(UserInfo.Field.nickname.toString()));
            if (fields.containsKey(UserInfo.Field.signature.toString()))
                user.setSignature((String) fields.get(UserInfo.Field.signature.toString()));
            if (fields.containsKey(UserInfo.Field.extras.toString()))
                user.setUserExtras((Map) fields.get(UserInfo.Field.extras.toString()));
        }
    }

    /**
     * Single-value update. Like the setters below, it writes the row, patches the cached object if
     * present, and returns true whatever the write did.
     */
    public final boolean updateStatus(long userId, int status) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[8], Integer.valueOf(status));
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setStatus(status);
        return true;
    }

    public final boolean updateGender(long userId, UserInfo.Gender gender) {
        // Stored as the enum ordinal in text form, so reordering UserInfo.Gender constants would
        // change what existing rows mean. A null gender throws here, before any write.
        String genderValue = String.valueOf(gender.ordinal());
        ContentValues values = new ContentValues();
        values.put(STRINGS[13], genderValue);
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setGender(gender);
        return true;
    }

    public final boolean updateNickname(long userId, String nickname) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[4], nickname);
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setNickname(nickname);
        return true;
    }

    public final boolean updateBlacklist(long userId, boolean inBlacklist) {
        ContentValues values = new ContentValues();
        // The row gets 1 or 0, and the cached object gets the same int through setBlacklist.
        values.put(STRINGS[10], Integer.valueOf(inBlacklist ? 1 : 0));
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setBlacklist(inBlacklist ? 1 : 0);
        return true;
    }

    /**
     * Saves the row but does not add the user to the cache. An existing cached copy is refreshed
     * through updateFrom with all three flags false.
     */
    public final boolean insertUser(TargetInfo newUser) {
        boolean result = false;
        if (newUser != null) {
            UserDao.saveUser(newUser);
            TargetInfo cachedUser = getFromCache(newUser.getUserID());
            if (cachedUser != null)
                cachedUser.updateFrom(newUser, false, false, false);
            result = true;
        }
        return result;
    }

    /**
     * Batch form: one UserDao.update covers all ids, then each cached copy is patched. userIds
     * must be non-null and hold no null element, since each element is unboxed.
     */
    public final boolean updateBlacklist(Collection<Long> userIds, boolean inBlacklist) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[10], Integer.valueOf(inBlacklist ? 1 : 0));
        UserDao.update(userIds, values);
        for (Long userId : userIds) {
            TargetInfo user = getFromCache(userId.longValue());
            if (user != null)
                user.setBlacklist(inBlacklist ? 1 : 0);
        }
        return true;
    }

    /**
     * updateCache is passed only to UserDao.saveUsers. Cached copies are refreshed whatever its
     * value, with the three include flags passed on to updateFrom.
     */
    public final boolean updateUsers(List<TargetInfo> newUsers, boolean updateCache, boolean includeBlacklist, boolean includeNoDisturb, boolean includeFriend) {
        boolean result = false;
        if (newUsers != null) {
            UserDao.saveUsers(newUsers, updateCache, includeBlacklist, includeNoDisturb, includeFriend);
            for (TargetInfo newUser : newUsers) {
                TargetInfo cachedUser = getFromCache(newUser.getUserID());
                if (cachedUser != null)
                    cachedUser.updateFrom(newUser, includeBlacklist, includeNoDisturb, includeFriend);
            }
            result = true;
        }
        return result;
    }

    /**
     * Writes the value 1 under STRINGS[6], plus any memo fields, for each listed user inside
     * SafeDatabase.runInTransactionAsync. The result only reports whether contacts was null, not
     * whether the writes in the callback succeeded. The map is read inside the callback and is not
     * copied first.
     */
    public final boolean updateContacts(final Map<Long, JsonModels.ContactInfoEntity> contacts) {
        boolean result = true;
        if (contacts == null) {
            result = false;
        } else {
            final ContentValues values = new ContentValues();
            values.put(STRINGS[6], Integer.valueOf(1));
            SafeDatabase.runInTransactionAsync(new SafeDatabase.TransactionCallback() {
                @Override
                public final Object execInTransaction(DatabaseSession database)
                        throws JMessageException {
                    for (Map.Entry<Long, JsonModels.ContactInfoEntity> entry : contacts.entrySet()) {
                        long userId = entry.getKey();
                        JsonModels.ContactInfoEntity contact = entry.getValue();
                        // each contact starts from the shared flags only, so memos never carry over
                        ContentValues contactValues = new ContentValues(values);
                        // A null contact entry still gets the shared value and, if cached,
                        // setFriend(true). Each memo is written only when present, so a missing
                        // memo leaves the stored one instead of clearing it.
                        if ((contact != null) && (contact.memo_name != null))
                            contactValues.put(CONTACT_SYNC_STRINGS[3], contact.memo_name);
                        if ((contact != null) && (contact.memo_others != null))
                            contactValues.put(CONTACT_SYNC_STRINGS[2], contact.memo_others);
                        UserDao.update(contactValues, userId);
                        // The callback is an inner class, so ContactManager.this reaches the same
                        // singleton cache.
                        TargetInfo user = ContactManager.this.getFromCache(userId);
                        if (user != null) {
                            user.setFriend(true);
                            if ((contact != null) && (contact.memo_name != null))
                                user.setNotename(contact.memo_name);
                            if ((contact != null) && (contact.memo_others != null))
                                user.setNoteText(contact.memo_others);
                        }
                        // Logs the user id and the full set of values written for that contact.
                        Logger.debug(CONTACT_SYNC_STRINGS[4], CONTACT_SYNC_STRINGS[0] + userId + CONTACT_SYNC_STRINGS[1] + contactValues);
                    }
                    return null;
                }
            });
        }
        return result;
    }

    public final boolean updateNotename(long userId, String notename) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[5], notename);
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setNotename(notename);
        return true;
    }

    public final boolean updateNoDisturb(long userId, boolean noDisturb) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[0], Integer.valueOf(noDisturb ? 1 : 0));
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setNoDisturb(noDisturb ? 1 : 0);
        return true;
    }

    /**
     * Unlike insertUser, this refreshes the cached copy only when saveOrUpdateUser reports
     * success, and it returns that call's result.
     */
    public final boolean updateUser(TargetInfo newUser) {
        boolean result = false;
        if (newUser != null) {
            result = UserDao.saveOrUpdateUser(newUser, true, false, false, false);
            if (result) {
                TargetInfo cachedUser = getFromCache(newUser.getUserID());
                if (cachedUser != null)
                    cachedUser.updateFrom(newUser, false, false, false);
            }
        }
        return result;
    }

    /**
     * Writes 0 under STRINGS[6] and empty strings under STRINGS[5] and STRINGS[3], the same keys
     * updateNotename and updateNoteText use, so the cached notename and note text are cleared to
     * match.
     */
    public final boolean removeFriends(Collection<Long> userIds) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[6], Integer.valueOf(0));
        values.put(STRINGS[5], "");
        values.put(STRINGS[3], "");
        UserDao.update(userIds, values);
        for (Long userId : userIds) {
            TargetInfo user = getFromCache(userId.longValue());
            if (user != null) {
                user.setFriend(false);
                user.setNotename("");
                user.setNoteText("");
            }
        }
        return true;
    }

    public final boolean updateNoDisturb(Collection<Long> userIds, boolean noDisturb) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[0], Integer.valueOf(noDisturb ? 1 : 0));
        UserDao.update(userIds, values);
        for (Long userId : userIds) {
            TargetInfo user = getFromCache(userId.longValue());
            if (user != null)
                user.setNoDisturb(noDisturb ? 1 : 0);
        }
        return true;
    }

    /**
     * Updates through SafeDatabase directly, with STRINGS[1] and STRINGS[16] as the further
     * arguments and no selection arguments, then resets every cached object.
     */
    public final boolean clearAllBlacklist() {
        ContentValues values = new ContentValues();
        values.put(STRINGS[10], Integer.valueOf(0));
        SafeDatabase.update(STRINGS[1], values, STRINGS[16], null);
        for (TargetInfo user : this.cache.values()) {
            if (user != null)
                user.setBlacklist(0);
        }
        return true;
    }

    public final boolean updateNoteText(long userId, String noteText) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[3], noteText);
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setNoteText(noteText);
        return true;
    }

    public final boolean updateFriend(long userId, boolean isFriend) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[6], Integer.valueOf(isFriend ? 1 : 0));
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setFriend(isFriend);
        return true;
    }

    /**
     * Same pattern as clearAllBlacklist, with STRINGS[2] as the third argument and the no-disturb
     * value reset on every cached entry.
     */
    public final boolean clearAllNoDisturb() {
        ContentValues values = new ContentValues();
        values.put(STRINGS[0], Integer.valueOf(0));
        SafeDatabase.update(STRINGS[1], values, STRINGS[2], null);
        for (TargetInfo user : this.cache.values()) {
            if (user != null)
                user.setNoDisturb(0);
        }
        return true;
    }

    public final boolean updateSignature(long userId, String signature) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[9], signature);
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setSignature(signature);
        return true;
    }

    /**
     * Applies the same values as removeFriends through SafeDatabase with STRINGS[17], then clears
     * friend, notename and note text on each cached object.
     */
    public final boolean clearAllFriends() {
        ContentValues values = new ContentValues();
        values.put(STRINGS[6], Integer.valueOf(0));
        values.put(STRINGS[5], "");
        values.put(STRINGS[3], "");
        SafeDatabase.update(STRINGS[1], values, STRINGS[17], null);
        for (TargetInfo user : this.cache.values()) {
            if (user != null) {
                user.setFriend(false);
                user.setNotename("");
                user.setNoteText("");
            }
        }
        return true;
    }

    public final boolean updateBirthday(long userId, String birthday) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[14], birthday);
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setBirthday(birthday);
        return true;
    }

    /**
     * Empties the map only. The database is untouched, and later reads reload from UserDao.
     */
    public final void clearCache() {
        this.cache.clear();
    }

    public final boolean updateRegion(long userId, String region) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[15], region);
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setRegion(region);
        return true;
    }

    public final boolean updateAddress(long userId, String address) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[12], address);
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setAddress(address);
        return true;
    }

    public final boolean updateAvatar(long userId, String avatar) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[7], avatar);
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setAvatar(avatar);
        return true;
    }

    /**
     * Stores the path under its own key, STRINGS[11], separate from the avatar value updateAvatar
     * writes under STRINGS[7].
     */
    public final boolean updateLocalAvatarPath(long userId, String path) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[11], path);
        UserDao.update(values, userId);
        TargetInfo user = getFromCache(userId);
        if (user != null)
            user.setLocalAvatarPath(path);
        return true;
    }

    /** XOR-decodes an obfuscated literal with a key that cycles over five values. */
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        // The character at index i is XORed with the key chosen by i % 5. For example, index 7
        // gives 7 % 5 = 2 and uses key2, and index 10 starts the cycle again with key0.
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = key0;
                    break;
                case 1:
                    mask = key1;
                    break;
                case 2:
                    mask = key2;
                    break;
                case 3:
                    mask = key3;
                    break;
                default:
                    mask = key4;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < chars.length);
        // Interned so equal results share one String instance.
        return new String(chars).intern();
    }

    static {
        // Each entry is decoded with the same five keys and stored at the same index in STRINGS,
        // which is the index the methods above use.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
            strings[index] = decode(encoded[index], 89, 113, 100, 114, 77);
        STRINGS = strings;

        // This table uses its own five keys and fills CONTACT_SYNC_STRINGS, which updateContacts
        // uses for the memo keys and the logging arguments.
        String[] syncEncoded = {"", "", "", "", ""};
        String[] syncStrings = new String[syncEncoded.length];
        for (int index = 0; index < syncEncoded.length; index++)
            syncStrings[index] = decode(syncEncoded[index], 108, 119, 91, 123, 68);
        CONTACT_SYNC_STRINGS = syncStrings;

        instance = null;
    }
}
