/*
 * Turns the Integer count from the previous task into a Boolean that is true only when the count
 * is above zero, logging the outcome first. ConversationStore chains it after
 * CursorCountContinuation so that ConversationSaveContinuation receives a Boolean.
 */
package cn.zensaro.biz.conversation;

import bolts.Continuation;
import bolts.Task;
import cn.zensaro.common.log.Logger;

final class PositiveCountContinuation implements Continuation {
    @Override
    public final Object then(Task task) throws Exception {
        Logger.debug(strings[1],
                strings[0] + (((Integer) task.getResult()).intValue() > 0));
        // The result is read twice and gives the same value both times. A count of 0 gives false
        // and 3 gives true, and a negative count also gives false. A null result throws while
        // unboxing and fails this task.
        return ((Integer) task.getResult()).intValue() > 0;
    }

    /**
     * 逐字符异或解码，空串或单字符串也会处理一次
     */
    private static String decode(String encoded) {
        // The key is picked by position modulo 5, so the sequence repeats every five characters.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[position] = (char) (key ^ chars[position]);
            position++;
        } while (position < length);
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        // Two entries: index 1 is the log tag and index 0 is the message prefix.
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }
}
