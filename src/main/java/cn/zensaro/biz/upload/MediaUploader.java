package cn.zensaro.biz.upload;

import java.io.File;

import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.api.BasicCallback;
import cn.zensaro.biz.chatroom.ChatMessage;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.network.nativehttp.client.HttpClient;
import cn.zensaro.storage.CancelCheck;
import cn.zensaro.storage.JsonUtils;

/**
 * Uploads the media file of a message to be sent and gives the content the server's media id.
 */
public class MediaUploader {
    /** Code of a cancelled send. */
    private static final int CANCELLED = 871327;

    /** The server's answer to an upload. */
    static class UploadResult {
        String media_id;
    }

    /**
     * The callback gets exactly one call: CANCELLED, the server's code, or NETWORK_ERROR from the
     * client. Cancellation is checked once, before the upload.
     */
    public void upload(ChatMessage message, BasicCallback callback, CancelCheck cancelCheck) {
        if (cancelCheck.isCancelled()) {
            BizHelper.notifyCallback(callback, CANCELLED, "");
            return;
        }
        // The content must be a MediaContent; any other type throws ClassCastException.
        MediaContent content = (MediaContent) message.getContent();
        HttpClient.Response response = BizHelper.getHttpClient().upload("/resource", new File(content.getLocalPath()));
        // Only on code 0 is the media id set and progress reported as complete (1.0).
        if (response.code == 0) {
            content.setMediaID(JsonUtils.parseStringAs(response.body, UploadResult.class).media_id);
            BizHelper.notifyProgress(message.getTargetID(), message.getTargetAppKey(), message.getId(), 1.0);
        }
        // Runs after the media id is set, so a success callback already sees it.
        BizHelper.notifyCallback(callback, response.code, response.message);
    }
}
