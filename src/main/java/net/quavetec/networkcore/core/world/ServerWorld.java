/*
 * World record that ties a world name to the server hosting it, with a WorldID that is given at
 * construction or set once afterwards. The static getWorld helpers delegate to the shared
 * WorldManager, while getWorld on an instance resolves a Bukkit World only on the local server.
 * Cache expiry counts from construction or the last resetCacheExpiration.
 */
package net.quavetec.networkcore.core.world;

import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.NetworkCoreAPI;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerID;

import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.World;

public class ServerWorld implements IServerWorld {

    private WorldID worldID;
    private final ServerID serverID;
    private final String name;
    private boolean isCached;
    private boolean keepCached;

    public static IServerWorld getWorld(World world) {
        return NetworkCoreAPI.getWorldManager().getWorld(world);
    }

    public static IServerWorld getWorld(WorldID worldID) {
        return NetworkCoreAPI.getWorldManager().getWorld(worldID);
    }

    private long lastUpdate = System.currentTimeMillis();

    /**
     * worldID may be null here; setWorldID fills it in later.
     */
    public ServerWorld(WorldID worldID, ServerID serverID, String name) {
        Validate.notNull(serverID, "ServerID cannot be null");
        Validate.notNull(name, "Name cannot be null");
        this.worldID = worldID;
        this.serverID = serverID;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ServerID getServerID() {
        return serverID;
    }

    @Override
    public World getWorld() {
        // Only the local server can load a Bukkit World, so worlds on other servers give null.
        if (!Server.getLocalServer().getServerID().equals(serverID)) {
            return null;
        }
        // Null when no world of that name is loaded here.
        return Bukkit.getWorld(name);
    }

    @Override
    public WorldID getWorldID() {
        return worldID;
    }

    @Override
    public boolean hasWorldID() {
        return worldID != null;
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
        // Expired once more than 300000 ms pass since the last reset; 300001 ms after construction
        // gives true.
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
    public void setWorldID(final WorldID worldID) {
        // Write-once: a second call throws, even when passed the same ID.
        if (this.worldID != null) {
            throw new IllegalStateException("World already has worldID");
        }
        this.worldID = worldID;
    }

    @Override
    public String toString() {
        return "ServerWorld [worldID=" + worldID + ", serverID=" + serverID + ", name=" + name + "]";
    }

}
