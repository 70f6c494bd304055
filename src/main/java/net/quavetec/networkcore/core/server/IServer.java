/*
 * Contract for a server record of the network: its identity, name, type, socket connection
 * details, a cached runtime, cache bookkeeping flags, and broadcasts addressed to that server.
 * Server implements it, and LocalServer narrows it to the server this process runs on.
 */
package net.quavetec.networkcore.core.server;

import java.util.Map;

import net.quavetec.networkcore.core.cache.ICacheable;
import net.quavetec.networkcore.core.message.MessageID;

public interface IServer extends ICacheable {

    IServerRuntime getRuntime();

    /**
     * Reports whether a runtime holder exists; in Server this differs from getRuntime returning
     * null.
     */
    boolean hasRuntime();

    void setRuntime(IServerRuntime runtime);

    void broadcast(String message);

    void broadcastMessage(MessageID messageID);

    void broadcastMessage(MessageID messageID, Map<String, String> variables);

    void broadcastMessage(String permission, MessageID messageID);

    void broadcastMessage(String permission, MessageID messageID, Map<String, String> variables);

    void broadcastMessage(String permission, String message);

    String getName();

    ServerID getServerID();

    String getSocketHost();

    String getSocketKey();

    int getSocketPort();

    ServerType getType();

    boolean isCached();

    void isCached(boolean isCached);

    boolean isCacheExpired();

    boolean isOnline();

    boolean keepCached();

    void keepCached(boolean keepCached);

    void resetCacheExpiration();

    void setName(String name);

    void setServerID(ServerID serverID);

    void setSocketHost(String socketHost);

    void setSocketKey(String socketKey);

    void setSocketPort(int socketPort);

}
