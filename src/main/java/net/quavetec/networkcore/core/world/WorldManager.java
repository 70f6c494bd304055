/*
 * Central access point for worlds and locations backed by an IWorldDAO. Worlds are looked up in an
 * in-memory synchronized set first and fall back to the DAO, and anything loaded or created joins
 * that set; list queries swap DAO results for cached instances where one exists. Locations are not
 * cached and go straight to the DAO. enable and disable start and disable a CacheCleanupThread
 * handed the world set.
 */
package net.quavetec.networkcore.core.world;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.cache.CacheCleanupThread;
import net.quavetec.networkcore.core.dao.IWorldDAO;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerID;

import org.apache.commons.lang.Validate;
import org.bukkit.World;

public class WorldManager {

    private CacheCleanupThread<IServerWorld> worldCacheThread;
    /**
     * Iteration must hold the collection's lock, which findInCache does; single add calls rely on
     * the wrapper's own locking.
     */
    private Collection<IServerWorld> worlds = Collections
            .synchronizedCollection(new HashSet<IServerWorld>());
    private final IWorldDAO worldDAO;

    public WorldManager(final IWorldDAO worldDAO) {
        this.worldDAO = worldDAO;
        // Passes a name, a label and 300 seconds as milliseconds (300000); getCache gives the
        // thread the live world set, not a copy.
        this.worldCacheThread = new CacheCleanupThread<IServerWorld>("WorldManager", "world",
                TimeUnit.SECONDS.toMillis(300)) {

            @Override
            public Collection<IServerWorld> getCache() {
                return worlds;
            }

        };
    }

    public void addLocation(IWorldLocation location) {
        // Stores the location and writes the DAO's new ID into it; the location must not already
        // have an ID or setLocationID throws.
        location.setLocationID(worldDAO.createLocation(location));
    }

    public ServerWorld createWorld(final ServerID serverID, final String name) {
        // Created without ID, persisted, then given the DAO's ID before caching, so findInCache by
        // ID can match it.
        ServerWorld world = WorldFactory.createWorld(serverID, name);
        world.setWorldID(worldDAO.createWorld(world));
        putInCache(world);
        return world;
    }

    public void deleteLocation(final LocationID locationID) {
        worldDAO.deleteLocation(locationID);
    }

    public void disable() {
        worldCacheThread.disable();
    }

    public void enable() {
        worldCacheThread.start();
    }

    public IWorldLocation getLocation(final LocationID locationID) {
        IWorldLocation location = worldDAO.findLocation(locationID);
        if (location != null) {
            // Each call asks the DAO and attaches this manager so buildLocation works on the
            // result.
            location.setManager(this);
        }
        return location;
    }

    public IServerWorld getWorld(final ServerID serverID, final String name) {
        IServerWorld world = findInCache(serverID, name);
        if (world != null) {
            return world;
        }
        world = worldDAO.findWorld(serverID, name);
        if (world != null) {
            putInCache(world);
            debug("Retrieved world from dao by serverID and name " + toString(world));
        }
        return world;
    }

    public IServerWorld getWorld(final World world) {
        final ServerID serverID = Server.getLocalServer().getServerID();
        // Get-or-create for a world on the local server: an unknown Bukkit world is stored through
        // createWorld, and either way the result is flagged keepCached.
        IServerWorld serverWorld = getWorld(serverID, world.getName());
        if (serverWorld != null) {
            serverWorld.keepCached(true);
            return serverWorld;
        }
        serverWorld = createWorld(serverID, world.getName());
        serverWorld.keepCached(true);
        return serverWorld;
    }

    public IServerWorld getWorld(final WorldID worldID) {
        IServerWorld world = findInCache(worldID);
        if (world != null) {
            return world;
        }
        world = worldDAO.findWorld(worldID);
        if (world != null) {
            putInCache(world);
            debug("Retrieved world from dao by id " + toString(world));
        }
        return world;
    }

    public List<IServerWorld> getWorlds() {
        final List<IServerWorld> worlds = worldDAO.findWorlds();
        replaceByCache(worlds);
        return worlds;
    }

    public List<IServerWorld> getWorlds(final ServerID serverID) {
        final List<IServerWorld> worlds = worldDAO.findWorlds(serverID);
        replaceByCache(worlds);
        return worlds;
    }

    public void updateLocation(IWorldLocation location) {
        worldDAO.updateLocation(location);
    }

    private void debug(final String message) {
    }

    private IServerWorld findInCache(final ServerID serverID, final String name) {
        synchronized (worlds) {
            for (IServerWorld world : worlds) {
                // Names match ignoring case, so 'World' and 'world' on the same server are the
                // same entry.
                if (world.getServerID().equals(serverID) && world.getName().equalsIgnoreCase(name)) {
                    debug("Retrieved world from cache by serverID and name " + toString(world));
                    return world;
                }
            }
        }
        return null;
    }

    private IServerWorld findInCache(final WorldID worldID) {
        synchronized (worlds) {
            for (IServerWorld world : worlds) {
                if (world.getWorldID().equals(worldID)) {
                    debug("Retrieved world from cache by id " + toString(world));
                    return world;
                }
            }
        }
        return null;
    }

    private void putInCache(final IServerWorld world) {
        Validate.notNull(world);
        worlds.add(world);
        debug("Added world to cache " + toString(world));
    }

    /**
     * Edits the caller's list in place: each DAO entry with a cached twin of the same WorldID is
     * swapped for that cached object, others join the cache. Example: DAO returns worlds 1 and 2,
     * cache holds 1; index 0 becomes the cached 1, and 2 is added.
     */
    private void replaceByCache(final List<IServerWorld> worlds) {
        for (int i = 0; i < worlds.size(); i++) {
            IServerWorld serverWorld = worlds.get(i);
            IServerWorld cachedWorld = findInCache(serverWorld.getWorldID());
            if (cachedWorld != null) {
                worlds.set(i, cachedWorld);
            }
            else {
                putInCache(serverWorld);
            }
        }
    }

    /**
     * Null-safe text for debug messages.
     */
    private String toString(final IServerWorld world) {
        if (world == null) {
            return "null";
        }
        return world.toString();
    }

}
