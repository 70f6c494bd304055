package net.quavetec.networkcore.core.event.server;

import net.quavetec.networkcore.core.server.ServerID;

/**
 * Common base for server events, which carry only the ID of the server they concern.
 */
public interface IServerEvent {

    /**
     * Gets the server ID
     * 
     * @return server ID
     */
    ServerID getServerID();

}
