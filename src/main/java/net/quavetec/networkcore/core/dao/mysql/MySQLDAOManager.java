/*
 * Gives the DAOs a MySQL backing by holding one IMySQL connection source and the INetworkCore
 * provider, and building every table-specific DAO in the constructor with this manager passed in.
 * The DAOs call back into getConnection, closeConnection and getProvider for each query. init
 * registers the schema updates and runs them through an update manager. getDatabaseVersion reads
 * the stored version through the info DAO, and if that read fails it inspects which tables exist
 * to decide between returning null and throwing. The remaining helpers answer schema questions
 * about tables and columns from JDBC metadata.
 */
package net.quavetec.networkcore.core.dao.mysql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.dao.DAOException;
import net.quavetec.networkcore.core.dao.IDAOManager;
import net.quavetec.networkcore.core.dao.IInfoDAO;
import net.quavetec.networkcore.core.dao.IMessageDAO;
import net.quavetec.networkcore.core.dao.IOptionDAO;
import net.quavetec.networkcore.core.dao.IPluginDAO;
import net.quavetec.networkcore.core.dao.IServerDAO;
import net.quavetec.networkcore.core.dao.IUserDAO;
import net.quavetec.networkcore.core.dao.IWorldDAO;
import net.quavetec.networkcore.core.dao.mysql.update.MySQLInitialUpdate;
import net.quavetec.networkcore.core.dao.mysql.update.MySQLLocaleLanguageUpdate;
import net.quavetec.networkcore.core.info.NetworkCoreInfo;
import net.quavetec.networkcore.core.mysql.MySQLUtil;
import net.quavetec.networkcore.core.update.NetworkCoreUpdateManager;
import net.quavetec.networkcore.core.update.UpdateException;
import net.quavetec.networkcore.core.util.IMySQL;

public class MySQLDAOManager implements IDAOManager {

    private final IMySQL mysql;
    private MySQLUserDAO userDAO;
    private MySQLServerDAO serverDAO;
    private IPluginDAO pluginDAO;
    private MySQLWorldDAO worldDAO;
    private MySQLMessageDAO messageDAO;
    private IOptionDAO optionDAO;
    private INetworkCore provider;
    private MySQLInfoDAO infoDAO;

    /**
     * Only wires up objects and opens no connection; each DAO gets this manager, so DAO calls work
     * only after the IMySQL passed here can hand out connections.
     */
    public MySQLDAOManager(INetworkCore provider, IMySQL mysql, boolean createTables) throws DAOException {
        this.provider = provider;
        this.mysql = mysql;
        infoDAO = new MySQLInfoDAO(this);
        serverDAO = new MySQLServerDAO(this);
        pluginDAO = new MySQLPluginDAO(this);
        optionDAO = new MySQLOptionDAO(this);
        messageDAO = new MySQLMessageDAO(this);
        worldDAO = new MySQLWorldDAO(this);
        userDAO = new MySQLUserDAO(this);
    }

    /**
     * Null-safe so it can sit in a finally block even when getConnection itself threw; a failing
     * close is printed and swallowed, so it never hides the exception already propagating from the
     * try block.
     */
    public void closeConnection(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean columnExists(Connection con, String tableName, String columnName) throws SQLException {
        return MySQLUtil.columnExists(con, tableName, columnName);
    }

    /**
     * DAOException is thrown here without a throws clause, so it is unchecked; callers see a
     * failed pool shutdown as a runtime error.
     */
    @Override
    public void destroy() {
        try {
            mysql.destroy();
        } catch (SQLException e) {
            throw new DAOException("Failed to destroy", e);
        }
    }

    public Connection getConnection() throws SQLException {
        return mysql.getConnection();
    }

    /**
     * Returns the stored version string, or null when the schema looks fresh or pre-2.x so the
     * update manager can treat it as needing every update.
     */
    @Override
    public String getDatabaseVersion() {
        try {
            return infoDAO.findInfo(NetworkCoreInfo.DATABASE_VERSION);
        } catch (Exception e) {
            provider.getLogger().warning("Failed to find database version in regular way, lets investigate!");

            // Fallback probe on a new connection. Example: only `plugin` exists gives null (v1.x);
            // `ncore_plugin` without a database_version column gives null; all present means the
            // info lookup failed for some other reason, so control reaches the
            // IllegalStateException below.
            try (Connection connection = this.getConnection()) {
                if (!MySQLUtil.tableExists(connection, "ncore_info")) {
                    provider.getLogger().warning("Table `ncore_info` does not exists, assuming fresh installation (or updating from v1.x -> 2.x)");
                    return null;
                }
                if (MySQLUtil.tableExists(connection, "plugin") || MySQLUtil.tableExists(connection, "ncore_plugin")) {
                    if (!MySQLUtil.tableExists(connection, "ncore_plugin")) {
                        provider.getLogger().warning("Table `ncore_plugin` does not exist, assuming database version v1.x (ignore this when upgrading from v1.x -> 2.x)");
                        return null;
                    } else {
                        if (!MySQLUtil.columnExists(connection, "ncore_plugin", "database_version")) {
                            provider.getLogger().warning("Column `ncore_plugin`.`database_version` does not exist, assuming database version v1.x (ignore this when upgrading from v1.x -> 2.x)");
                            return null;
                        }
                    }
                } else {
                    provider.getLogger().warning("Table `plugin` and `ncore_plugin` do not exist, assuming fresh installation");
                    return null;
                }
            } catch (SQLException sqlException) {
                // An error during the probe itself is reported as such, rather than as the
                // original lookup failure held in e.
                throw new DAOException("Failed to get database version: an unexpected error occurred", sqlException);
            }
            throw new IllegalStateException("Failed to get database version: could not find root of problem", e);
        }
    }

    @Override
    public IInfoDAO getInfoDAO() {
        return infoDAO;
    }

    @Override
    public IMessageDAO getMessageDAO() {
        return messageDAO;
    }

    public IMySQL getMySQL() {
        return mysql;
    }

    @Override
    public IOptionDAO getOptionDAO() {
        return optionDAO;
    }

    @Override
    public IPluginDAO getPluginDAO() {
        return pluginDAO;
    }

    public INetworkCore getProvider() {
        return provider;
    }

    @Override
    public IServerDAO getServerDAO() {
        return serverDAO;
    }

    @Override
    public IUserDAO getUserDAO() {
        return userDAO;
    }

    @Override
    public IWorldDAO getWorldDAO() {
        return worldDAO;
    }

    /**
     * Updates are registered in this order, initial schema first and then the locale/language
     * change; UpdateException is rewrapped as the unchecked DAOException.
     */
    @Override
    public void init() {
        NetworkCoreUpdateManager updateManager = new NetworkCoreUpdateManager(provider, this);
        updateManager.registerUpdate(new MySQLInitialUpdate(mysql));
        updateManager.registerUpdate(new MySQLLocaleLanguageUpdate(mysql));
        try {
            updateManager.update();
        } catch (UpdateException e) {
            throw new DAOException("Failed to update DAO", e);
        }
    }


    /**
     * type is a java.sql.Types code compared with DATA_TYPE; a null length skips the COLUMN_SIZE
     * check. Example: Types.VARCHAR with length 32 matches only a VARCHAR column reported with
     * size 32. Returns true on the first matching row, and false if the column is absent.
     */
    public boolean isColumnDataTypeEqual(Connection con, String tableName, String columnName, int type, Integer length) throws SQLException {
        DatabaseMetaData dbm = con.getMetaData();
        ResultSet columns = dbm.getColumns(null, null, tableName, columnName);
        boolean result = false;
        while (columns.next()) {
            // getColumns takes name patterns where '_' is a wildcard and catalog/schema are
            // unrestricted, so each row's table and column names are checked again before being
            // trusted.
            if (MySQLUtil.isTableInResultSet(columns, tableName) && MySQLUtil.isColumnInResultSet(columnName, columns)) {
                if (isDataTypeInResultSet(columns, type)) {
                    if (length == null || isDataLengthInResultSet(columns, length)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        columns.close();
        return result;
    }


    /**
     * The first row whose names match decides: IS_NULLABLE "YES" gives true, "NO" or "" gives
     * false, and a missing column also gives false.
     */
    public boolean isColumnNullable(Connection con, String tableName, String columnName) throws SQLException {
        DatabaseMetaData dbm = con.getMetaData();
        ResultSet columns = dbm.getColumns(null, null, tableName, columnName);
        boolean result = false;
        while (columns.next()) {
            if (MySQLUtil.isTableInResultSet(columns, tableName) && MySQLUtil.isColumnInResultSet(columnName, columns)) {
                String isNullable = columns.getString("IS_NULLABLE");
                if (isNullable.equalsIgnoreCase("YES")) {
                    result = true;
                }
                break;
            }
        }
        columns.close();
        return result;
    }

    @Override
    public void setDatabaseVersion(String version) {
        infoDAO.setInfo(NetworkCoreInfo.DATABASE_VERSION, version);
    }

    public boolean tableExists(Connection con, String tableName) throws SQLException {
        return MySQLUtil.tableExists(con, tableName);
    }

    /**
     * Compares the driver's reported COLUMN_SIZE, which for character types is the declared
     * length.
     */
    private boolean isDataLengthInResultSet(ResultSet columns, int length) throws SQLException {
        return columns.getInt("COLUMN_SIZE") == length;
    }

    private boolean isDataTypeInResultSet(ResultSet columns, int type) throws SQLException {
        return columns.getInt("DATA_TYPE") == type;
    }
}
