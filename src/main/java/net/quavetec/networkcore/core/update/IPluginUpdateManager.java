package net.quavetec.networkcore.core.update;

import java.util.logging.Logger;

/**
 * Runs registered updates as a chain keyed on versionFrom, and reads and stores the current
 * version through getVersion and setVersion.
 */
public interface IPluginUpdateManager {

	Logger getLogger();

	/**
	 * Get Update which has versionFrom = version
	 * 
	 * @param version
	 * @return An Update which has versionFrom = version, null if none is
	 *         found
	 */
	IPluginUpdate getUpdateFrom(String version);

	String getVersion();

	/**
	 * Register an Update. For this Update to get executed another Update needs
	 * to have this Update as versionTo
	 * 
	 * @param update The Update
	 */
	void registerUpdate(IPluginUpdate update);

	void setVersion(String version);

	void update() throws UpdateException;
}
