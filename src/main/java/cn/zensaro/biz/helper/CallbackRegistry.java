/*
 * Holds the callbacks waiting on each message's send result, in two static maps keyed by target
 * id, app key and message id: one for progress-reporting callbacks and one for plain ones. Every
 * method locks on the class. The getters hand back copies, so callers can iterate while callbacks
 * are added or removed. removeCallbacks clears both maps for a message at once.
 */
package cn.zensaro.biz.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.api.BasicCallback;

/**
 * The callbacks waiting for a message's send result or upload progress, per message.
 */
public final class CallbackRegistry {
    private static final Map<String, List<BasicCallback>> callbacks = new HashMap<String, List<BasicCallback>>();
    private static final Map<String, List<ProgressUpdateCallback>> progressCallbacks =
            new HashMap<String, List<ProgressUpdateCallback>>();

    private static String key(String targetId, String appKey, int msgId) {
        // For target u1, app key k1 and message 12, the key is u1_k1_12; the conversation type is
        // not part of it.
        return targetId + "_" + appKey + "_" + msgId;
    }

    /** Called by the client layer when it sends a message. */
    public static synchronized void addCallback(String targetId, String appKey, int msgId, BasicCallback callback) {
        String key = key(targetId, appKey, msgId);
        // A callback that also reports progress goes only into the progress map, so getCallbacks
        // never returns it.
        if (callback instanceof ProgressUpdateCallback) {
            if (!progressCallbacks.containsKey(key)) {
                progressCallbacks.put(key, new ArrayList<ProgressUpdateCallback>());
            }
            progressCallbacks.get(key).add((ProgressUpdateCallback) callback);
        } else {
            if (!callbacks.containsKey(key)) {
                callbacks.put(key, new ArrayList<BasicCallback>());
            }
            callbacks.get(key).add(callback);
        }
    }

    public static synchronized Collection<ProgressUpdateCallback> getProgressCallbacks(String targetId, String appKey,
                                                                                       int msgId) {
        List<ProgressUpdateCallback> list = progressCallbacks.get(key(targetId, appKey, msgId));
        // Returns null rather than an empty list when no callback was registered for the message.
        return list != null ? new ArrayList<ProgressUpdateCallback>(list) : null;
    }

    public static synchronized Collection<BasicCallback> getCallbacks(String targetId, String appKey, int msgId) {
        List<BasicCallback> list = callbacks.get(key(targetId, appKey, msgId));
        return list != null ? new ArrayList<BasicCallback>(list) : null;
    }

    public static synchronized void removeCallbacks(String targetId, String appKey, int msgId) {
        String key = key(targetId, appKey, msgId);
        callbacks.remove(key);
        progressCallbacks.remove(key);
    }
}
