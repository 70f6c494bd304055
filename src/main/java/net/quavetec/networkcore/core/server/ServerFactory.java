/*
 * Static construction points for servers, logs and runtimes. The overloads without a ServerID pass
 * null, for objects that get their ID once ServerManager stores them; createLocalServer yields a
 * LocalServer, whose broadcasts stay in this process.
 */
package net.quavetec.networkcore.core.server;

import java.util.Date;
import java.util.logging.Level;

import net.quavetec.networkcore.core.INetworkCore;

public class ServerFactory {

    public static IServer createLocalServer(INetworkCore provider, ServerID serverID, String name, ServerType type) {
        return new LocalServer(provider, serverID, name, type);
    }

    public static IServer createLocalServer(INetworkCore provider, String name, ServerType type) {
        return createLocalServer(provider, null, name, type);
    }

    /**
     * No checks here; ServerLog accepts null for every field.
     */
    public static IServerLog createLog(ServerLogID logID, ServerID serverID, Date logDate, Level level, String message) {
        return new ServerLog(logID, serverID, logDate, level, message);
    }

    /**
     * ServerRuntime's constructor rejects a null serverID, startDate or lastPingDate with
     * IllegalArgumentException.
     */
    public static IServerRuntime createRuntime(ServerRuntimeID runtimeID, ServerID serverID, Date startDate, Date lastPingDate, Date stopDate) {
        return new ServerRuntime(runtimeID, serverID, startDate, lastPingDate, stopDate);
    }

    public static IServer createServer(INetworkCore provider, ServerID serverID, String name, ServerType type) {
        return new Server(provider, serverID, name, type);
    }

    public static IServer createServer(INetworkCore provider, String name, ServerType type) {
        return createServer(provider, null, name, type);
    }

}
