package cn.zensaro.base.config;

import cn.zensaro.biz.AccountManager;

/**
 * The app key the client was started with (the default for single chats) and the signed-in user's uid.
 */
public final class AppKeyProvider {
    /** Set by the client layer at start. */
    public static String appKey;

    /**
     * Null until the client layer sets it; single-chat cache keys fall back to this when no app
     * key is given.
     */
    public static String getAppKey() {
        return appKey;
    }

    public static long getUid() {
        return AccountManager.getUid();
    }
}
