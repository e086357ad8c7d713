package cn.zensaro.biz.util;

import cn.zensaro.biz.conversation.UserDao;

/**
 * Uid of a stored user.
 */
public final class UserIdUtil {

    /**
     * Looks up the uid UserDao has stored for this name and app key.
     */
    public static long getUserId(String userName, String appKey) {
        return UserDao.findUserId(userName, appKey);
    }
}
