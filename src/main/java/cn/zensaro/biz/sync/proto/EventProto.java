/*
 * Immutable holder for one synced contact or group event: event id, type and sub-type, creation
 * time, acting uid, target uids, raw description bytes, two group ids and a return code. Values
 * are set once in the constructor and read back through plain getters.
 */
package cn.zensaro.biz.sync.proto;

import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Contact and group events synced from the server.
 */
public final class EventProto {

    /** One event: id, type and sub-type, time, who caused it, whom and which groups it is about. */
    public static final class Event {
        private final long eventId;
        private final int eventType;
        private final int extra;
        private final long cTime;
        private final long fromUid;
        /**
         * The list passed in is kept, not copied, so later changes to it show through
         * getToUidList.
         */
        private final List<Long> toUidList;
        /**
         * Raw bytes, not decoded here.
         */
        private final ByteString desc;
        private final long gid;
        private final long fromGid;
        private final int returnCode;

        /**
         * Arguments follow field order; several neighbours share a type, so swapping e.g. gid and
         * fromGid, or eventType and extra, still compiles.
         */
        public Event(long eventId, int eventType, int extra, long cTime, long fromUid, List<Long> toUidList,
                     ByteString desc, long gid, long fromGid, int returnCode) {
            this.eventId = eventId;
            this.eventType = eventType;
            this.extra = extra;
            this.cTime = cTime;
            this.fromUid = fromUid;
            this.toUidList = toUidList;
            this.desc = desc;
            this.gid = gid;
            this.fromGid = fromGid;
            this.returnCode = returnCode;
        }

        public long getEventId() {
            return eventId;
        }

        public int getEventType() {
            return eventType;
        }

        public int getExtra() {
            return extra;
        }

        public long getCTime() {
            return cTime;
        }

        public long getFromUid() {
            return fromUid;
        }

        public List<Long> getToUidList() {
            return toUidList;
        }

        public ByteString getDesc() {
            return desc;
        }

        public long getGid() {
            return gid;
        }

        public long getFromGid() {
            return fromGid;
        }

        public int getReturnCode() {
            return returnCode;
        }
    }
}
