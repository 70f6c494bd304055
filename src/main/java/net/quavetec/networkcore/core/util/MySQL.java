package net.quavetec.networkcore.core.util;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connection pool over one MySQL database. The constructor opens the first connection, so it
 * throws when the database can't be reached or the login is refused.
 */
public class MySQL implements IMySQL {

    private final HikariDataSource dataSource;

    public MySQL(MySQLSetting setting) {
        HikariConfig config = new HikariConfig();
        config.setPoolName("NetworkCore");
        config.setDriverClassName("com.mysql.cj.jdbc.Driver");
        // The metadata calls get a null catalog, which the driver reads as every database on the
        // server unless nullCatalogMeansCurrent limits them to this one.
        config.setJdbcUrl("jdbc:mysql://" + setting.getHost() + "/" + setting.getDatabase()
            + "?nullCatalogMeansCurrent=true&useSSL=false&characterEncoding=UTF-8");
        config.setUsername(setting.getUsername());
        config.setPassword(setting.getPassword());
        this.dataSource = new HikariDataSource(config);
    }

    @Override
    public void destroy() throws SQLException {
        this.dataSource.close();
    }

    @Override
    public Connection getConnection() throws SQLException {
        return this.dataSource.getConnection();
    }

}
