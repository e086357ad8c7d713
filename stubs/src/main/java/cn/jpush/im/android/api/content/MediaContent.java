/* Stand-in for the cn.jpush IM API (not served by any registry): only the members cn.zensaro calls. */
package cn.jpush.im.android.api.content;

/** Content with a media file: the server's media id and the local copy. */
public abstract class MediaContent extends MessageContent {
    protected String media_id;
    protected String localPath;

    public String getMediaID() {
        return media_id;
    }

    public void setMediaID(String mediaID) {
        this.media_id = mediaID;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** Whether the file is on the server (it has a media id). */
    public boolean isFileUploaded() {
        return media_id != null;
    }

    @Override
    public boolean needAutoDownloadWhenRecv() {
        return true;
    }
}
