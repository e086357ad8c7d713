/*
 * Base for handlers of a batch of read-state events: subclasses merge the batch in process and act
 * on it in apply, reporting through notifyResult, which passes the code and description to the
 * helper's callback notifier.
 */
package cn.zensaro.biz.readstate;

import java.util.List;

import cn.jpush.im.api.BasicCallback;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.protocol.message.ReadStateProto;

/**
 * A batch of read-state events: {@link #process()} merges them, {@link #apply(BasicCallback)} applies them.
 */
public abstract class ReadStateTask {
    /**
     * The caller's list itself, not a copy.
     */
    protected final List<ReadStateProto.Event> items;

    public ReadStateTask(List<ReadStateProto.Event> items) {
        this.items = items;
    }

    public abstract void process();

    public abstract void apply(BasicCallback callback);

    protected void notifyResult(BasicCallback callback, int code, String desc) {
        BizHelper.notifyCallback(callback, code, desc);
    }
}
