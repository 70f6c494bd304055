/*
 * Contract for the core object that supplies the network's shared managers (communication, data
 * access, messages, options, plugins, servers, users, worlds), a logger and a debug output.
 * NetworkCoreAPI stores one implementation as its static provider and forwards its static calls to
 * it.
 */
package net.quavetec.networkcore.core;

import java.util.logging.Logger;

import net.quavetec.networkcore.core.communication.ServerCommunicationManager;
import net.quavetec.networkcore.core.dao.IDAOManager;
import net.quavetec.networkcore.core.message.MessageManager;
import net.quavetec.networkcore.core.option.OptionManager;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.PluginManager;
import net.quavetec.networkcore.core.server.ServerManager;
import net.quavetec.networkcore.core.user.UserManager;
import net.quavetec.networkcore.core.world.WorldManager;

public interface INetworkCore {

	public void debug(String string);

	public ServerCommunicationManager getCommunicationManager();

	public IDAOManager getDAO();

	public Logger getLogger();

	public MessageManager getMessageManager();

	/**
	 * NetworkCoreAPI has no forwarder for this; callers reach it through
	 * NetworkCoreAPI.getProvider().
	 */
	public INetworkPlugin getNetworkPlugin();

	public OptionManager getOptionManager();

	public PluginManager getPluginManager();

	public ServerManager getServerManager();

	public UserManager getUserManager();

	public WorldManager getWorldManager();

}
