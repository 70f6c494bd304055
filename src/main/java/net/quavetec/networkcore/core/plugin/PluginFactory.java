/*
 * Static builders for NetworkPlugin. The three-argument variant leaves pluginID null, so the
 * caller can assign one later through setPluginID.
 */
package net.quavetec.networkcore.core.plugin;

import net.quavetec.networkcore.core.INetworkCore;

public class PluginFactory {

	public static NetworkPlugin createPlugin(INetworkCore provider, PluginID pluginID, String name,
			String databaseVersion) {
		return new NetworkPlugin(provider, pluginID, name, databaseVersion);
	}

	public static NetworkPlugin createPlugin(INetworkCore provider, String name, String databaseVersion) {
		return new NetworkPlugin(provider, null, name, databaseVersion);
	}

}
