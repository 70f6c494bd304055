/*
 * Contract for checking the plugin identified by a PluginID for updates, and for reading back the
 * last result.
 */
package net.quavetec.networkcore.core.plugin;

public interface IPluginUpdateChecker {

	public abstract boolean checkForUpdates();

	public abstract PluginID getPluginID();

	public abstract IUpdateInfo getUpdateInfo();

	public abstract boolean hasUpdate();

}
