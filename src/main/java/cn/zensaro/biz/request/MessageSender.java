/*
 * Serializes a chat message into a JSON request and posts it to /messages. The three public entry
 * points differ only in conversation type and in whether options are passed, and all of them go
 * through send.
 */
package cn.zensaro.biz.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.zensaro.biz.chatroom.ChatMessage;
import cn.zensaro.biz.helper.MessageSendQueue;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.storage.CancelCheck;
import cn.zensaro.storage.JsonUtils;

/**
 * Sends one message to the server. A request the server answered ends the queue's current send
 * ({@link MessageSendQueue#finishCurrent(int, String)}) with the server's code; a request that
 * could not be made is handed back as a failed {@link SendResult}.
 */
public final class MessageSender {
    /** Code of a cancelled send. */
    private static final int CANCELLED = 871327;

    /** Whether the request was made, and why not. */
    public static final class SendResult {
        private final int responseCode;
        private final String responseDesc;

        SendResult(int responseCode, String responseDesc) {
            this.responseCode = responseCode;
            this.responseDesc = responseDesc;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getResponseDesc() {
            return responseDesc;
        }
    }

    /** The server's answer to a sent message. */
    static final class SendAnswer {
        /**
         * These fields are filled by parsing the response body, and their names follow the
         * answer's JSON keys.
         */
        long msg_id;
        long ctime;
    }

    public static SendResult sendSingleMessage(long uid, ChatMessage message, MessageSendingOptions options,
                                               long sessionId, CancelCheck cancelCheck) {
        return send(ConversationType.single, uid, message, options, sessionId, cancelCheck);
    }

    public static SendResult sendGroupMessage(long gid, MessageSendingOptions options, ChatMessage message,
                                              long sessionId, CancelCheck cancelCheck) {
        return send(ConversationType.group, gid, message, options, sessionId, cancelCheck);
    }

    public static SendResult sendChatRoomMessage(long roomId, ChatMessage message, long sessionId,
                                                 CancelCheck cancelCheck) {
        // Chat room sends pass null options.
        return send(ConversationType.chatroom, roomId, message, null, sessionId, cancelCheck);
    }

    private static SendResult send(ConversationType type, long target, ChatMessage message,
                                   MessageSendingOptions options, long sessionId, CancelCheck cancelCheck) {
        // A send cancelled before any work returns CANCELLED at once. It does not touch the queue
        // or the message status.
        if (cancelCheck.isCancelled()) {
            return new SendResult(CANCELLED, "");
        }
        JsonObject body = JsonUtils.toJsonTree(message).getAsJsonObject();
        // JsonObject.add replaces any msg_body the serialized message already holds, so the
        // request carries the current content serialized separately.
        body.add("msg_body", JsonUtils.parseStringAs(JsonUtils.toJson(message.getContent()), JsonElement.class));
        JsonObject request = new JsonObject();
        request.addProperty("target_type", type.toString());
        request.addProperty("target", target);
        request.addProperty("session", sessionId);
        request.add("options", JsonUtils.parseStringAs(JsonUtils.toJson(options), JsonElement.class));
        request.add("body", body);
        HttpClient.Response response = BizHelper.getHttpClient().post("/messages", request.toString());
        // A network error leaves the message status unchanged and does not finish the queue's
        // current send. The caller gets the error code and message.
        if (response.code == HttpClient.NETWORK_ERROR) {
            return new SendResult(response.code, response.message);
        }
        // Code 0 means the server accepted the message: its id and ctime replace the local values
        // before the status becomes send_success. Any other server code marks the message
        // send_fail.
        if (response.code == 0) {
            SendAnswer answer = JsonUtils.parseStringAs(response.body, SendAnswer.class);
            message.setServerMessageId(answer.msg_id);
            message.setCreateTime(answer.ctime);
            message.updateStatus(MessageStatus.send_success);
        } else {
            message.updateStatus(MessageStatus.send_fail);
        }
        MessageSendQueue.getInstance().finishCurrent(response.code, response.message);
        // Every answered request returns 0, whatever the server code was. A 0 result therefore
        // means the request was made, not that the send succeeded.
        return new SendResult(0, response.message);
    }
}
