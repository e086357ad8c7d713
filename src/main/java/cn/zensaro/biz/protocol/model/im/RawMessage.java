/*
 * Immutable record of a pushed message holding the sender uid, server message id, time and JSON
 * body as raw bytes; the constructor stores each value as given and the getters return it
 * unchanged.
 */
package cn.zensaro.biz.protocol.model.im;

import com.google.protobuf.ByteString;

/**
 * A message pushed to the client: sender, server id, time and JSON body.
 */
public final class RawMessage {
    private final long fromUid;
    private final long msgId;
    private final long ctime;
    private final ByteString body;

    public RawMessage(long fromUid, long msgId, long ctime, ByteString body) {
        this.fromUid = fromUid;
        this.msgId = msgId;
        this.ctime = ctime;
        this.body = body;
    }

    public long getFromUid() {
        return fromUid;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getCtime() {
        return ctime;
    }

    public ByteString getBody() {
        return body;
    }
}
