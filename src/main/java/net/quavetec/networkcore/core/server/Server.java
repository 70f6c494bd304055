/*
 * Models one network server and routes broadcasts either to the local Bukkit players or through
 * the provider's communication manager, choosing by whether the instance is a LocalServer. Its
 * latest runtime is held in a cache component that reloads it from the server manager by the
 * current server ID, and isOnline reads that runtime's stop date. A separate timestamp, reset by
 * resetCacheExpiration, drives isCacheExpired. Static helpers look servers up through the global
 * NetworkCoreAPI server manager.
 */
package net.quavetec.networkcore.core.server;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatColor;
import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.NetworkCoreAPI;
import net.quavetec.networkcore.core.cache.CacheComponent;
import net.quavetec.networkcore.core.message.IMessage;
import net.quavetec.networkcore.core.message.Message;
import net.quavetec.networkcore.core.message.MessageID;
import net.quavetec.networkcore.core.user.User;

import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Server implements IServer {

    /**
     * Delegates to the global server manager, whose local server stays null until
     * registerLocalServer has been called there.
     */
    public static IServer getLocalServer() {
        return NetworkCoreAPI.getServerManager().getLocalServer();
    }

    /**
     * Cache-first lookup in the server manager; yields null when neither the cache nor the
     * database knows the ID.
     */
    public static IServer getServer(ServerID serverID) {
        return NetworkCoreAPI.getServerManager().getServer(serverID);
    }

    public static IServer getServer(String name) {
        return NetworkCoreAPI.getServerManager().getServer(name);
    }

    private ServerID serverID;
    private String name;
    private ServerType type;
    /**
     * Created with a five-minute (300000 ms) setting; refreshCache in the constructor is how it
     * reloads its value.
     */
    private CacheComponent<IServerRuntime> runtime;
    private boolean isCached;
    private boolean keepCached;
    /**
     * Start of the five-minute window checked by isCacheExpired; set at construction and again by
     * resetCacheExpiration.
     */
    private long lastUpdate = System.currentTimeMillis();
    private String socketHost;

    private int socketPort;

    private String socketKey;

    private INetworkCore provider;

    /**
     * serverID may be null for a server not yet stored, since ServerManager.createServer assigns
     * it after the insert; Validate.notNull throws IllegalArgumentException for the other three.
     */
    protected Server(INetworkCore provider, ServerID serverID, String name, ServerType type) {
        Validate.notNull(provider, "Provider cannot be null");
        Validate.notNull(name, "Name cannot be null");
        Validate.notNull(type, "Type cannot be null");
        this.provider = provider;
        this.serverID = serverID;
        this.name = name;
        this.type = type;
        this.runtime = new CacheComponent<IServerRuntime>(TimeUnit.MINUTES.toMillis(5)) {

            @Override
            public void refreshCache() {
                // Reads Server.this.serverID at refresh time, so an ID set later through
                // setServerID is used on the next reload.
                this.cachedObject = provider.getServerManager().getLatestRuntime(Server.this.serverID);
            }
        };
    }

    /**
     * Leaves every field unset, including the provider and the runtime holder.
     */
    Server() {
    }

    @Override
    public void broadcast(String message) {
        // Remote delivery: the communication manager gets this server's ID and the raw text;
        // LocalServer overrides this to broadcast in-process.
        this.provider.getCommunicationManager().broadcastMessage(this.serverID, message);
    }

    @Override
    public void broadcastMessage(MessageID messageID) {
        // A null variable map means no substitution in the overload below.
        broadcastMessage(messageID, null);
    }

    @Override
    public void broadcastMessage(MessageID messageID, Map<String, String> variables) {
        // The instanceof test picks local delivery; any other Server forwards the message ID and
        // variables to the communication manager instead.
        if (this instanceof LocalServer) {
            IMessage message = Message.getMessage(messageID);
            // An unknown message ID sends nothing to anyone and reports nothing.
            if (message == null) {
                return;
            }
            for (Player player : Bukkit.getOnlinePlayers()) {
                // Text is resolved per player through their User, so each recipient can get a
                // different rendering.
                String msg = message.getMessage(User.getUser(player));
                if (variables != null) {
                    // Keys are replaced literally, since String.replace takes no regex, in the
                    // map's iteration order; e.g. "Hi %name%" with %name%=Steve becomes "Hi
                    // Steve".
                    for (Map.Entry<String, String> entry : variables.entrySet()) {
                        if (msg.contains(entry.getKey())) {
                            msg = msg.replace(entry.getKey(), entry.getValue());
                        }
                    }
                }
                // Colour codes are translated after substitution, so '&' codes inside variable
                // values are translated too.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            }
            return;
        }
        this.provider.getCommunicationManager().broadcastMessage(this.serverID, messageID, variables);
    }

    @Override
    public void broadcastMessage(String permission, MessageID messageID) {
        broadcastMessage(permission, messageID, null);
    }

    @Override
    public void broadcastMessage(String permission, MessageID messageID, Map<String, String> variables) {
        if (this instanceof LocalServer) {
            IMessage message = Message.getMessage(messageID);
            if (message == null) {
                return;
            }
            for (Player player : Bukkit.getOnlinePlayers()) {
                // Players lacking the permission are skipped before their text is built.
                if (!player.hasPermission(permission)) {
                    continue;
                }
                String msg = message.getMessage(User.getUser(player));
                if (variables != null) {
                    for (Map.Entry<String, String> entry : variables.entrySet()) {
                        if (msg.contains(entry.getKey())) {
                            msg = msg.replace(entry.getKey(), entry.getValue());
                        }
                    }
                }
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            }
            return;
        }
        this.provider.getCommunicationManager().broadcastMessage(this.serverID, permission, messageID, variables);
    }

    @Override
    public void broadcastMessage(String permission, String message) {
        if (this instanceof LocalServer) {
            // Bukkit sends the text as is to holders of the permission; unlike the MessageID
            // variants, no '&' colour translation happens here.
            Bukkit.broadcast(message, permission);
            return;
        }
        this.provider.getCommunicationManager().broadcastMessage(this.serverID, permission, message);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public IServerRuntime getRuntime() {
        return this.runtime.getCache();
    }

    @Override
    public ServerID getServerID() {
        return this.serverID;
    }

    @Override
    public String getSocketHost() {
        return this.socketHost;
    }

    @Override
    public String getSocketKey() {
        return this.socketKey;
    }

    @Override
    public int getSocketPort() {
        return this.socketPort;
    }

    @Override
    public ServerType getType() {
        return this.type;
    }

    /**
     * Tests the holder, not its content: every instance from the main constructor returns true
     * even when getRuntime yields null.
     */
    @Override
    public boolean hasRuntime() {
        return this.runtime != null;
    }

    @Override
    public boolean isCached() {
        return this.isCached;
    }

    @Override
    public void isCached(boolean isCached) {
        this.isCached = isCached;
    }

    @Override
    public boolean isCacheExpired() {
        // Strictly greater: at exactly 300000 ms after the last reset the server is not yet
        // expired, at 300001 ms it is.
        return System.currentTimeMillis() - this.lastUpdate > TimeUnit.MINUTES.toMillis(5);
    }

    @Override
    public boolean isOnline() {
        // No runtime known means offline; otherwise the server counts as online until its runtime
        // has a stop date.
        IServerRuntime rt = getRuntime();
        if (rt == null) {
            return false;
        }
        return rt.getStopDate() == null;
    }

    @Override
    public boolean keepCached() {
        return this.keepCached;
    }

    @Override
    public void keepCached(boolean keepCached) {
        this.keepCached = keepCached;
    }

    @Override
    public void resetCacheExpiration() {
        this.lastUpdate = System.currentTimeMillis();
    }

    @Override
    public void setName(String name) {
        Validate.notNull(name, "Name cannot be null");
        this.name = name;
    }

    @Override
    public void setRuntime(IServerRuntime runtime) {
        // Replaces the cached runtime directly, without a lookup in the server manager.
        this.runtime.setCache(runtime);
    }

    @Override
    public void setServerID(ServerID serverID) {
        this.serverID = serverID;
    }

    @Override
    public void setSocketHost(String host) {
        this.socketHost = host;
    }

    @Override
    public void setSocketKey(String key) {
        this.socketKey = key;
    }

    @Override
    public void setSocketPort(int port) {
        this.socketPort = port;
    }

    @Override
    public String toString() {
        // Only ID, name and type are printed; socket host, port and key stay out of log lines.
        return "Server [serverID=" + this.serverID + ", name=" + this.name + ", type=" + this.type + "]";
    }

}
