package cn.zensaro.biz.sync.handler;

import java.util.List;

import cn.jpush.im.api.BasicCallback;
import cn.zensaro.biz.sync.proto.EventProto;

/**
 * A handler of one kind of synced events: it first collects the changes, then applies them. In
 * fetch mode the events were too many and the handler downloads the lists again instead.
 */
public abstract class SyncHandler {
    /**
     * Set when the events were too many to apply one by one; subclasses then download the lists
     * again instead.
     */
    protected boolean fetchMode;

    /**
     * Collects the changes carried by syncEvents before performSync applies them.
     */
    protected abstract void handleSyncResult(String request, List<EventProto.Event> syncEvents, int syncCount);

    protected abstract void performSync(List<EventProto.Event> syncEvents, BasicCallback callback);
}
