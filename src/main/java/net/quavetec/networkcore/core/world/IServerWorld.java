/*
 * Contract for a world known across the network: a name tied to the ServerID of its hosting
 * server, an optional WorldID, and the cache flags and expiry inherited from ICacheable.
 */
package net.quavetec.networkcore.core.world;

import net.quavetec.networkcore.core.cache.ICacheable;
import net.quavetec.networkcore.core.server.ServerID;

import org.bukkit.World;

public interface IServerWorld extends ICacheable {

    public String getName();

    public ServerID getServerID();

    public World getWorld();

    public WorldID getWorldID();

    public boolean hasWorldID();

    @Override
    public boolean isCached();

    @Override
    public void isCached(boolean isCached);

    @Override
    public boolean isCacheExpired();

    @Override
    public boolean keepCached();

    @Override
    public void keepCached(boolean keepCached);

    @Override
    public void resetCacheExpiration();

    /**
     * ServerWorld allows this only while no ID is set.
     */
    public void setWorldID(final WorldID worldID);

    @Override
    public String toString();

}
