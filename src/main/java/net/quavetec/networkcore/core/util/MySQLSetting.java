package net.quavetec.networkcore.core.util;

/**
 * Login data of a MySQL database. The host may carry a port ("127.0.0.1:3306"); without one the
 * driver uses 3306.
 */
public class MySQLSetting {

    private final String host;
    private final String database;
    private final String username;
    private final String password;

    public MySQLSetting(String host, String database, String username, String password) {
        this.host = host;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    public String getDatabase() {
        return this.database;
    }

    public String getHost() {
        return this.host;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUsername() {
        return this.username;
    }

}
