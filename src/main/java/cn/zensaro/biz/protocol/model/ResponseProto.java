package cn.zensaro.biz.protocol.model;

/**
 * Parts of the server's responses.
 */
public final class ResponseProto {

    /** How many have not yet read a sent message, as of a time. */
    public static final class ReceiptInfo {
        private final long msgId;
        private final int unreceiptCount;
        private final long unreceiptMtime;

        /**
         * MessageParser reads an unreceiptMtime of 0 as not given and uses the message time
         * instead.
         */
        public ReceiptInfo(long msgId, int unreceiptCount, long unreceiptMtime) {
            this.msgId = msgId;
            this.unreceiptCount = unreceiptCount;
            this.unreceiptMtime = unreceiptMtime;
        }

        public long getMsgId() {
            return msgId;
        }

        public int getUnreceiptCount() {
            return unreceiptCount;
        }

        public long getUnreceiptMtime() {
            return unreceiptMtime;
        }
    }
}
