/*
 * Static facade over a single INetworkCore: setProvider stores the implementation in a static
 * field, and debug and each static getter forward to it. setProvider has to run before any other
 * call, because every forwarding method dereferences the field and throws NullPointerException
 * while it is null. The field is a plain static with no synchronization, so setting it on one
 * thread and reading it on another needs some other happens-before ordering.
 */
package net.quavetec.networkcore.core;

import java.util.logging.Logger;

import net.quavetec.networkcore.core.communication.ServerCommunicationManager;
import net.quavetec.networkcore.core.dao.IDAOManager;
import net.quavetec.networkcore.core.message.MessageManager;
import net.quavetec.networkcore.core.option.OptionManager;
import net.quavetec.networkcore.core.plugin.PluginManager;
import net.quavetec.networkcore.core.server.ServerManager;
import net.quavetec.networkcore.core.user.UserManager;
import net.quavetec.networkcore.core.world.WorldManager;

/**
 * The NetworkCorePlugin api.
 */
public class NetworkCoreAPI {

    /**
     * Null until setProvider runs; a later call replaces it for every caller at once.
     */
    private static INetworkCore provider;

    public static void debug(final String message) {
        provider.debug(message);
    }

    public static ServerCommunicationManager getCommunicationManager() {
        return provider.getCommunicationManager();
    }

    /**
     * Retrieve {@link IDAOManager}.
     *
     * @return {@link IDAOManager}
     */
    public static IDAOManager getDAO() {
        return provider.getDAO();
    }

    /**
     * Retrieve the {@link Logger}.
     *
     * @return
     */
    public static Logger getLogger() {
        return provider.getLogger();
    }

    public static MessageManager getMessageManager() {
        return provider.getMessageManager();
    }

    public static OptionManager getOptionManager() {
        return provider.getOptionManager();
    }

    public static PluginManager getPluginManager() {
        return provider.getPluginManager();
    }

    /**
     * Returns null before setProvider, and is the only way here to reach provider members the
     * facade does not forward.
     */
    public static INetworkCore getProvider() {
        return provider;
    }

    public static ServerManager getServerManager() {
        return provider.getServerManager();
    }

    public static UserManager getUserManager() {
        return provider.getUserManager();
    }

    public static WorldManager getWorldManager() {
        return provider.getWorldManager();
    }

    /**
     * Set {@link INetworkCore} as provider.
     *
     * @param networkCore
     *            INetwork
     */
    public static void setProvider(final INetworkCore networkCore) {
        // Accepts null, which puts the forwarding methods back into the failing state.
        provider = networkCore;
    }
}
