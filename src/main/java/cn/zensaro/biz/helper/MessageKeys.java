package cn.zensaro.biz.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cn.zensaro.biz.chatroom.ChatMessage;

/**
 * SQL selections and message keys.
 */
public final class MessageKeys {

    /** {@code col1=? AND col2=? ...} */
    public static String columnsEqual(String[] columns) {
        // Example: {"a","b"} gives "a=? AND b=?". An empty array gives an empty text.
        StringBuilder selection = new StringBuilder();
        for (String column : columns) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(column).append("=?");
        }
        return selection.toString();
    }

    /** {@code col IN (id1,id2,...)}, or an empty text for no ids. */
    public static String inClause(String column, Collection<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return "";
        }
        // The ids are written into the text itself, not bound as arguments. Example: ids 3 and 5
        // give "col IN (3,5)".
        return column + " IN (" + TextUtils.join(",", ids) + ")";
    }

    /** {@code col IN (?,?,...)}, a placeholder per id; the ids go in the selection arguments ({@link #args}). */
    public static String inParams(String column, int count) {
        // Example: a count of 2 gives "col IN (?,?)", and a count of 0 gives "col IN ()".
        StringBuilder selection = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < count; i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        return selection.append(')').toString();
    }

    /** The selection arguments: the leading values, then the ids. */
    public static String[] args(Collection<Long> ids, Object... leading) {
        // The order matters. The leading values fill the placeholders that come before the IN
        // list.
        List<String> args = new ArrayList<String>();
        for (Object value : leading) {
            args.add(String.valueOf(value));
        }
        for (Long id : ids) {
            args.add(String.valueOf(id));
        }
        return args.toArray(new String[args.size()]);
    }

    /** One key per message of a conversation. */
    public static String keyOf(ChatMessage message) {
        return message.getTargetType() + "_" + message.getTargetID() + "_" + message.getTargetAppKey() + "_"
                + message.getId();
    }

    public static boolean isEmpty(String text) {
        // Null, empty or whitespace-only text counts as empty.
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }
}
