package cn.zensaro.biz.httptask.task;

import cn.zensaro.biz.chatroom.InternalGroupInfo;

/**
 * The groups of a batch request.
 */
public final class GetGroupInfoListTaskMng {

    /** A group of the batch and, once fetched, its information. */
    public static class GroupEntity {
        public final long gid;
        /**
         * Null until fetched. The batch task sets it when the server returns the group.
         */
        public InternalGroupInfo info;

        public GroupEntity(long gid, InternalGroupInfo info) {
            this.gid = gid;
            this.info = info;
        }
    }
}
