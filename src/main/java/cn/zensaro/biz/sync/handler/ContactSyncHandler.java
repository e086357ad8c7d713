/*
 * Turns synced contact events into local contact, blacklist, no-disturb and group-flag updates,
 * working in one of two modes chosen by the inherited fetchMode flag. In fetch mode
 * handleSyncResult only reads an operation code from the request, and performSync starts the
 * matching full-list download. Otherwise handleSyncResult folds the events, oldest first, into
 * marked and unmarked sets of user ids and group ids plus a map of contact details. performSync
 * then refreshes user and group info for the collected ids and, only if every refresh succeeds,
 * applyContactChanges writes the sets through ContactManager and GroupInfoDao. handleSyncResult
 * must run before performSync, which reads the state it fills.
 */
package cn.zensaro.biz.sync.handler;

import android.content.ContentValues;

import cn.zensaro.common.log.Logger;
import cn.zensaro.base.config.AppKeyProvider;
import cn.zensaro.biz.AccountManager;
import cn.zensaro.biz.cache.ContactManager;
import cn.zensaro.biz.cache.EventIdCache;
import cn.zensaro.biz.conversation.GroupInfoDao;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.helper.UserEventNotifier;
import cn.zensaro.biz.httptask.task.GetBlackListTask;
import cn.zensaro.biz.httptask.task.GetBlockedGroupsTask;
import cn.zensaro.biz.httptask.task.GetFriendListTask;
import cn.zensaro.biz.httptask.task.GetGroupInfoListTask;
import cn.zensaro.biz.httptask.task.GetGroupInfoListTaskMng;
import cn.zensaro.biz.httptask.task.GetNoDisturbListTask;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.sync.proto.EventProto;
import cn.zensaro.storage.JsonUtils;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactSyncHandler extends SyncHandler {
    private static final String[] STRINGS = decodeAll(new int[]{21, 2, 125, 112, 71},
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "");
    private static final String TAG = ContactSyncHandler.class.getSimpleName();

    /**
     * User ids switched on (marked) or off (unmarked) by the events; updateContactSets keeps each
     * id in at most one of the two sets, so the latest event for an id decides where it ends up.
     */
    private final Set<Long> unmarkedUids = new LinkedHashSet<Long>();
    private final Set<Long> markedUids = new LinkedHashSet<Long>();
    /**
     * Contact details keyed by uid, filled by memo events (extra 7) and written only when the
     * operation is 100.
     */
    private final Map<Long, JsonModels.ContactInfoEntity> contactInfoMap = new HashMap<Long,
            JsonModels.ContactInfoEntity>();

    /**
     * Group ids, kept under the same one-set-only rule as the uid sets above.
     */
    private final Set<Long> unmarkedIds = new LinkedHashSet<Long>();
    private final Set<Long> markedIds = new LinkedHashSet<Long>();

    /**
     * In fetch mode this is parsed from the request; otherwise it holds the type of the last event
     * processed. It selects the branch taken in applyContactChanges and in performSync's fetch
     * mode.
     */
    private int contactOperation;

    // Strings are stored XOR-masked with a repeating five-value key and unmasked at class load
    private static String[] decodeAll(int[] key, String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                // The key index wraps with pos % key.length, so a string longer than the key
                // reuses it from its first value.
                chars[pos] = (char) (key[pos % key.length] ^ chars[pos]);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * forUsers picks the uid sets or the group id sets, and mark moves the ids into the marked set
     * and out of the unmarked one, while unmark does the reverse. Example: uid 5 marked and then
     * unmarked ends only in unmarkedUids.
     */
    private void updateContactSets(boolean forUsers, boolean mark, List<Long> listUid) {
        if (forUsers && mark) {
            unmarkedUids.removeAll(listUid);
            markedUids.addAll(listUid);
        } else if (forUsers) {
            unmarkedUids.addAll(listUid);
            markedUids.removeAll(listUid);
        } else if (mark) {
            unmarkedIds.removeAll(listUid);
            markedIds.addAll(listUid);
        } else {
            unmarkedIds.addAll(listUid);
            markedIds.removeAll(listUid);
        }
    }

    // Writes the collected changes according to the last seen operation type
    static void applyContactChanges(ContactSyncHandler handler) {
        // One ContentValues is reused: the second put replaces the same key, so the marked ids are
        // written with 1 and the unmarked ids with 0.
        ContentValues values = new ContentValues();
        // Only 100 to 103, the range isContactOperation accepts, write anything; any other last
        // event type leaves storage untouched even when the sets were filled.
        switch (handler.contactOperation) {
            case 101:
                ContactManager.getInstance().updateBlacklist(handler.markedUids, true);
                ContactManager.getInstance().updateBlacklist(handler.unmarkedUids, false);
                break;
            case 100:
                ContactManager.getInstance().updateContacts(handler.contactInfoMap);
                ContactManager.getInstance().removeFriends(handler.unmarkedUids);
                break;
            case 102:
                ContactManager.getInstance().updateNoDisturb(handler.markedUids, true);
                ContactManager.getInstance().updateNoDisturb(handler.unmarkedUids, false);
                values.put(STRINGS[18], 1);
                GroupInfoDao.updateGroups(handler.markedIds, values);
                values.put(STRINGS[18], 0);
                GroupInfoDao.updateGroups(handler.unmarkedIds, values);
                break;
            case 103:
                values.put(STRINGS[19], 1);
                GroupInfoDao.updateGroups(handler.markedIds, values);
                values.put(STRINGS[19], 0);
                GroupInfoDao.updateGroups(handler.unmarkedIds, values);
                break;
            default:
                break;
        }
    }

    /**
     * Routes events with extra 1 or 2: for operation 103 they go to the group id sets, and for
     * every other operation to the uid sets.
     */
    private static boolean isNotBlockedGroupOperation(int contactOperation) {
        return 103 != contactOperation;
    }

    @Override
    protected final void handleSyncResult(String request, List<EventProto.Event> syncEvents,
                                          int syncCount) {
        // In fetch mode the events are not examined; only the operation code is taken from the
        // request, and a value that does not parse leaves the previous contactOperation in place.
        if (fetchMode) {
            Logger.i(TAG, STRINGS[5]);
            if (request != null) {
                String[] split = request.split("");
                try {
                    contactOperation = Integer.parseInt(split[1]);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, STRINGS[16]);
                }
            }
        } else {
            // Copied so the caller's list is not reordered; Collections.sort is stable, so events
            // with equal cTime keep their incoming order.
            List<EventProto.Event> events = new ArrayList<EventProto.Event>(syncEvents);
            Collections.sort(events, new Comparator<EventProto.Event>() {
                @Override
                public int compare(EventProto.Event e1, EventProto.Event e2) {
                    return e1.getCTime() < e2.getCTime() ? -1 : (e1.getCTime() > e2.getCTime() ? 1 : 0);
                }
            });

            eventLoop:
            for (EventProto.Event event : events) {
                // Events sent by the current user are skipped and change none of the sets.
                if (AppKeyProvider.getUid() == (event.getFromUid())) {
                    Logger.dd(TAG, STRINGS[15]);
                    continue eventLoop;
                }
                Logger.i(TAG, STRINGS[3] + event.getEventId() +
                        STRINGS[12] + event.getCTime() +
                        STRINGS[6] + event.getEventType() +
                        STRINGS[4] + event.getExtra() +
                        STRINGS[8] + event.getDesc().toStringUtf8() +
                        STRINGS[2] + event.getToUidList());
                List<Long> listUid = event.getToUidList();
                // Overwritten on each event, so after the loop it holds the type of the newest
                // event that was not skipped.
                contactOperation = event.getEventType();
                // The extra value says what happened to the ids in the to-list; 31 to 34 address
                // users (31, 32) or groups (33, 34) directly, whatever the event type.
                switch (event.getExtra()) {
                    case 1:
                        updateContactSets(isNotBlockedGroupOperation(contactOperation), true, listUid);
                        break;
                    case 2:
                        updateContactSets(isNotBlockedGroupOperation(contactOperation), false, listUid);
                        break;
                    case 5:
                        updateContactSets(true, true, listUid);
                        break;
                    case 6:
                        updateContactSets(true, false, listUid);
                        // Dropping the details means no pending memo for these uids reaches
                        // updateContacts.
                        for (long uid : listUid) {
                            contactInfoMap.remove(uid);
                        }
                        break;
                    case 7:
                        updateContactSets(true, true, listUid);
                        // Only the first uid of the to-list receives the details parsed from desc.
                        long key = listUid.get(0);
                        JsonModels.ContactInfoEntity contactInfoEntity = JsonUtils.parseExposedAs(event
                                .getDesc().toStringUtf8(), JsonModels.ContactInfoEntity.class);
                        JsonModels.ContactInfoEntity contactInfo = contactInfoMap.get(key);
                        // An existing entry is merged: only non-null memo fields replace the
                        // stored ones, so an event carrying only memo_others keeps the earlier
                        // memo_name.
                        if (contactInfo != null) {
                            if (contactInfoEntity.memo_name != null) {
                                contactInfo.memo_name = contactInfoEntity.memo_name;
                            }
                            if (contactInfoEntity.memo_others != null) {
                                contactInfo.memo_others = contactInfoEntity.memo_others;
                            }
                        } else {
                            contactInfoMap.put(key, contactInfoEntity);
                        }
                        break;
                    case 31:
                        updateContactSets(true, true, listUid);
                        break;
                    case 32:
                        updateContactSets(true, false, listUid);
                        break;
                    case 33:
                        updateContactSets(false, true, listUid);
                        break;
                    case 34:
                        updateContactSets(false, false, listUid);
                        break;
                    // 35 and 36 set the account-wide no-disturb flag at once instead of collecting
                    // ids.
                    case 35:
                        AccountManager.setGlobalNoDisturbFlag(1);
                        break;
                    case 36:
                        AccountManager.setGlobalNoDisturbFlag(0);
                    default:
                        break;
                }
            }
            Logger.i(TAG, STRINGS[14] + syncCount +
                    STRINGS[10] + contactOperation +
                    STRINGS[7] + markedUids +
                    STRINGS[9] + unmarkedUids +
                    STRINGS[13] + markedIds +
                    STRINGS[17] + unmarkedIds +
                    STRINGS[11]);
        }
    }

    /**
     * Reports to the callback once on every path: right away in fetch mode or when nothing was
     * collected, otherwise after the last request finishes.
     */
    @Override
    protected final void performSync(List<EventProto.Event> syncEvents,
                                     final BasicCallback callback) {
        if (fetchMode) {
            Logger.i(TAG, STRINGS[0] + contactOperation);
            // Each known operation starts its list download; the callback below is notified right
            // after the start, not when the download finishes.
            switch (contactOperation) {
                case 100:
                    new GetFriendListTask(null, false).execute();
                    break;
                case 101:
                    new GetBlackListTask(null, false).execute();
                    break;
                case 102:
                    new GetNoDisturbListTask(false).execute();
                    break;
                case 103:
                    new GetBlockedGroupsTask(null, false).execute();
                    break;
                default:
                    break;
            }
            BizHelper.notifyCallback(callback, 0, STRINGS[1]);
        } else {
            // Marked and unmarked ids are refreshed together, since both kinds changed.
            List<Long> changedUids = new ArrayList<Long>(markedUids);
            changedUids.addAll(unmarkedUids);

            final List<Long> updateGroup = new ArrayList<Long>(markedIds);
            updateGroup.addAll(unmarkedIds);
            // With nothing collected, success is reported without any request and nothing is
            // applied.
            if (changedUids.isEmpty() && updateGroup.isEmpty()) {
                BizHelper.notifyCallback(callback, 0, STRINGS[1]);
                return;
            }
            // the changes are applied and the callback told once, when the last of the requests is done
            final int requests = changedUids.isEmpty() || updateGroup.isEmpty() ? 1 : 2;
            // Counts down the replies: 1 when only users or only groups changed, 2 when both did.
            final BasicCallback lastDone = new BasicCallback() {
                private int pending = requests;
                // Keeps the first non-zero status and its text; later errors do not replace it.
                // Example: users return 0 and groups return a nonzero status, so that status is
                // reported and nothing is applied.
                private int error;
                private String errorText;

                @Override
                public void gotResult(int status, String desc) {
                    // The lock covers the error and counter update so that only one reply can see
                    // pending reach zero.
                    synchronized (this) {
                        if (error == 0) {
                            error = status;
                            errorText = desc;
                        }
                        if (--pending > 0) {
                            return;
                        }
                    }
                    // Applied outside the lock, and only when every request returned 0.
                    if (error == 0) {
                        applyContactChanges(ContactSyncHandler.this);
                    }
                    BizHelper.notifyCallback(callback, error, errorText);
                }
            };
            if (!changedUids.isEmpty()) {
                UserEventNotifier.fetchUserInfos(changedUids, new UserEventNotifier.ListCallback() {
                    @Override
                    public void gotResult(int status, String errorDesc, List<String> usernames) {
                        lastDone.gotResult(status, errorDesc);
                    }
                });
            }

            if (!updateGroup.isEmpty()) {
                Map<Long, GetGroupInfoListTaskMng.GroupEntity> groupMap = new LinkedHashMap<Long,
                        GetGroupInfoListTaskMng.GroupEntity>();
                // Each group id goes into the batch request as an entry with no details.
                for (long gid : updateGroup) {
                    GetGroupInfoListTaskMng.GroupEntity entity = new GetGroupInfoListTaskMng.GroupEntity(gid,
                            null);
                    groupMap.put(gid, entity);
                }
                new GetGroupInfoListTask(AccountManager.getSessionId(), groupMap,
                        new GetGroupInfoListTask.GetGroupInfoInBatchCallback() {
                            @Override
                            public void gotResult(int status, String statusDesc,
                                                  Map<Long, GetGroupInfoListTaskMng.GroupEntity> map) {
                                lastDone.gotResult(status, statusDesc);
                            }
                        }, false).execute();
            }
        }
        // 保存eventId
        EventIdCache.getInstance().addEvents(0L, syncEvents);
    }

    /**
     * Matches the four operation codes handled by applyContactChanges and by performSync's fetch
     * mode.
     */
    static boolean isContactOperation(int eventType) {
        return eventType >= 100 && eventType <= 103;
    }

}
