package cn.zensaro.biz;

import android.content.Context;

/**
 * State of the signed-in account that the client layer hands to the library: uid, session,
 * server clock, connection and notification settings.
 */
public final class AccountManager {
    public static long uid;
    public static long sessionId;
    /** Server time and the local time at which it was read. */
    public static long serverTimeBase;
    public static long localTimeBase;
    public static boolean connected;
    /** 1 when every notification is muted. */
    public static int globalNoDisturbFlag;
    /** Sound (1), vibration (2) and light (4) bits; the top bit silences notifications. */
    public static int notificationFlags;
    /** 0 shows no notification. */
    public static int notificationLimit;

    /**
     * These static fields are plain, not volatile, and no lock guards them, so a write on one
     * thread may not be seen at once on another.
     */
    public static long getUid() {
        return uid;
    }

    public static Context getContext() {
        return ClientHolder.context;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static long getSessionId() {
        return sessionId;
    }

    /**
     * Read together with the local base: a base of 10,000 read at local time 2,000 stands for
     * server time 10,500 at local time 2,500.
     */
    public static long getServerTimeBase() {
        return serverTimeBase;
    }

    public static long getLocalTimeBase() {
        return localTimeBase;
    }

    public static int getGlobalNoDisturbFlag() {
        return globalNoDisturbFlag;
    }

    public static void setGlobalNoDisturbFlag(int flag) {
        globalNoDisturbFlag = flag;
    }

    public static int getNotificationFlags() {
        return notificationFlags;
    }

    public static int getNotificationLimit() {
        return notificationLimit;
    }
}
