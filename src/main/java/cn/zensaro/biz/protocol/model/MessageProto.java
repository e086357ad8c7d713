/*
 * Immutable holders for a synced message: MsgItem bundles the sender, server id, time, Options and
 * Content, and Content in turn carries the JSON body and a Notification. Every field is set once
 * in a constructor and only read through getters; byte fields stay as protobuf ByteStrings and are
 * not decoded here.
 */
package cn.zensaro.biz.protocol.model;

import com.google.protobuf.ByteString;

/**
 * Messages as the sync protocol delivers them.
 */
public final class MessageProto {

    /** One message: sender, server id, time, options and content. */
    public static final class MsgItem {
        private final long fromUid;
        private final long msgId;
        private final long ctime;
        private final Options options;
        private final Content content;

        /**
         * Each argument is stored as given, with no copy or null check.
         */
        public MsgItem(long fromUid, long msgId, long ctime, Options options, Content content) {
            this.fromUid = fromUid;
            this.msgId = msgId;
            this.ctime = ctime;
            this.options = options;
            this.content = content;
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

        public Options getOptions() {
            return options;
        }

        public Content getContent() {
            return content;
        }
    }

    /** Whether the message shows a notification, and how many messages it counts for (when given). */
    public static final class Options {
        private final boolean noNotification;
        /**
         * A boxed Integer so that an absent count (null) can be told apart from a count of 0.
         */
        private final Integer msgCount;

        public Options(boolean noNotification, Integer msgCount) {
            this.noNotification = noNotification;
            this.msgCount = msgCount;
        }

        public boolean getNoNotification() {
            return noNotification;
        }

        /**
         * Callers that must know whether a count was sent check this, because getMsgCount alone
         * cannot tell.
         */
        public boolean hasMsgCount() {
            return msgCount != null;
        }

        public int getMsgCount() {
            // An absent count reads as 0; e.g. Options(false, null) gives hasMsgCount() false and
            // getMsgCount() 0, while Options(false, 0) gives true and 0.
            return msgCount != null ? msgCount : 0;
        }
    }

    /** The message's JSON body and its notification. */
    public static final class Content {
        /**
         * Kept as bytes; nothing here decodes the JSON.
         */
        private final ByteString jsonBody;
        private final Notification notification;

        public Content(ByteString jsonBody, Notification notification) {
            this.jsonBody = jsonBody;
            this.notification = notification;
        }

        public ByteString getJsonBody() {
            return jsonBody;
        }

        public Notification getNotification() {
            return notification;
        }
    }

    /** A custom notification: title, text and the prefix shown to mentioned users. */
    public static final class Notification {
        private final boolean customEnabled;
        private final ByteString title;
        private final ByteString alert;
        private final ByteString atPrefix;

        /**
         * The three byte fields are stored as given and may be null, since nothing checks them.
         */
        public Notification(boolean customEnabled, ByteString title, ByteString alert, ByteString atPrefix) {
            this.customEnabled = customEnabled;
            this.title = title;
            this.alert = alert;
            this.atPrefix = atPrefix;
        }

        public boolean getCustomEnabled() {
            return customEnabled;
        }

        public ByteString getTitle() {
            return title;
        }

        public ByteString getAlert() {
            return alert;
        }

        public ByteString getAtPrefix() {
            return atPrefix;
        }
    }
}
