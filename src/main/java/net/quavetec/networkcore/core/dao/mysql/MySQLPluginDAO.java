/*
 * Stores and loads network plugin records in the ncore_plugin MySQL table through JDBC, borrowing
 * a connection from the shared MySQLDAOManager for each call. Every method opens its own
 * connection, runs one prepared statement and releases the connection even when the statement
 * fails. SQLExceptions are wrapped in DAOException, which these methods throw without declaring
 * it, so it must be unchecked. Rows become plugin objects only through fromResultSet, which hands
 * the manager's provider to PluginFactory. A plugin gets its PluginID from createPlugin, and
 * updatePlugin needs that ID to find the row it changes.
 */
package net.quavetec.networkcore.core.dao.mysql;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.quavetec.networkcore.core.dao.DAOException;
import net.quavetec.networkcore.core.dao.IPluginDAO;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.PluginFactory;
import net.quavetec.networkcore.core.plugin.PluginID;

public class MySQLPluginDAO implements IPluginDAO {

    public static final String PLUGIN_TABLE = "ncore_plugin";
    /**
     * Shared manager that hands out and takes back connections and supplies the provider that
     * fromResultSet passes to PluginFactory.
     */
    private final MySQLDAOManager dao;

    public MySQLPluginDAO(MySQLDAOManager connectionProvider) throws DAOException {
        this.dao = connectionProvider;
    }

    @Override
    public PluginID createPlugin(INetworkPlugin plugin) {
        Connection connection = null;
        try {
            connection = dao.getConnection();

            // Only the name column is written here; database_version is written by updatePlugin.
            // Naming plugin_id asks the driver to return the key the insert generates.
            PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO " + PLUGIN_TABLE + " (name) VALUES (?)", new String[] { "plugin_id" });

            ps.setString(1, plugin.getName());
            ps.executeUpdate();

            ResultSet rs = ps.getGeneratedKeys();
            if (rs.next()) {
                return new PluginID(rs.getInt(1));
            }
            // Thrown inside try but not an SQLException, so the catch lets it pass, while finally
            // still releases the connection.
            throw new DAOException("No PluginID was generated");
        } catch (SQLException e) {
            throw new DAOException("Failed to create plugin", e);
        } finally {
            // Runs on success, on return and on every exception, so no borrowed connection is
            // kept; connection stays null if getConnection itself failed.
            dao.closeConnection(connection);
        }
    }

    @Override
    public INetworkPlugin findPlugin(PluginID pluginID) {
        Connection connection = null;
        try {
            connection = dao.getConnection();

            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + PLUGIN_TABLE + " WHERE plugin_id=?");

            ps.setInt(1, pluginID.getValue());

            ResultSet rs = ps.executeQuery();
            // Only the first matching row is read; the caller gets null, not an exception, when no
            // row matches.
            if (rs.next()) {
                return (fromResultSet(rs));
            }

            return null;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public INetworkPlugin findPlugin(String name) {
        Connection connection = null;
        try {
            connection = dao.getConnection();

            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + PLUGIN_TABLE + " WHERE name=?");

            // Plugins can be looked up by name as well as by ID.
            ps.setString(1, name);

            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return (fromResultSet(rs));
            }

            return null;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public List<INetworkPlugin> findPlugins() {
        Connection connection = null;
        try {
            connection = dao.getConnection();

            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + PLUGIN_TABLE);

            ResultSet rs = ps.executeQuery();
            // An empty table gives an empty list, never null.
            List<INetworkPlugin> list = new ArrayList<>();

            while (rs.next()) {
                list.add(fromResultSet(rs));
            }

            return list;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public List<INetworkPlugin> findPlugins(int startIndex, int count) {
        Connection connection = null;
        try {
            connection = dao.getConnection();

            // MySQL reads LIMIT ?, ? as offset then row count, so startIndex 20 with count 10
            // returns at most rows 21 through 30.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + PLUGIN_TABLE + " LIMIT ?, ?");

            ps.setInt(1, startIndex);
            ps.setInt(2, count);

            ResultSet rs = ps.executeQuery();
            List<INetworkPlugin> list = Lists.newArrayList();

            while (rs.next()) {
                list.add(fromResultSet(rs));
            }

            return list;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            dao.closeConnection(connection);
        }
    }

    @Override
    public void updatePlugin(INetworkPlugin plugin) {
        // Here try-with-resources closes the connection directly instead of passing it to
        // dao.closeConnection.
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "UPDATE " + PLUGIN_TABLE + " SET name=?, database_version=? WHERE plugin_id=?");

            ps.setString(1, plugin.getName());
            ps.setString(2, plugin.getDatabaseVersion());
            // The plugin must already have a PluginID, for example from createPlugin; if no row
            // has that ID the update changes nothing.
            ps.setInt(3, plugin.getPluginID().getValue());

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException("Failed to update plugin", e);
        }
    }

    /**
     * The cursor must already be on a row; reads the plugin_id, name and database_version columns,
     * which every SELECT * above returns.
     */
    private INetworkPlugin fromResultSet(ResultSet rs) throws SQLException {
        return PluginFactory.createPlugin(dao.getProvider(), new PluginID(rs.getInt("plugin_id")), rs.getString("name"),
            rs.getString("database_version"));
    }

}
