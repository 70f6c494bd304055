/*
 * Base update checker bound to one non-null PluginID. Subclasses implement checkForUpdates and
 * store its outcome in the protected hasUpdate and updateInfo fields, which the getters return as
 * they are. Before any check these read false and null.
 */
package net.quavetec.networkcore.core.plugin;

import org.apache.commons.lang.Validate;

public abstract class PluginUpdateChecker implements IPluginUpdateChecker {

	protected final PluginID pluginID;

	protected boolean hasUpdate;

	protected IUpdateInfo updateInfo;

	public PluginUpdateChecker(PluginID pluginID) {
		Validate.notNull(pluginID, "pluginID cannot be null");
		this.pluginID = pluginID;
	}

	@Override
	public abstract boolean checkForUpdates();

	@Override
	public PluginID getPluginID() {
		return this.pluginID;
	}

	@Override
	public IUpdateInfo getUpdateInfo() {
		return this.updateInfo;
	}

	@Override
	public boolean hasUpdate() {
		return this.hasUpdate;
	}

}
