package cn.zensaro.biz;

import android.content.Context;

/**
 * The client the library works for: its context, the client object (null until the client
 * layer has started the library), whether notifications are off, and the conversation on screen.
 */
public final class ClientHolder {
    public static Context context;
    public static Object client;
    public static boolean disabled;
    /** Target id (plus app key for single chats) of the conversation being shown. */
    public static String currentTargetKey;

    /**
     * Only the client object is dropped; the context, the disabled flag and the current target key
     * keep their values.
     */
    public static void clearClient() {
        client = null;
    }
}
