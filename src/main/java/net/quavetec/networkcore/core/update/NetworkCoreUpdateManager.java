/*
 * Ties the generic update chain to the database. The version being upgraded is the one stored
 * through the DAO, and log output goes through the core's logger.
 */
package net.quavetec.networkcore.core.update;

import java.util.logging.Logger;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.dao.IDAOManager;

public class NetworkCoreUpdateManager extends PluginUpdateManager {

	private INetworkCore provider;
	private IDAOManager dao;

	public NetworkCoreUpdateManager(INetworkCore provider, IDAOManager dao) {
		this.provider = provider;
		this.dao = dao;
	}

	@Override
	public Logger getLogger() {
		return provider.getLogger();
	}

	@Override
	public String getVersion() {
		// This is read at the start of every step of the update chain, so the stored value decides
		// which update runs next.
		return dao.getDatabaseVersion();
	}

	@Override
	public void setVersion(String version) {
		dao.setDatabaseVersion(version);
	}

}
