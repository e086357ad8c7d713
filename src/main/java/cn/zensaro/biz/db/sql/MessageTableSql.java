/*
 * Builds the CREATE TABLE statement for one conversation's message table, with the table name in
 * double quotes and an autoincrementing local msg_id.
 */
package cn.zensaro.biz.db.sql;

/**
 * SQL creating a conversation's message table.
 */
public final class MessageTableSql {

    public static String build(String tableName) {
        return "CREATE TABLE IF NOT EXISTS \"" + tableName + "\" (msg_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " server_message_id INTEGER, msg_type TEXT, content TEXT, direct TEXT, status TEXT,"
                + " from_id TEXT, from_appkey TEXT, create_time INTEGER, sort_key INTEGER)";
    }
}
