/*
 * Collects shared static helpers for the messaging layer: guards that check SDK state and
 * arguments before an operation, callback delivery on the executor a callback asks for,
 * display-name lookup that prefers group member data over contacts, trimming of large id sets,
 * server clock estimation and several ordering comparators. The guards log through the decoded
 * string tables and, in the callback variants, report only the first failed check to the caller
 * through notifyCallback. Callbacks that are delivered run through invokeCallback, which keeps
 * exceptions thrown inside gotResult from reaching the caller. Both string tables are filled by
 * the static initializer when the class loads, before any method can use them.
 */
package cn.zensaro.biz.helper;

import android.text.TextUtils;

import bolts.Task;
import cn.zensaro.common.log.Logger;
import cn.zensaro.biz.AccountManager;
import cn.zensaro.biz.ClientHolder;
import cn.zensaro.biz.cache.ContactManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.chatroom.InternalGroupMemberInfo;
import cn.zensaro.biz.chatroom.TargetInfo;
import cn.zensaro.biz.conversation.IdSetStore;
import cn.zensaro.biz.conversation.MessageSyncTask;
import cn.zensaro.biz.db.SendingMessageRegistry;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.GroupAnnouncement;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class BizHelper {

    /**
     * Decoded log texts indexed by position; the static initializer fills all 21 entries, so
     * indexes 0 to 20 are valid.
     */
    private static final String[] stringTable;

    /**
     * Three decoded texts used only by notifyProgress; indexes 0 to 2 are valid.
     */
    private static final String[] progressStringTable;

    /**
     * Created lazily by getHttpClient and then reused for the life of the process.
     */
    private static HttpClient httpClient;

    /**
     * Synchronized so that two threads making the first call at once still share a single client
     * built from the account context.
     */
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new HttpClient(AccountManager.getContext());
        }
        return httpClient;
    }

    /**
     * Looks up each id in the cached group first, then in contacts; ids found in neither are
     * skipped, so the result can be shorter than userIDs. With no cached group or a null list it
     * falls back to getUserDisplayNames, which returns an empty list for null.
     */
    public static List<String> getMemberDisplayNames(long gid, List<Long> userIDs) {
        InternalGroupInfo groupInfo = GroupCache.getInstance().getGroupInfo(gid);
        if (userIDs == null || groupInfo == null) {
            return getUserDisplayNames(userIDs);
        }
        List<String> result = new ArrayList<String>();
        for (long userID : userIDs) {
            GroupMemberInfo memberInfo = groupInfo.getMemberInfo(userID);
            if (memberInfo != null) {
                result.add(memberInfo.getDisplayName());
            } else {
                TargetInfo userInfo = ContactManager.getInstance().getUser(userID);
                if (userInfo != null) {
                    result.add(userInfo.getDisplayName(true));
                }
            }
        }
        return result;
    }

    /**
     * Each UserInfo returned by the contact manager is cast to TargetInfo, so the contact cache
     * must hold TargetInfo instances or the cast fails.
     */
    private static List<String> getUserDisplayNames(List<Long> userIDs) {
        List<String> result = new ArrayList<String>();
        if (userIDs != null) {
            Collection<? extends UserInfo> users = ContactManager.getInstance().getUsers(userIDs);
            for (UserInfo user : users) {
                result.add(((TargetInfo) user).getDisplayName(true));
            }
        }
        return result;
    }

    /**
     * With sync true the callback runs on the calling thread before this returns; otherwise it is
     * queued on the UI or background executor, as callback.isRunInUIThread() chooses. A null
     * callback is only logged, so callers may pass null when nobody listens.
     */
    public static void dispatchCallback(final boolean sync, final BasicCallback callback, final int errorCode, final String err,
                                        final Object ... args) {
        if (callback == null) {
            Logger.d(stringTable[5], stringTable[9]);
            return;
        }
        if (!sync) {
            Executor executor = callback.isRunInUIThread() ? Task.UI_THREAD_EXECUTOR : Task.BACKGROUND_EXECUTOR;
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    invokeCallback(callback, errorCode, err, args);
                    return null;
                }
            }, executor);
        } else {
            invokeCallback(callback, errorCode, err, args);
        }
    }

    /**
     * Always asynchronous, so the caller never runs user code inside its own stack or locks.
     */
    public static void notifyCallback(BasicCallback callback, int errorCode, String err, Object... args) {
        dispatchCallback(false, callback, errorCode, err, args);
    }

    /**
     * Each registered progress callback is queued on its own executor and then passes through
     * notifyCallback, which queues it again, so delivery takes two executor hops. The progress
     * value reaches the callback as the single extra argument, with error code 0.
     */
    public static void notifyProgress(final String targetId, String appKey, final int msgId, final double progress) {
        final Collection<ProgressUpdateCallback> callbacks = CallbackRegistry.getProgressCallbacks(targetId, appKey, msgId);
        if (callbacks != null) {
            for (final ProgressUpdateCallback callback : callbacks) {
                Executor executor = callback.isRunInUIThread() ? Task.UI_THREAD_EXECUTOR : Task.BACKGROUND_EXECUTOR;
                Task.call(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        try {
                            BizHelper.notifyCallback(callback, 0, progressStringTable[1], progress);
                        } catch (Throwable throwable) {
                            Logger.e(progressStringTable[0], progressStringTable[2], throwable);
                        }
                        return null;
                    }
                }, executor);
            }
        }
    }

    /**
     * The callbacks are fetched before they are removed, so this call still reaches them while any
     * later call for the same message finds none. The message is also marked as no longer sending
     * before any callback runs.
     */
    public static void notifyCallbacks(String targetId, String appKey, ConversationType convType, int msgId,
                                       int errorCode, String message) {
        Collection<BasicCallback> callbacks = CallbackRegistry.getCallbacks(targetId, appKey, msgId);
        CallbackRegistry.removeCallbacks(targetId, appKey, msgId);
        SendingMessageRegistry.onSendEnd(targetId, appKey, convType, msgId);
        if (callbacks != null) {
            for (BasicCallback callback : callbacks) {
                notifyCallback(callback, errorCode, message);
            }
        }
    }

    /**
     * A uid of 0 means no user is logged in.
     */
    public static boolean isLoggedIn(String errorMsgPrefix) {
        if (0L == AccountManager.getUid()) {
            Logger.w(stringTable[5], "" + errorMsgPrefix + stringTable[12]);
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order (initialized, connected, logged in), and only the first failure
     * is reported, with codes 871308, 871310 and 871300 in that order. For example, an
     * uninitialized client yields 871308 even when the user is also offline.
     */
    public static boolean checkReadyWithCallback(String errorMsgPrefix, BasicCallback callback) {
        if (!checkInitialized(errorMsgPrefix)) {
            notifyCallback(callback, 871308, stringTable[2]);
            return false;
        }
        if (!AccountManager.isConnected()) {
            notifyCallback(callback, 871310, stringTable[0]);
            return false;
        }
        if (!isLoggedIn(errorMsgPrefix)) {
            notifyCallback(callback, 871300, stringTable[1]);
            return false;
        }
        return true;
    }

    /**
     * Same as checkReadyWithCallback but without the connection check, for operations that can
     * proceed offline.
     */
    public static boolean checkInitializedWithCallback(String errorMsgPrefix, BasicCallback callback) {
        if (!checkInitialized(errorMsgPrefix)) {
            notifyCallback(callback, 871308, stringTable[2]);
            return false;
        }
        if (!isLoggedIn(errorMsgPrefix)) {
            notifyCallback(callback, 871300, stringTable[1]);
            return false;
        }
        return true;
    }

    /**
     * Readiness is judged only by whether ClientHolder.client has been set.
     */
    public static boolean checkInitialized(String errorMsgPrefix) {
        if (null == ClientHolder.client) {
            Logger.w(stringTable[5], "" + errorMsgPrefix + stringTable[20]);
            return false;
        }
        return true;
    }

    /**
     * Above 500 entries, the first 300 in the set's iteration order are dropped and the rest kept;
     * for example 520 entries leave 220. The syncKey prefix then chooses whether MessageSyncTask
     * or IdSetStore persists the trimmed set, and a key matching neither prefix is trimmed only in
     * memory. Sets of 500 or fewer are left untouched.
     */
    public static void trimSetToLimit(Set<Long> set, String syncKey) {
        int limit = 500;
        int size = set.size();

        if (limit < size) {
            Logger.d(stringTable[5], stringTable[17]+size);
            List<Long> modifiableList = new ArrayList<Long>(set);
            set.retainAll(modifiableList.subList(300, modifiableList.size()));
            if (syncKey.startsWith(stringTable[15])) {
                MessageSyncTask.sync(syncKey);
            } else if (syncKey.startsWith(stringTable[14])) {
                IdSetStore.sync(syncKey);
            }

            int newSize = set.size();
            Logger.d(stringTable[5], stringTable[16]+newSize);
        }
    }

    /**
     * A string that is null, empty or only whitespace fails, and the warning includes the index of
     * the first such string. Calling with no strings at all also fails.
     */
    public static boolean checkNotEmpty(final String errorMsgPrefix, final String... strings) {
        int stringLen = strings.length;
        if (stringLen > 0) {
            int lastStringIdx = stringLen - 1;
            for (int iii = 0; iii <= lastStringIdx; iii++) {
                // Trimming after the first isEmpty test turns a whitespace-only value like "  "
                // into "" so it is rejected too.
                if (TextUtils.isEmpty(strings[iii]) || TextUtils.isEmpty(strings[iii].trim())) {
                    Logger.w(stringTable[5], "" + errorMsgPrefix +  stringTable[6] + iii + stringTable[7]);
                    return false;
                }
            }
        } else {
            Logger.w(stringTable[5], "" + errorMsgPrefix + stringTable[8]);
            return false;
        }
        return true;
    }

    // Only the first collection is checked.
    private static boolean checkCollection(final String errorMsgPrefix, final Collection... collections) {
        final int maxSize = 500;
        for (int iii = 0; iii <= 0; iii++) {
            if (collections[iii].isEmpty()) {
                Logger.w(stringTable[5], "" + errorMsgPrefix + stringTable[3]);
                return false;
            }
            if (collections[iii].contains(null)) {
                return false;
            }
            if (maxSize < collections[iii].size()) {
                Logger.w(stringTable[5], "" + errorMsgPrefix + stringTable[4]);
                return false;
            }
        }
        return true;
    }

    // Only the first object is checked.
    public static boolean checkNotNull(final String errorMsgPrefix, final Object... objs) {
        for (int iii = 0; iii <= 0; iii++) {
            if (objs[iii] == null) {
                Logger.w(stringTable[5], "" + errorMsgPrefix +  stringTable[10]);
                return false;
            }
            if (objs[iii] instanceof Collection) {
                if (!checkCollection(errorMsgPrefix, (Collection) objs[iii])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Catching here means a throwing callback only gets logged and cannot break the executor task
     * or the caller that dispatched it.
     */
    private static void invokeCallback(BasicCallback callback, int errorCode, String err, Object... args) {
        try {
            callback.gotResult(errorCode, err, args);
        } catch (Exception ex) {
            Logger.e(stringTable[5], stringTable[11] + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent callers read the account session id one at a time; the value is
     * logged on every call.
     */
    public static synchronized long getSessionId() {
        long sessionId = AccountManager.getSessionId();
        Logger.d(stringTable[5], stringTable[13]+sessionId);
        return sessionId;
    }

    /**
     * Estimates current server time as the server base plus local time elapsed since the local
     * base. For example, a server base of 1,000,000, a local base of 400,000 and a current time of
     * 400,500 give 1,000,500.
     */
    public static long getServerTime() {
        long serverTimeBase = AccountManager.getServerTimeBase();
        long localTimeBase = AccountManager.getLocalTimeBase();

        Logger.d(stringTable[5], stringTable[18] + serverTimeBase + stringTable[19] + localTimeBase);

        return serverTimeBase + (System.currentTimeMillis() - localTimeBase);
    }

    // XOR-decodes each string with a repeating five-value key.
    private static String[] decodeTable(String[] encoded, int[] key) {
        // Entries are interned, so equal decoded texts share one String instance.
        String[] table = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] dataArray = encoded[index].toCharArray();
            for (int i = 0; i < dataArray.length; i++) {
                // The key index wraps with i % 5, so the key array must hold at least five values.
                dataArray[i] = (char) (dataArray[i] ^ key[i % 5]);
            }
            table[index] = new String(dataArray).intern();
        }
        return table;
    }

    static {
        // Runs once at class load, so both tables are ready before any static method logs with
        // them.
        stringTable = decodeTable(new String[] {
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        }, new int[] {50, 56, 14, 117, 78});
        progressStringTable = decodeTable(new String[] {"", "", ""}, new int[] {127, 110, 100, 51, 59});
    }

    /**
     * Sorts announcements with the larger top time first, and on equal top times the larger
     * creation time first; 0 only when both are equal.
     */
    public static final class AnnouncementComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            int result = -1;
            GroupAnnouncement e1 = (GroupAnnouncement) o1;
            GroupAnnouncement e2 = (GroupAnnouncement) o2;
            if (e1.getTopTime() <= e2.getTopTime()) {
                if (e1.getTopTime() < e2.getTopTime()) {
                    result = 1;
                } else if (e1.getCtime() <= e2.getCtime()) {
                    result = e1.getCtime() < e2.getCtime() ? 1 : 0;
                }
            }
            return result;
        }
    }

    /**
     * Orders entries by creation time, newest first, and on equal times by ascending user id, so
     * ties still get a stable order.
     */
    public static final class BlacklistComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            int result = -1;
            JsonModels.BlacklistEntity e1 = (JsonModels.BlacklistEntity) o1;
            JsonModels.BlacklistEntity e2 = (JsonModels.BlacklistEntity) o2;

            if (e1.ctime <= e2.ctime) {
                if (e1.ctime < e2.ctime) {
                    result = 1;
                } else if (e1.userInfo.getUserID() > e2.userInfo.getUserID()) {
                    result = 1;
                } else if (e1.userInfo.getUserID() < e2.userInfo.getUserID()) {
                    result = -1;
                } else {
                    result = 0;
                }
            }
            return result;
        }
    }

    /**
     * Ascending by join time, with ascending uid as the tiebreak; the uid step casts to
     * InternalGroupMemberInfo, so both members must be that type.
     */
    public static final class GroupMemberComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            GroupMemberInfo e1 = (GroupMemberInfo) o1;
            GroupMemberInfo e2 = (GroupMemberInfo) o2;
            if (e1.getJoinGroupTime() > e2.getJoinGroupTime()) {
                return 1;
            }
            if (e1.getJoinGroupTime() < e2.getJoinGroupTime()) {
                return -1;
            }
            if (((InternalGroupMemberInfo) e1).getUid() > ((InternalGroupMemberInfo) e2).getUid()) {
                return 1;
            }
            if (((InternalGroupMemberInfo) e1).getUid()  < ((InternalGroupMemberInfo) e2).getUid()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending numeric order; comparing with longValue avoids Long identity checks.
     */
    public static final class LongComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Long e1 = (Long) o1;
            Long e2 = (Long) o2;
            if (e1.longValue() > e2.longValue()) {
                return 1;
            }
            if (e1.longValue() < e2.longValue()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Oldest message first by creation time; equal times compare as 0, so their order depends on
     * the sort used.
     */
    public static final class MessageTimeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Message e1 = (Message) o1;
            Message e2 = (Message) o2;
            if (e1.getCreateTime() > e2.getCreateTime()) {
                return 1;
            }
            if (e1.getCreateTime() < e2.getCreateTime()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending by user id, returning 0 for the same id.
     */
    public static final class UserIdComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            UserInfo e1 = (UserInfo) o1;
            UserInfo e2 = (UserInfo) o2;
            if (e1.getUserID() > e2.getUserID()) {
                return 1;
            }
            if (e1.getUserID() < e2.getUserID()) {
                return -1;
            }
            return 0;
        }
    }
}
