/*
 * Finishes an asynchronous save. The previous task reports whether a matching record exists: if it
 * does, that record is updated by conversation id; if not, the prepared values are inserted and
 * InsertResultContinuation is chained onto the insert. The values and conversation are captured at
 * construction and only read in then.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;

import bolts.Continuation;
import bolts.Task;
import cn.zensaro.biz.chatroom.InternalConversation;

final class ConversationSaveContinuation implements Continuation {
    final ContentValues values;
    final InternalConversation conversation;

    ConversationSaveContinuation(ContentValues values, InternalConversation conversation) {
        this.values = values;
        this.conversation = conversation;
    }

    @Override
    public final Object then(Task task) throws Exception {
        // The previous task must yield a Boolean; a null result throws while unboxing, which fails
        // the task returned from here.
        boolean hasConversation = ((Boolean) task.getResult()).booleanValue();
        // Returning the database task itself, rather than a plain value, lets a caller using
        // continueWithTask wait for the write to finish.
        if (hasConversation) {
            // 会话已存在，更新记录
            return SafeDatabase.updateAsync(strings[0], values,
                    strings[1], new String[]{conversation.getId()});
        } else {
            // 会话不存在，插入新记录
            return SafeDatabase.insertAsync(strings[0], values)
                    .continueWith(new InsertResultContinuation());
        }
    }

    /**
     * 逐字符异或解码，空串或单字符串也会处理一次
     */
    private static String decode(String encoded) {
        // The key is picked by position modulo 5, so character 6 reuses the key of character 1.
        // XOR with the same key gives back the input, so the mapping is its own inverse.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[position] = (char) (key ^ chars[position]);
            position++;
        } while (position < length);
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        // There are two entries. Index 0 is the first argument of both writes, and index 1 is the
        // selection used when updating by id.
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }
}
