/*
 * Mutable position record storing a WorldID, coordinates, pitch and yaw, with a LocationID that
 * can be set once. It holds a WorldManager reference, set through setManager, which buildLocation
 * uses to map the WorldID back to a Bukkit Location; WorldManager.getLocation sets it on locations
 * it loads. Cache expiry counts from construction or the last resetCacheExpiration.
 */
package net.quavetec.networkcore.core.world;

import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.NetworkCoreAPI;

import org.apache.commons.lang.Validate;
import org.bukkit.Location;
import org.bukkit.World;

public final class WorldLocation implements IWorldLocation {

    private LocationID locationID;
    private WorldID worldID;
    private double x;
    private double y;
    private double z;
    private float pitch;
    private float yaw;
    private boolean isCached;
    private boolean keepCached;

    public static IWorldLocation getLocation(LocationID id) {
        return NetworkCoreAPI.getWorldManager().getLocation(id);
    }

    private long lastUpdate = System.currentTimeMillis();
    /**
     * Stays null until setManager is called.
     */
    private WorldManager worldManager;

    /**
     * Takes pitch before yaw, the reverse of Bukkit's Location constructor order; locationID may
     * be null until setLocationID.
     */
    public WorldLocation(LocationID locationID, WorldID worldID, double x, double y, double z,
            float pitch, float yaw) {
        Validate.notNull(worldID, "WorldID cannot be null");
        this.locationID = locationID;
        this.worldID = worldID;
        this.x = x;
        this.y = y;
        this.z = z;
        this.pitch = pitch;
        this.yaw = yaw;
    }

    @Override
    public Location buildLocation() {
        // Goes manager to IServerWorld to Bukkit World; for a ServerWorld hosted on another server
        // the world is null, so the Location has no world.
        World world = this.worldManager.getWorld(worldID).getWorld();
        // Bukkit wants yaw before pitch, hence the swapped order relative to the fields.
        return new Location(world, x, y, z, yaw, pitch);
    }

    @Override
    public LocationID getLocationID() {
        return locationID;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public WorldID getWorldID() {
        return worldID;
    }

    @Override
    public WorldManager getWorldManager() {
        return worldManager;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public float getYaw() {
        return yaw;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public boolean hasLocationID() {
        return locationID != null;
    }

    @Override
    public boolean isCached() {
        return isCached;
    }

    @Override
    public void isCached(boolean isCached) {
        this.isCached = isCached;
    }

    @Override
    public boolean isCacheExpired() {
        // True once more than five minutes (300000 ms) pass since the last reset, e.g. 300001 ms
        // after construction.
        return System.currentTimeMillis() - lastUpdate > TimeUnit.MINUTES.toMillis(5);
    }

    @Override
    public boolean keepCached() {
        return keepCached;
    }

    @Override
    public void keepCached(boolean keepCached) {
        this.keepCached = keepCached;
    }

    @Override
    public void resetCacheExpiration() {
        lastUpdate = System.currentTimeMillis();
    }

    @Override
    public void setLocationID(final LocationID locationID) {
        // Write-once: any second call throws, even with the same ID.
        if (this.locationID != null) {
            throw new IllegalStateException("Location already has locationID");
        }
        this.locationID = locationID;
    }

    @Override
    public void setManager(final WorldManager worldManager) {
        this.worldManager = worldManager;
    }

    @Override
    public void setPitch(final float pitch) {
        this.pitch = pitch;
    }

    @Override
    public void setWorldID(final WorldID worldID) {
        // Keeps the constructor's non-null rule for worldID, unlike setLocationID which only
        // guards against reassignment.
        if (worldID == null) {
            throw new IllegalStateException("WorldID cannot be null");
        }
        this.worldID = worldID;
    }

    @Override
    public void setX(final double x) {
        this.x = x;
    }

    @Override
    public void setY(final double y) {
        this.y = y;
    }

    @Override
    public void setYaw(final float yaw) {
        this.yaw = yaw;
    }

    @Override
    public void setZ(final double z) {
        this.z = z;
    }

}
