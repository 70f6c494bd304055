package net.quavetec.networkcore.core.update;

/**
 * One step in the update chain, moving the stored version from getVersionFrom to getVersionTo.
 */
public interface IPluginUpdate {

	/**
	 * Downgrade the plugin with this update
	 * 
	 * @throws UpdateException
	 */
	void downgrade() throws UpdateException;

	/**
	 * @return The description of the update, return null for no description
	 *         (optional)
	 */
	String getDescription();

	String getVersionFrom();

	String getVersionTo();

	void upgrade() throws UpdateException;

	/**
	 * Called after upgrade and before the new version is stored. Throwing here leaves the stored
	 * version unchanged.
	 */
	void verifyUpdate() throws UpdateException;

}
