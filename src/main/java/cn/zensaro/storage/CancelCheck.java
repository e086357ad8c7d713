package cn.zensaro.storage;

/**
 * Asked by a long operation whether it was cancelled.
 */
public interface CancelCheck {
    /**
     * Polled by the caller; MediaUploader asks once, before uploading.
     */
    boolean isCancelled();
}
