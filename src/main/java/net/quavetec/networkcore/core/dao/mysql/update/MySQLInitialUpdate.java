/*
 * Hands MySQLTableUpdate two parallel arrays, the table names and their CREATE TABLE statements,
 * and labels the step as leading from no version to "1". Upgrade runs the 22 statements in array
 * order on one connection, downgrade drops the same 22 names, and verifyUpdate looks each name up
 * in the current database. The arrays are static, so every instance shares them, and nothing here
 * keeps state between calls.
 */
package net.quavetec.networkcore.core.dao.mysql.update;

import net.quavetec.networkcore.core.util.IMySQL;

/**
 * First step of the chain: creates every table of the MySQL DAOs on an empty database. The DAOs
 * fill ncore_user_language, ncore_message_translation and ncore_message_variable by position, so
 * their column order is fixed; ncore_user_cooldown's primary key serves its ON DUPLICATE KEY
 * UPDATE.
 */
public class MySQLInitialUpdate extends MySQLTableUpdate {

    /**
     * Entry i names the table created by CREATES[i], and both arrays list the same 22 tables in
     * the same order. Downgrade and verifyUpdate read only this array, so a table added to CREATES
     * but not here would be created but never dropped or checked.
     */
    private static final String[] TABLES = { "ncore_info", "ncore_plugin", "ncore_server", "ncore_server_runtime",
        "ncore_server_log", "ncore_server_resource_usage", "ncore_user", "ncore_user_connect", "ncore_user_chat",
        "ncore_user_cooldown", "ncore_user_language", "ncore_language", "ncore_message_section", "ncore_message",
        "ncore_message_translation", "ncore_message_variable", "ncore_global_message_variable", "ncore_option_section",
        "ncore_option", "ncore_option_value", "ncore_world", "ncore_location" };

    /**
     * The statements declare indexes with KEY but no FOREIGN KEY constraints, so neither the
     * creation order here nor the drop order in downgrade has to follow references between tables.
     * None uses IF NOT EXISTS: if a table already exists, its statement fails, the step stops with
     * an UpdateException and the tables created before it stay. Composite primary keys limit
     * duplicates; for example, ncore_user_language allows one row per user and priority, and
     * ncore_message_translation one text per message and language. The columns `value` and `index`
     * are quoted with backticks because INDEX is a reserved word in MySQL.
     */
    private static final String[] CREATES = {
        "CREATE TABLE ncore_info (name VARCHAR(64) NOT NULL, `value` TEXT, PRIMARY KEY (name))",
        "CREATE TABLE ncore_plugin (plugin_id INT NOT NULL AUTO_INCREMENT, name VARCHAR(64) NOT NULL,"
            + " database_version VARCHAR(32), PRIMARY KEY (plugin_id), UNIQUE KEY (name))",
        "CREATE TABLE ncore_server (server_id INT NOT NULL AUTO_INCREMENT, name VARCHAR(64) NOT NULL, type VARCHAR(32) NOT NULL,"
            + " socket_host VARCHAR(255), socket_port INT NOT NULL DEFAULT 0, socket_key VARCHAR(255),"
            + " PRIMARY KEY (server_id), UNIQUE KEY (name))",
        "CREATE TABLE ncore_server_runtime (runtime_id INT NOT NULL AUTO_INCREMENT, server_id INT NOT NULL,"
            + " start_date DATETIME NOT NULL, last_ping_date DATETIME NOT NULL, stop_date DATETIME NULL,"
            + " PRIMARY KEY (runtime_id), KEY (server_id))",
        "CREATE TABLE ncore_server_log (log_id BIGINT NOT NULL AUTO_INCREMENT, server_id INT NOT NULL, date DATETIME NOT NULL,"
            + " level VARCHAR(16) NOT NULL, message TEXT, PRIMARY KEY (log_id), KEY (server_id))",
        "CREATE TABLE ncore_server_resource_usage (usage_id BIGINT NOT NULL AUTO_INCREMENT, server_id INT NOT NULL,"
            + " date DATETIME NOT NULL, tps FLOAT NOT NULL, node_cpu_usage FLOAT NOT NULL, server_cpu_usage FLOAT NOT NULL,"
            + " memory_used INT NOT NULL, memory_available INT NOT NULL, memory_total INT NOT NULL,"
            + " PRIMARY KEY (usage_id), KEY (server_id))",
        "CREATE TABLE ncore_user (user_id INT NOT NULL AUTO_INCREMENT, type INT NOT NULL, uuid CHAR(36) NOT NULL,"
            + " name VARCHAR(64) NOT NULL, PRIMARY KEY (user_id), KEY (uuid), KEY (name))",
        "CREATE TABLE ncore_user_connect (connect_id INT NOT NULL AUTO_INCREMENT, user_id INT NOT NULL, runtime_id INT NOT NULL,"
            + " name VARCHAR(64), ip VARCHAR(64), join_date DATETIME NOT NULL, quit_date DATETIME NULL,"
            + " PRIMARY KEY (connect_id), KEY (user_id), KEY (runtime_id))",
        "CREATE TABLE ncore_user_chat (chat_id BIGINT NOT NULL AUTO_INCREMENT, connect_id INT NOT NULL, date DATETIME NOT NULL,"
            + " message TEXT, cancelled BOOLEAN NOT NULL, PRIMARY KEY (chat_id), KEY (connect_id))",
        "CREATE TABLE ncore_user_cooldown (user_id INT NOT NULL, plugin_id INT NOT NULL, unique_key VARCHAR(128) NOT NULL,"
            + " expiration DATETIME NOT NULL, PRIMARY KEY (user_id, plugin_id, unique_key))",
        "CREATE TABLE ncore_user_language (user_id INT NOT NULL, language_id INT NOT NULL, priority INT NOT NULL,"
            + " PRIMARY KEY (user_id, priority))",
        "CREATE TABLE ncore_language (language_id INT NOT NULL AUTO_INCREMENT, name VARCHAR(64) NOT NULL,"
            + " PRIMARY KEY (language_id), UNIQUE KEY (name))",
        "CREATE TABLE ncore_message_section (message_section_id INT NOT NULL AUTO_INCREMENT, plugin_id INT NOT NULL,"
            + " name VARCHAR(64) NOT NULL, description TEXT, PRIMARY KEY (message_section_id), UNIQUE KEY (plugin_id, name))",
        "CREATE TABLE ncore_message (message_id INT NOT NULL AUTO_INCREMENT, message_section_id INT NOT NULL,"
            + " name VARCHAR(64) NOT NULL, description TEXT, language_id INT NOT NULL,"
            + " PRIMARY KEY (message_id), UNIQUE KEY (message_section_id, name))",
        "CREATE TABLE ncore_message_translation (message_id INT NOT NULL, language_id INT NOT NULL, message TEXT,"
            + " PRIMARY KEY (message_id, language_id))",
        "CREATE TABLE ncore_message_variable (message_id INT NOT NULL, name VARCHAR(64) NOT NULL, description TEXT,"
            + " PRIMARY KEY (message_id, name))",
        "CREATE TABLE ncore_global_message_variable (variable_id INT NOT NULL AUTO_INCREMENT, name VARCHAR(64) NOT NULL,"
            + " replacement TEXT, PRIMARY KEY (variable_id), UNIQUE KEY (name))",
        "CREATE TABLE ncore_option_section (section_id INT NOT NULL AUTO_INCREMENT, plugin_id INT NOT NULL,"
            + " name VARCHAR(64) NOT NULL, description TEXT, PRIMARY KEY (section_id), UNIQUE KEY (plugin_id, name))",
        "CREATE TABLE ncore_option (option_id INT NOT NULL AUTO_INCREMENT, section_id INT NOT NULL, name VARCHAR(64) NOT NULL,"
            + " type INT NOT NULL, description TEXT, PRIMARY KEY (option_id), UNIQUE KEY (section_id, name))",
        "CREATE TABLE ncore_option_value (value_id INT NOT NULL AUTO_INCREMENT, option_id INT NOT NULL, server_id INT NULL,"
            + " `index` INT NOT NULL, `value` TEXT, PRIMARY KEY (value_id), KEY (option_id))",
        "CREATE TABLE ncore_world (world_id INT NOT NULL AUTO_INCREMENT, server_id INT NOT NULL, name VARCHAR(64) NOT NULL,"
            + " PRIMARY KEY (world_id), UNIQUE KEY (server_id, name))",
        "CREATE TABLE ncore_location (location_id INT NOT NULL AUTO_INCREMENT, world_id INT NOT NULL, x DOUBLE NOT NULL,"
            + " y DOUBLE NOT NULL, z DOUBLE NOT NULL, pitch FLOAT NOT NULL, yaw FLOAT NOT NULL, PRIMARY KEY (location_id))" };

    public MySQLInitialUpdate(IMySQL mysql) {
        // Passes the static arrays themselves, and MySQLTableUpdate stores these references as
        // they are.
        super(mysql, TABLES, CREATES);
    }

    @Override
    public String getDescription() {
        return "Creates the NetworkCore tables";
    }

    @Override
    public String getVersionFrom() {
        // Null stands where the other steps give the version they start from, because no step
        // comes before this one.
        return null;
    }

    @Override
    public String getVersionTo() {
        // Matches the "1" that MySQLLocaleLanguageUpdate returns from getVersionFrom.
        return "1";
    }

}
