package cn.zensaro.biz.httptask.task;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import cn.zensaro.biz.chatroom.TargetInfo;

/**
 * JSON records of the server's answers and of synced events.
 */
public final class JsonModels {

    /** A friend's note name and note text. */
    public static class ContactInfoEntity {
        @Expose
        public String memo_name;
        @Expose
        public String memo_others;
    }

    /** A blacklisted user and when it was added. */
    public static class BlacklistEntity {
        public long ctime;
        public TargetInfo userInfo;
    }

    /** Messages of a conversation (type 3 single, 4 group) read on another device. */
    public static class ReadReceiptEntity {
        public long target;
        public int type;
        /**
         * Starts empty, so addToMsgIdList works on a newly created entity.
         */
        private List<Long> msgIds = new ArrayList<Long>();

        public List<Long> getMsgIds() {
            return msgIds;
        }

        public void setMsgIds(List<Long> msgIds) {
            // Stores a copy, so later changes to the caller's list don't reach it.
            this.msgIds = new ArrayList<Long>(msgIds);
        }

        public void addToMsgIdList(List<Long> ids) {
            // Appends without removing duplicates.
            msgIds.addAll(ids);
        }
    }

    /** A conversation (type 3 single, 4 group) whose unread count was cleared on another device, and when. */
    public static class ReadCntUpdateEntity {
        public long target;
        public int type;
        public long mTime;
    }
}
