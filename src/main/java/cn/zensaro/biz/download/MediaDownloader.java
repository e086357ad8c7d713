/*
 * Downloads message media by resource id into an im_media folder under the app's cache directory,
 * then reports the file or the failure to the caller's callback. Both public methods build a path
 * and a file name and pass them to one shared download step.
 */
package cn.zensaro.biz.download;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.zensaro.biz.ClientHolder;
import cn.zensaro.biz.chatroom.ChatMessage;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.network.nativehttp.client.HttpClient;

/**
 * Downloads the media of received messages into the client's cache directory.
 */
public class MediaDownloader {

    public void downloadThumbnail(ChatMessage message, int width, int height, String mediaId,
                                  DownloadCompletionCallback callback, boolean fromSync) {
        // Thumbnails carry the requested size in the query and a thumb_ prefix in the file name,
        // so they do not overwrite the full file for the same media id.
        download("/resource/" + mediaId + "?width=" + width + "&height=" + height, "thumb_" + mediaId, callback);
    }

    public void downloadVoice(ChatMessage message, String mediaId, DownloadCompletionCallback callback,
                              boolean fromSync) {
        download("/resource/" + mediaId, mediaId, callback);
    }

    private void download(String path, String fileName, DownloadCompletionCallback callback) {
        File dir = new File(ClientHolder.context.getCacheDir(), "im_media");
        dir.mkdirs();
        File file = new File(dir, fileName);
        HttpClient.Response response = BizHelper.getHttpClient().download(path, file);
        // A response code of 0 passes the file to the callback; any other code passes null along
        // with the response's code and message.
        BizHelper.notifyCallback(callback, response.code, response.message, response.code == 0 ? file : null);
    }
}
