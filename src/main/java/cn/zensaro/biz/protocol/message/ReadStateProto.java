package cn.zensaro.biz.protocol.message;

import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Read-state events synced from the account's other devices.
 */
public final class ReadStateProto {

    /** One event: who caused it, when, its JSON content and the messages it is about. */
    public static final class Event {
        private final long senderId;
        private final long time;
        private final ByteString content;
        private final List<Long> msgIds;

        /**
         * The id list is kept as passed, not copied, so later changes by the caller show through
         * getMsgIds.
         */
        public Event(long senderId, long time, ByteString content, List<Long> msgIds) {
            this.senderId = senderId;
            this.time = time;
            this.content = content;
            this.msgIds = msgIds;
        }

        public long getSenderId() {
            return senderId;
        }

        public long getTime() {
            return time;
        }

        public ByteString getContent() {
            return content;
        }

        public List<Long> getMsgIds() {
            return msgIds;
        }
    }
}
