/*
 * Keeps conversation records in a local SQLite store and turns them into InternalConversation
 * objects. Lookups, updates and deletes match rows through buildTargetSelection and
 * buildWhereArgs; these compare type and target id, and also the target AppKey for types other
 * than group and chatroom. openConversation is the main entry point. Under a lock it checks the
 * ConversationManager cache; if nothing is cached, it builds a conversation with its table names
 * and title, then writes it either synchronously or through a chain of bolts continuations that
 * counts matching rows before updating or inserting. Reads go the other way through
 * cursorToConversation, which also writes back a missing single-chat AppKey. Column names, log
 * tags and SQL pieces come from the strings array, which is filled when the class loads.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import bolts.Task;
import cn.zensaro.base.config.AppKeyProvider;
import cn.zensaro.biz.AccountManager;
import cn.zensaro.biz.ClientHolder;
import cn.zensaro.biz.cache.ContactManager;
import cn.zensaro.biz.cache.ConversationManager;
import cn.zensaro.biz.cache.GroupCache;
import cn.zensaro.biz.chatroom.ChatMessage;
import cn.zensaro.biz.chatroom.ChatRoomConversation;
import cn.zensaro.biz.chatroom.InternalConversation;
import cn.zensaro.biz.chatroom.InternalGroupInfo;
import cn.zensaro.biz.db.sql.MessageTableSql;
import cn.zensaro.biz.db.sql.ReceiptTableSql;
import cn.zensaro.biz.helper.BizHelper;
import cn.zensaro.biz.helper.MessageKeys;
import cn.zensaro.common.log.Logger;
import cn.zensaro.storage.StorageUtils;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地 SQLite 辅助
 */
public final class ConversationStore {

    /**
     * 辅助对象信息
     */
    private static final Object lock = new Object();

    /**
     * 异步更新会话表中对应目标的记录
     */
    public static Task<Boolean> updateConversation(final ConversationType type,
                                                final String targetId,
                                                String targetAppKey,
                                                ContentValues values) {
        // When the SDK is not initialized this returns an already finished false task instead of
        // throwing, so every caller still gets a Task to chain on.
        if (false == BizHelper.checkInitialized(strings[27])) {
            return Task.forResult(false);
        }
        //targetAppKey 可以为空

        if (null == targetId) {
            // Only a null targetId stops the update. targetAppKey may be null and is passed into
            // the where arguments as it is.
            Logger.warn(strings[14],
                    strings[28] + type + strings[20] + targetId);
            return Task.forResult(false);
        }
        //再根据当前会话类型，目标 IDS ，build 搜索方式
        String selection = buildTargetSelection(type);
        // The column list and the argument array must stay the same length: both have two entries
        // for group and chatroom and three for other types. Both are built from the same type so
        // they always agree.
        String[] args = buildWhereArgs(type, targetId,
                targetAppKey);
        // The returned task carries SafeDatabase's own result; no continuation is added here.
        return
                SafeDatabase.updateAsync(strings[13],
                        values, selection, args);
    }

    /**
     * 根据消息内容，更新当前会话的最后一条消息信息
     *
     * @param type         会话类型
     * @param targetId     对应的目标 ID
     * @param targetAppKey 目标的 AppKey
     * @param message      最后一个消息内容
     */
    public static Task<Boolean> updateConversationWithMessage(
            ConversationType type,
            String targetId,
            String targetAppKey,
            Message message) {
        // Values are built in both branches, so the update runs even when message is null.
        ContentValues values = new ContentValues();
        // A null message resets the latest type to text and the latest text to an empty string,
        // but leaves the stored time alone, because strings[5] is only put in the non-null branch.
        if (null != message) {
            //最后一个消息的类型
            values.put(strings[3],
                    message.getContentType().toString());

            //设置最后一条消息内容，文字或提示消息取其文字，否则为空
            String latestMessageText = "";
            // Only text and prompt messages yield text. For any other content type the stored text
            // is overwritten with an empty string rather than kept; for example, an image message
            // stores its type name with empty text.
            if (ContentType.text == message.getContentType()) {
                // The cast relies on getContentType matching the real content class; a mismatch
                // throws ClassCastException before any update is made.
                TextContent textContent = (TextContent) message.getContent();
                latestMessageText = textContent.getText();
            } else if (ContentType.prompt == message.getContentType()) {
                PromptContent promptContent = (PromptContent) message.getContent();
                latestMessageText = promptContent.getPromptText();
            }
            values.put(strings[11], latestMessageText);

            //设置最后一条消息时间，即消息的创建时间
            values.put(strings[5],
                    message.getCreateTime());
        } else {
            values.put(strings[3],
                    ContentType.text.toString());
            //不更新消息时间
            values.put(strings[11], "");
        }

        // Delegating means the initialization and null-id checks in updateConversation apply here
        // as well.
        return updateConversation(type, targetId,
                targetAppKey, values);
    }

    /**
     * 如果有则获取，如果没有则创建
     *
     * @param type         指定的会话类型
     * @param targetId     对应的 TARGET_ID
     * @param targetAppKey 依照 {@link #openConversation(ConversationType, String, String, String, long, boolean)}
     *                     处理 targetAppKey
     */
    public static InternalConversation getOrCreateConversation(ConversationType type,
                                                               String targetId,
                                                               String targetAppKey) {
        // Passes a null title so applyTitleAndAvatar derives one, the current server time as the
        // last message date of a new conversation, and async true so a new record is written in
        // the background. A cached conversation is returned as found.
        return openConversation(type, targetId,
                targetAppKey, null,
                BizHelper.getServerTime(), true);
    }

    /**
     * 先在缓存中查找会话，如果没有则新建并写入数据库
     *
     * @param type              会话类型 {@link ConversationType}
     * @param targetId          对应的目标 ID
     * @param targetAppKey      目标的 AppKey
     * @param fixTitle          指定的显示名称，非显示就传入 null
     * @param fixLatestDateTime 新建会话的最后消息时间
     * @param async             为 true 时异步写入数据库，否则同步写入
     */
    public static InternalConversation openConversation(ConversationType type,
                                                        String targetId,
                                                        String targetAppKey,
                                                        String fixTitle,
                                                        long fixLatestDateTime,
                                                        boolean async) {

        // Returns null rather than a task when the SDK is not initialized, so every caller of
        // openConversation must handle null.
        if (false == BizHelper.checkInitializedWithCallback(strings[38], null)) {
            return null;
        }

        // A null type or an empty target id is rejected with an error log before the cache is
        // touched.
        if (null == type || TextUtils.isEmpty(targetId)) {
            Logger.error(strings[14],
                    strings[32] + type + strings[15] + targetId);
            return null;
        }

        // Group and chatroom ids must parse as a long: "10086" passes, while "abc" logs and
        // returns null. This is what lets applyTitleAndAvatar call Long.parseLong on group ids
        // created here without a try block.
        if (type == ConversationType.group
                || type == ConversationType.chatroom) {
            try {
                Long.parseLong(targetId);
            } catch (NumberFormatException e) {
                Logger.info(strings[14], strings[33], e);
                return null;
            }
        }

        // A single chat with no AppKey is given the local AppKey before the cache lookup. An empty
        // key and the local key therefore reach the same cached entry and the same hash suffix.
        if (ConversationType.single == type
                && TextUtils.isEmpty(targetAppKey)) {
            targetAppKey = AppKeyProvider.getAppKey();
        }
        InternalConversation conversation = null;
        // Cache lookup, creation and the write start are serialized across threads calling this
        // method; no other method in this class takes this lock. With async true, only the start
        // of the write happens inside the lock, and the existence check and the write itself
        // complete later.
        synchronized (lock) {
            //先在缓存中查找
            conversation = ConversationManager.getInstance()
                    .getCachedConversation(type,
                            targetId,
                            targetAppKey);

            //如果没有，那么自然是新建一个
            if (null == conversation) {
                // Only single and group conversations get message and receipt tables; the chatroom
                // branch sets neither table name.
                if (type == ConversationType.single
                        || type == ConversationType.group) {
                    conversation = new InternalConversation();
                    //单聊，群对应的会话
                    conversation.setType(type);

                    //设置目标 ID
                    conversation.setTargetId(targetId);
                    //设置最后消息时间
                    conversation.setLastMsgDate(fixLatestDateTime);

                    //针对多 AppKey 形式，设置对应的目标 AppKey
                    conversation.setTargetAppKey(targetAppKey);

                    // Both table names share one hash suffix. For example, targetId "alice" with
                    // AppKey "k1" hashes "alicek1", and strings[36] and strings[35] are each
                    // followed by the same digits.
                    String conversationId = hashTargetId(conversation.getTargetId(),
                            conversation.getTargetAppKey());
                    conversation.setTableName(strings[36] + conversationId);
                    conversation.setSubTableName(strings[35] + conversationId);

                    Logger.debug(strings[14],
                            strings[29] + conversation.getSubTableName());
                    //执行由两个表名生成的语句
                    SafeDatabase.execSQL(
                            MessageTableSql.build(
                                    conversation.getTableName()));
                    // Both statements run every time such a conversation is built here, with no
                    // check for a table that already exists.
                    SafeDatabase.execSQL(
                            ReceiptTableSql.build(
                                    conversation.getSubTableName()));
                } else if (type == ConversationType.chatroom) {
                    // A chatroom conversation gets only its type, target id and last message date;
                    // its AppKey and table names are left unset.
                    ChatRoomConversation chatRoomConversation = new ChatRoomConversation();
                    chatRoomConversation.setType(type);
                    chatRoomConversation.setTargetId(targetId);
                    chatRoomConversation.setLastMsgDate(fixLatestDateTime);

                    conversation = chatRoomConversation;
                }

                //构建该会话的标题
                applyTitleAndAvatar(conversation, fixTitle);

                //写入数据库
                if (async) {
                    // Values are taken after applyTitleAndAvatar so the stored title and avatar
                    // path reflect what it chose.
                    ContentValues values = toContentValues(conversation);
                    // Returns without waiting, so the conversation is handed back before its
                    // record is known to exist in the store.
                    saveConversationAsync(values,
                            conversation.getType(),
                            conversation.getTargetId(),
                            conversation.getTargetAppKey(), conversation);

                } else {
                    // This branch repeats the existence check of saveConversationAsync inline,
                    // using the blocking countRecords instead of the async query chain.
                    ContentValues values = toContentValues(conversation);
                    final ConversationType targetType = conversation.getType();
                    final String targetId2 = conversation.getTargetId();
                    final String targetAppKey2 = conversation.getTargetAppKey();

                    //检查当前Conversation信息 是否存在
                    boolean hasConversation = false;
                    // An uninitialized SDK is treated as "no record", which leads to the insert
                    // path below.
                    if (false == BizHelper.checkInitialized(strings[30])) {
                        hasConversation = false;
                    } else if (null == targetType || null == targetId2) {
                        Logger.warn(strings[14],
                                strings[37]
                                        + targetType + strings[15] + targetId2 + strings[18] + targetAppKey2);
                        hasConversation = false;
                    } else {
                        String selection = buildTargetSelection(targetType);
                        String[] args = buildWhereArgs(targetType,
                                targetId2, targetAppKey2);
                        // countRecords runs strings[34] joined with the selection; any count above
                        // zero takes the update path.
                        int result = countRecords(
                                selection, args);
                        hasConversation = result > 0;
                    }

                    if (hasConversation) {
                        // The update matches on strings[40] and the conversation id, not on type
                        // and target, so the id carried in values decides which row changes.
                        SafeDatabase.update(strings[13], values, strings[40], new String[]{conversation.getId()});
                    } else {
                        // CONFLICT_IGNORE makes an insert that hits a constraint conflict do
                        // nothing instead of raising an error.
                        SafeDatabase.insert(strings[13], values,
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
        }
        // Returns the cached object when one was found, otherwise the one built above.
        return conversation;
    }

    /**
     * 统计符合条件的记录数量
     */
    public static int countRecords(String selection, String[] args) {
        // With a null or empty selection the base SQL runs alone; otherwise strings[41] joins the
        // selection onto it. readCount closes the cursor on every path.
        String sql = strings[34];
        return readCount(SafeDatabase.rawQuery(
                !TextUtils.isEmpty(selection) ? sql + strings[41] + selection : sql, args));
    }

    /**
     * 根据目标 ID 与 AppKey，计算 hash 值
     *
     * @param targetId     目标 ID
     * @param targetAppKey 目标 AppKey
     * @return 唯一标识符
     */
    public static String hashTargetId(String targetId, String targetAppKey) {
        Logger.debug(strings[14],
                strings[26] + targetId + strings[24] + targetAppKey);
        // Joining before hashing means different pairs can give the same input, e.g. ("ab","c")
        // and ("a","bc") both become "abc". A null AppKey joins as the text "null".
        String fullId = targetId + targetAppKey;
        int hash = fullId.hashCode();
        // Math.abs leaves Integer.MIN_VALUE negative, so in that one case the returned string
        // starts with a minus sign.
        hash = Math.abs(hash);
        Logger.debug(strings[14],
                strings[25] + String.valueOf(hash));
        // String.hashCode depends only on the characters, so the same id and AppKey give the same
        // suffix on every run; this is what keeps table names built in openConversation and in
        // cursorToConversation in step.
        return String.valueOf(hash);
    }

    /**
     * 快速查询该记录，
     * 找到符合条件的记录
     */
    public static InternalConversation findConversation(
            ConversationType type,
            final String targetId,
            String targetAppKey) {
        InternalConversation conversation = null;
        // Only type and targetId are required; a null AppKey is passed on as a where argument for
        // single chats.
        if (null == type || null == targetId) {
            Logger.warn(strings[14],
                    strings[16]
                            + type + strings[15] + targetId + strings[18] + targetAppKey);
            return conversation;
        }

        String selection = buildTargetSelection(type);
        String[] args = buildWhereArgs(type, targetId,
                targetAppKey);

        // Unlike updateConversation, the initialization check here comes after the null checks and
        // only guards the query; an uninitialized SDK yields null.
        if (BizHelper.checkInitialized(strings[17])) {
            Cursor cursor =
                    SafeDatabase.query(strings[13], null, selection, args,
                            strings[19], null);
            // Only the first matching row is turned into a conversation, and firstConversation
            // closes the cursor.
            conversation = firstConversation(cursor);
        }
        return conversation;
    }


    /**
     * 删除对应目标的会话记录，成功后清理相关数据
     */
    public static boolean deleteConversation(ConversationType type,
                                             final String targetId,
                                             String targetAppKey,
                                             final String conversationId) {
        boolean result = false;
        if (null == type || null == targetId) {
            Logger.warn(strings[14],
                    strings[43]
                            + type + strings[20] + targetId + strings[42]
                            + targetAppKey);
            return result;
        }

        // Unlike updateValues, this method makes no initialization check before deleting.
        String selection = buildTargetSelection(type);

        String[] args = buildWhereArgs(type, targetId,
                targetAppKey);

        // The cleanup below runs only when SafeDatabase.delete reports success, so a failed delete
        // keeps the read state and stored files.
        boolean deleted =
                SafeDatabase.delete(strings[13],
                        selection, args);
        if (deleted) {
            // conversationId comes from the caller and is not checked against the row that was
            // deleted.
            ReadStateTracker.remove(conversationId);

            // The storage directory is located by files dir, current uid, AppKey, target id and
            // type name, in that order; a null AppKey is passed through as it is.
            StorageUtils.deleteStorageDir
                    (ClientHolder.context.getFilesDir().getPath(),
                            String.valueOf(AccountManager.getUid()),
                            targetAppKey,
                            targetId,
                            type.toString());

            result = true;
        }
        return result;
    }

    /**
     * 获取所有会话
     */
    public static <T extends Conversation> List<T> getAllConversations(
            List<T> list) {
        // Takes no type filter and makes no initialization check. Every row is appended to the
        // caller's list, and that same list is returned.
        Cursor cursor =
                SafeDatabase.query(strings[13], null,
                        null, null, strings[19], null);
        return fillConversations(cursor, list);
    }

    /**
     * 将查询结果中的会话逐条加入列表
     *
     * @param cursor 会话主要信息
     * @param list   要填充的列表
     * @return 一组会话信息
     */
    private static <T extends Conversation> List<T> fillConversations(
            Cursor cursor, List<T> list) {
        //根据数据库的信息
        if (cursor != null && cursor.getCount() > 0) {
            // Rows are added after whatever the list already holds, and a null or empty cursor
            // leaves it unchanged. The finally block closes the cursor even if a row fails to
            // convert; rows added before the failure stay in the list.
            try {
                while (cursor.moveToNext()) {
                    //枚举 CURSOR 当前数据库的内容
                    InternalConversation conversation
                            = cursorToConversation(cursor);
                    // The cast to T is unchecked under erasure. A mismatch does not fail here; it
                    // surfaces later wherever the caller reads an element as T.
                    list.add((T) conversation);
                }
            } finally {
                cursor.close();
            }
        } else {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;

    }


    /**
     * 更新会话的附加字段
     */
    public static boolean updateExtra(ConversationType targetType,
                                      String targetId,
                                      String targetAppKey,
                                      String extra) {
        // Runs synchronously through the checks in updateValues. The value goes to strings[0], the
        // same column that cursorToConversation reads into setExtra.
        ContentValues values = new ContentValues();
        values.put(strings[0], extra);
        return updateValues(targetType, targetId,
                targetAppKey, values);
    }

    /**
     * 获取未读消息数量
     */
    public static int getUnreadCount(ConversationType type,
                                     String targetId,
                                     String targetAppKey) {
        // Only the strings[4] column is requested. readUnreadCount returns it from the last
        // matching row, or 0 when no row matches.
        Cursor cursor =
                SafeDatabase.query(strings[13],
                        new String[]{strings[4]},
                        buildTargetSelection(type),
                        buildWhereArgs(type, targetId,
                                targetAppKey),
                        null, null);
        return readUnreadCount(cursor);
    }

    public static Task<Boolean> updateAvatar(ConversationType type,
                                          String targetId,
                                          String targetAppKey,
                                          String avatarPath) {
        // Stores the path as given, without the file-exists check that applyTitleAndAvatar and
        // toContentValues apply.
        ContentValues values = new ContentValues();
        values.put(strings[2], avatarPath);

        return updateConversation(type, targetId, targetAppKey, values);
    }


    /**
     * 清楚未读消息数量
     */
    public static Task<Boolean> clearUnreadCount(ConversationType type, String targetId,
                                              String targetAppKey) {
        // Sets the stored count to 0 asynchronously; no in-memory conversation object is changed
        // here.
        ContentValues values = new ContentValues();
        values.put(strings[4], 0);

        return updateConversation(type, targetId, targetAppKey, values);
    }


    /**
     * 更新会话表中对应目标的标题
     */
    public static Task<Boolean> updateTitle(ConversationType type, String targetId,
                                         String targetAppKey, String title) {
        // cursorToConversation reads the stored title back only for chatrooms. For single and
        // group rows the title is recomputed on every read by applyTitleAndAvatar.
        ContentValues values = new ContentValues();
        values.put(strings[10], title);

        return updateConversation(type, targetId, targetAppKey, values);
    }

    /**
     * Returns one entry per conversation row, in query order, with no type filter.
     */
    public static List<String> listTableNames() {
        Cursor c = SafeDatabase.query(
                strings[13], new String[]{strings[12]}, null, null, null, null);
        return readTableNames(c);
    }

    /**
     * 读取每条会话记录的表名字段
     */
    private static List<String> readTableNames(Cursor cursor) {

        // Same cursor pattern as fillConversations: the list is empty when the cursor is null or
        // has no rows, and the cursor is closed on every path.
        List<String> list = new ArrayList<String>();
        //根据数据库的信息
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    String tableName = cursor.getString(
                            cursor.getColumnIndex(strings[12]));
                    list.add(tableName);
                }
            } finally {
                cursor.close();
            }
        } else {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;

    }


    /**
     * 从 Cursor 读取计数
     *
     * @param cursor 枚举的数据库光标
     * @return 最后一行的计数
     */
    static int readCount(Cursor cursor) {
        // Every row is visited but only the last value is kept, so a one-row count result gives
        // its count; with several rows, only the final one counts. A null or empty cursor gives 0.
        int totalCount = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    totalCount = cursor.getInt(cursor.getColumnIndex(strings[53]));
                }
            } finally {
                cursor.close();
            }
        } else {
            if (null != cursor) {
                cursor.close();
            }
        }
        // The count is logged after the cursor has been closed.
        Logger.debug(strings[14], strings[54] + totalCount);
        return totalCount;
    }

    /**
     * 从 Cursor 读取未读消息数量
     */
    private static int readUnreadCount(Cursor cursor) {
        // When several rows match, the count from the last row is returned.
        int unreadCount = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    unreadCount = cursor.getInt(cursor.getColumnIndex(strings[4]));
                }
            } finally {
                cursor.close();
            }
        } else {
            if (null != cursor) {
                cursor.close();
            }
        }
        return unreadCount;
    }


    /**
     * 同步更新会话表中对应目标的记录
     */
    public static boolean updateValues(ConversationType targetType,
                                       final String targetId,
                                       String targetAppKey,
                                       ContentValues values) {
        // Synchronous counterpart of updateConversation with the same checks. Each early exit
        // returns false instead of a finished task.
        boolean result = false;
        if (false == BizHelper.checkInitialized(strings[23])) {
            return result;
        }

        if (null == targetId) {
            Logger.warn(strings[14],
                    strings[21] + targetType + strings[20] + targetId);
            return result;
        }

        // The whole ContentValues is logged before the update.
        Logger.debug(strings[14],
                strings[22] + values);
        String selection = buildTargetSelection(targetType);
        String[] args = buildWhereArgs(targetType,
                targetId, targetAppKey);
        return SafeDatabase.update(strings[13], values, selection, args);
    }

    /**
     * 读取第一条记录
     */
    private static InternalConversation firstConversation(Cursor cursor) {
        // If moveToFirst fails despite a positive count, this returns null; the cursor is closed
        // on every path.
        InternalConversation conversation;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    conversation = cursorToConversation(cursor);
                } else {
                    conversation = null;
                }
            } finally {
                cursor.close();
            }
        } else {
            if (null != cursor) {
                cursor.close();
            }
            conversation = null;
        }
        return conversation;
    }

    /**
     * Cursor 转 Conversation 对象
     *
     * @param cursor 数据库枚举的查询结果
     * @return 会话信息
     */
    private static InternalConversation cursorToConversation(Cursor cursor) {
        InternalConversation conversation = null;
        ChatRoomConversation chatRoomConversation = null;
        if (cursor != null) {
            String targetId = cursor.getString
                    (cursor.getColumnIndex(strings[8]));
            // The stored text must exactly match a ConversationType constant name, otherwise
            // valueOf throws. openConversation writes it with toString, which gives that name.
            ConversationType conversationType =
                    ConversationType.valueOf(
                            cursor.getString
                                    (cursor.getColumnIndex(strings[1])));

            // 仅聊天室使用数据库中的标题
            String conversationTitle = null;
            // Only chatroom rows supply a stored title. For single and group rows
            // conversationTitle stays null, so applyTitleAndAvatar derives the title from contact
            // or group data.
            if (conversationType == ConversationType.single ||
                    conversationType == ConversationType.group) {
                conversation = new InternalConversation();

            } else if (conversationType == ConversationType.chatroom) {
                chatRoomConversation = new ChatRoomConversation();
                conversationTitle = cursor.getString(cursor.getColumnIndex(strings[10]));
                conversation = chatRoomConversation;
            }

            conversation.setId(cursor.getString(
                    cursor.getColumnIndex(strings[9])));
            conversation.setTargetId(targetId);
            conversation.setType(conversationType);

            //最后一条消息的类型
            ContentType contentType = ContentType.valueOf(
                    cursor.getString(cursor.
                            getColumnIndex
                                    (strings[3])
                    ));
            // Same rule as the type column: the stored content type name must match a ContentType
            // constant, and toContentValues always writes one.
            conversation.setLatestType(contentType);
            //最后一条消息的内容
            String latestText = cursor.getString(
                    cursor.getColumnIndex(strings[11]));
            conversation.setLatestText(latestText);
            //最后一条消息的时间
            conversation.setLastMsgDate(cursor.getLong(cursor.getColumnIndex(strings[5])));
            //未读消息数量
            int unread = cursor.getInt(cursor.getColumnIndex(strings[4]));
            conversation.setUnreadCount(unread);

            // The main table name is read from the row, but the sub-table name is recomputed from
            // the hash further down.
            conversation.setTableName(cursor.getString(cursor.getColumnIndex(strings[12])));

            String extra = cursor.getString(cursor.getColumnIndex(strings[0]));
            conversation.setExtra(extra);

            String targetAppKey = cursor.getString(cursor.getColumnIndex(strings[7]));
            // A single-chat row with no AppKey gets the local AppKey in memory. When the SDK is
            // initialized and the id is present, it is also written back asynchronously, matched
            // by type single and target id only. The Task.forResult calls in the other branches
            // build finished tasks that nothing keeps, so those branches just skip the write.
            if (TextUtils.isEmpty(targetAppKey) && conversationType == ConversationType.single) {
                conversation.setTargetAppKey(AppKeyProvider.getAppKey());
                //单聊缺少 AppKey 时，补写到数据库中
                if (false == BizHelper.checkInitialized(strings[57])) {
                    Task.forResult(false);
                } else if (null == targetId) {
                    Logger.warn(strings[14],
                            strings[56]);
                    Task.forResult(false);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(strings[7], AppKeyProvider.getAppKey());

                    //再根据当前会话类型，目标 IDS ，build 搜索方式
                    String selection = MessageKeys.columnsEqual(new String[]{strings[1], strings[8]});
                    String[] args = new String[]{ConversationType.single.toString(), targetId};
                    // The write-back is not awaited; the returned object already holds the AppKey.
                    SafeDatabase.updateAsync(strings[13], values, selection, args);
                }
            } else {
                //对于多 AppKey
                conversation.setTargetAppKey(targetAppKey);
            }

            // Runs after the AppKey is resolved, so the contact lookup for a single chat uses the
            // filled-in key.
            applyTitleAndAvatar(conversation, conversationTitle);


            // For a row stored with an empty AppKey, both this method and openConversation hash
            // the target id with the local AppKey, so the sub-table name agrees with the one built
            // at creation.
            String conversationId =
                    hashTargetId(conversation.getTargetId(),
                            conversation.getTargetAppKey());
            conversation.setSubTableName(strings[35] + conversationId);


            // The creation time comes from strings[6], the column toContentValues writes from
            // getCreateTime.
            conversation.setCreateTime
                    (cursor.getLong(cursor.getColumnIndex(strings[6])));

            Logger.debug(strings[14],
                    strings[55]
                            + conversation.getSubTableName());

            Logger.debug(strings[14],
                    strings[58] + conversation);

        }
        return conversation;
    }

    /**
     * 设置会话标题与头像
     */
    private static void applyTitleAndAvatar(InternalConversation conversation, String maybeTitle) {

        ConversationType conversationType =
                conversation.getType();
        String targetId = conversation.getTargetId();
        String targetAppKey = conversation.getTargetAppKey();

        //默认头像
        File avatarFile = null;

        // A single chat's title is chosen in this order: caller title, contact note name, contact
        // nickname, then target id. Without contact info, it is the caller title or the target id.
        if (ConversationType.single == conversationType) {
            //获取用户信息
            UserInfo userInfo = ContactManager.getInstance()
                    .getUserByUsername(targetId, targetAppKey);

            // For a single chat the avatar comes only from the contact's info; an unknown contact
            // leaves avatarFile null.
            if (null != userInfo) {
                //图片必须本地存在
                avatarFile = userInfo.getAvatarFile();

                if (false == TextUtils.isEmpty(maybeTitle)) {
                    Logger.debug(strings[14],
                            strings[46] + maybeTitle);
                    //存在外部参数的时候
                    //使用外部参数
                    conversation.setTitle(maybeTitle);
                } else if (false == TextUtils.isEmpty(userInfo.getNotename())) {
                    //UserInfo 的备注名非空，那么就采用这个备注名
                    Logger.debug(strings[14],
                            strings[44] + userInfo.getNotename());
                    conversation.setTitle(
                            userInfo.getNotename());
                } else if (false == TextUtils.isEmpty(userInfo.getNickname())) {
                    //如果没有备注名，尝试用昵称
                    Logger.debug(strings[14],
                            strings[51] + userInfo.getNickname());
                    conversation.setTitle(userInfo.getNickname());
                } else {
                    Logger.debug(strings[14],
                            strings[45]);
                    conversation.setTitle(targetId);
                }
            } else {
                if (false == TextUtils.isEmpty(maybeTitle)) {
                    Logger.debug(strings[14], strings[46] + maybeTitle);
                    conversation.setTitle(maybeTitle);
                } else {
                    Logger.debug(strings[14],
                            strings[50]);
                    conversation.setTitle(targetId);
                }
            }
        } else if (ConversationType.group == conversationType) {
            // Group ids created in openConversation have already been checked to parse as a long
            // before reaching here.
            long targetGroupId = Long.parseLong(conversation.getTargetId());
            //群组信息不为空才修改头像
            InternalGroupInfo groupInfo = GroupCache.getInstance()
                    .getGroupInfo(targetGroupId);
            if (null != groupInfo) {
                avatarFile = groupInfo.getAvatarFile();
            }
            // A group title is chosen in this order: caller title, group name, the group info's
            // default title, then target id. Missing group info only removes the middle two
            // options.
            if (false == TextUtils.isEmpty(maybeTitle)) {
                //优先使用外部参数
                Logger.debug(strings[14],
                        strings[46] + maybeTitle);
                conversation.setTitle(maybeTitle);
            } else if (null != groupInfo
                    && false == TextUtils.isEmpty(groupInfo.getGroupName())) {
                //群名不为空时使用群名
                Logger.debug(strings[14],
                        strings[48] + groupInfo.getGroupName());
                conversation.setTitle(
                        String.valueOf(groupInfo.getGroupName()));
            } else if (null != groupInfo) {
                // Reached only when maybeTitle is empty, so getDefaultTitle receives that empty or
                // null value.
                Logger.debug(strings[14],
                        strings[47]);
                //使用群信息生成的默认标题
                String defaultTitle = groupInfo.getDefaultTitle(maybeTitle);
                conversation.setTitle(defaultTitle);
            } else {
                Logger.debug(strings[14],
                        strings[52]);
                conversation.setTitle(targetId);
            }
        } else if (ConversationType.chatroom == conversationType) {
            //标题默认为 ID
            if (false == TextUtils.isEmpty(maybeTitle)) {
                Logger.debug(strings[14],
                        strings[46] + maybeTitle);
                //使用外部参数
                conversation.setTitle(maybeTitle);
            } else {
                // A chatroom with no caller title and no stored title shows its target id.
                conversation.setTitle(targetId);
            }
        }
        //只有当头像文件存在，才更新
        if (null != avatarFile
                && avatarFile.exists()) {
            // Only an existing file sets the path; otherwise whatever avatar path the conversation
            // already had is kept.
            Logger.debug(strings[14],
                    strings[49] + avatarFile.getAbsolutePath());
            conversation.setAvatarPath(avatarFile.getAbsolutePath());
        }
    }

    /**
     * 通过 Conversation 获取 ContentValues 插入对象
     *
     * @param conversation 内部会话
     * @return values
     */
    private static ContentValues toContentValues(InternalConversation conversation) {

        // 插入数据
        ContentValues values = new ContentValues();
        //会话 ID
        values.put(strings[9],
                conversation.getId());
        //会话类型
        values.put(strings[1], conversation.getType().toString());
        //目标 ID
        values.put(strings[8], conversation.getTargetId());
        //未读消息数量
        values.put(strings[4], conversation.getUnReadMsgCnt());
        //表名
        values.put(strings[12], conversation.getTableName());
        //默认显示的名字（可自行修改）
        values.put(strings[10], conversation.getTitle());
        //目标 AppKey
        values.put(strings[7], conversation.getTargetAppKey());
        //Conversation 创建时间
        values.put(strings[6], conversation.getCreateTime());
        //额外属性
        values.put(strings[0], conversation.getExtra());
        //由当前会话传入头像图片
        //对于没有头像文件
        File avatarFile = conversation.getAvatarFile();
        // When there is no file, the avatar column is left out of values, so an update built from
        // these values keeps the stored path instead of clearing it.
        if (null != avatarFile && avatarFile.exists()) {
            values.put(strings[2], avatarFile.getAbsolutePath());
        }


        // The cast assumes the latest message is a ChatMessage; any other Message implementation
        // throws ClassCastException.
        ChatMessage latestMessage = (ChatMessage) conversation.getLatestMessage();
        if (null != latestMessage) {
            //更新对应的最后一条消息
            values.put(strings[3],
                    latestMessage.getContentType().toString());
            String latestMessageContent = "";
            // Unlike updateConversationWithMessage, only text content yields text here; a prompt
            // message stores its type with an empty string.
            if (latestMessage.getContentType().compareTo(ContentType.text) == 0) {
                //如果是文字消息，直接显示文字好了
                TextContent textContent = (TextContent) latestMessage.getContent();
                latestMessageContent = textContent.getText();
            }
            values.put(strings[11],
                    latestMessageContent);

            //最后一条消息时间
            values.put(strings[5], latestMessage.getCreateTime());
        } else {
            // With no latest message, the time falls back to getLastMsgDate, which
            // openConversation set from fixLatestDateTime.
            values.put(strings[3],
                    ContentType.text.toString());
            values.put(strings[11], "");

            //最后一条消息时间
            values.put(strings[5], conversation.getLastMsgDate());
        }
        return values;
    }


    /**
     * 异步检查会话是否存在，再更新或插入记录
     */
    private static void saveConversationAsync(ContentValues values,
                                              ConversationType targetType,
                                              final String targetId,
                                              String targetAppKey,
                                              final InternalConversation conversation) {
        //检查当前Conversation信息 是否存在
        Task haveConversationTask = null;
        // Each early branch produces a finished false task, so ConversationSaveContinuation takes
        // the insert path.
        if (false == BizHelper.checkInitialized(strings[31])) {
            haveConversationTask =
                    Task.forResult(false);
        } else if (null == targetType || null == targetId) {
            Logger.warn(strings[14],
                    strings[39]
                            + targetType + strings[15] + targetId + strings[18] + targetAppKey);
            haveConversationTask =
                    Task.forResult(false);
        } else {
            // Runs the same SQL as countRecords, but asynchronously. CursorCountContinuation turns
            // the cursor into an Integer, PositiveCountContinuation turns that into the Boolean
            // that ConversationSaveContinuation unboxes, and the resulting task is not kept or
            // returned.
            String selection = buildTargetSelection(targetType);
            String[] args = buildWhereArgs(targetType,
                    targetId, targetAppKey);
            String sql = strings[34];
            haveConversationTask =
                    SafeDatabase.queryAsync(
                            !TextUtils.isEmpty(selection) ? sql + strings[41] + selection : sql, args)
                            .continueWith(new CursorCountContinuation())
                            .continueWith(new PositiveCountContinuation());
        }


        //根据检查结果更新或插入
        haveConversationTask.continueWithTask(new ConversationSaveContinuation(values, conversation));

    }


    /**
     * 使用 WHERE CLAMP 方式匹配多个元素，或者忽略那几个字段
      */
    private static String buildTargetSelection(ConversationType targetType) {
        //自动适配 Selection
        //对于群组，忽略最后一个元素
        //单聊则相反
        String selection;
        // Group and chatroom match on type and target id; every other type also matches on AppKey.
        // For example, a single chat with "alice" and "k1" is matched by three values, while group
        // 10086 is matched by two.
        if (ConversationType.group == targetType
                || ConversationType.chatroom == targetType) {
            selection = MessageKeys.columnsEqual(new String[]{
                    strings[1],
                    strings[8]});
        } else {
            //默认应用最后一个元素
            selection = MessageKeys.columnsEqual(new String[]{
                    strings[1],
                    strings[8],
                    strings[7]});
        }

        return selection;
    }

    //对应选择的 WhereArgs
    private static String[] buildWhereArgs(ConversationType targetType, String targetId, String targetAppKey) {
        //对于群组，忽略最后一个元素
        //单聊则相反
        String[] whereArgs;
        if (ConversationType.group == targetType
                || ConversationType.chatroom == targetType) {
            // The argument order must follow the column order in buildTargetSelection: type,
            // target id, then AppKey.
            whereArgs = new String[]{targetType.toString(), targetId};
        } else {
            //默认应用最后一个元素
            whereArgs = new String[]{targetType.toString(),
                    targetId,
                    targetAppKey};
        }

        return whereArgs;
    }

    /**
     * 逐字符异或解码，空串或单字符串也会处理一次
     */
    private static String decode(String encoded) {
        // The key is picked by position modulo 5, and XOR with the same key sequence gives back
        // the input.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[position] = (char) (key ^ chars[position]);
            position++;
        } while (position < length);
        // intern makes equal results share one String instance.
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        // Holds 59 entries, indexed 0 to 58. strings[13] is the first argument of every query,
        // update, insert and delete here, and strings[14] is the tag passed to every Logger call.
        String[] decoded = new String[59];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        decoded[11] = decode("");
        decoded[12] = decode("");
        decoded[13] = decode("");
        decoded[14] = decode("");
        decoded[15] = decode("");
        decoded[16] = decode("");
        decoded[17] = decode("");
        decoded[18] = decode("");
        decoded[19] = decode("");
        decoded[20] = decode("");
        decoded[21] = decode("");
        decoded[22] = decode("");
        decoded[23] = decode("");
        decoded[24] = decode("");
        decoded[25] = decode("");
        decoded[26] = decode("");
        decoded[27] = decode("");
        decoded[28] = decode("");
        decoded[29] = decode("");
        decoded[30] = decode("");
        decoded[31] = decode("");
        decoded[32] = decode("");
        decoded[33] = decode("");
        decoded[34] = decode("");
        decoded[35] = decode("");
        decoded[36] = decode("");
        decoded[37] = decode("");
        decoded[38] = decode("");
        decoded[39] = decode("");
        decoded[40] = decode("");
        decoded[41] = decode("");
        decoded[42] = decode("");
        decoded[43] = decode("");
        decoded[44] = decode("");
        decoded[45] = decode("");
        decoded[46] = decode("");
        decoded[47] = decode("");
        decoded[48] = decode("");
        decoded[49] = decode("");
        decoded[50] = decode("");
        decoded[51] = decode("");
        decoded[52] = decode("");
        decoded[53] = decode("");
        decoded[54] = decode("");
        decoded[55] = decode("");
        decoded[56] = decode("");
        decoded[57] = decode("");
        decoded[58] = decode("");
        strings = decoded;
    }

}
