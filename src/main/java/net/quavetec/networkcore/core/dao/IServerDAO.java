/*
 * Defines storage for servers and their time-based records: logs, runtimes and resource-usage
 * samples, each tied to a ServerID. Listing methods page with limit and offset, and the log and
 * name searches each have a count method taking the same filters, so a caller can fetch one page
 * and the total it needs for navigation. Servers can be found by ID or name, or listed all at
 * once, by type or by page.
 */
package net.quavetec.networkcore.core.dao;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import net.quavetec.networkcore.core.server.IServer;
import net.quavetec.networkcore.core.server.IServerLog;
import net.quavetec.networkcore.core.server.IServerResourceUsage;
import net.quavetec.networkcore.core.server.IServerRuntime;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.server.ServerLogID;
import net.quavetec.networkcore.core.server.ServerRuntimeID;

public interface IServerDAO
{

    ServerLogID createLog( IServerLog log ) throws DAOException;

    ServerRuntimeID createRuntime( IServerRuntime runtime ) throws DAOException;

    ServerID createServer( IServer server ) throws DAOException;

    void createServerResourceUsage( IServerResourceUsage serverResourceUsage ) throws DAOException;

    void deleteServer( ServerID serverID );

    /**
     * Limit comes before offset here, the reverse of the startIndex-then-count order in IUserDAO;
     * limit 10 with offset 20 asks for ten logs after skipping twenty.
     */
    List<IServerLog> findLatestLogs( ServerID serverID, int limit, int offset ) throws DAOException;

    /**
     * Level and message narrow the result; findLogsCount with the same three filter arguments
     * gives the matching total.
     */
    List<IServerLog> findLatestLogs( ServerID serverID, Level level, String message, int limit, int offset );

    List<IServerLog> findLatestLogs( ServerID serverID, String message, int limit, int offset );

    IServerRuntime findLatestRuntime( ServerID serverID ) throws DAOException;

    List<IServerRuntime> findLatestRuntimes( ServerID serverID, int limit, int offset ) throws DAOException;

    IServerResourceUsage findLatestServerResourceUsage( ServerID serverID ) throws DAOException;

    /**
     * Finds the count of the stored logs of the given server.
     *
     * @param serverID
     *            the server id
     * @return the total logs
     */
    int findLogsCount( ServerID serverID );

    int findLogsCount( ServerID serverID, Level level, String message );

    int findLogsCount( ServerID serverID, String message );

    /**
     * The Date marks the start of the window in which servers are counted.
     */
    int findOnlineServerCount( Date since ) throws DAOException;

    List<IServerRuntime> findOpenRuntimes( ServerID serverID ) throws DAOException;

    IServerRuntime findRuntime( ServerRuntimeID runtimeID ) throws DAOException;

    IServer findServer( ServerID serverID ) throws DAOException;

    IServer findServer( String name ) throws DAOException;

    List<IServer> findServers() throws DAOException;

    List<IServer> findServers( int limit, int offset ) throws DAOException;

    List<IServer> findServers( String type ) throws DAOException;

    /**
     * Pairs with findServersByNameCount, which takes the same name filter and gives the total for
     * paging.
     */
    List<IServer> findServersByName( String name, int limit, int offset );

    int findServersByNameCount( String name );

    /**
     * Finds the total of servers.
     *
     * @return total servers
     */
    int findServersCount();

    void updateRuntime( IServerRuntime runtime ) throws DAOException;

    void updateServer( IServer server ) throws DAOException;

}
