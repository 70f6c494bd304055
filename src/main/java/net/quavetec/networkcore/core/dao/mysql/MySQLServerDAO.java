/*
 * Maps the network's server records onto four MySQL tables joined by server_id: ncore_server holds
 * each server's name, type and socket settings, and the runtime, log and resource-usage tables
 * hold many rows per server. Create methods insert a row and return the key MySQL generated for
 * it. Most find methods rebuild objects through ServerFactory and page with MySQL's LIMIT offset,
 * count. Update methods rewrite every column of one row by its key. Any SQLException is wrapped in
 * the unchecked DAOException, while a DAOException thrown inside a try, such as for a missing
 * generated key, passes out unwrapped.
 */
package net.quavetec.networkcore.core.dao.mysql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import net.quavetec.networkcore.core.dao.DAOException;
import net.quavetec.networkcore.core.dao.IServerDAO;
import net.quavetec.networkcore.core.server.IServer;
import net.quavetec.networkcore.core.server.IServerLog;
import net.quavetec.networkcore.core.server.IServerResourceUsage;
import net.quavetec.networkcore.core.server.IServerRuntime;
import net.quavetec.networkcore.core.server.ServerFactory;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.server.ServerLogID;
import net.quavetec.networkcore.core.server.ServerResourceUsage;
import net.quavetec.networkcore.core.server.ServerRuntimeID;
import net.quavetec.networkcore.core.server.ServerType;
import net.quavetec.networkcore.core.util.SQLUtil;

/**
 * Data access for servers, their runtimes, logs and resource usage. Each method takes its own
 * connection from the manager and hands it back when it is done.
 */
public class MySQLServerDAO implements IServerDAO {

    public static final String SERVER_TABLE = "ncore_server";
    public static final String RUNTIME_TABLE = "ncore_server_runtime";
    public static final String LOG_TABLE = "ncore_server_log";
    public static final String RESOURCE_USAGE_TABLE = "ncore_server_resource_usage";
    /**
     * Supplies the connections and, through getProvider, the provider that serverFromResultSet
     * hands to ServerFactory for each server it builds.
     */
    private final MySQLDAOManager dao;

    public MySQLServerDAO(MySQLDAOManager connectionProvider) throws DAOException {
        this.dao = connectionProvider;
    }

    @Override
    public ServerLogID createLog(IServerLog log) {
        try (Connection connection = dao.getConnection()) {

            // The column-name array asks the driver to return log_id as the generated key, which
            // getGeneratedKeys reads after the insert.
            PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO " + LOG_TABLE + " (server_id, date, level, message) VALUES (?, ?, ?, ?)", new String[] { "log_id" });

            ps.setInt(1, log.getServerID().getValue());
            ps.setTimestamp(2, SQLUtil.dateToTimestamp(log.getDate()));
            // The level is stored by name, and logsFromResultSet reads it back with Level.parse,
            // so the two must agree, for example "WARNING".
            ps.setString(3, log.getLevel().getName());
            ps.setString(4, log.getMessage());
            ps.executeUpdate();

            ResultSet rs = ps.getGeneratedKeys();
            if (rs.next()) {
                return new ServerLogID(rs.getLong(1));
            }
            // Thrown inside the try, this DAOException is not a SQLException, so the catch below
            // does not rewrap it.
            throw new DAOException("No ServerLogID was generated");
        } catch (SQLException e) {
            throw new DAOException("Failed to create log", e);
        }
    }

    @Override
    public ServerRuntimeID createRuntime(IServerRuntime runtime) {
        try (Connection connection = dao.getConnection()) {

            // A runtime still running is expected to have a NULL stop_date, which is what
            // findOpenRuntimes and findOnlineServerCount look for.
            PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO " + RUNTIME_TABLE + " (server_id, start_date, last_ping_date, stop_date) VALUES (?, ?, ?, ?)",
                new String[] { "runtime_id" });

            ps.setInt(1, runtime.getServerID().getValue());
            ps.setTimestamp(2, SQLUtil.dateToTimestamp(runtime.getStartDate()));
            ps.setTimestamp(3, SQLUtil.dateToTimestamp(runtime.getLastPingDate()));
            ps.setTimestamp(4, SQLUtil.dateToTimestamp(runtime.getStopDate()));
            ps.executeUpdate();

            ResultSet rs = ps.getGeneratedKeys();
            if (rs.next()) {
                // Runtime keys are read as int, while log keys in createLog are read as long.
                return new ServerRuntimeID(rs.getInt(1));
            }
            throw new DAOException("No ServerRuntimeID was generated");
        } catch (SQLException e) {
            throw new DAOException("Failed to create runtime", e);
        }
    }

    @Override
    public ServerID createServer(IServer server) {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO " + SERVER_TABLE + " (name, type, socket_host, socket_port, socket_key) VALUES (?, ?, ?, ?, ?)",
                new String[] { "server_id" });

            ps.setString(1, server.getName());
            // The type is stored by its enum constant name; serverFromResultSet reads it back with
            // ServerType.valueOf, so renaming a constant makes old rows fail to load with
            // IllegalArgumentException.
            ps.setString(2, server.getType().name());
            ps.setString(3, server.getSocketHost());
            ps.setInt(4, server.getSocketPort());
            ps.setString(5, server.getSocketKey());
            ps.executeUpdate();

            ResultSet rs = ps.getGeneratedKeys();
            if (rs.next()) {
                return new ServerID(rs.getInt(1));
            }
            throw new DAOException("No ServerID was generated");
        } catch (SQLException e) {
            throw new DAOException("Failed to create server", e);
        }
    }

    @Override
    public void createServerResourceUsage(IServerResourceUsage usage) {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO " + RESOURCE_USAGE_TABLE
                    + " (server_id, date, tps, node_cpu_usage, server_cpu_usage, memory_used, memory_available, memory_total)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

            // The bind order must follow the column list of the insert above;
            // findLatestServerResourceUsage reads the columns back by name.
            ps.setInt(1, usage.getServerID().getValue());
            ps.setTimestamp(2, SQLUtil.dateToTimestamp(usage.getCurrentDate()));
            ps.setFloat(3, usage.getTps());
            ps.setFloat(4, usage.getNodeCpuUsage());
            ps.setFloat(5, usage.getServerCpuUsage());
            ps.setInt(6, usage.getMemoryUsed());
            ps.setInt(7, usage.getMemoryAvailable());
            ps.setInt(8, usage.getMemoryTotal());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException("Failed to create server resource usage", e);
        }
    }

    /**
     * Only the ncore_server row is deleted; runtimes, logs and resource usage stay.
     */
    @Override
    public void deleteServer(ServerID serverID) {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "DELETE FROM " + SERVER_TABLE + " WHERE server_id=?");

            ps.setInt(1, serverID.getValue());
            // When no row has this server_id, nothing is deleted and no error is raised.
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException("Failed to delete server", e);
        }
    }

    @Override
    public List<IServerLog> findLatestLogs(ServerID serverID, int limit, int offset) {
        try (Connection connection = dao.getConnection()) {

            // MySQL reads LIMIT a, b as offset a and count b, which is why offset is bound before
            // limit. For example, limit 10 and offset 20 give the 21st to 30th newest logs.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + LOG_TABLE + " WHERE server_id=? ORDER BY log_id DESC LIMIT ?, ?");

            ps.setInt(1, serverID.getValue());
            ps.setInt(2, offset);
            ps.setInt(3, limit);

            return logsFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public List<IServerLog> findLatestLogs(ServerID serverID, Level level, String message, int limit, int offset) {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + LOG_TABLE + " WHERE server_id=? AND level=? AND message LIKE ? ORDER BY log_id DESC LIMIT ?, ?");

            ps.setInt(1, serverID.getValue());
            // The level must match exactly, so WARNING finds only WARNING rows, not SEVERE ones.
            ps.setString(2, level.getName());
            // The % on both sides makes this a substring match; any % or _ inside message also
            // acts as a LIKE wildcard.
            ps.setString(3, "%" + message + "%");
            ps.setInt(4, offset);
            ps.setInt(5, limit);

            return logsFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public List<IServerLog> findLatestLogs(ServerID serverID, String message, int limit, int offset) {
        try (Connection connection = dao.getConnection()) {

            // Same as the level-filtered query, but any level matches.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + LOG_TABLE + " WHERE server_id=? AND message LIKE ? ORDER BY log_id DESC LIMIT ?, ?");

            ps.setInt(1, serverID.getValue());
            ps.setString(2, "%" + message + "%");
            ps.setInt(3, offset);
            ps.setInt(4, limit);

            return logsFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public IServerRuntime findLatestRuntime(ServerID serverID) {
        try (Connection connection = dao.getConnection()) {

            // Takes the runtime with the highest runtime_id, and returns null when the server has
            // none.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + RUNTIME_TABLE + " WHERE server_id=? ORDER BY runtime_id DESC LIMIT 0, 1");

            ps.setInt(1, serverID.getValue());

            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return runtimeFromResultSet(rs);
            }

            return null;
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public List<IServerRuntime> findLatestRuntimes(ServerID serverID, int limit, int offset) {
        try (Connection connection = dao.getConnection()) {

            // Newest runtimes first, paged the same way as findLatestLogs.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + RUNTIME_TABLE + " WHERE server_id=? ORDER BY runtime_id DESC LIMIT ?, ?");

            ps.setInt(1, serverID.getValue());
            ps.setInt(2, offset);
            ps.setInt(3, limit);

            return runtimesFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public IServerResourceUsage findLatestServerResourceUsage(ServerID serverID) {
        try (Connection connection = dao.getConnection()) {

            // Resource usage rows are ordered by usage_id, a column the insert never sets, so it
            // is filled by the database.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + RESOURCE_USAGE_TABLE + " WHERE server_id=? ORDER BY usage_id DESC LIMIT 0, 1");

            ps.setInt(1, serverID.getValue());

            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // Built with the ServerResourceUsage constructor rather than ServerFactory; the
                // argument order is server, date, tps, node CPU, server CPU, then the three memory
                // values.
                return new ServerResourceUsage(new ServerID(rs.getInt("server_id")), SQLUtil.timestampToDate(rs.getTimestamp("date")),
                    rs.getFloat("tps"), rs.getFloat("node_cpu_usage"), rs.getFloat("server_cpu_usage"), rs.getInt("memory_used"),
                    rs.getInt("memory_available"), rs.getInt("memory_total"));
            }

            return null;
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public int findLogsCount(ServerID serverID) {
        try (Connection connection = dao.getConnection()) {

            // Counts without a filter, for use as the total when paging with
            // findLatestLogs(serverID, limit, offset).
            PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM " + LOG_TABLE + " WHERE server_id=?");

            ps.setInt(1, serverID.getValue());

            return countFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public int findLogsCount(ServerID serverID, Level level, String message) {
        try (Connection connection = dao.getConnection()) {

            // Uses the same WHERE clause as the level-and-message findLatestLogs, so the count
            // matches that query's total.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM " + LOG_TABLE + " WHERE server_id=? AND level=? AND message LIKE ?");

            ps.setInt(1, serverID.getValue());
            ps.setString(2, level.getName());
            ps.setString(3, "%" + message + "%");

            return countFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public int findLogsCount(ServerID serverID, String message) {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM " + LOG_TABLE + " WHERE server_id=? AND message LIKE ?");

            ps.setInt(1, serverID.getValue());
            ps.setString(2, "%" + message + "%");

            return countFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Counts the servers that have a runtime still open or stopped after since.
     */
    @Override
    public int findOnlineServerCount(Date since) {
        try (Connection connection = dao.getConnection()) {

            // DISTINCT counts a server once even if it has several matching runtimes. For example,
            // a server with two open runtimes plus another stopped after since gives 2. Since
            // stop_date>since is strict, a runtime stopped exactly at since is not counted.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(DISTINCT server_id) FROM " + RUNTIME_TABLE + " WHERE stop_date IS NULL OR stop_date>?");

            // Only the runtime table is read, so this counts server_ids whether or not they still
            // have a row in ncore_server.
            ps.setTimestamp(1, SQLUtil.dateToTimestamp(since));

            return countFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public List<IServerRuntime> findOpenRuntimes(ServerID serverID) {
        try (Connection connection = dao.getConnection()) {

            // A server can have several rows with stop_date NULL; all of them are returned.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + RUNTIME_TABLE + " WHERE server_id=? AND stop_date IS NULL");

            ps.setInt(1, serverID.getValue());

            return runtimesFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public IServerRuntime findRuntime(ServerRuntimeID runtimeID) {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + RUNTIME_TABLE + " WHERE runtime_id=?");

            ps.setInt(1, runtimeID.getValue());

            // runtime_id is the row key, so at most one row is read.
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return runtimeFromResultSet(rs);
            }

            return null;
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public IServer findServer(ServerID serverID) {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + SERVER_TABLE + " WHERE server_id=?");

            ps.setInt(1, serverID.getValue());

            ResultSet rs = ps.executeQuery();
            // Returns null when no server has this id.
            if (rs.next()) {
                return serverFromResultSet(rs);
            }

            return null;
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public IServer findServer(String name) {
        try (Connection connection = dao.getConnection()) {

            // If several servers share a name, the first row MySQL returns is used.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + SERVER_TABLE + " WHERE name=?");

            ps.setString(1, name);

            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return serverFromResultSet(rs);
            }

            return null;
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public List<IServer> findServers() {
        try (Connection connection = dao.getConnection()) {

            // Loads every server with no ordering and no paging.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + SERVER_TABLE);

            return serversFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public List<IServer> findServers(int limit, int offset) {
        try (Connection connection = dao.getConnection()) {

            // With no ORDER BY, which servers fall on a page follows the order MySQL returns the
            // rows in.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + SERVER_TABLE + " LIMIT ?, ?");

            ps.setInt(1, offset);
            ps.setInt(2, limit);

            return serversFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * type is the name of a ServerType constant, as createServer stores it.
     */
    @Override
    public List<IServer> findServers(String type) {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + SERVER_TABLE + " WHERE type=?");

            // The comparison is exact, so type must be a constant's name with matching case, as
            // the database compares it.
            ps.setString(1, type);

            return serversFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public List<IServer> findServersByName(String name, int limit, int offset) {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "SELECT * FROM " + SERVER_TABLE + " WHERE name LIKE ? LIMIT ?, ?");

            // Substring match on name, with the same wildcard behavior as the message filters.
            ps.setString(1, "%" + name + "%");
            ps.setInt(2, offset);
            ps.setInt(3, limit);

            return serversFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public int findServersByNameCount(String name) {
        try (Connection connection = dao.getConnection()) {

            // Uses the same LIKE pattern as findServersByName, giving the total for paging its
            // results.
            PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM " + SERVER_TABLE + " WHERE name LIKE ?");

            ps.setString(1, "%" + name + "%");

            return countFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public int findServersCount() {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM " + SERVER_TABLE);

            return countFromResultSet(ps.executeQuery());
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public void updateRuntime(IServerRuntime runtime) {
        try (Connection connection = dao.getConnection()) {

            // Every column is rewritten, server_id included, for the row chosen by runtime_id.
            // When no row matches, nothing changes.
            PreparedStatement ps = connection.prepareStatement(
                "UPDATE " + RUNTIME_TABLE + " SET server_id=?, start_date=?, last_ping_date=?, stop_date=? WHERE runtime_id=?");

            ps.setInt(1, runtime.getServerID().getValue());
            ps.setTimestamp(2, SQLUtil.dateToTimestamp(runtime.getStartDate()));
            ps.setTimestamp(3, SQLUtil.dateToTimestamp(runtime.getLastPingDate()));
            ps.setTimestamp(4, SQLUtil.dateToTimestamp(runtime.getStopDate()));
            ps.setInt(5, runtime.getRuntimeID().getValue());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException("Failed to update runtime", e);
        }
    }

    @Override
    public void updateServer(IServer server) {
        try (Connection connection = dao.getConnection()) {

            // Rewrites name, type and all socket settings of the row chosen by server_id; fields
            // left null on the object are written as they are.
            PreparedStatement ps = connection.prepareStatement(
                "UPDATE " + SERVER_TABLE + " SET name=?, type=?, socket_host=?, socket_port=?, socket_key=? WHERE server_id=?");

            ps.setString(1, server.getName());
            ps.setString(2, server.getType().name());
            ps.setString(3, server.getSocketHost());
            ps.setInt(4, server.getSocketPort());
            ps.setString(5, server.getSocketKey());
            ps.setInt(6, server.getServerID().getValue());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException("Failed to update server", e);
        }
    }

    /**
     * Reads the single row a COUNT query returns; the DAOException for an empty result is
     * unchecked and passes out of the callers' catch blocks unwrapped.
     */
    private int countFromResultSet(ResultSet rs) throws SQLException {
        if (!rs.next()) {
            throw new DAOException("No result");
        }
        return rs.getInt(1);
    }

    /**
     * Reads columns by name from a SELECT *, in the order the query returns rows. Level.parse
     * throws IllegalArgumentException for a level name it does not know.
     */
    private List<IServerLog> logsFromResultSet(ResultSet rs) throws SQLException {
        List<IServerLog> list = new ArrayList<>();
        while (rs.next()) {
            list.add(ServerFactory.createLog(new ServerLogID(rs.getLong("log_id")), new ServerID(rs.getInt("server_id")),
                SQLUtil.timestampToDate(rs.getTimestamp("date")), Level.parse(rs.getString("level")), rs.getString("message")));
        }
        return list;
    }

    /**
     * Reads only the current row and does not advance, so the caller must already have called
     * next.
     */
    private IServerRuntime runtimeFromResultSet(ResultSet rs) throws SQLException {
        return ServerFactory.createRuntime(new ServerRuntimeID(rs.getInt("runtime_id")), new ServerID(rs.getInt("server_id")),
            SQLUtil.timestampToDate(rs.getTimestamp("start_date")), SQLUtil.timestampToDate(rs.getTimestamp("last_ping_date")),
            SQLUtil.timestampToDate(rs.getTimestamp("stop_date")));
    }

    private List<IServerRuntime> runtimesFromResultSet(ResultSet rs) throws SQLException {
        List<IServerRuntime> list = new ArrayList<>();
        while (rs.next()) {
            list.add(runtimeFromResultSet(rs));
        }
        return list;
    }

    /**
     * ServerFactory takes only the id, name and type, so the socket host, port and key are set
     * afterwards from the same row.
     */
    private IServer serverFromResultSet(ResultSet rs) throws SQLException {
        IServer server = ServerFactory.createServer(dao.getProvider(), new ServerID(rs.getInt("server_id")), rs.getString("name"),
            ServerType.valueOf(rs.getString("type")));
        server.setSocketHost(rs.getString("socket_host"));
        server.setSocketPort(rs.getInt("socket_port"));
        server.setSocketKey(rs.getString("socket_key"));
        return server;
    }

    /**
     * Returns an empty list when no rows match, never null.
     */
    private List<IServer> serversFromResultSet(ResultSet rs) throws SQLException {
        List<IServer> list = new ArrayList<>();
        while (rs.next()) {
            list.add(serverFromResultSet(rs));
        }
        return list;
    }

}
