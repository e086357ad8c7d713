package cn.zensaro.biz.db.sql;

/**
 * SQL creating a conversation's receipt table: per sent message, how many have not read it yet.
 */
public final class ReceiptTableSql {

    public static String build(String subTableName) {
        // The server message id is the primary key, so each message has one row.
        return "CREATE TABLE IF NOT EXISTS \"" + subTableName + "\" (server_message_id INTEGER PRIMARY KEY,"
                + " unreceipt_count INTEGER, unreceipt_mtime INTEGER, receipt_state INTEGER)";
    }
}
