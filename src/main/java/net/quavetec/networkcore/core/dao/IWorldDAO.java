/*
 * Stores server worlds and world locations: creating one returns the new WorldID or LocationID.
 * Worlds are found by ID or by server and name, or listed for all servers or for one. Locations
 * are handled only through their LocationID.
 */
package net.quavetec.networkcore.core.dao;

import java.util.List;

import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.world.IServerWorld;
import net.quavetec.networkcore.core.world.IWorldLocation;
import net.quavetec.networkcore.core.world.LocationID;
import net.quavetec.networkcore.core.world.WorldID;

public interface IWorldDAO
{

    LocationID createLocation( IWorldLocation worldLocation ) throws DAOException;

    WorldID createWorld( IServerWorld serverWorld ) throws DAOException;

    void deleteLocation( LocationID locationID ) throws DAOException;

    /**
     * A world name is looked up within one server, so the ServerID is part of the key.
     */
    IServerWorld findWorld( ServerID serverID, String name ) throws DAOException;

    IServerWorld findWorld( WorldID worldID ) throws DAOException;

    List<IServerWorld> findWorlds() throws DAOException;

    List<IServerWorld> findWorlds( ServerID serverID ) throws DAOException;

    IWorldLocation findLocation( LocationID locationID ) throws DAOException;

    void updateLocation( IWorldLocation worldLocation ) throws DAOException;
}
