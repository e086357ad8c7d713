/*
 * Second step of UserDao.saveUser: given whether the user's row exists, it updates the row or
 * inserts a new one asynchronously, and the resulting task becomes the save result.
 */
package cn.zensaro.biz.conversation;

import bolts.Continuation;
import bolts.Task;
import cn.zensaro.biz.chatroom.TargetInfo;

final class UserSaveCallback implements Continuation<Boolean, Task<Boolean>> {
    /**
     * These fixed flags mean updates from saveUser refresh the cache but never overwrite the
     * blacklist, no-disturb or friend columns, while inserts write all of them.
     */
    private final boolean updateCache = true;
    private final boolean includeBlacklist = false;
    private final boolean includeNoDisturb = false;
    private final boolean includeFriend = false;
    private final TargetInfo user;

    UserSaveCallback(TargetInfo user) {
        this.user = user;
    }

    @Override
    public Task<Boolean> then(Task<Boolean> task) throws Exception {
        if (task.getResult()) {
            return UserDao.saveOrUpdateUserAsync(this.user, this.updateCache,
                    this.includeBlacklist, this.includeNoDisturb, this.includeFriend);
        }

        return UserDao.insertUserAsync(this.user).continueWith(new InsertFallback());
    }
}
