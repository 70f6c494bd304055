/*
 * Hands out one DAO getter per data area (info, messages, options, plugins, servers, users,
 * worlds), plus database version access and init/destroy lifecycle hooks.
 */
package net.quavetec.networkcore.core.dao;

public interface IDAOManager
{

    IInfoDAO getInfoDAO();

    IMessageDAO getMessageDAO();

    IOptionDAO getOptionDAO();

    IPluginDAO getPluginDAO();

    IServerDAO getServerDAO();

    IUserDAO getUserDAO();

    IWorldDAO getWorldDAO();

    String getDatabaseVersion();

    void setDatabaseVersion( String version );

    void destroy();

    void init();
}
