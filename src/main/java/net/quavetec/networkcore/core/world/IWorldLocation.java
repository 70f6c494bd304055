/*
 * Contract for a stored position: world ID, coordinates, pitch and yaw, an optional LocationID and
 * ICacheable bookkeeping, plus a WorldManager used to turn the stored WorldID back into a Bukkit
 * Location.
 */
package net.quavetec.networkcore.core.world;

import net.quavetec.networkcore.core.cache.ICacheable;

import org.bukkit.Location;

public interface IWorldLocation extends ICacheable {

    /**
     * Needs a manager from setManager first, since WorldLocation resolves its world through it.
     */
    public Location buildLocation();

    public LocationID getLocationID();

    public float getPitch();

    public WorldID getWorldID();

    public WorldManager getWorldManager();

    public double getX();

    public double getY();

    public float getYaw();

    public double getZ();

    public boolean hasLocationID();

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
     * WorldLocation accepts this only while no ID is set.
     */
    public void setLocationID(final LocationID locationID);

    public void setManager(final WorldManager manager);

    public void setPitch(final float pitch);

    public void setWorldID(final WorldID worldID);

    public void setX(final double x);

    public void setY(final double y);

    public void setYaw(final float yaw);

    public void setZ(final double z);

}
