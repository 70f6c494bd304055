/*
 * Central access to server records: a synchronized in-memory set of IServer instances sits in
 * front of the DAO's server store. Lookups check that set first and add database hits to it, and
 * list queries swap each loaded row for the cached instance with the same ID, so callers share one
 * object per server. Create methods insert through the DAO and write the generated ID back into
 * the passed object. enable must run before disable, which uses the cleanup thread enable creates.
 */
package net.quavetec.networkcore.core.server;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.cache.CacheCleanupThread;

public class ServerManager {

    private INetworkCore provider;
    /**
     * Synchronized wrapper over a HashSet; iteration must hold its lock, as findInCache does.
     * Server does not override equals, so the set tells instances apart by identity, not by ID.
     */
    private Collection<IServer> servers = Collections.synchronizedCollection(new HashSet<>());
    private CacheCleanupThread<IServer> serverCacheThread;
    private IServer localServer;

    public ServerManager(INetworkCore provider) {
        this.provider = provider;
    }

    public void createLog(IServerLog log) {
        log.setLogID(this.provider.getDAO().getServerDAO().createLog(log));
    }

    public void createRuntime(IServerRuntime runtime) {
        // For a ServerRuntime that already has an ID, setRuntimeID throws IllegalStateException
        // after the DAO insert has already run.
        runtime.setRuntimeID(this.provider.getDAO().getServerDAO().createRuntime(runtime));
    }

    public void createServer(IServer server) {
        server.setServerID(this.provider.getDAO().getServerDAO().createServer(server));
    }

    /**
     * The returned instance is not cached, so a later getServer call caches a separately loaded
     * instance.
     */
    public IServer createServer(String name, ServerType type) {
        IServer server = ServerFactory.createServer(this.provider, name, type);
        server.setServerID(this.provider.getDAO().getServerDAO().createServer(server));
        return server;
    }

    public void createServerResourceUsage(IServerResourceUsage resource) {
        this.provider.getDAO().getServerDAO().createServerResourceUsage(resource);
    }

    public void disable() {
        this.serverCacheThread.disable();
    }

    public void enable() {
        // Period given as 300 seconds; getCache hands the thread the live synchronized set itself,
        // not a copy.
        this.serverCacheThread = new CacheCleanupThread<IServer>("ServerManager", "server", TimeUnit.SECONDS.toMillis(300)) {

            @Override
            public Collection<IServer> getCache() {
                return ServerManager.this.servers;
            }
        };
        this.serverCacheThread.start();
    }

    public List<IServerRuntime> findOpenRuntimes(ServerID serverID) {
        return this.provider.getDAO().getServerDAO().findOpenRuntimes(serverID);
    }

    public IServerRuntime getLatestRuntime(ServerID serverID) {
        return this.provider.getDAO().getServerDAO().findLatestRuntime(serverID);
    }

    public IServer getLocalServer() {
        return this.localServer;
    }

    /**
     * Same DAO query as findOpenRuntimes.
     */
    public List<IServerRuntime> getOpenRuntimes(ServerID serverID) {
        return this.provider.getDAO().getServerDAO().findOpenRuntimes(serverID);
    }

    public IServerRuntime getRuntime(ServerRuntimeID runtimeID) {
        return this.provider.getDAO().getServerDAO().findRuntime(runtimeID);
    }

    /**
     * Cache first, then DAO; a miss in both returns null and is not remembered, so each later call
     * queries the DAO again.
     */
    public IServer getServer(ServerID serverID) {
        IServer server = findInCache(serverID);
        if (server != null) {
            return server;
        }
        server = this.provider.getDAO().getServerDAO().findServer(serverID);
        if (server != null) {
            putInCache(server);
            debug("Retrieved server from cache by id " + toString(server));
        }
        return server;
    }

    public IServer getServer(String name) {
        IServer server = findInCache(name);
        if (server != null) {
            return server;
        }
        server = this.provider.getDAO().getServerDAO().findServer(name);
        if (server != null) {
            putInCache(server);
            debug("Retrieved server from cache by name " + toString(server));
        }
        return server;
    }

    public List<IServer> getServers() {
        List<IServer> servers = this.provider.getDAO().getServerDAO().findServers();
        // E.g. DAO rows [A(id 1), B(id 2)] with a cached A' of id 1 give [A', B], and B joins the
        // cache.
        replaceByCache(servers);
        return servers;
    }

    public List<IServer> getServers(int startIndex, int count) {
        List<IServer> servers = this.provider.getDAO().getServerDAO().findServers(count, startIndex);
        replaceByCache(servers);
        return servers;
    }

    /**
     * Copies name and socket host, port and key from a fresh DAO read into the given instance,
     * keeping the object others already hold; type and runtime are not touched.
     */
    public void refreshServer(IServer server) {
        IServer freshServer = this.provider.getDAO().getServerDAO().findServer(server.getServerID());
        server.setName(freshServer.getName());
        server.setSocketHost(freshServer.getSocketHost());
        server.setSocketPort(freshServer.getSocketPort());
        server.setSocketKey(freshServer.getSocketKey());
    }

    /**
     * Only servers already in the cache are refreshed; an unknown ID does nothing.
     */
    public void refreshServer(ServerID serverID) {
        IServer server = findInCache(serverID);
        if (server == null) {
            return;
        }
        refreshServer(server);
    }

    /**
     * Replaces any earlier local server reference, marks the new one keepCached and adds it to the
     * set without a prior lookup.
     */
    public void registerLocalServer(IServer server) {
        this.localServer = server;
        this.localServer.keepCached(true);
        putInCache(server);
    }

    public void updateRuntime(IServerRuntime runtime) {
        this.provider.getDAO().getServerDAO().updateRuntime(runtime);
    }

    public void updateServer(IServer server) {
        this.provider.getDAO().getServerDAO().updateServer(server);
    }

    private void debug(String message) {
        // Debug output is disabled.
    }

    /**
     * Matches by ID equality while holding the set's lock and returns the first match.
     */
    private IServer findInCache(ServerID serverID) {
        synchronized (this.servers) {
            for (IServer server : this.servers) {
                if (server.getServerID().equals(serverID)) {
                    debug("Retrieved server from cache by id " + toString(server));
                    return server;
                }
            }
        }
        return null;
    }

    private IServer findInCache(String name) {
        synchronized (this.servers) {
            for (IServer server : this.servers) {
                if (server.getName().equals(name)) {
                    debug("Retrieved server from cache by name " + toString(server));
                    return server;
                }
            }
        }
        return null;
    }

    private void putInCache(IServer server) {
        this.servers.add(server);
        debug("Added server to cache " + toString(server));
    }

    /**
     * Writes in place through List.set, so the DAO must return a modifiable list.
     */
    private void replaceByCache(List<IServer> servers) {
        for (int i = 0; i < servers.size(); i++) {
            IServer server = servers.get(i);
            IServer cachedServer = findInCache(server.getServerID());
            if (cachedServer != null) {
                servers.set(i, cachedServer);
            } else {
                putInCache(server);
            }
        }
    }

    private String toString(final IServer server) {
        if (server == null) {
            return "null";
        }
        return server.toString();
    }

}
