/*
 * Collapses a batch of read-count update events into at most one update per target, then applies
 * each update to the local conversation cache. process() must run before apply(): it skips events
 * sent by the current user, parses each event's JSON content and keeps, per target, the entry with
 * the latest event time in pendingUpdates. apply() then walks that map. It resolves type 3 targets
 * through an asynchronous user-info lookup and type 4 targets directly, creating the conversation
 * if needed before setting its last message date. Results are reported through notifyResult on the
 * supplied callback.
 */
package cn.zensaro.biz.readstate;

import cn.zensaro.base.config.AppKeyProvider;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.helper.UserEventNotifier;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.protocol.message.ReadStateProto;
import cn.zensaro.storage.JsonUtils;
import cn.zensaro.common.log.Logger;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadCountUpdateHandler extends ReadStateTask {
    /**
     * Log and result texts, filled once by the static initializer through decode() when the class
     * loads.
     */
    private static final String[] decodedStrings;

    /**
     * Keyed by target id; written only by process() and read by apply(), so the handler carries
     * its state between the two calls.
     */
    private Map<Long, JsonModels.ReadCntUpdateEntity> pendingUpdates = new HashMap<Long, JsonModels.ReadCntUpdateEntity>();
    private static final String logTag = ReadCountUpdateHandler.class.getSimpleName();

    public ReadCountUpdateHandler(List<ReadStateProto.Event> eventList) {
        super(eventList);
    }

    @Override
    public final void process() {
        for (ReadStateProto.Event event : items) {
            // These events are logged and left out of pendingUpdates.
            if (AppKeyProvider.getUid() == event.getSenderId()) { //本人触发的端内同步事件
                Logger.info(logTag, decodedStrings[3]);
                continue;
            }

            JsonModels.ReadCntUpdateEntity readCntUpdateEntity = JsonUtils.parseStringAs(event.getContent().toStringUtf8(), JsonModels.ReadCntUpdateEntity.class);
            // The event's time overwrites mTime, so the comparison below orders entries by event
            // time whatever the JSON held.
            readCntUpdateEntity.mTime = event.getTime();
    
            JsonModels.ReadCntUpdateEntity existedUpdate = pendingUpdates.get(readCntUpdateEntity.target);
            Logger.debug(logTag, new StringBuilder(decodedStrings[2]).append(readCntUpdateEntity).toString());
            // Only a strictly later time replaces an entry: for target 7 with times 100, 90, 100
            // in that order, the first entry with time 100 stays in the map.
            if (existedUpdate == null || existedUpdate.mTime < readCntUpdateEntity.mTime) {
                pendingUpdates.put(readCntUpdateEntity.target, readCntUpdateEntity);
            }
        }

        Logger.debug(logTag, new StringBuilder(decodedStrings[4]).append(pendingUpdates).toString());
    }

    @Override
    public final void apply(final BasicCallback callback) {
        // With nothing pending, the callback gets one success result with status 0 and nothing is
        // written.
        if (pendingUpdates.isEmpty()) {
            notifyResult(callback, 0, decodedStrings[0]);
            return;
        }

        // Each target holds a single entry here, since process() kept only the latest one per
        // target.
        for (final JsonModels.ReadCntUpdateEntity readCntUpdateEntity : pendingUpdates.values()) {
            Logger.debug(logTag, new StringBuilder(decodedStrings[1]).append(readCntUpdateEntity).toString());
            // Entries of any other type match no case and get neither a cache write nor a
            // notifyResult call.
            switch (readCntUpdateEntity.type) {
                case 3 :
                    // The target id must first become a user name and app key, so the cache write
                    // happens later inside gotResult.
                    UserEventNotifier.fetchUserInfo(readCntUpdateEntity.target, new GetUserInfoListCallback(false) {
                        @Override
                        public final void gotResult(int status, String desc, List<UserInfo> userInfoList) {
                            // The cache is written only when the lookup yields a non-null first
                            // user; the lookup's status and text still reach notifyResult when it
                            // fails.
                            if (userInfoList != null && !userInfoList.isEmpty() && userInfoList.get(0) != null) {
                                UserInfo userInfo = userInfoList.get(0);
                                // setLastMsgDate runs only when createConversation returns a
                                // conversation.
                                if (ConversationManager.getInstance().createConversation(ConversationType.single, userInfo.getUserName(), userInfo.getAppKey()) != null) {
                                    ConversationManager.getInstance().setLastMsgDate(ConversationType.single, userInfo.getUserName(), userInfo.getAppKey(), readCntUpdateEntity.mTime);
                                }
                            }
                            ReadCountUpdateHandler.this.notifyResult(callback, status, desc);
                        }
                    });
                    break;
                case 4 :
                    // Group targets are keyed by the id as a decimal string, so 12345 becomes
                    // "12345"; the write and its success result happen synchronously.
                    String gIdStr = String.valueOf(readCntUpdateEntity.target);
                    if (ConversationManager.getInstance().createConversation(ConversationType.group, gIdStr, "") != null) {
                        ConversationManager.getInstance().setLastMsgDate(ConversationType.group, gIdStr, "", readCntUpdateEntity.mTime);
                    }
                    notifyResult(callback, 0, decodedStrings[0]);
                    break;
            }
        }
    }

    // Each character is XORed with a key picked by its position
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles every five characters: index 0 and 5 both use 82, index 6 uses 30;
            // XOR with the same key undoes itself, so decoding twice returns the input.
            switch (index % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        // Interning returns the pooled instance of the decoded text.
        return new String(chars).intern();
    }

    static {
        // Each entry is decoded into data at the same index, and the array is assigned to
        // decodedStrings only after all five are done.
        String[] encoded = {"", "", "", "", ""};
        String[] data = new String[5];
        for (int index = 0; index < encoded.length; index++) {
            data[index] = decode(encoded[index]);
        }
        decodedStrings = data;
    }
}
