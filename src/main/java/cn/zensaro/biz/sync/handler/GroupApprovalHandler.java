/*
 * Turns synced group approval events into notifications posted on the EventBus default bus.
 * handleSyncResult gathers the sender and recipient uids of every event. performSync first fetches
 * user info for all of them in one batch, then walks the events once that batch call returns. An
 * event whose id is already in EventIdCache is skipped, and each newly handled id is recorded
 * after its event is dispatched. The callback is told success once, after the loop, whatever the
 * batch fetch returned.
 */
package cn.zensaro.biz.sync.handler;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import cn.zensaro.common.log.Logger;
import cn.zensaro.biz.cache.EventIdCache;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.helper.UserEventNotifier;
import cn.zensaro.biz.sync.proto.EventProto;
import cn.zensaro.storage.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupApprovalHandler extends SyncHandler {
    private static final String[] STRINGS = decodeAll(new int[]{109, 101, 115, 126, 5},
            "", "", "", "", "", "");
    private static final String TAG = GroupApprovalHandler.class.getSimpleName();
    /**
     * Text passed to the callback together with the success status.
     */
    private static final String CALLBACK_MESSAGE = decodeAll(new int[]{89, 78, 106, 14, 30}, "")[0];

    /**
     * Uids gathered by handleSyncResult for the batch fetch in performSync; being a set, an id
     * named by several events is fetched once.
     */
    private final Set<Long> pendingUserIds = new LinkedHashSet<Long>();

    // Strings are stored XOR-masked with a repeating five-value key and unmasked at class load
    private static String[] decodeAll(int[] key, String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // The key index wraps with pos % key.length, so a string longer than the key reuses it
            // from its first value.
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (key[pos % key.length] ^ chars[pos]);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    @Override
    protected final void handleSyncResult(String request, List<EventProto.Event> syncEvents,
                                          int syncCount) {
        // Only uids are collected here; the events themselves are read again in performSync.
        for (EventProto.Event event : syncEvents) {
            pendingUserIds.add(event.getFromUid());
            pendingUserIds.addAll(event.getToUidList());
        }
    }

    /**
     * The three types performSync turns into GroupApprovalEvent, GroupApprovalRefuseEvent and
     * GroupApprovedNotificationEvent.
     */
    static boolean isApprovalEventType(int type) {
        return type == 56
                || type == 57
                || type == 58;
    }

    @Override
    protected final void performSync(final List<EventProto.Event> syncEvents,
                                     final BasicCallback callback) {
        UserEventNotifier.fetchUserInfos(pendingUserIds, new GetUserInfoListCallback(false) {
            @Override
            public void gotResult(int status, String response, List<UserInfo> userList) {
                // The batch status is not checked; the events are processed either way.
                for (EventProto.Event event : syncEvents) {
                    // While logged out an event is skipped without being recorded, so a later sync
                    // can still handle it.
                    if (!BizHelper.isLoggedIn(STRINGS[2])) {
                        Logger.e(TAG, STRINGS[4]);
                        continue;
                    } else {
                        Logger.v(TAG, STRINGS[1] + event.getEventId());
                        // Uses cache key 0L, the same key the contact handler records its event
                        // ids under.
                        boolean hasEventEntry = EventIdCache.getInstance().hasEventId(
                                0L, event.getEventId());
                        if (hasEventEntry) {
                            Logger.d(TAG, STRINGS[3] + event.getEventId());
                        } else {
                            switch (event.getEventType()) {
                                case 56:
                                    final GroupApprovalEvent.Builder approvalBuilder = new GroupApprovalEvent.Builder();
                                    // A request with no recipients posts nothing, yet its id is
                                    // still recorded below.
                                    if (event.getToUidList() != null && !event.getToUidList().isEmpty()) {
                                        approvalBuilder.setcTime(event.getCTime())
                                                .setDesc(event.getDesc().toStringUtf8())
                                                .setEventId(event.getEventId())
                                                .setEventType(event.getEventType())
                                                .setExtra(event.getExtra())
                                                .setGid(event.getGid())
                                                .setFromUid(event.getFromUid())
                                                .setToUidList(event.getToUidList())
                                                .setFromGid(event.getFromGid())
                                                .setReturnCode(event.getReturnCode());
                                        // The event is built and posted inside the sender lookup
                                        // callback, whatever status that lookup returns.
                                        UserEventNotifier.fetchUserInfo(event.getFromUid(),
                                                new GetUserInfoCallback() {
                                                    @Override
                                                    public void gotResult(int status, String desc, UserInfo userInfo) {
                                                        GroupApprovalEvent approvalEvent = approvalBuilder.build();
                                                        EventBus.getDefault().post(approvalEvent);
                                                    }
                                                });
                                    }
                                    break;
                                case 57:
                                    final GroupApprovalRefuseEvent.Builder refuseBuilder = new GroupApprovalRefuseEvent.Builder();
                                    refuseBuilder.setcTime(event.getCTime())
                                            .setDesc(event.getDesc().toStringUtf8())
                                            .setEventId(event.getEventId())
                                            .setEventType(event.getEventType())
                                            .setExtra(event.getExtra())
                                            .setGid(event.getGid())
                                            .setFromUid(event.getFromUid())
                                            .setToUidList(event.getToUidList())
                                            .setFromGid(event.getFromGid())
                                            .setReturnCode(event.getReturnCode());
                                    // Refusals are posted without the recipient check made for
                                    // requests.
                                    UserEventNotifier.fetchUserInfo(event.getFromUid(),
                                            new GetUserInfoCallback() {
                                                @Override
                                                public void gotResult(int status, String desc, UserInfo userInfo) {
                                                    GroupApprovalRefuseEvent refuseEvent = refuseBuilder.build();
                                                    EventBus.getDefault().post(refuseEvent);
                                                }
                                            });
                                    break;
                                case 58:
                                    // The applicant's event id is read from a JSON field in desc;
                                    // it stays 0 when desc is empty or the field is absent.
                                    String desc = event.getDesc().toStringUtf8();
                                    long applyEventId = 0;
                                    if (!TextUtils.isEmpty(desc)) {
                                        JsonObject object = JsonUtils.parseStringAs(desc, JsonObject.class);
                                        if (object.has(STRINGS[5])) {
                                            JsonPrimitive primitive = object.getAsJsonPrimitive(STRINGS[5]);
                                            applyEventId = primitive.getAsLong();
                                        }
                                    }
                                    // Posted at once, with no user lookup first.
                                    GroupApprovedNotificationEvent approvedNotificationEvent =
                                            new GroupApprovedNotificationEvent(false, applyEventId, event.getFromGid(),
                                                    event.getFromUid(), event.getToUidList());
                                    EventBus.getDefault().post(approvedNotificationEvent);
                                    break;
                                // Unknown types are logged and still recorded as seen.
                                default:
                                    Logger.e(TAG, STRINGS[0] + event.getEventType());
                                    break;
                            }
                            // Recorded as soon as posting is started, before the lookups for 56
                            // and 57 complete, so a repeat sync skips the event even if its post
                            // is still pending.
                            EventIdCache.getInstance().addEventId(0L,
                                    event.getEventId(), event.getCTime());
                        }
                    }
                }
                // Sent once after the whole loop, with status 0 even when events were skipped.
                BizHelper.notifyCallback(callback, 0, CALLBACK_MESSAGE);
            }
        });
    }
}
