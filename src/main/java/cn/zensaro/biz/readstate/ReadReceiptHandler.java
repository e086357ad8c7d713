/*
 * Gathers read-receipt events by target, merging their message ids, then records those ids on the
 * matching conversation in the local cache. process() has to run first. It drops events sent by
 * the current user and parses each event's JSON content, attaching the event's message ids. For
 * each target it either stores the receipt or appends the ids to the one already stored. apply()
 * walks pendingReceipts: it looks up the user asynchronously for type 3 targets, handles type 4
 * targets directly and reports through notifyResult.
 */
package cn.zensaro.biz.readstate;

import cn.zensaro.base.config.AppKeyProvider;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.chatroom.InternalConversation;
import cn.zensaro.biz.helper.UserEventNotifier;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.protocol.message.ReadStateProto;
import cn.zensaro.storage.JsonUtils;
import cn.zensaro.common.log.Logger;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadReceiptHandler extends ReadStateTask {
    /**
     * Four log and result texts, built once by the static block through decode().
     */
    private static final String[] decodedStrings;

    /**
     * Target id to merged receipt; filled by process() and consumed by apply().
     */
    private Map<Long, JsonModels.ReadReceiptEntity> pendingReceipts = new HashMap<Long, JsonModels.ReadReceiptEntity>();

    public ReadReceiptHandler(List<ReadStateProto.Event> eventList) {
        super(eventList);
    }

    private static final String logTag = ReadReceiptHandler.class.getSimpleName();

    @Override
    public final void process() {
        for (ReadStateProto.Event event : items) {
            // These events are logged and never merged.
            if (AppKeyProvider.getUid() == event.getSenderId()) { //本人触发的端内同步事件
                Logger.info(logTag, decodedStrings[3]);
                continue;
            }

            JsonModels.ReadReceiptEntity readReceiptEntity = JsonUtils
                    .parseStringAs(event.getContent().toStringUtf8(), JsonModels.ReadReceiptEntity.class);
            // Message ids come from the event rather than the JSON body and are set on the parsed
            // entity before merging.
            readReceiptEntity.setMsgIds(event.getMsgIds());

            JsonModels.ReadReceiptEntity existedReceipt = pendingReceipts.get(readReceiptEntity.target);
            Logger.debug(logTag, new StringBuilder(decodedStrings[2]).append(readReceiptEntity).toString());
            // The first receipt for a target is kept whole, including its type; later ones for
            // that target only pass their ids to addToMsgIdList on it.
            if (existedReceipt == null) {
                pendingReceipts.put(readReceiptEntity.target, readReceiptEntity);
            } else {
                existedReceipt.addToMsgIdList(readReceiptEntity.getMsgIds());
            }
        }
        Logger.debug(logTag, new StringBuilder(decodedStrings[1]).append(pendingReceipts).toString());
    }

    @Override
    public final void apply(final BasicCallback callback) {
        // With an empty map, there is one success result with status 0 and no cache change.
        if (pendingReceipts.isEmpty()) {
            notifyResult(callback, 0, decodedStrings[0]);
            return;
        }

        for (final JsonModels.ReadReceiptEntity entity : pendingReceipts.values()) {
            // Type 3 targets need a user name and app key from an asynchronous lookup before the
            // single conversation can be found or created.
            if (3 == entity.type) {
                UserEventNotifier.fetchUserInfo(entity.target, new GetUserInfoListCallback() {
                    @Override
                    public final void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfoList) {
                        // Ids are added only when the lookup reports code 0 and gives a non-null
                        // first user; the lookup's code and message reach notifyResult either way.
                        if (responseCode == 0 && userInfoList != null && !userInfoList.isEmpty() && userInfoList.get(0) != null) {
                            UserInfo userInfo = userInfoList.get(0);
                            InternalConversation conversation = ConversationManager.getInstance()
                                    .getOrCreateSingleConversation(userInfo.getUserName(),
                                            userInfo.getAppKey());

                            if (conversation != null) {
                                conversation.addMsgIds(entity.getMsgIds());
                            }
                        }
                        ReadReceiptHandler.this.notifyResult(callback, responseCode, responseMessage);
                    }
                });
            } else if (4 == entity.type) {
                // Type 4 targets are looked up by group id directly, so ids are added
                // synchronously and a success result follows at once; entries of other types get
                // neither.
                InternalConversation conversation = ConversationManager.getInstance().getOrCreateGroupConversation(entity.target);

                if (conversation != null) {
                    conversation.addMsgIds(entity.getMsgIds());
                }
                notifyResult(callback, 0, decodedStrings[0]);
            }
        }
    }

    // Each character is XORed with a key picked by its position
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The five keys cycle by index, so index 7 uses 24 because 7 % 5 is 2; applying decode
            // twice restores the input.
            switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        // Interning returns the pooled instance of the decoded text.
        return new String(chars).intern();
    }

    static {
        // Each of the four entries is decoded into data at the same index before the array is
        // assigned to decodedStrings.
        String[] encoded = {"", "", "", ""};
        String[] data = new String[4];
        for (int index = 0; index < encoded.length; index++) {
            data[index] = decode(encoded[index]);
        }
        decodedStrings = data;
    }
}
